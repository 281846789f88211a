/*
 * Replaces every pixel that equals the configured transparent color, or equals the packed value 0,
 * with the background color, then hands the same array to the wrapped loader. The substitution is
 * done in place on the caller's buffer before forwarding, so the next loader only ever sees the
 * background value where those pixels were.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialArgb32PixelLoader;

public class TransparentColorRenderProcessor implements IPartialArgb32PixelLoader {
    private final IPartialArgb32PixelLoader finalProcessor;

    private final int transparentColor;

    private final int backgroundColor;

    public TransparentColorRenderProcessor(int transparentColor, int backgroundColor,
                                           IPartialArgb32PixelLoader finalProcessor) {
        this.transparentColor = transparentColor;
        this.backgroundColor = backgroundColor;
        this.finalProcessor = finalProcessor;
    }

    @Override
    public void process(Rectangle pixelsRectangle, int[] pixels, Point start, Point end) {
        for (int i = 0; i < pixels.length; i++) {
            // A packed 0 has every channel zero, including alpha, and is replaced even when it
            // differs from transparentColor.
            if (pixels[i] == transparentColor || pixels[i] == 0) {
                pixels[i] = backgroundColor;
            }
        }

        // The rectangle and points are passed as clones, while the pixel array itself is the one
        // just edited.
        finalProcessor.process(pixelsRectangle.Clone(), pixels, start.Clone(), end.Clone());
    }
}
