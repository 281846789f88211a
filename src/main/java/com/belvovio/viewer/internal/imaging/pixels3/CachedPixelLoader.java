/*
 * Moves 32-bit ARGB pixels between callers and a PixelBuffer, which holds them either in an
 * in-memory BufferView or in a stream laid out row by row at four bytes per pixel. Loading splits
 * the rectangle into horizontal strips when its pixel buffer would overflow an int. It reads each
 * strip chunk by chunk through storage views, maps pixels to the palette when one is set, and
 * hands each chunk to a PixelProcessor. Saving writes in one run for full rows and row by row
 * otherwise. Failures travel as ImageLoadException2, which throws at once or is returned and
 * thrown later by the DataLoader adapter.
 */
package com.belvovio.viewer.internal.imaging.pixels3;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.imaging.core.ps.errors.ImageException;
import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ImageMemoryLimit;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.QuantizedPalette;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.imaging.core.ps.internal.buffer.BufferView;
import com.belvovio.viewer.internal.imaging.core.ps.internal.bytes.ByteConversion.ByteTables;
import com.belvovio.viewer.internal.imaging.core.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.core.ps.runtime.EnumBase;
import com.belvovio.viewer.internal.imaging.core.ps.runtime.collections.generic.EntryIterable;

import java.util.Iterator;

public final class CachedPixelLoader {
    /**
     * When true, creating any ImageLoadException2 throws immediately, so loadPixels then never
     * returns a non-null result.
     */
    private final boolean throwOnError;
    private final PixelBuffer source;

    CachedPixelLoader(boolean throwOnError, PixelBuffer source) {
        this.throwOnError = throwOnError;
        this.source = source;
    }

    /**
     * Exposes this loader as a DataLoader whose only working path is ARGB loading.
     */
    DataLoader createPixelLoader() {
        return new RawDataLoaderAdapter(this);
    }

    public ImageLoadException2 loadPixels(Rectangle2 sourceRectangle, PixelProcessor partialPixelLoader) {
        ImageLoadException2 errorCode = null;
        // The int product goes negative when width times height overflows; the long product below
        // gives the byte size without overflow.
        int pixelCount = sourceRectangle.getWidth() * sourceRectangle.getHeight();
        long requiredMemory = ((long) sourceRectangle.getWidth() * sourceRectangle.getHeight()) * 4;

        // Starts at 4, but the loop doubles it before first use, so a split load uses at least 8
        // strips, or as many strips as there are rows if the height is smaller.
        int iterations = MathUtils.min(4, sourceRectangle.getHeight());
        int vStep = sourceRectangle.getHeight();
        int hStep = sourceRectangle.getWidth();

        boolean iterationRequired = false;
        EntryIterable<Rectangle2> iteration = new EntryIterable<Rectangle2>();

        // Split into horizontal strips until one strip's ARGB buffer fits into the int range
        while (pixelCount < 0 || requiredMemory > Integer.MAX_VALUE) {
            iterationRequired = true;
            // Example: a 50000 by 50000 region has an overflowed pixel count and 10,000,000,000
            // bytes. Doubling to 8 strips gives vStep 6250, 312,500,000 pixels and 1,250,000,000
            // bytes, which fits, so the loop stops.
            iterations = MathUtils.min(iterations * 2, sourceRectangle.getHeight());
            vStep = sourceRectangle.getHeight() / iterations;
            pixelCount = hStep * vStep;
            requiredMemory = ((long) hStep * vStep) * 4;
        }

        if (iterationRequired) {
            for (int j = 0; j < iterations; j++) {
                iteration.addItem(new Rectangle2(sourceRectangle.getX(), sourceRectangle.getY() + (j * vStep), hStep, vStep));
            }

            // Rows left over by the integer division go into one shorter final strip; a height of
            // 50001 with 8 strips of 6250 rows adds one strip of a single row.
            int vStepMod = sourceRectangle.getHeight() - (vStep * iterations);
            if (vStepMod > 0) {
                iteration.addItem(new Rectangle2(sourceRectangle.getX(), sourceRectangle.getY() + (vStep * iterations), hStep, vStepMod));
            }
        } else {
            iteration.addItem(sourceRectangle.copy());
        }

        Iterator<Rectangle2> iterator = iteration.iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 rectangle = iterator.next();

                // Loading stops at the first strip that reports an error, and that error is
                // returned; earlier strips have already reached the processor.
                errorCode = loadTile(rectangle, partialPixelLoader);
                if (errorCode != null) {
                    break;
                }
            }
        } finally {
            Iterator<Rectangle2> disposable = iterator;
            ((Disposable) disposable).dispose();
        }

        return errorCode;
    }

    public void savePixels(Rectangle2 sourceRectangle, int[] pixels) {
        int sourceImageWidth = source.getWidth();
        // The rectangle is first fitted against the pixel array and the buffer size, and every
        // offset below uses the fitted rectangle.
        Rectangle2 targetRectangle = Image3.getFittingRectangle(sourceRectangle, pixels, sourceImageWidth, source.getHeight());

        {
            final int left = targetRectangle.getLeft();
            final int right = targetRectangle.getRight();
            final int top = targetRectangle.getTop();
            final int width = targetRectangle.getWidth();
            final int height = targetRectangle.getHeight();

            BufferView cachedData = source.getCachedData();
            // Full rows are contiguous in both the array and the cache. With left 0 and right at
            // the buffer width, the rectangle's width is the buffer width, so the block is written
            // as one run starting at row top.
            if (left == 0 && right == sourceImageWidth) {
                if (cachedData != null) {
                    BufferView.copy(pixels, 0, cachedData, (long) top * width, width * height);
                } else {
                    writeCachedData(pixels, width * height * 4, top, width);
                }
            } else {
                if (cachedData != null) {
                    // Cache offset of the rectangle's first pixel. Each row adds the full buffer
                    // width while the array side advances by the rectangle width. Example: for a
                    // buffer 100 wide, left 10 and top 5, rows start at 510, 610, 710.
                    long srcStart = (long) top * sourceImageWidth + left;

                    for (long y = 0; y < height; y++) {
                        BufferView.copy(pixels, y * width, cachedData, srcStart, width);
                        srcStart += sourceImageWidth;
                    }
                } else {
                    writeCachedRows(pixels, left, top, width, height);
                }
            }
        }
    }

    private static void applyPalette(int[] pixels, ColorPalette2 palette) {
        QuantizedPalette quantizedPalette = new QuantizedPalette(palette);
        int l = pixels.length;

        for (int i = 0; i < l; i++) {
            // Each pixel is replaced in place by the palette's ARGB value at its nearest entry
            // index.
            pixels[i] = palette.getArgb32Color(quantizedPalette.getNearestColorIndex(pixels[i]));
        }
    }

    private ImageLoadException2 loadTile(Rectangle2 rectangle, PixelProcessor partialPixelLoader) {
        int pixelCount = rectangle.getWidth() * rectangle.getHeight();
        // A positive limit turns the check on. A larger tile yields code 0 with an empty message,
        // which becomes an OutOfMemoryError, at once when throwOnError is set or later through
        // throwError.
        if (ImageMemoryLimit.getMaxPixelCount() > 0 && pixelCount > ImageMemoryLimit.getMaxPixelCount()) {
            return new ImageLoadException2("", 0, throwOnError);
        }

        // Iterating the view yields ArrayHandle chunks, each with its own sub-rectangle and int
        // array; each chunk is read, palette-mapped and processed before the next.
        BufferView storage = source.getStorage().createView(rectangle);
        try {
            Iterator<ArrayHandle> iterator = storage.iterate(false).iterator();
            try {
                while (iterator.hasNext()) {
                    ArrayHandle arrayHandle = iterator.next();

                    ImageLoadException2 errorCode = null;

                    int left = arrayHandle.handle.getLeft();
                    int top = arrayHandle.handle.getTop();
                    int height = arrayHandle.handle.getHeight();
                    int width = arrayHandle.handle.getWidth();

                    int[] pixels = arrayHandle.getInts();
                    // A chunk spanning full buffer rows is contiguous in the cache and is read in
                    // one run; narrower chunks are read row by row.
                    if (left == 0 && width == source.getWidth()) {
                        if (source.getCachedData() != null) {
                            BufferView.copy(source.getCachedData(), (long) top * width, pixels, 0, (long) width * height);
                        } else {
                            int requiredMemory = width * height * 4;
                            // A one-element array acts as an out parameter so the read helper can
                            // report a failure.
                            ImageLoadException2[] ref = {errorCode};
                            readCachedData(pixels, requiredMemory, top, width, ref);
                            errorCode = ref[0];
                        }
                    } else {
                        if (source.getCachedData() != null) {
                            long srcStart = (long) top * source.getWidth() + left;

                            for (long y = 0; y < height; y++) {
                                BufferView.copy(source.getCachedData(), srcStart, pixels, y * width, width);
                                srcStart += source.getWidth();
                            }
                        } else {
                            ImageLoadException2[] ref = {errorCode};
                            readCachedRows(pixels, left, top, width, height, ref);
                            errorCode = ref[0];
                        }
                    }

                    // A failed read returns before the palette and processor see the chunk; the
                    // finally blocks still dispose the iterator and the view.
                    if (errorCode != null) {
                        return errorCode;
                    }

                    if (source.getPalette() != null) {
                        applyPalette(pixels, source.getPalette());
                    }

                    // The end point lies one past the last column and row: a chunk at (0, 10) that
                    // is 200 wide and 50 high is reported as (0, 10) to (200, 60).
                    partialPixelLoader.process(arrayHandle.handle, pixels,
                            new Point2(left, top), new Point2(left + width, top + height));
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } finally {
            BufferView disposable1 = storage;
            disposable1.dispose();
        }

        return null;
    }

    private void writeCachedData(int[] pixels, int requiredMemory, int top, int width) {
        // Stream writes go through a scratch buffer of at most 1048576 bytes, that is 262144
        // pixels per slice. Example: an 800 by 600 full-width block is 1,920,000 bytes, written as
        // slices of 1,048,576 and 871,424 bytes.
        final int bufferLength = MathUtils.min(1048576, requiredMemory);

        byte[] nativePixels = new byte[bufferLength];
        // Rows are full width, so row top starts at top times width times four bytes; the long
        // cast keeps large offsets from overflowing.
        long streamOffset = (long) top *  width * 4;

        {
            final StreamContainer2 stream = source.getDataStreamContainer();
            final StreamContainer2 outputStream = stream;
            outputStream.seek(streamOffset, 0);

            {
                int offset = 0;
                int bufferSlice;

                while (requiredMemory > 0) {
                    bufferSlice = MathUtils.min(1048576, requiredMemory);

                    // offset counts bytes, so offset / 4 is the matching index in the int array.
                    ByteTables.copy(pixels, offset / 4, nativePixels, 0, bufferSlice);

                    outputStream.write(nativePixels, 0, bufferSlice);

                    offset += bufferSlice;
                    requiredMemory -= bufferSlice;
                }
            }
        }
    }

    private void writeCachedRows(int[] pixels, int left, int top, int width, int height) {
        byte[] nativePixels = new byte[width * 4];
        final StreamContainer2 stream = source.getDataStreamContainer();
        final StreamContainer2 outputStream = stream;
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            ByteTables.copy(pixels, offset, nativePixels, 0, nativePixels.length);
            // Partial rows are not adjacent in the stream, so each row seeks to ((top + y) *
            // buffer width + left) * 4 bytes.
            outputStream.seek(((long) (top + y) * source.getWidth() + left) * 4, 0);

            outputStream.write(nativePixels, 0, nativePixels.length);
        }
    }

    private void readCachedData(int[] pixels, int requiredMemory, int top, int width, ImageLoadException2[] errorCode) {
        final int bufferLength = MathUtils.min(1048576, requiredMemory);

        byte[] nativePixels = new byte[bufferLength];
        long streamOffset = (long) top * width * 4;

        final StreamContainer2 stream = source.getDataStreamContainer();
        final StreamContainer2 inputStream = stream;
        inputStream.seek(streamOffset, 0);

        {
            int offset = 0;
            int bufferSlice;
            while (requiredMemory > 0) {
                bufferSlice = MathUtils.min(1048576, requiredMemory);

                // A short read counts as a failure: the error is recorded, or thrown at once when
                // throwOnError is set, and later slices are not read.
                if (inputStream.read(nativePixels, 0, bufferSlice) != bufferSlice) {
                    errorCode[0] = new ImageLoadException2("Cannot read the cached color data. Cannot continue execution.",
                            ImageLoadException2.ErrorCode.IMAGE_ERROR_CODE, throwOnError);

                    break;
                }

                ByteTables.copy(nativePixels, 0, pixels, offset / 4, bufferSlice);

                offset += bufferSlice;
                requiredMemory -= bufferSlice;
            }
        }
    }

    private void readCachedRows(int[] pixels, int left, int top, int width, int height, ImageLoadException2[] errorCode) {
        byte[] nativePixels = new byte[width * 4];
        final StreamContainer2 stream = source.getDataStreamContainer();
        final StreamContainer2 inputStream = stream;
        int sourceImageWidth = source.getWidth();

        for (int y = 0; y < height; y++) {
            long streamOffset = ((long) (top + y) * sourceImageWidth + left) * 4;

            int row = y * width;
            inputStream.seek(streamOffset, 0);

            // A row shorter than expected records the error in the same way and stops the
            // remaining rows.
            if (inputStream.read(nativePixels, 0, nativePixels.length) != nativePixels.length) {
                errorCode[0] = new ImageLoadException2("Cannot read the cached color data. Cannot continue execution.",
                        ImageLoadException2.ErrorCode.IMAGE_ERROR_CODE, throwOnError);

                break;
            }

            ByteTables.copy(nativePixels, 0, pixels, row, nativePixels.length);
        }
    }

    /**
     * Only loadPartialArgb32Pixels does work; the raw-data methods throw NotSupportedException.
     */
    private static class RawDataLoaderAdapter implements DataLoader {
        private final CachedPixelLoader owner;

        RawDataLoaderAdapter(CachedPixelLoader owner) {
            this.owner = owner;
        }

        @Override
        public final boolean isRawDataAvailable() {
            return false;
        }

        @Override
        public final ConversionOptions getRawDataSettings() {
            throw new NotSupportedException();
        }

        @Override
        public void loadPartialArgb32Pixels(Rectangle2 sourceRectangle, PixelProcessor partialPixelLoader) {
            final ImageLoadException2 errorCode = owner.loadPixels(sourceRectangle, partialPixelLoader);
            if (errorCode != null) {
                // throwError always throws, so any error returned by loadPixels ends this call
                // with an exception.
                errorCode.throwError();
            }
        }

        @Override
        public void loadRawData(Rectangle2 sourceRectangle, ConversionOptions rawDataSettings, RawDataLoader rawDataLoader) {
            throw new NotSupportedException();
        }
    }

    /**
     * Not a Throwable; it carries a message and code and becomes an exception only through
     * throwError.
     */
    public static class ImageLoadException2 {
        private final String message;
        private final int code;

        ImageLoadException2(String message, int code, boolean throwError) {
            this.message = message;
            this.code = code;
            // With throwError set, the constructor never returns normally.
            if (throwError) {
                throwError();
            }
        }

        void throwError() {
            // Code 1 maps to ImageException; every other code, including 0 from the pixel limit
            // check, maps to OutOfMemoryError.
            if (code == ErrorCode.IMAGE_ERROR_CODE) {
                throw new ImageException(message);
            } else {
                throw new OutOfMemoryError(message);
            }
        }

        public static final class ErrorCode extends EnumBase {
            private ErrorCode() {
            }

            /**
             * Registers names for the two codes with values matching the int constants below.
             */
            private static final class ErrorCodeRegistry extends ConstantEntry {
                ErrorCodeRegistry() {
                    super(ErrorCode.class, Integer.class);
                    addConstant("OutOfMemoryException", 0L);
                    addConstant("ImageException", 1L);
                }
            }

            public static final int OUT_OF_MEMORY_CODE = 0;
            public static final int IMAGE_ERROR_CODE = 1;

            static {
                register(new ErrorCodeRegistry());
            }
        }
    }
}
