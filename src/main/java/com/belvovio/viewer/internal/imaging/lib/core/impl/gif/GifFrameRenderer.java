/*
 * Renders one decoded GIF frame onto a canvas the size of the whole image. The reader uses it for
 * frame 0 when read is called, and lazily loaded images use it for every later frame. It is built
 * once per parse and shares the reader's frame list and palette provider. The animated flag
 * chooses between an ARGB canvas and a canvas indexed with that frame's palette.
 */
package com.belvovio.viewer.internal.imaging.lib.core.impl.gif;

import com.belvovio.viewer.internal.imaging.lib.core.impl.CharClass.GifImage2;
import com.belvovio.viewer.internal.imaging.engine.common.core.gif.GifFrame;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.colormodel.BufferedImageFactory2;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

class GifFrameRenderer {

    private final GifImage2 gifImage;
    private final ArrayList2<GifFrame> frames;
    private final boolean animated;
    private final PaletteProvider paletteProvider;

    GifFrameRenderer(GifImage2 gifImage, ArrayList2<GifFrame> frames, boolean animated, PaletteProvider paletteProvider) {
        this.gifImage = gifImage;
        this.frames = frames;
        this.animated = animated;
        this.paletteProvider = paletteProvider;
    }

    /**
     * Background colour handed to lazy frame images; it depends only on whether the image is
     * animated.
     */
    public int backgroundColor() {
        return this.animated ? 2498570 : 198659;
    }

    public BufferedImage renderFrame(int imageIndex) {
        GifFrame frame = this.frames.get(imageIndex);
        int[] data = frame.loadArgb32Pixels(frame.getBounds());
        BufferedImage target = null;
        boolean isPalette = false;

        if (this.animated) {
            target = BufferedImageFactory2.createImage(this.gifImage.getWidth(), this.gifImage.getHeight(), 2498570);
        } else {
            IndexColorModel cm = this.paletteProvider.getColorModel(imageIndex);
            target = new BufferedImage(cm,
                    cm.createCompatibleWritableRaster(this.gifImage.getWidth(), this.gifImage.getHeight()), false, null);
            isPalette = true;
        }

        // Alpha is forced to zero, so the white pixels replaced below come out fully transparent.
        int backgroundColor = ArgbColor.withAlpha(0, ArgbColor.presetColor164()).getArgb();
        int top = frame.getTop();
        int bottom = top + frame.getHeight();
        int left = frame.getLeft();
        int right = left + frame.getWidth();
        int index = 0;

        // Clipping stops frames that extend past the canvas, or start at negative offsets, from
        // writing out of bounds.
        int firstY = Math.max(top, 0);
        int lastY = Math.min(bottom, target.getHeight());
        int firstX = Math.max(left, 0);
        int lastX = Math.min(right, target.getWidth());

        for (int y = firstY; y < lastY; y++) {
            for (int x = firstX; x < lastX; x++) {
                // Row-major offset into the frame's own pixels. For a frame at left 3, top 2,
                // width 4, canvas pixel (5, 4) reads data[2 + 2*4] = data[10].
                index = x - left + (y - top) * frame.getWidth();

                // opaque white pixels become the transparent background color on non-palette images
                if (data[index] == -1 && !isPalette) {
                    target.setRGB(x, y, backgroundColor);
                } else {
                    target.setRGB(x, y, data[index]);
                }
            }
        }

        return target;
    }
}
