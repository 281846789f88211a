/*
 * Defines the vertical-align property, which accepts its keywords, percentages and lengths, and
 * maps a keyword value onto a record's text direction.
 */
package com.belvovio.viewer.internal.layout7;

final class VerticalAlignProperty extends ChildSelectorBase
{
    VerticalAlignProperty()
    {
        super("vertical-align", false, CssValue.BASELINE,
            CssValueSet.union(CssValueSet.of(
                CssValue.BASELINE,
                CssValue.SUB,
                CssValue.SUPER,
                CssValue.TOP,
                CssValue.TEXT_TOP,
                CssValue.MIDDLE,
                CssValue.BOTTOM,
                CssValue.TEXT_BOTTOM), CssValueSet.PERCENTAGE,
                CssValueSet.LENGTH));
    }

    /**
     * Resets the container and looks only at its current value. For keywords, baseline and bottom
     * give 2, top gives 0, and every other keyword gives 1, so middle, sub, super, text-top and
     * text-bottom all map to 1. Value types 4 and 5, and any other type, leave the record
     * unchanged.
     */
    @Override
    final void onUnit(CssValueContainer valueContainer, BaseRecord baseRecord)
    {
        valueContainer.reset();
        final CssValue CSSvalue;
        switch ((CSSvalue = valueContainer.getCurrentValue()).getValueType())
        {
            case 0:
                if (CSSvalue.matches(CssValue.BASELINE))
                {
                    baseRecord.setTextDirection(2);
                    return;
                }
                if (CSSvalue.matches(CssValue.TOP))
                {
                    baseRecord.setTextDirection(0);
                    return;
                }
                // A value that also matches BOTTOM_OVERRIDE skips this branch and falls through to
                // 1.
                if (!CSSvalue.matches(CssValue.BOTTOM_OVERRIDE) && CSSvalue.matches(CssValue.BOTTOM))
                {
                    baseRecord.setTextDirection(2);
                    return;
                }
                baseRecord.setTextDirection(1);
                break;
            case 4:
            case 5:
                return;
            default:
                break;
        }
    }
}
