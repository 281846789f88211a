/*
 * Writes a BufferedImage as PNG to the Stream given to setOutput. write first reads the
 * bitspPixel, pixelFormat, dpiX and dpiY properties, such as those PngImageReader.applyMetadata
 * sets. It hands 48- and 64-bit images to the platform PNG writer and otherwise may convert the
 * image to RGB before encoding it with PngImage2. buildImageInfo picks colour type, bit depth,
 * palette and resolution from the colour model and the DPI fields, so write must fill those fields
 * before encodeImage runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagewriter;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.PhysicalDimensions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.pixels.ImagePixels;
import com.belvovio.viewer.internal.c.a.pd.internal.math.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.PngEncodingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.PngImage2;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class PngImageWriter extends ImageWriter
{
    /**
     * The fields below are filled by each write call and then read by needsConversion and
     * buildImageInfo.
     */
    private Stream output = null;

    private int pixelFormat;
    private int bitsPerPixel;
    /**
     * The DPI fields are overwritten only when the image carries dpiX or dpiY; otherwise they keep
     * the last written value, which is zero on a new writer.
     */
    private float dpiX;
    private float dpiY;

    public PngImageWriter(ImageWriterSpi originatingProvider)
    {
        super(originatingProvider);
    }

    /*
     *  (non-Javadoc)
     * @see javax.imageio.ImageWriter#setOutput(java.lang.Object)
     */
    public void setOutput(Object output)
    {        
        // Only Stream outputs are accepted; passing null does nothing and leaves any earlier
        // output in place.
        if (output instanceof Stream)
        {
            this.output = (Stream) output;
        }
        else if (output != null)
        {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }
    
    /*
     *  (non-Javadoc)
     * @see javax.imageio.ImageWriter#getDefaultStreamMetadata(javax.imageio.ImageWriteParam)
     */
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param)
    {
        // No stream or image metadata is offered: all four metadata methods return null.
        return null;
    }

    /*
     *  (non-Javadoc)
     * @see javax.imageio.ImageWriter#getDefaultImageMetadata(javax.imageio.ImageTypeSpecifier, javax.imageio.ImageWriteParam)
     */
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param)
    {
        return null;
    }

    /*
     *  (non-Javadoc)
     * @see javax.imageio.ImageWriter#convertStreamMetadata(javax.imageio.metadata.IIOMetadata, javax.imageio.ImageWriteParam)
     */
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param)
    {
        return null;
    }

    /*
     *  (non-Javadoc)
     * @see javax.imageio.ImageWriter#convertImageMetadata(javax.imageio.metadata.IIOMetadata, javax.imageio.ImageTypeSpecifier, javax.imageio.ImageWriteParam)
     */
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param)
    {
        return null;
    }

    /*
     *  (non-Javadoc)
     * @see javax.imageio.ImageWriter#write(javax.imageio.metadata.IIOMetadata, javax.imageio.IIOImage, javax.imageio.ImageWriteParam)
     */
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException
    {
        if (this.output == null)
        {
            throw new InvalidOperationException2("output == null!");
        }
        
        if (image == null)
        {
            throw new IllegalArgumentException("image == null!");
        }

        // The cast means any RenderedImage that is not a BufferedImage throws ClassCastException
        // here.
        BufferedImage renderedImage = (BufferedImage)image.getRenderedImage();

        // A bitspPixel property overrides the colour model's pixel size; for example, an image
        // converted by the reader carries 32 even when its source was 1-bit grey.
        bitsPerPixel = (int)(renderedImage.getProperty("bitspPixel").equals(BufferedImage.UndefinedProperty) ? renderedImage.getColorModel().getPixelSize() : renderedImage.getProperty("bitspPixel"));
        // Without a pixelFormat property the default 0x00022009 is used, and needsConversion tests
        // for that value.
        pixelFormat = (int)(renderedImage.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty) ? 0x00022009 : renderedImage.getProperty("pixelFormat"));
        Object propertyX = renderedImage.getProperty("dpiX");
        if (propertyX != BufferedImage.UndefinedProperty)
        {
            dpiX = (float)propertyX;            
        }

        Object propertyY = renderedImage.getProperty("dpiY");
        if (propertyY != BufferedImage.UndefinedProperty)
        {
            dpiY = (float)propertyY;            
        }

        // 48 and 64 bits per pixel bypass PngImage2 and go to an ImageIO PNG writer.
        if (bitsPerPixel == 48 || bitsPerPixel == 64)
        {
            //Use java.imageio Writer in cases we don't support, but it does
            writeWithPngWriter(streamMetadata, image, param);
            return;
        }

        // Conversion must come after the properties are read, because needsConversion depends on
        // bitsPerPixel and pixelFormat.
        BufferedImage img = convertIfNeeded(renderedImage);
        IIOMetadata meta   = image.getMetadata();
        encodeImage(img, meta);
    }

    private void encodeImage(BufferedImage image, IIOMetadata metadata)
    {
        PngImage2 pngImage = new PngImage2(image.getWidth(), image.getHeight());
        PngEncodingOptions imageOptions = buildImageInfo(image, metadata);        
        pngImage.setHeader(imageOptions.getHeader());
        // Alpha presence comes from the colour model, the same test buildImageInfo uses to choose
        // RGB or RGBA.
        pngImage.setHasAlpha(image.getColorModel().hasAlpha());
        Rectangle2 imageRect = pngImage.getBounds();        
        try
        {
            // First tries to copy the whole image into ImagePixels in one step.
            pngImage.writeRegion(imageRect, ImagePixels.fromImage(image));
        }
        //Cases where all image could not be allocated to ImagePixels
        catch (OutOfMemoryError ex)
        {
            // On OutOfMemoryError the image is written in horizontal bands a quarter of the height
            // tall; for example, height 10 gives step 2, so bands start at 0, 2, 4, 6 and 8.
            int step = imageRect.getHeight() / 4;
            int top = 0;
            while (top < imageRect.getHeight())
            { 
                Rectangle2 rect = new Rectangle2(0, top, imageRect.getWidth(), step);
                pngImage.writeRegion(rect, ImagePixels.fromImageRegion(image, rect));                
                top += step; 
                // When the next band would pass the bottom, the step shrinks to the rows left:
                // with height 11 and step 2, once top reaches 10 the step becomes 1 for the last
                // row.
                if (top + step > imageRect.getHeight())
                {
                    step = imageRect.getHeight() - top;
                }
            }           
        }
        // Encodes the filled image with the same options that set its header and writes the bytes
        // to output.
        PngImage2.writePng(output, pngImage, imageOptions);
    }
    
    /**
     * Indexed colour models become palette PNGs, with the bit depth taken from the pixel size and
     * the model's colours as the palette. Other models become RGB or RGBA depending on hasAlpha,
     * with the bit depth taken from the first component's size.
     */
    private PngEncodingOptions buildImageInfo(BufferedImage image, IIOMetadata metadata)
    {
        PngEncodingOptions imageOptions = new PngEncodingOptions();
        if (image.getColorModel() instanceof IndexColorModel)
        {
            imageOptions.setColorType(PngImageReader.COLOR_TYPE_PALETTE);
            imageOptions.setBitDepth((byte)image.getColorModel().getPixelSize());
            IndexColorModel indexColorModel = (IndexColorModel)image.getColorModel();
            int[] pal = new int[indexColorModel.getMapSize()];
            // getRGBs fills all getMapSize entries as ARGB ints, so the palette keeps each
            // colour's alpha.
            indexColorModel.getRGBs(pal);
            imageOptions.setPalette(new ColorPalette2(pal));
        }
        else if (!image.getColorModel().hasAlpha())
        {
            imageOptions.setColorType(PngImageReader.COLOR_TYPE_RGB);
            imageOptions.setBitDepth((byte)image.getColorModel().getComponentSize(0));
        }
        else
        {
            imageOptions.setColorType(PngImageReader.COLOR_TYPE_RGBA);
            imageOptions.setBitDepth((byte)image.getColorModel().getComponentSize(0));
        }

        PhysicalDimensions pd = new PhysicalDimensions();
        pd.setHorizontalResolution(dpiX);
        pd.setVerticalResolution(dpiY);

        // The resolution is left out only when both values are zero; for example, dpiX 72 with
        // dpiY 0 is still written.
        if (!(pd.getHorizontalResolution() == 0 && pd.getVerticalResolution() == 0))
        {
            imageOptions.setPhysicalDimensions(pd);
        }

        return imageOptions;
    }

    private BufferedImage convertIfNeeded(BufferedImage rgbImage)
    {
        if (needsConversion(rgbImage))
        {
            return ColorCodec.toRgb(rgbImage);
        }
        return rgbImage;
    }

    private boolean needsConversion(BufferedImage rgbImage)
    {
        // Converts 16-bit images, 32-bit images with three colour components under the default
        // format, and any image with format 0x0000200F.
        return bitsPerPixel == 16 || (bitsPerPixel == 32 && rgbImage.getColorModel().getNumColorComponents() == 3 && (pixelFormat == 0x00022009)) || pixelFormat == 0x0000200F;
    }

    private void writeWithPngWriter(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException
    {
        // Wraps output in a memory-cached stream, which is flushed after writing so the buffered
        // bytes reach output.
        ImageOutputStream stream = new MemoryCacheImageOutputStream(output.toOutputStream());
        // next() takes the first PNG writer ImageIO lists, and it throws NoSuchElementException if
        // there is none.
        ImageWriter writer = (ImageWriter)ImageIO.getImageWritersByFormatName("PNG").next();
        writer.setOutput(stream);
        writer.write(streamMetadata, image, param);
        stream.flush();
    }
}
