/*
 * Describes text-combine-upright as an inherited property built on LengthPropertyBase, with none
 * as its initial value. Its keyword table holds none and all, and it hands that table to the base
 * class through getKeywords.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.LengthPropertyBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class TextCombineUprightProperty extends LengthPropertyBase
{
    /**
     * Static table shared by every instance and filled once at class load. It lists only none and
     * all.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static
    {
        keywords.put("none", NamedColors.Keywords.none);
        keywords.put("all", NamedColors.Keywords.allValue);
    }

    @Override
    public String getName()
    {
        return "text-combine-upright";
    }

    @Override
    public CssPropertyKind getPropertyId()
    {
        return CssPropertyKind.textCombineUpright;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public CssValue getInitialValue()
    {
        return NamedColors.Keywords.none;
    }

    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return keywords;
    }
}
