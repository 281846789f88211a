/*
 * Base for raster images built around a BufferedImage. create picks a concrete subclass for a byte
 * source, and setImage records the image, its pixel format and its size. saveAs and saveToFile
 * hand the image to ImageIO in the format named by PixelFormat2. Width and height are read live
 * from the image, while size is the snapshot taken in setImage.
 */
package com.belvovio.viewer.internal.drawing.style;

import com.belvovio.viewer.internal.visio.PixelFormat2;
import com.belvovio.viewer.internal.core.graphics.visio.rendering.drawing.io.ByteSource;
import com.belvovio.viewer.internal.core.graphics.visio.rendering.drawing.style.imaging.AdaptiveResampler;
import com.belvovio.viewer.internal.core.graphics.visio.rendering.drawing.style.imaging.ArchiveException;
import com.belvovio.viewer.internal.core.graphics.visio.system.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.pdf.objects3.Defaults;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Encapsulates an image.
 */
public abstract class RasterImage3
{

    /**
     * Stays null until setImage runs, so a subclass using the no-argument constructor must call
     * setImage before getWidth, getHeight or a save; until then getSize returns null.
     */
    protected BufferedImage image = null;
    protected PixelFormat2 format;
    protected IntPoint size;//Size
    /**
     * 96 on each axis until setResolution is called; the values are only stored and writeTo does
     * not write them.
     */
    protected float horizontalResolution = 96;//Resolution
    protected float verticalResolution = 96;//Resolution
    protected byte[] data;

    protected RasterImage3()
    {
    }

    protected RasterImage3(BufferedImage image, PixelFormat2 format)
    {
        setImage(image, format);
    }

    public abstract RasterImage3 copyImage();

    public void dispose()
    {
    }

    /**
     * Gets the format of this image.
     */
    public PixelFormat2 getFormat()
    {
        return format;
    }

    public static RasterImage3 create(ByteSource source) throws Exception
    {
        // Format codes 1 and 2 from Defaults.detectFormat choose ArchiveException; every other
        // code, including unknown ones, falls back to RasterImage2.
        switch (Defaults.detectFormat(source))
        {
            case 2:
            case 1:
                return new ArchiveException(source);
            default:
                return new RasterImage2(source);
        }
    }

    protected void setImage(BufferedImage image, PixelFormat2 format)
    {
        this.image = image;
        // A null image throws NullPointerException here.
        this.size = new IntPoint(this.image.getWidth(), this.image.getHeight());
        this.format = format;
    }

    public void flush()
    {
        // do nothing
    }

    public BufferedImage getImage()
    {
        return this.image;
    }

    public void setResolution(float x, float y)
    {
        this.horizontalResolution = x;
        this.verticalResolution = y;
    }

    public int getHeight()
    {
        return this.image.getHeight();
    }

    public int getWidth()
    {
        return this.image.getWidth();
    }

    public float getHorizontalResolution()
    {
        return horizontalResolution;
    }

    public float getVerticalResolution()
    {
        return verticalResolution;
    }

    public AdaptiveResampler getPreview()
    {
        throw new NotImplementedException2("");
    }

    public int getFrameCount()
    {
        throw new NotImplementedException2("");
    }

    public IntPoint getSize()
    {
        return this.size;
    }

    public static boolean isSupportedFormat(int code)
    {
        switch (code)
        {
            case 397319:
                return true;
            case 925707:
                return true;
            case 2498570:
                return true;

        }
        return false;
    }

    public void saveAs(ByteSource os, PixelFormat2 format) throws Exception
    {
        // The source's stream is flushed by writeTo but not closed; closing it is left to the
        // source's owner.
        OutputStream stream = os.getOutputStream();
        writeTo(stream, format);
    }

    public void saveToFile(String fileName, PixelFormat2 format)
            throws Exception
    {
        FileOutputStream stream = new FileOutputStream(fileName);
        writeTo(stream, format);
        stream.flush();
        stream.close();
    }

    /**
     * Saves this Image to the specified stream in the specified format.
     */
    private void writeTo(OutputStream stream, PixelFormat2 format)
            throws Exception
    {
        String formatValue = PixelFormat2.getFormatName(format);
        if (formatValue == null) {
            formatValue = "BMP";
        }

        // The boolean result of ImageIO.write is not read, so a format name with no registered
        // writer writes nothing and raises no error.
        ImageIO.write(this.image, formatValue, stream);

        stream.flush();

        return;
    }

}
