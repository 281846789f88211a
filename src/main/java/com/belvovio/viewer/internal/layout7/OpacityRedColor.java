/*
 * Sets a colour's red channel to this node's value times 255, rounded, keeping alpha, green and
 * blue; e.g. value 0.2 gives red 51. register writes the value under the name "red".
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class OpacityRedColor extends ValueNode {
    @Override
    public final DrColor2 apply(final DrColor2 drColor2) {
        return new DrColor2(drColor2.getAlpha(), DoubleComparer.roundToInt(255.0 * this.getValue()), drColor2.getGreen(), drColor2.getBlue());
    }

    @Override
    public final int getDepth() {
        return 20;
    }

    @Override
    protected final ValueNode createInstance() {
        return new OpacityRedColor();
    }

    @Override
    public final void register(final String s, final AttributeWriter attributeWriter) {
        writeValue("red", s, this.getValue(), attributeWriter);
    }
}
