/*
 * Dequantizes one 8x8 block of coefficients and runs a two-pass integer inverse DCT, producing 64
 * output bytes. The column pass multiplies each coefficient by its quantization entry and writes
 * values with two extra fraction bits into a work buffer. The row pass transforms each work row
 * and maps the results through a shared lookup table from JpegScanDecoder. Both passes skip the
 * full butterfly when all AC terms of a line are zero.
 */
package com.belvovio.viewer.internal.engine.imaging.core.codecs.idct;

import com.belvovio.viewer.internal.jpeg.encoder.JpegScanDecoder;
import com.belvovio.viewer.internal.engine.imaging.core.codecs.jpeg.ScanComponent;
import com.belvovio.viewer.internal.c.a.e.a.jpegcommon.JpegConstants2;
import com.belvovio.viewer.internal.c.a.e.a.jpegcommon.MathUtils;

public class IdctTransform extends QuantTableCache {
    public IdctTransform(ScanComponent component) {
        super(component);
    }

    @Override
    public byte[] transform(short[] data, int offset) {
        byte[] result = new byte[JpegConstants2.blockSize];
        int[] work = new int[JpegConstants2.blockSize];
        int dp = 0;
        int wp = 0;
        int qp = 0;
        // offset is not a position in data but the component-id key under which QuantTableCache
        // stored a copied table; data is always read from index 0.
        int[] qt = tables.get_Item(offset).coefficients;
        // column pass: dequantize and transform into the work buffer
        for (int row = 8; row > 0; --row) {
            // Each iteration handles one column, since dp, qp and wp step by one and entries 8
            // apart form the column. When the seven AC terms are zero, every output equals the
            // dequantized DC shifted left by 2, the scale the full path reaches by shifting 13-bit
            // products right by 11.
            if (data[dp + 8] == 0 && data[dp + 16] == 0 && data[dp + 24] == 0 && data[dp + 32] == 0 && data[dp + 40] == 0 && data[dp + 48] == 0 && data[dp + 56] == 0) {
                int dc = multiply(data[dp + 0], qt[qp + 0]) << 2;
                work[wp + 0] = dc;
                work[wp + 8] = dc;
                work[wp + 16] = dc;
                work[wp + 24] = dc;
                work[wp + 32] = dc;
                work[wp + 40] = dc;
                work[wp + 48] = dc;
                work[wp + 56] = dc;
                ++dp;
                ++qp;
                ++wp;
                continue;
            }
            // Entries 16 and 48 are loaded first because t3 needs this x0 before x0 and x2 are
            // reused for entries 0 and 32.
            int x0 = multiply(data[dp + 16], qt[qp + 16]);
            int x2 = multiply(data[dp + 48], qt[qp + 48]);
            int x4 = (x0 + x2) * 4433;
            int t2 = x4 + x2 * -15137;
            int t3 = x4 + x0 * 6270;
            x0 = multiply(data[dp + 0], qt[qp + 0]);
            x2 = multiply(data[dp + 32], qt[qp + 32]);
            // Shift binds looser than + and -, so this is (x0 + x2) << 13, putting entries 0 and
            // 32 on the same 13-bit fixed-point scale as the products above.
            x4 = x0 + x2 << 13;
            int x42 = x0 - x2 << 13;
            x0 = x4 + t3;
            x2 = x4 - t3;
            int x3 = x42 + t2;
            int x32 = x42 - t2;
            // The odd part combines entries 56, 40, 24 and 8 with the shared t7 product into four
            // terms that are added to and subtracted from the even ones.
            int x5 = multiply(data[dp + 56], qt[qp + 56]);
            int x6 = multiply(data[dp + 40], qt[qp + 40]);
            int t0 = multiply(data[dp + 24], qt[qp + 24]);
            int x7 = multiply(data[dp + 8], qt[qp + 8]);
            int t4 = x5 + x7;
            int t5 = x6 + t0;
            int t6 = x5 + t0;
            x4 = x6 + x7;
            int t7 = (t6 + x4) * 9633;
            x5 *= 2446;
            x6 *= 16819;
            t0 *= 25172;
            x7 *= 12299;
            t4 *= -7373;
            t5 *= -20995;
            t6 *= -16069;
            x4 *= -3196;
            t6 += t7;
            x4 += t7;
            x5 = x5 + (t4 + t6);
            x6 = x6 + (t5 + x4);
            t0 = t0 + (t5 + t6);
            x7 = x7 + (t4 + x4);
            // Results go back into the same column of work at stride 8, paired as 0/56, 8/48,
            // 16/40 and 24/32.
            work[wp + 0] = MathUtils.roundShiftRight(x0 + x7, 11);
            work[wp + 56] = MathUtils.roundShiftRight(x0 - x7, 11);
            work[wp + 8] = MathUtils.roundShiftRight(x3 + t0, 11);
            work[wp + 48] = MathUtils.roundShiftRight(x3 - t0, 11);
            work[wp + 16] = MathUtils.roundShiftRight(x32 + x6, 11);
            work[wp + 40] = MathUtils.roundShiftRight(x32 - x6, 11);
            work[wp + 24] = MathUtils.roundShiftRight(x2 + x5, 11);
            work[wp + 32] = MathUtils.roundShiftRight(x2 - x5, 11);
            ++dp;
            ++qp;
            ++wp;
        }
        wp = 0;
        // row pass: transform and clamp through the range-limit lookup
        byte[] lookup = JpegScanDecoder.getSharedTable().getLookup();
        // 128 is added before lookup, and the whole sum, table offset included, is masked with
        // 0x3FF, so every index lies in 0..1023.
        int indexBase = JpegScanDecoder.getSharedTable().getOffset() + 128;
        for (int i = 0; i < 8; ++i) {
            int curIdx = i;
            // Row i of work is written into column i of result (curIdx + 8k), so the output is
            // transposed relative to the work layout. Example: if the only nonzero coefficient is
            // DC 2 with quantization 8, column 0 of work holds 64 and the rest 0. Every row then
            // takes this shortcut, 64 shifted right by 5 is 2, and all 64 bytes become
            // lookup[(indexBase + 2) & 0x3FF].
            if (work[wp + 1] == 0 && work[wp + 2] == 0 && work[wp + 3] == 0 && work[wp + 4] == 0 && work[wp + 5] == 0 && work[wp + 6] == 0 && work[wp + 7] == 0) {
                // The shift by 5 removes the two extra column-pass bits plus the factor 8 of the
                // two-dimensional transform, matching the shift by 18 (13 + 2 + 3) on the full
                // path.
                byte val = lookup[indexBase + MathUtils.roundShiftRight(work[wp + 0], 5) & 0x3FF];
                result[curIdx] = val;
                result[curIdx + 8] = val;
                result[curIdx + 16] = val;
                result[curIdx + 24] = val;
                result[curIdx + 32] = val;
                result[curIdx + 40] = val;
                result[curIdx + 48] = val;
                result[curIdx + 56] = val;
                wp += 8;
                continue;
            }
            int x0 = work[wp + 2];
            int x2 = work[wp + 6];
            int x4 = (x0 + x2) * 4433;
            int t2 = x4 + x2 * -15137;
            int t3 = x4 + x0 * 6270;
            x0 = work[wp + 0] + work[wp + 4] << 13;
            int x42 = work[wp + 0] - work[wp + 4] << 13;
            // Names differ from the column pass but the values match: x0 and x32 are the sum term
            // plus and minus t3, x2 and x3 the difference term plus and minus t2.
            int x32 = x0 - t3;
            x0 = x0 + t3;
            x2 = x42 + t2;
            int x3 = x42 - t2;
            int x5 = work[wp + 7];
            int x6 = work[wp + 5];
            int t0 = work[wp + 3];
            int x7 = work[wp + 1];
            int t4 = x5 + x7;
            int t5 = x6 + t0;
            int t6 = x5 + t0;
            x4 = x6 + x7;
            int t7 = (t6 + x4) * 9633;
            x5 *= 2446;
            x6 *= 16819;
            t0 *= 25172;
            x7 *= 12299;
            t4 *= -7373;
            t5 *= -20995;
            t6 *= -16069;
            x4 *= -3196;
            t6 += t7;
            x4 += t7;
            x5 = x5 + (t4 + t6);
            x6 = x6 + (t5 + x4);
            t0 = t0 + (t5 + t6);
            x7 = x7 + (t4 + x4);
            result[curIdx] = lookup[indexBase + MathUtils.roundShiftRight(x0 + x7, 18) & 0x3FF];
            result[curIdx + 56] = lookup[indexBase + MathUtils.roundShiftRight(x0 - x7, 18) & 0x3FF];
            result[curIdx + 8] = lookup[indexBase + MathUtils.roundShiftRight(x2 + t0, 18) & 0x3FF];
            result[curIdx + 48] = lookup[indexBase + MathUtils.roundShiftRight(x2 - t0, 18) & 0x3FF];
            result[curIdx + 16] = lookup[indexBase + MathUtils.roundShiftRight(x3 + x6, 18) & 0x3FF];
            result[curIdx + 40] = lookup[indexBase + MathUtils.roundShiftRight(x3 - x6, 18) & 0x3FF];
            result[curIdx + 24] = lookup[indexBase + MathUtils.roundShiftRight(x32 + x5, 18) & 0x3FF];
            result[curIdx + 32] = lookup[indexBase + MathUtils.roundShiftRight(x32 - x5, 18) & 0x3FF];
            wp += 8;
        }
        return result;
    }
}
