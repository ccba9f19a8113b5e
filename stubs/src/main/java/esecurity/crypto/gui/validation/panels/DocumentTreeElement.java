/*
 * Stand-in for a document entry of the verification form of the outside form library (not
 * available).
 */
package esecurity.crypto.gui.validation.panels;

import esecurity.validator.bean.ValidatedDocument;

public class DocumentTreeElement {

    private final ValidatedDocument document;

    public DocumentTreeElement(ValidatedDocument document) {
        this.document = document;
    }

    public ValidatedDocument getDocument() {
        return document;
    }
}
