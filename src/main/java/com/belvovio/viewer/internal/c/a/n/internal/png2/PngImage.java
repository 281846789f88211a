/*
 * PngImage keeps all of its image state in one JpegFrameInfo, and its overrides read from it:
 * width, height, page count, transparency, background colour and the cacheable and preloaded flags
 * all come from fields of that object, and the colour type comes from its transform. The static
 * writePng emits a PNG stream in a fixed order: signature, header, optional palette, dimensions,
 * raw and background chunks, then image data and the end chunk. renderInto turns the frame info
 * back into encoder options and passes this image to writePng, so the getters above supply what
 * gets written. Both constructors go through initialize, which creates and installs the frame
 * info.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.LoadableImage;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.core.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Ratio;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.png.chunks.ByteValueChunk;
import com.belvovio.viewer.internal.c.a.n.internal.png.chunks.Chunk;
import com.belvovio.viewer.internal.c.a.n.internal.png.chunks.DimensionsChunk;
import com.belvovio.viewer.internal.c.a.n.internal.png.chunks.EndChunk;
import com.belvovio.viewer.internal.c.a.n.internal.png.chunks.HeaderChunk2;
import com.belvovio.viewer.internal.c.a.n.internal.png.chunks.PaletteChunk2;
import com.belvovio.viewer.internal.c.a.n.internal.png.chunks.RawChunk;
import com.belvovio.viewer.internal.c.a.n.internal.png.chunks.RgbChunk;
import com.belvovio.viewer.internal.c.a.n.internal.png.chunks.ShortValueChunk;
import com.belvovio.viewer.internal.c.a.n.internal.png.encoding.PngImageWriter;
import com.belvovio.viewer.internal.c.a.n.internal.png.encoding.SubImageAssembler;
import com.belvovio.viewer.internal.c.a.n.internal.pixelconvert.GrayAlphaConverter;
import com.belvovio.viewer.internal.c.a.n.internal.pixelconvert.GrayscaleConverter;
import com.belvovio.viewer.internal.c.a.n.internal.pixelconvert.PaletteConverter;
import com.belvovio.viewer.internal.c.a.n.internal.pixelconvert.PixelConverter;
import com.belvovio.viewer.internal.c.a.n.internal.pixelconvert.RgbConverter;
import com.belvovio.viewer.internal.c.a.n.internal.pixelconvert.RgbaConverter;
import com.belvovio.viewer.internal.layout4.internal.options.PngEncoderOptions;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.formats.PngSignature;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.formatexceptions.ImageStreamException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

public class PngImage extends LoadableImage {
    /**
     * Never null after construction, because initialize always installs one; setFrameInfo also
     * copies its table into the palette.
     */
    private JpegFrameInfo frameInfo;

    /**
     * Defaults to colour type 2, which getDefaultPixelFormat maps to 24-bit BGR.
     */
    public PngImage(int width, int height) {
        this(width, height, 2);
    }

    /**
     * paletteKey becomes the frame's transform (colour type); getDefaultPixelFormat throws
     * ArgumentOutOfRangeException unless it is 0, 2, 3, 4 or 6.
     */
    public PngImage(int width, int height, int paletteKey) {
        initialize(width, height, paletteKey);
    }

    @Override
    public int getHeight() {
        return TypeCast.toInt(getFrameInfo().getLength(), 10);
    }

    @Override
    public PixelFormat2 getDefaultPixelFormat() {
        // Same colour type table as the preloaded branch of writeImageData: 0 grayscale, 2 24-bit
        // BGR, 3 8-bit indexed, 4 gray plus alpha at 16 bits, 6 RGBA at 32 bits.
        switch (getFrameInfo().getTransform()) {
            case 0:
                return PixelFormat2.getGrayscale();
            case 2:
                return PixelFormat2.getRgb24BppBgr();
            case 3:
                return PixelFormat2.getRgbIndexed8Bpp();
            case 4:
                return PixelFormat2.getGrayscaleAlpha16Bpp();
            case 6:
                return PixelFormat2.getRgba32Bpp();
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public int getWidth() {
        return TypeCast.toInt(getFrameInfo().getOffset(), 10);
    }

    @Override
    public boolean isCacheable() {
        // Cacheable and preloaded share the lossless flag, so setPreloaded(true) makes isCacheable
        // true and makes writePng emit the raw chunk.
        return frameInfo.isLossless();
    }

    @Override
    public void setPreloaded(boolean value) {
        frameInfo.setLossless(value);
    }

    @Override
    public int getPageCount() {
        // The same count field is read by writePng as a packed RGB value for the raw chunk.
        return frameInfo.getCount();
    }

    @Override
    public boolean hasTransparency() {
        return frameInfo.isInterleaved();
    }

    @Override
    public int getBackgroundArgb() {
        return frameInfo.getPrecision();
    }

    JpegFrameInfo getFrameInfo() {
        return frameInfo;
    }

    /**
     * value must not be null, since its table is read right away.
     */
    public void setFrameInfo(JpegFrameInfo value) {
        frameInfo = value;
        setPalette(frameInfo.getTable());
    }

    public static void writePng(ByteStream s, RasterImage2 png, PngEncoderOptions options) {
        // Options are validated before any byte is written, so a rejected set of options leaves
        // the stream untouched.
        options.validate();
        JpegFrameInfo frameInfo = new JpegFrameInfo(options);
        // Optional fields are copied only when their flag is set; otherwise the frame info keeps
        // whatever the options constructor put there.
        frameInfo.setLossless(png.isCacheable());
        if (frameInfo.isLossless()) {
            frameInfo.setCount(png.getPageCount());
        }
        frameInfo.setInterleaved(png.hasTransparency());
        if (frameInfo.isInterleaved()) {
            frameInfo.setPrecision(png.getBackgroundArgb());
        }
        frameInfo.setWidth(TypeCast.toLong(png.getWidth(), 9));
        frameInfo.setHeight(TypeCast.toLong(png.getHeight(), 9));
        PngWriteStream stream = new PngWriteStream(s);
        byte[] signature = PngSignature.getSignature();
        stream.write(signature, 0, signature.length);
        (new HeaderChunk2(frameInfo)).writeTo(stream);
        // Only colour type 3 writes a palette, and it throws if no table is set.
        if (frameInfo.getTransform() == 3) writePalette(stream, frameInfo);
        if (frameInfo.isAligned()) {
            DimensionsChunk phys = new DimensionsChunk();
            // resolution is stored per meter: 39.3701 inches per meter
            phys.setPixelsPerUnitX(TypeCast.toInt(frameInfo.getScale() * 39.3701, 14));
            // Both axes use the same per-metre conversion, with unit specifier 1.
            phys.setPixelsPerUnitY(TypeCast.toInt(frameInfo.getWeight() * 39.3701, 14));
            phys.setUnitSpecifier(1);
            phys.writeTo(stream);
        }
        // Grayscale-alpha and RGBA types never get this chunk, even when the lossless flag is set.
        if (frameInfo.isLossless() && (frameInfo.getTransform() == 0 || frameInfo.getTransform() == 2 ||
                frameInfo.getTransform() == 3)) {
            RawChunk rawChunk = new RawChunk();
            byte[] rawContent = null;
            int transparent = frameInfo.getCount();
            // Splits the packed count into channels; for example 0x00FF8040 gives red 0xFF, green
            // 0x80, blue 0x40.
            byte red = TypeCast.toByte((transparent >> 16) & 0xFF, 9);
            byte green = TypeCast.toByte((transparent >> 8) & 0xFF, 9);
            byte blue = TypeCast.toByte(transparent & 0xFF, 9);
            if (frameInfo.getTransform() == 0) {
                rawContent = new byte[2];
                rawContent[0] = 0;
                // Grayscale stores the integer mean of the three channels in the second byte; for
                // 0xFF, 0x80, 0x40 that is 447 / 3 = 149.
                rawContent[1] = TypeCast.toByte((TypeCast.toInt(red, 6) + TypeCast.toInt(green, 6)
                        + TypeCast.toInt(blue, 6)) / 3, 9);
            }
            if (frameInfo.getTransform() == 2) {
                // Each channel takes two bytes with the high byte left at zero, so the example
                // above becomes {0, 0xFF, 0, 0x80, 0, 0x40}.
                rawContent = new byte[6];
                rawContent[1] = red;
                rawContent[3] = green;
                rawContent[5] = blue;
            }
            if (frameInfo.getTransform() == 3) {
                // Without a table only the low byte of the count is written; with a table, one
                // byte per entry is taken from bits 24 to 31 of each colour.
                if (frameInfo.getTable() == null) {
                    rawContent = new byte[1];
                    rawContent[0] = (byte) frameInfo.getCount();
                } else {
                    int[] colors = frameInfo.getTable().toArray();
                    rawContent = new byte[colors.length];
                    for (int i = 0; i < colors.length; i++)
                        rawContent[i] = (byte) ((colors[i] >> 24) & 0xFF);
                }
            }
            rawChunk.setData(rawContent);
            rawChunk.writeTo(stream);
        }
        // The background chunk's shape follows the colour type, and the value comes from the
        // precision field.
        if (frameInfo.isInterleaved()) {
            Chunk backElement;
            switch (frameInfo.getTransform()) {
                case 0:
                case 4:
                    ShortValueChunk shortVal = new ShortValueChunk();
                    int rgb = frameInfo.getPrecision();
                    // Grayscale types collapse the colour to a channel mean, for example 0xFF8040
                    // becomes 149; RGB types write the packed value unchanged.
                    shortVal.setValue(TypeCast.toShort(
                            (((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF)) / 3, 9));
                    backElement = shortVal;
                    break;
                case 2:
                case 6:
                    RgbChunk rgbVal = new RgbChunk();
                    rgbVal.setValue(frameInfo.getPrecision());
                    backElement = rgbVal;
                    break;
                case 3:
                    ByteValueChunk byteVal = new ByteValueChunk();
                    ColorTable table = frameInfo.getTable();
                    if (table == null) {
                        throw new ImageException2(StringUtils.EMPTY, new ImageStreamException("You need to specify " +
                                "color palette."));
                    }
                    // Palette images write the table's get result for the precision value, so a
                    // table is required here.
                    byteVal.setValue(table.get(frameInfo.getPrecision()));
                    backElement = byteVal;
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }
            backElement.writeTo(stream);
        }
        // Image data must follow every ancillary chunk, and the end chunk must come last.
        writeImageData(stream, png, frameInfo);
        (new EndChunk()).writeTo(stream);
    }

    @Override
    protected void renderInto(ByteStream s) {
        // Rebuilds encoder options from the frame: colour type, an aspect ratio only when aligned,
        // and interlacing only when quality equals 1.
        PngEncoderOptions encoderOptions = new PngEncoderOptions();
        encoderOptions.setColorType(getFrameInfo().getTransform());
        if (getFrameInfo().isAligned()) {
            encoderOptions.setAspectRatio(new Ratio(getFrameInfo().getScale(), getFrameInfo().getWeight()));
        }
        encoderOptions.setInterlaced(TypeCast.toInt(getFrameInfo().getQuality(), 6) == 1);
        // Passing this image makes the overridden getters above the source of the flags and values
        // written.
        PngImage.writePng(s, this, encoderOptions);
    }

    @Override
    protected void processRegion(int x, int y) {
        // y is stored as height and x as width.
        getFrameInfo().setHeight(TypeCast.toLong(y, 9));
        getFrameInfo().setWidth(TypeCast.toLong(x, 9));
    }

    /**
     * Throws an ImageException2 wrapping an ImageStreamException when the frame has no table,
     * before any palette bytes are written.
     */
    private static void writePalette(PngWriteStream stream, JpegFrameInfo frameInfo) {
        ColorTable table = frameInfo.getTable();
        if (table == null) {
            throw new ImageException2(StringUtils.EMPTY, new ImageStreamException("You need to specify color palette."));
        }
        (new PaletteChunk2(table)).writeTo(stream);
    }

    /**
     * Both paths feed rows through a SubImageAssembler into pngWriter; finish runs only after the
     * chosen path returns.
     */
    private static void writeImageData(PngWriteStream stream, RasterImage2 png, JpegFrameInfo frameInfo) {
        PngImageWriter pngWriter = new PngImageWriter(stream, frameInfo);
        // Preloaded images without a cache are read as raw data in the PNG's own pixel format; all
        // others are drawn through a converter.
        if (png.isPreloaded() && png.getCache() == null) {
            RawDataSettings2 dataSettings = new RawDataSettings2();
            switch (frameInfo.getTransform()) {
                case 0:
                    dataSettings.setPixelFormat(PixelFormat2.getGrayscale());
                    break;
                case 2:
                    dataSettings.setPixelFormat(PixelFormat2.getRgb24BppBgr());
                    break;
                case 3:
                    dataSettings.setPixelFormat(PixelFormat2.getRgbIndexed8Bpp());
                    // Only indexed data needs the table to interpret pixel values.
                    dataSettings.setPalette(frameInfo.getTable());
                    break;
                case 4:
                    dataSettings.setPixelFormat(PixelFormat2.getGrayscaleAlpha16Bpp());
                    break;
                case 6:
                    dataSettings.setPixelFormat(PixelFormat2.getRgba32Bpp());
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }
            dataSettings.setPixelBounds(png.getInfo().getResolution());
            dataSettings.setRowStride(png.getInfo().getRowStride());
            dataSettings.setWidth(png.getInfo().getWidth());
            // The height setting receives bytes per row: the image width times bits per pixel
            // divided by 8, so 100 pixels at 24 bits gives 300.
            dataSettings.setHeight(png.getWidth() * dataSettings.getPixelFormat().getBitsPerPixel() / 8);
            SubImageAssembler assembler = new SubImageAssembler(frameInfo, pngWriter);
            png.prepare(png.getBounds().getRegion(), dataSettings, assembler);
        } else {
            SubImageAssembler assembler = new SubImageAssembler(frameInfo, pngWriter);
            PixelConverter converter;
            // Each converter turns drawn pixels into the sample layout of the chosen colour type;
            // the palette converter also gets the table.
            switch (frameInfo.getTransform()) {
                case 0:
                    converter = new GrayscaleConverter(assembler);
                    break;
                case 2:
                    converter = new RgbConverter(assembler);
                    break;
                case 3:
                    converter = new PaletteConverter(assembler, frameInfo.getTable());
                    break;
                case 4:
                    converter = new GrayAlphaConverter(assembler);
                    break;
                case 6:
                    converter = new RgbaConverter(assembler);
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }
            png.drawWith(png.getBounds().getRegion(), converter);
        }
        pngWriter.finish();
    }

    private void initialize(int width, int height, int paletteKey) {
        // Height is checked first, so when both sizes are non-positive the height message is the
        // one reported.
        if (height <= 0) throw new ImageStreamException("The height should be positive.");
        if (width <= 0) throw new ImageStreamException("The width should be positive.");
        setFrameInfo(new JpegFrameInfo());
        getFrameInfo().setTransform(paletteKey);
        getFrameInfo().setHeight(TypeCast.toLong(height, 9));
        getFrameInfo().setWidth(TypeCast.toLong(width, 9));
        getFrameInfo().setFlags((byte) 8);
        // This installs the same object a second time, so setPalette runs again with the same
        // table.
        storeFrameInfo(getFrameInfo());
    }

    private void storeFrameInfo(JpegFrameInfo info) {
        setFrameInfo(info);
    }
}
