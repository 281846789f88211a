/*
 * Declares the non-inherited target-position property, which accepts four keywords and has above
 * as its initial value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class TargetPositionProperty extends IdentifierValueParser
{
    /**
     * TargetProperty reads this table through getValueCache. A shorthand keyword lands in
     * target-position only if its normalized text is a key here.
     */
    private static KeywordMap<CssValue> valueMap;

    static
    {
        valueMap = new KeywordMap<CssValue>();

        valueMap.put("above", NamedColors.Keywords.above);
        // behind is the same shared instance that AzimuthProperty stores and compares against, so
        // both tables hold one object for this keyword.
        valueMap.put("behind", NamedColors.Keywords.behind);
        valueMap.put("front", NamedColors.Keywords.front);
        valueMap.put("back", NamedColors.Keywords.back);
    }


    @Override public String getName()
    {
        return "target-position";
    }

    @Override public CssPropertyKind getKind()
    {
        return CssPropertyKind.TARGET_POSITION;
    }

    @Override public boolean isInherited()
    {
        return false;
    }

    @Override public CssValue getInitialValue()
    {
        // above is also a table key, so the initial value is one of the accepted keywords and is
        // the same instance.
        return NamedColors.Keywords.above;
    }

    @Override public KeywordMap<CssValue> getValueCache()
    {
        return valueMap;
    }
}
