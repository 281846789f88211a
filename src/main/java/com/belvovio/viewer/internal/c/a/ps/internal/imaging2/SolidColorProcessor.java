/*
 * Fills a rectangular area of an XPathNode target with one ARGB color: process builds an array of
 * width times height copies of the color and hands it to the target's saveArgb32Pixels.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imaging2;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.XPathNode;

public class SolidColorProcessor implements PaintOperation {

    private final XPathNode target;
    private final int argbColor;

    public SolidColorProcessor(XPathNode target, int argbColor) {
        this.target = target;
        this.argbColor = argbColor;
    }

    @Override
    public final void process(Rectangle2 areaToProcess) {
        // The array has one entry per pixel in row-major order. An area with zero width or height
        // gives an empty array.
        int[] pixels = new int[areaToProcess.getHeight() * areaToProcess.getWidth()];
        for (int index = 0; index < pixels.length; index++) {
            pixels[index] = argbColor;
        }

        // The whole filled buffer goes to the target in one call, converted to the target's
        // rectangle type.
        target.saveArgb32Pixels(areaToProcess.toRectangle(), pixels);
    }
}
