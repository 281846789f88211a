/*
 * Implements addition, doubling, tripling and negation for curve points in Jacobian form with a
 * single Z, where affine x = X/Z² and y = Y/Z³. The arithmetic works directly on five-limb int
 * arrays through FieldMath and LimbMath, using ten-limb arrays for unreduced products. Temporary
 * arrays are reused once their earlier contents have been consumed, so the order of steps matters.
 * Infinity comes from the curve's getInfinity, and a Z equal to one skips the matching
 * multiplications.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class EllipticCurvePoint extends CurvePoint.Base {
    EllipticCurvePoint(DomainFactory curve, FieldElement x, FieldElement y) {
        super(curve, x, y);
    }

    EllipticCurvePoint(DomainFactory curve, FieldElement x, FieldElement y, FieldElement[] zs) {
        super(curve, x, y, zs);
    }

    @Override
    public final CurvePoint add(CurvePoint other) {
        // Infinity is the identity, so either operand alone is the sum.
        if (this.isInfinity()) {
            return other;
        }
        if (other.isInfinity()) {
            return this;
        }
        // Only reference equality is checked here; equal points held in different objects are
        // caught later when both H and R are zero.
        if (this == other) {
            return this.twice();
        }
        DomainFactory domain = this.getCurve();
        FieldValue x1 = (FieldValue) this.x;
        FieldValue y1 = (FieldValue) this.y;
        FieldValue x2 = (FieldValue) other.getRawX();
        FieldValue y2 = (FieldValue) other.getRawY();
        FieldValue z1 = (FieldValue) this.zs[0];
        FieldValue z2 = (FieldValue) other.getRawZ(0);
        int[] tt1 = new int[10];
        int[] t1 = new int[5];
        int[] t2 = new int[5];
        int[] t3 = new int[5];
        boolean z1IsOne;
        int[] u2;
        int[] s2;
        // When Z1 is one, x2 and y2 serve directly as U2 and S2. Otherwise U2 = x2·Z1² is built in
        // t1 and S2 = y2·Z1³ in t2.
        if (z1IsOne = z1.isOne()) {
            u2 = x2.limbs;
            s2 = y2.limbs;
        } else {
            s2 = t2;
            FieldMath.square(z1.limbs, s2);
            u2 = t1;
            FieldMath.multiply(s2, x2.limbs, u2);
            FieldMath.multiply(s2, z1.limbs, s2);
            FieldMath.multiply(s2, y2.limbs, s2);
        }
        boolean z2IsOne;
        int[] u1;
        int[] s1;
        // In the same way, U1 = x1·Z2² and S1 = y1·Z2³ are built in tt1 and t3 when Z2 is not one.
        if (z2IsOne = z2.isOne()) {
            u1 = x1.limbs;
            s1 = y1.limbs;
        } else {
            s1 = t3;
            FieldMath.square(z2.limbs, s1);
            u1 = tt1;
            FieldMath.multiply(s1, x1.limbs, u1);
            FieldMath.multiply(s1, z2.limbs, s1);
            FieldMath.multiply(s1, y1.limbs, s1);
        }
        int[] h = new int[5];
        FieldMath.subtract(u1, u2, h);
        // t1 can now hold R because U2 has already been consumed by H.
        int[] r = t1;
        FieldMath.subtract(s1, s2, r);
        // Equal X means the points are either equal, so they are doubled, or negatives of each
        // other, so they sum to infinity.
        if (LimbMath.isZero(h)) {
            if (LimbMath.isZero(r)) {
                return this.twice();
            }
            return domain.getInfinity();
        }
        int[] hSquared = t2;
        FieldMath.square(h, hSquared);
        int[] g = new int[5];
        FieldMath.multiply(hSquared, h, g);
        // t2 is overwritten with V = H²·U1 only after H³ has been taken from H².
        int[] v = t2;
        FieldMath.multiply(hSquared, u1, v);
        // Negating H³ makes the wide product in tt1 equal -S1·H³. After the add, g is 2V - H³, and
        // reduce32 folds back the carry out of the top limb.
        FieldMath.negate(g, g);
        LimbMath.mul(s1, g, tt1);
        int carry;
        FieldMath.reduce32(carry = LimbMath.addBothTo(v, v, g), g);
        FieldValue x3 = new FieldValue(t3);
        // x3 = R² - (2V - H³); t3 is reused only after S1 has gone into the wide product.
        FieldMath.square(r, x3.limbs);
        FieldMath.subtract(x3.limbs, g, x3.limbs);
        FieldValue y3 = new FieldValue(g);
        FieldMath.subtract(v, x3.limbs, y3.limbs);
        // y3 = R·(V - x3) - S1·H³: the product is added to the wide value in tt1 and reduced once.
        FieldMath.multiplyAddToExt(y3.limbs, r, tt1);
        FieldMath.reduce(tt1, y3.limbs);
        // Z3 = H·Z1·Z2, skipping each factor that is one.
        FieldValue z3 = new FieldValue(h);
        if (!z1IsOne) {
            FieldMath.multiply(z3.limbs, z1.limbs, z3.limbs);
        }
        if (!z2IsOne) {
            FieldMath.multiply(z3.limbs, z2.limbs, z3.limbs);
        }
        FieldElement[] zs = {z3};
        return new EllipticCurvePoint(domain, x3, y3, zs);
    }

    @Override
    public final CurvePoint twice() {
        if (this.isInfinity()) {
            return this;
        }
        DomainFactory domain = this.getCurve();
        FieldValue y1;
        // A point with Y zero is its own negative, so doubling it gives infinity.
        if ((y1 = (FieldValue) this.y).isZero()) {
            return domain.getInfinity();
        }
        FieldValue x1 = (FieldValue) this.x;
        FieldValue z1 = (FieldValue) this.zs[0];
        int[] ySquared = new int[5];
        FieldMath.square(y1.limbs, ySquared);
        int[] t = new int[5];
        FieldMath.square(ySquared, t);
        int[] m = new int[5];
        // M = 3·X², formed by adding X² to itself twice; no Z term enters M.
        FieldMath.square(x1.limbs, m);
        int carry;
        FieldMath.reduce32(carry = LimbMath.addBothTo(m, m, m), m);
        int[] s = ySquared;
        FieldMath.multiply(ySquared, x1.limbs, s);
        int shifted;
        // S = 4·X·Y², formed by a two-bit left shift of X·Y², with the bits shifted out reduced
        // back in.
        FieldMath.reduce32(shifted = IntPacker.shiftUp(5, s, 2, 0), s);
        int[] t1 = new int[5];
        int shiftedTo;
        // T = 8·Y⁴, shifted by three bits into t1.
        FieldMath.reduce32(shiftedTo = IntPacker.shiftUpTo(5, t, 3, 0, t1), t1);
        FieldValue x3 = new FieldValue(t);
        // X3 = M² - 2S, then Y3 = M·(S - X3) - T and Z3 = 2·Y·Z.
        FieldMath.square(m, x3.limbs);
        FieldMath.subtract(x3.limbs, s, x3.limbs);
        FieldMath.subtract(x3.limbs, s, x3.limbs);
        FieldValue y3 = new FieldValue(s);
        FieldMath.subtract(s, x3.limbs, y3.limbs);
        FieldMath.multiply(y3.limbs, m, y3.limbs);
        FieldMath.subtract(y3.limbs, t1, y3.limbs);
        FieldValue z3 = new FieldValue(m);
        FieldMath.twice(y1.limbs, z3.limbs);
        if (!z1.isOne()) {
            FieldMath.multiply(z3.limbs, z1.limbs, z3.limbs);
        }
        return new EllipticCurvePoint(domain, x3, y3, new FieldElement[]{z3});
    }

    /**
     * Computes 2·this + other. When y is zero, 2·this is infinity, so other is returned as is.
     */
    @Override
    public final CurvePoint twicePlus(CurvePoint other) {
        if (this == other) {
            return this.threeTimes();
        } else if (this.isInfinity()) {
            return other;
        } else if (other.isInfinity()) {
            return this.twice();
        } else {
            FieldElement y1;
            return (y1 = this.y).isZero() ? other : this.twice().add(other);
        }
    }

    @Override
    public final CurvePoint threeTimes() {
        // Infinity and points with y zero come back unchanged, because for them 2P is infinity and
        // infinity + P is P.
        return !this.isInfinity() && !this.y.isZero() ? this.twice().add(this) : this;
    }

    @Override
    public final CurvePoint negate() {
        // Only y is negated, with this point's x and zs passed on; in Jacobian form this negates
        // the affine y.
        return this.isInfinity() ? this : new EllipticCurvePoint(this.curve, this.x, this.y.negate(), this.zs);
    }
}
