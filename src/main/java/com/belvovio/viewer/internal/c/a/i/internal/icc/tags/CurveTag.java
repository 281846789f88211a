/*
 * Reads a tabulated tone curve from a profile stream and evaluates it on inputs clamped to 0..1.
 * read checks the type signature, skips the reserved word, reads an entry count and then fills the
 * table inherited from ToneCurve with that many 16-bit entries. evaluate and isIdentity share
 * three cases: an empty table acts as the identity, a single entry is a power-law exponent, and a
 * longer table is sampled with linear interpolation between neighbouring entries.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc.tags;

import com.belvovio.viewer.internal.c.a.i.internal.icc.ProfileStreamReader;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.IccMath;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.InvalidHeaderException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

import java.util.Arrays;

public class CurveTag extends ToneCurve {
    private static final int READ_CHUNK = 4096;
    @Override
    public void read(ProfileStreamReader reader) {
        this.signature = (int) reader.readUInt32();
        // The check runs right after the signature, so a stream of another type fails before any
        // further bytes are consumed.
        validateType();
        this.reserved = reader.readUInt32();
        long count = reader.readUInt32();
        // A declared count above Integer.MAX_VALUE throws InvalidHeaderException, because the
        // table is an int-indexed Java array.
        if (count < 0 || count > Integer.MAX_VALUE) {
            throw new InvalidHeaderException();
        }
        this.table = readTable(reader, (int) count);
    }

    private static float[] readTable(ProfileStreamReader reader, int count) {
        // Counts up to 4096 are read in one call. Larger counts are read in chunks of at most
        // 4096, and the buffer doubles but never grows past count: for 10000 entries the chunks
        // are 4096, 4096 and 1808, and the buffer goes 4096, 8192, 10000.
        if (count <= READ_CHUNK) {
            return reader.readNormalizedUInt16s(count);
        }
        float[] result = new float[READ_CHUNK];
        int filled = 0;
        while (filled < count) {
            int n = Math.min(READ_CHUNK, count - filled);
            float[] part = reader.readNormalizedUInt16s(n);
            if (filled + n > result.length) {
                long grown = Math.max((long) result.length * 2, (long) filled + n);
                result = Arrays.copyOf(result, (int) Math.min(count, grown));
            }
            System.arraycopy(part, 0, result, filled, n);
            filled += n;
        }
        return result.length == count ? result : Arrays.copyOf(result, count);
    }

    @Override
    public float evaluate(float value) {
        float value2 = IccMath.clamp01(value);
        if (this.table.length == 0) {
            return value2;
        }
        if (this.table.length == 1) {
            // Multiplying by 65535 turns the entry back into a raw 16-bit count, and dividing by
            // 256 reads that count with eight fraction bits. A raw 512 gives exponent 2.0, so an
            // input of 0.5 maps to 0.25.
            return (float) MathHelper.Pow(value2, (float) ((this.table[0] * 65535.0d) / 256.0d));
        }
        int last = this.table.length - 1;
        int index = TypeHelper.toInt32(value2 * last);
        // An input of 1.0 lands on the last entry, which is returned directly so that table[index
        // + 1] is never read past the end.
        if (index == last) {
            return this.table[index];
        }
        // For a table {0, 0.4, 1} and input 0.6, value2 * last is 1.2, index is 1 and sweep is
        // 0.2, giving 0.4 + 0.6 * 0.2 = 0.52.
        float sweep = (value2 * last) - index;
        float v1 = this.table[index];
        float v2 = this.table[index + 1];
        float v = v1 + ((v2 - v1) * sweep);
        return v > 1.0f ? 1.0f : v;
    }

    @Override
    public boolean isIdentity() {
        if (getTable().length == 0) {
            return true;
        }
        if (getTable().length == 1) {
            // A single entry is the identity when its exponent, computed as in evaluate, is within
            // EPSILON of 1; a raw entry of 256 stands for exponent 1.
            return IccMath.isOne((this.table[0] * 65535.0f) / 256.0f);
        }
        int last = this.table.length - 1;
        for (int i = 0; i < this.table.length; i++) {
            // Entry i must lie within 1e-7 of i / last, so {0, 0.5, 1} passes but {0, 0.49, 1}
            // does not.
            if (MathHelper.Abs(this.table[i] - ((float) i / last)) > 1.0E-7f) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void validateType() {
        if (this.signature != 1668641398) {
            throw new InvalidHeaderException();
        }
    }
}
