/*
 * Builds an image XObject stream from raw image bytes. The constructor fixes a compression code,
 * and write tries to encode the image; if that throws, it retries once with placeholder no-image
 * bytes. writeImage opens a decoder, records the dimensions, writes a palette for palette images
 * and decodes by compression code, then writes this stream followed by the palette and soft-mask
 * objects. createFilter and writeDictionary read the compression, dimensions, colour space and bit
 * depth set during decoding, so they depend on writeImage having run first.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.pdf.images.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.pdf.system.MessageFormatter;

public class ImageXObject extends FixedSizePart {
    /**
     * Bytes that are decoded; write replaces them with the placeholder image when the first
     * attempt fails.
     */
    private byte[] data;
    private RelativeCrop imageSource;
    /**
     * The same code selects both the decode path in decodeImage and the stream filter in
     * createFilter, and writeImage can lower it from 6 to 3.
     */
    private int compression;

    /**
     * Set in writeImage before decoding, and read afterwards for soft-mask sizes, LZW columns and
     * the dictionary's width and height.
     */
    private ScaledRectangle dimensions;
    private ColorSpace2 colorSpace;
    private int bitsPerComponent;

    private SoftMaskObject softMask;

    /**
     * writeDictionary reads the palette's reference, so the palette is cleared only after
     * super.write.
     */
    private PdfStreamObject palette;
    private int paletteSize;

    /**
     * Holds two colours; writeDictionary interleaves their channels into the /Mask array.
     */
    private final PointPair colorMask;

    public ImageXObject(RenderContext2 renderContext, byte[] data, RelativeCrop imageSource, PointPair colorMask) throws Exception {
        super(renderContext);
        this.data = data;
        this.imageSource = imageSource;
        compression = this.renderContext.getDocument().getImageCompression();

        this.colorMask = colorMask;

        // 0 means the compression is chosen from the detected image format
        if (compression == 0) {
            // If detectImageFormat returns 4 the code becomes 6, and for any other result it
            // becomes 3.
            compression = Defaults.detectImageFormat(this.data) == 4 ? 6 : 3;
        }
    }

    @Override
    public void write(PdfWriter writer) throws Exception {
        // Any exception from the first attempt switches to the placeholder bytes and drops the
        // crop. The retry is not caught, so a failure there reaches the caller.
        try {
            writeImage(writer);
        } catch (Exception e) {
            data = PdfHelper.getNoImageBytes();
            imageSource = null;
            writeImage(writer);
        }
    }

    private void writeImage(PdfWriter writer) throws Exception {
        AntiDiagonalPaintContext decoder = createDecoder();

        try {
            // The dimensions are taken from the decoder before any decoding, so they describe the
            // cropped image whenever a crop was applied.
            dimensions = ScaledRectangle.of(decoder.getWidth(), decoder.getHeight(), decoder.getHorizontalResolution(), decoder.getVerticalResolution());

            // Palette-based image: compression 6 falls back to 3
            if (decoder.getColorModel() == 1) {
                // The palette is written and the code adjusted before decodeImage runs, so a
                // palette image never takes the device-image path.
                writePalette(decoder.getPaletteColors());
                if (compression == 6) {
                    compression = 3;
                }
            }

            decodeImage(decoder);
        } finally {
            // The decoder is closed even when decoding throws, before write's fallback runs.
            if (decoder != null) {
                decoder.close();
            }
        }

        // The image stream is written first, then the palette and mask as separate objects. Each
        // field is nulled after writing, so a later write does not emit them again.
        super.write(writer);

        if (palette != null) {
            palette.write(writer);
            palette = null;
        }

        if (softMask != null) {
            softMask.write(writer);
            softMask = null;
        }
    }


    private AntiDiagonalPaintContext createDecoder() throws Exception {
        // A cropped source gives a decoder over only the cropped region; otherwise the decoder
        // reads the whole byte array.
        if ((imageSource != null) && imageSource.isCropped()) {
            return imageSource.renderCropped(data);
        } else {
            return new AntiDiagonalPaintContext(data);
        }
    }

    private void decodeImage(AntiDiagonalPaintContext decoder) throws Exception {
        // Code 6 uses the device path, codes 7 and 8 decode with the first flag set to true, and
        // every other code decodes with it set to false.
        switch (compression) {
            case 6:
                decodeDeviceImage(decoder);
                break;

            case 7:
            case 8:
                decodeImageData(decoder, true);
                break;

            default:
                decodeImageData(decoder, false);
                break;
        }
    }

    private void decodeDeviceImage(AntiDiagonalPaintContext decoder) throws Exception {
        // The decoder encodes the stream data itself, at the document's image quality. The decode
        // that follows supplies only the alpha information, and the colour model picks the colour
        // space.
        decoder.encodeTo(getStreamDictionary(), renderContext.getDocument().getImageQuality());
        boolean convertToSmoothArgb = !renderContext.isReadOnly();
        BitmapData2 data = decoder.decode(false, !convertToSmoothArgb);

        // A soft mask is built only when the image has alpha and the context is not read-only.
        if (data.isHasAlpha() && convertToSmoothArgb) {
            softMask = new SoftMaskObject(renderContext, data.getAlphaChannel(), dimensions.getWidth(), dimensions.getHeight());
        }

        switch (decoder.getColorModel()) {
            case 0:
                colorSpace = ColorSpace2.deviceGray();
                bitsPerComponent = 8;
                break;

            case 2:
                colorSpace = ColorSpace2.deviceCmyk();
                bitsPerComponent = 8;
                break;

            default:
                // Any colour model other than 0 or 2 throws, and write's fallback then retries
                // with the placeholder image.
                throw new IllegalStateException("Unexpected color model.");
        }
    }

    private void decodeImageData(AntiDiagonalPaintContext decoder, boolean convertToSmoothArgb) throws Exception {
        boolean convertToRgbArray = !renderContext.isReadOnly();
        BitmapData2 data = decoder.decode(convertToSmoothArgb, !convertToRgbArray);
        // The decoded pixel bytes become the stream body, written in full from offset 0.
        writeData(data.getPixels(), 0, data.getPixels().length);

        colorSpace = ColorSpace2.fromType(data.getColorSpaceType());
        bitsPerComponent = data.getBitsPerComponent();

        // As on the device path, a mask is added only when alpha is present and the context is not
        // read-only.
        if (data.isHasAlpha() && convertToRgbArray) {
            softMask = new SoftMaskObject(renderContext, data.getAlphaChannel(), dimensions.getWidth(), dimensions.getHeight());
        }
    }

    private void writePalette(PdfColor[] data) throws Exception {
        palette = new PdfStreamObject(renderContext);
        paletteSize = data.length;
        // Three bytes are written per entry in red, green, blue order, and alpha is dropped. For
        // example, 256 entries give 768 bytes, with paletteSize 256.
        for (int i = 0; i < paletteSize; i++) {
            palette.writeByte((byte) data[i].getRed());
            palette.writeByte((byte) data[i].getGreen());
            palette.writeByte((byte) data[i].getBlue());
        }
    }

    @Override
    public StreamFilter createFilter() {
        // Codes map to filters as follows: 1 gives no filter, 2 Flate, 3 DCT, 4 and 5 LZW, 6 the
        // encoded-image filter, and 7 and 8 Titled. Any other code throws.
        switch (compression) {

            case 1:
                return null;

            case 2:
                return new FlateStreamFilter();

            case 3:
                return new DctFilter();

            case 4:
            case 5:
                LzwDecodeParams lzwParams = new LzwDecodeParams();
                lzwParams.setBitsPerComponent(bitsPerComponent);
                lzwParams.setColumns(dimensions.getWidth());
                lzwParams.setColors(colorSpace.getComponentCount());
                // Only code 4 turns early change on; code 5 leaves it off, which gives
                // LzwDecodeParams a different predictor.
                lzwParams.setEarlyChange(compression == 4);
                return lzwParams;

            case 6:
                return new EncodedImageFilter();

            case 7:
            case 8:
                return new Titled(compression, dimensions);

            default:
                throw new IllegalStateException("Unknown image compression filter type.");
        }
    }

    @Override
    public void writeDictionary(PdfWriter writer) throws Exception {
        writer.writeEntry("/Type", "/XObject");
        writer.writeEntry("/Subtype", "/Image");
        writer.writeIntEntry("/Width", dimensions.getWidth());
        writer.writeIntEntry("/Height", dimensions.getHeight());


        if (colorMask != null) {
            // The array holds the red, green and blue pairs in that order, for example [r1 r2 g1
            // g2 b1 b2], with each pair taken from the first and second colour.
            int[] colorKeyMaskTable = {
                    colorMask.getFirst().getRed(),
                    colorMask.getSecond().getRed(),
                    colorMask.getFirst().getGreen(),
                    colorMask.getSecond().getGreen(),
                    colorMask.getFirst().getBlue(),
                    colorMask.getSecond().getBlue()
            };

            writer.writeArrayEntry("/Mask", colorKeyMaskTable);
        }

        if (colorSpace == ColorSpace2.indexed()) {
            // The high index is paletteSize - 1; for example, 16 entries give [/name/DeviceRGB 15
            // ref].
            writer.writeEntry("/ColorSpace", MessageFormatter.format("[/{0}/DeviceRGB {1} {2}]",
                    colorSpace.getName(),
                    Integer.valueOf(paletteSize - 1),
                    palette.getReference()));
        } else {
            writer.writeEntry("/ColorSpace", MessageFormatter.format("/{0}", new Object[]{colorSpace.getName()}));
        }

        writer.writeIntEntry("/BitsPerComponent", bitsPerComponent);

        if (softMask != null) {
            // /SMask appears only when decoding created a mask, which requires alpha and a context
            // that is not read-only.
            writer.writeEntry("/SMask", softMask.getReference());
        }
    }
}
