/*
 * Static, stateless pixel helpers for raster images. They copy an image into a chosen
 * BufferedImage type and compute alpha-weighted luminance. They also pick an Otsu threshold from a
 * luminance histogram, filter 32bpp ARGB bitmaps into grayscale or one-bit images, and compute a
 * size scaled down to fit a maximum.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageUtils {

    /**
     * Converts by drawing: the source is painted at the origin onto a new image of the requested
     * type, and Java2D performs the pixel conversion.
     */
    public static BufferedImage copyImage(BufferedImage source, int desiredImageType) {
        BufferedImage result = new BufferedImage(source.getWidth(), source.getHeight(), desiredImageType);

        Graphics g = result.createGraphics();
        g.drawImage(source, 0, 0, null);
        g.dispose();

        return result;
    }

    public static int luminance(int alpha, int red, int green, int blue)
    {
        // Uses the 0.299/0.587/0.114 weights scaled by alpha, so transparent pixels count as dark.
        // Opaque gray 200 gives 200, while the same gray at alpha 128 gives round(0.502*200) =
        // 100.
        float y = alpha / 255f;
        int result = Math.round(y * (0.299f * red  + 0.587f * green  + 0.114f * blue));
        // Clamping to 0..255 lets the result index a 256-entry histogram.
        if (result < 0) result = 0;
        if (result > 255) result = 255;
        return result;
    }

    public static int luminanceOfArgb(int argb)
    {
        // Unpacks alpha, red, green and blue from the highest byte to the lowest byte of the
        // packed int.
        return luminance(argb >> 24 & 0xFF, argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF);
    }



    public static Bitmap2 applyFilter(Bitmap2 bitmap)
    {
        // 2498570 is the 32bpp ARGB pixel format
        if(bitmap.getPixelFormat()!=2498570) throw new ArgumentException("PixelFormat: Format32bppArgb is expected");

        CellRange filter=new CellRange();
        // The bitmap's image producer is run through the filter and redrawn onto an 8-bit gray
        // image. The graphics context is disposed in finally even if drawing fails.
        FilteredImageSource ip=new FilteredImageSource(Bitmap2.unwrap(bitmap).getSource(), filter);
        BufferedImage newbmp=new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        Graphics g=newbmp.createGraphics();
        try{
            g.drawImage(Toolkit.getDefaultToolkit().createImage(ip), 0, 0, null);
        }finally{
            g.dispose();
        }
        return Bitmap2.fromBufferedImage(newbmp);
    }

    public static Bitmap2 applyFilterAndSaveGif(Bitmap2 bitmap, int threshold)
    {
        if(bitmap.getPixelFormat()!=2498570) throw new ArgumentException("PixelFormat: Format32bppArgb is expected");

        ThresholdFilter filter=new ThresholdFilter(threshold);
        FilteredImageSource ip=new FilteredImageSource(Bitmap2.unwrap(bitmap).getSource(), filter);
        // TYPE_BYTE_BINARY stores one bit per pixel, so the filtered result is reduced to two
        // colors.
        BufferedImage newbmp=new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        Graphics g=newbmp.createGraphics();
        try{
            g.drawImage(Toolkit.getDefaultToolkit().createImage(ip), 0, 0, null);
        }finally{
            g.dispose();
        }

        try {
            // The image is also written as a GIF named sample1.gif, relative to the working
            // directory. A write failure is only printed, and the method still returns the bitmap.
            ImageIO.write(newbmp, "gif", new File("sample1.gif"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Bitmap2.fromBufferedImage(newbmp);
    }


    public static int computeOtsuThreshold(Bitmap2 bitmap) {
        // One bin per luminance value; the total pixel count used below is the image area.
        int[] histogram = new int[256];
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                histogram[luminanceOfArgb(bitmap.getPixel(x, y).toInt()) & 0xFF]++;
            }
        }

        int total = bitmap.getWidth() * bitmap.getHeight();

        int wB = 0;
        long sumB = 0;
        long sum = 0;

        for (int i = 0; i < histogram.length; i++) {
            sum += (long) (i) * histogram[i];
        }

        int result = 0;
        double maxVar = 0.0;

        // For each candidate i, pixels up to i form the background and the rest form the
        // foreground; the i with the largest between-class variance wins, and ties keep the lowest
        // i. Example: with half the pixels at 0 and half at 255, the maximum first appears at i=0,
        // so 0 is returned. An empty or single-tone image never passes the check on both weights,
        // so it also returns 0.
        for (int i = 0; i < histogram.length; i++) {
            wB += histogram[i];
            int wF = total - wB;
            if (wB != 0 && wF != 0) {
                sumB += (long) (i) * histogram[i];
                sum -= (long) (i) * histogram[i];

                // between-class variance
                double curVar = wB * 1.0 / total * (wF * 1.0 / total)
                        * Math.pow(sumB * 1.0 / wB - sum * 1.0 / wF, 2.0);

                if (curVar > maxVar) {
                    maxVar = curVar;
                    result = i;
                }
            }
        }

        return result;
    }

    public static Bitmap2 computeScaledSize(int imageWidth, int imageHeight, int maxSize)
    {
        // The divisor is the larger of the two overshoot ratios, using 1 for a side already within
        // maxSize, so the aspect ratio is kept. For 4000x3000 with maxSize 1000, the ratios are 4
        // and 3, the target is 4, and the result is 1000x750.
        double target = MathUtils.maxDouble(
                imageWidth > maxSize ? imageWidth * 1.0 / maxSize : 1.0,
                imageHeight > maxSize ? imageHeight * 1.0 / maxSize : 1.0);

        // Sizes are truncated and then floored at 1, so a very thin image still gets a non-empty
        // bitmap.
        int width = MathUtils.maxInt((int) (imageWidth / target), 1);
        int height = MathUtils.maxInt((int) (imageHeight / target), 1);
        // The computed size is returned as a newly allocated Bitmap2 with those dimensions.
        return new Bitmap2(width, height);
    }

    public static Bitmap2 computeScaledSizeFor(RasterImage2 image, int maxSize)
    {
        return computeScaledSize(image.getWidth(), image.getHeight(), maxSize);
    }

}
