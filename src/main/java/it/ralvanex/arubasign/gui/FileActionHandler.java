package it.ralvanex.arubasign.gui;

import it.ralvanex.cms.Signer;

import java.io.File;

/**
 * What the verification form hands a signed file to: action 1 adds a signature to it, action 2
 * countersigns the given signer.
 */
interface FileActionHandler {

    void showSignature(int action, File[] file, Signer signer);
}
