/*
 * Static helpers over a shared default AffineMatrix and over six-component ColorValue matrices
 * read through a() to f(). The default instance is built once when the class loads, and the same
 * object is returned on every call.
 */
package com.belvovio.viewer.internal.vendor.lib.graphics.support.geometry;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;

/**
 * Matrix operations.
 */
public final class MatrixHelper {

    public static final AffineMatrix defaultInstance;

    static {
        defaultInstance = new AffineMatrix();
    }

    /**
     * Default matrix.
     */
    public static AffineMatrix getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * Checks that matrix is identity.
     */
    public static boolean isIdentity(ColorValue matrix) {
        // Uses exact float equality, so an a() of 0.9999999f makes the result false.
        return matrix.a() == 1.0f
                && matrix.b() == 0.0f
                && matrix.c() == 0.0f
                && matrix.d() == 1.0f
                && matrix.e() == 0.0f
                && matrix.f() == 0.0f;
    }

    /**
     * Copies specified matrix.
     */
    public static ColorValue copy(ColorValue matrix) {
        // Builds a new ColorValue from the six components, so the result is a different object
        // from the argument.
        return new ColorValue(matrix.a(), matrix.b(), matrix.c(), matrix.d(), matrix.e(), matrix.f());
    }

}
