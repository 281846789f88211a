/*
 * Fits a size with SizeFitter and returns the fitted size together with a matrix that scales the
 * original size onto it.
 */
package com.belvovio.viewer.internal.render2;

import com.belvovio.viewer.internal.core.shared.lib.internal.utils.SizeFitter;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.core.shared.lib.internal.drawing6.RenderState;

public final class ScaleCalculator {
    public static AntiDiagonalPaintContext fit(RenderState size) {
        RenderState fitted = SizeFitter.fitSize(size);
        Matrix2 matrix = ScaleCalculator.computeScale(fitted, size);
        return new AntiDiagonalPaintContext(fitted, matrix);
    }

    private static Matrix2 computeScale(RenderState fitted, RenderState size) {
        // For example, 200x100 fitted to 100x50 gives 0.5 on each axis. A zero width or height
        // gives an infinite or NaN factor.
        float scaleX = fitted.getWidth() / size.getWidth();
        float scaleY = fitted.getHeight() / size.getHeight();
        Matrix2 matrix = new Matrix2();
        matrix.scale(scaleX, scaleY);
        return matrix;
    }

    private ScaleCalculator() {
    }
}
