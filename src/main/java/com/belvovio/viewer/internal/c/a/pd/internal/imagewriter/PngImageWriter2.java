/*
 * Encodes a BufferedImage as PNG for the ImageIO framework, using the package's PixelWriter rather
 * than the JDK encoder. write reads the optional "bitspPixel" and "pixelFormat" image properties,
 * normalizes the image with normalizeImage, builds an ImageHeader from the resulting color model,
 * and takes its chunk context either from ImageInfoMetadata or from a new context plus a palette
 * chunk. writePixels then streams the raster row by row. When bitsPixel exceeds 32, that PNG is
 * built in memory and transcodeToPng16 rewrites it with 16-bit samples to the real output.
 * setOutput must be called before write.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagewriter;

import com.belvovio.viewer.internal.c.a.pd.internal.png.ImageHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.png.PixelRow;
import com.belvovio.viewer.internal.c.a.pd.internal.png.PngDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.png.PixelWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.png.SampleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.ImageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.ImageInfoMetadata;
import com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.PaletteData;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace2.SimpleCmykColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class PngImageWriter2 extends ImageWriter {
    /**
     * Set only by setOutput; write refuses to run while it is null.
     */
    private ImageOutputStream outputStream;

    public PngImageWriter2(ImageWriterSpi origin) {
        super(origin);
    }

    /**
     * The cast means any output that is not an ImageOutputStream throws ClassCastException here,
     * after the superclass has already recorded it.
     */
    public void setOutput(Object output) {
        super.setOutput(output);

        this.outputStream = (ImageOutputStream) output;
    }

    /**
     * This and the three convert/default methods all return null, and write ignores streamMetadata
     * and param.
     */
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType,
                                               ImageWriteParam param) {
        return null;
    }

    public IIOMetadata convertStreamMetadata(IIOMetadata inData,
                                             ImageWriteParam param) {
        return null;
    }

    public IIOMetadata convertImageMetadata(IIOMetadata inData,
                                            ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    public void write(IIOMetadata streamMetadata, IIOImage image,
                      ImageWriteParam param) throws IOException {
        if (this.outputStream == null) {
            throw new InvalidOperationException2("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // A rendered image that is not a BufferedImage fails this cast.
        BufferedImage renderedImage = (BufferedImage) image.getRenderedImage();
        Object property = renderedImage.getProperty("bitspPixel");
        // Without the property, the color model's pixel size is used, so a TYPE_INT_ARGB image
        // gives 32; a non-Integer property value fails the cast.
        int bitsPixel = (property.equals(BufferedImage.UndefinedProperty)) ? renderedImage.getColorModel().getPixelSize() : (int) property;

        property = renderedImage.getProperty("pixelFormat");
        // Defaults to 0 and is used only when bitsPixel is above 32, to drive transcodeToPng16.
        int pixelFormat = (property.equals(BufferedImage.UndefinedProperty)) ? 0 : (int) property;

        // Normalizing first makes the header below describe the converted color model
        // (forced-alpha ARGB or sRGB) rather than the source one.
        renderedImage = normalizeImage(renderedImage, bitsPixel);

        ColorModel colorModel = renderedImage.getColorModel();
        // The sample depth is the pixel size for a palette image and otherwise pixel size divided
        // by component count, so 32-bit ARGB with four components gives 8.
        ImageHeader imageHeader = new ImageHeader(renderedImage.getWidth(), renderedImage.getHeight(), (colorModel instanceof IndexColorModel) ? colorModel.getPixelSize() : colorModel.getPixelSize() / colorModel.getNumComponents(), colorModel.hasAlpha(), false, colorModel instanceof IndexColorModel);
        // ImageInfoMetadata replaces this default context entirely, so no palette chunk is added
        // from the color model in that case, even for an indexed image.
        ImageContext imageContext = new ImageContext(imageHeader);
        IIOMetadata metadata = image.getMetadata();
        if (metadata instanceof ImageInfoMetadata) {
            imageContext = ((ImageInfoMetadata) metadata).getImageContext();
        } else if (colorModel instanceof IndexColorModel) {
            writePalette(imageHeader, imageContext, (IndexColorModel) colorModel);
        }

        // Images deeper than 32 bits are first encoded into memory and then re-encoded with 16-bit samples.
        ImageOutputStream imageOutput = this.outputStream;
        ByteArrayOutputStream byteArrayOutputStream = null;
        // For example, a 64-bit image gets an in-memory target, and only the transcoded result
        // reaches outputStream.
        if (bitsPixel > 32) {
            byteArrayOutputStream = new ByteArrayOutputStream();
            imageOutput = new MemoryCacheImageOutputStream(byteArrayOutputStream);
        }

        writePixels(imageOutput, imageHeader, imageContext, renderedImage);

        if (bitsPixel > 32) {
            try {
                // Flushing and closing pushes all buffered bytes into the array, so the decoder
                // reads a complete PNG; outputStream itself stays open.
                imageOutput.flush();
                imageOutput.close();

                transcodeToPng16(renderedImage, new ByteArrayInputStream(byteArrayOutputStream.toByteArray()), this.outputStream, pixelFormat);
            } catch (IOException ex) {
                throw new IIOException(ex.getMessage(), ex);
            }
        }
    }

    /**
     * getRGBs fills one packed ARGB int per map entry, so a 256-entry map yields 256 palette
     * entries, matching the entry count set just before.
     */
    private void writePalette(ImageHeader imageHeader, ImageContext imageContext, IndexColorModel colorModel) {
        PaletteData paletteData = new PaletteData(imageHeader);
        paletteData.setEntryCount(colorModel.getMapSize());

        int[] palette = new int[colorModel.getMapSize()];
        colorModel.getRGBs(palette);

        paletteData.setEntries(palette);
        imageContext.addChunk(paletteData, 2);
    }

    /**
     * Chunks from the context are written before any row, and end finishes the image without
     * closing the stream, because setShouldCloseStream(false) leaves it to the caller.
     */
    private void writePixels(ImageOutputStream output, ImageHeader imageHeader, ImageContext imageContext, BufferedImage image) throws IOException {
        PixelWriter pixelWriter = new PixelWriter(output, imageHeader);
        pixelWriter.setShouldCloseStream(false);
        pixelWriter.writeChunks(imageContext, 8);

        // One int per component per pixel, e.g. width 100 with four components gives 400; the
        // array is reused for every row.
        int[] pixels = new int[image.getWidth() * image.getColorModel().getNumComponents()];

        Raster raster = image.getRaster();
        for (int y = 0; y < image.getHeight(); y++) {
            // getPixels returns the samples of row y in band order, refilling the same array.
            pixels = raster.getPixels(0, y, image.getWidth(), 1, pixels);
            pixelWriter.writeRowInt(pixels, y);
        }

        pixelWriter.end();
    }

    /**
     * Returns the source unchanged unless it is 32-bit three-component direct color or uses
     * SimpleCmykColorSpace.
     */
    private BufferedImage normalizeImage(BufferedImage source, int bitsPixel) {
        BufferedImage result = source;
        ColorModel colorModel = source.getColorModel();
        if (colorModel instanceof DirectColorModel) {
            DataBuffer dataBuffer = result.getRaster().getDataBuffer();

            DirectColorModel directColorModel = (DirectColorModel) colorModel;
            int numComponents = directColorModel.getNumColorComponents();

            Object pixelFormatObject = source.getProperty("pixelFormat");
            // A missing property counts as 139273, so the branch below runs when the property is
            // absent or equal to that value.
            int pixelFormatValue = pixelFormatObject.equals(BufferedImage.UndefinedProperty) ? 139273 : (int) source.getProperty("pixelFormat");

            // 32-bit RGB without alpha: reinterpret the fourth byte as an opaque alpha channel
            if (numComponents == 3 && bitsPixel == 32 && pixelFormatValue == 139273) {
                // Keeps the source RGB masks and adds the top byte as alpha.
                DirectColorModel colorModel1 = new DirectColorModel(32, directColorModel.getRedMask(), directColorModel.getGreenMask(), directColorModel.getBlueMask(), 0xFF000000);
                int[] maskArray = new int[4];
                maskArray[0] = colorModel1.getRedMask();
                maskArray[1] = colorModel1.getGreenMask();
                maskArray[2] = colorModel1.getBlueMask();
                maskArray[3] = colorModel1.getAlphaMask();
                SinglePixelPackedSampleModel packedSampleModel = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, result.getWidth(), result.getHeight(), maskArray);
                // The new raster wraps the source's own data buffer rather than a copy, so the
                // loop below writes into those pixels.
                WritableRaster writableRaster = Raster.createWritableRaster(packedSampleModel, dataBuffer, null);
                result = new BufferedImage(colorModel1, writableRaster, result.isAlphaPremultiplied(), null);
                // Forces every alpha byte to 0xFF so whatever the unused fourth byte held becomes
                // opaque, e.g. 0x00112233 becomes 0xFF112233.
                for (int x = 0; x < result.getWidth(); x++) {
                    for (int y = 0; y < result.getHeight(); y++) {
                        int tmpARGB = result.getRGB(x, y);
                        tmpARGB |= 0xFF000000;
                        result.setRGB(x, y, tmpARGB);
                    }
                }
            }
        }

        // Taken from the original color model; ColorConvertOp with a null destination creates a
        // new sRGB image.
        ColorSpace colorSpace = colorModel.getColorSpace();
        if (colorSpace instanceof SimpleCmykColorSpace) {
            ColorConvertOp colorConvertOp = new ColorConvertOp(colorSpace, ColorSpace.getInstance(ColorSpace.CS_sRGB), null);
            result = colorConvertOp.filter(result, null);
        }

        return result;
    }

    /**
     * Decodes the 8-bit PNG from inPng and writes a new PNG with 16-bit samples, adding alpha only
     * when the high byte of pixelFormat is above 48. Rows are copied in order between the leading
     * and trailing chunk copies.
     */
    public static void transcodeToPng16(BufferedImage image, InputStream inPng, ImageOutputStream output, int pixelFormat) {
        // For example 0x3A10 gives 0x3A, which is 58, so the output gets an alpha channel; 0x0040
        // gives 0, so it does not.
        int pixelFormatBB = highByte(pixelFormat);

        PngDecoder pngDec = new PngDecoder(inPng, "png64input");
        // Width and height come from the image, while the row count used below comes from the
        // decoded header.
        ImageHeader imageHeader = new ImageHeader(image.getWidth(null), image.getHeight(null), 16, pixelFormatBB > 48);

        PixelWriter pixelWriter = new PixelWriter(output, imageHeader);
        pixelWriter.setShouldCloseStream(false);
        // Set before the chunk copy and any readRow, so every row is read in unpacked form.
        pngDec.setUnpackedMode(true);

        pixelWriter.copyChunksFirst(pngDec, 4);

        for (int y = 0; y < pngDec.imageHeader.rows; y++) {
            PixelRow sourcePixelRow = pngDec.readRow(y);
            PixelRow pixelRow = new PixelRow(imageHeader);

            // Each source pixel takes four samples, since x steps by 4. Each output pixel takes
            // four samples when the high byte exceeds 48 and three otherwise.
            int increment = (pixelFormatBB > 48) ? 4 : 3;
            int idx = 0;
            for (int x = 0; x < sourcePixelRow.getScanline().length; x += 4) {
                // Each sample is narrowed to a byte and passed through SampleConverter with
                // pixelFormat; the last argument is true only for the alpha sample.
                pixelRow.getScanline()[idx + 0] = SampleConverter.convert(
                        (byte) sourcePixelRow.getScanline()[x + 0], pixelFormat, false);

                pixelRow.getScanline()[idx + 1] = SampleConverter.convert(
                        (byte) sourcePixelRow.getScanline()[x + 1], pixelFormat, false);

                pixelRow.getScanline()[idx + 2] = SampleConverter.convert(
                        (byte) sourcePixelRow.getScanline()[x + 2], pixelFormat, false);

                if (pixelFormatBB > 48) {
                    pixelRow.getScanline()[idx + 3] = SampleConverter.convert(
                            (byte) sourcePixelRow.getScanline()[x + 3], pixelFormat, true);
                }

                // Multiplying by 65536/256 is a factor of 256, so 200 becomes 51200 and 255
                // becomes 65280.
                pixelRow.getScanline()[idx + 0] = (int) ((double) pixelRow.getScanline()[idx + 0] * 65536 / 256);
                pixelRow.getScanline()[idx + 1] = (int) ((double) pixelRow.getScanline()[idx + 1] * 65536 / 256);
                pixelRow.getScanline()[idx + 2] = (int) ((double) pixelRow.getScanline()[idx + 2] * 65536 / 256);

                if (pixelFormatBB > 48) {
                    pixelRow.getScanline()[idx + 3] = (int) ((double) pixelRow.getScanline()[idx + 3] * 65536 / 256);
                }

                idx += increment;
            }

            // Each converted row is written with the same index it was read from.
            pixelWriter.writeRow(pixelRow, y);
        }

        // Trailing chunks are copied after all rows; the decoder is closed before the writer ends,
        // and output stays open.
        pixelWriter.copyChunksLast(pngDec, 4);

        pngDec.close();
        pixelWriter.end();
    }

    /**
     * Returns bits 8 to 15 of value; when those bits are zero the result is 0 either way, e.g.
     * 0x1234 gives 0x12, which is 18.
     */
    public static int highByte(int value) {
        return (value & 0xff00) > 0 ? (value >> 8 & 0xff) : 0;
    }
}
