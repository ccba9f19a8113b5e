/*
 * Stand-in for the outside form library's hook (not available) through which the verification
 * form asks the application to add a signature to, or countersign, the selected document.
 */
package esecurity.crypto.gui.validation.addsignature;

import esecurity.crypto.gui.validation.panels.DocumentTreeElement;
import esecurity.desktop.dom.Tree;
import esecurity.desktop.dom.TreeNode;
import esecurity.desktop.observable.ObservableObject;

public interface SignatureInterface {

    int addSignature(ObservableObject<DocumentTreeElement> selectedDocument, ObservableObject<TreeNode> selectedSignature, Tree signaturesTree);

    int addCounterSignature(ObservableObject<DocumentTreeElement> selectedDocument, ObservableObject<TreeNode> selectedSignature, Tree signaturesTree);
}
