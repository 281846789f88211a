package com.belvovio.viewer.internal.layout7;

/**
 * Defines the stroke-linejoin property, which defaults to miter and accepts miter, round or bevel.
 */
final class StrokeLineJoinAttribute extends ChildSelectorBase {
    StrokeLineJoinAttribute() {
        super("stroke-linejoin", true, CssValue.LINE_JOIN_MITER, ValueMatchers.anyOf(CssValue.LINE_JOIN_MITER, CssValue.LINE_JOIN_ROUND, CssValue.LINE_JOIN_BEVEL));
    }
}
