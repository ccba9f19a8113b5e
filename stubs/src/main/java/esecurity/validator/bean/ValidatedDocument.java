/*
 * Stand-in for a verified document of the outside validation library (not available): its name,
 * its source, whether it is signed and its signers.
 */
package esecurity.validator.bean;

import it.actalis.ellips.capi.datahandlers.inputs.InputHandler;

import java.util.ArrayList;
import java.util.List;

public class ValidatedDocument {

    private final String shortName;
    private final InputHandler handler;
    private final List<ValidatedSigner> signers = new ArrayList<>();

    public ValidatedDocument(String shortName, InputHandler handler) {
        this.shortName = shortName;
        this.handler = handler;
    }

    public String getShortName() {
        return shortName;
    }

    public InputHandler getHandler() {
        return handler;
    }

    public boolean isSigned() {
        return !signers.isEmpty();
    }

    public List<ValidatedSigner> getSigners() {
        return signers;
    }
}
