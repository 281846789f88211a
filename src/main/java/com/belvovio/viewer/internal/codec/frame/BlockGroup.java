/*
 * Converts a group of three decoded component planes from luma/chroma samples to red, green and
 * blue in place, and also carries the image's size, padding, raw bytes and per-component BlockInfo
 * entries. convertYccToRgb reads the xPos/yPos values of the first three blocks to pick one of
 * three sampling layouts. convertBlocks then allocates three full-size output buffers through the
 * MemoryManager and fills them with the matching layout walker, each of which calls
 * ycbcrToRgbPixel once per pixel. It then disposes the old buffers and installs the new ones.
 * Before converting, callers must fill blocks, blockCount and each block's data, xStep, yStep and
 * xSize.
 */
package com.belvovio.viewer.internal.codec.frame;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBufferView;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.codec2.WaveletException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class BlockGroup {
    private long width;
    private long height;
    private long paddedWidth;
    private long paddedHeight;
    /**
     * Number of entries in blocks that the conversion treats as components; only its low 32 bits
     * are read, as an unsigned value.
     */
    private long blockCount;
    /**
     * convertYccToRgb sets this to 2 when there are fewer than three blocks and to 1 after a
     * conversion; it keeps its old value when the conversion throws.
     */
    private int colorTransform;
    private BlockInfo[] blocks;
    private byte[] rawData;
    private long dataLength;

    public final long getWidth() {
        return this.width;
    }

    public final void setWidth(long width) {
        this.width = width;
    }

    public final long getHeight() {
        return this.height;
    }

    public final void setHeight(long height) {
        this.height = height;
    }

    public final long getPaddedWidth() {
        return this.paddedWidth;
    }

    public final void setPaddedWidth(long paddedWidth) {
        this.paddedWidth = paddedWidth;
    }

    public final long getPaddedHeight() {
        return this.paddedHeight;
    }

    public final void setPaddedHeight(long paddedHeight) {
        this.paddedHeight = paddedHeight;
    }

    public final long getBlockCount() {
        return this.blockCount;
    }

    public final void setBlockCount(long blockCount) {
        this.blockCount = blockCount;
    }

    public final int getColorTransform() {
        return this.colorTransform;
    }

    public final void setColorTransform(int colorTransform) {
        this.colorTransform = colorTransform;
    }

    public final BlockInfo[] getBlocks() {
        return this.blocks;
    }

    public final void setBlocks(BlockInfo[] blocks) {
        this.blocks = blocks;
    }

    public final byte[] getRawData() {
        return this.rawData;
    }

    public final void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public final long getDataLength() {
        return this.dataLength;
    }

    public final void setDataLength(long dataLength) {
        this.dataLength = dataLength;
    }

    public final void convertYccToRgb(MemoryManager m) {
        // With zero, one or two blocks there is nothing to convert, and the block buffers are left
        // untouched.
        if ((this.blockCount & 4294967295L) < 3L) { // Monochrome images
            this.colorTransform = 2;
            return;
        }

        // The xPos and yPos values act as per-axis sampling factors: 1 for luma and 2 on both axes
        // for each chroma block selects the walker that shares one chroma sample across each 2×2
        // group of luma pixels.
        if ((this.blocks[0].getXPos() & 4294967295L) == 1L && (this.blocks[1].getXPos() & 4294967295L) == 2L && (this.blocks[2].getXPos() & 4294967295L) == 2L && (this.blocks[0].getYPos() & 4294967295L) == 1L && (this.blocks[1].getYPos() & 4294967295L) == 2L && (this.blocks[2].getYPos() & 4294967295L) == 2L) {
            this.convertBlocks(0, m);
        }
        else if ((this.blocks[0].getXPos() & 4294967295L) == 1L && (this.blocks[1].getXPos() & 4294967295L) == 2L && (this.blocks[2].getXPos() & 4294967295L) == 2L && (this.blocks[0].getYPos() & 4294967295L) == 1L && (this.blocks[1].getYPos() & 4294967295L) == 1L && (this.blocks[2].getYPos() & 4294967295L) == 1L) {
            // Chroma factors of 2 across and 1 down select the walker that shares each chroma
            // sample between two neighbouring pixels in a row.
            this.convertBlocks(1, m);
        }
        else if ((this.blocks[0].getXPos() & 4294967295L) == 1L && (this.blocks[1].getXPos() & 4294967295L) == 1L && (this.blocks[2].getXPos() & 4294967295L) == 1L && (this.blocks[0].getYPos() & 4294967295L) == 1L && (this.blocks[1].getYPos() & 4294967295L) == 1L && (this.blocks[2].getYPos() & 4294967295L) == 1L) {
            // All factors 1 means every plane has one sample per pixel, so the conversion is a
            // straight element-by-element pass.
            this.convertBlocks(2, m);
        } else {
            // Any other combination is rejected rather than converted, including a luma factor
            // other than 1.
            throw new WaveletException("Colors from sycc to rgb convertion error");
        }

        this.colorTransform = 1; // SYCC to RGB
    }

    /**
     * YCbCr pixel to RGB pixel, each channel clamped to [0, maxVal].
     */
    private static void ycbcrToRgbPixel(int dc, int maxVal, int y, int cr, int cb, int[] r, int[] g, int[] b) {
        // Both chroma inputs are centred on dc first. With 8-bit samples dc is 128, so chroma
        // values of 128 add nothing and the pixel comes out grey at level y.
        cr = cr - dc;
        cb = cb - dc;

        // The cb argument, which callers read from blocks[2], drives red and the larger share of
        // green, while cr from blocks[1] drives blue. Results go to slot 0 of the one-element
        // arrays, which act as out parameters. Example: y = 250 and cb - dc = 10 give about 250 +
        // 14 = 264, which is clamped to maxVal 255.
        r[0] = y + TypeHelper.toInt(1.402 * cb);
        if (r[0] < 0) {
            r[0] = 0;
        } else if (r[0] > maxVal) {
            r[0] = maxVal;
        }

        g[0] = y - TypeHelper.toInt((0.344 * cr + 0.714 * cb));
        if (g[0] < 0) {
            g[0] = 0;
        } else if (g[0] > maxVal) {
            g[0] = maxVal;
        }

        b[0] = y + TypeHelper.toInt(1.772 * cr);
        if (b[0] < 0) {
            b[0] = 0;
        } else if (b[0] > maxVal) {
            b[0] = maxVal;
        }
    }

    /**
     * convertType is the layout chosen by convertYccToRgb: 0 runs the 2×2 walker, 1 the row-pair
     * walker, and any other value the one-to-one pass. Output size comes from blocks[0] alone, so
     * the chroma planes must hold as many samples as the chosen walker reads.
     */
    private void convertBlocks(int convertType, MemoryManager m) {
        // blocks[0] contains Y values
        int bitsOfBlock = (int)this.blocks[0].getXSize();
        // Shift binds looser than subtraction, so this is 1 << (bits - 1). For 8-bit samples dc is
        // 128 and maxval below is 255, the mid value and ceiling used by ycbcrToRgbPixel.
        int dc = 1 << bitsOfBlock - 1;
        int maxval = (1 << bitsOfBlock) - 1;
        // The luma block's xStep and yStep serve as plane width and height. For example, 640 by
        // 480 gives count 307200, the length of each output buffer.
        int columns = (int)this.blocks[0].getXStep();
        int rows = (int)this.blocks[0].getYStep();
        int count = columns * rows;
        IntBufferView yBuffer = this.blocks[0].getData();
        IntBufferView crBuffer = this.blocks[1].getData();
        IntBufferView cbBuffer = this.blocks[2].getData();
        IntBufferView rBuffer = m.createIntBuffer(count);
        IntBufferView gBuffer = m.createIntBuffer(count);
        IntBufferView bBuffer = m.createIntBuffer(count);

        if (convertType == 0) {
            convertInterleaved(rows, columns, dc, maxval, yBuffer, crBuffer, cbBuffer, rBuffer, gBuffer, bBuffer);
        } else if (convertType == 1) {
            convertInterleavedRows(rows, columns, dc, maxval, yBuffer, crBuffer, cbBuffer, rBuffer, gBuffer, bBuffer);
        } else {
            convertSingleColumn(count, dc, maxval, yBuffer, crBuffer, cbBuffer, rBuffer, gBuffer, bBuffer);
        }

        // The old buffers must be disposed before setData replaces them. After the swap, getData
        // would return the new RGB buffers and this loop would free the result.
        for (int i = 0; i < 3; i++) {
            this.blocks[i].getData().dispose();
        }

        this.blocks[0].setData(rBuffer);
        this.blocks[1].setData(gBuffer);
        this.blocks[2].setData(bBuffer);

        // After types 0 and 1 the chroma blocks hold full-size planes, so they take the luma
        // block's steps and xPos/yPos factors. Type 2 leaves the chroma blocks' geometry as it
        // was.
        if (convertType != 2) {
            this.blocks[1].setXStep(columns & 4294967295L);
            this.blocks[1].setYStep(rows & 4294967295L);
            this.blocks[2].setXStep(columns & 4294967295L);
            this.blocks[2].setYStep(rows & 4294967295L);
            this.blocks[1].setXPos(this.blocks[0].getXPos());
            this.blocks[2].setXPos(this.blocks[0].getXPos());
            this.blocks[1].setYPos(this.blocks[0].getYPos());
            this.blocks[2].setYPos(this.blocks[0].getYPos());

        }
    }

    /**
     * Walks luma in 2×2 groups. bufPos is the group's top-left pixel and bufPos2 the shared chroma
     * sample, advanced once per group, so chroma is read as a packed plane of ceil(columns/2) ×
     * ceil(rows/2) samples.
     */
    private static void convertInterleaved(int rows, int columns, int dc, int maxval, IntBuffer yBuffer, IntBuffer crBuffer, IntBuffer cbBuffer, IntBuffer rBuffer, IntBuffer gBuffer, IntBuffer bBuffer) {
        int bufPos = 0;
        int bufPos2 = 0;

        int r = 0, g = 0, b = 0;
        for (int row = 0; row < rows; row = row + 2) {
            for (int col = 0; col < columns; col = col + 2) {
                int[] rRef = {r};
                int[] gRef = {g};
                int[] bRef = {b};
                ycbcrToRgbPixel(dc, maxval, yBuffer.get9(bufPos), crBuffer.get9(bufPos2), cbBuffer.get9(bufPos2), rRef, gRef, bRef);
                r = rRef[0];
                g = gRef[0];
                b = bRef[0];

                rBuffer.set(bufPos, r);
                gBuffer.set(bufPos, g);
                bBuffer.set(bufPos, b);

                // The pixel directly below is at bufPos + columns. It is skipped on the last row
                // of an odd-height plane, where no second row exists.
                if (row < rows - 1) {
                    int bufPos3 = bufPos + columns;
                    rRef[0] = r;
                    gRef[0] = g;
                    bRef[0] = b;
                    ycbcrToRgbPixel(dc, maxval, yBuffer.get9(bufPos3), crBuffer.get9(bufPos2), cbBuffer.get9(bufPos2), rRef, gRef, bRef);

                    r = rRef[0];
                    g = gRef[0];
                    b = bRef[0];

                    rBuffer.set(bufPos3, r);
                    gBuffer.set(bufPos3, g);
                    bBuffer.set(bufPos3, b);
                }

                // Moves to the group's right-hand column. On an odd-width last group this lands on
                // the start of the lower row, which is why the right-hand pixel is guarded below.
                bufPos++;

                if (col < columns - 1) {
                    rRef[0] = r;
                    gRef[0] = g;
                    bRef[0] = b;
                    ycbcrToRgbPixel(dc, maxval, yBuffer.get9(bufPos), crBuffer.get9(bufPos2), cbBuffer.get9(bufPos2), rRef, gRef, bRef);

                    r = rRef[0];
                    g = gRef[0];
                    b = bRef[0];

                    rBuffer.set(bufPos, r);
                    gBuffer.set(bufPos, g);
                    bBuffer.set(bufPos, b);

                    if (row < rows - 1) {
                        int bufPos3 = bufPos + columns;
                        rRef[0] = r;
                        gRef[0] = g;
                        bRef[0] = b;
                        ycbcrToRgbPixel(dc, maxval, yBuffer.get9(bufPos3), crBuffer.get9(bufPos2), cbBuffer.get9(bufPos2), rRef, gRef, bRef);

                        r = rRef[0];
                        g = gRef[0];
                        b = bRef[0];

                        rBuffer.set(bufPos3, r);
                        gBuffer.set(bufPos3, g);
                        bBuffer.set(bufPos3, b);
                    }

                    bufPos++;
                }

                bufPos2++;
            }

            // Every lower-row pixel was written along with the one above it, so that row is
            // skipped. Trace with columns 4 and rows 2: the groups write 0,4,1,5 then 2,6,3,7,
            // leaving bufPos at 4, and this step moves it to 8 for the next pair.
            bufPos += columns;
        }
    }

    /**
     * Each chroma sample feeds two adjacent pixels in the same row. The second pixel is skipped
     * on the last column when the width is odd.
     */
    private static void convertInterleavedRows(int rows, int columns, int dc, int maxval, IntBuffer yBuffer, IntBuffer crBuffer, IntBuffer cbBuffer, IntBuffer rBuffer, IntBuffer gBuffer, IntBuffer bBuffer) {
        int bufPos = 0;
        int bufPos2 = 0;

        int r = 0, g = 0, b = 0;
        // Unlike the 2×2 walker, bufPos and bufPos2 run on across row ends with no skip, so each
        // row uses ceil(columns/2) chroma samples. With 5 columns, a row reads chroma 0, 1 and 2,
        // and the third feeds only pixel 4.
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col = col + 2) {
                //rgb for first pixel
                int[] rRef = {r};
                int[] gRef = {g};
                int[] bRef = {b};
                ycbcrToRgbPixel(dc, maxval, yBuffer.get9(bufPos), crBuffer.get9(bufPos2), cbBuffer.get9(bufPos2), rRef, gRef, bRef);

                r = rRef[0];
                g = gRef[0];
                b = bRef[0];

                rBuffer.set(bufPos, r);
                gBuffer.set(bufPos, g);
                bBuffer.set(bufPos++, b);

                //rgb for second pixel
                if (col < columns - 1) {
                    rRef[0] = r;
                    gRef[0] = g;
                    bRef[0] = b;
                    ycbcrToRgbPixel(dc, maxval, yBuffer.get9(bufPos), crBuffer.get9(bufPos2), cbBuffer.get9(bufPos2), rRef, gRef, bRef);

                    r = rRef[0];
                    g = gRef[0];
                    b = bRef[0];

                    rBuffer.set(bufPos, r);
                    gBuffer.set(bufPos, g);
                    bBuffer.set(bufPos++, b);
                }

                bufPos2++;
            }
        }
    }

    /**
     * Pixel i uses luma i and chroma i, since bufPos and bufPos2 advance together; count must not
     * exceed the length of any of the three input planes.
     */
    private static void convertSingleColumn(int count, int dc, int maxval, IntBuffer yBuffer, IntBuffer crBuffer, IntBuffer cbBuffer, IntBuffer rBuffer, IntBuffer gBuffer, IntBuffer bBuffer) {
        int bufPos = 0;
        int bufPos2 = 0;

        int r = 0, g = 0, b = 0;
        for (int i = 0; i < count; i++) {
            int[] rRef = {r};
            int[] gRef = {g};
            int[] bRef = {b};
            ycbcrToRgbPixel(dc, maxval, yBuffer.get9(bufPos), crBuffer.get9(bufPos2), cbBuffer.get9(bufPos2), rRef, gRef, bRef);

            r = rRef[0];
            g = gRef[0];
            b = bRef[0];

            rBuffer.set(bufPos, r);
            gBuffer.set(bufPos, g);
            bBuffer.set(bufPos++, b);

            bufPos2++;
        }
    }
}
