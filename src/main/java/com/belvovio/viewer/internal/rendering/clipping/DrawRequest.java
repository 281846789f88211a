/*
 * Pairs the paint and the path for one draw call; PathDrawer's requests also carry a pen, which it
 * reads after a cast.
 */
package com.belvovio.viewer.internal.rendering.clipping;

import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;

class DrawRequest {
    TransformablePaint canvas;
    GraphicsPath shape;

    protected DrawRequest(TransformablePaint canvas, GraphicsPath shape) {
        this.canvas = canvas;
        this.shape = shape;
    }
}
