/*
 * Stand-in for the maker's it.ralvanex.ca.tsd.MarkVerify: one verified time-stamp, with the time
 * stamp authority as its signer.
 */
package it.ralvanex.ca.tsd;

import it.ralvanex.cms.Signer;

import org.bouncycastle.tsp.TimeStampToken;

public class MarkVerify {

    private final TimeStampToken token;
    private final Signer signer;
    private final boolean valid;

    public MarkVerify(TimeStampToken token, Signer signer, boolean valid) {
        this.token = token;
        this.signer = signer;
        this.valid = valid;
    }

    public TimeStampToken getToken() {
        return token;
    }

    public Signer getSigner() {
        return signer;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public String toString() {
        return "Marca temporale " + signer + " del " + token.getTimeStampInfo().getGenTime();
    }
}
