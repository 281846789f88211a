/*
 * Defines ruby-align with auto as its initial value, accepting only auto, left, center, right,
 * distribute-letter, distribute-space and line-edge, and passes true to the base.
 */
package com.belvovio.viewer.internal.layout7;

final class RubyAlignProperty extends ChildSelectorBase {
    RubyAlignProperty() {
        super(
                "ruby-align", true,
                CssValue.AUTO,
                CssValueSet.of(
                        CssValue.AUTO,
                        CssValue.LEFT,
                        CssValue.CENTER,
                        CssValue.RIGHT,
                        CssValue.DISTRIBUTE_LETTER,
                        CssValue.DISTRIBUTE_SPACE,
                        CssValue.LINE_EDGE));
    }
}
