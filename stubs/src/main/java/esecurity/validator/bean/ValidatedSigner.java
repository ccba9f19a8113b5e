/*
 * Stand-in for a verified signer of the outside validation library (not available): its name, its
 * format and container, and the signers that countersigned it.
 */
package esecurity.validator.bean;

import esecurity.validator.constants.ContainerFormat;
import esecurity.validator.constants.SignatureFormat;

import java.util.ArrayList;
import java.util.List;

public class ValidatedSigner {

    private final String signerName;
    private final SignatureFormat format;
    private final ContainerFormat containerFormat;
    private final List<ValidatedSigner> counterSigners = new ArrayList<>();

    public ValidatedSigner(String signerName, SignatureFormat format, ContainerFormat containerFormat) {
        this.signerName = signerName;
        this.format = format;
        this.containerFormat = containerFormat;
    }

    public String getSignerName() {
        return signerName;
    }

    public SignatureFormat getFormat() {
        return format;
    }

    public ContainerFormat getContainerFormat() {
        return containerFormat;
    }

    public List<ValidatedSigner> getCounterSigners() {
        return counterSigners;
    }
}
