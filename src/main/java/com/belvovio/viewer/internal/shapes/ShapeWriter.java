/*
 * Converts a Bitmap2's image to other pixel formats, mostly by creating an empty BufferedImage of
 * the target type and drawing the original into it, so Java2D does the color conversion.
 * convertToDepth picks a converter by bit depth. The 1-bit converter either draws into a two-color
 * black and white image or, when Settings.ditherEnabled is set, draws a grayscale copy and runs a
 * JAI ordered dither on it. toGrayscale is the only method that returns a Bitmap2; the rest return
 * bare images.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Bitmap2;

import java.awt.Graphics;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.ColorCube;
import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.RenderedOp;

class ShapeWriter {
    static Bitmap2 toGrayscale(Bitmap2 picture) {
        BufferedImage original = picture.getImage();
        // The gray copy is paired with the original picture's info in a new Bitmap2.
        BufferedImage result = new BufferedImage(original.getWidth(), original.getHeight(),
                java.awt.image.BufferedImage.TYPE_BYTE_GRAY);
        result.getGraphics().drawImage(original, 0, 0, null);
        return new Bitmap2(result, picture.getInfo());
    }

    /**
     * Gives the same result as convertToDepth with depth 1.
     */
    static RenderedImage toRenderedImage(Bitmap2 picture) {
        return toMonochromeOrDithered(picture.getImage());
    }

    static RenderedImage convertToDepth(Bitmap2 picture, int targetDepth) {
        switch (targetDepth) {
            case 1:
                return toMonochromeOrDithered(picture.getImage());
            case 4:
                return toIndexed16(picture.getImage());
            case 8:
                return toByteIndexed(picture.getImage());
            case 24:
                return toIntRgb(picture.getImage());
            case 32:
                return toIntArgb(picture.getImage());
            // Any depth other than 1, 4, 8, 24 or 32 returns the original image object itself, not
            // a copy.
            default:
                return picture.getImage();
        }
    }

    public static RenderedImage toMonochromeOrDithered(BufferedImage original) {
        if (!Settings.ditherEnabled) {
            // (byte) -1 is 255, so palette index 0 is black and index 1 is white; drawImage puts
            // each pixel at the nearer of the two colors.
            byte[] blackAndWhite = new byte[]{(byte) 0, (byte) -1};
            IndexColorModel monoColorModel = new IndexColorModel(1, 2, blackAndWhite, blackAndWhite, blackAndWhite);
            BufferedImage result = new BufferedImage(original.getWidth(), original.getHeight(),
                    java.awt.image.BufferedImage.TYPE_BYTE_BINARY, monoColorModel);
            result.getGraphics().drawImage(original, 0, 0, null);
            return result;
        }

        BufferedImage grayImage = new BufferedImage(original.getWidth(), original.getHeight(),
                java.awt.image.BufferedImage.TYPE_BYTE_GRAY);
        Graphics g = grayImage.getGraphics();
        g.drawImage(original, 0, 0, null);

        ParameterBlock params = new ParameterBlock();
        params.addSource(grayImage);

        // ordered dither of the gray image down to a black and white palette
        String softOp = "ordereddither";
        // A color cube with offset 0 and a single dimension of 2 gives two gray levels, and the
        // 4x4 one-band dither mask chooses between them per pixel.
        params.add(ColorCube.createColorCube(0, 0, new int[]{2}));
        params.add(KernelJAI.DITHER_MASK_441);

        ImageLayout il = new ImageLayout();
        IndexColorModel destColorModel;
        byte[] bytes = new byte[2];
        bytes[0] = (byte) 0;
        bytes[1] = (byte) 255;
        destColorModel = new IndexColorModel(1, 2, bytes, bytes, bytes);
        // The layout gives the dither output the same two-entry black and white palette as the
        // non-dither path.
        il.setColorModel(destColorModel);
        RenderingHints rh = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, il);
        // JAI builds a RenderedOp node, not a finished image; disposing g afterwards is harmless
        // because the drawing into grayImage is already done.
        RenderedOp oom = JAI.create(softOp, params, rh);
        g.dispose();
        return oom;
    }

    public static BufferedImage toIndexed16(BufferedImage original) {
        // The 16 entries fill every index of the 4-bit color model that toIndexed builds.
        int[] palette = new int[]{0, 8388608, 32768, 8421376, 128, 8388736, 32896, 8421504, 12632256, 16711680, 65280,
                16776960, 255, 16711935, 65535, 16777215};
        return toIndexed(original, palette);
    }

    public static BufferedImage toIndexed(BufferedImage original, int[] palette) {
        // The model uses 4 bits per pixel, so the palette may hold at most 16 entries. An index is
        // transparent only through the palette, which has no alpha, so no index is transparent, and transfer
        // type 0 is DataBuffer.TYPE_BYTE.
        IndexColorModel colorModel = new IndexColorModel(4, palette.length, palette, 0, false, -1, 0);
        BufferedImage result = new BufferedImage(original.getWidth(), original.getHeight(),
                java.awt.image.BufferedImage.TYPE_BYTE_BINARY, colorModel);
        result.getGraphics().drawImage(original, 0, 0, null);
        return result;
    }

    public static BufferedImage toByteIndexed(BufferedImage original) {
        // TYPE_BYTE_INDEXED supplies BufferedImage's default 256-entry palette, so colors are
        // mapped to it rather than to a palette taken from the source.
        BufferedImage result = new BufferedImage(original.getWidth(), original.getHeight(),
                java.awt.image.BufferedImage.TYPE_BYTE_INDEXED);
        result.getGraphics().drawImage(original, 0, 0, null);
        return result;
    }

    public static BufferedImage toIntRgb(BufferedImage original) {
        // The RGB target has no alpha channel, so any transparency in the original is lost;
        // toIntArgb keeps it.
        BufferedImage result = new BufferedImage(original.getWidth(), original.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        result.getGraphics().drawImage(original, 0, 0, null);
        return result;
    }

    public static BufferedImage toIntArgb(BufferedImage original) {
        BufferedImage result = new BufferedImage(original.getWidth(), original.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_ARGB);
        result.getGraphics().drawImage(original, 0, 0, null);
        return result;
    }
}
