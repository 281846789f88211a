/*
 * A Drawable for shapes that also exposes its renderable and pen, sets gradients and flags, and
 * can flush.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.graphics.Drawable;

interface ShapeRenderTarget extends Drawable {
    Renderable getRenderable();

    Pen getPen();

    void setGradient(ArgbColor fillColor, ArgbColor gradientColor, int gradientAngle);

    void setFlags(BitFlags flags);

    void clearFlags(BitFlags flags);

    void flush() throws Exception;
}
