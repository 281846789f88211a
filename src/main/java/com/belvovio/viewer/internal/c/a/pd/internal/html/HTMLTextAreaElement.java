/*
 * Exposes a text area to the DOM binding layer under script-facing names. Its default value is the
 * element's text content. Its current value is a separate string, copied from that content on
 * first use and changed independently afterwards through setValue. The other properties read and
 * write markup attributes with fixed fallbacks, boolean ones by whether the attribute is present.
 * The owning form is looked up through getParentOfType and cached, and the blur, focus and select
 * calls have no effect.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLTextAreaElement")
public class HTMLTextAreaElement extends HTMLElement {
    /**
     * Cached result of getForm; a null result is not kept, so the lookup is retried on every call
     * until it finds a form, after which that form is returned without another lookup.
     */
    private HTMLFormElement form;
    /**
     * Set once value has been seeded or assigned; from then on the text content no longer feeds
     * value.
     */
    private boolean valueAccessed;
    private String value;

    public HTMLTextAreaElement(QualifiedElementName qualifiedName, Document2 document) {
        super(qualifiedName, document);
    }

    @DOMNameAttribute(name = "defaultValue")
    public String getDefaultValue() {
        return this.getTextContent();
    }

    @DOMNameAttribute(name = "defaultValue")
    public void setDefaultValue(String value) {
        // Seeding value before the text changes keeps the current value at the old content: with
        // text "a" and no earlier access, setDefaultValue("b") leaves value "a" and text "b".
        this.initValueAttribute();
        this.setTextContent(value);
    }

    private void initValueAttribute() {
        if (this.valueAccessed) {
            return;
        }

        this.value = this.getDefaultValue();
        this.valueAccessed = true;
    }

    @DOMNameAttribute(name = "form")
    @DOMNullableAttribute
    public HTMLFormElement getForm() {
        if (form == null) {
            form = this.getParentOfType(HTMLFormElement.class);
        }

        return form;
    }

    @DOMNameAttribute(name = "accessKey")
    public String getAccessKey() {
        return this.getAttributeOrDefault("accesskey", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "accessKey")
    public void setAccessKey(String value) {
        this.setAttribute("accesskey", value);
    }

    @DOMNameAttribute(name = "cols")
    public int getCols() {
        // Returns 20 when the cols attribute is absent; rows falls back to 2 and tabindex to 0 in
        // the same way.
        return this.getAttributeOrDefault("cols", 20);
    }

    @DOMNameAttribute(name = "cols")
    public void setCols(int value) {
        this.setAttribute("cols", value);
    }

    @DOMNameAttribute(name = "disabled")
    public boolean getDisabled() {
        return this.hasAttribute("disabled");
    }

    @DOMNameAttribute(name = "disabled")
    public void setDisabled(boolean value) {
        this.toggleAttribute("disabled", value);
    }

    @DOMNameAttribute(name = "name")
    public String getName() {
        return this.getAttributeOrDefault("name", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "name")
    public void setName(String value) {
        this.setAttribute("name", value);
    }

    @DOMNameAttribute(name = "readOnly")
    public boolean getReadOnly() {
        return this.hasAttribute("readonly");
    }

    @DOMNameAttribute(name = "readOnly")
    public void setReadOnly(boolean value) {
        this.toggleAttribute("readonly", value);
    }

    @DOMNameAttribute(name = "rows")
    public int getRows() {
        return this.getAttributeOrDefault("rows", 2);
    }

    @DOMNameAttribute(name = "rows")
    public void setRows(int value) {
        this.setAttribute("rows", value);
    }

    @DOMNameAttribute(name = "tabIndex")
    public int getTabIndex() {
        return this.getAttributeOrDefault("tabindex", 0);
    }

    @DOMNameAttribute(name = "tabIndex")
    public void setTabIndex(int value) {
        this.setAttribute("tabindex", value);
    }

    @DOMNameAttribute(name = "type")
    public String getType() {
        // Always the literal "textarea", regardless of any type attribute on the element.
        return "textarea";
    }

    @DOMNameAttribute(name = "value")
    public String getValue() {
        this.initValueAttribute();
        return value;
    }

    @DOMNameAttribute(name = "value")
    public void setValue(String value) {
        // Marking the value as accessed stops a later getValue or setDefaultValue from overwriting
        // it with the text content.
        this.value = value;
        this.valueAccessed = true;
    }

    @DOMNameAttribute(name = "blur")
    public void blur() {
    }

    @DOMNameAttribute(name = "focus")
    public void focus() {
    }

    @DOMNameAttribute(name = "select")
    public void select() {
    }
}
