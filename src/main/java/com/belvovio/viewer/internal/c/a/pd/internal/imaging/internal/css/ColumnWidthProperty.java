/*
 * Defines the non-inherited column-width property on top of the length-parsing base, with auto as
 * its initial value. A static keyword map holding only "auto" is handed to the base class through
 * getValueCache.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.LengthPropertyBase;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class ColumnWidthProperty extends LengthPropertyBase {
    /**
     * Filled once in the static initializer; every instance returns this same map, so adding a
     * keyword there affects all of them.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "column-width";
    }

    @Override
    public CssPropertyKind getPropertyId() {
        return CssPropertyKind.COLUMN_WIDTH;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return NamedColors.Keywords.auto;
    }

    @Override
    public KeywordMap<CssValue> getValueCache() {
        return keywords;
    }

    static {
        keywords.put("auto", NamedColors.Keywords.auto);
    }
}
