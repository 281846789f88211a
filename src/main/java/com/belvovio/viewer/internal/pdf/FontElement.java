/*
 * Declares the font element with empty psName and typeface attributes and weight and posture set
 * to "normal". ConfigElement.findFont compares the normalized typeface with a requested name and,
 * on a match, returns the normalized psName.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents an XDC font element.
 */
class FontElement extends ContentElement2 {
    public FontElement() {
        ElementAttributeFactory.createStringAttribute(this, "psName", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "typeface", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "weight", "normal");
        ElementAttributeFactory.createStringAttribute(this, "posture", "normal");
    }

    @Override
    ContentElement2 newElement() {
        return new FontElement();
    }

    /**
     * This is the name findFont returns after normalizing it through FontMapper.
     */
    String getPsName() {
        return (String) getProperty("psName").getTag();
    }

    String getTypeface() {
        return (String) getProperty("typeface").getTag();
    }

    static String getTagName() {
        return "font";
    }

    @Override
    String getElementName() {
        return getTagName();
    }

}
