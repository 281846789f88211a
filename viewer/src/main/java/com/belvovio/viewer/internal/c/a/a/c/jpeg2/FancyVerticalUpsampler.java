/*
 * Expands component rows into pairs of output rows. Each source row is blended 3:1 with the row
 * above it, then neighbouring columns are blended 3:1, and the result goes into a new array. Rows
 * are componentIndex * 16 bytes wide, and only the first half holds source samples.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg2;

import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;

class FancyVerticalUpsampler implements ByteBlockDecoder {
    private final FrameComponent component;
    private final int index;

    public FancyVerticalUpsampler(FrameComponent component, int index) {
        this.component = component;
        this.index = index;
    }

    public final byte[] decodeBlock(byte[] imageData, int width, int height) {
        // ws is both the source stride and the output row width, so the output is the same size as
        // the input.
        int ws = this.component.componentIndex * 8 * 2;
        int rows = imageData.length / ws;
        byte[] expanded = new byte[ws * rows];
        int row = 0;
        int exVert = 0;
        byte[][] holder = {expanded};
        // Row 0 is blended with itself and so comes out unblended. Each later call pairs source
        // row r with row r - 1 and fills output rows 2r and 2r + 1.
        upsampleRow(imageData, row, row, ws, holder, exVert);
        byte[] result = holder[0];
        row++;
        exVert += 2;
        while (exVert < rows) {
            holder[0] = result;
            upsampleRow(imageData, row, row - 1, ws, holder, exVert);
            result = holder[0];
            exVert += 2;
            row++;
        }
        return result;
    }

    private void upsampleRow(byte[] input, int bottomRow, int topRow, int width, byte[][] expanded, int exRow) {
        // Writes two identical output rows and stops early once the next row would run past the
        // buffer.
        for (int n = 0; n < 2 && (exRow + 1) * width <= expanded[0].length; n++) {
            int exCol = 0;
            int col = 0;
            // Both start values are 3 * bottom + top, taken from the first and second columns.
            int nextSamp = 3 * (input[bottomRow * width + col] & 0xff) + (input[topRow * width + col] & 0xff);
            col++;
            int topSamp = 3 * (input[bottomRow * width + col] & 0xff) + (input[topRow * width + col] & 0xff);
            col++;
            // Blended samples carry weight 4 from the vertical step, so the horizontal 3:1 step
            // and the shift by 4 divide by 16, with +8 and +7 alternating the rounding. A constant
            // 100 gives samples of 400 and outputs of (1600 + 8) >> 4 = 100.
            expanded[0][width * exRow + exCol] = (byte) (nextSamp * 4 + 8 >> 4);
            exCol++;
            expanded[0][width * exRow + exCol] = (byte) (nextSamp * 3 + topSamp + 7 >> 4);
            exCol++;
            int last = nextSamp;
            int lastTopSamp = topSamp;
            for (int k = 1; k < this.component.componentIndex * 8 - 1; k++) {
                int samp = 3 * (input[bottomRow * width + col] & 0xff) + (input[topRow * width + col] & 0xff);
                col++;
                expanded[0][width * exRow + exCol] = (byte) (lastTopSamp * 3 + last + 8 >> 4);
                exCol++;
                expanded[0][width * exRow + exCol] = (byte) (lastTopSamp * 3 + samp + 7 >> 4);
                exCol++;
                last = lastTopSamp;
                lastTopSamp = samp;
            }
            expanded[0][width * exRow + exCol] = (byte) (lastTopSamp * 3 + last + 8 >> 4);
            exCol++;
            expanded[0][width * exRow + exCol] = (byte) (lastTopSamp * 4 + 7 >> 4);
            exRow++;
        }
    }
}
