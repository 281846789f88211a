/*
 * Decodes the planar channel data of a PSD image region into ARGB pixels or raw channel bytes, and
 * passes the result to a processor the caller supplies. Subclasses implement readRows, which fills
 * a byte buffer from one channel plane. decodeRegion walks the region through that buffer plane by
 * plane and converts each run of pixels with the ColorConverter. For some color modes it then
 * sends the result through an ICC transform to sRGB before calling the handler stored by
 * loadPartialArgb32Pixels. allocateBuffers must run before decodeRegion because it creates the row
 * buffer. The buffer offset and a saved partial region persist between calls, and all stream reads
 * happen while holding the stream's sync root.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.layers.PixelDataLoader;
import com.belvovio.viewer.internal.c.a.i.internal.options.FlagOptions;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.Argb32ProcessingChain;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ColorBlendTransform;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IccProfiles;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamCache;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.ConverterRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.IccColorConverter;
import com.belvovio.viewer.internal.c.a.i.internal.pixelconvert.PixelConverter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.exceptions.ImagingException;
import com.belvovio.viewer.internal.drawing3.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.drawing3.exceptions.formats.PsdFormatException;
import com.belvovio.viewer.internal.drawing3.cancellation.CancellationToken;
import com.belvovio.viewer.internal.drawing3.cancellation.CancellationTokens;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.sync.Disposable;

public abstract class RasterImageBase extends ImageDataReader implements RasterImage {

    private final ColorConverter colorConverter;
    private final RawDataSettings2 rawDataSettings = new RawDataSettings2();
    /**
     * Number of planes read per decode: the channel count capped at four for color modes 3, 4 and
     * 9, and one for every other mode. For example, a mode-3 header with five channels still reads
     * four planes.
     */
    private final int planeCount;
    /**
     * True when 1-bit rows are not a whole number of bytes, so each row ends in a padding byte
     * that decoding must step over.
     */
    private final boolean hasPartialByte;
    private final FlagOptions loadOptions;

    /**
     * Filled by readRows; bufferLength is its usable length and bufferOffset the next unread byte.
     * bufferOffset is kept between calls and is also moved by loadRawData.
     */
    private byte[] rowBuffer;
    private int bufferLength;
    private int bufferOffset;
    /**
     * Where the previous single-plane decode stopped, with partialRegionLine holding the end of
     * valid buffer data at that moment, so a following call can continue from the buffer.
     */
    private Rectangle2 partialRegion = Rectangle2.empty();
    private int partialRegionLine;
    /**
     * Set by loadPartialArgb32Pixels and called at the end of decodeRegion.
     */
    private PixelProcessor partialPixelHandler;

    private StreamSource2 primaryColorSpace;
    private StreamSource2 secondaryColorSpace;
    /**
     * Copied from the load options and passed to every pixel converter built here; they stay null
     * and 0 when no options are given.
     */
    private Object converterFactory;
    private int resolution;

    public RasterImageBase(OffsetStream baseStream, long position, PsdHeader header, ColorConverter colorConverter, StreamSource2 primaryColorSpace, StreamSource2 secondaryColorSpace, LoadOptions2 loadOptions) {
        super(baseStream, position, header);

        this.colorConverter = colorConverter;
        // Example: width 13 at 1 bit needs 2 bytes per row, and the last 3 bits of the second byte
        // are padding.
        this.hasPartialByte = header.getBitDepth() == 1 && header.getWidth() % 8 != 0;
        this.primaryColorSpace = primaryColorSpace;
        this.secondaryColorSpace = secondaryColorSpace;

        short mode = getHeader().getColorMode();
        if (mode == 3 || mode == 4 || mode == 9) {
            this.planeCount = MathHelper.Min(getHeader().getChannels(), 4);
        } else {
            this.planeCount = 1;
        }

        // Line size is the image width times the channel count of the header's color space, so 100
        // pixels of a 3-channel space give 300.
        this.rawDataSettings.setLineSize(getHeader().getWidth() * getHeader().createColorSpace().getChannelsCount());
        this.rawDataSettings.setPixelDataFormat(getHeader().createColorSpace());

        if (loadOptions != null) {
            setConverterFactory(loadOptions);
            setResolution(loadOptions);
        }
        this.loadOptions = TypeHelper.cast(loadOptions, FlagOptions.class);
        // Null options are accepted, and so are FlagOptions and options whose type is exactly
        // LoadOptions2. Any other type throws PsdFormatException.
        if ((this.loadOptions == null) && (loadOptions != null) && (TypeNames.getTypeName(loadOptions) != TypeHelper.typeOf(LoadOptions2.class))) {
            throw new PsdFormatException("Must be specified only PsdLoadOptions for loading PSD image");
        }
    }

    @Override
    public boolean isRawDataAvailable() {
        // Raw data is offered only for mode 4, which loadRawData pairs with the CMYK formats.
        return getHeader() != null && getHeader().getColorMode() == 4;
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        return this.rawDataSettings;
    }

    @Override
    public StreamSource2 getPrimaryColorSpace() {
        return this.primaryColorSpace;
    }

    @Override
    public void setPrimaryColorSpace(StreamSource2 colorSpace) {
        this.primaryColorSpace = colorSpace;
    }

    @Override
    public StreamSource2 getSecondaryColorSpace() {
        return this.secondaryColorSpace;
    }

    @Override
    public void setSecondaryColorSpace(StreamSource2 colorSpace) {
        this.secondaryColorSpace = colorSpace;
    }

    public boolean hasConvertibleColorSpace() {
        short mode = getHeader().getColorMode();
        // True when the mode has a user-supplied profile: mode 4 uses the primary one and mode 3
        // the secondary one.
        return mode == 4 && this.primaryColorSpace != null ||
            mode == 3 && this.secondaryColorSpace != null;
    }

    public StreamSource2 getActiveColorSpace() {
        // Falls back to the built-in sRGB or SWOP profile when none was set. Returns null for
        // modes other than 3, 4 and 9, so decodeRegion calls it only for modes 3 and 4.
        StreamSource2 colorSpace;
        switch (getHeader().getColorMode()) {
            case 3:
            case 9: {
                colorSpace = this.secondaryColorSpace;
                if (colorSpace == null) {
                    colorSpace = IccProfiles.loadSrgbProfile();
                }
                break;
            }
            case 4: {
                colorSpace = this.primaryColorSpace;
                if (colorSpace == null) {
                    colorSpace = IccProfiles.loadSwopProfile();
                }
                break;
            }
            default: {
                colorSpace = null;
                break;
            }
        }

        return colorSpace;
    }

    /**
     * Used by decodeRegion as the target profile of its ICC conversion.
     */
    public static StreamSource2 getDefaultColorSpace() {
        return IccProfiles.loadSrgbProfile();
    }

    @Override
    public void loadRawData(Rectangle2 region, RawDataSettings2 settings, RawDataProcessor processor) {
        // The requested output format; the header's color space is used when the settings name
        // none.
        PixelFormat2 pixelFormat = settings.getPixelDataFormat();
        PsdHeader header = getHeader();
        if (pixelFormat == null) {
            pixelFormat = header.createColorSpace();
        }

        int imageWidth = header.getWidth();
        this.rawDataSettings.setLineSize(imageWidth * pixelFormat.getChannelsCount());
        // The caller's settings are overwritten with the header's format only after the requested
        // format has been read into pixelFormat.
        settings.setPixelDataFormat(header.createColorSpace());
        OffsetStream baseStream = getStream();
        // Holding the stream's sync root keeps the seek and every readRows call of this load
        // together.
        synchronized (baseStream.getSyncRoot()) {
            baseStream.seek(getPosition(), 0); // resetting stream position
            Point2 location = region.getLocation();
            Point2 edge = new Point2(region.getRight(), region.getBottom());
            byte[][] buffers = new byte[this.planeCount][];
            for (int channel = 0; channel < this.planeCount; channel++) {
                // Each plane gets width × height × bitDepth / 8 bytes; for example, a 10×4 region
                // gives 40 bytes at 8 bits and 80 at 16.
                buffers[channel] = new byte[region.getWidth() * region.getHeight() * header.getBitDepth() / 8];
                // readRows reports through one-element arrays. The returned start offset becomes
                // the shared bufferOffset, and the remaining count is ignored here.
                int[] position = new int[] {bufferOffset};
                int[] remaining = new int[] {0};
                readRows(location, edge, channel, buffers[channel], buffers[channel].length, position, remaining);
                bufferOffset = position[0];
            }

            // Interleaves the planes by taking byte b of each plane in turn, so planes C, M, Y and
            // K give C0 M0 Y0 K0 C1 and so on.
            byte[] pixelBytes = new byte[this.planeCount * buffers[0].length];
            int inversion = header.getColorMode() == 4 ? 1 : 0;
            for (int b = 0, index = 0; b < buffers[0].length; b++) {
                for (int channel = 0; channel < this.planeCount; channel++) {
                    pixelBytes[index++] = buffers[channel][b];
                }
            }

            PixelFormat2 colorSpace = header.createColorSpace();
            // Any format other than the two CMYK ones needs conversion. With a primary profile
            // set, the data first goes through PixelDataLoader into an RGB24 buffer sized for the
            // whole image, and that RGB becomes the source format.
            if (PixelFormat2.areNotEqual(pixelFormat, PixelFormat2.getCmyk()) && PixelFormat2.areNotEqual(pixelFormat, PixelFormat2.getCmyk5())) {
                StreamSource2 activeSpace = this.primaryColorSpace;
                int height = header.getHeight();
                if (activeSpace != null) {
                    byte[] rgbBytes = new byte[3 * imageWidth * height];
                    PixelDataLoader.decodeRegion(region, pixelBytes, rgbBytes, activeSpace, this.secondaryColorSpace, PixelFormat2.getCmyk(), PixelFormat2.getRgb24Bpp(), this.converterFactory, this.resolution, header);
                    pixelBytes = rgbBytes;
                    colorSpace = PixelFormat2.getRgb24Bpp();
                }

                // Builds a converter from the current source format to the requested one; the
                // output buffer is sized for the full image at the requested channel count.
                PixelConverter converter = ConverterRegistry.convert(imageWidth, height, colorSpace.getChannelsCount() * imageWidth, null, colorSpace, region, null, pixelFormat, pixelFormat.getChannelsCount() * imageWidth, 0, null, null, 0, null, this.resolution);
                byte[] dstBytes = new byte[pixelFormat.getChannelsCount() * imageWidth * height];
                converter.convert(region, pixelBytes, 0, dstBytes, 0);
                pixelBytes = dstBytes;
            } else if (inversion != 0) {
                for (int i = 0; i < pixelBytes.length; i++) {
                    pixelBytes[i] = (byte) (~(int) pixelBytes[i] & 0xff);
                }
            }

            // The processor receives the region, the bytes, and its top-left corner and
            // bottom-right edge.
            processor.process(region, pixelBytes, location, edge);
        }
    }

    @Override
    public final void allocateBuffers() {
        // The buffer can hold one whole plane: row size times height bytes.
        int bytesCount = getRowSize() * getHeader().getHeight();
        this.rowBuffer = (byte[]) AllocatorFactory.getSharedAllocator(0).allocate(byte.class, bytesCount);

        this.bufferLength = this.rowBuffer.length;
        // Above 8 bits the usable length is rounded down to whole samples, so a sample is never
        // split. For example, 16 bits and a 1001-byte buffer give 1000, and a result of zero
        // throws.
        if (getHeader().getBitDepth() > 8) {
            int shorts = getHeader().getBitDepth() / 8;
            this.bufferLength = (this.rowBuffer.length / shorts) * shorts;
            if (this.bufferLength == 0) {
                throw new ImagingException("No bytes allocated. Cannot continue execution.");
            }
        }

        // Hook that lets subclasses act once the buffer exists.
        afterAllocate();
    }

    protected void afterAllocate() {}

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rect, PixelProcessor handler) {
        // The handler is stored under the sync root before AreaProcessor.processArea receives this
        // object, because decodeRegion reads the stored handler.
        synchronized (getSyncRoot()) {
            this.partialPixelHandler = handler;
            AreaProcessor.processArea(rect, this);
        }
    }

    @Override
    public void decodeRegion(Rectangle2 region) {
        int pixelsCount = region.getWidth() * region.getHeight();
        int[] argb = new int[pixelsCount];

        PsdHeader header = getHeader();
        short mode = header.getColorMode();
        // With fewer than four planes in mode 3, every pixel starts as 0xFF000000 so its alpha is
        // fully opaque.
        if (mode == 3 && this.planeCount < 4) {
            for (int p = 0; p < pixelsCount; p++) {
                argb[p] = (int) 0xff000000;
            }
        }

        int horizontalPreliminary = header.getWidth();
        // The right edge is clipped to the image width. A region spanning the whole width lets a
        // run cross row ends without being cut.
        int rightBound = MathHelper.Min(region.getRight(), header.getWidth());
        int leftBound = region.getLeft();
        boolean isWholeLine = leftBound == 0 && rightBound == horizontalPreliminary;
        short bitDepth = header.getBitDepth();

        // Cancellation is checked once per plane and once per run, and throws
        // OperationInterruptedException.
        CancellationToken cancellationToken = CancellationTokens.getCurrent();
        OffsetStream baseStream = getStream();
        synchronized (baseStream.getSyncRoot()) {
            // resetting stream position
            baseStream.seek(getPosition(), 0);
            int bottomY = region.getBottom();
            for (int channel = 0; channel < this.planeCount; channel++) {
                if (cancellationToken.isCancellationRequested()) {
                    throw new OperationInterruptedException("The operation has been interrupted.");
                }
                // resetting image position to begin of the channel
                int x = region.getX();
                int y = region.getY();
                int limit = this.bufferLength;
                Point2 edge = new Point2(rightBound, bottomY);

                int p = 0;
                // Buffered bytes are reused only when the saved region contains this start pixel.
                // Otherwise, setting bufferOffset to bufferLength makes the first loop pass read
                // from the stream.
                if (this.partialRegion.isEmpty() || !this.partialRegion.contains(x, y)) {
                    this.bufferOffset = this.bufferLength; // force to read bytes, see below
                } else {
                    limit = this.partialRegionLine;
                }

                // The saved state is cleared at once, so at most one plane uses it.
                Rectangle2.empty().copyTo(this.partialRegion);
                while (p < pixelsCount) {
                    if (cancellationToken.isCancellationRequested()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    // readRows refills from (x, y). The new offset and the end of valid bytes come
                    // back through one-element arrays and become bufferOffset and limit.
                    if (this.bufferOffset >= limit) {
                        int[] position = {bufferOffset};
                        int[] remaining = {limit};
                        readRows(new Point2(x, y), edge, channel, this.rowBuffer, this.bufferLength, position, remaining);
                        bufferOffset = position[0];
                        limit = remaining[0];
                    }

                    int startX = x;
                    // Bit position of pixel x inside its first byte for sub-byte depths: 1 bit and
                    // x = 13 give 5, while 8 bits always give 0.
                    int bitsStartOffset = x * bitDepth % 8;
                    // Pixels left in the buffer: with 1 bit, 3 bytes left and a bit offset of 5,
                    // this gives (24 − 5) / 1 = 19.
                    int len = ((limit - this.bufferOffset) * 8 - bitsStartOffset) / bitDepth;
                    // The run stops at the row's right edge when rows end in padding or the region
                    // is narrower than the image. It is always limited to the pixels still needed.
                    if (this.hasPartialByte || !isWholeLine) {
                        len = MathHelper.Min(len, rightBound - x);
                    }
                    len = MathHelper.Min(len, pixelsCount - p);

                    this.colorConverter.convertRow(channel, argb, p, len, this.rowBuffer, this.bufferOffset, bitsStartOffset);
                    p += len;
                    // The byte advance counts bits from the start of the byte: 1 bit, offset 5 and
                    // 19 pixels make 24 bits, which is 3 bytes.
                    this.bufferOffset += (bitsStartOffset + len * bitDepth) / 8;
                    // The linear pixel index is split back into x and y, because a run may wrap
                    // past row ends.
                    int position1 = x + len + y * horizontalPreliminary;
                    x = position1 % horizontalPreliminary;
                    y = position1 / horizontalPreliminary;
                    // Width 13 at 1 bit: a run from 0 to 13 advances 13 / 8 = 1 byte, and this
                    // step skips the padding byte to reach the next row at byte 2.
                    if (this.hasPartialByte && startX + len == horizontalPreliminary) {
                        this.bufferOffset++;
                    }

                    // When the next pixel falls outside the region, the bytes of the skipped
                    // columns are stepped over instead of decoded.
                    if (p < pixelsCount && !region.contains(x, y)) {
                        int value2 = x;
                        if (x >= rightBound) {
                            int off = x * bitDepth / 8;
                            // Counts bytes from x's byte to the row's last byte inclusive. For
                            // example, 8 bits, width 100 and x = 60 give 99 − 60 + 1 = 40 bytes,
                            // then the position moves to the next row start.
                            len = (horizontalPreliminary - 1) * bitDepth + bitDepth - 1;
                            len = len / 8 - off + 1;
                            this.bufferOffset += len;
                            position1 += horizontalPreliminary - x;
                            value2 = 0;
                        }

                        // Skips the bytes before the left edge: 8 bits and a left edge of 20 give
                        // 20 bytes, and the position moves to that column.
                        if (value2 < leftBound) {
                            int off = value2 * bitDepth / 8;
                            len = leftBound * bitDepth / 8 - off;
                            this.bufferOffset += len;
                            position1 += leftBound;
                        }

                        x = position1 % horizontalPreliminary;
                        y = position1 / horizontalPreliminary;
                    }
                }

                // Only a single plane saves its stopping pixel and end of valid bytes, so a
                // following call that starts at that pixel continues from bufferOffset without
                // reading again.
                if (this.planeCount == 1 && this.bufferOffset < limit) {
                    int v = limit - this.bufferOffset;
                    v = (v * 8 - x % 8) / bitDepth; // pixels left in the buffer

                    // save partial read parameters
                    this.partialRegion = new Rectangle2(x, y, v, 1);
                    this.partialRegionLine = limit;
                }
            }

            StreamSource2 activeSpace = this.secondaryColorSpace;
            // Modes 9 and 4, and mode 3 with a secondary profile, turn the ARGB back into channel
            // bytes. For modes 3 and 4 these bytes then pass through an ICC transform from the
            // active profile to sRGB.
            if (mode == 9 || mode == 4 || (mode == 3 && activeSpace != null)) {
                // The converter must also produce raw channels, otherwise PsdFormatException is
                // thrown.
                ColorToRawChannelConverter colorConverter = TypeHelper.cast(this.colorConverter, ColorToRawChannelConverter.class);
                if (colorConverter == null) {
                    throw new PsdFormatException("The current color converter doesn't implement IColorToRawChannelConverter interface.");
                }

                byte[] bytes = colorConverter.toRawChannels(argb, 0, argb.length);
                if (mode != 9) {
                    PixelFormat2 colorSpace = mode == 4 ? PixelFormat2.getCmyk() : PixelFormat2.getRgb24Bpp();
                    // The output holds three bytes per pixel, so 40 CMYK bytes (10 pixels) give
                    // 30.
                    byte[] rgbBytes = new byte[bytes.length / colorSpace.getChannelsCount() * 3];
                    Stream2 baseSourceStream = getActiveColorSpace().getStream();
                    Stream2 baseDestinationStream = getDefaultColorSpace().getStream();
                    OffsetStream sourceStream = new OffsetStream(baseSourceStream);
                    OffsetStream destinationStream = new OffsetStream(baseDestinationStream);
                    // Both wrapped profile streams are released in finally, even when conversion
                    // throws.
                    try {
                        IccColorConverter iccConverter = new IccColorConverter();
                        iccConverter.initialize(region.getWidth(), region.getHeight(), colorSpace.getChannelsCount() * region.getWidth(), null, colorSpace, region.copy(), null, PixelFormat2.getRgb24Bpp(), PixelFormat2.getRgb24Bpp().getChannelsCount() * region.getWidth(), 0, null, null, 0, this.converterFactory, this.resolution);
                        iccConverter.initConverters(sourceStream, destinationStream, true, true);
                        iccConverter.convert(region.copy(), bytes, 0, rgbBytes, 0);
                    } finally {
                        StreamCache.releaseStream(sourceStream);
                        StreamCache.releaseStream(destinationStream);
                    }

                    bytes = rgbBytes;
                }

                // Repacks three bytes per pixel into opaque ARGB, so 0x12, 0x34 and 0x56 become
                // 0xFF123456. For mode 9 the raw channel bytes are read directly this way.
                for (int p = 0; p < pixelsCount; p++) {
                    int start = p * PixelFormat2.getRgb24Bpp().getChannelsCount();
                    argb[p] = (int) (0xff000000 | (bytes[start++] & 0xff) << 16 | (bytes[start++] & 0xff) << 8 | ((int) bytes[start] & 0xff));
                }
            }

            PixelProcessor handler = this.partialPixelHandler;
            boolean dispose = false;

            if (this.loadOptions != null && this.loadOptions.isFlagE()) {
                // skip color blend transforms wrapped around the handler
                ColorBlendTransform blendTransform = TypeHelper.cast(this.partialPixelHandler, ColorBlendTransform.class);
                if (blendTransform != null) {
                    handler = blendTransform.getNext();
                }

                // If the handler is a chain whose next step is a blend transform, a new chain is
                // built with the same image and the step after the transform. That new chain is
                // disposed after use because it was created here.
                Argb32ProcessingChain chain = TypeHelper.cast(this.partialPixelHandler, Argb32ProcessingChain.class);
                if (chain != null) {
                    blendTransform = TypeHelper.cast(chain.getNext(), ColorBlendTransform.class);
                    if (blendTransform != null) {
                        handler = new Argb32ProcessingChain(chain.getImage(), blendTransform.getNext());
                        dispose = true;
                    }
                }
            }

            // The handler gets the region, the pixels, the top-left corner and the clipped
            // bottom-right edge.
            handler.process(region, argb, region.getLocation(), new Point2(rightBound, bottomY));
            if (dispose) {
                ((Disposable) handler).dispose();
            }
        }
    }

    /**
     * Must fill buffer with up to length bytes of channel channelIndex starting at location and
     * not beyond edge. It reports the first valid byte in position[0] and the end of valid bytes
     * in remaining[0], which decodeRegion uses as its limit.
     */
    protected abstract void readRows(Point2 location, Point2 edge, int channelIndex, byte[] buffer, int length, int[] position, int[] remaining);

    private void setConverterFactory(LoadOptions2 loadOptions) {
        this.converterFactory = loadOptions.getConverterFactory();
    }

    private void setResolution(LoadOptions2 loadOptions) {
        this.resolution = loadOptions.getResolution();
    }
}
