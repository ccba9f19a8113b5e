/*
 * Stand-in for the maker's it.ralvanex.ca.provider.remotesign.CNSSession: a remote-signing session
 * opened with a CNS card.
 */
package it.ralvanex.ca.provider.remotesign;

public class CNSSession {

    public int getError_code() {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }

    public String getTmp_password() {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }

    public String getTmp_otp() {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }
}
