/*
 * Declares the inherited text-align-last property, which accepts seven keywords and starts from
 * auto.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class TextAlignLastProperty extends IdentifierValueParser
{
    /**
     * The static table is shared by all instances and maps each keyword text to its shared
     * NamedColors.Keywords instance.
     */
    private static KeywordMap<CssValue> valueMap;

    static
    {
        valueMap = new KeywordMap<CssValue>();

        valueMap.put("auto", NamedColors.Keywords.auto);
        valueMap.put("start", NamedColors.Keywords.start);
        valueMap.put("end", NamedColors.Keywords.end);
        // left, right and center are the same shared instances that AzimuthProperty uses, so an
        // identity comparison treats them as the same keyword in both properties.
        valueMap.put("left", NamedColors.Keywords.left);
        valueMap.put("right", NamedColors.Keywords.right);
        valueMap.put("center", NamedColors.Keywords.center);
        // justify maps to justifyValue, the only key here whose constant name differs from its
        // text.
        valueMap.put("justify", NamedColors.Keywords.justifyValue);
    }


    @Override public String getName()
    {
        return "text-align-last";
    }

    @Override public CssPropertyKind getKind()
    {
        return CssPropertyKind.TEXT_ALIGN_LAST;
    }

    @Override public boolean isInherited()
    {
        return true;
    }

    @Override public CssValue getInitialValue()
    {
        // auto is also a table key, so the initial value is the same instance a lookup of auto
        // yields.
        return NamedColors.Keywords.auto;
    }

    @Override public KeywordMap<CssValue> getValueCache()
    {
        return valueMap;
    }
}
