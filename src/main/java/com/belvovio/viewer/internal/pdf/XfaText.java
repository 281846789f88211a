/*
 * Models the XFA text element. It keeps a plain string value that is filled from the node's text
 * while parsing, or passed in directly. getFormattedText and matches both work on that raw string,
 * ignoring the culture.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode;

class XfaText extends Element implements Matchable {
    private String text;

    public String getText() {
        return this.text;
    }

    /**
     * A null value is ignored, so the current text is kept.
     */
    public void setText(String value) {
        if (value == null)
            return;
        text = value;
    }

    public XfaText() {
        super();
        AttributeFactory.createIntAttribute(this, "maxChars", 0);
    }

    /**
     * Builds a text element from a parent element and a value. The parent must be an XfaNode, or
     * the cast throws. The value is assigned directly, so unlike setText a null here does clear
     * the text.
     */
    public XfaText(Element parent, String value) {
        super();
        AttributeFactory.createIntAttribute(this, "maxChars", 0);
        mergeFrom((XfaNode) parent);
        text = value;
    }

    @Override
    public Object deepClone() {
        XfaText clone = (XfaText) super.deepClone();
        // setText skips null, so a clone of an element without text also has no text.
        clone.setText(getText());
        return clone;
    }

    @Override
    void bindAttributes(ParseContext parseContext, XmlNode xmlNode) {
        setText(parseContext.getNonEmptyText(xmlNode));
        super.bindAttributes(parseContext, xmlNode);
    }

    @Override
    Element newElement() {
        return new XfaText();
    }

    @Override
    String getElementName() {
        return "text";
    }

    @Override
    public String getFormattedText(CultureInfo c) {
        // The culture argument is ignored; the stored text is returned unchanged, or null if none
        // was set.
        return text;
    }

    @Override
    public boolean matches(String value) {
        // An element without text never matches, not even a null value.
        if (text == null)
            return false;
        return StringHelper.isEqual(text, value);
    }
}
