/*
 * Doubles a component's sample rows horizontally with 3:1 weighted interpolation, and first blends
 * each source row 3:1 with the row above it. Source rows contribute component.count * 8 samples
 * and output rows are twice that. upsample walks the source rows in order, and upsampleRows writes
 * up to two destination rows for each one.
 */
package com.belvovio.viewer.internal.imaging.lib.runtime.formats.sampling;

import com.belvovio.viewer.internal.jpeg8.DecoderState;

class FancyUpsampler2x implements Upsampler {
    private final DecoderState component;
    private final int blockSize;

    public FancyUpsampler2x(DecoderState component, int dctSize) {
        this.component = component;
        blockSize = dctSize;
    }

    @Override
    public final byte[] upsample(byte[] source, int width, int height) {
        // Output row length; source rows are read with this same stride, but only their first
        // count * 8 samples are used. blockHeight counts destination rows, and source row i feeds
        // destination rows 2i and 2i+1.
        int blockWidth = component.count * 8 * 2;
        int blockHeight = source.length / blockWidth;
        byte[] dest = new byte[blockWidth * blockHeight];

        byte[][] destRow = {dest};

        // Row 0 pairs with itself because there is no row above it.
        upsampleRows(source, 0, 0, blockWidth, destRow, 0);
        byte[] result = destRow[0];

        for (int iRow = 1, oRow = 2; oRow < blockHeight; oRow += 2, iRow++) {
            destRow[0] = result;
            upsampleRows(source, iRow, iRow - 1, blockWidth, destRow, oRow);
            result = destRow[0];
        }

        return result;
    }

    private void upsampleRows(byte[] src, int currentRow, int previousRow, int blockWidth, byte[][] dest, int destRow) {
        // Stops before a row that would run past the array end, so an odd blockHeight leaves the
        // last source row with one output row. Both rows written here come from the same weighted
        // pair of source rows.
        for (int j = 0; j < 2 && (destRow + 1) * blockWidth <= dest[0].length; j++, destRow++) {
            int dr = 0, sr = 0;
            // Vertical step: three parts current row to one part previous row, so each value lies
            // in 0..1020 and carries weight 4.
            int currentInterpolatedSample1 = (3 * (src[currentRow * blockWidth + sr] & 0xFF)) + (src[previousRow * blockWidth + sr] & 0xFF);
            int currentInterpolatedSample2 = (3 * (src[currentRow * blockWidth + sr + 1] & 0xFF)) + (src[previousRow * blockWidth + sr + 1] & 0xFF);
            sr += 2;

            // The horizontal weights add another factor of 4, so >> 4 divides by 16, and rounding
            // alternates between +8 and +7. Example: vertical values 400 and 800 (rows of 100 and
            // 200) give 1608 >> 4 = 100, then 2007 >> 4 = 125.
            dest[0][destRow * blockWidth + dr] = (byte) ((currentInterpolatedSample1 * 4 + 8) >> 4);
            dr++;
            dest[0][destRow * blockWidth + dr] = (byte) ((currentInterpolatedSample1 * 3 + currentInterpolatedSample2 + 7) >> 4);
            dr++;

            int previousInterpolatedSample = currentInterpolatedSample1;
            int currentInterpolatedSample = currentInterpolatedSample2;

            // Each interior vertical value yields two outputs, mixed 3:1 first with its left
            // neighbour and then with its right one; the first and last samples use only
            // themselves on the outer side.
            for (int k = 1; k < component.count * 8 - 1; k++) {
                int iPartial = (3 * (src[currentRow * blockWidth + sr] & 0xFF)) + (src[previousRow * blockWidth + sr] & 0xFF);
                sr++;

                dest[0][destRow * blockWidth + dr] = (byte) ((currentInterpolatedSample * 3 + previousInterpolatedSample + 8) >> 4);
                dr++;
                dest[0][destRow * blockWidth + dr] = (byte) ((currentInterpolatedSample * 3 + iPartial + 7) >> 4);
                dr++;

                previousInterpolatedSample = currentInterpolatedSample;
                currentInterpolatedSample = iPartial;
            }

            dest[0][destRow * blockWidth + dr] = (byte) ((currentInterpolatedSample * 3 + previousInterpolatedSample + 8) >> 4);
            dr++;
            dest[0][destRow * blockWidth + dr] = (byte) ((currentInterpolatedSample * 4 + 7) >> 4);
        }
    }
}
