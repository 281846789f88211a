/*
 * Defines the inherited volume property on top of the length-property base, with six loudness
 * keywords and medium as the initial value. resolve first lets the base class resolve the value.
 * If the result is a CssPercent or a CssAngleValue, it is read with unit code 1, and anything
 * below 0 or above 100 is replaced with medium. All other resolved values pass through unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.LengthPropertyBase;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssAngleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssMode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssPercent;

public class VolumeProperty extends LengthPropertyBase {
    /**
     * Filled by the static block at the end of the class, and shared by all instances through
     * getKeywordValues.
     */
    private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();

    @Override
    public String getName() {
        return "volume";
    }

    @Override
    public CssPropertyKind getValueType() {
        return CssPropertyKind.VOLUME;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.medium;
    }

    @Override
    public KeywordMap<CssValue> getKeywordValues() {
        return VolumeProperty.keywordValues;
    }

    @Override
    public CssValue resolve(CssValueContext context, StyleResolver resolver, String elementName, CssMode mode, CssValue value, int recursionDepth) {
        // Base resolution runs first, so the range check below sees the resolved value rather than
        // the value as declared.
        CssValue resolved = super.resolve(context, resolver, elementName, mode, value, recursionDepth);
        // Stays null for any result that is neither a CssPercent nor a CssAngleValue, and that
        // skips the range check entirely.
        CssNumber number = null;

        if (TypeHelper.isInstanceOf(resolved, CssPercent.class)) {
            number = TypeHelper.cast(resolved, CssPercent.class);
        }

        if (TypeHelper.isInstanceOf(resolved, CssAngleValue.class)) {
            number = TypeHelper.cast(resolved, CssAngleValue.class);
        }

        // values outside 0..100 fall back to medium
        if ((number != null)) {
            // Both bounds are inclusive. For example, 150 or -1 gives medium, while 0 and 100 are
            // returned as resolved.
            float num = number.getValueAs((short) 1);
            if (num < 0 || num > 100) {
                return Keywords.medium;
            }
        }

        return resolved;
    }

    static {
        // Static initializers run in textual order, so the field above already exists when these
        // entries are added, all before any instance method can run.
        keywordValues.put("silent", Keywords.silentValue);
        keywordValues.put("x-soft", Keywords.xSoft);
        keywordValues.put("soft", Keywords.soft);
        keywordValues.put("medium", Keywords.medium);
        keywordValues.put("loud", Keywords.loud);
        keywordValues.put("x-loud", Keywords.xLoud);
    }
}
