/*
 * Renders one frame into a BufferedImage the size of the whole document, placing the frame's ARGB
 * pixels at its offset and clipping them to the canvas. In multi-image mode ImageFactory supplies
 * the target. Otherwise the target is an indexed image that uses that frame's PaletteBuilder color
 * model. The reader renders frame 0 directly, and RegionImage calls renderFrame later for the
 * other frames.
 */
package com.belvovio.viewer.internal.imageio3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.imaging.gifblocks.LzwImageData;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifImage2;
import com.belvovio.viewer.internal.colormodel2.ImageFactory;
import com.belvovio.viewer.internal.drawing8.ArgbColor;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

class RasterBuilder {
    private final GifImage2 document;
    private final ItemList<LzwImageData> frames;
    private final boolean multiImage;
    private final PaletteBuilder palettes;

    RasterBuilder(
            GifImage2 document,
            ItemList<LzwImageData> frames,
            boolean multiImage,
            PaletteBuilder palettes)
    {
        this.document = document;
        this.frames = frames;
        this.multiImage = multiImage;
        this.palettes = palettes;
    }

    /**
     * Returns one of two fixed values, chosen by multiImage. The value goes to ImageFactory here
     * and to RegionImage through the reader.
     */
    public int getPaletteSize() {
        return multiImage
                ? 2498570
                : 198659;
    }

    public BufferedImage renderFrame(final int index) {
        LzwImageData frame = frames.get_Item(index);
        int[] raster = frame.getArgbPixels(frame.getBounds());

        BufferedImage image;
        boolean indexedColor = false;

        if (multiImage) {
            image = ImageFactory.createImage(
                document.getWidth(), document.getHeight(), getPaletteSize());
        }
        else {
            IndexColorModel model = palettes.createColorModel(index);

            image = new BufferedImage(
                    model,
                    model.createCompatibleWritableRaster(
                            document.getWidth(), document.getHeight()),
                    false, null);

            indexedColor = true;
        }

        int transparent = ArgbColor.withAlpha(0, ArgbColor.getTransparent()).toArgb();

        int top = frame.getTop();
        int bottom = top + frame.getHeight();
        int left = frame.getLeft();
        int right = left + frame.getWidth();

        // A frame with top -3 and height 10 on a 5-row image covers rows 0 to 4, and y - top skips
        // the frame's first three rows.
        int firstRow = Math.max(top, 0);
        int lastRow = Math.min(bottom, image.getHeight());
        int firstColumn = Math.max(left, 0);
        int lastColumn = Math.min(right, image.getWidth());

        for (int y = firstRow; y < lastRow; y++) {
            for (int x = firstColumn; x < lastColumn; x++) {
                // Offset into the frame's row-major raster. With left 10, top 5 and width 20,
                // pixel (12, 7) reads index 2 + 2 * 20 = 42.
                int index1 = (x - left) + ((y - top) * frame.getWidth());

                // Opaque white becomes the transparent value only in multi-image mode.
                if ((raster[index1] == 0xFFFFFFFF) && (!indexedColor))
                    image.setRGB(x, y, transparent);
                else
                    image.setRGB(x, y, raster[index1]);
            }
        }

        return image;
    }
}
