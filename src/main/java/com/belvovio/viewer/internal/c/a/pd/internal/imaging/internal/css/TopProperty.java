/*
 * Defines the non-inherited top property on LengthPropertyBase. Its static keyword map holds only
 * auto, which is also the default. BorderTopProperty shows how such a map is used: a shorthand
 * calls getValueCache on a LengthPropertyBase entry to recognize keywords for a length property.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.LengthPropertyBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class TopProperty extends LengthPropertyBase {
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        // This is the only keyword entry, so auto is the single word a keyword lookup through
        // getValueCache can match.
        keywords.put("auto", Keywords.auto);
    }

    @Override
    public String getName() {
        return "top";
    }

    @Override
    public CssPropertyKind getPropertyId() {
        return CssPropertyKind.TOP;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return Keywords.auto;
    }

    @Override
    public KeywordMap<CssValue> getValueCache() {
        return keywords;
    }
}
