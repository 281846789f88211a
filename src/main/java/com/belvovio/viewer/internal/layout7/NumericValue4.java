/*
 * Double-valued CSS value passed to the base as kind 3; it writes the number through IntFormatter
 * and rounds it by wrapping it in a Length2 with code 6 and calling round(4).
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

class NumericValue4 extends CssValue {

    private double value;

    NumericValue4(double value) {
        super(3, value);
        this.value = value;
    }

    @Override
    final void writeTo(StringBuilder buffer) {
        ArchiveUtil.appendTo(buffer, IntFormatter.format(this.value));
    }

    @Override
    final double getDoubleValue() {
        return this.value;
    }

    final double roundedValue() {
        return new Length2(
                this.value, 6).round(4);
    }
}
