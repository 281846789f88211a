package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents a HTML &lt;optgroup&gt; element.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLOptGroupElement")
public class HTMLOptGroupElement extends HTMLElement {

    /**
     * Gets or sets if the optgroup element is disabled.
     */
    @DOMNameAttribute(name = "disabled")
    public boolean getDisabled() {
        // Presence alone disables the group; disabled="false" still reads as true.
        return hasAttribute("disabled");
    }

    /**
     * Gets or sets if the optgroup element is disabled.
     */
    @DOMNameAttribute(name = "disabled")
    public void setDisabled(boolean value) {
        // Adds or removes the attribute instead of writing a value, keeping the presence-only rule
        // above.
        toggleAttribute("disabled", value);
    }

    /**
     * Gets or sets the label of the optgroup.
     */
    @DOMNameAttribute(name = "label")
    public String getLabel() {
        // Absent label gives an empty string, not null, so callers need no null check.
        return getAttributeOrDefault("label", StringHelper.EMPTY);
    }

    /**
     * Gets or sets the label of the optgroup.
     */
    @DOMNameAttribute(name = "label")
    public void setLabel(String value) {
        setAttribute("label", value);
    }


    public HTMLOptGroupElement(QualifiedElementName name, Document doc) {
        super(name, doc);

    }
}
