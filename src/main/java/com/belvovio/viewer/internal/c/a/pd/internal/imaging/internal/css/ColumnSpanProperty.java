/*
 * Defines the non-inherited column-span property for the identifier-value parser base. It reports
 * the property's name and kind, starts from the none keyword, and gives the base class a shared
 * static map that accepts only "none" and "all".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class ColumnSpanProperty extends IdentifierValueParser {
    /**
     * Shared by every instance and filled once by the static block below, so lookups through
     * getValueCache see exactly these two entries.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "column-span";
    }

    @Override
    public CssPropertyKind getPropertyId() {
        return CssPropertyKind.COLUMN_SPAN;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return NamedColors.Keywords.none;
    }

    @Override
    public KeywordMap<CssValue> getValueCache() {
        return keywords;
    }

    static {
        keywords.put("none", NamedColors.Keywords.none);
        keywords.put("all", NamedColors.Keywords.allValue);
    }
}
