package com.belvovio.viewer.internal.c.a.pd.internal.markdown;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class InputElement extends MarkdownElement {

    /**
     * Initializes a new instance of the {@link InputElement} class.
     *
     * @param name The tag of the element
     * @param owner The document which owns the element
     */
    public InputElement(QualifiedElementName name, Document2 owner) {
        super(name, owner);
    }

    /**
     * The node value is the value attribute, not the text content.
     */
    @Override
    public String getNodeValue() {
        return this.getAttribute("value");
    }

    /**
     * Keeps the value attribute and the first child text in step. An empty text node is created
     * first when there is no child. An existing first child is assumed to be Text.
     */
    @Override
    public void setNodeValue(String value) {
        this.setAttribute("value", value);
        if (this.getFirstChild() == null) {
            this.appendChild(this.getOwnerDocument().createTextNode(StringHelper.EMPTY));
        }

        ((Text) this.getFirstChild()).setData(value);
    }
}
