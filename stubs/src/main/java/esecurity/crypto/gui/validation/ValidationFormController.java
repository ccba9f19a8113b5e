/*
 * Stand-in for the verification form of the outside form library (not available): a plain form
 * listing the documents to verify.
 */
package esecurity.crypto.gui.validation;

import esecurity.crypto.gui.FileFormController;
import esecurity.crypto.gui.model.DocumentsToValidate;
import esecurity.crypto.gui.validation.addsignature.SignatureInterface;
import esecurity.desktop.BaseController;

import java.io.File;
import java.util.List;

public class ValidationFormController extends FileFormController<File> {

    private final SignatureInterface signatureInterface;
    private String pdfReportLogoResource;
    private String pdfReportAppName;

    public ValidationFormController(BaseController owner, String parentId, List<String> scripts, SignatureInterface signatureInterface) {
        super(owner, parentId, scripts, "Documenti da verificare", DocumentsToValidate.getInstance(), f -> f);
        this.signatureInterface = signatureInterface;
    }

    public void setPdfReportLogoResource(String resource, String appName) {
        this.pdfReportLogoResource = resource;
        this.pdfReportAppName = appName;
    }
}
