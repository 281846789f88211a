/*
 * Curve point arithmetic in projective form with one z coordinate, each coordinate held as six int
 * limbs worked through CategoryCache and FieldMath. add and twice reuse a few scratch arrays for
 * several intermediates, so the order of steps decides which value still lives in each array.
 * addMixed, doubleSelf and negate are built from add and twice or reuse the stored coordinates.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class ProjectivePoint extends CurvePoint.PointBase
{

    ProjectivePoint(DomainFactory curve, FieldValue x, FieldValue y)
    {
        super(curve, x, y);
    }

    ProjectivePoint(DomainFactory curve, FieldValue x, FieldValue y, FieldValue[] zs)
    {
        super(curve, x, y, zs);
    }

    @Override
    public final CurvePoint add(CurvePoint b)
    {
        if (this.isInfinity())
        {
            return b;
        }

        if (b.isInfinity())
        {
            return this;
        }

        if (this == b)
        {
            return this.twice();
        }

        DomainFactory curve = getFactory();
        FieldElement X1 = (FieldElement) x, Y1 = (FieldElement) y;
        FieldElement X2 = (FieldElement) b.getX(), Y2 = (FieldElement) b.getY();

        FieldElement Z1 = (FieldElement) zs[0];
        FieldElement Z2 = (FieldElement) b.getZ(0);

        // tt1 has twelve limbs because FieldMath.mulInto writes a double-width product into it;
        // t2, t3 and t4 are reused below once their first values are no longer read.
        int[] tt1 = new int[12];
        int[] t2 = new int[6];
        int[] t3 = new int[6];
        int[] t4 = new int[6];

        int[] U1, U2, S1, S2;

        // When Z1 is one the other point's own limb arrays serve as U2 and S2, so from here on
        // they may only be read, never written.
        boolean Z1IsOne = Z1.isOne();
        if (Z1IsOne)
        {
            U2 = X2.limbs;
            S2 = Y2.limbs;
        }
        else
        {
            S2 = t3;

            CategoryCache.square(Z1.limbs, S2);
            U2 = t2;
            CategoryCache.multiply(S2, X2.limbs, U2);
            CategoryCache.multiply(S2, Z1.limbs, S2);
            CategoryCache.multiply(S2, Y2.limbs, S2);
        }

        boolean Z2IsOne = Z2.isOne();
        if (Z2IsOne)
        {
            U1 = X1.limbs;
            S1 = Y1.limbs;
        }
        else
        {
            S1 = t4;

            CategoryCache.square(Z2.limbs, S1);
            U1 = tt1;
            CategoryCache.multiply(S1, X1.limbs, U1);
            CategoryCache.multiply(S1, Z2.limbs, S1);
            CategoryCache.multiply(S1, Y1.limbs, S1);
        }

        int[] H = new int[6];
        CategoryCache.modMultiply(U1, U2, H);

        // R takes over t2 only after H has been computed from U2, which may live in t2.
        int[] R = t2;
        CategoryCache.modMultiply(S1, S2, R);

        // A zero H together with a zero R sends the pair to twice(); a zero H alone yields the
        // curve's point at infinity.
        if (FieldMath.isZero(H))
        {
            if (FieldMath.isZero(R))
            {
                return this.twice();
            }
            return curve.infinity();
        }

        // t3 is reused for HSquared only after S2, which may live in t3, has been consumed for R.
        int[] HSquared = t3;
        CategoryCache.square(H, HSquared);

        int[] G = new int[6];
        CategoryCache.multiply(HSquared, H, G);

        int[] V = t3;
        CategoryCache.multiply(HSquared, U1, V);

        CategoryCache.doubleInPlace(G, G);
        FieldMath.mulInto(S1, G, tt1);

        CategoryCache.setFromInt(FieldMath.addReturningCarry(V, V, G), G);

        // X3 is built in t4, which may hold S1; S1 was last read by mulInto above, so this order
        // must be kept.
        FieldElement X3 = new FieldElement(t4);
        CategoryCache.square(R, X3.limbs);
        CategoryCache.modMultiply(X3.limbs, G, X3.limbs);

        FieldElement Y3 = new FieldElement(G);
        CategoryCache.modMultiply(V, X3.limbs, Y3.limbs);
        CategoryCache.combine(Y3.limbs, R, tt1);
        CategoryCache.copy(tt1, Y3.limbs);

        FieldElement Z3 = new FieldElement(H);

        if (!Z1IsOne)
        {
            CategoryCache.multiply(Z3.limbs, Z1.limbs, Z3.limbs);
        }

        if (!Z2IsOne)
        {
            CategoryCache.multiply(Z3.limbs, Z2.limbs, Z3.limbs);
        }

        FieldValue[] zrOut = new FieldValue[] { Z3 };

        return new ProjectivePoint(curve, X3, Y3, zrOut);
    }

    @Override
    public final CurvePoint twice()
    {
        if (this.isInfinity())
        {
            return this;
        }

        DomainFactory curve = this.getFactory();
        FieldElement Y1 = (FieldElement) this.y;
        if (Y1.isZero())
        {
            return curve.infinity();
        }

        FieldElement X1 = (FieldElement) this.x;
        FieldElement Z1 = (FieldElement) this.zs[0];

        int[] t1 = new int[6];
        int[] t2 = new int[6];

        int[] Y1Squared = new int[6];
        CategoryCache.square(Y1.limbs, Y1Squared);

        int[] T = new int[6];
        CategoryCache.square(Y1Squared, T);

        boolean Z1IsOne = Z1.isOne();
        // With Z1 equal to one its limbs stand in for Z1 squared, saving a squaring.
        int[] Z1Squared = Z1.limbs;
        if (!Z1IsOne)
        {
            Z1Squared = t2;
            CategoryCache.square(Z1.limbs, Z1Squared);
        }

        CategoryCache.modMultiply(X1.limbs, Z1Squared, t1);

        int[] M = t2;
        CategoryCache.subtract(X1.limbs, Z1Squared, M);
        CategoryCache.multiply(M, t1, M);
        CategoryCache.setFromInt(FieldMath.addReturningCarry(M, M, M), M);

        int[] S = Y1Squared;
        CategoryCache.multiply(Y1Squared, X1.limbs, S);
        // shiftBits scales S in place and returns a carry word that setFromInt folds back in; the
        // next line does the same for T, writing into t1.
        CategoryCache.setFromInt(IntPacker.shiftBits(6, S, 2, 0), S);

        CategoryCache.setFromInt(IntPacker.shiftBitsInto(6, T, 3, 0, t1), t1);

        // X3, Y3 and Z3 take over the arrays of T, S and M, each only after that array's last use
        // as an input.
        FieldElement X3 = new FieldElement(T);
        CategoryCache.square(M, X3.limbs);
        CategoryCache.modMultiply(X3.limbs, S, X3.limbs);
        CategoryCache.modMultiply(X3.limbs, S, X3.limbs);

        FieldElement Y3 = new FieldElement(S);
        CategoryCache.modMultiply(S, X3.limbs, Y3.limbs);
        CategoryCache.multiply(Y3.limbs, M, Y3.limbs);
        CategoryCache.modMultiply(Y3.limbs, t1, Y3.limbs);

        FieldElement Z3 = new FieldElement(M);
        CategoryCache.negate(Y1.limbs, Z3.limbs);
        if (!Z1IsOne)
        {
            CategoryCache.multiply(Z3.limbs, Z1.limbs, Z3.limbs);
        }

        return new ProjectivePoint(curve, X3, Y3, new FieldValue[] { Z3 });
    }

    @Override
    public final CurvePoint addMixed(CurvePoint b)
    {
        // Returns doubleSelf() for the same reference, b for an infinite or zero-y receiver,
        // twice() when b is infinite, and otherwise twice() of this point plus b.
        if (this == b)
        {
            return this.doubleSelf();
        }

        if (this.isInfinity())
        {
            return b;
        }

        if (b.isInfinity())
        {
            return this.twice();
        }

        FieldValue Y1 = y;
        if (Y1.isZero())
        {
            return b;
        }

        return this.twice().add(b);
    }

    @Override
    public final CurvePoint doubleSelf()
    {
        // An infinite point or one with zero y is returned unchanged; otherwise the result is
        // twice() of this point added to this point.
        if (this.isInfinity() || y.isZero())
        {
            return this;
        }

        return this.twice().add(this);
    }

    @Override
    public final CurvePoint negate()
    {
        if (this.isInfinity())
        {
            return this;
        }

        // The new point shares x and the zs array with this one and negates only y.
        return new ProjectivePoint(factory, x, y.negate(), zs);
    }
}
