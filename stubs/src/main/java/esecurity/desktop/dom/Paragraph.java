/*
 * Stand-in for the paragraph of the outside desktop toolkit (not available): a line of text.
 */
package esecurity.desktop.dom;

import esecurity.desktop.View;

import java.util.function.Supplier;

import javax.swing.JLabel;

public class Paragraph extends DOMElement {

    public Paragraph(String id, DOMElement parent, View view) {
        super(id, parent, view, new JLabel());
    }

    public Paragraph(String id, DOMElement parent, View view, Supplier<String> text) {
        this(id, parent, view);
        setInnerHTML(text.get());
    }

    @Override
    protected void layoutChildren() {
        ((JLabel) component).setText(html(innerHTML));
    }
}
