package com.belvovio.viewer.internal.c.a.pd.internal.imagewriter;

import com.belvovio.viewer.internal.c.a.pd.internal.pngcodec.PngDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.pngcodec.PngFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.pngmetadata.ImageInfoMetadata;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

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

import com.belvovio.viewer.internal.c.a.pd.internal.imaging8.ImageTypes;

/**
 * Reads a Portable Network Graphics (PNG) format by an input stream. This class enables treating a PNG bitmap in a similar
 * way as other image formats treated by java.awt.image.BufferedImage
 */
public class PngImageReader extends ImageReader
{

    /**
     * PNG colour type codes from the image header. PngImageWriter also uses them.
     */
    static final int COLOR_TYPE_GREYSCALE = 0;
    static final int COLOR_TYPE_RGB = 2;
    static final int COLOR_TYPE_PALETTE = 3;
    static final int COLOR_TYPE_GREYSCALE_ALPHA = 4;
    static final int COLOR_TYPE_RGBA = 6;
    /**
     * Filled lazily by ensureHeaderRead, once per input and again after a read.
     */
    private boolean headerRead = false;
    private PngDecoder decoder = null;
    private ImageInfoMetadata metadata = null;
    private boolean convertToRgb = false;


    public PngImageReader(ImageReaderSpi originatingProvider)
    {
        super(originatingProvider);
    }

    /*
     *  (non-Javadoc)
     * @see javax.imageio.ImageReader#setInput(java.lang.Object)
     */
    public void setInput(Object input)
    {
        // Any input type is stored. ensureHeaderRead later treats anything that is not a Stream as
        // an ImageInputStream.
        this.input = input;
        this.headerRead = false;
        this.decoder = null;
        this.metadata = null;
        this.convertToRgb = false;
    }

    /*
     * Reads the header when needed
     */
    private void ensureHeaderRead()
    {
        if (!headerRead)
        {
            // Order matters: the header must be read before getMetadata, and computeConvertToRgb
            // reads both decoder.header and metadata.
            checkInputSet();
            if(input instanceof Stream)
                decoder = new PngDecoder(((Stream)input).toInputStream(), "pnginput");
            else {
                // An ImageInputStream is copied fully into memory before decoding.
                decoder = new PngDecoder(copyStream((ImageInputStream)input), "pnginput");
            }
            this.decoder.readHeader();
            this.decoder.setLenient(true);
            metadata = decoder.getMetadata();
            this.convertToRgb = computeConvertToRgb();
            headerRead = true;
        }
    }

    /**
     * Reads from the current position to the end, then reset returns the source to the marked
     * position. Returns null for null input or on IOException.
     */
    private static InputStream copyStream(ImageInputStream input) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if(input==null)
                return null;
            ImageInputStream is=input;

            is.mark();
            byte[] buf= new byte[1024];

            int length;
            while ((length = is.read(buf)) > -1)
                baos.write(buf, 0, length);

            baos.flush();
            ByteArrayInputStream result= new ByteArrayInputStream(baos.toByteArray());
            is.reset();
            return result;
        } catch (IOException ex) {
            return null;
        }
    }
    

    /**
     * Checks whether we should convert image to ARGB when decoding PNG data
     * @return true if converting to RGB is needed, false otherwise
     */
    private boolean computeConvertToRgb()
    {
        if (this.decoder.header.bitsPerPixel > 32)
            return true;

        switch (metadata.getHeader().getColorType())
        {
            case PngImageReader.COLOR_TYPE_RGB:
                if (metadata.getTransparency() != null)
                    return true;                                                
                break;            
            case PngImageReader.COLOR_TYPE_GREYSCALE_ALPHA:
                return true;
            case PngImageReader.COLOR_TYPE_PALETTE:
                if (metadata.getHeader().getBitDepth() == 2)
                    return true;
                if (metadata.getTransparency() != null)
                    return true;
                break;
            case PngImageReader.COLOR_TYPE_GREYSCALE:
                //doesn't need conversion only if 1bpp grayscale and no transparency is used, otherwise conversion needed
                if (this.decoder.header.bitsPerPixel != 1)
                    return true;
                if (metadata.getTransparency() != null)
                    return true;
                break;
            // Returns before the final transparency check, so RGBA never converts, even when
            // transparency is present.
            case PngImageReader.COLOR_TYPE_RGBA:
                return false;
        }
        // Reached by RGB, palette and greyscale images that were not already decided, and by
        // unknown colour types.
        if (metadata.getTransparency() != null)
            return true;
        return false;
    }

    /*
     *  (non-Javadoc)
     * @see javax.imageio.ImageReader#getNumImages(boolean)
     */
    public int getNumImages(boolean allowSearch) throws IOException
    {
        this.checkInputSet();
        // A PNG holds exactly one image here.
        return 1;
    }

    /*
     *  (non-Javadoc)
     * @see javax.imageio.ImageReader#getWidth(int)
     */
    public int getWidth(int imageIndex) throws IOException
    {
        this.checkImageIndex(imageIndex);
        ensureHeaderRead();
        return this.metadata.getHeader().getWidth();
    }

    /*
     *  (non-Javadoc)
     * @see javax.imageio.ImageReader#getHeight(int)
     */
    public int getHeight(int imageIndex) throws IOException
    {
        this.checkImageIndex(imageIndex);
        ensureHeaderRead();
        return this.metadata.getHeader().getHeight();
    }

    /*
     *  (non-Javadoc)
     * @see javax.imageio.ImageReader#getImageTypes(int)
     */
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException
    {
        this.checkImageIndex(imageIndex);
        this.ensureHeaderRead();
        int bitDepth = this.metadata.getHeader().getBitDepth();
        int colorType = this.metadata.getHeader().getColorType();

        // The order of this list matters: getDestination uses the first entry when param names no
        // destination type. The RGB case adds three entries despite the capacity of 1.
        List<ImageTypeSpecifier> list = new ArrayList<ImageTypeSpecifier>(1);

        switch (colorType)
        {
            case PngImageReader.COLOR_TYPE_GREYSCALE:
                addGreyscaleTypes(list, bitDepth);
                break;
            case PngImageReader.COLOR_TYPE_RGB:
                addTruecolourTypes(list, bitDepth);
                break;
            case PngImageReader.COLOR_TYPE_GREYSCALE_ALPHA:
                addGreyscaleAlphaTypes(list, bitDepth);
                break;
            case PngImageReader.COLOR_TYPE_RGBA:
                addTruecolourAlphaTypes(list, bitDepth);
                break;
            case PngImageReader.COLOR_TYPE_PALETTE:
                addIndexedTypes(list, bitDepth);
                break;
            default:
                throw new ArgumentOutOfRangeException2("PNG image type should be on of (" + PngImageReader.COLOR_TYPE_GREYSCALE + " - Greyscale, "
                        + PngImageReader.COLOR_TYPE_RGB + " - Truecolour, "
                        + PngImageReader.COLOR_TYPE_PALETTE + " - Indexed-colour, "
                        + PngImageReader.COLOR_TYPE_GREYSCALE_ALPHA + " - Greyscale with alpha, "
                        + PngImageReader.COLOR_TYPE_RGBA + " - Truecolour with alpha) but got " + colorType);
        }

        return list.iterator();

    }

    /**
     * Add grey image types
     * @param list - image type list to add types 
     * @param bitDepth - image bit depth
     */
    private void addGreyscaleTypes(List<ImageTypeSpecifier> list, int bitDepth)  
    {
        //allowed bitDepth values for greyscale
        switch (bitDepth)
        {
            case 8:
            case 16:
                break;
            case 1:
            case 2:
            case 4:
                break;
            default:
                throw new ArgumentOutOfRangeException2("BitDepth for Greyscale PNG image should be one of (" + "1, 2, 4, 8, 16" + ") but got " + bitDepth);

        }

        // Must agree with computeConvertToRgb, since createRowConverter writes ARGB values into
        // whatever destination this list yields.
        if (this.convertToRgb)
        {
            //grey is encoded in ARGB pixels
            this.addRgbTypes(list);
        }
        else
        {
            //grey pixels are copied as is
            list.add(ImageTypes.createGrayscale(bitDepth));
        }
    }

    /**
     * Add greyscale with alpha image type
     * @param list   - image type list to add types 
     * @param bitDepth  - image bit depth
     */
    private void addGreyscaleAlphaTypes(List<ImageTypeSpecifier> list, int bitDepth) 
    {
        //allowed bitDepth values for greyscale with alpha      
        switch (bitDepth)
        {
            case 8:
            case 16:
                break;
            default:
                throw new ArgumentOutOfRangeException2("BitDepth for Greyscale with alpha PNG image should be one of (" + "8, 16" + ") but got " + bitDepth);
        }
        this.addRgbTypes(list);
    }

    /**
     * Add indexed image type
     * @param list  - image type list to add types 
     * @param bitDepth - image bit depth
     */
    private void addIndexedTypes(List<ImageTypeSpecifier> list, int bitDepth)
    {
        //allowed bitDepth values for indexed-colour
        switch (bitDepth)
        {
            case 1:
            case 2:
            case 4:
            case 8:
                break;
            default:
                throw new ArgumentOutOfRangeException2("BitDepth for Indexed-colour PNG image should be one of (" + "1, 2, 4, 8" + ") but got " + bitDepth);
        }

        if (this.convertToRgb)
        {
            this.addRgbTypes(list);
        }
        else
        {
            //add indexed BufferedImage as is
            list.add(ImageTypes.createIndexedFromPalette(bitDepth, metadata.getPalette().getComponents()[0],
                    metadata.getPalette().getComponents()[1],
                    metadata.getPalette().getComponents()[2]));
        }
    }

    /**
     * Add RGB image type
     * @param list  - image type list to add types 
     * @param bitDepth  - image bit depth
     */
    private void addTruecolourTypes(List<ImageTypeSpecifier> list, int bitDepth)  
    {
        //allowed bitDepth values for Truecolour
        switch (bitDepth)
        {
            case 8:
            case 16:
                break;
            default:
                throw new ArgumentOutOfRangeException2("BitDepth for Truecolour PNG image should be one of (" + "8, 16" + ") but got " + bitDepth);
        }

        if (this.convertToRgb)
        {
            this.addRgbTypes(list);
        }
        else
        {
            // TYPE_3BYTE_BGR is added first, so it becomes the default destination.
            list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
            list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB));
            list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_BGR));
        }
    }

    /**
     * Add RGB image type
     * @param list  - image type list to add types 
     * @param bitDepth  - image bit depth
     */
    private void addTruecolourAlphaTypes(List<ImageTypeSpecifier> list, int bitDepth) 
    {
        //allowed bitDepth values for Truecolour with alpha
        switch (bitDepth)
        {
            case 8:
            case 16:
                break;
            default:
                throw new ArgumentOutOfRangeException2("BitDepth for Truecolour with alpha PNG image should be one of (" + "8, 16" + ") but got " + bitDepth);
        }
        this.addRgbTypes(list);
    }

    /**
     * Add ARGB image types
     * @param list  - list of image types to add ARGB types to
     */
    private void addRgbTypes(List<ImageTypeSpecifier> list) 
    {
        // TYPE_4BYTE_ABGR comes first and so is the default ARGB destination.
        list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR)); //non-premultiplied
        list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_ARGB));
    }

    /*
     *  (non-Javadoc)
     * @see javax.imageio.ImageReader#getStreamMetadata()
     */
    public IIOMetadata getStreamMetadata() throws IOException
    {
        return null; // not supported
    }

    /*
     * (non-Javadoc)
     * @see javax.imageio.ImageReader#getImageMetadata(int)
     */
    public IIOMetadata getImageMetadata(int imageIndex) throws IIOException
    {
        this.checkImageIndex(imageIndex);
        ensureHeaderRead();
        return this.metadata;
    }

    /*
     * Fully reads the image and returns the result.
     * 
     *  (non-Javadoc)
     * @see javax.imageio.ImageReader#read(int, javax.imageio.ImageReadParam)
     */
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException
    {
        this.checkImageIndex(imageIndex);
        // The image is read first, then rebuilt with properties by applyMetadata.
        BufferedImage image = this.readImage(param);
        return applyMetadata(image, imageIndex);
    }

    /**
     * Reads the image pixels and returns it as a buffered image
     * @param param the param to use
     * @return a suitable buffered image
     * @throws IOException
     */
    private BufferedImage readImage(ImageReadParam param) throws IOException
    {
        this.ensureHeaderRead();

        //gets destination image (uses colour model from image types list)
        int width = this.decoder.header.width;
        int height = this.decoder.header.height;
        // getImageTypes(0) supplies the list whose first entry decides the destination type.
        BufferedImage destinationImage = this.getDestination(param, this.getImageTypes(0), width, height);

        // Now do the read
        try
        {

            //process rows: read raw values and convert to ARGB as needed
            RowConverter converter = createRowConverter(metadata.getHeader().getColorType(), destinationImage);
            // On PngFormatException, rows converted before the error stay in place, and the rest
            // keep the values the destination was created with.
            converter.convertRows();
        }
        catch (PngFormatException e)
        {
            //Malformed PNG data is ignored
        }
        // Reached on success and on PngFormatException only. Any other exception leaves the
        // decoder open.
        this.decoder.close();
        this.headerRead = false;
        return destinationImage;
    }

    /**
     * Return row converter desired for colorModel
     * @param colorType - color model
     * @param image - destination image
     * @return a suitable row converter depending on the color type
     */
    private RowConverter createRowConverter(int colorType, BufferedImage image)
    {
        switch (colorType)
        {
            case PngImageReader.COLOR_TYPE_PALETTE:
                return new IndexedRowConverter(this.decoder, image);
            case PngImageReader.COLOR_TYPE_GREYSCALE:
                return new GrayRowConverter(this.decoder, image);
            case PngImageReader.COLOR_TYPE_GREYSCALE_ALPHA:
                return new GrayAlphaRowConverter(this.decoder, image);
            case PngImageReader.COLOR_TYPE_RGB:
                return new RgbRowConverter(this.decoder, image);
            case PngImageReader.COLOR_TYPE_RGBA:
                return new RgbaRowConverter(this.decoder, image);
            default:
                throw new ArgumentOutOfRangeException2("colorModel", "should be Gray(" + PngImageReader.COLOR_TYPE_GREYSCALE
                        + "), GrayAlpha(" + PngImageReader.COLOR_TYPE_GREYSCALE_ALPHA
                        + "), " + "Palette(" + PngImageReader.COLOR_TYPE_PALETTE
                        + "), Rgb(" + PngImageReader.COLOR_TYPE_RGB
                        + "), Rgba(" + PngImageReader.COLOR_TYPE_RGBA + ")");
        }

    }

    /**
     * Sets metadata for read image
     * @param image the image to apply meta data to
     * @param imageIndex the index of the image we're applying metadata to
     * @return an image with the metadata applied
     * @throws IIOException
     */
    private BufferedImage applyMetadata(BufferedImage image, int imageIndex) throws IIOException
    {
        //apply needed metadata
        Hashtable<String, Object> props = new Hashtable<String, Object>();
        // These properties are read back by PngImageWriter.write. dpiX and dpiY are set only when
        // both resolutions are positive.
        int bpp = this.decoder.header.bitsPerPixel;
        double[] res = this.metadata.getPhysicalResolution();
        if (res[0] > 0 && res[1] > 0)
        {
            props.put("dpiX", (float) res[0]);
            props.put("dpiY", (float) res[1]);
        }
        props.put("bitspPixel", bpp);
        if (convertToRgb)
        {
            // Converted images report 32 bits per pixel, replacing the header's value.
            props.put("pixelFormat", 0x26200A);
            props.put("bitspPixel", 32);
        }
        // The new image reuses the same raster and color model and only adds the properties.
        return new BufferedImage(image.getColorModel(), image.getRaster(),
                image.isAlphaPremultiplied(), props);
    }


    /**
     * Checks whether input stream is set
     */
    private void checkInputSet()
    {
        if (this.input == null)
        {
            throw new InvalidOperationException2("No input source set!");
        }

    }

    /**
     * Check that image index is 0, so we can state that image has only one frame
     * @param imageIndex - index of image to check
     */
    private void checkImageIndex(int imageIndex)
    {
        // Only index 0 is valid.
        if (imageIndex != 0)
        {
            throw new IndexOutOfBoundsException("imageIndex != 0!");
        }
    }

}
