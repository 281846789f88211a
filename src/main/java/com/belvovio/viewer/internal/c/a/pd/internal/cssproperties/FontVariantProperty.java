/*
 * Splits a font-variant shorthand value into the six font-variant longhands. applyValue first
 * fetches each longhand's keyword table from the StyleResolver. It then walks the component values
 * and places each one into one or more of six per-longhand lists. Finally it writes each list into
 * the declarations with setPropertyList. A keyword goes to the first table that contains it, and
 * normal goes to all six lists. An unrecognized keyword or unit type throws before anything is
 * written, so a failing value leaves decls untouched by this call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

public class FontVariantProperty extends ShorthandParser {
    @Override
    public String getName() {
        return "font-variant";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.FONT_VARIANT;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public void applyValue(StyleResolver cv, StyleDeclaration decls, ComponentValue item, boolean important) {
        // Each cast assumes that the parser registered under that PropertyId extends
        // StrictNamedValueParser. A property registered with another parser type would raise
        // ClassCastException here.
        KeywordMap<CSSValue> alternatesKeywords = ((StrictNamedValueParser) cv.getPropertyByKey(PropertyId.FONT_VARIANT_ALTERNATES)).getNamedValues();
        KeywordMap<CSSValue> capsKeywords = ((StrictNamedValueParser) cv.getPropertyByKey(PropertyId.FONT_VARIANT_CAPS)).getNamedValues();
        KeywordMap<CSSValue> eastAsianKeywords = ((StrictNamedValueParser) cv.getPropertyByKey(PropertyId.FONT_VARIANT_EAST_ASIAN)).getNamedValues();
        KeywordMap<CSSValue> ligaturesKeywords = ((StrictNamedValueParser) cv.getPropertyByKey(PropertyId.FONT_VARIANT_LIGATURES)).getNamedValues();
        KeywordMap<CSSValue> numericKeywords = ((StrictNamedValueParser) cv.getPropertyByKey(PropertyId.FONT_VARIANT_NUMERIC)).getNamedValues();
        KeywordMap<CSSValue> positionKeywords = ((StrictNamedValueParser) cv.getPropertyByKey(PropertyId.FONT_VARIANT_POSITION)).getNamedValues();
        // One list per longhand. Values keep the order they had in the shorthand.
        GenericList<ComponentValue> alternatesValues = new GenericList<>();
        GenericList<ComponentValue> capsValues = new GenericList<>();
        GenericList<ComponentValue> eastAsianValues = new GenericList<>();
        GenericList<ComponentValue> ligaturesValues = new GenericList<>();
        GenericList<ComponentValue> numericValues = new GenericList<>();
        GenericList<ComponentValue> positionValues = new GenericList<>();
        Iterator iterator = CssValue.toList(item).iterator();

        try {
            while (iterator.hasNext()) {
                ComponentValue cvitem = (ComponentValue) iterator.next();

                // Unit types 12 and 51 are not split by keyword: the same value object is copied
                // into all six lists.
                switch (cvitem.getUnitType()) {
                    case 12:
                    case 51:
                        alternatesValues.addItem(cvitem);
                        capsValues.addItem(cvitem);
                        eastAsianValues.addItem(cvitem);
                        ligaturesValues.addItem(cvitem);
                        numericValues.addItem(cvitem);
                        positionValues.addItem(cvitem);
                        break;
                    // For unit type 35 the item's text is matched against the keyword tables. The
                    // branch order sets precedence, so a string present in two tables only ever
                    // reaches the earlier one.
                    case 35:
                        String text = StringHelper.asString(cvitem.getText());
                        if ("normal".equals(text)) {
                            // "normal" resets every longhand
                            ComponentValue normal = CssValue.createIdentifier(null, "normal", null);
                            alternatesValues.addItem(normal);
                            capsValues.addItem(normal);
                            eastAsianValues.addItem(normal);
                            ligaturesValues.addItem(normal);
                            numericValues.addItem(normal);
                            positionValues.addItem(normal);
                        } else if (alternatesKeywords.get(text) != null) {
                            alternatesValues.addItem(cvitem);
                        } else if (capsKeywords.get(text) != null) {
                            capsValues.addItem(cvitem);
                        } else if (eastAsianKeywords.get(text) != null) {
                            eastAsianValues.addItem(cvitem);
                        } else if (ligaturesKeywords.get(text) != null) {
                            ligaturesValues.addItem(cvitem);
                        } else if (numericKeywords.get(text) != null) {
                            numericValues.addItem(cvitem);
                        } else {
                            // A string found in none of the six tables ends parsing with
                            // unexpectedValue.
                            if (positionKeywords.get(text) == null) {
                                throw this.unexpectedValue(text);
                            }

                            positionValues.addItem(cvitem);
                        }
                        break;
                    default:
                        // Any other unit type also aborts the whole shorthand.
                        throw this.unexpectedUnit(cvitem.getUnitType());
                }
            }

        } finally {
            // Runs on both success and exception, and releases the iterator if it implements
            // Disposable.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // Reached only after every value has been classified. When a value is routed entirely to
        // one longhand, setPropertyList is still called for the other five with empty lists. The
        // important flag is passed unchanged to all six calls.
        this.setPropertyList(decls, "font-variant-alternates", alternatesValues, important);
        this.setPropertyList(decls, "font-variant-caps", capsValues, important);
        this.setPropertyList(decls, "font-variant-east-asian", eastAsianValues, important);
        this.setPropertyList(decls, "font-variant-ligatures", ligaturesValues, important);
        this.setPropertyList(decls, "font-variant-numeric", numericValues, important);
        this.setPropertyList(decls, "font-variant-position", positionValues, important);
    }
}
