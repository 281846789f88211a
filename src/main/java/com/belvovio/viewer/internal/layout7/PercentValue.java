/*
 * A CSS percentage value kept as a double and created with kind code 5 in CssValue; it renders as
 * the formatted number followed by a percent sign.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

final class PercentValue extends CssValue {
    private double percent;

    PercentValue(double value) {
        super(5, value);
        this.percent = value;
    }

    @Override
    final void appendText(StringBuilder builder) {
        // Formatting of the number is left to IntFormatter.formatNumber; only the % suffix is
        // added here.
        ArchiveUtil.appendFormat(builder, "{0}%", new Object[] { IntFormatter.formatNumber(this.percent) });
    }

    @Override
    final double getDoubleValue() {
        return this.percent;
    }
}
