/*
 * An abstract raster source that serves pixel reads and writes over rectangular regions and acts
 * as its own StreamEncoder. A colour read clips a copy of the requested region and hands it to
 * RegionProcessor through EncoderRowAdapter, which calls the current encoder; a scanline read
 * calls the encoder's encodeBlock directly. The default DelegatingEncoder routes back into
 * processColors or processScanlines, where RowPixelWriter and RowByteWriter allocate a buffer per
 * region and pass it to the caller's consumer. readPixels gathers the delivered buffers into one
 * array with PixelCollector, and writes go straight to the subclass through writeRegion.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.OutOfMemoryException2;
import com.belvovio.viewer.internal.exceptions2.OverflowException2;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwException;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.BlockTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ByteTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowFilter;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.StreamEncoder;
import com.belvovio.viewer.internal.vendor.engine.graphics.support.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public abstract class Renderer extends RasterSource implements StreamEncoder {
    /**
     * Starts as a DelegatingEncoder bound to this renderer; setEncoder replaces it and
     * releaseResources sets it to null.
     */
    private StreamEncoder encoder = new DelegatingEncoder(this);
    private ByteTransform byteTransform;
    private BlockTransform blockTransform;
    private int sampleSize;

    protected Renderer() {
    }

    protected Renderer(PixelTable palette) {
        super(palette);
    }

    public ByteTransform getByteTransform() {
        return byteTransform;
    }

    public BlockTransform getBlockTransform() {
        return blockTransform;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    /**
     * Takes the encoder's state, which the default encoder creates anew on each call, and
     * overwrites its transforms and sample size with this renderer's own fields.
     */
    @Override
    public ConditionalOperand getState() {
        ConditionalOperand settings = encoder.getState();
        settings.setByteTransform(byteTransform);
        settings.setSampleSize(sampleSize);
        settings.setBlockTransform(blockTransform);
        return settings;
    }

    public PixelFormat2 getDefaultFormat() {
        return PixelFormat2.rgbIndexed1Bpp();
    }

    /**
     * Disposal is checked first because releaseResources leaves the encoder field null.
     */
    @Override
    public boolean isAvailable() {
        ensureNotDisposed();
        return this.encoder.isAvailable();
    }


    public boolean isCached() {
        return false;
    }

    public void setCached(boolean value) {
        // NOTE: do nothing
    }

    public int getPassCount() {
        return 0;
    }

    public StreamEncoder getEncoder() {
        return encoder;
    }

    public void setEncoder(StreamEncoder value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        // Setting the current encoder again does nothing, so an encoder still in use is not
        // disposed; a different previous encoder is disposed if it implements Disposable.
        if (value != this.encoder) {
            // Dispose previous encoder if necessary
            Disposable disposableEncoder = TypeHelper.tryCast(this.encoder, Disposable.class);
            if (disposableEncoder != null) {
                disposableEncoder.dispose();
            }
            this.encoder = value;
        }
    }

    /**
     * Each region that RegionProcessor.processWhole passes to RowPixelWriter gets its own freshly
     * filled int array.
     */
    public void processColors(ColorModelSource region, ColorTransform consumer) {
        RowFilter rowFilter = new RowPixelWriter(this, consumer);
        RegionProcessor.processWhole(region.copy(), rowFilter);
    }

    public void processScanlines(ColorModelSource region, ScanlineFilter processor, ConditionalOperand settings) {
        RowFilter rowFilter = new RowByteWriter(this, processor, settings);
        RegionProcessor.processWhole(region.copy(), rowFilter);
    }

    /**
     * Every element starts as the palette's reverseLookup(0), or 0 when there is no palette; the
     * length is width times height computed in long, e.g. 100 by 50 gives 5000. An
     * OverflowException2 is rethrown as OutOfMemoryException2.
     */
    public int[] createPixelArray(ColorModelSource region) {
        int paletteAlpha = 0;
        if (getPalette() != null) {
            paletteAlpha = getPalette().reverseLookup(0);
        }
        try {
            int[] pixels = new int[(int) ((long) region.getWidth() * region.getHeight())];
            for (int index = 0; index < pixels.length; index++) {
                pixels[index] = paletteAlpha;
            }
            return pixels;
        } catch (OverflowException2 oe) {
            throw new OutOfMemoryException2();
        }
    }

    /**
     * Sizes the buffer as row length times height. A region covering the full width uses the row
     * stride; otherwise a row runs from the byte holding the left pixel to the byte holding the
     * last pixel, e.g. at 4 bits per pixel with left 5 and right 10, offset1 is 20/8 = 2 and
     * (40+7)/8 = 5, so each row takes 3 bytes.
     */
    public byte[] allocateRawData(ColorModelSource region, ConditionalOperand rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException2("rawDataSettings");
        }
        long rowLength;
        if (region.getLeft() == 0 && region.getRight() == getWidth()) {
            rowLength = rawDataSettings.getRowStride();
        } else {
            // if we read a partial row, we need to allocate less
            int bpp = rawDataSettings.getFormat().getBitsPerPixel();
            int offset1 = (bpp * region.getLeft()) / 8;
            int exFrameWidth = bpp * region.getRight();
            int pixelCount = (exFrameWidth + 7) / 8;
            rowLength = pixelCount - offset1;
        }
        long length = rowLength * region.getHeight();
        try {
            return new byte[(int) length];
        } catch (OverflowException2 oe) {
            throw new OutOfMemoryException2();
        }
    }

    /**
     * Works on a copy so the in-place clipping in readColorPixels leaves the caller's region
     * unchanged.
     */
    @Override
    public void encode(ColorModelSource region, ColorTransform consumer) {
        ensureNotDisposed();
        readColorPixels(
                region.copy(),
                true,
                consumer);
    }

    /**
     * The collector keeps the unclipped region, so a clipped read fills only the overlapping part
     * of its array; the result is null when no delivered region overlaps, and is the producer's
     * own buffer when a delivered region matches exactly.
     */
    public int[] readPixels(ColorModelSource region) {
        ensureNotDisposed();
        PixelCollector colorsCollector = new PixelCollector(region.copy());
        readColorPixels(region.copy(), true, colorsCollector);
        return colorsCollector.getPixels();
    }

    public int[] readPixelsCopy(ColorModelSource region) {
        return readPixels(region.copy());
    }

    @Override
    public void encodeBlock(ColorModelSource region, ConditionalOperand settings, ScanlineFilter processor) {
        ensureNotDisposed();
        readScanlines(
                region.copy(),
                true,
                settings,
                processor);
    }

    /**
     * Writes are not clipped; a copy of the region and the colors go unchanged to the subclass's
     * writeRegion.
     */
    public void writePixels(ColorModelSource region, int[] colors) {
        ensureNotDisposed();
        writeBuffer(region.copy(), colors, true);
    }

    public void writePixelsCopy(ColorModelSource region, int[] colors) {
        this.writePixels(region.copy(), colors);
    }

    /**
     * Goes through the current encoder, so an encoder installed by setEncoder receives every
     * colour read.
     */
    protected void encodeRegion(ColorModelSource region, ColorTransform transform) {
        RowFilter filter = new EncoderRowAdapter(encoder, transform);
        RegionProcessor.processWhole(region.copy(), filter);
    }

    /**
     * Receives the region and colors as writePixels was given them, without clipping.
     */
    protected abstract void writeRegion(ColorModelSource region, int[] colors);

    /**
     * The encoder is disposed if it implements Disposable, then the field is cleared before the
     * base class releases its own resources.
     */
    @Override
    protected void releaseResources() {
        // Dispose encoder if necessary
        Disposable disposableEncoder = TypeHelper.tryCast(this.encoder, Disposable.class);
        if (disposableEncoder != null) {
            disposableEncoder.dispose();
        }

        this.encoder = null;
        super.releaseResources();
    }

    private int[] readColorPixels(
            ColorModelSource region,
            boolean lockPixelData,
            ColorTransform transform) {
        ensureNotDisposed();

        // clip the requested region in place
        ColorModelSource clipped = getClippedRect(region.copy());
        // Clipping runs getClippedRect on a copy and writes the result back into region, which
        // every caller has already copied.
        clipped.copyTo(region);

        int[] buffer = new int[1];
        return readColorPixelsInto(
                region.copy(),
                buffer,
                lockPixelData,
                transform);
    }

    private int[] readColorPixelsInto(
            ColorModelSource region,
            int[] buffer,
            boolean lockPixelData,
            ColorTransform transform) {
        int[] result = null;
        encodeRegion(region.copy(),
                transform);
        return result;
    }

    private void writeBuffer(ColorModelSource region, int[] colors, boolean lockPixelData) {
        ensureNotDisposed();
        if (lockPixelData) {
            writeRegion(region.copy(), colors);
        }
    }

    /**
     * Clips the same way as readColorPixels, then sends the request straight to the encoder's
     * encodeBlock without RegionProcessor.
     */
    private byte[] readScanlines(
            ColorModelSource region,
            boolean lockPixelData,
            ConditionalOperand settings,
            ScanlineFilter scanlineFilter) {
        ensureNotDisposed();

        // clip the requested region in place
        ColorModelSource clipped = getClippedRect(region.copy());
        clipped.copyTo(region);

        byte[] buffer = new byte[4];
        byte[] result = new byte[8];
        readScanlinesInto(
                region.copy(),
                buffer,
                lockPixelData,
                settings,
                scanlineFilter);
        return buffer;
    }

    private byte[] readScanlinesInto(
            ColorModelSource region,
            byte[] buffer,
            boolean lockPixelData,
            ConditionalOperand settings,
            ScanlineFilter scanlineFilter) {

        byte[] result = null;
        encoder.encodeBlock(
                region.copy(),
                settings,
                scanlineFilter);

        return result;
    }

    /**
     * Builds one width-by-height array for the requested region out of the chunks a read delivers,
     * each chunk arriving with its own rectangle.
     */
    private static class PixelCollector implements ColorTransform {
        private int[] pixels;
        private ColorModelSource region = new ColorModelSource();

        public PixelCollector(ColorModelSource region) {
            region.copyTo(this.region);
        }

        public int[] getPixels() {
            return pixels;
        }

        @Override
        public void process(ColorModelSource consumed, int[] buffer, Point2 offset, Point2 step) {
            // An exact match adopts the chunk's array without copying, so the result shares
            // storage with it.
            if (consumed.equals(region)) {
                pixels = buffer;
            } else {
                ColorModelSource copiedRegion = ColorModelSource.intersect(region, consumed);
                if (copiedRegion.getWidth() <= 0 || copiedRegion.getHeight() <= 0) {
                    //nothing to copy
                } else {
                    // Allocated once, on the first partial chunk that overlaps; any allocation
                    // failure becomes an LzwException.
                    if (pixels == null) {
                        try {
                            pixels = new int[(int) ((long) region.getWidth() * region.getHeight())];
                        } catch (OutOfMemoryError e) {
                            throw new LzwException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (OverflowException2 oe) {
                            throw new LzwException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        }
                    }
                    // When left and right match, rows are contiguous in both arrays and one copy
                    // covers them: with region top 10 and width 4, a chunk at top 8 gives
                    // destIndex -8, so copying starts at source 8 and destination 0.
                    if (consumed.getLeft() == region.getLeft() && consumed.getRight() == region.getRight()) {
                        //block copy
                        int sourceIndex = 0;
                        int destIndex = (consumed.getTop() - region.getTop()) * region.getWidth();
                        //part of source line may not fit
                        if (destIndex < 0) {
                            sourceIndex = destIndex * -1;
                            destIndex = 0;
                        }
                        System.arraycopy(buffer, sourceIndex, pixels, destIndex, copiedRegion.getWidth() * copiedRegion.getHeight());
                    } else {
                        //line copy
                        int sourceIndex = 0;
                        // Otherwise rows are copied one at a time, skipping rows above and columns
                        // left of the region: region (0,0,10,10) and chunk (5,-2,10,4) give
                        // sourceIndex 20, destLine 0, destCol 5, and two rows of 5 pixels copied
                        // from 20 and 30 to 5 and 15.
                        int destLine = consumed.getTop() - region.getTop();
                        //part of source line may not fit
                        if (destLine < 0) {
                            sourceIndex = (region.getTop() - consumed.getTop()) * consumed.getWidth();
                            destLine = 0;
                        }
                        //part of source line may not fit
                        int destCol = consumed.getLeft() - region.getLeft();
                        if (destCol < 0) {
                            sourceIndex = sourceIndex + destCol * -1;
                            destCol = 0;
                        }
                        int lines = copiedRegion.getHeight();
                        int lineLength = copiedRegion.getWidth();
                        int lineWidth = consumed.getWidth();
                        int destLineWidth = region.getWidth();
                        for (int line = 0; line < lines; line++) {
                            int sourcePos = sourceIndex + line * lineWidth;
                            int destPos = (destLine++) * destLineWidth + destCol;
                            System.arraycopy(buffer, sourcePos, pixels, destPos, lineLength);
                        }
                    }
                }
            }
        }
    }

    /**
     * Always reports itself available, and each getState call returns a new 32-bit state with row
     * stride width * 4, e.g. 400 for width 100. Its encode and encodeBlock call processColors and
     * processScanlines, which do not go back through the encoder field, so the calls do not loop.
     */
    private static class DelegatingEncoder implements StreamEncoder {
        private final Renderer renderer;

        public DelegatingEncoder(Renderer renderer) {
            this.renderer = renderer;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }

        @Override
        public ConditionalOperand getState() {
            ConditionalOperand result = new ConditionalOperand();
            result.setFormat(PixelFormat2.rgb32Bpp());
            result.setRowStride(renderer.getWidth() * 4);
            return result;
        }

        @Override
        public void encode(ColorModelSource region, ColorTransform consumer) {
            renderer.processColors(
                    region.copy(),
                    consumer);
        }

        @Override
        public void encodeBlock(ColorModelSource region, ConditionalOperand settings, ScanlineFilter processor) {
            renderer.processScanlines(
                    region.copy(),
                    processor,
                    settings);
        }
    }

    private static class RowPixelWriter implements RowFilter {
        private final Renderer renderer;
        private final ColorTransform transform;

        public RowPixelWriter(Renderer renderer, ColorTransform consumer) {
            this.renderer = renderer;
            this.transform = consumer;
        }

        /**
         * Hands the consumer the region, a new array, the region's top-left corner and the point
         * (right, bottom).
         */
        @Override
        public void filter(ColorModelSource region) {
            int[] data = renderer.createPixelArray(region.copy());
            // write data using color consumer
            transform.process(
                    region.copy(),
                    data,
                    region.getLocation().copy(),
                    new Point2(region.getRight(), region.getBottom()));
        }
    }

    private static class EncoderRowAdapter implements RowFilter {
        private final StreamEncoder encoder;
        private final ColorTransform transform;

        public EncoderRowAdapter(StreamEncoder encoder, ColorTransform transform) {
            this.encoder = encoder;
            this.transform = transform;
        }

        /**
         * Sends each region to the encoder as a copy, together with the caller's transform.
         */
        @Override
        public void filter(ColorModelSource region) {
            encoder.encode(region.copy(), transform);
        }
    }

    private static class RowByteWriter implements RowFilter {
        private final ScanlineFilter writer;
        private final Renderer renderer;
        private final ConditionalOperand settings;

        public RowByteWriter(Renderer renderer, ScanlineFilter processor, ConditionalOperand settings) {
            this.renderer = renderer;
            this.writer = processor;
            this.settings = settings;
        }

        /**
         * Same shape as RowPixelWriter, but the buffer is bytes sized by allocateRawData under the
         * shared settings.
         */
        @Override
        public void filter(ColorModelSource region) {
            byte[] data = renderer.allocateRawData(region.copy(), settings);
            // write data using allocated buffer
            writer.process(
                    region.copy(),
                    data,
                    region.getLocation().copy(),
                    new Point2(region.getRight(), region.getBottom()));
        }
    }

}
