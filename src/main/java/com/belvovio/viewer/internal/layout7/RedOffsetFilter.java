/*
 * A colour transform that adds its value, scaled by 255 and rounded, to the red channel and keeps
 * alpha, green and blue unchanged. It reports depth 22, serialises under "redOff", and
 * createInstance yields a new RedOffsetFilter.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class RedOffsetFilter extends ValueNode {
    @Override
    public final DrColor2 applyTo(DrColor2 sourceColor) {
        // For example, value 0.2 adds 51 to red. No clamping to 0..255 happens in this method.
        return new DrColor2(sourceColor.getAlpha(), sourceColor.getRed() + DoubleComparer.roundToInt(255.0 * getValue()), sourceColor.getGreen(), sourceColor.getBlue());
    }

    @Override
    public final int getDepth() {
        return 22;
    }

    @Override
    protected final ValueNode createInstance() {
        return new RedOffsetFilter();
    }

    @Override
    public final void register(String indent, AttributeWriter writer) {
        writeValue("redOff", indent, getValue(), writer);
    }
}
