/*
 * Reads one PNG image for ImageIO. The first header request builds a decoder over the input and
 * derives whether an alpha destination is needed. getImageTypes then checks colour type and bit
 * depth against that flag, and read renders the rows through the converter that matches the colour
 * type. It then rewraps the result with the dpi, bit depth and pixelFormat properties that
 * PngImageWriter reads back. The state lives in initialized, decoder, header and hasAlpha;
 * setInput invalidates it, and the size, type, metadata and read calls pass through ensureDecoded
 * before using it.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png;

import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.components.imaging.engine.internal.pngchunks.PaintFill;
import com.belvovio.viewer.internal.components.imaging.engine.internal.pngdecoder.GraphicsState;
import com.belvovio.viewer.internal.components.imaging.engine.internal.pngdecoder.PairOperandsB;
import com.belvovio.viewer.internal.imaging.colormodel.ImageTypeSpecifiers;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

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
 * ImageIO reader for a single PNG image. The header is decoded lazily and once per input, and
 * pixels are read only in read().
 */
public class PngImageReader extends ImageReader
{
    /**
     * False until ensureDecoded has read the header for the current input; setInput resets it so
     * that a new input is decoded afresh.
     */
    private boolean initialized = false;
    private GraphicsState decoder = null;
    private PaintFill header = null;
    /**
     * Cached result of needsAlpha; it chooses the alpha destination types and the 32-bit metadata
     * written by applyMetadata.
     */
    private boolean hasAlpha = false;

    public PngImageReader(ImageReaderSpi originatingProvider)
    {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input)
    {
        // Only the input is replaced; the old decoder and header stay until the next ensureDecoded
        // call rebuilds them.
        this.input = input;
        this.initialized = false;
    }

    private void ensureDecoded()
    {
        if (!initialized)
        {
            checkInput();
            // A ByteStream is decoded from its own stream, while an ImageInputStream is first
            // copied into memory by readAllBytes; any other input type fails the cast with
            // ClassCastException.
            if (input instanceof ByteStream)
            {
                decoder = new GraphicsState((((ByteStream)input).getInputStream()), "pnginput");
            }
            else
            {
                decoder = new GraphicsState(readAllBytes((ImageInputStream) input), "pnginput");
            }


            // Only the header is read here; pixel rows are fetched later, during read, by the row
            // converters through getRow.
            decoder.readHeader();
            decoder.setHeaderOnly(true);
            header = decoder.getInfo();
            // needsAlpha reads header, so it must run after the assignment above.
            hasAlpha = needsAlpha();
            initialized = true;
        }
    }

    /**
     * Decides whether the destination needs an alpha channel. Depths above 32 and colour type 4
     * return true. Colour type 6 returns false even with a tRNS chunk. Greyscale deeper than 1 bit
     * and indexed at exactly 2 bits return true early. Every other case falls through to the tRNS
     * check, so 8-bit truecolour with tRNS gives true and 1-bit greyscale without it gives false.
     */
    private boolean needsAlpha()
    {
        if (decoder.ihdr.bitDepth > 32)
        {
            return true;
        }

        switch (header.getHeader().getColorType())
        {
            case 0:
                if (decoder.ihdr.bitDepth != 1)
                {
                    return true;
                }
                break;
            case 3:
                if (header.getHeader().getBitDepth() == 2)
                {
                    return true;
                }
                break;
            case 4:
                return true;
            case 6:
                return false;
        }

        if (header.getTransparency() != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException
    {
        // Only checks that an input is set; the count is always 1 and nothing is read from the
        // stream.
        checkInput();
        return 1;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException
    {
        checkImageIndex(imageIndex);
        ensureDecoded();
        return header.getHeader().getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException
    {
        checkImageIndex(imageIndex);
        ensureDecoded();
        return header.getHeader().getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException
    {
        checkImageIndex(imageIndex);
        ensureDecoded();

        int bitDepth = header.getHeader().getBitDepth();
        int colorType = header.getHeader().getColorType();

        // Capacity 1 is only a hint: opaque truecolour adds three specifiers and alpha images add
        // two.
        List<ImageTypeSpecifier> imageTypes = new ArrayList<ImageTypeSpecifier>(1);

        // Each helper rejects the bit depths that PNG does not allow for its colour type, throwing
        // ArgumentOutOfRangeException before any specifier is added.
        switch (colorType)
        {
            case 0:
                addGrayscaleTypes(imageTypes, bitDepth);
                break;
            case 2:
                addTruecolorTypes(imageTypes, bitDepth);
                break;
            case 3:
                addIndexedTypes(imageTypes, bitDepth);
                break;
            case 4:
                addGrayAlphaTypes(imageTypes, bitDepth);
                break;
            case 6:
                addTruecolorAlphaTypes(imageTypes, bitDepth);
                break;
            default:
                throw new ArgumentOutOfRangeException("PNG image type should be on of (0 - Greyscale, 2 - Truecolour, 3 - Indexed-colour, 4 - Greyscale with alpha, 6 - Truecolour with alpha) but got " + colorType);
        }
        return imageTypes.iterator();
    }

    private void addGrayscaleTypes(List<ImageTypeSpecifier> imageTypes, int bitDepth)
    {
        if (bitDepth != 1 && bitDepth != 2 && bitDepth != 4 && bitDepth != 8
            && bitDepth != 16)
        {
            throw new ArgumentOutOfRangeException(
                "BitDepth for Greyscale PNG image should be one of (1, 2, 4, 8, 16) but got " + bitDepth);
        }

        // When hasAlpha is set, e.g. 8-bit greyscale, the ARGB types replace the grey indexed type
        // so that the alpha written by the converter is kept.
        if (this.hasAlpha)
        {
            addAlphaTypes(imageTypes);
        }
        else
        {
            imageTypes.add(ImageTypeSpecifiers.grayscaleIndexedType(bitDepth));
        }
    }

    private void addGrayAlphaTypes(List<ImageTypeSpecifier> imageTypes, int bitDepth)
    {
        if (bitDepth != 8 && bitDepth != 16)
        {
            throw new ArgumentOutOfRangeException(
                "BitDepth for Greyscale with alpha PNG image should be one of (8, 16) but got " + bitDepth);
        }
        addAlphaTypes(imageTypes);
    }

    private void addIndexedTypes(List<ImageTypeSpecifier> imageTypes, int bitDepth)
    {
        if (bitDepth != 1 && bitDepth != 2 && bitDepth != 4 && bitDepth != 8)
        {
            throw new ArgumentOutOfRangeException(
                "BitDepth for Indexed-colour PNG image should be one of (1, 2, 4, 8) but got " + bitDepth);
        }

        if (this.hasAlpha)
        {
            addAlphaTypes(imageTypes);
        }
        else
        {
            // The palette's first three channel arrays are passed as the colour components of the
            // indexed model.
            imageTypes.add(ImageTypeSpecifiers.indexedType(bitDepth, header.getPalette().getChannels()[0], header.getPalette()
                .getChannels()[1], header.getPalette().getChannels()[2]));
        }
    }

    private void addTruecolorTypes(List<ImageTypeSpecifier> imageTypes, int bitDepth)
    {
        if (bitDepth != 8 && bitDepth != 16)
        {
            throw new ArgumentOutOfRangeException(
                "BitDepth for Truecolour PNG image should be one of (8, 16) but got " + bitDepth);
        }

        if (this.hasAlpha)
        {
            addAlphaTypes(imageTypes);
        }
        else
        {
            // Order matters: with no ImageReadParam, ImageIO's getDestination uses the first
            // specifier, so opaque truecolour decodes into TYPE_3BYTE_BGR.
            imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(
                BufferedImage.TYPE_3BYTE_BGR));
            imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(
                BufferedImage.TYPE_INT_RGB));
            imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(
                BufferedImage.TYPE_INT_BGR));
        }
    }

    private void addTruecolorAlphaTypes(List<ImageTypeSpecifier> imageTypes, int bitDepth)
    {
        if (bitDepth != 8 && bitDepth != 16)
        {
            throw new ArgumentOutOfRangeException("BitDepth for Truecolour with alpha PNG image should be one of (8, 16) but got " + bitDepth);
        }
        addAlphaTypes(imageTypes);
    }

    private void addAlphaTypes(List<ImageTypeSpecifier> imageTypes)
    {
        // TYPE_4BYTE_ABGR comes first and is therefore the default destination for every image
        // with hasAlpha set.
        imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
        imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_ARGB));
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException
    {
        // Stream metadata is not supported; only per-image metadata is returned.
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IIOException
    {
        checkImageIndex(imageIndex);
        ensureDecoded();
        // The decoded header object itself is returned as the image metadata.
        return header;
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException
    {
        checkImageIndex(imageIndex);
        // Pixels are decoded first, then applyMetadata wraps the same raster in a new
        // BufferedImage that carries the properties.
        return applyMetadata(readPixels(param), imageIndex);
    }

    private BufferedImage readPixels(ImageReadParam param) throws IOException
    {
        ensureDecoded();

        final int w = decoder.ihdr.width;
        final int h = decoder.ihdr.height;
        // getImageTypes(0) also checks colour type and depth, so an unsupported header throws here
        // before any row is decoded.
        BufferedImage targetImage = getDestination(param, getImageTypes(0), w, h);

        try
        {
            ImageRowRenderer converter = createRowConverter(header.getHeader().getColorType(), targetImage);
            // If rendering throws PairOperandsB, the exception is swallowed, the rows already
            // written stay in the image, and decoding still reaches finish().
            converter.render();
        }
        catch (PairOperandsB ignored)
        {
        }

        decoder.finish();
        return targetImage;
    }

    private ImageRowRenderer createRowConverter(int colorModel, BufferedImage targetImage)
    {
        // Converters exist for colour types 0, 2, 3, 4 and 6; getImageTypes has already rejected
        // any other type by the time read gets here.
        switch (colorModel)
        {
            case 0:
                return new GrayscaleRowConverter(decoder, targetImage);
            case 3:
                return new PaletteRowConverter(decoder, targetImage);
            case 2:
                return new CrossPaintContext(decoder, targetImage);
            case 4:
                return new GrayAlphaRowConverter(decoder, targetImage);
            case 6:
                return new DiagonalPaintContext(decoder, targetImage);
            default:
                throw new ArgumentOutOfRangeException("colorModel",
                    "should be Gray(0), GrayAlpha(4), Palette(3), Rgb(2), Rgba(6)");
        }
    }

    private BufferedImage applyMetadata(BufferedImage targetImage, int imageIndex) throws IIOException
    {
        Hashtable<String, Object> properties = new Hashtable<String, Object>();
        // This is the per-sample IHDR depth, e.g. 8 for an 8-bit RGB image, and PngImageWriter
        // reads it back as bitspPixel.
        int bitsPixel = decoder.ihdr.bitDepth;
        double[] resolution = header.getResolution();
        // dpi is published only when both axes are positive; otherwise the writer finds no dpiX or
        // dpiY property and keeps its own values.
        if (resolution[0] > 0 && resolution[1] > 0)
        {
            properties.put("dpiX", (float)resolution[0]);
            properties.put("dpiY", (float)resolution[1]);
        }
        properties.put("bitspPixel", bitsPixel);
        // Alpha images report 32 bits and pixelFormat 2498570, overriding the depth set above, so
        // PngImageWriter never sends them to its 48/64-bit path.
        if (this.hasAlpha)
        {
            properties.put("pixelFormat", 2498570);
            properties.put("bitspPixel", 32);
        }

        // The new image shares targetImage's colour model and raster, so no pixels are copied;
        // only the property table is added.
        return new BufferedImage(targetImage.getColorModel(), targetImage.getRaster(),
            targetImage.isAlphaPremultiplied(), properties);
    }

    private void checkInput()
    {
        if (input == null)
        {
            throw new InvalidOperationException("No input source set!");
        }
    }

    private void checkImageIndex(int imageIndex)
    {
        // Only index 0 is valid, matching the single image that getNumImages reports.
        if (imageIndex != 0)
        {
            throw new IndexOutOfBoundsException("imageIndex != 0!");
        }
    }

    /**
     * Copies the rest of the stream into memory and rewinds it: mark before reading and reset
     * after leave the caller's stream position unchanged. Returns null for a null stream or when
     * any read fails.
     */
    private static InputStream readAllBytes(ImageInputStream imageInputStream)
    {
        try
        {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            if (imageInputStream == null)
            {
                return null;
            }
            imageInputStream.mark();

            byte[] buf = new byte[1024];
            int numread;
            // read returns -1 at the end of the stream; a read of 0 bytes just loops again.
            while ((numread = imageInputStream.read(buf)) > -1)
            {
                byteArrayOutputStream.write(buf, 0, numread);
            }
            byteArrayOutputStream.flush();

            ByteArrayInputStream byteArrayInputStream =
                new ByteArrayInputStream(byteArrayOutputStream.toByteArray());

            imageInputStream.reset();
            return byteArrayInputStream;
        }
        catch (IOException e)
        {
        }
        return null;
    }
}
