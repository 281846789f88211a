/*
 * Resizes an image with a radius-3 Lanczos filter whose 7×7 weights are computed once from the
 * scale factors. process either receives the whole image in one call and samples it in place, or
 * receives tiles row by row. In the tiled case it copies rows into a seven-row ring held in an
 * array, or in a stream if allocating the array runs out of memory. resampleRow maps each pixel of
 * the region for an input row back through the inverse scale and samples the buffered
 * neighbourhood through a Kernel2. It then hands the results to the processor from getSourceImage.
 * In the tiled case, output lags input by three rows so that the rows below a pixel are available.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.processing.ImageProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

import java.awt.Color;

class LanczosResampler extends Resizer {
    private static final int radius = 3;
    /**
     * Holds the width argument, not the size argument. It is the image width in pixels and the row
     * stride of both rings.
     */
    private final int size;
    private final int height;
    /**
     * 7×7 weights indexed [x + 3][y + 3], shared by every Kernel2 this instance creates.
     */
    private final double[][] kernel;

    /**
     * Ring for the tiled path. It is created on the first tiled call, reused by later calls and
     * disposed in releaseManaged.
     */
    private Kernel2 filter;

    public LanczosResampler(int width, int height, int size, int texel, ImageProcessor processor) {
        super(width, height, size, texel, processor);
        this.size = width;
        this.height = height;

        kernel = buildKernel(getScaleX(), getScaleY());
    }

    @Override
    public void process(Rectangle2 bounds, int[] argb, Point2 start, Point2 end) {
        // A single call that covers the whole image at the origin needs no ring. The caller's
        // array is used in place, and rowOffset is set to the last row so that offsets count back
        // from the array's end.
        if (bounds.getWidth() == size && bounds.getHeight() == height && bounds.getLeft() == 0 & bounds.getTop() == 0) {
            ArrayKernel kernel = new ArrayKernel(size, height, this.kernel);
            kernel.setBuffer(argb);

            for (int y = 0; y < bounds.getHeight(); y++)
                resampleRow(kernel, y);
        } else {
            if (filter == null) {
                // Seven rows: the row being resampled plus three above and three below it. For a
                // size of 100 this is 700 pixels.
                int length = 7 * size;

                filter = new ArrayKernel(size, height, kernel);

                boolean bell = false;
                try {
                    filter.allocate(length);
                    bell = true;
                } catch (OutOfMemoryError e) {
                }

                // Fall back to stream-backed storage when the array cannot be allocated.
                if (!bell) {
                    filter = new StreamKernel(size, height, kernel);
                    filter.allocate(length);
                }
            }

            for (int y = 0; y < bounds.getHeight(); y++) {
                // Appends this tile's row. Several narrower tiles fill one image row in turn,
                // because the write position keeps advancing between calls.
                filter.writeRow(argb, y * bounds.getWidth(), bounds.getWidth(), bounds.getTop() + y);

                // True when the tile ends at the image's right edge (for example right 100 with
                // size 100), meaning the row is complete in the ring. Otherwise the row three
                // above is resampled, since its window needs the three rows below it.
                if (bounds.getRight() % size == 0) {
                    // On the image's last row, the three pending rows and the row itself are
                    // flushed. For height 10, the last row is 9, so rows 6, 7, 8 and 9 are
                    // resampled.
                    if (bounds.getBottom() == height && y == bounds.getHeight() - 1) {
                        for (int i = 0; i <= 3; i++)
                            resampleRow(filter, bounds.getTop() + y + i - 3);
                    } else
                        resampleRow(filter, bounds.getTop() + y - 3);
                }
            }
        }
    }

    @Override
    protected void releaseManaged() {
        // Only the tiled path keeps a Kernel2 in a field. The whole-image ArrayKernel wraps the
        // caller's array and is not stored.
        if (filter != null)
            filter.dispose();

        super.releaseManaged();
    }

    private static double[][] buildKernel(double scaleX, double scaleY) {
        // Each axis uses L(t) = 3·sin(πt)·sin(πt/3)/(π²t²) with t = scale × tap offset, and the
        // two axis weights are multiplied. Example: scale 0.5 and offset 1 give t = 0.5, so the
        // weight is 3·1·0.5/(9.8696·0.25) ≈ 0.608.
        double[][] kernel = new double[7][7];

        // 9.8696... is pi squared.
        for (int y = -3; y <= 3; y++) {
            double coordY = scaleY * y;
            double weightY = 3 * MathHelper.sin(coordY * Math.PI) * MathHelper.sin(coordY * Math.PI / 3) / (9.8696044010893586188344909998762 * coordY * coordY);

            // At 0 the formula is 0/0, giving NaN. Its limit there is 1. The window has radius 3, so
            // taps at |t| >= 3 get no weight.
            if (DoubleHelper.isNaN(weightY))
                weightY = 1;
            else if (Math.abs(coordY) >= 3)
                weightY = 0;

            for (int x = -3; x <= 3; x++) {
                double coordX = scaleX * x;
                double weightX = 3 * MathHelper.sin(coordX * Math.PI) * MathHelper.sin(coordX * Math.PI / 3) / (9.8696044010893586188344909998762 * coordX * coordX);

                if (DoubleHelper.isNaN(weightX))
                    weightX = 1;
                else if (Math.abs(coordX) >= 3)
                    weightX = 0;

                // Stored with x first, which matches the [j - x + 3][i - y + 3] lookups in both
                // kernels.
                kernel[x + 3][y + 3] = weightX * weightY;
            }
        }

        return kernel;
    }

    private void resampleRow(Kernel2 kernel, int row) {
        // Rows below 0 come from the three-row lag at the top of the image and are skipped; for
        // example, writing rows 0 to 2 requests rows -3 to -1.
        if (row >= 0) {
            Rectangle2 sourceBounds = getSourceRegion(new Rectangle2(0, row, size, 1)).copy();

            if (sourceBounds.getWidth() > 0 && sourceBounds.getHeight() > 0) {
                int sourceX = sourceBounds.getLeft();
                int sourceY = sourceBounds.getTop();
                // The pixel block may be smaller than the region. The loop fills it and sends it
                // one piece at a time, using the block's width as the row stride.
                PixelCursor block = ColorHelper2.allocatePixels(sourceBounds.copy());
                int length = block.getSize().getWidth();
                int passed = 0;
                int total = sourceBounds.getWidth() * sourceBounds.getHeight();
                int width = block.getSize().getWidth();
                int height = block.getSize().getHeight();
                int offsetX = 0;
                int offsetY = 0;
                double scaleX = getInverseScaleX();
                double scaleY = getInverseScaleY();
                ImageProcessor processor = getSourceImage();

                while (passed < total) {
                    int pastRight = sourceX + offsetX + width;

                    // Shrinks the piece so it does not extend past the region's right or bottom
                    // edge.
                    if (pastRight > sourceBounds.getRight())
                        width -= pastRight - sourceBounds.getRight();

                    int pastBottom = sourceY + offsetY + height;

                    if (pastBottom > sourceBounds.getBottom())
                        height -= pastBottom - sourceBounds.getBottom();

                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            // Each pixel centre is mapped through the inverse scale and truncated.
                            // For example, inverse scale 2 and x 3 give (int)(2 × 3.5) = 7.
                            Color color = kernel.sampleColor((int) (scaleX * (sourceX + offsetX + x + 0.5)), (int) (scaleY * (sourceY + offsetY + y + 0.5)));
                            block.getPixels()[x + y * length] = ColorHelper2.toArgb(color);
                        }
                    }

                    Rectangle2 bounds = new Rectangle2(sourceX + offsetX, sourceY + offsetY, width, height);
                    // The piece's bounds, top-left corner and bottom-right corner go to the
                    // processor before the block is refilled.
                    processor.process(bounds.copy(), block.getPixels(), bounds.getLocation().copy(), new Point2(bounds.getRight(), bounds.getBottom()));

                    passed += width * height;

                    // Pieces taller than one row step down. Single-row pieces step across; at the
                    // end of a row they move to the next row and restore the full block width that
                    // the right-edge clip may have reduced.
                    if (height > 1)
                        offsetY += height;
                    else {
                        offsetX += width;
                        if (offsetX >= sourceBounds.getWidth()) {
                            offsetX = 0;
                            offsetY += 1;
                            width = block.getSize().getWidth();
                        }
                    }
                }
            }
        }
    }

    /**
     * Supplies weighted 7×7 neighbourhood samples. The subclasses differ only in where they keep
     * pixels; both store them row by row with a stride of blockSize.
     */
    private abstract static class Kernel2 extends DisposableBase {
        protected final double[][] kernel;
        protected final int blockSize;
        protected final int height;

        protected Kernel2(int blockSize, int height, double[][] kernel) {
            this.kernel = kernel;
            this.blockSize = blockSize;
            this.height = height;
        }

        public abstract void allocate(int length);

        public abstract void writeRow(int[] argb, int index, int count, int row);

        public abstract Color sampleColor(int x, int y);
    }

    private static class ArrayKernel extends Kernel2 {
        private int[] buffer;
        private int writePos;
        private int rowOffset;

        public ArrayKernel(int blockSize, int height, double[][] kernel) {
            super(blockSize, height, kernel);
        }

        /**
         * Treats the array as a complete image: writePos points past the end and rowOffset is the
         * last row. For example, length 50 with blockSize 10 gives row 4, and offsets count back
         * from 50.
         */
        public void setBuffer(int[] buffer) {
            this.buffer = buffer;
            this.rowOffset = buffer.length / blockSize - 1;
            this.writePos = this.buffer.length;
        }

        @Override
        public void allocate(int length) {
            buffer = ArrayUtils.allocateInts(length);
        }

        @Override
        public void writeRow(int[] argb, int index, int count, int row) {
            // Wraps only when the previous write ended exactly at the array's end. With 7 ×
            // blockSize slots and whole rows written, this happens after every seventh row.
            if (writePos == buffer.length)
                writePos = 0;

            for (int i = 0; i < count; i++) {
                int value = argb[index++];
                buffer[writePos++] = value;
            }

            // Records the image row that the data just written belongs to. sampleColor measures
            // row distances from this row back from writePos.
            rowOffset = row;
        }

        @Override
        public Color sampleColor(int x, int y) {
            // The window is clipped to the image, so edge pixels use fewer taps; dividing by the
            // summed weight afterwards renormalizes them.
            int left = MathHelper.max(0, x - 3);
            int right = MathHelper.min(blockSize - 1, x + 3);
            int top = MathHelper.max(0, y - 3);
            int bottom = MathHelper.min(height - 1, y + 3);
            // After the decrement below, offset is the start of row bottom. Stepping past 0 wraps
            // by the length of the ring.
            int offset = writePos - (rowOffset - bottom) * blockSize;
            double a = 0;
            double r = 0;
            double g = 0;
            double b = 0;
            double weight = 0;

            for (int i = bottom; i >= top; i--) {
                offset -= blockSize;

                if (offset < 0)
                    offset += buffer.length;

                for (int j = left; j <= right; j++) {
                    double lanczos = kernel[j - x + 3][i - y + 3];
                    int color = buffer[j + offset];

                    byte pixelA = (byte) (color >> 24);
                    byte pixelR = (byte) ((color >> 16) & 0xFF);
                    byte pixelG = (byte) ((color >> 8) & 0xFF);
                    byte pixelB = (byte) (color & 0xFF);

                    a += lanczos * (pixelA & 0xFF);
                    r += lanczos * (pixelR & 0xFF);
                    g += lanczos * (pixelG & 0xFF);
                    b += lanczos * (pixelB & 0xFF);

                    weight += lanczos;
                }
            }

            // Rounds to the nearest integer. The kernel's negative lobes can push a channel
            // outside 0..255, which is why the clamps below are needed.
            int ai = (int) (a / weight + 0.5);
            int ri = (int) (r / weight + 0.5);
            int gi = (int) (g / weight + 0.5);
            int bi = (int) (b / weight + 0.5);

            if (ri < 0)
                ri = 0;

            if (gi < 0)
                gi = 0;

            if (bi < 0)
                bi = 0;

            if (ai < 0)
                ai = 0;

            if (ri > 255)
                ri = 255;

            if (gi > 255)
                gi = 255;

            if (bi > 255)
                bi = 255;

            if (ai > 255)
                ai = 255;

            return ColorHelper2.fromArgb(ai, ri, gi, bi);
        }
    }

    private static class StreamKernel extends Kernel2 {
        private OffsetStream stream;
        private int writePos;
        private int rowOffset;

        public StreamKernel(int blockSize, int height, double[][] kernel) {
            super(blockSize, height, kernel);
        }

        @Override
        public void allocate(int length) {
            // Each pixel takes four bytes, so the stream is length × 4 bytes long, while writePos
            // and offsets count pixels.
            stream = StreamFactory.create((long) (length * 4));
        }

        @Override
        public void writeRow(int[] argb, int index, int count, int row) {
            if (writePos * 4L == stream.getLength())
                writePos = 0;

            stream.seek(writePos * 4, 0);

            byte[] bytes = new byte[4];
            for (int i = 0; i < count; i++) {
                int values = argb[index++];

                // Stored as A, R, G, B bytes, the same order sampleColor reads back.
                bytes[0] = (byte) (values >> 24);
                bytes[1] = (byte) ((values >> 16) & 0xFF);
                bytes[2] = (byte) ((values >> 8) & 0xFF);
                bytes[3] = (byte) (values & 0xFF);

                stream.writeBytes(bytes);
                writePos++;
            }

            rowOffset = row;
        }

        @Override
        public Color sampleColor(int x, int y) {
            int left = MathHelper.max(0, x - 3);
            int right = MathHelper.min(blockSize - 1, x + 3);
            int top = MathHelper.max(0, y - 3);
            int bottom = MathHelper.min(height - 1, y + 3);
            long offset = writePos - (rowOffset - bottom) * blockSize;
            double a = 0;
            double r = 0;
            double g = 0;
            double b = 0;
            double weight = 0;

            for (int i = bottom; i >= top; i--) {
                offset -= blockSize;

                // Wraps by the ring's size in pixels, which is the byte length divided by 4.
                if (offset < 0)
                    offset += stream.getLength() / 4;

                // Seeks once per row, then reads right - left + 1 consecutive pixels.
                stream.seek((offset + left) * 4, 0);

                byte[] bytes = new byte[4];
                for (int j = left; j <= right; j++) {
                    double value = kernel[j - x + 3][i - y + 3];
                    stream.readInto(bytes);

                    byte pixelA = bytes[0];
                    byte pixelR = bytes[1];
                    byte pixelG = bytes[2];
                    byte pixelB = bytes[3];

                    a += value * (pixelA & 0xFF);
                    r += value * (pixelR & 0xFF);
                    g += value * (pixelG & 0xFF);
                    b += value * (pixelB & 0xFF);

                    weight += value;
                }
            }

            int ai = (int) (a / weight + 0.5);
            int ri = (int) (r / weight + 0.5);
            int gi = (int) (g / weight + 0.5);
            int bi = (int) (b / weight + 0.5);

            if (ri < 0)
                ri = 0;

            if (gi < 0)
                gi = 0;

            if (bi < 0)
                bi = 0;

            if (ai < 0)
                ai = 0;

            if (ri > 255)
                ri = 255;

            if (gi > 255)
                gi = 255;

            if (bi > 255)
                bi = 255;

            if (ai > 255)
                ai = 255;

            return ColorHelper2.fromArgb(ai, ri, gi, bi);
        }

        @Override
        protected void releaseManaged() {
            stream.dispose();
            super.releaseManaged();
        }
    }
}
