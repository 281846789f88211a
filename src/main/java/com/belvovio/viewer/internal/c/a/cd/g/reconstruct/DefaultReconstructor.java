/*
 * Dequantizes one 8×8 block of coefficients and runs a two-pass integer inverse transform on it,
 * returning the samples as bytes. The column pass multiplies each input by the matching entry of
 * the component's table from ReconstructorBase. It stores its results in an int buffer that
 * carries two extra low bits. The row pass transforms that buffer and clamps every result through
 * the shared range limit table from JpegScanDecoder. Both passes take a shortcut when a line holds
 * only its first term, filling all eight outputs with one value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reconstruct;

import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.BitMath;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.DecoderLimits;
import com.belvovio.viewer.internal.c.a.cd.g.dispatch.JpegScanDecoder;
import com.belvovio.viewer.internal.jpeg2.DecodeState;

public class DefaultReconstructor extends ReconstructorBase {
    public DefaultReconstructor(DecodeState info) {
        super(info);
    }

    @Override
    public byte[] reconstruct(short[] input, int component) {
        // Must hold at least 64 entries, because both passes index up to offset 63.
        byte[] result = new byte[DecoderLimits.blockSize];

        int i, q;
        int p, c, t0, t1, t2, t3;
        int t10, t11, t12, t13;
        int v0, v1, v2, v3;
        int z1, z2, z3, z4, z5;

        int[] buffer = new int[DecoderLimits.blockSize];

        int blockIndex = 0;
        int dataIndex = 0;
        int coefficientIndex = 0;
        // The component number is used as a key in the same way ReconstructorBase fills buffers.
        // The table is read at the same offsets as the input, so both share one layout.
        int[] coefficients = buffers.get_Item(component).coefficients;

        // column pass: dequantize and transform each column
        for (i = 8; i > 0; i--) {
            // When rows 1 to 7 of the column are zero, the whole column equals its first term, so
            // the multiplications are skipped.
            if (input[blockIndex + 8] == 0 && input[blockIndex + 16] == 0 &&
                    input[blockIndex + 24] == 0 && input[blockIndex + 32] == 0 &&
                    input[blockIndex + 40] == 0 && input[blockIndex + 48] == 0 &&
                    input[blockIndex + 56] == 0) {
                // The shift by 2 matches the full path, where t0 is shifted left 13 and the result
                // right 11. For example, a product of 5 gives 20 either way.
                t0 = multiply(input[blockIndex + 0], coefficients[coefficientIndex + 0]) << 2;

                buffer[dataIndex + 0] = t0;
                buffer[dataIndex + 8] = t0;
                buffer[dataIndex + 16] = t0;
                buffer[dataIndex + 24] = t0;
                buffer[dataIndex + 32] = t0;
                buffer[dataIndex + 40] = t0;
                buffer[dataIndex + 48] = t0;
                buffer[dataIndex + 56] = t0;
            } else {
                // Even part: rows 2 and 6 are combined first, then rows 0 and 4, to give t10 to
                // t13.
                p = multiply(input[blockIndex + 16], coefficients[coefficientIndex + 16]);
                c = multiply(input[blockIndex + 48], coefficients[coefficientIndex + 48]);

                t1 = (p + c) * 4433;
                t2 = t1 + c * -15137;
                t3 = t1 + p * 6270;

                p = multiply(input[blockIndex + 0], coefficients[coefficientIndex + 0]);
                c = multiply(input[blockIndex + 32], coefficients[coefficientIndex + 32]);

                t0 = (p + c) << 13;
                t1 = (p - c) << 13;

                t10 = t0 + t3;
                t13 = t0 - t3;
                t11 = t1 + t2;
                t12 = t1 - t2;

                // Odd part from rows 7, 5, 3 and 1. The sums z1 to z4 share multiplications across
                // the four outputs.
                v0 = multiply(input[blockIndex + 56], coefficients[coefficientIndex + 56]);
                v1 = multiply(input[blockIndex + 40], coefficients[coefficientIndex + 40]);
                v2 = multiply(input[blockIndex + 24], coefficients[coefficientIndex + 24]);
                v3 = multiply(input[blockIndex + 8], coefficients[coefficientIndex + 8]);

                z1 = v0 + v3;
                z2 = v1 + v2;
                z3 = v0 + v2;
                z4 = v1 + v3;
                z5 = (z3 + z4) * 9633;

                v0 = v0 * 2446;
                v1 = v1 * 16819;
                v2 = v2 * 25172;
                v3 = v3 * 12299;
                z1 = z1 * -7373;
                z2 = z2 * -20995;
                z3 = z3 * -16069;
                z4 = z4 * -3196;

                z3 += z5;
                z4 += z5;

                v0 += z1 + z3;
                v1 += z2 + z4;
                v2 += z2 + z3;
                v3 += z1 + z4;

                // Outputs are formed as mirrored pairs, a sum at one end and a difference at the
                // other. Each is shifted right by 11, which leaves two extra low bits for the row
                // pass.
                buffer[dataIndex + 0] = BitMath.roundShiftRight(t10 + v3, 11);
                buffer[dataIndex + 56] = BitMath.roundShiftRight(t10 - v3, 11);

                buffer[dataIndex + 8] = BitMath.roundShiftRight(t11 + v2, 11);
                buffer[dataIndex + 48] = BitMath.roundShiftRight(t11 - v2, 11);

                buffer[dataIndex + 16] = BitMath.roundShiftRight(t12 + v1, 11);
                buffer[dataIndex + 40] = BitMath.roundShiftRight(t12 - v1, 11);

                buffer[dataIndex + 24] = BitMath.roundShiftRight(t13 + v0, 11);
                buffer[dataIndex + 32] = BitMath.roundShiftRight(t13 - v0, 11);
            }

            blockIndex++;
            coefficientIndex++;
            dataIndex++;
        }

        dataIndex = 0;
        int limitTableOffset;
        byte[] limitTable;

        limitTable = JpegScanDecoder.getDefaultTable().getLimitTable();
        // Adding 128 moves a zero result to the entry 128 past the table's own offset. Masking
        // with 1023 keeps every index in 0 to 1023, so the table needs 1024 entries, and
        // out-of-range sums wrap instead of throwing.
        limitTableOffset = JpegScanDecoder.getDefaultTable().getLimitOffset() + 128;

        // row pass: transform each row and clamp through the range limit table
        for (i = 0; i < 8; i++) {
            int index = i;

            // If columns 1 to 7 of this buffer row are zero, the row is constant and one clamped
            // value fills all eight outputs.
            if (buffer[dataIndex + 1] == 0 &&
                    buffer[dataIndex + 2] == 0 &&
                    buffer[dataIndex + 3] == 0 &&
                    buffer[dataIndex + 4] == 0 &&
                    buffer[dataIndex + 5] == 0 &&
                    buffer[dataIndex + 6] == 0 &&
                    buffer[dataIndex + 7] == 0) {
                // A shift of 5 equals the full path's left shift of 13 followed by a right shift
                // of 18. For example, 64 gives 2 both ways.
                q = BitMath.roundShiftRight(buffer[dataIndex + 0], 5);
                byte t = limitTable[(limitTableOffset + q) & 1023];
                result[index] = t;
                result[index + 8] = t;
                result[index + 16] = t;
                result[index + 24] = t;
                result[index + 32] = t;
                result[index + 40] = t;
                result[index + 48] = t;
                result[index + 56] = t;

                dataIndex += 8;
            } else {
                p = buffer[dataIndex + 2];
                c = buffer[dataIndex + 6];

                t1 = (p + c) * 4433;
                t2 = t1 + c * -15137;
                t3 = t1 + p * 6270;

                p = buffer[dataIndex + 0];
                c = buffer[dataIndex + 4];

                t0 = (p + c) << 13;
                t1 = (p - c) << 13;

                t10 = t0 + t3;
                t13 = t0 - t3;
                t11 = t1 + t2;
                t12 = t1 - t2;

                v0 = buffer[dataIndex + 7];
                v1 = buffer[dataIndex + 5];
                v2 = buffer[dataIndex + 3];
                v3 = buffer[dataIndex + 1];

                z1 = v0 + v3;
                z2 = v1 + v2;
                z3 = v0 + v2;
                z4 = v1 + v3;

                z5 = (z3 + z4) * 9633;
                v0 = v0 * 2446;
                v1 = v1 * 16819;
                v2 = v2 * 25172;
                v3 = v3 * 12299;

                z1 = z1 * -7373;
                z2 = z2 * -20995;
                z3 = z3 * -16069;
                z4 = z4 * -3196;

                z3 += z5;
                z4 += z5;

                v0 = v0 + z1 + z3;
                v1 = v1 + z2 + z4;
                v2 = v2 + z2 + z3;
                v3 = v3 + z1 + z4;

                // The shift of 18 is 13 + 2 + 3: the 13 from the even part's left shift, the 2
                // bits kept by the column pass, and 3 more.
                q = BitMath.roundShiftRight(t10 + v3, 18);
                byte t = limitTable[(limitTableOffset + q) & 1023];
                result[index] = t;

                q = BitMath.roundShiftRight(t10 - v3, 18);
                t = limitTable[(limitTableOffset + q) & 1023];
                result[index + 56] = t;

                q = BitMath.roundShiftRight(t11 + v2, 18);
                t = limitTable[(limitTableOffset + q) & 1023];
                result[index + 8] = t;

                q = BitMath.roundShiftRight(t11 - v2, 18);
                t = limitTable[(limitTableOffset + q) & 1023];
                result[index + 48] = t;

                q = BitMath.roundShiftRight(t12 + v1, 18);
                t = limitTable[(limitTableOffset + q) & 1023];
                result[index + 16] = t;

                q = BitMath.roundShiftRight(t12 - v1, 18);
                t = limitTable[(limitTableOffset + q) & 1023];
                result[index + 40] = t;

                q = BitMath.roundShiftRight(t13 + v0, 18);
                t = limitTable[(limitTableOffset + q) & 1023];
                result[index + 24] = t;

                q = BitMath.roundShiftRight(t13 - v0, 18);
                t = limitTable[(limitTableOffset + q) & 1023];
                result[index + 32] = t;

                dataIndex += 8;
            }
        }

        return result;
    }
}
