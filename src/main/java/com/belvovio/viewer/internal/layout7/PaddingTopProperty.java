/*
 * Applies a padding-top value as a top indent: both overrides rewind the container, convert its
 * current value through assignValue into a Measure, and set the indent on a FieldBegin or a
 * ChartFormat only when that conversion reports success, so a rejected value leaves the existing
 * indent untouched.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.refs.Measure;

final class PaddingTopProperty extends AbstractNumericFunction
{
	PaddingTopProperty() {
		super("padding-top");
	}

	@Override
	final void onBlock(final CssValueContainer cssValueContainer, final FieldBegin fieldBegin) throws Exception {
		cssValueContainer.rewind();
		final CssValue current = cssValueContainer.getCurrent();
		final Measure measure = new Measure(0.0);
		final boolean assignValue = this.assignValue(current, measure);
		final double value = measure.getValue();
		if (assignValue) {
			fieldBegin.setTopIndent(value);
		}
	}

	@Override
	final void onUnit(final CssValueContainer cssValueContainer, final ChartFormat chartFormat) {
		cssValueContainer.rewind();
		final CssValue current = cssValueContainer.getCurrent();
		final Measure measure = new Measure(0.0);
		final boolean assignValue = this.assignValue(current, measure);
		final double value = measure.getValue();
		if (assignValue) {
			chartFormat.setTopIndent(value);
		}
	}
}
