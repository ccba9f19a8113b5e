/*
 * Decrypts a CMS enveloped file in place. Each recipient is matched against the keystore's key
 * entries by certificate serial number and issuer CN. For an ArubaKey, a lower-level path reopens
 * the file, walks its BER tree to the encrypted key of the recipient at the same index, unlocks
 * the key with the PIN and writes the content directly. For other keys, Bouncy Castle's streaming
 * parser supplies the plaintext, which is copied into a ".parted" file. Either way, the ".parted"
 * file then replaces the original. Proxy credential prompts are answered by asking the user,
 * starting from stored settings.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.base64.BASE64Utils;
import it.ralvanex.ca.base64.SecureOpen;
import it.ralvanex.ca.ber.BerObjectPointer;
import it.ralvanex.ca.ber.BerUtils;
import it.ralvanex.ca.provider.ArubaKey;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.logging.ArubaSignLogger;
import it.ralvanex.cms.CMSUtils;
import it.ralvanex.urlutils.ProxyAutenticator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1StreamParser;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.cms.CMSEnvelopedDataParser;
import org.bouncycastle.cms.CMSTypedStream;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.RecipientInformationStore;

public class CmsDecryptor implements ProxyAutenticator {

	/**
	 * Settings that supply the default proxy user and password.
	 */
	private ConfigParameter config;
	
	/**
	 * Costruttore per CmsDecryptor
	 */
	public CmsDecryptor(ConfigParameter config) {
		this.config = config;
	}

	/**
	 * Chiede all'utente le credenziali del proxy con la finestra frmProxyLogin, proponendo
	 * quelle delle impostazioni; null se l'utente annulla.
	 */
	public java.net.PasswordAuthentication getProxyAuthentication(String proxy) {
		// Stored values default to empty strings; the credentials are read only after setVisible
		// returns and the window is disposed.
		frmProxyLogin login = new frmProxyLogin(null, true, config, proxy, config.get("ArFDProxyUser", ""), config.get("ArFDProxyPassword", ""));
		login.setVisible(true);
		login.dispose();
		return login.getCredentials();
	}
    
    /**
     * Returns the value of the first CN, C, O or OU attribute, or "" when it is absent or for any
     * other key. Splitting on "=", ", ", "," or "/" leaves types at even indexes and values at odd
     * ones: "CN=Foo, O=Bar" gives [CN, Foo, O, Bar], so key "O" yields "Bar".
     */
    private static String getDnComponent(String dn,String key) {
        String[] rdns = dn.split("(=|, |,|/)",-1);
        String ret="";
        for (int idx=0 ; idx < rdns.length ; idx+=2) {
            if(key.equals("CN") && rdns[idx].equals("CN")) {
                ret=rdns[idx+1];
                break;
            }
            if(key.equals("C") && rdns[idx].equals("C")) {
                ret=rdns[idx+1];
                break;
            }
            if(key.equals("O") && rdns[idx].equals("O")) {
                ret=rdns[idx+1];
                break;
            }
            if(key.equals("OU") && rdns[idx].equals("OU")) {
                ret=rdns[idx+1];
                break;
            }        
        }
        return ret;
    }    
    
    /**
     * Throws if no keystore key matches any recipient. A wrong or locked PIN reported by an
     * ArubaKey is rethrown unchanged, while other per-key failures are logged and the next alias
     * is tried.
     */
    public static void decryptFile(String path,String origfilename,KeyStore ks,String passw,String vendor) throws Exception
    {        
        InputStream in = null;
        InputStream dataIn = null;
        // Both decryption paths write here, and the finally block deletes it if it still exists.
        File out = new File(origfilename + ".parted");
        FileOutputStream o = null;
        try 
        {
            in = new FileInputStream(path);
            Provider provider=Security.getProvider("BC");			
            CMSEnvelopedDataParser ed = new CMSEnvelopedDataParser(in);
            Enumeration e = ks.aliases();
            RecipientInformationStore  recipients = ed.getRecipientInfos();
            Collection                 c = recipients.getRecipients();
            Iterator                   it = c.iterator();
            // Iteration starts on the first recipient; an envelope with no recipients makes next()
            // throw.
            RecipientInformation       recipient = (RecipientInformation)it.next();     
            CMSTypedStream recData=null;
            boolean decriptata=false;
        
            // Each pass tries every remaining alias against the current recipient; idx is also the
            // recipient position handed to extractData.
            for (int idx = 0 ; (idx<=c.size()  && !decriptata); idx++) 
            {
            	for(boolean next=true;(e.hasMoreElements() && next) ;) 
                {
                    String alias = (String)e.nextElement();
                    if(!ks.isKeyEntry(alias)) 
                    {
                        continue;
                    }	                        
                    X509Certificate cert = (X509Certificate)ks.getCertificate(alias);
                    Key ky=ks.getKey(alias, null);	                    
                    // Entries whose certificate serial differs are skipped before any DN parsing.
                    if(!recipient.getRID().getSerialNumber().equals(cert.getSerialNumber()))
                        continue;
                    String issuercn = getDnComponent(recipient.getRID().getIssuerAsString(),"CN");
                    String certissuercn = getDnComponent(cert.getIssuerDN().getName(),"CN");
                    BigInteger recipientserial = recipient.getRID().getSerialNumber();
                    BigInteger certserial = cert.getSerialNumber();
                    // A missing CN on either side counts as a mismatch, so a DN without a CN never
                    // matches.
                    if(    issuercn.equals("")
                        || certissuercn.equals("")
                        || !(issuercn.equals(certissuercn))
                        || !(recipientserial.equals(certserial))) 
                    {
                        continue;
                    }                
                    if((ky) instanceof ArubaKey) 
                    {
                        ArubaKey akey =(ArubaKey)ky;			        	
                        try 
                        {
                            String envelopeParted=origfilename+".parted";
                            // Decrypts through the BER path, using this recipient's index to find
                            // its encrypted key.
                            extractData(path,envelopeParted, idx, passw, akey);
                        }
                        catch(Exception ex) {
                            // The message suffix is the only signal used to tell PIN errors from
                            // other failures.
                            String msg = ex.getMessage();
                            //notifico che la pin inserita non e' corretta
                            if(msg != null && (msg.endsWith("PIN_INCORRECT") || msg.endsWith("PIN_LOCKED")))
                                throw ex;
                            else
                                //notifico ad arubalogger eventuali eccezioni generate ad alto livello
                                ArubaSignLogger.get().log(Level.SEVERE,null,ex);
                                // Reached only for logged failures, so the next alias is tried for
                                // the same recipient.
                                continue;
                        }
                        decriptata=true;
                        next=false;
                    }	                    
                    else {
                        // The content is decrypted lazily, as the stream is read below.
                        recData = recipient.getContentStream(ky,provider); 
                        decriptata=true;
                        next=false;
                        // next=false already ends the inner loop; the enumeration is restarted
                        // anyway.
                        e = ks.aliases();                                        
                        continue;
                    }
	                
                }
                // Moves to the next recipient only while one remains, and restarts the alias
                // enumeration because the inner loop consumed it.
                if(!decriptata) 
                {
                    if(idx+1 < c.size())
                        recipient = (RecipientInformation)it.next();
                    e = ks.aliases();
                }                
            }
            if(!decriptata) 
            {
                throw new Exception("No Key For Decrypt...");
            }
            else 
            {
                // recData stays null on the ArubaKey path, where extractData has already written
                // the ".parted" file.
                if(recData!=null) 
                {
                    o = new FileOutputStream(origfilename+".parted");
                    dataIn = recData.getContentStream();
                    // 0xfa00 is 64000 bytes per read.
                    byte[] blk = new byte[0xfa00]; 
                    int len = dataIn.read(blk);
                    while(len!=-1) 
                    {
                        o.write(blk,0,len);
                        len = dataIn.read(blk);
                    }
                    dataIn.close();dataIn=null;
                    o.close();o=null;
                }
            }
            // The input must be closed before the target is replaced, and the old file is deleted
            // because the move fails if it exists; a failed move throws.
            in.close();in = null;
            File filepath=new File(origfilename);
            if(filepath.exists()) 
                filepath.delete();
            Files.move(out.toPath(), filepath.toPath());
        }
        
        finally 
        {
            // This removes the temporary file if the move did not happen, so no partial
            // plaintext is left behind on failure.
            if(out!=null && out.exists())
                out.delete();
            // Streams set to null after closing are skipped here, so none is closed twice.
            if(in!=null) 
            	
                in.close();
            if(dataIn!=null) 
            	
                dataIn.close();
            if(o!=null) 
            	
                o.close();
        }
    }
    
    /**
     * When getTmpname is set, a temporary file backs the open and is deleted at the end. The
     * secret key recovered with the PIN decrypts the content into outpath plus ".parted", which is
     * then renamed over outpath.
     */
    private static void extractData(String fpath,String outpath,int recpIdx,String pin,ArubaKey akey) throws Exception 
    {
        SecureOpen aOpen = BASE64Utils.openfile(fpath);
        RandomAccessFile inPath  = aOpen.getObjFile();
        BerObjectPointer obp = aOpen.getObjPointer();
        Provider provider=Security.getProvider("BC");
        File f = new File(outpath + ".parted");
        try 
        {
            // recpIdx counts key-transport recipients in file order, as findEncryptedKey walks
            // them.
            ASN1OctetString key = findEncryptedKey(inPath,obp,recpIdx);
            // The PIN must be set before decryptArray is called.
            akey.setPin(pin.toCharArray());
            byte[] secretKey = akey.decryptArray(key.getOctets());
            CMSUtils._extractDataFromEnvelop(inPath, obp, f.getAbsolutePath(), true, secretKey,provider);
            File outFile = new File(outpath);
            // Deleted first so the rename can take its place.
            if (outFile.exists()) {
                outFile.delete();
            }
            f.renameTo(outFile);
        }
        finally 
        {
        	// Still present only if extraction or the rename failed.
        	if (f.exists()) {
        		f.delete();
        	}
            // Closed before the temporary copy is deleted.
            aOpen.getObjFile().close();
        	// se era una istanza di un file in formato base64
        	if (aOpen.getTmpname()!=null) {
        		File tmpf = new File (aOpen.getTmpname());
        		tmpf.delete();
        	}
        }
    }
    
    /**
     * Returns the encrypted key of the recpIdx-th KeyTransRecipientInfo, or null when the tree
     * shape differs or the index is out of range. The root's second child must be a context-tagged
     * element whose first child is a SEQUENCE (tag 16). Inside that, the first universal SET (tag
     * 17) holds the recipient infos.
     */
    private static ASN1OctetString findEncryptedKey(RandomAccessFile raf,BerObjectPointer bp,int recpIdx) throws Exception
    {
    	List<BerObjectPointer> child = new ArrayList<BerObjectPointer>();
    	ASN1OctetString ret = null;
    	if(bp.getChilds().size()>1 && 
    		((BerObjectPointer)bp.getChilds().get(1)).isCont() && 
    		((BerObjectPointer)bp.getChilds().get(1)).getChilds().size()>0 && 
    		((BerObjectPointer)((BerObjectPointer)bp.getChilds().get(1)).getChilds().get(0)).getTagNo()==16) 
    	{
    		BerObjectPointer encryptedContent = (BerObjectPointer)bp.getChilds().get(1);
    		BerObjectPointer recipients = (BerObjectPointer)encryptedContent.getChilds().get(0);
    		boolean found=false;
    		BerObjectPointer tmpbp = null;
    		// Only the first matching SET is used.
    		for(int idx=0 ; idx<recipients.getChilds().size();idx++) 
    		{
    			tmpbp=(BerObjectPointer)recipients.getChilds().get(idx);
    			if(!tmpbp.isCont() && tmpbp.getTagNo()==17) 
    			{
    				found=true;
    				break;
    			}
    		}
    		if(found) 
    		{
    			int iterIdx = 0;
    			for(BerObjectPointer ri:(List<BerObjectPointer>)tmpbp.getChilds()) 
    			{
    				// Each recipient is read back from the file as raw bytes and parsed on its
    				// own.
    				ASN1StreamParser ap = new ASN1StreamParser(BerUtils.ExtractBin(raf, ri));
    				DERObject d =  ap.readObject().getDERObject();
    				if(d instanceof DERSequence) 
    				{
    					KeyTransRecipientInfo ktri = new KeyTransRecipientInfo((ASN1Sequence)d);
    					// With recpIdx 1 and two key-transport recipients, the first one raises
    					// iterIdx to 1 and the second one returns its key.
    					if(iterIdx==recpIdx) 
    					{
    						System.out.println("" + ktri);
    						ret = ktri.getEncryptedKey();
    						break;
    					}
    					else {
                            iterIdx++;
                        }
    				}
    				else {
    					// Any non-SEQUENCE entry ends the search, so recipients after it cannot be
    					// reached and null is returned.
    					break;
                    }
    			}
    		}		
    	}
    	return ret;
    }
}
