/*
 * Maps packed 64-bit points and rectangles for one flow direction. toLogical and toPhysical apply
 * the same mapping, so converting either way gives the same result. Each helper reads one
 * component with a library getter and reinterprets the low 32 bits of the packed value as a float
 * for the other. transform passes a rectangle's location through the GeometryMath helper and its
 * size through the FloatBits helper. createRange picks a value transform from an alignment code.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;

final class FloatPointTransform extends FlowDirection {
    @Override
    public final long toLogical(long value) {
        return toFloatX(value);
    }

    @Override
    public final long toPhysical(long value) {
        return toFloatX(value);
    }

    @Override
    public final BoundsRect transform(BoundsRect bounds) {
        return new BoundsRect(toFloatY(bounds.getLocation()), toFloatX(bounds.getSize()));
    }

    /**
     * The FloatBits getter supplies the first component; the low 32 bits, read as float bits,
     * supply the second.
     */
    private static long toFloatX(long packed) {
        float first = FloatBits.getWidth(packed);
        return FloatBits.pack(first, Float.intBitsToFloat((int) packed));
    }

    private static long toFloatY(long packed) {
        float first = GeometryMath.getX(packed);
        return GeometryMath.pack(first, Float.intBitsToFloat((int) packed));
    }

    @Override
    public final ValueTransform createRange(int alignment, int direction) {
        // Alignment 0 gives a centerer, 1 an identity, 2 a baseline shifter; any other code
        // throws.
        switch (alignment) {
            case 0:
                return new VerticalCenterer();
            case 1:
                return new IdentityTransform();
            case 2:
                return new BaselineShifter();
            default:
                throw new IllegalStateException("Unexpected node alignment.");
        }
    }
}
