/*
 * Resizes with a 7 by 7 Lanczos window. Every target pixel is mapped back to the source pixel
 * under its centre and computed as a normalised, weighted sum of the source pixels within 3 rows
 * and columns of it. When writePixels receives the whole image at once, the array is read in
 * place. Otherwise incoming rows pass through a ring of seven source rows, kept in memory or in a
 * stream, and each source row is filtered once the three rows below it have arrived. filterRow
 * finds the target pixels one source row produces and sends them to the sink in chunks.
 */
package com.belvovio.viewer.internal.raster.resample;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.imaging.core.drawing.Stream2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.IndexedValue;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.holders.ValueHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.IndexedCache;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class LanczosResizer extends AbstractResizer implements ValueHolder {
    /**
     * Source dimensions, used as the image size for the kernel buffers and in the whole-image
     * test.
     */
    private final int sourceWidth2;
    private final int sourceHeight2;
    /**
     * Weight table indexed [column offset + 3][row offset + 3], shared by both buffer kinds.
     */
    private final double[][] weights;
    /**
     * Ring for row-by-row input; null until the first partial write and again after release.
     */
    private KernelBuffer buffer;

    public LanczosResizer(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, PixelSink sink, MemoryManager output) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, sink, output);
        sourceWidth2 = sourceWidth;
        sourceHeight2 = sourceHeight;
        weights = lanczosWeights(getScaleX(), getScaleY());
    }

    /**
     * Returns the ring's write position and last row, or null when no ring exists yet. The
     * buffered pixels are not captured, so restoring only rewinds this bookkeeping.
     */
    @Override
    public final Object getValue() {
        Snapshot snapshot = null;
        if (buffer != null) {
            snapshot = new Snapshot();
            buffer.saveState(snapshot);
        }
        return snapshot;
    }

    /**
     * Ignored when no ring exists or the value is not a Snapshot, such as the null that getValue
     * returns before any partial write.
     */
    @Override
    public final void setValue(Object value) {
        if (buffer != null) {
            if (TypeHelper.isInstance(value, Snapshot.class)) {
                buffer.restoreState((Snapshot) value);
            }
        }
    }

    @Override
    public void writePixels(Rectangle2 rect, int[] pixels, Point2 topLeft, Point2 bottomRight) {
        int height = rect.getHeight();
        int width = rect.getWidth();
        int top = rect.getTop();
        // Full-image case: every row is present, so the array is wrapped without copying and all
        // rows are filtered at once. The wrapper is closed in finally.
        if ((width == sourceWidth2 && height == sourceHeight2) && rect.getLeft() == 0 && top == 0) {
            MemoryBuffer memory = new MemoryBuffer(sourceWidth2, sourceHeight2, weights);
            try {
                memory.attachData(pixels);
                for (int row = 0; row < height; row++) {
                    filterRow(memory, row);
                }
            } finally {
                memory.close();
            }
        } else {
            // The ring is created on the first partial write and reused by all later calls until
            // release.
            if (buffer == null) {
                // A ring of 7 source rows; falls back to a stream-backed buffer when memory runs out.
                int bufferSize = 3 + 1 + 3;
                bufferSize *= sourceWidth2;
                buffer = new MemoryBuffer(sourceWidth2, sourceHeight2, weights);
                boolean allocated = false;
                try {
                    buffer.allocate(bufferSize);
                    allocated = true;
                } catch (OutOfMemoryError e) {
                    buffer.close();
                }
                if (!allocated) {
                    buffer = new FileBuffer(sourceWidth2, sourceHeight2, weights);
                    buffer.allocate(bufferSize);
                }
            }
            int bottom = rect.getBottom();
            for (int row = 0; row < height; row++) {
                buffer.writeRows(pixels, row * width, width, top + row);
                // Rows are filtered only when a write reaches a right side that is a multiple of
                // the source width, which for a rect inside the image is the right edge. A row
                // split across several rectangles is therefore filtered after its last piece.
                if (rect.getRight() % sourceWidth2 == 0) {
                    // At the last image row, the trailing rows must also be filtered because no
                    // later input will arrive. For a 10-row image fed one row per call, the
                    // arrival of row 9 filters rows 6, 7, 8 and 9.
                    boolean flushAll = bottom == sourceHeight2 && row == height - 1;
                    if (flushAll) {
                        for (int k = 0; k <= 3; k++) {
                            filterRow(buffer, top + row + k - 3);
                        }
                    } else {
                        // Filters the row three above the one just written, so the rows its window
                        // needs below it are in the ring. The arrival of row 3 filters row 0; for
                        // rows 0 to 2 the negative index is skipped by filterRow.
                        filterRow(buffer, top + row - 3);
                    }
                }
            }
        }
        // Called once per incoming rectangle, after all filtering for it is done, in either path.
        getOutput().collectGarbageIfLow();
    }

    @Override
    protected void releaseManagedResources() {
        if (buffer != null) {
            buffer.close();
            buffer = null;
        }
        super.releaseManagedResources();
    }

    // Separable Lanczos-3 weights; the 0/0 at the centre yields NaN and is replaced by 1.
    private static double[][] lanczosWeights(double scaleX, double scaleY) {
        // Each tap uses t = offset times the scale, so the kernel stretches with the resize ratio.
        // At scale 1 every t is an integer and sin(pi t) is effectively zero off the centre,
        // leaving only the centre weight 1, so pixels are copied. At scale 0.5 the taps at t =
        // ±0.5 and ±1.5 contribute, while t = ±1 gets about zero.
        double[][] result = new double[3 + 1 + 3][3 + 1 + 3];
        for (int i = -3; i <= 3; ++i) {
            double scaledY = i * scaleY;
            double weightY = 3 * Math.sin(scaledY * Math.PI) * Math.sin(scaledY * Math.PI / 3) / (Math.PI * Math.PI * scaledY * scaledY);
            if (DoubleUtils.isNaN(weightY)) {
                weightY = 1;
            } else if (Math.abs(scaledY) >= 3) {
                // The window has radius 3; taps at |t| >= 3 get no weight.
                weightY = 0;
            }
            for (int j = -3; j <= 3; ++j) {
                double scaledX = j * scaleX;
                double weightX = 3 * Math.sin(scaledX * Math.PI) * Math.sin(scaledX * Math.PI / 3) / (Math.PI * Math.PI * scaledX * scaledX);
                if (DoubleUtils.isNaN(weightX)) {
                    weightX = 1;
                } else if (Math.abs(scaledX) >= 3) {
                    weightX = 0;
                }
                // Stored as [x][y]: the outer loop runs over row offsets but fills the second
                // index.
                result[j + 3][i + 3] = weightX * weightY;
            }
        }
        return result;
    }

    /**
     * Produces the target pixels whose centres fall in one source row. The row is mapped with
     * mapToSourceRect, a buffer is requested from the allocator, and the target rectangle is
     * filled chunk by chunk, with each chunk sent to the sink as soon as it is computed. Negative
     * rows, which occur during the first three writes, and rows that map to no target pixel
     * produce nothing.
     */
    private void filterRow(KernelBuffer kernelBuffer, int row) {
        if (row >= 0) {
            Rectangle2 rect = mapToSourceRect(new Rectangle2(0, row, sourceWidth2, 1));
            int width = rect.getWidth();
            if (width > 0 && rect.getHeight() > 0) {
                int left = rect.getLeft();
                int top = rect.getTop();
                IndexedValue indexed = AllocatorFactory.getAllocator(0).createBuffer(int.class, width, rect.getHeight());
                // The chunk size is taken from the value the allocator returned, not from the
                // requested size.
                Rectangle2 area = new Rectangle2(rect.getX(), rect.getY(), indexed.getFirstIndex(), indexed.getSecondIndex());
                IndexedCache cache = new IndexedCache(area, (int[]) indexed.getValue());
                int cacheWidth = cache.getCache().getWidth();
                int processed = 0;
                int total = width * rect.getHeight();
                int chunkWidth = cacheWidth;
                int chunkHeight = cache.getCache().getHeight();
                int offsetX = 0;
                int offsetY = 0;
                double inverseX = getInverseScaleX();
                double inverseY = getInverseScaleY();
                PixelSink sink = getSink();
                while (processed < total) {
                    // Clip the chunk at the target rectangle's right and bottom edges, so the last
                    // chunk in each direction can be narrower or shorter.
                    int right = left + offsetX + chunkWidth;
                    if (right > rect.getRight()) {
                        chunkWidth -= right - rect.getRight();
                    }
                    int bottomEdge = top + offsetY + chunkHeight;
                    if (bottomEdge > rect.getBottom()) {
                        chunkHeight -= bottomEdge - rect.getBottom();
                    }
                    int[] pixels = cache.getIndices();
                    for (int y = 0; y < chunkHeight; y++) {
                        for (int x = 0; x < chunkWidth; x++) {
                            // Each target pixel centre is mapped back with the inverse scale and
                            // converted to a source index. For an inverse scale of 0.5, target
                            // column 7 maps to 3.75, inside source column 3.
                            double mappedX = inverseX * (x + left + offsetX + 0.5);
                            double mappedY = inverseY * (y + top + offsetY + 0.5);
                            pixels[x + y * cacheWidth] = kernelBuffer.convolveAt(TypeHelper.toInt(mappedX), TypeHelper.toInt(mappedY));
                        }
                    }
                    Rectangle2 chunk = new Rectangle2(left + offsetX, top + offsetY, chunkWidth, chunkHeight);
                    sink.writePixels(chunk, pixels, chunk.getLocation(), new Point2(chunk.getRight(), chunk.getBottom()));
                    processed += chunkWidth * chunkHeight;
                    // Multi-row chunks step down. Single-row chunks step across and, past the
                    // right edge, wrap to the next row with the width reset from the cache.
                    if (chunkHeight > 1) {
                        offsetY += chunkHeight;
                    } else {
                        offsetX += chunkWidth;
                        if (offsetX >= width) {
                            offsetX = 0;
                            offsetY++;
                            chunkWidth = cacheWidth;
                        }
                    }
                }
            }
        }
    }

    /**
     * Ring bookkeeping captured by getValue: position is the write index in ints, and row is the
     * last source row written.
     */
    private static class Snapshot {
        private int position;
        private int row;

        public final int getPosition() {
            return position;
        }

        public final void setPosition(int value) {
            position = value;
        }

        public final int getRow() {
            return row;
        }

        public final void setRow(int value) {
            row = value;
        }
    }

    /**
     * Ring of source rows kept in a stream. Each pixel is stored as four bytes, alpha first, at
     * byte offset index times 4.
     */
    private static class FileBuffer extends KernelBuffer {
        private Stream2 file;
        private int writePos;
        private int lastRow;

        public FileBuffer(int width, int height, double[][] kernel) {
            super(width, height, kernel);
        }

        @Override
        public void allocate(int size) {
            // The size is in ints, so the stream gets four bytes for each one.
            file = StreamCache.allocate(size * 4L);
        }

        @Override
        public void writeRows(int[] pixels, int offset, int count, int row) {
            // Wraps to the start once the write index reaches the end of the stream, so the next
            // row overwrites the oldest.
            if (writePos * 4L == file.getLength()) {
                writePos = 0;
            }
            file.seek(writePos * 4L, 0);
            byte[] bytes = new byte[4];
            for (int i = 0; i < count; i++) {
                int pixel = pixels[offset++];
                bytes[0] = (byte) (pixel >> 24);
                bytes[1] = (byte) ((pixel >> 16) & 0xFF);
                bytes[2] = (byte) ((pixel >> 8) & 0xFF);
                bytes[3] = (byte) (pixel & 0xFF);
                file.write(bytes);
                writePos++;
            }
            lastRow = row;
        }

        @Override
        public int convolveAt(int x, int y) {
            int left = MathOps.max(0, x - 3);
            int right = MathOps.min(width - 1, x + 3);
            int top = MathOps.max(0, y - 3);
            int bottom = MathOps.min(height - 1, y + 3);
            // rowOffset starts at the end of row bottom. Each loop step first moves back one row,
            // and a negative offset wraps to the last row slot of the stream.
            long rowOffset = writePos - (lastRow - bottom) * (long) width;
            double sumAlpha = 0;
            double sumRed = 0;
            double sumGreen = 0;
            double sumBlue = 0;
            double weightSum = 0;
            for (int row = bottom; row >= top; row--) {
                rowOffset -= width;
                if (rowOffset < 0) {
                    rowOffset = file.getLength() / 4 - width;
                }
                file.seek((rowOffset + left) * 4L, 0);
                byte[] bytes = new byte[4];
                for (int col = left; col <= right; col++) {
                    double weight = kernel[col - x + 3][row - y + 3];
                    file.read(bytes);
                    byte alpha = bytes[0];
                    byte red = bytes[1];
                    byte green = bytes[2];
                    byte blue = bytes[3];
                    sumAlpha += weight * (alpha & 0xFF);
                    sumRed += weight * (red & 0xFF);
                    sumGreen += weight * (green & 0xFF);
                    sumBlue += weight * (blue & 0xFF);
                    weightSum += weight;
                }
            }
            // A zero weight sum would divide by zero; with 1 the summed values are used unscaled.
            if (weightSum == 0) {
                weightSum = 1;
            }
            int red = TypeHelper.toInt((sumRed / weightSum) + 0.5);
            int green = TypeHelper.toInt((sumGreen / weightSum) + 0.5);
            int blue = TypeHelper.toInt((sumBlue / weightSum) + 0.5);
            int alpha = TypeHelper.toInt((sumAlpha / weightSum) + 0.5);
            // Negative Lanczos lobes can push a channel below 0 or above 255, so each channel is
            // clamped before packing into ARGB.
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
            return (alpha << 24) | (red << 16) | (green << 8) | blue;
        }

        @Override
        public void saveState(Snapshot state) {
            state.setRow(lastRow);
            state.setPosition(writePos);
        }

        @Override
        public void restoreState(Snapshot state) {
            lastRow = state.getRow();
            writePos = state.getPosition();
        }

        /**
         * Disposes the stream that backs the ring.
         */
        @Override
        protected void releaseManagedResources() {
            file.dispose();
            super.releaseManagedResources();
        }
    }

    /**
     * Ring of source rows in an int array or, through attachData, a view over a caller's
     * whole-image array.
     */
    private static class MemoryBuffer extends KernelBuffer {
        private int[] data;
        private int writePos;
        private int lastRow;

        public MemoryBuffer(int width, int height, double[][] kernel) {
            super(width, height, kernel);
        }

        /**
         * Treats the array as a complete image: the last row is the one that fills it, and the
         * write index sits at its end. convolveAt then resolves row r to index r times width
         * without wrapping.
         */
        public final void attachData(int[] pixels) {
            data = pixels;
            lastRow = (pixels.length / width) - 1;
            writePos = data.length;
        }

        @Override
        public void allocate(int size) {
            data = new int[size];
        }

        @Override
        public void writeRows(int[] pixels, int offset, int count, int row) {
            // Once the write index reaches the end, the next row overwrites the oldest slot,
            // starting at 0.
            if (writePos == data.length) {
                writePos = 0;
            }
            System.arraycopy(pixels, offset, data, writePos, count);
            writePos += count;
            lastRow = row;
        }

        /**
         * The window is clipped to the image and walked from row bottom upward, so each row's
         * start is found by stepping back from the newest row. Example with width 4 and a 28-int
         * ring: after rows 0 to 7, row 7 sits at 0 and writePos is 4. For bottom 7, the offset 4
         * minus 4 gives 0, and row 6, at minus 4, wraps to 24.
         */
        @Override
        public int convolveAt(int x, int y) {
            int left = MathOps.max(0, x - 3);
            int right = MathOps.min(width - 1, x + 3);
            int top = MathOps.max(0, y - 3);
            int bottom = MathOps.min(height - 1, y + 3);
            int offset = writePos - (lastRow - bottom) * width;
            double sumAlpha = 0;
            double sumRed = 0;
            double sumGreen = 0;
            double sumBlue = 0;
            double weightSum = 0;
            int transparentCount = 0;
            int rowAdjust = -y + 3;
            int colAdjust = -x + 3;
            for (int row = bottom; row >= top; row--) {
                offset -= width;
                if (offset < 0) {
                    offset = data.length - width;
                }
                int kernelRow = row + rowAdjust;
                for (int col = left; col <= right; col++) {
                    double weight = kernel[col + colAdjust][kernelRow];
                    int pixel = data[col + offset];
                    byte alpha = (byte) ((pixel >> 24) & 0xFF);
                    byte red = (byte) ((pixel >> 16) & 0xFF);
                    byte green = (byte) ((pixel >> 8) & 0xFF);
                    byte blue = (byte) (pixel & 0xFF);
                    // Fully transparent pixels add neither colour nor weight, so a transparent
                    // neighbour does not darken the result. The sum is normalised by the weight of
                    // the pixels actually used, which also keeps windows clipped at the image edge
                    // at full brightness.
                    if ((alpha & 0xFF) > 0) {
                        sumAlpha += weight * (alpha & 0xFF);
                        sumRed += weight * (red & 0xFF);
                        sumGreen += weight * (green & 0xFF);
                        sumBlue += weight * (blue & 0xFF);
                        weightSum += weight;
                    } else {
                        transparentCount++;
                    }
                }
            }
            // When every tap is transparent or the weights cancel, the sums are left unscaled;
            // with all taps transparent this yields 0, transparent black.
            if (weightSum == 0) {
                weightSum = 1;
            }
            int red = TypeHelper.toInt((sumRed / weightSum) + 0.5);
            int green = TypeHelper.toInt((sumGreen / weightSum) + 0.5);
            int blue = TypeHelper.toInt((sumBlue / weightSum) + 0.5);
            int alpha = TypeHelper.toInt((sumAlpha / weightSum) + 0.5);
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
            return (alpha << 24) | (red << 16) | (green << 8) | blue;
        }

        @Override
        public void saveState(Snapshot state) {
            state.setRow(lastRow);
            state.setPosition(writePos);
        }

        @Override
        public void restoreState(Snapshot state) {
            lastRow = state.getRow();
            writePos = state.getPosition();
        }
    }

    /**
     * Holds the shared weight table and the source image size. A subclass must be allocated, or
     * for MemoryBuffer attached, before writeRows and convolveAt. convolveAt can read only rows
     * still held among the seven most recently written.
     */
    private abstract static class KernelBuffer extends ResourceBase {
        protected final double[][] kernel;
        protected final int width;
        protected final int height;

        protected KernelBuffer(int width, int height, double[][] kernel) {
            super();
            this.kernel = kernel;
            this.width = width;
            this.height = height;
        }

        public abstract void allocate(int size);

        public abstract void writeRows(int[] pixels, int offset, int count, int row);

        public abstract int convolveAt(int x, int y);

        public abstract void saveState(Snapshot state);

        public abstract void restoreState(Snapshot state);
    }
}
