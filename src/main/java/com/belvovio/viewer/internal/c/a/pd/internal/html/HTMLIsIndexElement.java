package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * The HTML{isindex} element.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLIsIndexElement")
public class HTMLIsIndexElement extends HTMLElement {


    /**
     * Initializes a new instance of the {@link HTMLIsIndexElement} class.
     *
     * @param name     The name of the element.
     * @param document The document reference.
     */
    public HTMLIsIndexElement(QualifiedElementName name, Document2 document) {
        super(name, document);
    }

    /**
     * Retrieves the form that this element belongs to.
     *
     * @return The form the element belongs to.
     */
    @DOMNameAttribute(name = "form")
    @DOMNullableAttribute
    public HTMLFormElement getForm() {
        // Unlike the input and label elements, this looks the form up on every call without
        // caching. It therefore follows the element's current position in the tree.
        return getParentOfType(HTMLFormElement.class);
    }

    /**
     * Gets or sets the prompt.
     *
     * @return The prompt.
     */
    @DOMNameAttribute(name = "prompt")
    public String getPrompt() {
        // A missing prompt attribute reads as the empty string, never null.
        return getAttributeOrDefault("prompt", StringHelper.EMPTY);
    }


    @DOMNameAttribute(name = "prompt")
    public void setPrompt(String value) {
        setAttribute("prompt", value);
    }
}
