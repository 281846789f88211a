/*
 * Decodes a requested region of a JPEG frame in strips of MCU rows and hands each strip,
 * interleaved and optionally color-converted, to a RowWriter. onComplete re-reads the markers,
 * clips the region, sizes the per-component buffers and drives decodeRange batch by batch. For
 * each decoded row the decoder calls storeBlock, which copies component data into the strip
 * buffers. At each row end it calls flushBlock, which filters, converts and writes a full strip or
 * the last one. Running out of memory shrinks the batch, then the strip, and restarts from the
 * region's first row.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

import com.belvovio.viewer.internal.media.core.lib.graphics.conversion.TypeHelper;
import com.belvovio.viewer.internal.jpeg.decoder2.DecodeListener;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;
import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.ParseException2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IccProfiles;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.c.a.e.a.jpegcommon.JpegConstants2;
import com.belvovio.viewer.internal.media.core.lib.graphics.jpegcommon.MathUtils;
import com.belvovio.viewer.internal.jpeg.encoder.JpegScanDecoder;
import com.belvovio.viewer.internal.media.core.lib.graphics.math.IntMath;
import com.belvovio.viewer.internal.c.a.e.a.pixelconvert.IccTransform;
import com.belvovio.viewer.internal.c.a.e.a.pixelconvert.PixelConverter;
import com.belvovio.viewer.internal.c.a.e.a.pixelconvert.PixelConverterFactory;
import com.belvovio.viewer.internal.c.a.e.a.pixelconvert.YcckToCmyk;
import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.array.EventHandler;
import com.belvovio.viewer.internal.media.core.lib.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.media.core.lib.system.io.SeekableStream;

class TileWriter implements DecodeListener {
    private final JpegScanDecoder renderContext;
    private final RowWriter outputSink;
    private final JpegImage2 options;
    private final RawDataSettings2 colorContext;
    /**
     * True only when settings were given and their color model id differs from the image's;
     * otherwise convertAndWrite passes the interleaved bytes straight through.
     */
    private final boolean needsColorConversion;
    /**
     * 1-based position of the latest MCU row within the region, set from decoder events and reset
     * to 0 before each outer attempt.
     */
    private int rowIndex = 0;
    /**
     * Indexed by component; each buffer holds stripCount MCU rows of mcuHeight pixel rows,
     * paddedWidth bytes wide, and applyFilters may replace it.
     */
    private byte[][] componentBuffers = new byte[JpegConstants2.maxPrecision][];
    /**
     * MCU rows buffered before a flush; starts as the whole region and is halved on memory
     * failure.
     */
    private int stripCount = 1;
    private int blockRows = 0;
    /**
     * Total MCU rows in the clipped region, so a last strip that is only partly filled is still
     * flushed.
     */
    private int regionRows = 0;
    /**
     * First MCU row of the region, subtracted from event indices to get rowIndex.
     */
    private int firstRow = 0;
    /**
     * Pixel rectangle covered by the strip being buffered; storeBlock restarts or extends it and
     * flushBlock writes it.
     */
    private Rectangle2 pendingRegion = new Rectangle2();

    public TileWriter(JpegScanDecoder renderContext, RowWriter outputSink, RawDataSettings2 settings, JpegImage2 options) {
        this.renderContext = renderContext;
        this.outputSink = outputSink;
        this.options = options;
        // Without settings the output keeps the image's own format, taken from renderContext.
        this.colorContext = settings == null ? this.renderContext.getImageInfo() : settings;

        this.needsColorConversion = settings != null
                && this.renderContext.getImageInfo().getColorModel().getColorModel() != settings.getColorModel().getColorModel();
    }

    @Override
    public void onComplete(Rectangle2 region) {
        // The frame reader is rewound so the markers can be decoded again for this region.
        this.renderContext.getFrameState().getReader().reset();

        try {
            Rectangle2 requestedRegion = new Rectangle2(region.getX(), region.getY(), region.getWidth(), region.getHeight());
            this.renderContext.decodeMarkers(this.renderContext.getFrameState().getReader(), requestedRegion.copy(), -1, -1, -1, false);
            this.renderContext.computeScanLayout();
            // Clips the region to the frame and writes the result back into the caller's
            // rectangle, so every later step sees only pixels inside the image.
            Rectangle2.intersect(new Rectangle2(0, 0, TypeHelper.toInt(this.renderContext.getFrameState().getFrameHeader().getWidth(), 8),
                    TypeHelper.toInt(this.renderContext.getFrameState().getFrameHeader().getHeight(), 8)), region.copy()).copyTo(region);
            // Rows here are MCU rows, 8 times the maximum vertical sampling high: with sampling 2
            // (16 pixels), a region from y 20 to bottom 70 starts at row 1 and covers ceil(70 /
            // 16) - 1 = 4 rows.
            int startRow = region.getLocation().getY() / (this.renderContext.getFrameState().getFrameHeader().getMaxVerticalSampling() * 8);
            // Total MCU rows in the frame; decodeRange gets blockRows - 1 as the last row index.
            blockRows = MathUtils.ceilDivide(TypeHelper.toInt(this.renderContext.getFrameState().getFrameHeader().getHeight(), 8),
                    this.renderContext.getFrameState().getFrameHeader().getMaxVerticalSampling() * 8);
            int remainingRows = MathUtils.ceilDivide(region.getBottom(), this.renderContext.getFrameState().getFrameHeader().getMaxVerticalSampling() * 8) - startRow;
            boolean done = false;
            this.stripCount = remainingRows;
            this.regionRows = remainingRows;
            // Width rounded up to whole MCUs, used as the row stride of every component buffer.
            int paddedWidth = MathUtils.roundUpToMultiple(TypeHelper.toInt(this.renderContext.getFrameState().getFrameHeader().getWidth(), 8),
                    8 * this.renderContext.getFrameState().getFrameHeader().getMaxHorizontalSampling());
            int mcuHeight = 8 * this.renderContext.getFrameState().getFrameHeader().getMaxVerticalSampling();
            // On running out of memory the strip count is halved and the whole region is decoded again.
            while (!done) {
                try {
                    this.rowIndex = 0;
                    for (int componentIndex = 0; componentIndex < this.renderContext.getFrameState().getFrameHeader().getComponents().length; componentIndex++) {
                        // This allocation can itself run out of memory, which the outer handler
                        // answers with a smaller stripCount.
                        this.componentBuffers[componentIndex] = new byte[this.stripCount * paddedWidth * mcuHeight];
                    }

                    int rowsLeft = remainingRows;
                    // batchSize ends as the largest divisor of stripCount not above the row count:
                    // with 4 rows and stripCount 2 it steps 4, 3, 2.
                    int batchSize = rowsLeft;
                    // the batch size must divide the strip count
                    while (this.stripCount % batchSize != 0) {
                        batchSize--;
                    }

                    this.firstRow = startRow;
                    int batchStart = startRow;
                    // batchEnd is inclusive, and the last batch is cut down to the rows left.
                    int batchEnd = rowsLeft > batchSize ? batchStart + batchSize - 1 : batchStart + rowsLeft - 1;
                    boolean finished = false;
                    EventHandler frameSink = new EventHandler() {
                        public void handle(Object sender, JpegScanDecoder.FrameData data) {
                            storeBlock(sender, data);
                        }

                        @Override
                        public void invoke(Object sender, EventArgs args) {
                            handle(sender, (JpegScanDecoder.FrameData) args);
                        }
                    };

                    EventHandler doneSink = new EventHandler() {
                        public void handle(Object sender, JpegScanDecoder.ScanEnd args) {
                            flushBlock(sender, args);
                        }

                        @Override
                        public void invoke(Object sender, EventArgs args) {
                            handle(sender, (JpegScanDecoder.ScanEnd) args);
                        }
                    };

                    while (!finished) {
                        try {
                            // Handlers are added on each attempt and removed in finally, so a
                            // retry adds them again and none stay on the decoder after onComplete
                            // returns.
                            this.renderContext.frameEvents.addHandler(frameSink);
                            this.renderContext.doneEvents.addHandler(doneSink);
                            do {
                                this.renderContext.decodeRange(batchStart, batchEnd, blockRows - 1, region.copy());
                                // With 5 rows and batch 2 the batches are s to s+1, s+2 to s+3,
                                // then s+4 alone, and rowsLeft reaches 0.
                                rowsLeft -= rowsLeft > batchSize ? batchSize : rowsLeft;
                                batchStart = batchEnd + 1;
                                batchEnd = rowsLeft > batchSize ? batchStart + batchSize - 1 : batchStart + rowsLeft - 1;
                            } while (rowsLeft != 0);

                            finished = true;
                        } catch (OutOfMemoryError e) {
                            // At batch size 1 the error passes to the outer handler, which halves
                            // stripCount instead.
                            if (batchSize == 1) {
                                throw e;
                            }

                            // retry the region with a smaller batch
                            rowsLeft = remainingRows;
                            // Stepping down from the old size and searching keeps batchSize a
                            // divisor of stripCount that is at least 1.
                            batchSize--;
                            for (batchSize = IntMath.max(1, batchSize); this.stripCount % batchSize != 0; batchSize--) {
                            }

                            batchStart = startRow;
                            batchEnd = rowsLeft > batchSize ? batchStart + batchSize - 1 : batchStart + rowsLeft - 1;
                        } finally {
                            this.renderContext.frameEvents.removeHandler(frameSink);
                            this.renderContext.doneEvents.removeHandler(doneSink);
                        }
                    }

                    done = true;
                } catch (OutOfMemoryError e) {
                    if (this.stripCount == 1) {
                        throw e;
                    }

                    // Halving goes 5, 2, 1; the buffers are dropped here and allocated again at
                    // their smaller size on the next pass.
                    this.stripCount >>= 1;

                    for (int componentIndex = 0; componentIndex < this.renderContext.getFrameState().getFrameHeader().getComponents().length; componentIndex++) {
                        this.componentBuffers[componentIndex] = null;
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            // A memory failure that outlasts every retry becomes a parse error carrying the
            // original error as its cause.
            throw new ParseException2("Cannot allocate image in memory. Image size exceeds memory size", e);
        }
    }

    private void storeBlock(Object sender, JpegScanDecoder.FrameData e) {
        // Event indices are frame MCU rows; subtracting firstRow gives the 1-based row within the
        // region.
        this.rowIndex = e.getIndex() - this.firstRow + 1;
        if (e.getData() == null) {
            throw new ArgumentNullException2("e.ImageData");
        } else if (e.getData().length != 0) {
            int numComponents = 0;

            // Only non-null entries are counted, and the copy then takes components 0 up to that
            // count minus 1.
            for (byte[] compData : e.getData()) {
                if (compData != null) {
                    numComponents++;
                }
            }

            for (int componentIndex = 0; componentIndex < numComponents; componentIndex++) {
                FrameComponent component = this.renderContext.getFrameState().getFrameHeader().getComponents()[componentIndex];
                // Slot of this row in the strip buffer: with stripCount 4, region rows 1 to 4 land
                // in slots 0 to 3 and row 5 wraps back to slot 0.
                int actualRow = this.stripCount == 1 ? 0 : (this.rowIndex - 1) % this.stripCount;
                // Sizes scale the first component's row length by vertical sampling: with 4096
                // bytes, sampling 1 and maximum 2, each copy is 2048 bytes and slot 1 starts at
                // 2048.
                int offset = actualRow * e.getData()[0].length * (component.getVerticalSampling() & 255) /
                        this.renderContext.getFrameState().getFrameHeader().getMaxVerticalSampling();
                int length = e.getData()[0].length * (component.getVerticalSampling() & 255) /
                        this.renderContext.getFrameState().getFrameHeader().getMaxVerticalSampling();
                BufferUtils.blockCopy(e.getData()[componentIndex], 0, this.componentBuffers[componentIndex], offset, length);
            }

            // The first row of a strip (pos 1), or every row when stripCount is 1, starts a new
            // pendingRegion, and later rows extend its height; with stripCount 2, rows 1 and 3
            // start it and rows 2 and 4 extend it.
            int pos = this.rowIndex % this.stripCount;
            if (pos != 1 && this.stripCount != 1) {
                if (pendingRegion.getBottom() < e.getRect().getBottom()) {
                    pendingRegion.setHeight(pendingRegion.getHeight() + e.getRect().getHeight());
                }
            } else {
                this.pendingRegion = new Rectangle2(e.getRect().getX(), e.getRect().getY(), e.getRect().getWidth(), e.getRect().getHeight());
            }
        }
    }

    private void flushBlock(Object sender, JpegScanDecoder.ScanEnd e) {
        this.rowIndex = e.getEnd() - this.firstRow + 1;
        // Writes when the strip is full or the region's last row arrives: with 5 rows and
        // stripCount 2 it flushes after rows 2, 4 and 5.
        if (this.rowIndex % this.stripCount == 0 || this.rowIndex == this.regionRows) {
            // The extra array level lets applyFilters swap in new component arrays, which are then
            // read back into componentBuffers.
            byte[][][] buffers = new byte[][][]{this.componentBuffers};
            applyFilters(buffers);
            componentBuffers = buffers[0];
            convertAndWrite(buffers, this.pendingRegion.copy());
            componentBuffers = buffers[0];
        }

    }

    private void applyFilters(byte[][][] componentBuffers) {
        // Each frame component's filter, taken from the output image, gets the whole buffer set,
        // not only its own plane.
        for (FrameComponent fc : this.renderContext.getFrameState().getFrameHeader().getComponents()) {
            this.renderContext.getOutputImage().getFilter(fc).apply(componentBuffers);
        }

    }

    private void convertAndWrite(byte[][][] imageData, Rectangle2 region) {
        int paddedWidth = MathUtils.roundUpToMultiple(TypeHelper.toInt(this.renderContext.getFrameState().getFrameHeader().getWidth(), 8),
                8 * this.renderContext.getFrameState().getFrameHeader().getMaxHorizontalSampling());
        int componentsPerPixel = this.renderContext.getFrameState().getFrameHeader().getComponents().length;
        // Interleaves the planar buffers into pixel order: row counts from the strip start, col is
        // absolute, and every component uses the paddedWidth stride; with stride 32, left 4 and
        // three components, the first pixel takes byte 4 of each buffer.
        byte[] processingBuffer = new byte[region.getHeight() * region.getWidth() * componentsPerPixel];
        int index = 0;

        for (int row = 0; row < region.getBottom() - region.getTop(); ++row) {
            for (int col = region.getLeft(); col < region.getRight(); ++col) {
                for (int comp = 0; comp < componentsPerPixel; ++comp) {
                    processingBuffer[index++] = imageData[0][comp][row * paddedWidth + col];
                }
            }
        }

        if (this.needsColorConversion) {
            PixelFormat2 currentFormat = this.renderContext.getImageInfo().getColorModel();
            // Color model 5 is inverted (200 becomes 55), run through YcckToCmyk, then through an
            // ICC transform to 24-bit RGB.
            if (this.renderContext.getImageInfo().getColorModel().getColorModel() == 5) {
                for (int k = 0; k < processingBuffer.length; ++k) {
                    processingBuffer[k] = (byte) (255 - (processingBuffer[k] & 255));
                }

                byte[] convertedBuffer = new byte[processingBuffer.length];
                YcckToCmyk converter = new YcckToCmyk(region.getWidth(), region.getHeight(),
                        region.getWidth() * PixelFormat2.yccK().getComponentCount(),
                        this.renderContext.getImageInfo().getColorModel(), region.copy(), PixelFormat2.cmyk(),
                        region.getWidth() * PixelFormat2.cmyk().getComponentCount());
                converter.convert(region.copy(), processingBuffer, 0, convertedBuffer, 0);
                // Four bytes per pixel become three: 10 pixels of 40 bytes give 30 RGB bytes.
                byte[] convertedBuffer2 = new byte[processingBuffer.length / 4 * 3];

                // The options' ICC profiles are used unless absent or the options are transparent;
                // otherwise getRswopProfile and getSystemProfile supply them.
                SeekableStream iccStream = this.options.getIccProfile() != null && !this.options.isTransparent()
                        ? this.options.getIccProfile().getStream() : IccProfiles.getRswopProfile().getStream();
                SeekableStream rgbProfileStream = this.options.getRgbIccProfile() != null && !this.options.isTransparent()
                        ? this.options.getRgbIccProfile().getStream() : IccProfiles.getSystemProfile().getStream();

                IccTransform iccConverter = new IccTransform(region.getWidth(), region.getHeight(),
                        region.getWidth() * PixelFormat2.cmyk().getComponentCount(), this.renderContext.getImageInfo().getColorModel(), region.copy(),
                        PixelFormat2.rgb24Bpp(), region.getWidth() * PixelFormat2.rgb24Bpp().getComponentCount(),
                        new StreamSegment(iccStream), new StreamSegment(rgbProfileStream));
                iccConverter.convert(region.copy(), convertedBuffer, 0, convertedBuffer2, 0);
                processingBuffer = convertedBuffer2;
                currentFormat = PixelFormat2.rgb24BppRgb();
            } else if (this.renderContext.getImageInfo().getColorModel().getColorModel() == 4) {
                for (int k = 0; k < processingBuffer.length; ++k) {
                    processingBuffer[k] = (byte) (255 - (processingBuffer[k] & 255));
                }

                SeekableStream iccStream = this.options.getIccProfile() != null && !this.options.isTransparent()
                        ? this.options.getIccProfile().getStream() : IccProfiles.getRswopProfile().getStream();
                SeekableStream rgbProfileStream = this.options.getRgbIccProfile() != null && !this.options.isTransparent()
                        ? this.options.getRgbIccProfile().getStream() : IccProfiles.getSystemProfile().getStream();

                byte[] convertedBuffer = new byte[processingBuffer.length / 4 * 3];
                IccTransform iccConverter = new IccTransform(region.getWidth(), region.getHeight(),
                        region.getWidth() * PixelFormat2.cmyk().getComponentCount(), this.renderContext.getImageInfo().getColorModel(), region.copy(),
                        PixelFormat2.rgb24Bpp(), region.getWidth() * PixelFormat2.rgb24Bpp().getComponentCount(),
                        new StreamSegment(iccStream), new StreamSegment(rgbProfileStream));

                iccConverter.convert(region.copy(), processingBuffer, 0, convertedBuffer, 0);
                processingBuffer = convertedBuffer;
                currentFormat = PixelFormat2.rgb24BppRgb();
            }

            // Maps whatever format remains to the requested one; the source stride is precision /
            // 8 bytes per component, so 8-bit RGB 10 pixels wide gives 30.
            PixelConverter converter = PixelConverterFactory.create(region.getWidth(), region.getHeight(),
                    TypeHelper.toInt(this.renderContext.getFrameState().getFrameHeader().getPrecision(), 6) / 8 * currentFormat.getComponentCount() * region.getWidth(), null,
                    currentFormat, region.copy(), this.colorContext.getSourceModel(), this.colorContext.getColorModel(),
                    this.colorContext.getColorModel().getComponentCount() * region.getWidth(), 0, null, null, 0);
            // The output size scales by the ratio of component counts: 30 RGB bytes become 40 for
            // a four-component target.
            byte[] convertedBuffer = new byte[this.colorContext.getColorModel().getComponentCount() * processingBuffer.length / currentFormat.getComponentCount()];
            converter.convert(region.copy(), processingBuffer, 0, convertedBuffer, 0);
            // The bottom-right point is exclusive, built from the region's right and bottom.
            this.outputSink.writeRow(region.copy(), convertedBuffer, region.getLocation().copy(),
                    new Point2(region.getRight(), region.getBottom()));
        } else {
            outputSink.writeRow(region.copy(), processingBuffer, region.getLocation().copy(),
                    new Point2(region.getRight(), region.getBottom()));
        }
    }
}
