package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Converts YCC values to CMYK color format.
 */
public class YccToCmykConverter extends ChannelConverterBase {

    /**
     * Does conversion action.
     *
     * @param sourcePixels   Input component data
     * @param encoded Offset in first coponent
     * @param actualWidth     Actual scan line size
     * @param componentWidth          Width of component
     * @param componentHeight     Hight of third componet
     * @param targetPixels    Output port
     * @param targetStep      Output position offset
     * @param dstBase    Output row stride
     */
    @Override
    protected void convertRow(byte[] sourcePixels, int encoded, int actualWidth, int componentWidth, int componentHeight,
                              byte[] targetPixels, int targetStep, int dstBase) {

        // convert YCbCr to RGB, then RGB to CMYK; by position, encoded is the source offset,
        // targetStep the output offset and dstBase the output row stride
        for (int row = 0; row < componentHeight; row++)
        for (int outputCounter = targetStep + row * dstBase, inputCounter = encoded + row * sourceLineSize,
                end = inputCounter + componentWidth * 3; inputCounter < end; inputCounter += 3) {
            // read input data in range 0 - 255
            short y = (short) (sourcePixels[inputCounter] & 0xff);
            short cb = (short) (sourcePixels[inputCounter + 1] & 0xff);
            short cr = (short) (sourcePixels[inputCounter + 2] & 0xff);
            // perform multiplications
            float ch_R = (float) (y + 1.402 * (cr - 128));
            // These are the common full-range YCbCr to RGB formulas. For example, y = cb = cr =
            // 128 gives R = G = B = 128.
            float ch_G = (float) (y - 0.34414 * (cb - 128) - 0.71414 * (cr - 128));
            float ch_B = (float) (y + 1.772 * (cb - 128));
            // normalize to range of 0 - 1
            ch_R = 1 - ch_R / 255;
            // The results are not clamped first, so they can fall outside 0-1. For example, y =
            // 255 with cr = 255 gives R ≈ 433, so ch_R ≈ -0.70.
            ch_G = 1 - ch_G / 255;
            ch_B = 1 - ch_B / 255;
            // K is the smallest of the three values and is capped at 1.
            float ch_K = MathHelper.Min(MathHelper.Min(MathHelper.Min(1f, ch_R), ch_G), ch_B);
            // As K nears 1, dividing by 1 - K would blow up, so near-black pixels get zero colour
            // components.
            if (MathHelper.Abs(ch_K - 1) < 0.001) {
                ch_R = 0.0f;
                ch_G = 0.0f;
                ch_B = 0.0f;
            } else {
                // Dividing by 1 - K here and multiplying by 1 - K on write cancel out: (1 - C') *
                // (1 - K) equals 1 - C. The first three bytes therefore equal R, G and B clamped
                // to 0-255. For example, white gives 255 for all four bytes and black gives 0 for
                // all four.
                ch_R = (ch_R - ch_K) / (1 - ch_K);
                ch_G = (ch_G - ch_K) / (1 - ch_K);
                ch_B = (ch_B - ch_K) / (1 - ch_K);
            }
            // set resulting data
            targetPixels[outputCounter++] = TypeHelper.toByte(MathHelper.Max(0, MathHelper.Min(255,
                    ((1 - ch_R) * 255 * (1 - ch_K)))));
            targetPixels[outputCounter++] = TypeHelper.toByte(MathHelper.Max(0, MathHelper.Min(255,
                    ((1 - ch_G) * 255 * (1 - ch_K)))));
            targetPixels[outputCounter++] = TypeHelper.toByte(MathHelper.Max(0, MathHelper.Min(255,
                    ((1 - ch_B) * 255 * (1 - ch_K)))));
            // (1 - K) * 255 equals the largest of R, G and B, clamped to 0-255.
            targetPixels[outputCounter++] = TypeHelper.toByte(MathHelper.Max(0, MathHelper.Min(255, ((1 - ch_K) * 255))));
        }
    }

    /**
     * Does conversion action with reading planar data.
     *
     * @param region Rectangle region
     * @param sourcePixels    Input component data
     * @param x  Offset in first component
     * @param actualWidth      Actual scan line size
     * @param componentWidth           Width of component
     * @param componentHeight      Height of third component
     * @param targetPixels     Output port
     * @param targetStep       Output position offset
     * @param dstBase     Output row stride
     * @param scanLineSize Scan line size of the input components
     */
    @Override
    protected void gatherPlanarRows(Rectangle2 region, byte[][] sourcePixels, int x, int actualWidth, int componentWidth, int componentHeight,
                                    byte[] targetPixels, int targetStep, int dstBase, int scanLineSize) {
        // counter for input position (index of component buffer)
        int inputCounter = x + region.getLeft() + (region.getTop() * scanLineSize);
        // counter for output position (index of result buffer)
        int outputCounter = targetStep;
        final int paletteOffset = this.palette.getOffset();
        final byte[] chanelY = sourcePixels[0];
        final byte[] chanelK = sourcePixels[1];
        final byte[] chanelJ = sourcePixels[2];
        final byte[] paletteData = this.palette.getData();
        // The row count comes from the region height, and the output is written from targetStep, 4
        // bytes per pixel, with rows dstBase bytes apart.
        final int rowsCount = region.getHeight();
        // This is the end column, not a count; columns run from region.getLeft() up to it.
        final int colsCount = region.getRight();
        // look up r,g,b from YCbCr, then convert to CMYK
        for (int row = 0; row < rowsCount; row++) {
            outputCounter = targetStep + row * dstBase;
            for (int col = region.getLeft(); col < colsCount; col++) {

                // These bytes stay signed and are masked with 0xff at each use, so table and
                // palette indices stay in 0-255.
                final byte y = chanelY[inputCounter];
                final byte cb = chanelK[inputCounter];
                final byte cr = chanelJ[inputCounter];

                // perform looking up
                final int localPaletteOffset = (y & 0xff) + paletteOffset;
                final byte r = paletteData[localPaletteOffset + this.tableD[cr & 0xff]];
                final byte g = paletteData[localPaletteOffset + ((this.tableB[cb & 0xff] + this.tableC[cr & 0xff]) >> 16)];
                final byte b = paletteData[localPaletteOffset + this.tableA[cb & 0xff]];
                // convert to type float
                float ch_R = (r & 0xff) / 255f;
                // Palette bytes are already in 0-255, so these values and the inverted ones below
                // stay within 0-1.
                float ch_G = (g & 0xff) / 255f;
                float ch_B = (b & 0xff) / 255f;
                // perform cmyk coversion
                // normalizing to value between 0 to 1
                ch_R = 1 - ch_R;
                ch_G = 1 - ch_G;
                ch_B = 1 - ch_B;
                float ch_K = MathHelper.Min(MathHelper.Min(MathHelper.Min(1f, ch_R), ch_G), ch_B);
                // The same near-black guard against dividing by about zero is used as in
                // convertRow.
                if (MathHelper.Abs(ch_K - 1) < 0.001) {
                    ch_R = 0.0f;
                    ch_G = 0.0f;
                    ch_B = 0.0f;
                } else {
                    ch_R = (ch_R - ch_K) / (1 - ch_K);
                    ch_G = (ch_G - ch_K) / (1 - ch_K);
                    ch_B = (ch_B - ch_K) / (1 - ch_K);
                }
                // set resulting data
                targetPixels[outputCounter++] = TypeHelper.toByte(MathHelper.Max(0, MathHelper.Min(255,
                        ((1 - ch_R) * 255 * (1 - ch_K)))));
                targetPixels[outputCounter++] = TypeHelper.toByte(MathHelper.Max(0, MathHelper.Min(255,
                        ((1 - ch_G) * 255 * (1 - ch_K)))));
                targetPixels[outputCounter++] = TypeHelper.toByte(MathHelper.Max(0, MathHelper.Min(255,
                        ((1 - ch_B) * 255 * (1 - ch_K)))));
                targetPixels[outputCounter++] = TypeHelper.toByte(MathHelper.Max(0, MathHelper.Min(255, ((1 - ch_K) * 255))));
                inputCounter++;
            }
            // skip blank bytes
            inputCounter += scanLineSize - region.getWidth();
        }
    }
}
