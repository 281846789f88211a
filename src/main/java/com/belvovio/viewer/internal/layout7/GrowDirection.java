/*
 * Chooses one of four rectangle-growing strategies from a corner code and gives the subclasses
 * helpers that mirror a rectangle inside another along one axis, keeping the other coordinate and
 * the size.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

abstract class GrowDirection {

    private static final NameIndex DIRECTIONS =
        new NameIndex("tL", "tR", "bL", "bR");

    public static GrowDirection create(String dir) {
        // Codes tL, tR, bL and bR map in that order to the four subclasses; a code outside indices
        // 0 to 3 throws IllegalStateException.
        switch (DIRECTIONS.indexOf(dir)) {
            case 0:
                return new FirstOperandSelector();
            case 1:
                return new SelectorCombinator();
            case 2:
                return new CombiningOperator();
            case 3:
                return new ValueMerger();
        }
        throw new IllegalStateException("Unexpected grow direction parameter.");
    }

    public abstract BoundsRect grow(BoundsRect r1, BoundsRect r2);

    /**
     * Mirrors the source's x within the target's horizontal span; y and size stay.
     */
    protected static BoundsRect placeBelow(BoundsRect source, BoundsRect target) {
        float span = spanOf(source.getX(), source.getWidth(),
            target.getX(), target.getWidth());
        return new BoundsRect(
            GeometryMath.pack(span, source.getY()),
            source.getSize());
    }

    /**
     * Mirrors the source's y within the target's vertical span; x and size stay.
     */
    protected static BoundsRect placeBeside(BoundsRect source, BoundsRect target) {
        float span = spanOf(source.getY(), source.getHeight(),
            target.getY(), target.getHeight());
        return new BoundsRect(
            GeometryMath.pack(source.getX(), span),
            source.getSize());
    }

    /**
     * Reflects the source interval about the target's centre: target at 0 with size 100 and source
     * at 10 with size 20 gives 100 - 10 - 20 = 70.
     */
    private static float spanOf(float srcOffset, float srcSize,
                                float tgtOffset, float tgtSize) {
        return tgtOffset + tgtSize - (srcOffset - tgtOffset) - srcSize;
    }
}
