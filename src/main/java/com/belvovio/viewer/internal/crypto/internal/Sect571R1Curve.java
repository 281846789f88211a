/*
 * Curve with field size 571, a = 0, b = 1, a fixed order and cofactor 4, whose points are
 * BigNumberPoint instances over BigFieldElement coordinates. It accepts only coordinate system 6,
 * the value its constructor stores. It supports the fixed-point comb by packing precomputed points
 * into a flat long table, which getElement reads back by scanning every entry.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.math.BigInteger;

public final class Sect571R1Curve extends DomainFactory.Base {
    /**
     * One point with null coordinates, owned by this curve; getInfinity returns this same instance
     * on every call.
     */
    private BigNumberPoint infinity = new BigNumberPoint(this, null, null);

    public Sect571R1Curve() {
        super(571, 2, 5, 10);

        this.a = fromBigInteger(BigInteger.valueOf(0));
        this.b = fromBigInteger(BigInteger.valueOf(1));
        this.order = new BigInteger(1, HexUtil.decode("020000000000000000000000000000000000000000000000000000000000000000000000131850E1F19A63E4B391A8DB917F4138B630D84BE5D639381E91DEB45CFE778F637C1001"));
        this.cofactor = BigInteger.valueOf(4);
        this.coordinateSystem = 6;
    }

    @Override
    protected final DomainFactory cloneCurve() {
        return new Sect571R1Curve();
    }

    /**
     * Only coordinate system 6 is accepted, matching the constructor, so any other value returns
     * false.
     */
    @Override
    public final boolean supportsCoordinateSystem(int coordinateSystem) {
        switch (coordinateSystem) {
            case 6:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected final Multiplier createDefaultMultiplier() {
        return new DefaultMultiplier();
    }

    @Override
    public final int getFieldSize() {
        return 571;
    }

    /**
     * Every field element, a and b included, is a BigFieldElement; createLookupTable casts
     * coordinates to this type to read their values arrays.
     */
    @Override
    public final FieldElement fromBigInteger(BigInteger x) {
        return new BigFieldElement(x);
    }

    @Override
    protected final CurvePoint createRawPoint(FieldElement x, FieldElement y) {
        return new BigNumberPoint(this, x, y);
    }

    @Override
    protected final CurvePoint createRawPoint(FieldElement x, FieldElement y, FieldElement[] zs) {
        return new BigNumberPoint(this, x, y, zs);
    }

    @Override
    public final CurvePoint getInfinity() {
        return this.infinity;
    }

    @Override
    public final boolean supportsFixedPointComb() {
        return true;
    }

    @Override
    public final SizedSequence createLookupTable(CurvePoint[] points, int off, int len) {
        // Each point takes 18 longs, 9 for x followed by 9 for y, so entry i starts at i * 18;
        // e.g. len 32 needs a 576-long table.
        long[] table = new long[len * (2 * 9)];

        int pos = 0;
        for (int i = 0; i < len; ++i) {
            CurvePoint p = points[off + i];

            Nat571.copy(((BigFieldElement) p.getX()).values, 0, table, pos);
            pos += 9;
            Nat571.copy(((BigFieldElement) p.getY()).values, 0, table, pos);
            pos += 9;
        }

        // The returned sequence captures table and len, and builds a fresh point on each
        // getElement call.
        return new SizedSequence() {
            @Override
            public final int getSize() {
                return len;
            }

            @Override
            public final CurvePoint getElement(int index) {
                long[] x = new long[9], y = new long[9];
                int pos = 0;

                // Constant-time selection: the mask is all ones only for the matching entry.
                for (int i = 0; i < len; ++i) {
                    int next = i ^ index;
                    // Example: with index 3, entry i = 3 gives next 0, and (0 - 1) >> 31 = -1
                    // widens to a long of all ones; i = 2 gives next 1 and 0 >> 31 = 0, adding
                    // nothing. An index at or above len matches no entry and yields all-zero x and
                    // y.
                    long mask = (next - 1) >> 31;

                    for (int j = 0; j < 9; ++j) {
                        x[j] ^= table[pos + j] & mask;
                        y[j] ^= table[pos + 9 + j] & mask;
                    }

                    pos += (9 * 2);
                }

                // The selected coordinates go through createRawPoint, so the result is a new
                // BigNumberPoint without z coordinates.
                return createRawPoint(new BigFieldElement(x), new BigFieldElement(y));
            }
        };
    }

}
