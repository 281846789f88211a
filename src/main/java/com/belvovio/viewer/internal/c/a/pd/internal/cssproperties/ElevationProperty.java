/*
 * Defines the elevation property on the IdentProperty base. It supplies a property name, a
 * PropertyId, an initial value of level, and the five-keyword map returned by getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.IdentProperty;

public class ElevationProperty extends IdentProperty {

    /**
     * Shared by all instances and created before the static block fills it.
     */
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    @Override
    public String getName() {
        return "elevation";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.ELEVATION;
    }

    @Override
    public boolean isInherited() {
        // Elevation is marked as inherited.
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.LEVEL;
    }

    static {
        // Five keywords are registered, each mapped to the CssIdentifiers constant of the same
        // name, and level, the initial value, is one of them.
        keywordValues.put("below", CssIdentifiers.BELOW);
        keywordValues.put("level", CssIdentifiers.LEVEL);
        keywordValues.put("above", CssIdentifiers.ABOVE);
        keywordValues.put("higher", CssIdentifiers.HIGHER);
        keywordValues.put("lower", CssIdentifiers.LOWER);
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
