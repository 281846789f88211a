/*
 * Implements an ImageIO reader that serves one PNG image at index 0. The first query after an
 * input is set copies the whole stream into memory, parses the header through PngDecoder, and
 * caches the decoder, the header and an alpha-conversion flag. setInput clears that cache, and so
 * does each read once decoding is done. The alpha-conversion flag decides which destination types
 * getImageTypes offers and which RasterConverter fills the destination. read decodes into a
 * destination picked from those types, then wraps its raster in a new image that carries dpi,
 * bit-depth and pixel-format properties.
 */
package com.belvovio.viewer.internal.png.reader;

import com.belvovio.viewer.internal.shared.lib.graphics.array.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.shared.lib.graphics.array.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.imaging.core.lib.png.convert.GrayAlphaConverter;
import com.belvovio.viewer.internal.imaging.core.lib.png.convert.GrayscaleIndexedAlphaConverter;
import com.belvovio.viewer.internal.imaging.core.lib.png.convert.GrayscaleIndexedConverter;
import com.belvovio.viewer.internal.imaging.core.lib.png.convert.PackedArgbConverter;
import com.belvovio.viewer.internal.imaging.core.lib.png.convert.PaletteAlphaConverter;
import com.belvovio.viewer.internal.imaging.core.lib.png.convert.PaletteCopyConverter;
import com.belvovio.viewer.internal.imaging.core.lib.png.convert.RasterConverter;
import com.belvovio.viewer.internal.imaging.core.lib.png.convert.RgbColorKeyConverter;
import com.belvovio.viewer.internal.imaging.core.lib.png.convert.RgbToArgbKeyConverter;
import com.belvovio.viewer.internal.imaging.core.lib.png.convert.RgbToBgrConverter;
import com.belvovio.viewer.internal.imaging.core.lib.png.convert.RgbaToArgbConverter;
import com.belvovio.viewer.internal.shared.lib.graphics.codec.decoder.PngDecodeException;
import com.belvovio.viewer.internal.shared.lib.graphics.codec.decoder.PngDecoder;
import com.belvovio.viewer.internal.shared.lib.graphics.codec.headers.PngHeader;
import com.belvovio.viewer.internal.c.a.e.a.rgba64.ImageTypeFactory;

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
 * ImageIO reader for a single PNG image. On first use the whole input is read into memory and the
 * header is parsed, and the results are cached until a read or a new input.
 */
public class PngImageReader extends ImageReader {
    /**
     * Cleared by setInput and after each decode, so the next call reads and parses the input
     * again.
     */
    private boolean initialized = false;
    private PngDecoder pngDecoder = null;
    private PngHeader header = null;
    /**
     * Set during initialisation by needsAlphaConversion. When true, the image is offered and
     * decoded as ARGB types instead of its own layout.
     */
    private boolean alphaConversion = false;

    public PngImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        this.input = input;
        // Dropping the cached state makes the next query parse the new source instead of reusing
        // the old decoder.
        this.initialized = false;
    }

    private void ensureInitialized() {
        if (!initialized) {
            checkInput();
            // The cast requires the input to be an ImageInputStream; any other object fails here
            // with ClassCastException.
            InputStream is = readAllBytes((ImageInputStream) input);
            pngDecoder = new PngDecoder(is, "pnginput");
            pngDecoder.readHeader();
            pngDecoder.setFullDecode(true);
            header = pngDecoder.getHeader();
            // Computed last because it reads both the decoder info and the header assigned just
            // above.
            alphaConversion = needsAlphaConversion();
            initialized = true;
        }
    }

    /**
     * Decides whether the image must be decoded as ARGB. For example, 8-bit greyscale has 8 bits
     * per pixel, which is not 1, so it returns true. 8-bit indexed colour without a transparency
     * chunk reaches the final check and returns false.
     */
    private boolean needsAlphaConversion() {
        // Any pixel wider than 32 bits converts, such as 16-bit RGB at 48 or 16-bit RGBA at 64
        // bits per pixel.
        if (pngDecoder.info.bitsPerPixel > 32)
            return true;

        switch (header.getImageInfo().colorType()) {
            case 3: // Indexed-colour
                // Only bit depth 2 converts here; indexed images at 1, 4 or 8 bits fall through to
                // the transparency check.
                if (header.getImageInfo().bitDepth() == 2)
                    return true;
                break;
            case 4: // Greyscale with alpha
                return true;
            case 6: // Truecolour with alpha
                // Truecolour with alpha at 32 bits or less returns before the transparency check,
                // so it never converts.
                return false;
            case 0: // Greyscale
                // Greyscale converts at every depth except 1 bit per pixel.
                if (pngDecoder.info.bitsPerPixel != 1)
                    return true;
                break;
            default:
                break;
        }

        // The remaining cases (1-bit grey, indexed at 1, 4 or 8 bits, and 8-bit truecolour)
        // convert only when the header carries transparency.
        if (header.getTransparency() != null)
            return true;
        return false;
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // Only the presence of an input is checked; nothing is parsed, and the count is always 1.
        checkInput();
        return 1;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        // The index is checked before initialising, so a bad index fails without reading the
        // input.
        checkImageIndex(imageIndex);
        ensureInitialized();
        return header.getImageInfo().width();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureInitialized();
        return header.getImageInfo().height();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureInitialized();

        final int bitsPerSample = header.getImageInfo().bitDepth();
        final int colourType = header.getImageInfo().colorType();
        List<ImageTypeSpecifier> types = new ArrayList<ImageTypeSpecifier>(1);

        // Each helper validates the bit depth for its colour type and throws
        // ArgumentOutOfRangeException2 for any other depth.
        switch (colourType) {
            case 0: { // Greyscale
                addGreyscaleTypes(types, bitsPerSample);
                break;
            }
            case 2: { // Truecolour
                addTruecolourTypes(types, bitsPerSample);
                break;
            }
            case 3: { // Indexed-colour
                addIndexedTypes(types, bitsPerSample);
                break;
            }
            case 4: { // Greyscale with alpha
                addGreyscaleAlphaTypes(types, bitsPerSample);
                break;
            }
            case 6: { // Truecolour with alpha
                addTruecolourAlphaTypes(types, bitsPerSample);
                break;
            }
            default:
                // Colour types 1 and 5, and anything above 6, reach this branch.
                throw new ArgumentOutOfRangeException2("PNG image type should be on of (0 - Greyscale, 2 - Truecolour, 3 - Indexed-colour," +
                        " 4 - Greyscale with alpha, 6 - Truecolour with alpha) but got " + colourType);
        }

        return types.iterator();
    }

    private void addGreyscaleTypes(List<ImageTypeSpecifier> types, int bitsPerSample) {
        switch (bitsPerSample) {
            case 1:
            case 2:
            case 4:
            case 8:
            case 16:
                // Under alpha conversion the ARGB types replace the grey type, so only 1-bit grey
                // without transparency keeps a native grayscale type.
                if (alphaConversion)
                    addRgbTypes(types);
                else
                    types.add(ImageTypeFactory.createGrayscaleType(bitsPerSample));
                break;
            default:
                throw new ArgumentOutOfRangeException2("BitDepth for Greyscale PNG image should be one of (1, 2, 4, 8, 16) but got " + bitsPerSample);
        }
    }

    private void addGreyscaleAlphaTypes(List<ImageTypeSpecifier> types, int bitsPerSample) {
        switch (bitsPerSample) {
            case 8:
            case 16:
                // Grey with alpha is always offered as ARGB, whatever the flag says.
                addRgbTypes(types);
                break;
            default:
                throw new ArgumentOutOfRangeException2("BitDepth for Greyscale with alpha PNG image should be one of (8, 16) but got " + bitsPerSample);
        }
    }

    private void addIndexedTypes(List<ImageTypeSpecifier> types, int bitsPerSample) {
        switch (bitsPerSample) {
            case 1:
            case 2:
            case 4:
            case 8:
                // Without conversion, the native indexed type is built from the first three arrays
                // returned by the palette's getColors.
                if (alphaConversion)
                    addRgbTypes(types);
                else
                    types.add(ImageTypeFactory.createIndexedType(bitsPerSample,
                            header.getPalette().getColors()[0],
                            header.getPalette().getColors()[1],
                            header.getPalette().getColors()[2]));
                break;
            default:
                throw new ArgumentOutOfRangeException2("BitDepth for Indexed-colour PNG image should be one of (1, 2, 4, 8) but got " + bitsPerSample);
        }
    }

    private void addTruecolourTypes(List<ImageTypeSpecifier> types, int bitsPerSample) {
        switch (bitsPerSample) {
            case 8:
            case 16:
                // Without conversion, three opaque types are offered. The first one,
                // TYPE_3BYTE_BGR, becomes the default destination.
                if (alphaConversion)
                    addRgbTypes(types);
                else {
                    types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                    types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB));
                    types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_BGR));
                }
                break;
            default:
                throw new ArgumentOutOfRangeException2("BitDepth for Truecolour PNG image should be one of (8, 16) but got " + bitsPerSample);
        }
    }

    private void addTruecolourAlphaTypes(List<ImageTypeSpecifier> types, int bitsPerSample) {
        switch (bitsPerSample) {
            case 8:
            case 16:
                addRgbTypes(types);
                break;
            default:
                throw new ArgumentOutOfRangeException2("BitDepth for Truecolour with alpha PNG image should be one of (8, 16) but got " + bitsPerSample);
        }
    }

    /**
     * TYPE_4BYTE_ABGR comes first, so it is the default destination whenever conversion applies.
     */
    private void addRgbTypes(List<ImageTypeSpecifier> types) {
        types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
        types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_ARGB));
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IIOException {
        checkImageIndex(imageIndex);
        ensureInitialized();

        // The parsed header itself is returned as the image metadata.
        return header;
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        // Pixels are decoded first, then the result is rewrapped with the property table.
        final BufferedImage imgForDecoding = decodeToDestination(param);
        return this.withMetadata(imgForDecoding, imageIndex);
    }

    /**
     * ImageReader.getDestination uses the param's destination or destination type when set, and
     * otherwise the first type offered. The chosen converter then fills that image.
     */
    private BufferedImage decodeToDestination(ImageReadParam param) throws IOException {
        ensureInitialized();

        final int width = pngDecoder.info.width;
        final int height = pngDecoder.info.height;

        // Index 0 is the only valid index. Initialisation has already run, so this call only
        // rebuilds the type list.
        final Iterator<ImageTypeSpecifier> imageTypes = getImageTypes(0);
        final BufferedImage destination = getDestination(param, imageTypes, width, height);
        try {
            RasterConverter rowConverter = createRowDecoder(header.getImageInfo().colorType(), destination);
            // The converter reads rows from pngDecoder and writes them into destination.
            rowConverter.convert();
        } catch (PngDecodeException ex) {
            // Ignore errors in PNG conversion
        }

        // After this, any later call reads the input again from the position that readAllBytes
        // restored. pngDecoder and header still hold this decode's values, which withMetadata
        // uses.
        pngDecoder.close();
        initialized = false;
        return destination;
    }

    /**
     * Picks the converter from colour type, bits per pixel and alphaConversion, following the
     * branches of needsAlphaConversion. An 8-bit RGB image with a transparency chunk has 24 bits
     * per pixel and alphaConversion true, so it gets RgbToArgbKeyConverter. A 16-bit RGB image has
     * 48 bits per pixel and gets RgbColorKeyConverter.
     */
    private RasterConverter createRowDecoder(int colourModel, BufferedImage destination) {
        switch (colourModel) {
            case 0: // Greyscale
                // 1-bit grey is the only grey depth without alpha conversion; every other grey
                // depth takes the next converter.
                if (pngDecoder.info.bitsPerPixel == 1)
                    return new GrayscaleIndexedConverter(pngDecoder, destination);

                return new GrayscaleIndexedAlphaConverter(pngDecoder, destination);
            case 3: // Indexed-colour
                if (alphaConversion)
                    return new PaletteAlphaConverter(pngDecoder, destination);
                return new PaletteCopyConverter(pngDecoder, destination);
            case 2: // Truecolour
                if (pngDecoder.info.bitsPerPixel > 32)
                    return new RgbColorKeyConverter(pngDecoder, destination);
                else {
                    if (alphaConversion) {
                        return new RgbToArgbKeyConverter(pngDecoder, destination);
                    }

                    return new RgbToBgrConverter(pngDecoder, destination);
                }
            case 4: // Greyscale with alpha
                return new GrayAlphaConverter(pngDecoder, destination);
            case 6: // Truecolour with alpha
                // 16-bit RGBA has 64 bits per pixel and takes this branch; 8-bit RGBA has 32 and
                // does not.
                if (pngDecoder.info.bitsPerPixel > 32) {
                    return new PackedArgbConverter(pngDecoder, destination);
                }

                return new RgbaToArgbConverter(pngDecoder, destination);
            default:
                throw new ArgumentOutOfRangeException2("colorModel", "should be Gray(0), GrayAlpha(4), Palette(3), Rgb(2), Rgba(6)");
        }
    }

    /**
     * Builds a property table that PngImageWriter.write later reads back through getProperty to
     * decide whether to convert before encoding.
     */
    private BufferedImage withMetadata(BufferedImage src, int imageIndex) throws IIOException {

        // ** Set metadata values
        Hashtable<String, Object> imgProperties = new Hashtable<String, Object>();
        int bpp = pngDecoder.info.bitsPerPixel;

        double[] dpi = header.getDpi();
        // Both resolutions must be positive; if either is zero, no dpi properties are added.
        if (dpi[0] > 0 && dpi[1] > 0) {
            imgProperties.put("dpiX", (float) dpi[0]);
            imgProperties.put("dpiY", (float) dpi[1]);
        }

        // Starts as the decoder's bits per pixel, such as 24 for 8-bit RGB. Under alpha conversion
        // it is overwritten with 32 to match the ARGB destination.
        imgProperties.put("bitspPixel", bpp);
        if (alphaConversion) {
            imgProperties.put("pixelFormat", 2498570);
            imgProperties.put("bitspPixel", 32);
        }

        // The new image reuses src's colour model and raster and adds only the property table.
        BufferedImage newImg = new BufferedImage(src.getColorModel(), src.getRaster(), src.isAlphaPremultiplied(), imgProperties);

        return newImg;
    }

    private void checkInput() {
        if (input == null) {
            throw new InvalidOperationException2("No input source set!");
        }
    }

    /**
     * Only index 0 is accepted, matching getNumImages.
     */
    private void checkImageIndex(int imageIndex) {
        if (imageIndex != 0) {
            throw new IndexOutOfBoundsException("imageIndex != 0!");
        }
    }

    /**
     * Copies the rest of the stream into memory in 1024-byte chunks and returns it as a
     * ByteArrayInputStream. mark before reading and reset afterwards restore the stream position,
     * so a later initialisation reads the same bytes again. A null stream or an IOException gives
     * null.
     */
    private static InputStream readAllBytes(ImageInputStream imageIS) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            if (imageIS == null) {
                return null;
            }

            imageIS.mark();
            final int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int bytesRead;

            // read returns -1 at the end of the stream, which ends the loop.
            while ((bytesRead = imageIS.read(buffer)) > -1) {
                baos.write(buffer, 0, bytesRead);
            }
            baos.flush();
            InputStream imageBytes = new ByteArrayInputStream(baos.toByteArray());
            imageIS.reset();
            return imageBytes;
        } catch (IOException e) {
            return null;
        }
    }
}
