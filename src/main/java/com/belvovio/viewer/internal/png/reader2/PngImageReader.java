/*
 * Implements an Image I/O reader for a single PNG image: it copies the input stream into memory,
 * decodes the header lazily through PngDecoder, and fills a BufferedImage using a row reader
 * picked by colour type. The header queries and read all go through initialize, which builds the
 * decoder, metadata and alpha flag once per input. decodeImage ends the decoder and clears the
 * flag, so each later call decodes afresh from the stream's marked position. Derived facts such as
 * alpha, bits per pixel and DPI are attached as BufferedImage properties for the writer side to
 * read back.
 */
package com.belvovio.viewer.internal.png.reader2;

import com.belvovio.viewer.internal.core.imaging.rendering.system.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.imaging.rendering.system.InvalidOperationException;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.readers.GrayAlphaRowReader;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.readers.GrayscaleReader1Bit;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.readers.GrayscaleRowReader;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.readers.PaletteRowReader;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.readers.IndexedAlphaRowReader;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.readers.Rgb16RowReader;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.readers.Rgb8RowReader;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.readers.RgbTransparentRowReader;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.readers.Rgba16RowReader;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.readers.Rgba8RowReader;
import com.belvovio.viewer.internal.imaging.codecs.ported.png.readers.RowReader;
import com.belvovio.viewer.internal.core.imaging.rendering.drawing.imagetypes.ImageTypeFactory;
import com.belvovio.viewer.internal.core.imaging.rendering.drawing.pngcodec.PngDecodeException;
import com.belvovio.viewer.internal.core.imaging.rendering.drawing.pngcodec.PngDecoder;
import com.belvovio.viewer.internal.png.chunk3.PngImageMetadata;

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
 * The Class represents a PNG image reader.
 */
public class PngImageReader extends ImageReader {
    /**
     * Set by initialize and cleared by setInput and decodeImage; while it is true, decoder,
     * metadata and hasAlpha all describe the current input.
     */
    private boolean initialized = false;
    private PngDecoder decoder = null;
    private PngImageMetadata metadata = null;
    /**
     * Cached result of checkHasAlpha; it decides both the image types offered and which row reader
     * fills the image.
     */
    private boolean hasAlpha = false;

    /**
     * Creates an <code>PngImageReader</code> object.
     *
     * @param originatingProvider The <code>ImageReaderSpi</code> that is
     * invoking this constructor, or <code>null</code>.
     */
    public PngImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        // The protected input field is assigned directly and the flag reset, so the next query
        // builds a new decoder for this source instead of reusing the old header.
        this.input = input;
        this.initialized = false;
    }

    /**
     * Decoding starts lazily on the first call that needs the header, and again after a read or a
     * new input.
     */
    private void initialize() {
        if (!initialized) {
            checkInput();

            // An input that is not an ImageInputStream fails this cast with ClassCastException.
            // The whole stream is copied into memory first, and bufferStream resets it to its
            // mark, so the caller's stream position is left where it was.
            decoder = new PngDecoder(bufferStream((ImageInputStream) (input)), "pnginput");
            decoder.start();
            decoder.setReadAllChunks(true);

            metadata = decoder.getMetadata();
            // Must follow getMetadata, because checkHasAlpha reads the header and the transparency
            // data from metadata.
            hasAlpha=checkHasAlpha();

            initialized = true;
        }
    }

    /**
     * More than 32 bits per pixel always counts as alpha, so 16-bit RGB at 48 bits returns true.
     * Greyscale returns true at any pixel size but 1, so 8-bit grey returns true. Indexed returns
     * true only at bit depth 2, and grey-alpha returns true. 8-bit RGBA returns false here, and
     * getImageTypes then reaches the alpha types through its type 6 branch. Truecolour and the
     * other indexed depths fall through to the transparency check.
     */
    private boolean checkHasAlpha(){
        if(this.decoder.imageInfo.bitsPerPixel > 32)
            return true;

        switch (metadata.getHeader().getColorType()){
            case 0:
                if(this.decoder.imageInfo.bitsPerPixel != 1)
                    return true;
                else
                    break;
            case 3:
                if(metadata.getHeader().getBitDepth() == 2)
                    return true;
                else
                    break;
            case 4:
                return true;
            case 6:
                return false;
        }

        // Any transparency data makes an otherwise opaque truecolour or indexed image count as
        // having alpha.
        if(metadata.getTransparency() != null)
            return true;
        else
            return false;
    }

    /**
         * Gets the number of images.
     *
     * @param allowSearch Search option.
     * @see ImageReader#getNumImages(boolean)
     */
    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        // Only the input is checked; the count is fixed at one without decoding anything.
        checkInput();
        return 1;
    }

    /**
     * Gets the image width.
     *
     * @param imageIndex the image index.
     * @see ImageReader#getWidth(int)
     */
    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        initialize();
        return metadata.getHeader().getWidth();
    }

    /**
     * Gets the image height.
     *
     * @param imageIndex the image index.
     * @see ImageReader#getHeight(int)
     */
    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        initialize();
        return metadata.getHeader().getHeight();
    }

    /**
     * Gets the image types.
     *
     * @param imageIndex the image index.
     * @see ImageReader#getImageTypes(int)
     */
    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        initialize();
        int bitDepth = metadata.getHeader().getBitDepth();
        int colorType = metadata.getHeader().getColorType();
        List<ImageTypeSpecifier> imageTypes = new ArrayList<>(1);
        // With alpha, only ARGB types are offered whatever the colour type, so the bit depth
        // checks below apply only to images without alpha.
        if (hasAlpha)
            addAlphaTypes(imageTypes);
        else {
            switch (colorType) {
                case 0: // Greyscale
                    addGrayTypes(imageTypes, bitDepth);
                    break;

                case 2: // Truecolour
                    addRgbTypes(imageTypes, bitDepth);
                    break;

                case 3: // Indexed-colour
                    addIndexedTypes(imageTypes, bitDepth);
                    break;

                case 4: // Greyscale with alpha
                    addGrayAlphaTypes(imageTypes, bitDepth);
                    break;

                case 6: // Truecolour with alpha
                    addRgbaTypes(imageTypes, bitDepth);
                    break;

                default:
                    throw new ArgumentOutOfRangeException(
                            "PNG image type should be on of (0 - Greyscale, 2 - Truecolour, 3 - Indexed-colour, 4 - Greyscale with alpha, 6 - Truecolour with alpha) but got " + colorType);
            }
        }
        return imageTypes.iterator();
    }

    private void addGrayTypes(List<ImageTypeSpecifier> imageTypes, int bitDepth) {
        if (bitDepth != 1) {
            throw new ArgumentOutOfRangeException("BitDepth for Greyscale PNG image should be 1 but got " + bitDepth);
        }

        imageTypes.add(ImageTypeFactory.createGrayscale(bitDepth));
    }

    private void addGrayAlphaTypes(List<ImageTypeSpecifier> imageTypes, int bitDepth) {
        throw new ArgumentOutOfRangeException("Greyscale with alpha PNG image should be converted into PixelFormat.Format32bppArgb");

    }

    private void addIndexedTypes(List<ImageTypeSpecifier> imageTypes, int bitDepth) {
        // Depth 2 never reaches this check, since checkHasAlpha routes it to addAlphaTypes; any
        // other depth outside 1, 4 and 8 throws.
        if (bitDepth != 1 && bitDepth != 4 && bitDepth != 8) {
            throw new ArgumentOutOfRangeException(
                    "BitDepth for Indexed-colour PNG image should be one of (1, 4, 8) but got " + bitDepth);
        }

        // The first three palette component arrays become the colour map of the indexed type.
        imageTypes.add(
                ImageTypeFactory.createIndexed(
                        bitDepth,
                        metadata.getPalette().getComponents()[0],
                        metadata.getPalette().getComponents()[1],
                        metadata.getPalette().getComponents()[2]));
    }

    private void addRgbTypes(List<ImageTypeSpecifier> imageTypes, int bitDepth) {
        if (bitDepth != 8 && bitDepth != 16) {
            throw new ArgumentOutOfRangeException(
                    "BitDepth for Truecolour PNG image should be one of (8, 16) but got " + bitDepth);
        }
        // ImageReader.getDestination uses the first specifier when no destination type is
        // requested, so decodeImage writes opaque truecolour into a TYPE_3BYTE_BGR image.
        imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
        imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB));
        imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_BGR));
    }

    private void addRgbaTypes(List<ImageTypeSpecifier> imageTypes, int bitDepth) {
        if (bitDepth != 8 && bitDepth != 16) {
            throw new ArgumentOutOfRangeException(
                    "BitDepth for Truecolour with alpha PNG image should be one of (8, 16) but got " + bitDepth);
        }

        addAlphaTypes(imageTypes);
    }

    private void addAlphaTypes(List<ImageTypeSpecifier> imageTypes) {
        // Listed first for the same reason: TYPE_4BYTE_ABGR is the default destination for every
        // image with alpha.
        imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
        imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_ARGB));
    }

    /**
     * Gets the stream metadata.
     *
     * @see ImageReader#getStreamMetadata()
     */
    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        // No stream-level metadata is produced; callers get only per-image metadata.
        return null;
   }

    /**
     * Gets the image metadata.
     *
     * @param imageIndex the image index.
     * @see ImageReader#getImageMetadata(int)
     */
    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IIOException {
        checkImageIndex(imageIndex);
        initialize();
        return metadata;
    }

    /**
     * Reads image.
     *
     * @param imageIndex the image index.
     * @param param the param.
     * @see ImageReader#read(int, ImageReadParam)
     */
    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);
        // withProperties runs after decodeImage has ended the decoder and cleared the flag, but it
        // still reads decoder.imageInfo and metadata, which keep their values until the next
        // initialize.
        return withProperties(decodeImage(param), imageIndex);
    }

    private BufferedImage decodeImage(ImageReadParam param) throws IOException {
        initialize();
        int width = decoder.imageInfo.width;
        int height = decoder.imageInfo.height;
        // getImageTypes calls initialize again, which does nothing here because the flag is
        // already set.
        BufferedImage img = getDestination(param, getImageTypes(0), width, height);

        try {
            // Row readers write straight into img's raster, so rows decoded before a
            // PngDecodeException stay in the returned image.
            createRowReader(metadata.getHeader().getColorType(), img).read();
        } catch (PngDecodeException e) {
            // a partially decoded image is still returned
        }

        // Ending the decoder and clearing the flag means a second read builds a new decoder over a
        // fresh in-memory copy of the stream.
        decoder.end();
        initialized = false;

        return img;
    }


    /**
     * Picks the reader from colour type, pixel size and hasAlpha. For example, 16-bit truecolour
     * has 48 bits per pixel and gets Rgb16RowReader, while 8-bit truecolour with transparency data
     * has hasAlpha set and gets RgbTransparentRowReader.
     */
    private RowReader createRowReader(int colorType, BufferedImage destination) {
        switch (colorType) {
            case 0: // Greyscale
                if (decoder.imageInfo.bitsPerPixel == 1)
                    return new GrayscaleReader1Bit(decoder, destination);
                else
                    return new GrayscaleRowReader(decoder, destination);

            case 2: // Truecolour
                if (decoder.imageInfo.bitsPerPixel > 32)
                    return new Rgb16RowReader(decoder, destination);
                else if(hasAlpha)
                    return new RgbTransparentRowReader(decoder,destination);
                else
                    return new Rgb8RowReader(decoder, destination);

            case 3: // Indexed-colour
                if(hasAlpha)
                    return new IndexedAlphaRowReader(decoder, destination);
                else
                    return new PaletteRowReader(decoder, destination);

            case 4: // Greyscale with alpha
                return new GrayAlphaRowReader(decoder, destination);

            case 6: // Truecolour with alpha
                if (decoder.imageInfo.bitsPerPixel > 32)
                    return new Rgba16RowReader(decoder, destination);
                else
                    return new Rgba8RowReader(decoder, destination);

            default:
                throw new ArgumentOutOfRangeException("colorModel", "should be Gray(0), GrayAlpha(4), Palette(3), Rgb(2), Rgba(6)");
        }
    }

    /**
     * Rebuilds the image around the same colour model and raster only to attach a property table;
     * PngWriterAdapter reads the bitspPixel, pixelFormat, dpiX and dpiY keys back when writing.
     */
    private BufferedImage withProperties(BufferedImage img, int imageIndex) throws IIOException {
        Hashtable<String, Object> properties = new Hashtable<>();

        int bitspPixel = (decoder.imageInfo.bitsPerPixel);

        double[] dpi = metadata.getDpi();

        // DPI is stored only when both axes are positive, so a zero or negative value on either
        // axis leaves both keys absent.
        if (dpi[0] > 0 && dpi[1] > 0) {
            properties.put("dpiX",(float)dpi[0]);
            properties.put("dpiY",(float)dpi[1]);
        }

        properties.put("bitspPixel", bitspPixel);
        if(hasAlpha) {
            properties.put("pixelFormat", 2498570);
            // Alpha images report 32 bits per pixel whatever the decoded depth, replacing the
            // value put above.
            properties.put("bitspPixel", 32);
        }

        BufferedImage newImg = new BufferedImage(img.getColorModel(),img.getRaster(), img.isAlphaPremultiplied(),properties);

        return newImg;
    }

    private void checkInput() {
        if (input == null) {
            throw new InvalidOperationException("No input source set!");
        }
    }

    private void checkImageIndex(int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException("imageIndex != 0!");
        }
    }

    /**
     * Returns null for a null stream, and also when any read throws IOException.
     */
    private static InputStream bufferStream(ImageInputStream inputStream) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            if(inputStream == null)
                return null;

            // mark records the current position so that the reset below returns the stream there
            // after it has been read to the end.
            inputStream.mark();

            byte[] mini_buffer = new byte[1024];
            int actually_read;

            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((actually_read = inputStream.read(mini_buffer)) > -1) {
                buffer.write(mini_buffer, 0, actually_read);
            }
            buffer.flush();

            ByteArrayInputStream inBuffer = new ByteArrayInputStream(buffer.toByteArray());
            inputStream.reset();

            return inBuffer;
        } catch (IOException e) {
        }

        return null;
    }
}
