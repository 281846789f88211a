/*
 * Resamples a raster with a 7×7 Lanczos kernel of radius 3, built once from the scale factors, and
 * writes the result to a sink. resample receives either one whole-image array or strips of rows;
 * strips go into a seven-row ring held by a sampler that is created lazily and reused across
 * calls, so rows must arrive top to bottom. Once a row's three lower neighbours are stored,
 * filterRow maps it through scaleRect, samples each output pixel from the ring and sends filled
 * tiles to the sink. The ring lives in an int array, or in a scratch stream when that array cannot
 * be allocated.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.shared.imaging.internal.graphics.GraphicsState;
import com.belvovio.viewer.internal.c.a.i.internal.util.ArrayUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

import java.awt.Color;

class LanczosResampler extends ResizeMapping {

    /**
     * Lanczos parameter a. Taps span offsets -3..3, so the kernel is 7×7 and the ring holds 7
     * rows.
     */
    private static final int KERNEL_RADIUS = 3;

    /**
     * Width and height that incoming rectangles are checked against. width is also the row length
     * used by the samplers.
     */
    private final int width;
    private final int height;

    /**
     * Indexed [x offset + 3][y offset + 3] and shared by reference with every sampler.
     */
    private final double[][] kernel;
    /**
     * Created on the first strip call and then kept, so the ring's contents carry over between
     * resample calls. It is disposed in releaseManaged.
     */
    private SamplerBase sampler;

    public LanczosResampler(int width, int height, int sourceWidth, int sourceHeight, GraphicsState target) {
        super(width, height, sourceWidth, sourceHeight, target);

        this.width = width;
        this.height = height;

        this.kernel = buildKernel(getScaleX(), getScaleY());
    }

    @Override
    public void resample(Rectangle2 viewRect, int[] pixels, Point2 topLeft, Point2 bottomRight) {
        // A rectangle covering the whole image at the origin means pixels already holds every row.
        // The array is read in place without copying, and each row is filtered directly, with no
        // lag.
        if (viewRect.getWidth() == this.width && viewRect.getHeight() == this.height &&
                viewRect.getLeft() == 0 & viewRect.getTop() == 0) {
            ArraySampler sampler = new ArraySampler(this.width, this.height, this.kernel);
            sampler.setBuffer(pixels);
            for (int i = 0; i < viewRect.getHeight(); i++) {
                filterRow(sampler, i);
            }
            return;
        }

        if (this.sampler == null) {
            // Seven rows of width pixels, because row y needs rows y-3..y+3. Example: width 1000
            // gives 7000 ints.
            int bufferSize = (2 * KERNEL_RADIUS + 1) * this.width;
            this.sampler = new ArraySampler(this.width, this.height, this.kernel);
            boolean bufferAllocated = false;
            // An OutOfMemoryError from the array allocation is swallowed, and the stream-backed
            // sampler, which stores the same rows at 4 bytes per pixel, is used instead.
            try {
                this.sampler.allocate(bufferSize);
                bufferAllocated = true;
            } catch (OutOfMemoryError e) {
            }
            if (!bufferAllocated) {
                this.sampler = new StreamSampler(this.width, this.height, this.kernel);
                this.sampler.allocate(bufferSize);
            }
        }

        for (int i = 0; i < viewRect.getHeight(); i++) {
            this.sampler.pushRow(pixels, i * viewRect.getWidth(), viewRect.getWidth(), viewRect.getTop() + i);
            // Rows are filtered only when the strip reaches a right edge that is a multiple of
            // width. Filtering lags by KERNEL_RADIUS rows so the three rows below are already in
            // the ring. The first three pushes give negative indices, which filterRow ignores.
            if (viewRect.getRight() % this.width == 0) {
                // On the image's last row nothing more will be pushed, so the remaining rows are
                // flushed. Example: with height 10 and last row 9, rows 6–9 are filtered here, and
                // rows 0–5 were filtered after pushes 3–8.
                boolean sd = viewRect.getBottom() == this.height && i == viewRect.getHeight() - 1;
                if (sd) {
                    for (int ii = 0; ii <= KERNEL_RADIUS; ii++) {
                        filterRow(this.sampler, viewRect.getTop() + i + ii - KERNEL_RADIUS);
                    }
                } else {
                    filterRow(this.sampler, viewRect.getTop() + i - KERNEL_RADIUS);
                }
            }
        }
    }

    @Override
    protected void releaseManaged() {
        // The sampler exists only if a strip call created it.
        if (this.sampler != null) {
            this.sampler.dispose();
        }
        super.releaseManaged();
    }

    /**
     * Each weight is the product of the 1-D Lanczos formula evaluated at the tap offset times the
     * scale, in x and in y. At offset 0 the formula is 0/0, giving NaN, which is replaced by its
     * limit 1. Example: scale 0.5, offset 1 gives 3·sin(π/2)·sin(π/6)/(π²·0.25) = 1.5/2.467 ≈
     * 0.608.
     */
    private static double[][] buildKernel(double scaleX, double scaleY) {
        double[][] kernel = new double[KERNEL_RADIUS * 2 + 1][KERNEL_RADIUS * 2 + 1];
        for (int i = -KERNEL_RADIUS; i <= KERNEL_RADIUS; i++) {
            double sy = i * scaleY;
            double yWeight = KERNEL_RADIUS * MathHelper.Sin(Math.PI * sy) * MathHelper.Sin(Math.PI * sy / KERNEL_RADIUS) / (Math.PI * Math.PI * sy * sy);
            if (DoubleUtil.isNaN(yWeight)) {
                yWeight = 1;
            } else if (Math.abs(sy) >= KERNEL_RADIUS) {
                // Outside the window, |x| >= a, the weight is 0.
                yWeight = 0;
            }
            for (int j = -KERNEL_RADIUS; j <= KERNEL_RADIUS; j++) {
                double sx = j * scaleX;
                double xWeight = KERNEL_RADIUS * MathHelper.Sin(Math.PI * sx) * MathHelper.Sin(Math.PI * sx / KERNEL_RADIUS) / (Math.PI * Math.PI * sx * sx);
                if (DoubleUtil.isNaN(xWeight)) {
                    xWeight = 1;
                } else if (Math.abs(sx) >= KERNEL_RADIUS) {
                    xWeight = 0;
                }
                // Stored x first, matching the lookup kernel[i - x + 3][j - y + 3] in the
                // samplers.
                kernel[j + KERNEL_RADIUS][i + KERNEL_RADIUS] = xWeight * yWeight;
            }
        }
        return kernel;

    }

    /**
     * Renders the destination pixels for one source row. The row's rectangle goes through
     * scaleRect, and the resulting area is filled tile by tile in a raster buffer and forwarded to
     * the sink. Negative indices from the lagged calls in resample and empty scaled areas are
     * skipped.
     */
    private void filterRow(SamplerBase sampler, int yIndex) {
        if (yIndex < 0) {
            return;
        }

        Rectangle2 orig = new Rectangle2(0, yIndex, this.width, 1);
        Rectangle2 scaled = scaleRect(orig);
        if (scaled.getWidth() <= 0 || scaled.getHeight() <= 0) {
            return;
        }

        int x = scaled.getLeft();
        int y = scaled.getTop();

        RasterBuffer buffer = RasterUtil.allocateRaster(scaled.copy());
        int stride = buffer.getBounds().getWidth();
        int total = scaled.getWidth() * scaled.getHeight();
        int current = 0;
        int bWidth = buffer.getBounds().getWidth();
        int bHeight = buffer.getBounds().getHeight();
        int bX = 0;
        int bY = 0;
        double scaleX = getInvScaleX();
        double scaleY = getInvScaleY();

        GraphicsState target = getSink();

        // Loops until every pixel of the scaled area has been sent. Each tile is clipped to the
        // scaled right and bottom edges.
        while (current < total) {
            int rights = x + bX + bWidth;
            if (rights > scaled.getRight()) {
                bWidth -= rights - scaled.getRight();
            }

            int bottoms = y + bY + bHeight;
            if (bottoms > scaled.getBottom()) {
                bHeight -= bottoms - scaled.getBottom();
            }

            for (int i = 0; i < bHeight; i++) {
                for (int j = 0; j < bWidth; j++) {
                    // Each output pixel centre is mapped back with the inverse scale and
                    // truncated. Example: with inverse scale 2, output column 3 gives (3 + 0.5)·2
                    // = 7, so source column 7 is sampled.
                    int xx = (int) (scaleX * (j + x + bX + 0.5));
                    int yy = (int) (scaleY * (i + y + bY + 0.5));
                    Color color = sampler.sampleAt(xx, yy);
                    buffer.getPixels()[j + i * stride] = RasterUtil.toArgb(color);
                }
            }

            Rectangle2 bufferRect = new Rectangle2(x + bX, y + bY, bWidth, bHeight);
            // Each filled tile goes to the sink with its destination rectangle and its top-left
            // and bottom-right corners.
            target.resample(bufferRect.copy(), buffer.getPixels(), bufferRect.getLocation().copy(), new Point2(bufferRect.getRight(), bufferRect.getBottom()));
            current += bWidth * bHeight;

            // Tiles taller than one row advance downward. Single-row tiles advance rightward and
            // wrap to the next line at the scaled width, restoring the buffer width that was
            // clipped on the previous tile.
            if (bHeight > 1) {
                bY += bHeight;
            } else {
                bX += bWidth;
                if (bX >= scaled.getWidth()) {
                    bX = 0;
                    bY++;
                    bWidth = buffer.getBounds().getWidth();
                }
            }
        }
    }

    /**
     * Sampler backed by an int array. The array is either a seven-row ring filled by pushRow or,
     * after setBuffer, the caller's whole-image array read in place.
     */
    private static class ArraySampler extends SamplerBase {

        private int[] buffer;
        private int writeIndex;
        private int rowIndex;

        public ArraySampler(int width, int height, double[][] kernel) {
            super(width, height, kernel);
        }

        /**
         * Marks the array as fully written: its last row is the newest, and writeIndex at the end
         * lets sampleAt count rows back from it.
         */
        public void setBuffer(int[] buffer) {
            this.buffer = buffer;
            this.rowIndex = buffer.length / this.width - 1;
            this.writeIndex = this.buffer.length;
        }

        @Override
        public void allocate(int bufferSize) {
            this.buffer = ArrayUtils.createIntArray(bufferSize);
        }

        @Override
        public void pushRow(int[] buffer, int rowStart, int length, int rowIndex) {
            // Wraps to the start once the ring is full, so the oldest row is overwritten. Rows are
            // always whole, which keeps writes row-aligned.
            if (this.writeIndex == this.buffer.length) {
                this.writeIndex = 0;
            }
            for (int i = 0; i < length; i++) {
                int argb = buffer[rowStart++];
                this.buffer[this.writeIndex++] = argb;
            }
            this.rowIndex = rowIndex;
        }

        @Override
        public Color sampleAt(int x, int y) {
            int ileft = MathHelper.Max(0, x - KERNEL_RADIUS);
            int iright = MathHelper.Min(this.width - 1, x + KERNEL_RADIUS);
            int itop = MathHelper.Max(0, y - KERNEL_RADIUS);
            int ibottom = MathHelper.Min(this.height - 1, y + KERNEL_RADIUS);
            // pos starts at the end of row ibottom, counted back from the newest row ending at
            // writeIndex. Each step up subtracts one row, wrapping to the ring's last slot when
            // pos goes negative.
            int pos = this.writeIndex - (this.rowIndex - ibottom) * this.width;
            double alphaF = 0;
            double redF = 0;
            double greenF = 0;
            double blueF = 0;
            double normal = 0;
            for (int j = ibottom; j >= itop; j--) {
                pos -= this.width;
                if (pos < 0) {
                    pos = this.buffer.length - this.width;
                }
                for (int i = ileft; i <= iright; i++) {
                    // The window is clamped to the image, and the kernel index maps offsets -3..3
                    // to 0..6.
                    double weight = this.kernel[i - x + KERNEL_RADIUS][j - y + KERNEL_RADIUS];
                    int argb = this.buffer[i + pos];
                    byte a = (byte) (argb >> 24);
                    byte r = (byte) (argb >> 16 & 0xFF);
                    byte g = (byte) (argb >> 8 & 0xFF);
                    byte b = (byte) (argb & 0xFF);
                    alphaF += weight * (a & 0xFF);
                    redF += weight * (r & 0xFF);
                    greenF += weight * (g & 0xFF);
                    blueF += weight * (b & 0xFF);
                    // Weights are summed so that dividing by normal renormalises the result after
                    // edge clamping drops taps.
                    normal += weight;
                }
            }
            // Results are rounded to the nearest integer. Negative Lanczos lobes can push them
            // outside 0..255, hence the clamping. Example: -2.4 becomes (int)(-1.9) = -1, which is
            // clamped to 0.
            int red = (int) (redF / normal + 0.5);
            int green = (int) (greenF / normal + 0.5);
            int blue = (int) (blueF / normal + 0.5);
            int alpha = (int) (alphaF / normal + 0.5);
            if (red < 0) {
                red = 0;
            }
            if (green < 0) {
                green = 0;
            }
            if (blue < 0) {
                blue = 0;
            }
            if (alpha < 0) {
                alpha = 0;
            }
            if (red > 255) {
                red = 255;
            }
            if (green > 255) {
                green = 255;
            }
            if (blue > 255) {
                blue = 255;
            }
            if (alpha > 255) {
                alpha = 255;
            }
            return RasterUtil.colorFromArgb(alpha, red, green, blue);
        }
    }

    /**
     * Uses the same ring logic as ArraySampler, but each pixel is stored as four bytes A, R, G, B
     * in a scratch stream. writeIndex counts pixels, so byte offsets are index·4.
     */
    private static class StreamSampler extends SamplerBase {

        private SubStream buffer;
        private int writeIndex;
        private int rowIndex;

        public StreamSampler(int width, int height, double[][] kernel) {
            super(width, height, kernel);
        }

        @Override
        public void allocate(int bufferSize) {
            // bufferSize is in pixels, at 4 bytes each.
            this.buffer = ScratchStreams.allocate((long) (bufferSize * 4));
        }

        @Override
        public void pushRow(int[] buffer, int rowStart, int length, int rowIndex) {
            // The ring wraps when the write position reaches the stream's length.
            if ((long) this.writeIndex * 4 == this.buffer.getLength()) {
                this.writeIndex = 0;
            }
            this.buffer.seek(this.writeIndex * 4, 0);
            byte[] b = new byte[4];
            for (int i = 0; i < length; i++) {
                int argb = buffer[rowStart++];
                b[0] = (byte) (argb >> 24);
                b[1] = (byte) (argb >> 16 & 0xFF);
                b[2] = (byte) (argb >> 8 & 0xFF);
                b[3] = (byte) (argb & 0xFF);
                this.buffer.writeBytes(b);
                this.writeIndex++;
            }
            this.rowIndex = rowIndex;
        }

        @Override
        public Color sampleAt(int x, int y) {
            int ileft = MathHelper.Max(0, x - KERNEL_RADIUS);
            int iright = MathHelper.Min(this.width - 1, x + KERNEL_RADIUS);
            int itop = MathHelper.Max(0, y - KERNEL_RADIUS);
            int ibottom = MathHelper.Min(this.height - 1, y + KERNEL_RADIUS);

            long pos = this.writeIndex - (this.rowIndex - ibottom) * this.width;
            double alphaF = 0;
            double redF = 0;
            double greenF = 0;
            double blueF = 0;
            double normal = 0;


            for (int j = ibottom; j >= itop; j--) {
                pos -= this.width;
                if (pos < 0) {
                    pos = this.buffer.getLength() / 4 - this.width;
                }
                // One seek per kernel row, then the clamped span ileft..iright is read
                // sequentially.
                this.buffer.seek((pos + ileft) * 4, 0);
                byte[] b = new byte[4];
                for (int i = ileft; i <= iright; i++) {
                    double weight = this.kernel[i - x + KERNEL_RADIUS][j - y + KERNEL_RADIUS];
                    this.buffer.readInto(b);
                    byte a = b[0];
                    byte r = b[1];
                    byte g = b[2];
                    byte m = b[3];
                    alphaF += weight * (a & 0xFF);
                    redF += weight * (r & 0xFF);
                    greenF += weight * (g & 0xFF);
                    blueF += weight * (m & 0xFF);
                    normal += weight;
                }
            }
            int red = (int) (redF / normal + 0.5);
            int green = (int) (greenF / normal + 0.5);
            int blue = (int) (blueF / normal + 0.5);
            int alpha = (int) (alphaF / normal + 0.5);
            if (red < 0) {
                red = 0;
            }
            if (green < 0) {
                green = 0;
            }
            if (blue < 0) {
                blue = 0;
            }
            if (alpha < 0) {
                alpha = 0;
            }
            if (red > 255) {
                red = 255;
            }
            if (green > 255) {
                green = 255;
            }
            if (blue > 255) {
                blue = 255;
            }
            if (alpha > 255) {
                alpha = 255;
            }
            return RasterUtil.colorFromArgb(alpha, red, green, blue);
        }

        @Override
        protected void releaseManaged() {
            // Releases the scratch stream that holds the ring.
            buffer.dispose();
            super.releaseManaged();
        }
    }

    /**
     * Contract shared by the samplers. allocate reserves the ring before pushRow is used; pushRow
     * appends one row and records its image row index; sampleAt returns the kernel-weighted colour
     * around (x, y) from the rows currently held.
     */
    private static abstract class SamplerBase extends DisposableObject2 {

        protected final int width;
        protected final int height;
        protected final double[][] kernel;

        protected SamplerBase(int width, int height, double[][] kernel) {
            this.kernel = kernel;
            this.width = width;
            this.height = height;
        }

        public abstract void pushRow(int[] buffer, int rowStart, int length, int rowIndex);

        public abstract Color sampleAt(int x, int y);

        public abstract void allocate(int bufferSize);
    }
}
