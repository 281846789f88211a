package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.drawing3.Binding;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.dct.FrameLoader;
import com.belvovio.viewer.internal.c.a.i.internal.dct.ImageDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.dct.JpegScanDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.dct.SequentialDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.ContextAware;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.options.ProcessingOptions;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ChartTypes;

/**
 * Implements an interface for loading JPEG images
 */
public class JpegLoader2 implements DataLoader, ContextAware {


    private Binding source;
    private ImageDecoder imageDataSource;
    private int sourceType;
    private Point2 dataSettings = new Point2();
    private ChartTypes pixelSettings;
    private MemoryManager progressListener;
    private boolean lenient;

    /**
     * Initializes a new instance of the {@link JpegLoader2} class.
     *
     * @param imageDataSource sequential decoder
     * @param source source stream
     * @param allowGrayScale grayscale flag used when converting to ARGB
     */
    public JpegLoader2(SequentialDecoder imageDataSource, Binding source, boolean allowGrayScale) {
        initialize(imageDataSource, source);
        this.lenient = allowGrayScale;
    }

    /**
     * Initializes a new instance of the {@link JpegLoader2} class.
     *
     * @param imageDataSource progressive decoder
     * @param source source stream
     * @param allowGrayScale grayscale flag used when converting to ARGB
     */
    public JpegLoader2(JpegScanDecoder imageDataSource, Binding source, boolean allowGrayScale) {
        initialize(imageDataSource, source);
        this.lenient = allowGrayScale;
    }

    /**
     * Initializes a new instance of the {@link JpegLoader2} class.
     *
     * @param imageDataSource DCT decoder data source
     * @param source source img
     */
    public JpegLoader2(FrameLoader imageDataSource, Binding source) {
        initialize(imageDataSource, source);
    }

    /**
     * Gets a copy of the compressed image data settings.
     *
     * @return compressed image data settings
     */
    public Point2 getDataSettings() {
        return dataSettings.copy();
    }

    /**
     * Sets the compressed image data settings.
     */
    public void setDataSettings(Point2 value) {
        dataSettings = value.copy();
    }

    /**
     * Gets the pixel processor settings.
     *
     * @return pixel processor settings
     */
    public ChartTypes getPixelSettings() {
        return this.pixelSettings;
    }

    /**
     * Sets the pixel processor settings.
     */
    public void setPixelSettings(ChartTypes value) {
        this.pixelSettings = value;
    }

    /**
     * Gets a value indicating whether it is possible to receive raw uncompressed pixel data.
     *
     * @return {@code true} if raw uncompressed pixel data available; otherwise, {@code false}.
     */
    @Override
    public boolean isRawDataAvailable()
    {
        return imageDataSource.getFrameType() != 5;
    }

    /**
     * Gets uncompressed raw image data settings. This information can help
     * to allocate a required amount of memory for image data and then pass it to {@link #loadRawData}.
     *
     * @return uncompressed raw image data settings
     */
    @Override
    public RawDataSettings2 getRawDataSettings() {
        return imageDataSource.getRawDataSettings();
    }

    /**
     * @return source image data source type (progressive/sequential)
     */
    public int getSourceType() {
        return sourceType;
    }

    /**
     * @return information about structure of JPEG document
     */
    public FrameState getFormatInfo() {
        return imageDataSource.getFormatInfo();
    }

    @Override
    public final MemoryManager getMemoryManager() {
        return progressListener;
    }

    @Override
    public final void setMemoryManager(MemoryManager value) {
        progressListener = value;
    }

    /**
     * Loads the specified rectangle of pixels as 32 BPP ARGB into the specified pixel processor.
     *
     * @param rectangle     rectangle to load
     * @param pixelProcessor pixel processor interface implementation
     */
    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor pixelProcessor) {

        // create intermediate processor which converts RGB into ARGB
        RgbPixelConverter argbWrapper = new RgbPixelConverter(pixelProcessor, lenient);

        RawDataSettings2 intermediateSettings = new RawDataSettings2();
        intermediateSettings.setPixelDataFormat(PixelFormat2.getRgb24Bpp());
        intermediateSettings.setLineSize(rectangle.getWidth() * 3);

        synchronized (this) {
            imageDataSource.setHighBitDepthEnabled(false);
            loadRawData(rectangle, intermediateSettings, argbWrapper);
            imageDataSource.setHighBitDepthEnabled(true);
        }
    }

    /**
     * Loads the specified rectangle of uncompressed raw pixel data into the specified buffer. Format of required raw data should be
     * specified via second argument.
     *
     * @param rectangle         rectangle to load
     * @param rawDataSettings   required format for raw image data
     * @param pixelDataProcessor pixel processor which converts pixels into final format
     */
    @Override
    public void loadRawData(Rectangle2 rectangle, RawDataSettings2 rawDataSettings, RawDataProcessor pixelDataProcessor) {
        // get pixel settings
        ChartTypes settings = this.pixelSettings;

        if (this.sourceType == 2) {
            // create and execute progressive renderer
            ImageRenderer renderer = new ImageRenderer((JpegScanDecoder) this.imageDataSource, pixelDataProcessor, rawDataSettings, settings, this.source);
            AreaProcessor.processAreaWithProgress(rectangle, renderer, this.source);
        } else if (this.sourceType == 3) {
            // create and execute renderer
            RasterRenderer renderer = new RasterRenderer((FrameLoader) this.imageDataSource, pixelDataProcessor, rawDataSettings, settings, this.source);
            AreaProcessor.processAreaWithProgress(rectangle, renderer, this.source);
        } else {
            // create tile renderer and render data
            TileRenderer renderer =  new TileRenderer((SequentialDecoder) this.imageDataSource, pixelDataProcessor, rawDataSettings, settings, this.source);
            renderer.setMemoryMonitor(this.progressListener);
            renderer.renderRegion(rectangle);
        }
    }

    /**
     * Initializes loader
     */
    private void initialize(ImageDecoder imageDataSource, Binding source) {
        this.imageDataSource = imageDataSource;

        ProcessingOptions potions = TypeHelper.castOrNull(source, ProcessingOptions.class);
        RawDataSettings2 settings = getRawDataSettings();
        if (potions != null && settings != null && settings.getPixelDataFormat().getPixelFormat() == PixelFormat2.grayscale.getPixelFormat() && settings.getPixelDataFormat().getBitsPerPixel() > 8) {
            imageDataSource.setHighBitDepthEnabled(potions.isEnabled());
        }

        this.source = source;

        if (TypeHelper.isInstance(imageDataSource, JpegScanDecoder.class)) {
            this.sourceType = 2;
        } else if (TypeHelper.isInstance(imageDataSource, FrameLoader.class)) {
            this.sourceType = 3;
        } else {
            this.sourceType = 0;
        }
    }
}
