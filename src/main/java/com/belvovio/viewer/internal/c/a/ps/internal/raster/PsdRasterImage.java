package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.ps.exceptions.arguments.ImageArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ChartTypes;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorBlendProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelPipelineStage;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamPool;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.PixelDataSource;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.ColorConverterBase;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.ColorConverterRegistry;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert.MaskSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.Countable;
import com.belvovio.viewer.internal.c.a.ps.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.options.LoadHints;
import com.belvovio.viewer.internal.c.a.ps.sources.ColorSource;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationToken;

/**
 * Represents the PSD file raster.
 */
public abstract class PsdRasterImage extends ImageDataStream implements ImageBlendState {
    private final ScanlineFiller pixelWriter;
    private final boolean padded;
    private final int channelCount;
    private final ConversionOptions rawDataSettings = new ConversionOptions();
    private static int maxPixelCount;
    private PixelProcessor pixelLoader;
    private byte[] buffer;
    private int bufferLength;
    private int bufferPos;
    private Rectangle2 pendingRect = Rectangle2.getEmpty();
    private int pendingEnd;
    private ColorSource alphaColorSpace;
    private ColorSource colorSpace;
    private Object virtualization;
    private LoadHints colorTransform;

    /**
     * Initializes a new instance of the {@link PsdRasterImage} class.
     *
     * @param stream The raw stream.
     * @param offset The stream offset.
     * @param header The stream header.
     * @param pixelWriter The pixel processor.
     * @param foreground The foreground color space.
     * @param background The background color space.
     * @param loadOptions The load options.
     */
    PsdRasterImage(StreamContainer2 stream, long offset, Countable header, ScanlineFiller pixelWriter, ColorSource foreground, ColorSource background, ImageLoadOptions loadOptions) {
        super(stream, offset, header);
        this.pixelWriter = pixelWriter;
        this.padded = header.getBitsPerChannel() == 1 && header.getWidth() % 8 != 0;
        this.alphaColorSpace = foreground;
        this.colorSpace = background;
        switch (getHeader().getColorMode()) {
            case 3:
            case 4:
            case 9:
                this.channelCount = MathUtils.min(getHeader().getChannelsCount(), 4);
                break;
            default:
                this.channelCount = 1;
                break;
        }
        this.rawDataSettings.setLineSize(getHeader().getWidth() * getHeader().getPixelDataFormat().getChannelsCount());
        this.rawDataSettings.setPixelDataFormat(getHeader().getPixelDataFormat());
        if (loadOptions != null) {
            this.applyLoadOptions(loadOptions);
        }
        this.colorTransform = TypeHelper.tryCast(loadOptions, LoadHints.class);
        if (this.colorTransform == null && loadOptions != null && TypeHelper.typeOf(loadOptions.getClass()) != TypeHelper.typeOf(ImageLoadOptions.class)) {
            throw new ImageArgumentException("Must be specified only PsdLoadOptions for loading psd image");
        }
    }

    /**
     * Gets the maximum number of pixels allowed to be processed at once.
     * A value of zero or less disables the limit.
     */
    public static int getMaxPixelCount() {
        return PsdRasterImage.maxPixelCount;
    }

    /**
     * Sets the maximum number of pixels allowed to be processed at once.
     * A value of zero or less disables the limit.
     */
    public static void setMaxPixelCount(int value) {
        PsdRasterImage.maxPixelCount = value;
    }

    /**
     * Gets a value indicating whether the raw data available.
     *
     * @return <code>true</code> if the raw data available; otherwise <code>false</code>.
     */
    @Override
    public final boolean isRawDataAvailable() {
        return getHeader() != null && getHeader().getColorMode() == 4;
    }

    /**
     * Gets the raw data settings.
     *
     * @return The raw data settings.
     */
    @Override
    public final ConversionOptions getRawDataSettings() {
        return this.rawDataSettings;
    }

    /**
     * Gets the custom foreground color space.
     *
     * @return The foreground color space.
     */
    @Override
    public final ColorSource getForeground() {
        return this.alphaColorSpace;
    }

    /**
     * Sets the custom foreground color space.
     *
     * @param value The foreground color space.
     */
    @Override
    public final void setForeground(ColorSource value) {
        this.alphaColorSpace = value;
    }

    /**
     * Gets the custom background color space.
     *
     * @return The background color space.
     */
    @Override
    public final ColorSource getBackground() {
        return this.colorSpace;
    }

    /**
     * Sets the custom background color space.
     *
     * @param value The background color space.
     */
    @Override
    public final void setBackground(ColorSource value) {
        this.colorSpace = value;
    }

    /**
     * Gets a value indicating whether this instance has alpha.
     *
     * @return <code>true</code> if this instance has alpha; otherwise, <code>false</code>.
     */
    public final boolean hasAlpha() {
        return getHeader().getColorMode() == 4 && getForeground() != null ||
                getHeader().getColorMode() == 3 && getBackground() != null;
    }

    /**
     * Gets the source color space that used for image palette generation.
     *
     * @return The source color space.
     */
    public final ColorSource getSourceColorSpace() {
        ColorSource colorSpace = null;
        switch (getHeader().getColorMode()) {
            case 3:
            case 9: {
                colorSpace = getBackground();
                if (colorSpace == null) {
                    colorSpace = ChartTypes.getRgbProfile();
                }
                break;
            }
            case 4: {
                colorSpace = getForeground();
                if (colorSpace == null) {
                    colorSpace = ChartTypes.getCmykProfile();
                }
                break;
            }
        }

        return colorSpace;
    }

    /**
     * Gets the default color space that used for image palette generation.
     *
     * @return The source color space.
     */
    public final ColorSource getDefaultColorSpace() {
        return ChartTypes.getRgbProfile();
    }

    /**
     * Loads the raw data.
     *
     * @param source The source rectangle.
     * @param dataSettings The data settings.
     * @param rawDataLoader The raw data loader.
     */
    @Override
    public final void loadRawData(Rectangle2 source, ConversionOptions dataSettings, RawDataLoader rawDataLoader) {
        PixelFormat2 pixelFormat = dataSettings.getPixelDataFormat();

        this.rawDataSettings.setLineSize(getHeader().getWidth() * pixelFormat.getChannelsCount());
        dataSettings.setPixelDataFormat(getHeader().getPixelDataFormat());

        synchronized (this.getStream().getSyncRoot()) {
            this.getStream().seek(this.getPosition(), 0);

            Point2 point = source.toPoint();
            Point2 point2 = new Point2(source.getRight(), source.getBottom());
            long planeLength = (long) source.getWidth() * source.getHeight() * getHeader().getBitsPerChannel() / 8;
            if (planeLength < 0 || planeLength * this.channelCount > Integer.MAX_VALUE) {
                throw new OutOfMemoryException();
            }

            byte[][] bytes = new byte[this.channelCount][];
            for (int i = 0; i < this.channelCount; i++) {
                bytes[i] = new byte[(int) planeLength];

                {
                    int[] tmpParam = new int[1];
                    tmpParam[0] = this.bufferPos;
                    int[] tmpParam2 = new int[1];
                    tmpParam2[0] = 0;
                    this.readRegion(point, point2, i, bytes[i], bytes[i].length, tmpParam, tmpParam2);
                    this.bufferPos = tmpParam[0];
                    int readed = tmpParam2[0];
                }
            }

            // Interleave the channels
            byte[] multichannelImage = new byte[this.channelCount * bytes[0].length];
            boolean invert = getHeader().getColorMode() == 4;

            int dataIndex = 0;
            for (int i = 0; i < bytes[0].length; i++) {
                for (int channel = 0; channel < this.channelCount; channel++) {
                    multichannelImage[dataIndex++] = bytes[channel][i];
                }
            }

            PixelFormat2 sourceFormat = getHeader().getPixelDataFormat();

            if (pixelFormat != PixelFormat2.getCmyk() && !PixelFormat2.getCmyk5Channels().equals(pixelFormat)) {
                byte[] intermediate = multichannelImage;

                if (this.getForeground() != null) {
                    intermediate = new byte[3 * getHeader().getWidth() * getHeader().getHeight()];
                    PixelDataSource.convertPixels(
                            source, multichannelImage, intermediate,
                            this.getForeground(), this.getBackground(),
                            PixelFormat2.getCmyk(), PixelFormat2.getRgb24BppPlain(),
                            this.virtualization,
                            getHeader());
                    sourceFormat = PixelFormat2.getRgb24BppPlain();
                }

                // Convert pixels to target pixel format
                ColorConverterBase converter = ColorConverterRegistry.createConverter(
                        getHeader().getWidth(), getHeader().getHeight(),
                        sourceFormat.getChannelsCount() * getHeader().getWidth(), null, sourceFormat, source,
                        null, pixelFormat, pixelFormat.getChannelsCount() * getHeader().getWidth(), 0, null,
                        null, 0, null);

                // Convert all source pixels.
                byte[] result = new byte[pixelFormat.getChannelsCount() * getHeader().getWidth() * getHeader().getHeight()];
                converter.convert(source, intermediate, 0, result, 0);

                multichannelImage = result;
            } else if (invert) {
                for (int i = 0; i < multichannelImage.length; i++) {
                    multichannelImage[i] = (byte) ~(multichannelImage[i] & 0xFF);
                }
            }

            rawDataLoader.process(source, multichannelImage, point, point2);
        }
    }

    @Override
    public final void finishRead() {
        long bytesPerPlane = (long) this.getBytesPerRow() * getHeader().getHeight();
        if (bytesPerPlane < 0 || bytesPerPlane > Integer.MAX_VALUE) {
            throw new ImageException2("Image dimensions are out of the supported range.");
        }

        this.buffer = (byte[]) ArrayAllocator.get(0).allocate(Byte.class, (int) bytesPerPlane);
        this.bufferLength = this.buffer.length;
        if (getHeader().getBitsPerChannel() > Byte.SIZE) {
            // should always contain whole samples
            int sampleSize = getHeader().getBitsPerChannel() / 8;
            this.bufferLength = this.buffer.length / sampleSize * sampleSize;
            if (this.bufferLength == 0) {
                throw new ImageException2("Too small bytes allocated. Cannot continue execution.");
            }
        }

        this.onBufferAllocated();
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 source, PixelProcessor pixelLoader) {
        synchronized (this.getSyncRoot()) {
            this.pixelLoader = pixelLoader;
            PixelRegionProcessor.processRegion(source, this);
        }
    }

    @Override
    public final void process(Rectangle2 pixelsRectangle) {
        long requestedPixels = (long) pixelsRectangle.getWidth() * pixelsRectangle.getHeight();
        if ((requestedPixels < 0) || (requestedPixels > Integer.MAX_VALUE)
                || ((PsdRasterImage.getMaxPixelCount() > 0) && (requestedPixels > PsdRasterImage.getMaxPixelCount()))) {
            throw new OutOfMemoryException();
        }

        int pixelCount = (int) requestedPixels;

        int[] pixels = new int[pixelCount];
        if ((getHeader().getColorMode() == 3) && (this.channelCount < 4)) {
            // Note: we initialize alpha channel to all-opaque here,
            // to avoid to do it for each pixel.
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = 0xFF000000;
            }
        }

        // Check whether source pixels rectangle is a approximate scanline with all
        // line width. If so, then we do not have to check bounds and current position.
        int lineWidth = getHeader().getWidth();
        int pixelsRectangleRight = MathUtils.min(pixelsRectangle.getRight(), lineWidth);
        boolean simpleFlat = (pixelsRectangle.getLeft() == 0) && (pixelsRectangleRight == lineWidth);

        short bitPerPixel = getHeader().getBitsPerChannel();
        CancellationToken token = CancellationSource.getCurrent();
        synchronized (this.getStream().getSyncRoot()) {
            this.getStream().seek(this.getPosition(), 0);
            for (int channel = 0; channel < this.channelCount; channel++) {
                // allow to attempt to cancel the operation
                if ((token != null) && (token.isInterrupted())) {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }

                int line = pixelsRectangle.getX();
                int column = pixelsRectangle.getY();
                Point2 endPoint = new Point2(pixelsRectangleRight, pixelsRectangle.getBottom());

                int pixelIndex = 0;
                int i = this.bufferLength;
                if ((this.pendingRect != null) && !this.pendingRect.isEmpty() && this.pendingRect.contains(line, column)) {
                    i = this.pendingEnd;
                } else {
                    this.bufferPos = this.bufferLength;
                }

                this.pendingRect = Rectangle2.getEmpty();
                while (pixelIndex < pixelCount) {
                    // allow to attempt to cancel the operation
                    if ((token != null) && (token.isInterrupted())) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    // check whether we have to read data from the stream or we have
                    // cached data in the buffer.
                    if (this.bufferPos >= i) {
                        int[] tmpParam = new int[1];
                        tmpParam[0] = this.bufferPos;
                        int[] tmpParam2 = new int[1];
                        tmpParam2[0] = i;
                        this.readRegion(new Point2(line, column), endPoint, channel, this.buffer, this.bufferLength, tmpParam, tmpParam2);
                        this.bufferPos = tmpParam[0];
                        i = tmpParam2[0];
                    }

                    // use the whole buffer. Shift will tell us how many pixels we
                    // need to decode source bytes.
                    int tmpLine = line;
                    int shift = line * bitPerPixel % 8;
                    int count = ((i - this.bufferPos) * 8 - shift) / bitPerPixel;
                    if (this.padded || !simpleFlat) {
                        // ensure we won't read past the line width even if the buffer can
                        // be longer.
                        count = MathUtils.min(count, pixelsRectangleRight - tmpLine);
                    }

                    count = MathUtils.min(count, pixels.length - pixelIndex);

                    this.pixelWriter.fill(channel, pixels, pixelIndex, count, this.buffer, this.bufferPos, shift);
                    pixelIndex += count;
                    line += count;
                    this.bufferPos += (shift + (count * bitPerPixel)) / 8;

                    int currentOffset = (line + (column * lineWidth));
                    line = currentOffset % lineWidth;
                    column = currentOffset / lineWidth;

                    // check whether we have padding for this line and skip it.
                    if (this.padded && (tmpLine + count) == (lineWidth)) {
                        this.bufferPos++;
                    }

                    // ensure we are still within the requested bounds
                    if ((pixelIndex < pixelCount) && (!pixelsRectangle.contains(line, column))) {
                        int lineCurrentCopy = line;
                        if (line >= pixelsRectangleRight) {
                            int start = (line * bitPerPixel) / 8;
                            int end = (((((lineWidth - 1) * bitPerPixel) + bitPerPixel) - 1) / 8) + 1;
                            this.bufferPos += end - start;
                            currentOffset = currentOffset + (lineWidth - line);
                            lineCurrentCopy = 0;
                        }

                        if (lineCurrentCopy < pixelsRectangle.getLeft()) {
                            int start = (lineCurrentCopy * bitPerPixel) / 8;
                            int end = (pixelsRectangle.getLeft() * bitPerPixel) / 8;
                            this.bufferPos += end - start;
                            currentOffset = currentOffset + pixelsRectangle.getLeft();
                        }

                        line = currentOffset % lineWidth;
                        column = currentOffset / lineWidth;
                    }
                }

                if ((this.channelCount == 1) && (this.bufferPos < i)) {
                    int other = (line % 8);
                    int len = ((((i - this.bufferPos) * 8) - other) / bitPerPixel);
                    this.pendingRect = new Rectangle2(line, column, len, 1);
                    this.pendingEnd = i;
                }
            }

            if ((getHeader().getColorMode() == 4) || (getHeader().getColorMode() == 9) || ((getHeader().getColorMode() == 3) && (this.getBackground() != null))) {
                // convert the decoded pixels back to raw channel bytes
                PixelConverter converter = TypeHelper.tryCast(this.pixelWriter, PixelConverter.class);
                if (converter == null) {
                    throw new ImageArgumentException(
                            "The current color converter doesn't implement IColorToRawChannelConverter interface.");
                }

                byte[] buffer = converter.convert(pixels, 0, pixels.length);

                if (getHeader().getColorMode() != 9) {
                    PixelFormat2 currentFormat;
                    if (getHeader().getColorMode() == 4) {
                        currentFormat = PixelFormat2.getCmyk();
                    } else {
                        currentFormat = PixelFormat2.getRgb24BppPlain();
                    }

                    byte[] targetData = new byte[(buffer.length / currentFormat.getChannelsCount()) * 3];

                    ImageSource sourceProfile = this.getSourceColorSpace().getSource();
                    ImageSource targetProfile = this.getDefaultColorSpace().getSource();
                    StreamContainer2 sourceStream = new StreamContainer2(sourceProfile);
                    StreamContainer2 targetStream = new StreamContainer2(targetProfile);
                    try {
                        MaskSpec converter2 = new MaskSpec();
                        converter2.initialize(pixelsRectangle.getWidth(), pixelsRectangle.getHeight(),
                                currentFormat.getChannelsCount() * pixelsRectangle.getWidth(), null,
                                currentFormat, pixelsRectangle,
                                null,
                                PixelFormat2.getRgb24BppPlain(),
                                PixelFormat2.getRgb24BppPlain().getChannelsCount() * pixelsRectangle.getWidth(), 0,
                                null, null, 0,
                                this.virtualization);
                        converter2.setProfiles(sourceStream, targetStream, true, true);
                        converter2.convert(pixelsRectangle, buffer, 0, targetData, 0);
                    } finally {
                        StreamPool pool = (StreamPool) StreamPool.getInstance();
                        StreamPool.releaseStream(sourceStream);
                        StreamPool.releaseStream(targetStream);
                    }

                    buffer = targetData;
                }

                // here we decode byte data and convert it to a pixels array
                for (int index = 0; index < pixels.length; index++) {
                    int i = (index * PixelFormat2.getRgb24BppPlain().getChannelsCount());
                    pixels[index] = (255 << 24) | ((buffer[i++] & 0xFF) << 16) | ((buffer[i++] & 0xFF) << 8) | (buffer[i++] & 0xFF);
                }
            }

            PixelProcessor innerLoader = this.pixelLoader;

            boolean awaitColorBlend = false;
            if (this.colorTransform != null && this.colorTransform.isColorBlendDeferred()) {
                // pass the pixels to the processor wrapped by the color blend stage,
                // either directly or behind a pipeline stage.
                ColorBlendProcessor colorBlend = TypeHelper.tryCast(this.pixelLoader, ColorBlendProcessor.class);
                if (colorBlend != null) {
                    innerLoader = colorBlend.getInner();
                }

                PixelPipelineStage pipeline = TypeHelper.tryCast(this.pixelLoader, PixelPipelineStage.class);
                if (pipeline != null) {
                    colorBlend = TypeHelper.tryCast(pipeline.getNext(), ColorBlendProcessor.class);
                    if (colorBlend != null) {
                        innerLoader = new PixelPipelineStage(pipeline.getImage(), colorBlend.getInner());
                        awaitColorBlend = true;
                    }
                }
            }

            // process source pixels
            innerLoader.process(pixelsRectangle, pixels, pixelsRectangle.toPoint(),
                    new Point2(pixelsRectangleRight, pixelsRectangle.getBottom()));

            if (awaitColorBlend && TypeHelper.isInstance(innerLoader, Disposable.class)) // Dispose only the stage created here
            {
                ((Disposable) innerLoader).dispose();
            }
        }
    }

    /**
     * Called when internal buffer is allocated.
     *
     * <p>Default implementation does nothing.</p>
     */
    protected void onBufferAllocated() {
    }

    /**
     * Reads the scanline region to buffer.
     *
     * @param start    The start point.
     * @param end      The end point.
     * @param channel  The channel index.
     * @param buffer   The destination buffer.
     * @param maxCount The maximum count of bytes to read.
     * @param position Receives the position in the buffer to continue from.
     * @param remained Receives the count of bytes written to the buffer.
     */
    protected abstract void readRegion(Point2 start, Point2 end, int channel, byte[] buffer, int maxCount, int[] position, int[] remained);

    @ProtectionSettings(name = "virtualization", required = false)
    private void applyLoadOptions(ImageLoadOptions options) {
        this.virtualization = options.getTag();
    }
}
