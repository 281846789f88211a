package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FloatBits;

/**
 * Layout direction working on positions packed as two floats in a long value.
 */
abstract class FloatLayout2 extends GradientDirection
{
    /**
     * @return The first component of the packed value.
     */
    @Override
    public final float getXAt(long xySize)
    {
        return FloatBits.highFloat(xySize);
    }

    /**
     * @return The float stored in the low 32 bits of the packed value.
     */
    @Override
    public final float getYAt(long xySize)
    {
        // The cast keeps the low 32 bits, which are reinterpreted as a float bit pattern, not
        // converted numerically.
        return Float.intBitsToFloat((int) xySize);
    }

    /**
     * Offsets the specified layout node by the low component of the packed value.
     */
    @Override
    public final void applyLongOffset(LayoutNode6 layoutNode, long value, OperationList items)
    {
        items.addFloatOffset(Float.intBitsToFloat((int) value), layoutNode);
    }

    /**
     * Offsets the specified layout node by the specified value.
     */
    @Override
    public final void applyFloatOffset(LayoutNode6 layoutNode, float value, OperationList items)
    {
        items.addAltOffset(value, layoutNode);
    }

    /**
     * Composes a long value from the individual specified components.
     */
    @Override
    public final long encodePosition(float posX, float posY)
    {
        // The arguments go in as posY then posX; keep this order matched with the reads in getXAt
        // and getYAt.
        return FloatBits.pack(posY, posX);
    }

    /**
     * Calculates the offset of a layout node for the specified alignment.
     */
    @Override
    public final float sampleOffset(float availLong, long r, int align, int reference)
    {
        // Only alignment codes 0, 1 and 2 are accepted; any other value throws.
        switch (align)
        {
            case 0:  // Aligned in the middle.
                // Half of the leftover space: a low component of 100 with availLong 60 gives 20.
                return (Float.intBitsToFloat((int) r) - availLong) / 2.0F;

            case 1:  // Aligned at start.
                return 0.0F;

            case 2:  // Aligned at end.
                // The whole leftover space: 100 - 60 gives 40. The result is negative when
                // availLong is larger.
                return Float.intBitsToFloat((int) r) - availLong;

            default:
                throw new IllegalStateException("Unexpected node alignment.");
        }
    }
}
