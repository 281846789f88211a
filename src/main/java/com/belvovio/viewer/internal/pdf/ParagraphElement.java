/*
 * Defines the paragraph element with alignment, spacing, margin, indent, tab and other paragraph
 * attributes and their defaults, typed getters for the alignment and spacing values, and a
 * hyphenation child.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.l88p.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class ParagraphElement extends ElementContainer {

    public ParagraphElement() {
        // Horizontal alignment starts as left and vertical alignment as top; the numeric
        // attributes start at 0 and the string ones empty.
        ElementAttributeFactory.createObjectAttribute(this, "hAlign", TypeHelper.box(EnumLookup.TextAlignment.left));
        ElementAttributeFactory.createObjectAttribute(this, "vAlign", TypeHelper.box(EnumLookup.VerticalAlign.top));
        ElementAttributeFactory.createFloatAttribute(this, "lineHeight", 0f);
        ElementAttributeFactory.createFloatAttribute(this, "marginLeft", 0f);
        ElementAttributeFactory.createFloatAttribute(this, "marginRight", 0f);
        ElementAttributeFactory.createIntAttribute(this, "orphans", 0);
        ElementAttributeFactory.createFloatAttribute(this, "radixOffset", 0f);
        ElementAttributeFactory.createIntAttribute(this, "preserve", 0);
        ElementAttributeFactory.createFloatAttribute(this, "spaceAbove", 0f);
        ElementAttributeFactory.createFloatAttribute(this, "spaceBelow", 0f);
        ElementAttributeFactory.createStringAttribute(this, "tabDefault", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "tabStops", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);
        ElementAttributeFactory.createFloatAttribute(this, "textIndent", 0f);
    }

    @Override
    ContentElement2 newElement() {
        return new ParagraphElement();
    }

    static String getNodeName() {
        return "para";
    }

    EnumLookup.TextAlignment getHAlign() {
        // The alignment getters cast the stored value directly, so the attribute must hold an enum
        // value of the matching type; a value of any other type fails with a ClassCastException.
        return (EnumLookup.TextAlignment) getProperty("hAlign").getValue();
    }

    EnumLookup.VerticalAlign getVAlign() {
        return (EnumLookup.VerticalAlign) getProperty("vAlign").getValue();
    }

    float getLineHeight() {
        // The numeric getters convert the stored value to float, and each of these attributes
        // defaults to 0.
        return TypeHelper.convert(getProperty("lineHeight").getValue(), float.class);
    }

    float getMarginLeft() {
        return TypeHelper.convert(getProperty("marginLeft").getValue(), float.class);
    }

    float getMarginRight() {
        return TypeHelper.convert(getProperty("marginRight").getValue(), float.class);
    }

    float getSpaceAbove() {
        return TypeHelper.convert(getProperty("spaceAbove").getValue(), float.class);
    }

    float getSpaceBelow() {
        return TypeHelper.convert(getProperty("spaceBelow").getValue(), float.class);
    }

    @Override
    String getElementName() {
        return getNodeName();
    }

    @Override
    String[] getChildNames() {
        // The only allowed child is a hyphenation element.
        return new String[]{HyphenationElement.getHyphenationName()};
    }
}
