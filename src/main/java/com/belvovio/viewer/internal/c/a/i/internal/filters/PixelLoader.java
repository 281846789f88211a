/*
 * Moves rectangles of pixels between caller arrays and a CachedBuffer. It uses the buffer's view
 * when getBuffer returns one and the buffer's data stream otherwise, while subclasses supply the
 * typed copy in each direction. Reads go from loadPartialPixels through splitRectangle and
 * loadRegion to processRegion, which fills each segment array and hands it to a 32-bit or 64-bit
 * processor; writes go through storePixels. A read failure becomes a PixelLoaderException that
 * throws at once when cacheRaw is true, or is returned up the chain and raised by
 * PixelLoaderAdapter.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters;

import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.LightingSpec;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.OneArgOperation;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.PixelProcessor64;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.errors.ImagingException2;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.drawing3.internal.array.BufferView;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.drawing3.internal.buffer.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.PixelBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IndexedPalette;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public abstract class PixelLoader {
    /**
     * Passed as throwException to every PixelLoaderException this loader creates.
     */
    protected final boolean cacheRaw;
    protected final CachedBuffer source;
    /**
     * Copied from source.elementSize; the stream code uses it as the byte size of one element, so
     * a stream offset is element index times this value.
     */
    protected int bitsPerPixel;
    private boolean dirty;

    public PixelLoader(boolean allowRawAccess, CachedBuffer source) {
        this.cacheRaw = allowRawAccess;
        this.source = source;
        this.bitsPerPixel = source.elementSize;
    }

    /**
     * Each call returns a new adapter over this same loader.
     */
    public final DataLoader asDataLoader() {
        return new PixelLoaderAdapter(this);
    }

    public final LightingSpec asLightingSpec() {
        return new PixelLoaderAdapter(this);
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final void setDirty(boolean value) {
        this.dirty = value;
    }

    /**
     * Stops at the first part that reports an error and returns it; null means every part was
     * delivered.
     */
    public final PixelLoaderException loadPartialPixels(Rectangle2 rc, PixelProcessor pixelsProcessor) {
        PixelLoaderException error = null;
        ObjectList<Rectangle2> rectangles = splitRectangle(rc, this.bitsPerPixel);
        for (Rectangle2 targetRect : rectangles) {
            if ((error = loadRegion(targetRect, pixelsProcessor)) != null) {
                break;
            }
        }
        return error;
    }

    public final void storePixels(Rectangle2 rect, Object pixels) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }

        // Anything that is not an int[] is cast to long[], so any other array type fails here.
        long pixelsLength = (pixels instanceof int[])
            ? ((int[]) pixels).length
            : ((long[]) pixels).length;

        // The length check uses the rectangle that getFittingRectangle returns for the source
        // width and height, not the one passed in; for a 10 x 4 result, 40 or more elements pass.
        Rectangle2 saveRect = OneArgOperation.getFittingRectangle(rect, this.source.getWidth(), this.source.getHeight());
        if (pixelsLength < (long) saveRect.getWidth() * saveRect.getHeight()) {
            throw new ImagingException2(StringHelper.format("The passed rectangle does not correspond to pixels array size. Expected: {0} " +
                "pixels, passed: {1} pixels.", new Object[]{saveRect.getWidth() * saveRect.getHeight(), pixelsLength}));
        }

        int fromX = saveRect.getLeft();
        int toX = saveRect.getRight();
        int fromY = saveRect.getTop();

        int width = saveRect.getWidth();
        int height = saveRect.getHeight();

        BufferView cacheBase = (BufferView) this.source.getBuffer();
        // A full-width area is one contiguous run in row-major storage, so a single copy of width
        // times height elements starting at row fromY covers it.
        if (fromX == 0 && toX == this.source.getWidth()) {
            if (cacheBase != null) {
                long bytesCount = (long) width * height;
                long cacheIndex = (long) fromY * width;
                // When the view reports isNative, its backing array is filled by System.arraycopy;
                // otherwise the subclass copy moves the caller's array into the cache view.
                if (cacheBase.isNative()) {
                    System.arraycopy(pixels, 0, cacheBase.getArray(), (int) cacheIndex, (int) bytesCount);
                } else {
                    copyFromCache(pixels, 0L, cacheBase, cacheIndex, bytesCount);
                }
            } else {
                // Cached data does not exist - write directly to stream
                this.writeRows(pixels, (width * height) * this.bitsPerPixel, fromY, width);
            }
        } else {
            // Assume Y is fine and X is not
            // Write via cache buffer
            if (cacheBase != null) {
                // Partial-width areas are copied row by row. With a source 100 wide and a
                // rectangle at x 10, y 2, 5 wide, the cache index starts at 210 and steps 100 per
                // row while the array offset steps 5.
                long cacheIndex = (long) fromY * this.source.getWidth() + fromX;
                for (int i = 0; i < height; i++) {
                    copyFromCache(pixels, (long) i * width, cacheBase, cacheIndex, width);
                    cacheIndex += this.source.getWidth();
                }
            } else {
                // Cached data does not exist - write directly to stream
                this.writeRegion(pixels, fromX, fromY, width, height);
            }
        }
    }

    /**
     * storePixels uses this to move length elements of the caller's array, starting at offset,
     * into the cache view at cacheIndex.
     */
    public abstract void copyFromCache(Object array, long offset, BufferView buffer, long cacheIndex, long length);
    /**
     * processRegion uses this in the opposite direction, filling the pixel array at iterationTag
     * with length elements read from the cache view at cacheIndex.
     */
    public abstract void copyToCache(BufferView target, long cacheIndex, Object source, long iterationTag, long length);

    /// <summary>
    /// Splits the passed rectangle into several smaller to make sure it will not be larger than 2GB in bytes.
    /// </summary>
    /// <param name="rect">The source rectangle.</param>
    /// <param name="bitsPerPixel">The bits per pixel of region.</param>
    /// <returns><see cref="ObjectList{Rectangle}"/> which represents list of smaller rectangles which do not exceed size limit.</returns>
    protected static ObjectList<Rectangle2> splitRectangle(Rectangle2 rect, int bitsPerPixel) {
        // size becomes negative when width times height passes the int range, which is one split
        // trigger; the other is a byte count above Integer.MAX_VALUE.
        int size = rect.getWidth() * rect.getHeight();
        long bytes = (long)rect.getWidth() * rect.getHeight() * bitsPerPixel;
        // Starting count. When a split is needed the first pass already doubles it, so a split
        // always has min(8, height) parts or more.
        int numberOfParts = MathHelper.Min(4, rect.getHeight());
        int heightUpper = rect.getHeight();
        int widthUpper = rect.getWidth();

        int heightSmall = heightUpper;
        boolean isAnySplitNeeded = false;
        ObjectList<Rectangle2> splittedRectangles = new ObjectList<Rectangle2>();

        // While smaller rectangles are larger than max possible size.
        while (size < 0 || bytes > Integer.MAX_VALUE) {
            isAnySplitNeeded = true;

            // Double the number of parts and then calculate rectangle's small variable dimension.
            numberOfParts = MathHelper.Min(numberOfParts * 2, heightUpper);
            // Each pass doubles the part count, capped at the height. For a 50000 x 20000 area
            // with 4 per pixel, the 4e9 bytes lead the first pass to 8 parts of 2500 rows, 5e8
            // bytes each, and the loop ends.
            heightSmall = heightUpper / numberOfParts;

            size = widthUpper * heightSmall;
            bytes = (long)widthUpper * heightSmall * bitsPerPixel;
        }

        if (isAnySplitNeeded) {
            // Create the list of rectangles in current dimensions.
            for (int i = 0; i < numberOfParts; i++) {
                splittedRectangles.addItem(new Rectangle2(
                    rect.getX(),
                    rect.getY() + (i * heightSmall),
                    widthUpper,
                    heightSmall));
            }

            // Rows lost to integer division go into one extra rectangle; with height 20001 and 8
            // parts of 2500 rows, a ninth rectangle of 1 row is added.
            int remainder = heightUpper - (heightSmall * numberOfParts);
            if (remainder > 0) {
                splittedRectangles.addItem(new Rectangle2(rect.getX(), rect.getY() + (heightSmall * numberOfParts), widthUpper, remainder));
            }
        } else {
            // Without a split, the original rectangle itself is the single entry.
            splittedRectangles.addItem(rect);
        }

        return splittedRectangles;
    }

    // Maps the passed array of Argb-pixels to specified palette.
    protected static void mapToPalette(int[] pixels, Palette palette) {
        // Each pixel is replaced in place by the palette color that the IndexedPalette finds
        // nearest to it.
        IndexedPalette nearestColorFinder = new IndexedPalette(palette);
        int pixelsLength = pixels.length;
        for (int i = 0; i < pixelsLength; i++) {
            pixels[i] = palette.getArgb32Color(nearestColorFinder.getNearestColorIndex(pixels[i]));
        }
    }

    protected final PixelLoaderException loadRegion(Rectangle2 rect, PixelProcessor pixelsProcessor) {
        PixelLoaderException error = null;
        int pixelsCount = rect.getWidth() * rect.getHeight();
        PixelBuffer regionBuffer;
        // An element size of 8 takes the region from getRegion8; any other size uses getRegion.
        if (this.bitsPerPixel == 8) {
            regionBuffer = this.source.getStorage().getRegion8(rect);
        } else {
            regionBuffer = this.source.getStorage().getRegion(rect);
        }

        try {
            Iterator iterator = regionBuffer.getAll(false).iterator();
            try {
                while (iterator.hasNext()) {
                    ArraySegment segment = (ArraySegment) iterator.next();
                    // Each segment is processed with a copy of its rectangle, and the loop stops
                    // at the first error.
                    error = this.processRegion(pixelsProcessor, segment.rect.copy(), segment.array);
                    if (error != null) {
                        break;
                    }
                }
            } finally {
                // The iterator is disposed only if it implements Disposable, and always before the
                // region buffer itself.
                if (TypeHelper.implementsInterface(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } finally {
            if (regionBuffer != null) {
                regionBuffer.dispose();
            }
        }

        return error;
    }

    // Processes data of rectangular area.
    protected final PixelLoaderException processRegion(PixelProcessor pixelsProcessor, Rectangle2 rect, Object pixels) {
        PixelLoaderException error = null;
        int header = rect.getLeft();
        int top = rect.getTop();
        int height = rect.getHeight();
        int width = rect.getWidth();

        BufferBase cacheBase = this.source.getBuffer();
        // header is the left edge. A rectangle that starts at column 0 and spans the full source
        // width is read as one contiguous run.
        if (header == 0 && width == source.getWidth()) {
            if (cacheBase != null) {
                // Read pixels from cache
                this.copyToCache(
                    (BufferView) this.source.getBuffer(),
                    (long) top * width,
                    pixels,
                    0L,
                    (long) width * height);
            } else {
                // Cached data does not exist, read directly from stream
                int pixelsMaxCount = width * height;
                // Byte count for the stream read: element count times element size.
                int elementSize = pixelsMaxCount * this.bitsPerPixel;
                PixelLoaderException[] arrResult = new PixelLoaderException[1];

                // With cacheRaw true a failed read throws inside readRows; otherwise the error is
                // left in arrResult and returned below.
                this.readRows(pixels, elementSize, top, width, arrResult);
                error = arrResult[0];
            }
        } else {
            // Assuming that top is ok and left is not
            // Read pixels from cached region of data
            if (cacheBase != null) {
                // Same stepping as storePixels: start at top times the source width plus left,
                // then advance one source row per output row.
                long cacheIndex = (long) top * source.getWidth() + header;
                for (int i = 0; i < height; i++) {
                    copyToCache((BufferView) this.source.getBuffer(), cacheIndex, pixels, (long) i * width, width);
                    cacheIndex += this.source.getWidth();
                }
            } else {
                // Cached data does not exist, read directly from stream
                PixelLoaderException[] arrResult = new PixelLoaderException[1];
                this.readRegion(pixels, header, top, width, height, arrResult);
                error = arrResult[0];
            }
        }

        // On error the processor is never called, so no partly filled array is delivered.
        if (error != null) {
            return error;
        }

        // A processor that castTo turns into a PixelProcessor64 gets the array as long[]; any
        // other processor gets int[], first mapped to the source palette when one is set.
        PixelProcessor64 processor64 = TypeHelper.castTo(pixelsProcessor, PixelProcessor64.class);
        if (processor64 != null) {
            // The end point lies one past the last column and row: a 5 x 3 area at (10, 2) passes
            // (10, 2) and (15, 5).
            processor64.process64(rect, TypeHelper.castTo(pixels, long[].class),
                new Point2(header, top),
                new Point2(header + width, top + height));
        } else {
            if (this.source.getPalette() != null) {
                mapToPalette(TypeHelper.castTo(pixels, int[].class), this.source.getPalette());
            }

            pixelsProcessor.process(rect, TypeHelper.castTo(pixels, int[].class),
                new Point2(header, top),
                new Point2(header + width, top + height));
        }

        return null;
    }

    // Writes pixels from array into file-streams.
    protected final void writeRows(Object pixels, int bytesCount, int top, int width) {
        // The scratch buffer holds at most 1 MiB, so a 3 MiB write goes out in three chunks.
        byte[] buffer = new byte[MathHelper.Min(1024 * 1024, bytesCount)];
        // Only full-width areas come here, so width is the source width and the area starts top
        // times width elements into the stream.
        long position = (long) top * width * this.bitsPerPixel;
        OffsetStream stream = this.source.getDataStreamContainer();

        // Set position pointer.
        stream.seek(position, 0);

        int pixelOffset = 0;
        while (bytesCount > 0) {
            int currentChunkSize = MathHelper.Min(1024 * 1024, bytesCount);
            // pixelOffset counts bytes, so it is divided by the element size to find the starting
            // element; with element size 4, the second 1 MiB chunk starts at element 262144.
            this.source.toBytes(pixels, pixelOffset / this.bitsPerPixel, buffer, currentChunkSize);

            stream.write(buffer, 0, currentChunkSize);
            pixelOffset += currentChunkSize;
            bytesCount -= currentChunkSize;
        }
    }

    // Writes pixels to rectangular region of file.
    protected final void writeRegion(Object pixels, int header, int top, int width, int height) {
        // The scratch buffer holds one row of the region; each row is converted, then written at
        // its own offset.
        byte[] buffer = new byte[width * this.bitsPerPixel];
        OffsetStream stream = this.source.getDataStreamContainer();

        // Write subsequent rows of the region.
        for (int i = 0; i < height; i++) {
            this.source.toBytes(pixels, i * width, buffer, buffer.length);

            // Update the position.
            long position = (((long) top + i) * source.getWidth() + header) * this.bitsPerPixel;
            // The stream seeks only when it is not already at the row's offset. With source width
            // 100, left 10, top 2 and element size 4, row 0 is at byte 840 and row 1 at 1240.
            if (stream.getPosition() != position) {
                // Seek the correct position
                stream.seek(position, 0);
            }

            // write
            stream.write(buffer, 0, buffer.length);
        }
    }

    // Reads rows from stream-source to the array of pixels.
    protected final void readRows(Object pixels, int bytesCount, int top, int width, PixelLoaderException[] arrResult) {
        byte[] buffer = new byte[MathHelper.Min(1024 * 1024, bytesCount)];
        long position = (long) top * width * this.bitsPerPixel;
        OffsetStream stream = this.source.getDataStreamContainer();

        // Unlike writeRows, this skips the seek when the stream already sits at the start offset.
        if (stream.getPosition() != position) {
            // Seek correct place in stream
            stream.seek(position, 0);
        }

        int pixels_offset = 0;
        while (bytesCount > 0) {
            int block = MathHelper.Min(1024 * 1024, bytesCount);

            // Read block into buffer. Read correct size of data.
            if (stream.read(buffer, 0, block) != block) {
                String message = "Cannot read the cached color data. Cannot continue execution.";
                // A short read ends the method. With cacheRaw true the constructor throws here;
                // otherwise the error goes back through arrResult and no later blocks are read.
                arrResult[0] = new PixelLoaderException(message, PixelLoaderException.ErrorType.ImageException, this.cacheRaw);
                return;
            }

            // Unpack from byte array to array of special type.
            this.source.fromBytes(buffer, pixels, pixels_offset, block);

            // Here the offset counts elements: it advances by the block's byte size divided by the
            // element size.
            pixels_offset += block / this.bitsPerPixel;
            bytesCount -= block;
        }
    }

    // Reads data from stream-source to the array of pixels. Located inside rectangular area of the file.
    protected final void readRegion(Object pixels, int header, int top, int width, int height, PixelLoaderException[] arrResult) {
        byte[] buffer = new byte[width * this.bitsPerPixel];
        OffsetStream stream = this.source.getDataStreamContainer();

        for (int i = 0; i < height; i++) {
            // A row's offset is its row start in the full-width stream plus left, times the
            // element size.
            long position = (((long) top + i) * this.source.getWidth() + header) * this.bitsPerPixel;
            if (stream.getPosition() != position) {
                // Seek correct place in stream
                stream.seek(position, 0);
            }

            // Read row to buffer byte array
            if (stream.read(buffer, 0, buffer.length) != buffer.length) {
                String message = "Cannot read the cached color data. Cannot continue execution.";
                // Same short-read handling as readRows; rows after the failing one are not read.
                arrResult[0] = new PixelLoaderException(message, PixelLoaderException.ErrorType.ImageException, this.cacheRaw);
                return;
            }

            // Unpack from byte array to array of special type.
            this.source.fromBytes(buffer, pixels, i * width, buffer.length);
        }
    }

    /**
     * Carries a failure as a plain value rather than a Throwable; only raise turns it into an
     * exception.
     */
    public static class PixelLoaderException {
        private final String message;
        private final ErrorType type;

        public PixelLoaderException(String message, ErrorType type, boolean throwException) {
            this.message = message;
            this.type = type;

            // With throwException true the error is thrown from the constructor, so the caller
            // never receives the object.
            if (throwException) {
                this.raise();
            }
        }

        public final void raise() {
            if (this.type == ErrorType.ImageException) {
                throw new ImagingException2(this.message);
            }

            // Any type other than ImageException, which leaves only OutOfMemoryException, ends
            // here.
            throw new OutOfMemoryException(this.message);
        }

        public static enum ErrorType {
            OutOfMemoryException,
            ImageException,
        }
    }

    /**
     * Lets one loader act as both DataLoader and LightingSpec. Both pixel load methods pass a copy
     * of the rectangle to loadPartialPixels and raise any error it returns, while raw data access
     * is not offered.
     */
    protected static class PixelLoaderAdapter implements DataLoader, LightingSpec {
        private final PixelLoader loader;

        public PixelLoaderAdapter(PixelLoader loader) {
            this.loader = loader;
        }

        @Override
        public final boolean isRawDataAvailable() {
            return false;
        }

        @Override
        public final RawDataSettings2 getRawDataSettings() {
            throw new NotSupportedException();
        }

        @Override
        public final void loadPartialArgb32Pixels(Rectangle2 rect, PixelProcessor processor) {
            PixelLoaderException error = this.loader.loadPartialPixels(rect.copy(), processor);
            if (error != null) {
                error.raise();
            }
        }

        @Override
        public final void loadRawData(Rectangle2 rect, RawDataSettings2 settings, RawDataProcessor processor) {
            throw new NotSupportedException();
        }

        @Override
        public final void loadPartialArgb64Pixels(Rectangle2 rect, PixelProcessor64 processor) {
            PixelLoaderException error = this.loader.loadPartialPixels(rect.copy(), processor);
            if (error != null) {
                error.raise();
            }
        }
    }
}
