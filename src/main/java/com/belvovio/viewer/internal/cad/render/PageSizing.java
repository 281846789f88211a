/*
 * Turns a scene's bounding-box extent into an integer width and height, each held between 300 and
 * 10000.
 */
package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.geometry5.Scene2;
import com.belvovio.viewer.internal.bundled.imaging.cad.engine.model.Vector3;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PageSizing {

    /**
     * Converts to int, then clamps; for example, 50000 gives 10000 and 120 gives 300.
     */
    private static int clampToRange(float value, int min, int max) {
        int current = TypeHelper.toInt(value);
        if (current < min)
            return min;

        if (current > max)
            return max;

        return current;
    }

    /**
     * The results are returned through the first element of each one-element array.
     */
    public static void computeClampedSize(Scene2 source, int[] dstWidth, int[] dstHeight) {
        Vector3 delta = Vector3.subtract(source.getBounds().max, source.getBounds().min).copy();
        float height = delta.y;
        float width = delta.x;
        // Extents below 1 are multiplied by 1000 first, so 0.5 becomes 500. Zero or negative
        // extents still end up at 300.
        if (height < 1)
            height *= 1000;
        if (width < 1)
            width *= 1000;

        final int MIN_SIZE = 300;
        final int MAX_SIZE = 10000;
        dstHeight[0] = clampToRange(height, MIN_SIZE, MAX_SIZE);
        dstWidth[0] = clampToRange(width, MIN_SIZE, MAX_SIZE);
    }

}
