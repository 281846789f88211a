package com.belvovio.viewer.internal.drawing.style;

import com.belvovio.viewer.internal.visio.Color;
import com.belvovio.viewer.internal.visio.PixelFormat2;
import com.belvovio.viewer.internal.visio.core.graphics.rendering.drawing.io.ByteSource;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Represents raster image with specified pixel format.
 */
public class RasterImage2 extends RasterImage3
{
    /**
     * Initializes a new instance of the {@link RasterImage2} class.
     *
     * @param image         The image.
     * @param format A value specifying the pixel format of the Image.
     */
    public RasterImage2(BufferedImage image, PixelFormat2 format)
    {
        super(image, format);
    }
    /**
     * Initializes a new instance of the {@link RasterImage2} class.
     *
     * @param width  The width.
     * @param height The height.
     */
    public RasterImage2(int width, int height)
    {
        // Format code 137224 selects TYPE_3BYTE_BGR in bitsPerPixelToType.
        this(width, height, 137224);
    }

    /**
     * Initializes a new instance of the {@link RasterImage2} class.
     *
     * @param width  The width.
     * @param height The height.
     * @param format A value specifying the pixel format of the Image.
     */
    public RasterImage2(int width, int height, int format)
    {
        // The code chooses only the BufferedImage type. The stored pixel format is always
        // PixelFormat2.getDefault().
        super(new BufferedImage(width, height, bitsPerPixelToType(format)), PixelFormat2.getDefault());
    }

    /**
     * Initializes a new instance of the {@link RasterImage2} class.
     *
     * @param source The source stream.
     */
    public RasterImage2(ByteSource source) throws Exception {
        ImageInputStream imageStream = ImageIO.createImageInputStream(source.openStream());//convert to image input stream

        // The reader is used only for its format name. The pixels are decoded by ImageIO.read from
        // the same stream.
        Iterator readers = ImageIO.getImageReaders(imageStream);//get suitable readers from metadata
        if(readers.hasNext())
        {
            ImageReader reader = (ImageReader) readers.next();
            PixelFormat2 format = PixelFormat2.fromFormatName(reader.getFormatName());

            BufferedImage sourceImage = ImageIO.read(imageStream);
            BufferedImage image = sourceImage;
            // Any image that is not TYPE_INT_RGB is redrawn into a translucent image compatible
            // with the device, so the stored image keeps its alpha but is not necessarily
            // TYPE_INT_RGB. tmpImage only supplies the device configuration and is never drawn on.
            if(sourceImage.getType() != BufferedImage.TYPE_INT_RGB)
            {
                BufferedImage tmpImage = new BufferedImage(sourceImage.getWidth(), sourceImage.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g2d = tmpImage.createGraphics();

                // Convert it to ARGB ;
                image = g2d.getDeviceConfiguration().createCompatibleImage(sourceImage.getWidth(), sourceImage.getHeight(), Transparency.TRANSLUCENT);
                g2d.dispose();

                g2d = image.createGraphics();
                g2d.drawImage(sourceImage, 0, 0, null, null);
                g2d.dispose();
            }

            // The format comes from the file's format name, not from the decoded pixel layout.
            setImage(image, format);
        }
        else
        {
            // Thrown when ImageIO finds no reader for the stream's content.
            throw new Exception("invalid image stream or image format is not supported.");
        }
    }

    /**
     * Creates a copy of the current image.
     *
     * @return A copy of the current image.
     */
    @Override
    public RasterImage3 copyImage()
    {
        // Same size and type as the original. setData copies the raster, so pixel edits on the
        // copy do not affect this image.
        BufferedImage newImage = new BufferedImage(this.image.getWidth(), this.image.getHeight(), this.image.getType());
        newImage.setData(this.image.getData());
        return new RasterImage2(newImage, this.format);
    }

    /**
     * Flushes this instance.
     *
     */
    @Override
    public void flush()
    {
        super.flush();
    }

    /**
     * Gets the color of the pixel at [x, y]
     *
     * @param x the x.
     * @param y the y.
     *
     * @return Color value of the pixel
     */
    public Color getColor(int x, int y)
    {
        // getRGB returns default sRGB ARGB whatever the image type. Coordinates are not checked
        // here.
        int rgb = this.image.getRGB(x, y);
        return Color.fromArgb(rgb);
    }

    /**
     * Sets the color of the pixel at [x, y]
     *
     * @param x     the x
     * @param y     the y
     * @param color Color value of the pixel
     */
    public void setColor(int x, int y, Color color)
    {
        // On image types without an alpha channel the alpha of the color is lost.
        this.image.setRGB(x, y, color.toArgb());
    }

    /**
     * Maps a pixel format code to the matching {@link BufferedImage} type.
     */
    private static int bitsPerPixelToType(int bitsPerPixel)
    {
        // Unknown codes fall back to TYPE_INT_ARGB, the same type that 2498570 maps to.
        switch(bitsPerPixel)
        {
            case 65536:
                return BufferedImage.TYPE_BYTE_INDEXED;
            case 135173:
                return BufferedImage.TYPE_USHORT_555_RGB;
            case 135174:
                return BufferedImage.TYPE_USHORT_565_RGB;
            case 137224:
                return BufferedImage.TYPE_3BYTE_BGR;
            case 139273:
                return BufferedImage.TYPE_INT_RGB;
            case 196865:
                return BufferedImage.TYPE_BYTE_GRAY;
            case 925707:
                return BufferedImage.TYPE_INT_ARGB_PRE;
            case 1052676:
                return BufferedImage.TYPE_USHORT_GRAY;
            case 2498570:
                return BufferedImage.TYPE_INT_ARGB;
        }
        return BufferedImage.TYPE_INT_ARGB;
    }

    /**
     * Gets the pixel format code matching the image type, or 0 if there is none.
     */
    @Override
    public int getFrameCount()
    {
        // Not the exact inverse of bitsPerPixelToType. TYPE_3BYTE_BGR, which code 137224 produces,
        // is not listed and returns 0.
        switch(image.getType())
        {
            case BufferedImage.TYPE_INT_RGB:
                return 139273;
            case BufferedImage.TYPE_INT_ARGB:
                return 2498570;
            case BufferedImage.TYPE_INT_ARGB_PRE:
                return 925707;
            case BufferedImage.TYPE_USHORT_565_RGB:
                return 135174;
            case BufferedImage.TYPE_USHORT_555_RGB:
                return 135173;
            case BufferedImage.TYPE_BYTE_GRAY:
                return 196865;
            case BufferedImage.TYPE_USHORT_GRAY:
                return 1052676;
            case BufferedImage.TYPE_BYTE_INDEXED:
                return 65536;
            default:
                return 0;
        }
    }
}
