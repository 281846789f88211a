package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents a HTML &lt;option&gt; element.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLOptionElement")
public class HTMLOptionElement extends HTMLElement {

    // Internal implementation detail holding the original runtime status, if any
    private boolean selectedAccessed;
    /**
     * Meaningful only once selectedAccessed is true; before that the selected attribute is the
     * source of truth.
     */
    private boolean selected;

    /**
     * Gets the associated form element (if wrapped by a form).
     */
    @DOMNameAttribute(name = "form")
    @DOMNullableAttribute
    public HTMLFormElement getForm() {
        // Unlike the object element, the ancestor search is not cached and runs on every call.
        return getParentOfType(HTMLFormElement.class);
    }

    /**
     * If a selected option is wanted by default.
     */
    @DOMNameAttribute(name = "defaultSelected")
    public boolean getDefaultSelected() {
        return hasAttribute("selected");
    }

    /**
     * If a selected option is wanted by default.
     */
    @DOMNameAttribute(name = "defaultSelected")
    public void setDefaultSelected(boolean value) {
        // The current selectedness must be captured from the old attribute before it changes. For
        // example, with the selected attribute present, setDefaultSelected(false) removes the
        // attribute but getSelected still returns true.
        initSelectedAttribute();
        toggleAttribute("selected", value);
    }

    /**
     * Gets the text of this option.
     */
    @DOMNameAttribute(name = "text")
    public String getText() {
        // Returns the full text content of the option, including text from any descendants.
        return getTextContent();
    }

    /**
     * Gets the index of this option; always 0.
     */
    @DOMNameAttribute(name = "index")
    public int getIndex() {
        return 0;
    }

    /**
     * Gets or sets a value indicating if the option is disabled.
     */
    @DOMNameAttribute(name = "disabled")
    public boolean getDisabled() {
        return hasAttribute("disabled");
    }

    /**
     * Gets or sets a value indicating if the option is disabled.
     */
    @DOMNameAttribute(name = "disabled")
    public void setDisabled(boolean value) {
        toggleAttribute("disabled", value);
    }

    /**
     * Gets or sets a suggested label.
     */
    @DOMNameAttribute(name = "label")
    public String getLabel() {
        return getAttributeOrDefault("label", StringHelper.EMPTY);
    }

    /**
     * Gets or sets a suggested label.
     */
    @DOMNameAttribute(name = "label")
    public void setLabel(String value) {
        setAttribute("label", value);
    }

    /**
     * Gets or sets a value indicating if the option is selected.
     */
    @DOMNameAttribute(name = "selected")
    public boolean getSelected() {
        initSelectedAttribute();
        return selected;
    }

    /**
     * Gets or sets a value indicating if the option is selected.
     */
    @DOMNameAttribute(name = "selected")
    public void setSelected(boolean value) {
        selected = value;
        // After an explicit set, later changes to the selected attribute no longer affect
        // getSelected.
        selectedAccessed = true;
    }

    /**
     * Gets or sets the value of the option.
     */
    @DOMNameAttribute(name = "value")
    public String getValue() {
        return getAttributeOrDefault("value", StringHelper.EMPTY);
    }

    /**
     * Gets or sets the value of the option.
     */
    @DOMNameAttribute(name = "value")
    public void setValue(String value) {
        setAttribute("value", value);
    }

    /**
     * Copies the attribute into selected only once; every later call returns early.
     */
    private void initSelectedAttribute() {
        if (selectedAccessed) {
            return;
        }

        this.selected = getDefaultSelected();
        this.selectedAccessed = true;
    }

    public HTMLOptionElement(QualifiedElementName name, Document doc) {
        super(name, doc);
    }
}
