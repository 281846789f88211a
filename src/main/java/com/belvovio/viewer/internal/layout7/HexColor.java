/*
 * A CSS value of kind 11 that holds an integer colour, keeps it in its own field and also passes
 * it to the base value.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

final class HexColor extends CssValue {
    private int colorValue;

    HexColor(int colorValue) {
        super(11, colorValue);
        this.colorValue = colorValue;
    }

    final int getColorValue() {
        return this.colorValue;
    }

    @Override // com.belvovio.viewer.internal.layout7.CssValue
    final void writeCss(StringBuilder strBuilder) {
        ArchiveUtil.append(strBuilder.append('#'), IntFormatter.toHexString(this.colorValue));
    }
}
