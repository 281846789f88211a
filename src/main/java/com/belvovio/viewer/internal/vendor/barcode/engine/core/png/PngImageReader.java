/*
 * An ImageIO reader for PNG input that holds a single image and parses it lazily. Any query for
 * size, image types or metadata calls ensureDecoded, which copies the whole input into memory,
 * parses it and decides whether pixels must be widened to ARGB. read picks a destination from
 * getImageTypes and fills it with a row writer chosen by colour type. It then releases the parser
 * and clears initialized, so the next call parses again, and wraps the raster in a new
 * BufferedImage with dpi and bit-depth properties. setInput must be called first, and only image
 * index 0 is accepted.
 */
package com.belvovio.viewer.internal.vendor.barcode.engine.core.png;

import com.belvovio.viewer.internal.colormodel.ImageTypeSpecifiers;
import com.belvovio.viewer.internal.vendor.barcode.engine.core.decoding.RasterContext;
import com.belvovio.viewer.internal.vendor.barcode.engine.core.decoding.RasterException;
import com.belvovio.viewer.internal.vendor.barcode.engine.core.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.vendor.barcode.engine.core.metadata.LayoutContext;
import com.belvovio.viewer.internal.raster.Argb32RowWriter;
import com.belvovio.viewer.internal.raster.Bits1Writer;
import com.belvovio.viewer.internal.raster.BitmaskRowWriter;
import com.belvovio.viewer.internal.raster.GrayAlphaWriter;
import com.belvovio.viewer.internal.raster.Indexed8AlphaWriter;
import com.belvovio.viewer.internal.raster.Indexed8KeyWriter;
import com.belvovio.viewer.internal.raster.PaletteWriter;
import com.belvovio.viewer.internal.raster.RasterWriter;
import com.belvovio.viewer.internal.raster.RawCopyWriter;
import com.belvovio.viewer.internal.raster.Rgb24ToArgbWriter;
import com.belvovio.viewer.internal.raster.Rgb24Writer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOException;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * ImageReader for png images
 */
public class PngImageReader extends ImageReader {

    /**
     * Filled by ensureDecoded and kept until setInput or read clears initialized.
     */
    private boolean initialized = false;
    /**
     * The parser for the copied bytes, created anew by each ensureDecoded once initialized has
     * been cleared.
     */
    private RasterContext decoder = null;
    private LayoutContext metadata = null;
    /**
     * Set on every parse by needsArgbConversion and read by getImageTypes, createRowDecoder and
     * attachMetadata, which must agree on the destination format.
     */
    private boolean convertToArgb = false;

    public PngImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        // Does not call the superclass setInput; clearing initialized makes the next query parse
        // the new input.
        this.input = input;
        this.initialized = false;
    }

    private void ensureDecoded() {
        if (!initialized) {
            checkInputSet();
            // input is cast to ImageInputStream, so any other input type throws ClassCastException
            // here; copyToInputStream reads it fully and restores its position.
            decoder = new RasterContext(copyToInputStream((ImageInputStream) input), "pnginput");
            decoder.parse();
            decoder.setLenient(true);
            metadata = decoder.getMetadata();
            convertToArgb = needsArgbConversion();
            initialized = true;
        }
    }

    private boolean needsArgbConversion() {
        // Any pixel wider than 32 bits is converted before the colour type is examined.
        if (decoder.header.bitsPerPixel > 32) {
            return true;
        }
        // Truecolour, 1-bit grayscale and palettes other than 2-bit fall through to the
        // transparency test below. Type 6 returns before that test. For example, 8-bit RGB is
        // converted when the metadata reports transparency and is otherwise read as is.
        switch (metadata.getHeader().getColorType()) {
            case 0:
                // grayscale: only 1bpp is read directly
                if (decoder.header.bitsPerPixel != 1) {
                    return true;
                }
                break;
            case 3:
                // 2-bit palette
                if (metadata.getHeader().getBitDepth() == 2) {
                    return true;
                }
                break;
            case 6:
                // rgba, 8 or 16 bits per sample
                return false;
            case 4:
                // grayscale with alpha
                return true;
            default:
                break;
        }
        if (metadata.getTransparency() != null) {
            return true;
        }
        return false;
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // only one page per png
        checkInputSet();
        return 1;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureDecoded();
        // The size comes from the parsed metadata header, so the first size query already parses
        // the whole input.
        return metadata.getHeader().getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureDecoded();
        return metadata.getHeader().getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureDecoded();
        int bitDepth = metadata.getHeader().getBitDepth();
        int colorType = metadata.getHeader().getColorType();
        // Order matters: unless the read param names a destination, getDestination takes the first
        // entry. Unconverted truecolour therefore decodes into TYPE_3BYTE_BGR, and converted
        // images into TYPE_4BYTE_ABGR.
        List<ImageTypeSpecifier> imageTypes = new ArrayList<ImageTypeSpecifier>(1);

        if (convertToArgb) {
            addArgbTypes(imageTypes);
        } else {
            // Reached only without conversion; any colour type outside the five PNG types is
            // rejected here.
            switch (colorType) {
                case 0:
                    addGreyscaleTypes(imageTypes, bitDepth);
                    break;
                case 2:
                    addTruecolourTypes(imageTypes, bitDepth);
                    break;
                case 3:
                    addIndexedTypes(imageTypes, bitDepth);
                    break;
                case 6:
                    addTruecolourAlphaTypes(imageTypes, bitDepth);
                    break;
                case 4:
                    addGreyscaleAlphaTypes(imageTypes, bitDepth);
                    break;
                default:
                    throw new ArgumentOutOfRangeException2("PNG image type should be on of (0 - Greyscale, 2 - Truecolour, " +
                            "3 - Indexed-colour, 4 - Greyscale with alpha, 6 - Truecolour with alpha) but got " + colorType);
            }
        }

        return imageTypes.iterator();
    }

    private void addGreyscaleTypes(List<ImageTypeSpecifier> imageTypes, int bitDepth) {
        // Without conversion, grayscale reaches this point only at 1 bit per pixel, because
        // needsArgbConversion converts every other width.
        if (bitDepth != 1) {
            throw new ArgumentOutOfRangeException2("BitDepth for Greyscale PNG image should be 1 but got " + bitDepth);
        }
        imageTypes.add(ImageTypeSpecifiers.createGrayscaleIndexed(bitDepth));
    }

    private void addGreyscaleAlphaTypes(List<ImageTypeSpecifier> imageTypes, int bitDepth) {
        throw new ArgumentOutOfRangeException2("Greyscale with alpha PNG image should be converted" +
                " into PixelFormat.Format32bppArgb");
    }

    private void addIndexedTypes(List<ImageTypeSpecifier> imageTypes, int bitDepth) {
        // 2-bit palettes were converted earlier, so only depths 1, 4 and 8 are accepted; the
        // specifier is built from the palette's three planes, taken in order 0, 1, 2.
        if (bitDepth != 1 && bitDepth != 4 && bitDepth != 8) {
            throw new ArgumentOutOfRangeException2("BitDepth for Indexed-colour PNG image " +
                    "should be one of (1, 4, 8) but got " + bitDepth);
        }
        imageTypes.add(ImageTypeSpecifiers.createIndexedSpecifier(
                bitDepth,
                metadata.getPalette().getRgbPlanes()[0],
                metadata.getPalette().getRgbPlanes()[1], metadata.getPalette().getRgbPlanes()[2]));
    }

    private void addTruecolourTypes(List<ImageTypeSpecifier> imageTypes, int bitDepth) {
        if (bitDepth != 8 && bitDepth != 16) {
            throw new ArgumentOutOfRangeException2("BitDepth for Truecolour PNG image " +
                    "should be one of (8, 16) but got " + bitDepth);
        }
        // Offered in this order, and getDestination defaults to the first.
        imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
        imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB));
        imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_BGR));
    }

    private void addTruecolourAlphaTypes(List<ImageTypeSpecifier> imageTypes, int bitDepth) {
        if (bitDepth != 8 && bitDepth != 16) {
            throw new ArgumentOutOfRangeException2("BitDepth for Truecolour with alpha PNG image " +
                    "should be one of (8, 16) but got " + bitDepth);
        }
        addArgbTypes(imageTypes);
    }

    private void addArgbTypes(List<ImageTypeSpecifier> imageTypes) {
        imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
        imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_ARGB));
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        // There is no stream-level metadata; per-image metadata comes from getImageMetadata.
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IIOException {
        checkImageIndex(imageIndex);
        ensureDecoded();
        return metadata;
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        // The properties are attached after decoding, by which time decodeImage has released the
        // parser and cleared initialized.
        return attachMetadata(decodeImage(param), imageIndex);
    }

    private BufferedImage decodeImage(ImageReadParam param) throws IOException {
        ensureDecoded();

        // The size is read from the parser header here, whereas getWidth and getHeight read it
        // from the metadata header.
        int width = decoder.header.width;
        int height = decoder.header.height;

        // getImageTypes(0) calls ensureDecoded again, which does nothing because the parse above
        // set initialized.
        BufferedImage destination = getDestination(param, getImageTypes(0), width, height);

        try {
            // This local writer hides the parser field, which is why the parser is referred to as
            // this.decoder below.
            RasterWriter decoder = createRowDecoder(metadata.getHeader().getColorType(), destination);
            decoder.writeImage();
        } catch (RasterException e) {
            // a failed decode leaves the destination partly written
        }

        // Releasing the parser and clearing initialized makes every read parse the input again;
        // copyToInputStream has reset the stream, so the same bytes can be copied once more.
        this.decoder.release();
        this.initialized = false;
        return destination;
    }

    private RasterWriter createRowDecoder(int colorModel, BufferedImage destImage) {
        // The writer has to match the destination chosen from getImageTypes. Palettes use
        // PaletteWriter when converting and RawCopyWriter otherwise, RGB picks between its two
        // 24-bit writers on the same flag, and RGB or RGBA wider than 32 bits per pixel get their
        // own writers.
        switch (colorModel) {
            case 0:
                if (decoder.header.bitsPerPixel == 1) {
                    return new Indexed8KeyWriter(decoder, destImage);
                }
                // Grayscale wider than 1 bit per pixel was marked for ARGB conversion, so it takes
                // this writer.
                return new Indexed8AlphaWriter(decoder, destImage);
            case 3:
                if (convertToArgb) {
                    return new PaletteWriter(decoder, destImage);
                }
                return new RawCopyWriter(decoder, destImage);
            case 4:
                return new GrayAlphaWriter(decoder, destImage);
            case 2:
                if (decoder.header.bitsPerPixel > 32) {
                    return new Bits1Writer(decoder, destImage);
                }
                if (convertToArgb) {
                    return new Rgb24ToArgbWriter(decoder, destImage);
                }
                return new Rgb24Writer(decoder, destImage);
            case 6:
                if (decoder.header.bitsPerPixel > 32) {
                    return new BitmaskRowWriter(decoder, destImage);
                }
                return new Argb32RowWriter(decoder, destImage);
            default:
                throw new ArgumentOutOfRangeException2("colorModel",
                        "should be Gray(0), GrayAlpha(4), Palette(3), Rgb(2), Rgba(6)");
        }
    }

    private BufferedImage attachMetadata(BufferedImage image, int imageIndex) throws IIOException {
        Hashtable<String, Object> props = new Hashtable<String, Object>();
        // Recorded before the conversion check, which replaces it with 32 when the pixels were
        // widened to ARGB.
        int bitspPixel = decoder.header.bitsPerPixel;
        double[] dpi = metadata.getDpi();
        // dpi keys are added only when both axes are positive; a zero or negative value on either
        // axis leaves both out.
        if (dpi[0] > 0 && dpi[1] > 0) {
            props.put("dpiX", (float) dpi[0]);
            props.put("dpiY", (float) dpi[1]);
        }
        props.put("bitspPixel", bitspPixel);
        if (convertToArgb) {
            props.put("pixelFormat", 2498570);
            props.put("bitspPixel", 32);
        }
        // The new image uses the decoded image's colour model and raster, so no pixels are copied
        // and only the properties table is added.
        BufferedImage finalImage = new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), props);
        return finalImage;
    }

    private void checkInputSet() {
        if (input == null) {
            throw new InvalidOperationException2("No input source set!");
        }
    }

    private void checkImageIndex(int pageNum) {
        // Only index 0 is valid, in line with the single image that getNumImages reports.
        if (pageNum != 0) {
            throw new IndexOutOfBoundsException("imageIndex != 0!");
        }
    }

    private static InputStream copyToInputStream(ImageInputStream inputStream) {
        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            if (inputStream == null) {
                return null;
            }
            // The position is marked before the full read and reset after it, so the stream is
            // left where it was and a later parse can read it again.
            inputStream.mark();
            byte[] buffer = new byte[1024];
            int length;
            // Reads 1024-byte chunks until read returns -1 at the end of the stream.
            while ((length = inputStream.read(buffer)) > -1) {
                bao.write(buffer, 0, length);
            }
            bao.flush();
            ByteArrayInputStream stream = new ByteArrayInputStream(bao.toByteArray());
            inputStream.reset();
            return stream;
        } catch (IOException e) {
            // A read error returns null instead of throwing, as does a null stream, and
            // RasterContext is then given that null.
            return null;
        }
    }
}
