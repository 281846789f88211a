/*
 * Base class for CSS-style properties whose value is a border line style. Each subclass supplies
 * only the property name, and the constructor fixes the rest of the definition for all of them.
 */
package com.belvovio.viewer.internal.layout7;

abstract class AwPropertyBase extends ChildSelectorBase
{
    protected AwPropertyBase(String cssName)
    {
        // Passes false and BorderType.LINE_STYLE_DEFAULT as the second and third arguments. It
        // also passes a matcher that accepts only the listed BorderType line constants, compared
        // as ints, so any other value fails that matcher.
        super(cssName, false, BorderType.LINE_STYLE_DEFAULT,
            ValueMatchers.intEquals(BorderType.LINE_SINGLE,
                BorderType.LINE_DOTTED,
                BorderType.LINE_DASHED,
                BorderType.LINE_DOUBLE,
                BorderType.LINE_TRIPLE,
                BorderType.LINE_THICK,
                BorderType.LINE_HAIRLINE,
                BorderType.LINE_DOT_DASH,
                BorderType.LINE_DOT_DOT_DASH,
                BorderType.LINE_DASH_SMALL_GAP,
                BorderType.LINE_DASH_LARGE_GAP,
                BorderType.LINE_THIN_THICK_SMALL_GAP,
                BorderType.LINE_THICK_THIN_SMALL_GAP,
                BorderType.LINE_THIN_THICK_THIN_SMALL_GAP,
                BorderType.LINE_THIN_THICK_MEDIUM_GAP,
                BorderType.LINE_THICK_THIN_MEDIUM_GAP,
                BorderType.LINE_THIN_THICK_THIN_MEDIUM_GAP,
                BorderType.LINE_THIN_THICK_LARGE_GAP,
                BorderType.LINE_THICK_THIN_LARGE_GAP,
                BorderType.LINE_THIN_THICK_THIN_LARGE_GAP,
                BorderType.LINE_WAVE,
                BorderType.LINE_DOUBLE_WAVE,
                BorderType.LINE_DASH_DOT_STROKER,
                BorderType.LINE_EMBOSS_3D,
                BorderType.LINE_INSET,
                BorderType.LINE_OUTSET));
    }
}
