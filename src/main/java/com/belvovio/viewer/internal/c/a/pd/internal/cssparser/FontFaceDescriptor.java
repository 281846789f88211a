/*
 * Applies property declarations to a StyleDeclarationBase. The StyleResolver maps each name to an
 * index and supplies the value parser for that index. The constructor picks the store: an
 * InlineStyle bound to the parent node when one is given, otherwise a base declaration tied to the
 * resolver. Each applyProperty call either stores one parsed value at the property's index or
 * passes the raw value chain, together with this object, to a ShorthandParser.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssparser;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.InlineStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.BaseValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class FontFaceDescriptor implements StyleDeclaration {
    /**
     * Receives every stored value and is exposed through getStyleData.
     */
    private StyleDeclarationBase styleData;
    private StyleResolver context;


    public FontFaceDescriptor(StyleResolver resolver, Node parent) {
        context = resolver;

        // A non-null parent must be an Element, or this cast throws ClassCastException.
        if (parent != null) {
            styleData = new InlineStyle((Element) parent);
        } else {
            styleData = new StyleDeclarationBase(resolver);
        }
    }

    public StyleDeclarationBase getStyleData() {
        return styleData;
    }

    /**
     * Applies the property.
     *
     * @param name  Property name.
     * @param value Property value.
     */
    @Override
    public void applyProperty(String name, ComponentValue value, boolean important) {
        String propertyName = StringHelper.toLower(name);
        // The lowercased name is both the lookup key and the name shown in error messages, so
        // "COLOR" is looked up and reported as "color".
        int index = context.getIndexOf(propertyName);

        if (index != -1) {
            BaseValueParser property = context.getPropertyByIndex(index);

            if (!context.isInheritable(index)) {
                CSSValue val;

                // Unit types 12 and 51 map straight to the inherit and initial keywords, and the
                // property parser is not called for them.
                if (value.getUnitType() == 12) {
                    val = CSSKeywords.CssIdentifiers.INHERIT;
                } else if (value.getUnitType() == 51) {
                    val = CSSKeywords.CssIdentifiers.INITIAL;
                } else {
                    val = property.parseValue(value, context);
                }

                // only a value list may be followed by further values
                if ((val.getCSSValueType() & 0xffff) != 2 && value.getNext() != null) {
                    // This throws before setValueAt runs, so a rejected declaration leaves the
                    // stored value unchanged.
                    throw ParseErrors.invalidPropertyValues(propertyName);
                }

                styleData.setValueAt(index, val, important);
            } else {
                ((ShorthandParser) property).applyValue(context, this, value, important);
            }
        } else {
            // An unknown name is reported to the style provider instead of being thrown.
            this.context.getStyleProvider().addError(new ParseError(StringHelper.format("Invalid property name '{0}'.", new Object[] { propertyName })));
        }
    }
}
