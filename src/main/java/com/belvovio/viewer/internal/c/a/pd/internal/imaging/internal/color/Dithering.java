/*
 * Resamples a raster through a 7×7 separable windowed-sinc kernel, one output row at a time, and
 * hands each finished row to the callback. processPixels either samples a whole-image pixel array
 * in place or streams incoming rows into a ring buffer seven rows tall. That ring buffer lives in
 * memory, or in a stream if allocating the array runs out of memory. Output row y is produced once
 * input row y+3 has arrived, so output lags input by KernelRadius rows and the last input row
 * flushes the remaining four. processRow maps each output pixel to a source coordinate through the
 * inherited ratios and asks the buffer for a kernel-weighted colour.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixel.PixelBufferCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;

import java.awt.Color;

class Dithering extends PixelProcessor {
    /**
     * Kernel half-width: each sample reads up to three pixels on each side, so the kernel and the
     * ring buffer both span 2*3+1 = 7.
     */
    private static final int KernelRadius = 3;
    private final int width;
    private final int height;
    /**
     * Weights indexed [dx + 3][dy + 3] for offsets -3..3; built once in the constructor and shared
     * with every buffer instance this object creates.
     */
    private final double[][] kernel;
    /**
     * Ring buffer for the row-streaming path, created on first use and kept across calls until
     * releaseResources disposes it.
     */
    private DitheringBase2 buffer;

    public Dithering(
            final int kernelX,
            final int kernelY,
            final int kernelWidth,
            final int kernelHeight,
            final PixelBufferCallback callback) {
        super(kernelX, kernelY, kernelWidth, kernelHeight, callback);
        // The first two constructor arguments serve as the image width and height for bounds,
        // buffer sizing and the full-image test.
        this.width = kernelX;
        this.height = kernelY;
        this.kernel = createKernel(this.getKernelScaleX(), this.getKernelScaleY());
    }

    @Override
    public void processPixels(final Rectangle2 rectangle, final int[] pixels, final Point2 kernelSize, final Point2 processingTileSize) {
        // Fast path: a rectangle covering the whole image at the origin already holds every row,
        // so its array is sampled in place instead of being copied into a ring buffer.
        if ((rectangle.getWidth() == this.width) &
                (rectangle.getHeight() == this.height) &
                (rectangle.getX() == 0) &
                (rectangle.getY() == 0)) {
            // This wrapper is local and never assigned to the buffer field, so releaseResources
            // does not touch it.
            ArrayBufferDithering bufferedImage = new ArrayBufferDithering(this.width, this.height, this.kernel);
            bufferedImage.setBuffer(pixels);

            for (int index = 0; index < rectangle.getHeight(); index++) {
                this.processRow(bufferedImage, index);
            }

            return;
        }

        if (this.buffer == null) {
            // Seven rows of pixels, the current row plus three above and three below; for example
            // width 100 gives 700 pixels.
            final int availableCount = this.width * (KernelRadius * 2 + 1);
            this.buffer = new ArrayBufferDithering(this.width, this.height, this.kernel);

            boolean success = false;
            // The array buffer is tried first; an OutOfMemoryError leaves success false and
            // switches to the stream-backed buffer with the same capacity.
            try {
                this.buffer.allocate(availableCount);
                success = true;
            } catch (OutOfMemoryError e) { /* Falls back to a stream buffer below */ }

            if (!success) {
                this.buffer = new StreamBufferDithering(this.width, this.height, this.kernel);
                this.buffer.allocate(availableCount);
            }
        }

        for (int index = 0; index < rectangle.getHeight(); index++) {
            // Rows are stored in arrival order and tagged with their absolute image row,
            // rectangle.getY() + index.
            this.buffer.writeRow(pixels, index * rectangle.getWidth(), rectangle.getWidth(),
                    rectangle.getY() + index);
            // Rows are resampled only when the rectangle's right edge is a multiple of the image
            // width. Output lags three rows behind input so the kernel's lower rows are present;
            // on the image's final row diff is 4, so the last four rows are flushed. For example
            // with height 10, writing row 5 processes row 2, and writing row 9 processes rows 6 to
            // 9.
            if ((rectangle.getRight() % this.width) == 0) {
                int diff = ((rectangle.getBottom() == this.height) && (index == (rectangle.getHeight() - 1))) ? KernelRadius + 1 : 1;

                for (int delta = 0; delta <= (diff - 1); delta++) {
                    // Negative targets produced while the first three rows arrive are ignored
                    // inside processRow.
                    this.processRow(this.buffer, rectangle.getY() + index + delta - KernelRadius);
                }
            }
        }
    }

    @Override
    protected void releaseResources() {
        // Only the ring buffer is disposed, and it exists only if a row-streaming call created it.
        if (this.buffer != null) {
            this.buffer.dispose();
        }

        super.releaseResources();
    }

    // Windowed sinc (Lanczos, radius 3) kernel; a zero argument yields NaN and is replaced by 1.
    private static double[][] createKernel(final double kernelScaleX, final double kernelScaleY) {
        final double[][] kernel = new double[KernelRadius * 2 + 1][KernelRadius * 2 + 1];
        for (int ky = -KernelRadius; ky <= KernelRadius; ky++) {
            // Offsets are scaled before evaluation. With scale 1 each non-zero integer offset
            // falls on a zero of sin(πx), giving weights near 0. With scale 0.5, offset 1 gives
            // 3*1*0.5/(π²*0.25) ≈ 0.61, so neighbours contribute.
            double kernelValY = (ky * kernelScaleY);
            double kernelY = (KernelRadius * MathHelper.sin(kernelValY * Math.PI) * MathHelper.sin((kernelValY * Math.PI) / KernelRadius)) /
                    (Math.PI * Math.PI * kernelValY * kernelValY);

            if (DoubleChecks.isNaN(kernelY)) {
                kernelY = 1.;
            }

            for (int kx = -KernelRadius; kx <= KernelRadius; kx++) {
                double kernelValX = (kx * kernelScaleX);
                double kernelX = (KernelRadius * MathHelper.sin(kernelValX * Math.PI) * MathHelper.sin((kernelValX * Math.PI) / KernelRadius)) /
                        (Math.PI * Math.PI * kernelValX * kernelValX);

                if (DoubleChecks.isNaN(kernelX)) {
                    kernelX = 1.;
                }

                // The 2-D weight is the horizontal factor times the vertical factor, with the x
                // offset as the first index to match the lookups in getColorAt.
                kernel[kx + KernelRadius][ky + KernelRadius] = kernelX * kernelY;
            }
        }

        return kernel;
    }

    /**
     * Resamples output row y from the given buffer and writes it through the callback; y comes
     * from the caller's lag arithmetic and may be negative.
     */
    private void processRow(final DitheringBase2 bufferedImage, final int y) {
        if (y < 0) {
            return;
        }

        // The single-row request is clipped by the inherited readRegion; an empty result produces
        // no output.
        final Rectangle2 rectangle = this.readRegion(new Rectangle2(0, y, this.width, 1));
        if ((rectangle.getWidth() <= 0) || (rectangle.getHeight() <= 0)) {
            return;
        }

        final int startX = rectangle.getX();
        final int startY = rectangle.getY();

        // Scratch pixels for the region; its width is the scan-line stride used when filling
        // tiles.
        final PixelBuffer pixelBuffer = ColorUtils.createPixelBuffer(rectangle.copy());
        final int pixelBufferScanLine = pixelBuffer.getBounds().getWidth();

        int y32 = 0;
        int x32 = 0;

        int processTileWidth = pixelBuffer.getBounds().getWidth();
        int processTileHeight = pixelBuffer.getBounds().getHeight();

        final int processWidth = rectangle.getWidth();
        final int processHeight = rectangle.getHeight();
        int complete = 0;
        final int all = processWidth * processHeight;
        // The inherited ratios map output coordinates to source coordinates, and the +0.5 samples
        // at pixel centres; for example ratio 2 and output x 3 read source x (int)(2*3.5) = 7.
        final double ratioX = this.getRatioX();
        final double ratioY = this.getRatioY();
        final PixelBufferCallback callback = this.getCallback();

        // Walks the region in tiles until every pixel is counted in complete; a tile is trimmed
        // where it would run past the region's right or bottom edge.
        while (complete < all) {
            int x = startX + x32 + processTileWidth;
            if (x > rectangle.getRight()) {
                processTileWidth -= (x - rectangle.getRight());
            }

            int x2 = startY + y32 + processTileHeight;
            if (x2 > rectangle.getBottom()) {
                processTileHeight -= (x2 - rectangle.getBottom());
            }

            for (int n = 0; n < processTileHeight; n++) {
                for (int m = 0; m < processTileWidth; m++) {
                    // getColorAt clips the 7×7 window to the image bounds around this source
                    // point.
                    Color color = bufferedImage.getColorAt((int) (ratioX * (m + startX + x32 + 0.5)),
                            (int) (ratioY * (n + startY + y32 + 0.5)));

                    pixelBuffer.getPixels()[m + n * pixelBufferScanLine] = ColorUtils.toArgb(color);
                }
            }

            final Rectangle2 target = new Rectangle2(startX + x32, startY + y32, processTileWidth, processTileHeight);
            // Each tile goes to the callback as soon as it is filled; the last argument is the
            // tile's bottom-right corner.
            callback.writeRegion(target.copy(), pixelBuffer.getPixels(), target.getSize().duplicate(),
                    new Point2(target.getRight(), target.getBottom()));

            int processed = processTileWidth * processTileHeight;
            complete += processed;

            // Tiles taller than one row advance downward; single-row tiles advance rightward and,
            // once past the region width, wrap to the next row with the full tile width restored.
            if (processTileHeight > 1) {
                y32 += processTileHeight;
            } else {
                x32 += processTileWidth;
                if (x32 >= rectangle.getWidth()) {
                    x32 = 0;
                    y32++;
                    processTileWidth = pixelBuffer.getBounds().getWidth();
                }
            }
        }
    }

    /**
     * Row store shared by both buffering strategies: rows are pushed with writeRow and sampled
     * with getColorAt, while width and height are the full image size that bounds the sampling
     * window.
     */
    private abstract static class DitheringBase2 extends DisposableObject2 {
        protected final double[][] kernel;
        protected final int width;
        protected final int height;

        protected DitheringBase2(
                final int kernelX,
                final int kernelY,
                final double[][] kernel) {
            this.kernel = kernel;
            this.width = kernelX;
            this.height = kernelY;
        }

        /**
         * Reserves room for maxBufferCapacity pixels.
         */
        public abstract void allocate(final int maxBufferCapacity);

        /**
         * Appends length pixels starting at pixelIndex and records row as the newest image row;
         * getColorAt locates older rows relative to it.
         */
        public abstract void writeRow(final int[] pixels, final int pixelIndex, final int length, final int row);

        /**
         * Returns the kernel-weighted colour centred on (x, y); every row in the window must still
         * be held in the buffer.
         */
        public abstract Color getColorAt(final int x, final int y);
    }

    private static class ArrayBufferDithering extends DitheringBase2 {
        /**
         * Circular row store: writePosition is the index just past the newest row, which is image
         * row rowIndex.
         */
        private int[] buffer;
        private int writePosition;
        private int rowIndex;

        public ArrayBufferDithering(
                final int kernelX,
                final int kernelY,
                final double[][] kernel) {
            super(kernelX, kernelY, kernel);
        }

        /**
         * Treats the caller's array as a buffer already holding every row, newest last. For
         * example width 4 and 12 pixels give rowIndex 2 and writePosition 12, so getColorAt finds
         * row 1 at index 4 without wrapping. The array is kept by reference, not copied.
         */
        public void setBuffer(final int[] value) {
            this.buffer = value;
            this.rowIndex = (this.buffer.length / this.width) - 1;
            this.writePosition = this.buffer.length;
        }

        @Override
        public void allocate(final int maxBufferCapacity) {
            this.buffer = ArrayAllocator.allocate(maxBufferCapacity);
        }

        @Override
        public void writeRow(final int[] pixels, int pixelIndex, final int length, final int row) {
            // Wrapping is checked only before a row starts, so the capacity must be a whole number
            // of rows, as the seven-row allocation is when each row is width long.
            if (this.writePosition == this.buffer.length) {
                this.writePosition = 0;
            }

            for (int index = 0; index < length; ) {
                final int pixel = pixels[pixelIndex++];

                this.buffer[this.writePosition++] = pixel;

                index++;
            }

            this.rowIndex = row;
        }

        @Override
        public Color getColorAt(final int x, final int y) {
            int minX = MathHelper.max(0, x - KernelRadius);
            int maxX = MathHelper.min(this.width - 1, x + KernelRadius);
            int minY = MathHelper.max(0, y - KernelRadius);
            int maxY = MathHelper.min(this.height - 1, y + KernelRadius);

            // Converts the newest-row position to the position just past row maxY; each loop step
            // then steps back one row. Example: width 4, capacity 28, writePosition 8 and rowIndex
            // 10 put row 10 at 4..7. For maxY 9 the start is 4, row 9 is found at 0..3, and row 8
            // wraps to 24..27.
            int writePosition = this.writePosition - ((this.rowIndex - maxY) * this.width);

            double finalA = 0;
            double finalR = 0;
            double finalG = 0;
            double finalB = 0;
            double divisor = 0;

            for (int currentY = maxY; currentY >= minY; currentY--) {
                writePosition -= this.width;
                if (writePosition < 0) {
                    writePosition = this.buffer.length - this.width;
                }

                for (int currentX = minX; currentX <= maxX; currentX++) {
                    // The kernel index is the offset from the centre plus 3, so a clipped window
                    // uses only the matching part of the kernel.
                    double kernel = this.kernel[currentX - x + KernelRadius][currentY - y + KernelRadius];

                    int elem = this.buffer[currentX + writePosition];
                    // Unpacks ARGB from the int; & 255 below turns each signed byte back into
                    // 0..255.
                    byte a = (byte) (elem >> 24);
                    byte r = (byte) ((elem >> 16) & 255);
                    byte g = (byte) ((elem >> 8) & 255);
                    byte b = (byte) (elem & 255);

                    finalA += (kernel) * (a & 255);
                    finalR += (kernel) * (r & 255);
                    finalG += (kernel) * (g & 255);
                    finalB += (kernel) * (b & 255);
                    // Summing only the weights actually used renormalises the result, so a window
                    // clipped at an image edge is not darkened.
                    divisor += kernel;
                }
            }

            // Adds 0.5 before truncating to round; negative kernel lobes can push results outside
            // 0..255, which the clamps below correct.
            int red = (int) ((finalR / divisor) + 0.5);
            int green = (int) ((finalG / divisor) + 0.5);
            int blue = (int) ((finalB / divisor) + 0.5);
            int alpha = (int) ((finalA / divisor) + 0.5);

            if (red < 0) red = 0;
            if (green < 0) green = 0;
            if (blue < 0) blue = 0;
            if (alpha < 0) alpha = 0;

            if (red > 255) red = 255;
            if (green > 255) green = 255;
            if (blue > 255) blue = 255;
            if (alpha > 255) alpha = 255;

            return ColorUtils.fromArgb(alpha, red, green, blue);
        }
    }

    /**
     * Same ring-buffer layout as the array version, but each pixel takes four bytes in a stream in
     * A, R, G, B order; position counts pixels, not bytes.
     */
    private static class StreamBufferDithering extends DitheringBase2 {
        private BinaryStream stream;
        private int position;
        private int rowIndex;

        public StreamBufferDithering(
                final int kernelX,
                final int kernelY,
                final double[][] kernel) {
            super(kernelX, kernelY, kernel);
        }

        @Override
        public void allocate(final int maxBufferCapacity) {
            // Capacity arrives in pixels and is converted to bytes, four per pixel.
            this.stream = StreamCache.create((long) (maxBufferCapacity * 4));
        }

        @Override
        public void writeRow(final int[] pixels, int pixelIndex, final int length, final int row) {
            // Wraps to the start once the whole stream has been filled, checked only before a row
            // as in the array version.
            if (this.position * 4L == this.stream.getLength()) {
                this.position = 0;
            }

            this.stream.seek(position * 4, 0);
            final byte[] array = new byte[4];
            for (int index = 0; index < length; ) {
                final int pixel = pixels[pixelIndex++];
                array[0] = (byte) (pixel >> 24);
                array[1] = (byte) ((pixel >> 16) & 255);
                array[2] = (byte) ((pixel >> 8) & 255);
                array[3] = (byte) (pixel & 255);

                this.stream.write(array);
                this.position++;
                index++;
            }

            this.rowIndex = row;
        }

        @Override
        public Color getColorAt(final int x, final int y) {
            int minX = MathHelper.max(0, x - KernelRadius);
            int maxX = MathHelper.min(this.width - 1, x + KernelRadius);
            int minY = MathHelper.max(0, y - KernelRadius);
            int maxY = MathHelper.min(this.height - 1, y + KernelRadius);

            // Same row arithmetic as the array buffer in pixel units; the wrap target below is the
            // last row slot of the stream.
            long writePosition = this.position - ((this.rowIndex - maxY) * this.width);

            double finalA = 0;
            double finalR = 0;
            double finalG = 0;
            double finalB = 0;
            double divisor = 0;

            for (int currentY = maxY; currentY >= minY; currentY--) {
                writePosition -= this.width;
                if (writePosition < 0) {
                    writePosition = this.stream.getLength() / 4 - this.width;
                }

                // Seeks once per row to the window's left edge, then reads that row's pixels
                // sequentially.
                this.stream.seek((writePosition + minX) * 4l, 0);
                byte[] array = new byte[4];
                for (int currentX = minX; currentX <= maxX; currentX++) {
                    double kernel = this.kernel[currentX - x + KernelRadius][currentY - y + KernelRadius];

                    this.stream.read(array);
                    byte a = array[0];
                    byte r = array[1];
                    byte g = array[2];
                    byte b = array[3];

                    finalA += (kernel) * (a & 255);
                    finalR += (kernel) * (r & 255);
                    finalG += (kernel) * (g & 255);
                    finalB += (kernel) * (b & 255);
                    divisor += kernel;
                }
            }

            int red = (int) ((finalR / divisor) + 0.5);
            int green = (int) ((finalG / divisor) + 0.5);
            int blue = (int) ((finalB / divisor) + 0.5);
            int alpha = (int) ((finalA / divisor) + 0.5);

            if (red < 0) red = 0;
            if (green < 0) green = 0;
            if (blue < 0) blue = 0;
            if (alpha < 0) alpha = 0;

            if (red > 255) red = 255;
            if (green > 255) green = 255;
            if (blue > 255) blue = 255;
            if (alpha > 255) alpha = 255;

            return ColorUtils.fromArgb(alpha, red, green, blue);
        }

        /**
         * Disposes the stream created by allocate before the base class releases its own
         * resources.
         */
        @Override
        protected void releaseResources() {
            this.stream.dispose();
            super.releaseResources();
        }
    }
}
