/*
 * Loads one frame's pixels lazily from a shared stream. It decodes compressed palette indices and
 * delivers them as ARGB32 pixels for a requested rectangle. loadPartialArgb32Pixels seeks to the
 * frame's data offset and sets up an LZW decoder. RawPixelDecoder then pulls rows band by band
 * from the top of the image and crops each band to the request. GifFrameLoader maps the kept
 * indices through the palette, making the transparent index fully transparent when one is
 * declared. IndexedRowLoader writes the resulting ARGB rows to the caller's PixelProcessor.
 * setColorMap must be called before loading, because decoding reads the colour map's buffer
 * settings.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.gifcommon;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.core.imaging.ps.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.core.imaging.ps.errors.imaging.ImageDataException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.binary.AreaProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.FormatState;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.core.imaging.ps.internal.buffers.ByteArrayOutput;
import com.belvovio.viewer.internal.core.imaging.ps.internal.gifblocks.GifFrameBlock;
import com.belvovio.viewer.internal.core.imaging.ps.internal.gifblocks.GraphicsControlBlock;
import com.belvovio.viewer.internal.core.imaging.ps.internal.io.StreamReader;
import com.belvovio.viewer.internal.c.a.ps.internal.lzw.LzwDataDecoder;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.progress.ProgressSource;

public class GifImage2 implements DataLoader {

    private final StreamContainer2 stream;
    private final ColorPalette2 palette;
    private final int width;
    private final int height;
    private final boolean interlaced;
    /**
     * Stream position where this frame's compressed data begins; each load seeks back here and
     * restarts decoding.
     */
    private final long dataOffset;
    /**
     * Supplies buffer settings for both processors and, through its control block, the transparent
     * colour index.
     */
    private GifFrameBlock colorMap;
    /**
     * Passed to StreamReader when each load sets up the reader.
     */
    private int imageIndex;
    private final ProgressSource options;
    /**
     * When true, the decoder is created with interlacing turned off.
     */
    private boolean flipY;

    public GifImage2(StreamContainer2 loadPixelsDataStream, long offset, boolean interlaced, ColorPalette2 pixelsPalette, int width, int height, int imageIndex, ProgressSource options) {
        if (loadPixelsDataStream == null) {
            throw new ArgumentNullException("loadPixelsDataStream");
        }
        if (pixelsPalette == null) {
            throw new ArgumentNullException("pixelsPalette");
        }
        // Only the stream and palette are checked for null; width and height are stored as given
        // and masked to 16 bits when decoding.
        this.dataOffset = offset;
        this.stream = loadPixelsDataStream;
        this.palette = pixelsPalette;
        this.width = width;
        this.height = height;
        this.interlaced = interlaced;
        this.options = options;
        setImageIndex(imageIndex);
    }

    @Override
    public boolean isRawDataAvailable() {
        // This loader supports ARGB32 loading only, so the raw-data members report unavailability
        // or throw.
        return false;
    }

    @Override
    public ConversionOptions getRawDataSettings() {
        throw new NotImplementedException();
    }

    public ColorPalette2 getPalette() {
        return palette;
    }

    public final GifFrameBlock getColorMap() {
        return this.colorMap;
    }

    public final boolean isFlipY() {
        return this.flipY;
    }

    public final void setFlipY(boolean value) {
        this.flipY = value;
    }


    private ProgressSource getOptions() {
        return options;
    }

    @Override
    public void loadRawData(Rectangle2 rectangle, ConversionOptions rawDataSettings, RawDataLoader rawDataLoader) {
        throw new NotImplementedException();
    }

    public void setColorMap(GifFrameBlock value) {
        this.colorMap = value;
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor partialPixelLoader) {
        this.decodePixels(rectangle, partialPixelLoader);
    }


    private void setImageIndex(int value) {
        this.imageIndex = value;
    }

    private void decodePixels(Rectangle2 area, PixelProcessor pixelLoader) {
        LzwDataDecoder decoder;
        // Seek and reader setup run under the stream's sync root, so other users of the shared
        // stream cannot move its position between the seek and initialize.
        synchronized (stream.getSyncRoot()) {
            stream.seek(dataOffset, 0);

            StreamReader reader = new StreamReader(stream, imageIndex);
            reader.initialize();

            // Dimensions are masked to their low 16 bits; interlaced row order is passed on only
            // while flipY is off.
            decoder = new LzwDataDecoder(reader, width & 0xFFFF, height & 0xFFFF, interlaced && !isFlipY());
        }

        // returned pixels are in packed form
        GifFrameLoader frameLoader = new GifFrameLoader(area, this, pixelLoader);

        // decode all pixels then return what is requested
        RawPixelDecoder pixelDecoder = new RawPixelDecoder(decoder, frameLoader, area, colorMap.getBufferSettings());

        // Decode from the first row down to the bottom of the requested area
        Rectangle2 imageBounds = Rectangle2.fromLTRB(0, 0, width & 0xFFFF, area.getBottom());
        // Decoding always starts at row 0 and spans the full width down to the request's bottom,
        // because the LZW decoder yields rows only in sequence. Rows above the request are decoded
        // and then dropped by RawPixelDecoder's intersection.
        PixelRegionProcessor.processRegionWithProgress(imageBounds, pixelDecoder, options);
    }

    /**
     * Receives consecutive row bands from PixelRegionProcessor. Each call decodes exactly one band
     * of indices from the shared decoder and forwards the part that overlaps the requested
     * rectangle.
     */
    private static class RawPixelDecoder implements AreaProcessor {

        private final LzwDataDecoder decoder;
        private final RawDataLoader loader;
        private final Rectangle2 bounds = new Rectangle2();
        private final MemoryScope bufferSettings;

        public RawPixelDecoder(LzwDataDecoder decoder, RawDataLoader loader, Rectangle2 bounds, MemoryScope bufferSettings) {
            // Here, we make a copy to avoid modifying the passed Rectangle2.
            bounds.copyTo(this.bounds);
            this.decoder = decoder;
            this.loader = loader;
            this.bufferSettings = bufferSettings;
        }

        @Override
        final public MemoryScope getBufferSettings() {
            return bufferSettings;
        }

        @Override
        final public void setBufferSettings(MemoryScope value) {
            // Buffer settings are fixed at construction.
            throw new NotSupportedException();
        }

        @Override
        public void process(Rectangle2 areaToProcess) {
            int areaWidth = areaToProcess.getWidth();
            int areaHeight = areaToProcess.getHeight();
            int pixelCount = areaWidth * areaHeight;

            // A positive pixel limit caps each band's size; a limit of zero or less disables the
            // check.
            if ((MemoryLimits.getPixelLimit() > 0) && (pixelCount > MemoryLimits.getPixelLimit())) {
                throw new OutOfMemoryError();
            }

            Rectangle2 intersection = Rectangle2.intersect(areaToProcess, bounds);

            byte[] data = new byte[pixelCount];
            byte[] intersectedPixels = null;
            // A separate buffer is allocated only when the band partly overlaps the request; full
            // overlap or none leaves it null.
            if (intersection.getWidth() > 0
                    && intersection.getHeight() > 0
                    && !intersection.equals(areaToProcess)) {
                // We allocate buffer only after area is shrinked to intersected area.
                intersectedPixels = new byte[intersection.getWidth() * intersection.getHeight()];
            }

            // Expecting direct byte array output; no header should be expected.
            FormatState state = decoder.decode(
                    new ByteArrayOutput(data),
                    data.length);
            // The decoder reports how many indices it wrote. A short count or a false flag means
            // the data is truncated or malformed, so decoding stops with an exception.
            int expectedCount = state.getSize();

            if ((data.length != expectedCount) || !state.getFlag()) {
                throw new ImageDataException("Found inconsistency in image data. The image data contained has incorrect pixels count.");
            }

            // Bands that miss the request are decoded to advance the stream but are not forwarded.
            if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                // Converts to band-relative coordinates. For example, band (0,10,100,5) and
                // request (20,0,30,50) intersect at (20,10,30,5), which is (20,0,30,5) inside the
                // band.
                Rectangle2 intersectionCoordinate = new Rectangle2(
                        intersection.getLeft() - areaToProcess.getLeft(),
                        intersection.getTop() - areaToProcess.getTop(),
                        intersection.getWidth(),
                        intersection.getHeight());

                byte[] resultPixels = MemoryLimits.extractRegion(
                        data, areaWidth, areaHeight, intersectedPixels, intersectionCoordinate, false);

                // Shifts back to image coordinates, (20,10) in the example, before handing off.
                intersectionCoordinate.offsetBy(areaToProcess.toPoint());
                loader.process(intersectionCoordinate,
                        resultPixels,
                        intersectionCoordinate.toPoint(),
                        new Point2(intersectionCoordinate.getRight(), intersectionCoordinate.getBottom()));
            }
        }

        @Override
        public final long getRegionBytes(Rectangle2 area) {
            // Casting to long before multiplying keeps large regions from overflowing int.
            return (long) area.getWidth() * area.getHeight() * getBytesPerPixel();
        }

        @Override
        public final long getRowBytes(Rectangle2 intersection) {
            return intersection.getWidth() * getBytesPerPixel();
        }

        @Override
        public final long getBytesPerPixel() {
            return (long) 2;
        }
    }

    /**
     * Turns a band of palette indices into ARGB32 pixels with the owner's palette and passes them
     * to the caller's PixelProcessor.
     */
    private static class GifFrameLoader implements RawDataLoader {

        private PixelProcessor pixelLoader;
        private GifImage2 owner;
        private Rectangle2 bounds = new Rectangle2();

        GifFrameLoader(Rectangle2 bounds, GifImage2 owner, PixelProcessor pixelLoader) {
            // Here, we make a copy to avoid modifying the passed Rectangle2.
            bounds.copyTo(this.bounds);
            this.owner = owner;
            this.pixelLoader = pixelLoader;
        }

        @Override
        public void process(Rectangle2 area, byte[] packedPixels, Point2 leftTopPixelCoordinates, Point2 rightBottomPixelCoordinates) {
            // Here, we get the argb32 entries for the palette
            int[] pixels = owner.palette.getArgb32Entries();

            if (owner.colorMap != null) {
                // Make the transparent color index fully transparent
                GraphicsControlBlock controlEx = owner.colorMap.getControlBlock();
                // The transparent index is zeroed only when a control block exists, declares
                // transparency and the index lies inside the palette; otherwise palette entries
                // are used as they are.
                if (controlEx != null && controlEx.hasTransparentColor()) {
                    int transparentPixelIndex = controlEx.getTransparentColorIndex() & 0xFF;

                    if (transparentPixelIndex < pixels.length) {
                        pixels[transparentPixelIndex] = 0;
                    }
                }
            }

            // we unpack & load full frame
            IndexedRowLoader indexedPixelLoader = new IndexedRowLoader(packedPixels, area, pixels, pixelLoader,
                    owner.getColorMap().getBufferSettings());
            // Walks the whole requested rectangle, not just this band; IndexedRowLoader clips each
            // piece to the band it was given.
            PixelRegionProcessor.processRegionWithProgress(bounds, indexedPixelLoader, owner.getOptions());
        }

        @Override
        public void process(Rectangle2 area, byte[] packedPixels, Point2 leftTopPixelCoordinates, Point2 rightBottomPixelCoordinates, ImageLoadOptions imageLoadOptions) {
            throw new NotImplementedException();
        }
    }

    /**
     * Maps one band of palette indices to ARGB32 for each piece it is asked to process, skipping
     * pieces outside the band.
     */
    private static class IndexedRowLoader implements AreaProcessor {

        private byte[] indices;
        private PixelProcessor pixelLoader;
        private int[] argbEntries;
        private final MemoryScope bufferSettings;
        private Rectangle2 bounds = new Rectangle2();

        public IndexedRowLoader(byte[] indices, Rectangle2 bounds, int[] argbEntries, PixelProcessor pixelLoader, MemoryScope bufferSettings) {
            this.argbEntries = argbEntries;
            this.indices = indices;
            // Here, we make a copy to avoid modifying the passed Rectangle2.
            bounds.copyTo(this.bounds);
            this.pixelLoader = pixelLoader;
            this.bufferSettings = bufferSettings;
        }

        @Override
        final public MemoryScope getBufferSettings() {
            return bufferSettings;
        }

        @Override
        final public void setBufferSettings(MemoryScope value) {
            throw new NotSupportedException();
        }

        @Override
        public void process(Rectangle2 areaToProcess) {
            Rectangle2 area = Rectangle2.intersect(bounds, areaToProcess);

            // Pieces that do not overlap the band produce no callback.
            if ((area == null) || area.isEmpty() || (area.getHeight() <= 0) || (area.getWidth() <= 0)) {
                return;
            }

            int[] pixels = new int[area.getWidth() * area.getHeight()];
            // Map palette indices to argb32 pixels
            for (int y = area.getTop(); y < area.getBottom(); y++) {
                // Rows in indices are bounds.getWidth() long and start at bounds' top. Output rows
                // are area.getWidth() long and start at area's top. For example, bounds top 10,
                // width 30 and y 12 give a source offset of 60.
                int originalYIndex = (y - bounds.getTop()) * bounds.getWidth();
                int packedYIndex = (y - area.getTop()) * area.getWidth();

                for (int x = 0; x < area.getWidth(); x++) {
                    // Indices are read unsigned, so values 128-255 reach the upper palette
                    // entries.
                    pixels[x + packedYIndex] = argbEntries[indices[x + originalYIndex] & 0xFF];
                }
            }

            // we return loaded pixels
            pixelLoader.process(area, pixels, area.toPoint(), new Point2(area.getRight(), area.getBottom()));
        }

        @Override
        public final long getRegionBytes(Rectangle2 area) {
            return area.getHeight() * getRowBytes(area);
        }

        @Override
        public final long getRowBytes(Rectangle2 area) {
            return area.getWidth() * getBytesPerPixel();
        }

        @Override
        public final long getBytesPerPixel() {
            // Four bytes per ARGB32 pixel.
            return (long) 4;
        }
    }
}
