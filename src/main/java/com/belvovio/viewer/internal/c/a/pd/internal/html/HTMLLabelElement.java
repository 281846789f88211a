package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * The HTML{label} represents the content of a label for a user interface
 * control.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLLabelElement")
public class HTMLLabelElement extends HTMLElement {

    /**
     * Cache for the owning form. getForm fills it lazily, and this class has no setter for it.
     * Once found, the same form is returned even if the label later moves.
     */
    private HTMLFormElement form;

    /**
     * Initializes a new instance of the {@link HTMLLabelElement} class.
     *
     * @param name     The name of the element.
     * @param document The document reference.
     */
    public HTMLLabelElement(QualifiedElementName name, Document2 document) {
        super(name, document);
    }

    /**
     * Gets the form this element belongs to.
     *
     * @return The form the element belongs to.
     */
    @DOMNameAttribute(name = "form")
    @DOMNullableAttribute
    public HTMLFormElement getForm() {
        // The nearest ancestor form is looked up only while the cache is empty. A label outside
        // any form repeats the lookup on each call.
        if (form == null) {
            form = getParentOfType(HTMLFormElement.class);
        }
        return form;
    }

    /**
     * Gets or sets the access key.
     *
     * @return The access key.
     */
    @DOMNameAttribute(name = "accessKey")
    public String getAccessKey() {
        return getAttributeOrDefault("accesskey", StringHelper.EMPTY);
    }


    @DOMNameAttribute(name = "accessKey")
    public void setAccessKey(String value) {
        setAttribute("accesskey", value);
    }

    /**
     * Gets or sets the HTML "for" attribute.
     *
     * @return The for attribute.
     */
    @DOMNameAttribute(name = "htmlFor")
    public String getFor() {
        // The DOM name "htmlFor" maps to the HTML attribute "for". A missing attribute reads as
        // the empty string.
        return getAttributeOrDefault("for", StringHelper.EMPTY);
    }


    @DOMNameAttribute(name = "htmlFor")
    public void setFor(String value) {
        setAttribute("for", value);
    }
}
