/*
 * Stand-in for the maker's it.ralvanex.cms.SignatureVerify: the result of verifying a CAdES file.
 */
package it.ralvanex.cms;

import it.ralvanex.ca.utils.Verify;

public class SignatureVerify extends Verify {

    public SignatureVerify(String message) {
        super(message);
    }
}
