/*
 * CSS white-space property defaulting to normal and accepting normal, nowrap, pre, pre-line and
 * pre-wrap.
 */
package com.belvovio.viewer.internal.layout7;

final class WhiteSpaceProperty extends ChildSelectorBase {
    WhiteSpaceProperty() {
        super("white-space", true, CssValue.NORMAL, CssValueSet.of(CssValue.NORMAL, CssValue.NOWRAP, CssValue.PRE, CssValue.PRE_LINE, CssValue.PRE_WRAP));
    }

    @Override
    final void apply(final CssValueContainer cssValueContainer, final ChartFormat chartFormat) {
        cssValueContainer.reset();
        // After reset, the chart format is hidden whenever the container's values do not include
        // PRE.
        chartFormat.setHidden(!cssValueContainer.getValues().contains(CssValue.PRE));
    }
}
