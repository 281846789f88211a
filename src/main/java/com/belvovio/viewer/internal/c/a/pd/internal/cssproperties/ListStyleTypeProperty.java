/*
 * Describes the inherited list-style-type property to the style system: its name, id, the DISC
 * default, and a fixed table that maps fifteen keyword spellings to shared keyword constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

public class ListStyleTypeProperty extends StrictNamedValueParser {
    /**
     * Shared by every instance and assigned only in the static initializer, which runs before any
     * instance method can read it through getNamedValues.
     */
    private static KeywordMap<CSSValue> keywordValues;

    @Override
    public String getName() {
        return "list-style-type";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.ListStyleType;
    }

    @Override
    public boolean isInherited() {
        // Reported as inherited, unlike the margin properties in this package, which return false.
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        // The initial value is the same DISC constant that the "disc" entry maps to, so the
        // default and an explicit disc are one object.
        return CSSKeywords.CssIdentifiers.DISC;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }

    static {
        // Keys are the lowercase keyword spellings, each mapped to a constant from CSSKeywords;
        // lower-alpha and lower-latin map to separate constants even though both are listed.
        keywordValues = new KeywordMap<>(CSSValue.class);
        keywordValues.put("disc", CSSKeywords.CssIdentifiers.DISC);
        keywordValues.put("circle", CSSKeywords.CssIdentifiers.CIRCLE);
        keywordValues.put("square", CSSKeywords.CssIdentifiers.SQUARE);
        keywordValues.put("decimal", CSSKeywords.CssIdentifiers.DECIMAL);
        keywordValues.put("decimal-leading-zero", CSSKeywords.CssIdentifiers.DECIMAL_LEADING_ZERO);
        keywordValues.put("lower-roman", CSSKeywords.CssIdentifiers.LOWER_ROMAN);
        keywordValues.put("upper-roman", CSSKeywords.CssIdentifiers.UPPER_ROMAN);
        keywordValues.put("lower-greek", CSSKeywords.CssIdentifiers.LOWER_GREEK);
        keywordValues.put("lower-latin", CSSKeywords.CssIdentifiers.LOWER_LATIN);
        keywordValues.put("upper-latin", CSSKeywords.CssIdentifiers.UPPER_LATIN);
        keywordValues.put("armenian", CSSKeywords.CssIdentifiers.ARMENIAN);
        keywordValues.put("georgian", CSSKeywords.CssIdentifiers.GEORGIAN);
        keywordValues.put("lower-alpha", CSSKeywords.CssIdentifiers.LOWER_ALPHA);
        keywordValues.put("upper-alpha", CSSKeywords.CssIdentifiers.UPPER_ALPHA);
        keywordValues.put("none", CSSKeywords.CssIdentifiers.NONE);
    }
}
