package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

/**
 * Value node that sets the green channel of a color. Preserves the alpha, red, and blue channels while replacing the green component with 255 times the node's value.
 */
final class GreenFilter extends ValueNode {

    /**
     * Returns the color with its green component set to 255 times the node's value.
     */
    @Override
    public final DrColor2 apply(DrColor2 value) {
        // The node value is scaled to 0-255 before conversion. For example, 1.0 gives 255.0 and
        // 0.5 gives 127.5 for toChannel.
        return new DrColor2(value.getAlpha(), value.getRed(), DoubleComparer.toChannel(255.0 * getValue()), value.getBlue());
    }

    /**
     * Returns the code identifying this green filter node.
     */
    @Override
    public final int getDepth() {
        return 9;
    }

    /**
     * Creates a new GreenFilter instance.
     */
    @Override
    protected final ValueNode createInstance() {
        return new GreenFilter();
    }

    /**
     * Writes the node's current value as a "green" parameter.
     */
    @Override
    public final void register(String name, AttributeWriter writer) {
        // The raw node value is written here, not the 255-scaled channel.
        writeValue("green", name, getValue(), writer);
    }
}
