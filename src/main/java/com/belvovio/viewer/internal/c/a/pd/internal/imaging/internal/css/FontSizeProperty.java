/*
 * Defines font-size as an inherited property with medium as its default and ten size keywords,
 * including the relative larger and smaller. Keyword resolution goes through LengthPropertyBase
 * first; at important priority, units 2 and 3 are then replaced by the shared oneEm constant.
 * computeValue maps initial to the default and refuses negative CssPercent and CssAngleValue
 * numbers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.CssAngleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.CssMode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.CssNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.CssPercent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.LengthPropertyBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssNumericValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;

public class FontSizeProperty extends LengthPropertyBase {

    /**
     * When this class is the entry registered for CssPropertyKind.fontSize, the font shorthand
     * expander reads this same table through getKeywords. An entry added here then also becomes a
     * size word in the shorthand.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {

        keywords.put("xx-small", NamedColors.Keywords.xxSmall);
        keywords.put("x-small", NamedColors.Keywords.xSmall);
        keywords.put("small", NamedColors.Keywords.small);
        keywords.put("medium", NamedColors.Keywords.medium);
        keywords.put("large", NamedColors.Keywords.large);
        keywords.put("x-large", NamedColors.Keywords.xLarge);
        keywords.put("xx-large", NamedColors.Keywords.xxLarge);
        keywords.put("xxx-large", NamedColors.Keywords.xxxLarge);
        keywords.put("larger", NamedColors.Keywords.larger);
        keywords.put("smaller", NamedColors.Keywords.smaller);
    }

    @Override
    public String getName() {

        return "font-size";
    }

    @Override
    public CssPropertyKind getPropertyId() {

        return CssPropertyKind.fontSize;
    }

    @Override
    public boolean isInherited() {

        return true;
    }

    @Override
    public CssValue getDefaultValue() {

        return NamedColors.Keywords.medium;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {

        return keywords;
    }

    @Override
    public CssValue resolveKeyword(CssValueContext context, StyleResolver resolver, String name,
            CssMode mode, CssValue value, int priority) {

        // The parent resolves the keyword first. Whenever mode.isImportant(priority) holds, the
        // result is cast to CssNumericValue, so a non-numeric result at that priority throws
        // ClassCastException.
        value = super.resolveKeyword(context, resolver, name, mode, value, priority);

        if (mode.isImportant(priority)) {
            CssNumericValue numericValue = (CssNumericValue) value;
            // Units 2 and 3 become NamedColors.Keywords.oneEm. Every other unit keeps the value
            // from the parent.
            switch (numericValue.getUnit()) {
                case 2:
                case 3:
                    value = NamedColors.Keywords.oneEm;
                    break;
            }
        }

        return value;
    }

    @Override
    public CssValue computeValue(CssNode input, StyleResolver resolver) {

        CssValue value = super.computeValue(input, resolver);
        // This is an identity check: an initial result becomes medium through getDefaultValue and
        // skips the sign check below.
        if (value == NamedColors.Keywords.initial) {
            return getDefaultValue();
        }

        CssNumber number = TypeHelper.cast(value, CssNumber.class);
        if (number != null) {
            // Only CssPercent and CssAngleValue numbers are sign-checked, each measured in its own
            // unit. A value of -10 throws an error that points at its source node, while 0 passes.
            // Other CssNumber kinds are returned even when negative.
            if (TypeHelper.isInstance(number, CssPercent.class) || TypeHelper.isInstance(number, CssAngleValue.class)) {
                if (number.getValueIn(number.getUnit()) < 0.0F) {
                    throw CssErrors.error(number.getSource());
                }
            }
        }

        return value;
    }
}
