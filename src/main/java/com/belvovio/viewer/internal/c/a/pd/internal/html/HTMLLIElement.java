package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * The HTML list item element.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLLIElement")
public class HTMLLIElement extends HTMLElement {


    /**
     * Initializes a new instance of the {@link HTMLLIElement} class.
     *
     * @param name     The name of the element.
     * @param document The document reference.
     */
    public HTMLLIElement(QualifiedElementName name, Document2 document) {
        super(name, document);
    }

    /**
     * Gets or sets the browser render type.
     *
     * @return The type.
     */
    @DOMNameAttribute(name = "type")
    public String getType() {
        // A missing type attribute reads as the empty string. The value is returned as written and
        // is not checked against any list of allowed types.
        return getAttributeOrDefault("type", StringHelper.EMPTY);
    }


    @DOMNameAttribute(name = "type")
    public void setType(String value) {
        setAttribute("type", value);
    }

    /**
     * Gets or sets the value attribute.
     *
     * @return The value.
     */
    @DOMNameAttribute(name = "value")
    public int getValue() {
        // A missing value attribute reads as 0. The setter writes the integer back as the
        // attribute, so reads and writes round-trip through the attribute.
        return getAttributeOrDefault("value", 0);
    }


    @DOMNameAttribute(name = "value")
    public void setValue(int value) {
        setAttribute("value", value);
    }
}
