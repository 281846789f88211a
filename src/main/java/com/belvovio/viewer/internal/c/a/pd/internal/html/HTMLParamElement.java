package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents a HTML &lt;param&gt; element.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLParamElement")
public class HTMLParamElement extends HTMLElement {

    /**
     * Gets or sets the name of the parameter.
     */
    @DOMNameAttribute(name = "name")
    public String getName() {
        // Absent name gives an empty string, not null.
        return getAttributeOrDefault("name", StringHelper.EMPTY);
    }

    /**
     * Gets or sets the name of the parameter.
     */
    @DOMNameAttribute(name = "name")
    public void setName(String value) {
        setAttribute("name", value);
    }

    /**
     * Gets or sets the mime type of the parameter (if the value attribute has the valueType attribute set to "ref").
     */
    @DOMNameAttribute(name = "type")
    public String getType() {
        // Returned as written, whatever valuetype holds.
        return getAttributeOrDefault("type", StringHelper.EMPTY);
    }

    /**
     * Gets or sets the mime type of the parameter (if the value attribute has the valueType attribute set to "ref").
     */
    @DOMNameAttribute(name = "type")
    public void setType(String value) {
        setAttribute("type", value);
    }

    /**
     * Gets or sets the value of the parameter.
     */
    @DOMNameAttribute(name = "value")
    public String getValue() {
        return getAttributeOrDefault("value", StringHelper.EMPTY);
    }

    /**
     * Gets or sets the value of the parameter.
     */
    @DOMNameAttribute(name = "value")
    public void setValue(String value) {
        setAttribute("value", value);
    }

    /**
     * Gets or sets the type of the parameter. Options are data, ref, and object.
     */
    @DOMNameAttribute(name = "valueType")
    public String getValueType() {
        // Lower-case key, unlike the DOM name valueType. The raw string is returned unchecked, so
        // values outside data, ref and object pass through unchanged.
        return getAttributeOrDefault("valuetype", StringHelper.EMPTY);
    }

    /**
     * Gets or sets the type of the parameter. Options are data, ref, and object.
     */
    @DOMNameAttribute(name = "valueType")
    public void setValueType(String value) {
        setAttribute("valuetype", value);
    }


    public HTMLParamElement(QualifiedElementName name, Document doc) {
        super(name, doc);
    }
}
