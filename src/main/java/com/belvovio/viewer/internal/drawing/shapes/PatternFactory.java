/*
 * Maps a level number to one of six fixed mask tables and wraps a private copy of the chosen table
 * in a 16 by 16 PathOperation. forLevel is the public entry point and always passes a null brush
 * to buildPattern. Levels at or below 1 share the first mask and levels at or above 6 share the
 * last, so every int gets a mask.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.style.Brush;

public class PatternFactory {
    public static final byte[] sparseMask = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0 };

    public static final byte[] checkerMask = { (byte) 1, (byte) 128, (byte) 1, (byte) 128, (byte) 1, (byte) 128, (byte) 1,
        (byte) 128, (byte) 1, (byte) 128, (byte) 1, (byte) 128, (byte) 1, (byte) 128, (byte) 1, (byte) 128, (byte) 1,
        (byte) 128, (byte) 1, (byte) 128, (byte) 1, (byte) 128, (byte) 1, (byte) 128, (byte) 1, (byte) 128, (byte) 1,
        (byte) 128, (byte) 1, (byte) 128, (byte) 1, (byte) 128 };

    public static final byte[] diagonalMaskRight = { (byte) 128, (byte) 3, 0, (byte) 7, 0, (byte) 14, 0, (byte) 28, 0,
        (byte) 56, 0, (byte) 112, 0, (byte) 224, (byte) 1, (byte) 192, (byte) 3, (byte) 128, (byte) 7, 0, (byte) 14, 0,
        (byte) 28, 0, (byte) 56, 0, (byte) 112, 0, (byte) 224, 0, (byte) 192, (byte) 1 };

    public static final byte[] diagonalMaskLeft = { (byte) 192, (byte) 1, (byte) 224, 0, (byte) 112, 0, (byte) 56, 0,
        (byte) 28, 0, (byte) 14, 0, (byte) 7, 0, (byte) 3, (byte) 128, (byte) 1, (byte) 192, 0, (byte) 224, 0,
        (byte) 112, 0, (byte) 56, 0, (byte) 28, 0, (byte) 14, 0, (byte) 7, (byte) 128, (byte) 3 };

    public static final byte[] gridMask = { (byte) 1, (byte) 128, (byte) 1, (byte) 128, (byte) 1, (byte) 128, (byte) 1,
        (byte) 128, (byte) 1, (byte) 128, (byte) 1, (byte) 128, (byte) 1, (byte) 128, (byte) 255, (byte) 255,
        (byte) 255, (byte) 255, (byte) 1, (byte) 128, (byte) 1, (byte) 128, (byte) 1, (byte) 128, (byte) 1,
        (byte) 128, (byte) 1, (byte) 128, (byte) 1, (byte) 128, (byte) 1, (byte) 128 };

    public static final byte[] crossMask = { (byte) 192, (byte) 3, (byte) 224, (byte) 7, (byte) 112, (byte) 14, (byte) 56,
        (byte) 28, (byte) 28, (byte) 56, (byte) 14, (byte) 112, (byte) 7, (byte) 224, (byte) 3, (byte) 192, (byte) 3,
        (byte) 192, (byte) 7, (byte) 224, (byte) 14, (byte) 112, (byte) 28, (byte) 56, (byte) 56, (byte) 28, (byte) 112,
        (byte) 14, (byte) 224, (byte) 7, (byte) 192, (byte) 3 };

    /**
     * Returns a new PathOperation on every call, with its brush set to null.
     */
    public static PathOperation forLevel(int level) {
        return buildPattern(level, null);
    }

    /**
     * Selects the mask by range: level 1 or lower gives sparseMask, 2 gives checkerMask, 3 gives
     * diagonalMaskRight, 4 gives diagonalMaskLeft, 5 gives gridMask, and 6 or higher gives
     * crossMask. Example: level -3 gets sparseMask and level 9 gets crossMask. Because the
     * branches cover every int, mask is never null when it is copied.
     */
    private static PathOperation buildPattern(int level, Brush pattern) {
        byte[] mask = null;
        if (level <= 1) {
            mask = sparseMask;
        } else if (level == 2) {
            mask = checkerMask;
        } else if (level == 3) {
            mask = diagonalMaskRight;
        } else if (level == 4) {
            mask = diagonalMaskLeft;
        } else if (level == 5) {
            mask = gridMask;
        } else if (level >= 6) {
            mask = crossMask;
        }

        // The PathOperation receives maskData, a new array of the mask's length, and never the
        // public static table itself.
        byte[] maskData = new byte[mask.length];
        ArrayUtils2.copy(mask, 0, maskData, 0, mask.length);

        // The level is passed on to PathOperation, and the size is fixed at 16 by 16 whichever
        // mask is chosen.
        PathOperation patternBrush = new PathOperation(level);
        patternBrush.setWidth(16);
        patternBrush.setHeight(16);
        patternBrush.setBitmap(maskData);
        patternBrush.setBrush(pattern);

        return patternBrush;
    }
}
