package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.vendor.lib.imaging.engine.pipeline.ChunkProcessor;
import com.belvovio.viewer.internal.vendor.lib.imaging.engine.pipeline.IntRowSink;
import com.belvovio.viewer.internal.vendor.lib.imaging.engine.pipeline.PixelSink;
import com.belvovio.viewer.internal.c.a.s.c.png2.DecoderContext;
import com.belvovio.viewer.internal.c.a.s.c.png2.PlaneDecoder;
import com.belvovio.viewer.internal.c.a.s.c.png2.ProgressiveJpegDecoder;
import com.belvovio.viewer.internal.c.a.s.c.png2.ScanDecoder;
import com.belvovio.viewer.internal.vendor.lib.imaging.engine.raster3.ConversionState;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.imaging.raster3.RasterOptions;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.imaging.raster3.TileProcessor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Represents a chunk processor.
 */
public class TileRenderer implements ChunkProcessor {

    private ConversionState state;
    private DecoderContext context;
    private int mode;
    private IntPoint dimensions = new IntPoint();
    private RasterOptions renderOptions;

    /**
     * Initializes a new instance of the {@link TileRenderer} class.
     *
     * @param mode The mode.
     * @param options The options.
     */
    public TileRenderer(ProgressiveJpegDecoder mode, ConversionState options) {
        this.bindSource(mode, options);
    }

    /**
     * Initializes a new instance of the {@link TileRenderer} class.
     *
     * @param mode The mode.
     * @param options The options.
     */
    public TileRenderer(ScanDecoder mode, ConversionState options) {
        this.bindSource(mode, options);
    }

    /**
     * Creates a chunk processor for the mode and with options.
     *
     * @param mode The mode.
     * @param options The options.
     */
    public TileRenderer(PlaneDecoder mode, ConversionState options) {
        this.bindSource(mode, options);
    }

    /**
     * Sets the dimensions.
     *
     * @param value The dimensions.
     */
    public final void setDimensions(IntPoint value) {
        // Copied, so later changes to the caller's point do not affect this renderer.
        this.dimensions = value.copy();
    }

    /**
     * Gets or sets the render options.
     *
     * @return Returns the options.
     */
    public final RasterOptions getRenderOptions() {
        return this.renderOptions;
    }

    /**
     * Sets the render options.
     *
     * @param value The options.
     */
    public final void setRenderOptions(RasterOptions value) {
        this.renderOptions = value;
    }

    /**
     * Gets a value indicating whether the JPEG file is ready.
     *
     * @return Whether is ready; otherwise, <b>false</b>.
     */
    @Override
    public final boolean isReady() {
        // Ready whenever the context's scan index is anything other than 5.
        return this.context.getScanIndex() != 5;
    }

    /**
     * Gets the mode of the JPEG file.
     *
     * @return The mode.
     */
    public final int getMode() {
        return this.mode;
    }

    /**
     * Gets the render state of the JPEG file.
     *
     * @return Returns the state of the file.
     */
    public final RenderState getRenderState() {
        return this.context.getDecoderState();
    }

    /**
     * Processes the image with defined sink for rendered tile.
     *
     * @param bounds The bounds.
     * @param sink The sink.
     */
    @Override
    public void processWith(IntRect bounds, IntRowSink sink) {
        // Always decodes to 24-bit RGB and lets the adapter turn the bytes into ARGB ints for the
        // int sink.
        RgbToArgbSink adapter = new RgbToArgbSink(sink);
        RasterSettings options = new RasterSettings();
        options.setPixelFormat(PixelFormat2.getRgb24Bpp());
        // Set to the byte length of one row, the width times 3. For example, 100 pixels give 300.
        options.setBitsPerPixel(bounds.getWidth() * 3);
        this.process(bounds.copy(), options, adapter);
    }

    /**
     * Processes the image with defined sink for rendered tile.
     *
     * @param bounds The bounds.
     * @param options The options.
     * @param sink The sink.
     */
    @Override
    public void process(IntRect bounds, RasterSettings options, PixelSink sink) {
        // Null if setRenderOptions was never called. It is passed to the decoders unchanged.
        RasterOptions renderOptions = this.getRenderOptions();
        // mode is fixed in bindSource, and each branch casts the context to the type that set it.
        if (this.mode == 2) {
            ImageRenderer renderer = new ImageRenderer((ScanDecoder)this.context, sink, options, renderOptions, this.state);
            TileProcessor.process(bounds.copy(), renderer);
        } else if (this.mode == 3) {
            ImageTileDecoder imageDecoder = new ImageTileDecoder((PlaneDecoder)this.context, sink, options, renderOptions, this.state);
            TileProcessor.process(bounds.copy(), imageDecoder);
        } else {
            TileDecoder decoder = new TileDecoder(
                    (ProgressiveJpegDecoder)this.context, sink, options, renderOptions, this.state);
            // This path decodes the whole bounds in one call instead of going through
            // TileProcessor.
            decoder.decode(bounds.copy());
        }
    }

    /**
     * Binds a JPEG file related data.
     *
     * @param mode The mode.
     * @param options The options.
     */
    private void bindSource(DecoderContext mode, ConversionState options) {
        this.context = mode;
        this.state = options;
        // ScanDecoder is tested first. Any context that is neither a ScanDecoder nor a
        // PlaneDecoder gets mode 0 and is later cast to ProgressiveJpegDecoder in process.
        if (TypeUtil.isInstance(mode, ScanDecoder.class)) {
            this.mode = 2;
        } else if (TypeUtil.isInstance(mode, PlaneDecoder.class)) {
            this.mode = 3;
        } else {
            this.mode = 0;
        }
    }
}
