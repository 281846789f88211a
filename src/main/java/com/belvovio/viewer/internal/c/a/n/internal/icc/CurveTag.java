/*
 * Maps inputs in [0, 1] through a sampled tone curve read from a tag. An empty table is the
 * identity, one entry is a gamma exponent, and longer tables are interpolated linearly. readFrom
 * must run before evaluate or isInvertible, because both read the table it fills.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;

class CurveTag extends ToneCurve
{
    public CurveTag() {}
    
    @Override
    public void readFrom(final IccReader reader) {
        this.type = (int)(reader.readUInt32() & 0xFFFFFFFFL);
        this.validateHeader();
        this.reserved = reader.readUInt32();
        // A count of 2^31 or more turns negative in the int cast, and readUnorm16Array rejects
        // negative counts.
        this.table = reader.readUnorm16Array((int)(reader.readUInt32() & 0xFFFFFFFFL));
    }
    
    @Override
    protected void validateHeader() {
        if (this.type != 1668641398) {
            throw new ProfileTagException();
        }
    }
    
    @Override
    public boolean isInvertible() {
        // An empty table evaluates as the identity, so it counts as invertible.
        if (this.getTable().length == 0) {
            return true;
        }
        if (this.getTable().length == 1) {
            return IccUtils.isUnitGamma(this.table[0] * 65535.0f / 256.0f);
        }
        // With more entries the curve counts only when it is an identity ramp: entry i must lie
        // within 1e-7 of i / p.
        final int p = this.table.length - 1;
        for (int i = 0; i < this.table.length; ++i) {
            if (MathUtils.abs(this.table[i] - (float) i / p) > 1.0E-7f) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public float evaluate(float x) {
        if (x < 0.0) {
            x = 0.0f;
        }
        if (x > 1.0) {
            x = 1.0f;
        }
        if (this.table.length == 0) {
            return x;
        }
        // a single entry is a gamma value in u8Fixed8 form
        if (this.table.length == 1) {
            // The entry was stored as raw/65535, so multiplying by 65535 and dividing by 256
            // recovers raw/256; a raw value of 512 gives exponent 2.0.
            return (float)MathUtils.pow(x, (float)(this.table[0] * 65535.0 / 256.0));
        }
        final int p = this.table.length - 1;
        // Example with 5 entries (p = 4) and x = 0.3: x * p = 1.2, so trunc = 1 and fpart = 0.2,
        // giving table[1] + 0.2 * (table[2] - table[1]).
        final int trunc = (int)(x * p);
        if (trunc != p) {
            final float fpart = x * p - trunc;
            float r = this.table[trunc] + (this.table[trunc + 1] - this.table[trunc]) * fpart;
            if (r > 1.0f) {
                r = 1.0f;
            }
            return r;
        }
        // Only x = 1.0 reaches here, where trunc equals p and there is no next entry to blend
        // with.
        return this.table[trunc];
    }
}
