/*
 * Stand-in for the maker's it.ralvanex.cms.Signer: one signer of a verified signature, with what
 * its checks found, its time-stamps and its countersigners.
 */
package it.ralvanex.cms;

import it.ralvanex.ca.tsd.MarkVerify;
import it.ralvanex.ca.x509.X509Verify;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Signer {

    private final X509Verify cert;
    private final List<MarkVerify> mark = new ArrayList<MarkVerify>();
    private final List<Signer> countersigner = new ArrayList<Signer>();
    private final int signerdeep;
    boolean warnign;
    boolean internal;
    boolean cades;
    boolean contenteTypeAtt;
    boolean countersig;
    boolean messageDigestAtt;
    boolean ssv2Att;
    String digestalgo = "";
    boolean validsignature;
    Date signingTime;
    boolean duplicated_signingtime;

    public Signer(X509Verify cert, int signerdeep) {
        this.cert = cert;
        this.signerdeep = signerdeep;
    }

    public boolean warnign() {
        return warnign;
    }

    /** Valid when the signature value and the signer's certificate are. */
    public boolean isValid() {
        return validsignature && cert.isValid(0);
    }

    public List<MarkVerify> getMark() {
        return mark;
    }

    public List<Signer> getCountersigner() {
        return countersigner;
    }

    public X509Verify getCert() {
        return cert;
    }

    public boolean isInternal() {
        return internal;
    }

    public boolean isCades() {
        return cades;
    }

    public boolean isContenteTypeAtt() {
        return contenteTypeAtt;
    }

    public boolean isCountersig() {
        return countersig;
    }

    public boolean isMessageDigestAtt() {
        return messageDigestAtt;
    }

    public boolean isSsv2Att() {
        return ssv2Att;
    }

    public String getDigestalgo() {
        return digestalgo;
    }

    public boolean isValidsignature() {
        return validsignature;
    }

    public Date getSigningTime() {
        return signingTime;
    }

    public boolean isDuplicated_signingtime() {
        return duplicated_signingtime;
    }

    public int getSignerdeep() {
        return signerdeep;
    }

    @Override
    public String toString() {
        return cert.toString();
    }
}
