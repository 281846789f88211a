/*
 * Lets a vertex attribute be blended by three weights, mixed toward another value, or scaled.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rasterizer;

import com.belvovio.viewer.internal.geometry5.Vector3;

public interface Interpolable<TValue> {
    TValue Interpolable_Interpolate(TValue x, TValue y, Vector3 factor);

    TValue Interpolable_Lerp(TValue x, float factor);

    TValue Interpolable_Scale(float factor);
}
