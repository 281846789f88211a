/*
 * Turns an image into BMP bytes stamped with a red label. toBmpBytes works on an ARGB image and
 * asks isBinarized whether the label is already present. isBinarized redraws the label on a copy
 * and compares pixels; only if the label is missing does toBmpBytes overlay a translucent white
 * wash plus the label. drawLabel writes either the message, as one centered line per word at a
 * shared size found by fitFont, or a red diagonal cross when the image is not larger than minSize
 * in both dimensions. convertType supplies every fresh copy.
 */
package com.belvovio.viewer.internal.layout4;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.layout4.internal.graphics.IntSize;

class ImageBinarizer
{
    /**
     * White at alpha 200 of 255, so the wash drawn under the label lightens the picture without
     * hiding it.
     */
    private static final Color background = new Color(java.awt.Color.WHITE.getRed(), java.awt.Color.WHITE.getGreen(), java.awt.Color.WHITE.getBlue(), 200);

    /**
     Sets min width and height to accommodate text chars
     */
    public static final IntSize minSize = new IntSize(128, 128);

    public static byte[] toBmpBytes(BufferedImage bmp, String message)
    {
        // computeDifference rejects a first image that is not TYPE_INT_ARGB, so any other type is
        // copied into that layout first.
        if (bmp.getType() != BufferedImage.TYPE_INT_ARGB)
            bmp = convertType(bmp, BufferedImage.TYPE_INT_ARGB);

        try
        {
            ByteArrayOutputStream ms = new ByteArrayOutputStream();

            if (!isBinarized(bmp, message))
            {
                // When the input was already ARGB it is not copied, so here the caller's own image
                // is drawn on in place.
                bmp = drawLabel(bmp, message, true);
            }

            // The RGB copy drops the alpha channel, and only that flattened image is encoded as
            // BMP into the memory buffer.
            ImageIO.write(convertType(bmp, BufferedImage.TYPE_INT_RGB), "BMP", ms);
            return ms.toByteArray();
        }
        catch (IOException ex)
        {
            throw new RuntimeException(ex);
        }
    }

    public static boolean isBinarized(BufferedImage bmp, String message)
    {
        // Drawing the probe label on a copy keeps bmp unchanged, so it can be compared against the
        // labelled result.
        BufferedImage bw = convertType(bmp, BufferedImage.TYPE_INT_ARGB);

        BufferedImage newBmp = drawLabel(bw, message, false);
        // With no background wash, an image that already carries the label changes very little
        // when it is drawn again.
        double differencePercent = computeDifference(bmp, newBmp);
        // For a 200x200 image (40,000 pixels), up to 400 changed pixels count as labelled and
        // 2,000 or more as unlabelled; anything between is settled by ImageSimilarity with a
        // cut-off of 0.90.
        if (differencePercent <= 0.01)
            return true;
        if (differencePercent >= 0.05)
            return false;
        return ImageSimilarity.similarity(bmp, newBmp) >= 0.90;
    }

    private static double computeDifference(BufferedImage img1, BufferedImage img2)
    {
        if (img1.getType() != BufferedImage.TYPE_INT_ARGB)
            throw new IllegalArgumentException("Images with PixelFormat.Format32bppArgb is expected!");

        // Both images have the same size because newBmp was copied from bmp, so the two buffers
        // are indexed in step.
        DataBuffer d1 = img1.getData().getDataBuffer();
        DataBuffer d2 = img2.getData().getDataBuffer();

        int diffCount = 0;
        int threshold = 5;
        for (int i = 0; i < d1.getSize(); i++)
        {
            int c1 = d1.getElem(i);
            int c2 = d2.getElem(i);
            // A pixel counts as changed when any one of its alpha, red, green or blue bytes
            // differs by at least 5.
            if (Math.abs(((c1 >> 24) & 0xff) - ((c2 >> 24) & 0xff)) >= threshold || Math.abs(((c1 >> 16) & 0xff) - ((c2 >> 16) & 0xff)) >= threshold || Math.abs(((c1 >> 8) & 0xff) - ((c2 >> 8) & 0xff)) >= threshold || Math.abs((c1 & 0xff) - (c2 & 0xff)) >= threshold)
            {
                diffCount++;
            }
        }

        // The result is the fraction of changed pixels, for example 164 of a 128x128 image's
        // 16,384 pixels gives about 0.01.
        return diffCount * 1.0 / (img1.getWidth() * img1.getHeight());
    }

    private static BufferedImage drawLabel(BufferedImage origBmp, String message, boolean drawBackground)
    {
        Graphics2D g = origBmp.createGraphics();
        // The clip covers the whole image, so drawCross and drawText can read the drawing area
        // back from getClipBounds.
        g.setClip(0, 0, origBmp.getWidth(), origBmp.getHeight());
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        g.setStroke(new BasicStroke(3.0f));

        try
        {
            if (drawBackground)
            {
                g.setColor(background);
                g.fillRect(0, 0, origBmp.getWidth(), origBmp.getHeight());
            }

            // Both dimensions must be strictly larger than 128; an image of exactly 128 pixels on
            // either side gets the cross instead of text.
            if (origBmp.getWidth() > minSize.getWidth() && origBmp.getHeight() > minSize.getHeight())
                drawText(g, message, origBmp.getHeight());
            else
                drawCross(g);
        }
        finally
        {
            // Disposing in finally releases the graphics context even if drawing throws.
            g.dispose();
        }

        return origBmp;
    }

    private static void drawCross(Graphics2D g)
    {
        g.setColor(Color.RED);

        Rectangle rect = g.getClipBounds();
        // Ending at width - 1 and height - 1 puts each diagonal on the last pixel row and column
        // of the clip.
        g.drawLine(0, 0, rect.width - 1, rect.height - 1);
        g.drawLine(rect.width - 1, 0, 0, rect.height - 1);
    }

    private static void drawText(Graphics2D g, String text, int maxHeight)
    {
        Font font = null;
        String[] strings = StringUtils.split(text, ' ');
        for (int i = 0; i < strings.length; i++)
        {
            // Each word is padded with a space on both sides, so its measured width leaves a
            // margin at the image edges.
            strings[i] = StringUtils.concat(new String[]{" ", strings[i], " "});

            // Each word gets an equal share of the height: 300 pixels and three words give a
            // 100-pixel budget per line.
            Font nextFont = fitFont(g, strings[i], maxHeight / strings.length);
            // Keeping the smallest fitted font gives every line the same size, and that size fits
            // the widest word.
            if (font == null || font.getSize() > nextFont.getSize())
            {
                font = nextFont;
            }
        }

        float totalStringHeight = 0;
        Rectangle2D[] bounds = new Rectangle2D[strings.length];
        FontMetrics fontMetrics = g.getFontMetrics(font);
        for (int i = 0; i < strings.length; i++)
        {
            bounds[i] = fontMetrics.getStringBounds(strings[i], g);
            totalStringHeight += bounds[i].getHeight();
        }

        // Starting the baseline at half the spare height plus the ascent centers the block of
        // lines vertically.
        double y = ((g.getClipBounds().getHeight() - totalStringHeight) / 2) + fontMetrics.getAscent();
        g.setColor(Color.RED);
        g.setFont(font);
        for (int i = 0; i < strings.length; i++)
        {
            // Each line is centered horizontally on its own measured width.
            Point2D.Double stringLocation = new Point2D.Double((g.getClipBounds().getWidth() - bounds[i].getWidth()) / 2, y);
            g.drawString(strings[i], (float) stringLocation.x, (float) stringLocation.y);

            y += bounds[i].getHeight();
        }
    }

    private static Font fitFont(Graphics2D g, String text, int maxHeight)
    {
        Font font = null;

        // The search range runs from 6 points up to Short.MAX_VALUE; start only moves to a size
        // that fitted, and last only to a size that did not.
        int start = 6;
        int last = Short.MAX_VALUE;

        // Binary search on the font size; the last probed font is returned
        while (start + 1 < last)
        {
            int middle = (start + last) / 2;

            font = new Font(DefaultStyleFactory.getFontName(), Font.BOLD, middle);
            FontMetrics metrics = g.getFontMetrics(font);
            Rectangle2D bounds = metrics.getStringBounds(text, g);

            // A size fits when the text is no wider than the clip and no taller than the height
            // budget for one line.
            if (bounds.getWidth() <= g.getClipBounds().getWidth() && bounds.getHeight() <= maxHeight)
            {
                start = middle;
            }
            else
            {
                last = middle;
            }
        }

        return font != null ? font : new Font(DefaultStyleFactory.getFontName(), Font.BOLD, 1);
    }

    private static BufferedImage convertType(BufferedImage origImage, int type)
    {
        // The copy has the source's size but the requested pixel type; drawImage converts the
        // pixels into it.
        BufferedImage newImage = new BufferedImage(origImage.getWidth(), origImage.getHeight(), type);
        Graphics2D g = newImage.createGraphics();
        try
        {
            g.drawImage(origImage, 0, 0, null);
        }
        finally
        {
            g.dispose();
        }
        return newImage;
    }
}
