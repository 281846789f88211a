/*
 * A ValueNode that multiplies a color's red channel by its own value and passes the product
 * through DoubleComparer.toColorComponent, reports depth 21, creates fresh instances of itself,
 * and writes its value under the attribute name "redMod".
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class RedModOperation extends ValueNode {

    // Scales the red component by this node's value; alpha, green and blue are kept.
    @Override
    public final DrColor2 apply(DrColor2 color) {
        return new DrColor2(color.getAlpha(), DoubleComparer.toColorComponent(color.getRed() * this.getValue()), color.getGreen(), color.getBlue());
    }

    @Override
    public final int getDepth() {
        return 21;
    }

    @Override
    protected final ValueNode createInstance() {
        return new RedModOperation();
    }

    @Override
    public final void register(String name, AttributeWriter writer) {
        this.writeValue("redMod", name, this.getValue(), writer);
    }
}
