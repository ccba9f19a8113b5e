/*
 * Stand-in for the maker's it.ralvanex.ca.utils.VerifyError: a verification that could not be
 * done, with its reason.
 */
package it.ralvanex.ca.utils;

public class VerifyError extends Verify {

    public VerifyError(String message) {
        super(message);
    }
}
