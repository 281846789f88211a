package com.belvovio.viewer.internal.c.a.e.a.wrap;

import com.belvovio.viewer.internal.engine.common.rendering.drawing.geometry.GeometryMath;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;
import com.belvovio.viewer.internal.c.a.e.a.paint.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.e.a.paint.Matrix2;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;
import com.belvovio.viewer.internal.engine.common.rendering.system.exceptions.ArgumentOutOfRangeException2;

import java.awt.geom.Rectangle2D;

/**
 * Wraps a point around a <code>TextureBrush</code>'s boundary with respect to
 * the brush's <code>WrapMode</code>.
 */
public class TextureBrushWrapper {
    private FloatRectangle bounds;

    private Matrix2 brushTransform;
    private Matrix2 inverseTransform;

    // Responsible for wrapping points.
    private PointWrap wrapper;

    /**
     * Initializes wrapper with polygon vector's bounds area and twrapper to respond to its class enumeration style.
     */
    public TextureBrushWrapper(LinearGradientBrush2 twrapper, VectorPath polygon, Matrix2 tBrush) {
        Rectangle2D getBounds = polygon.getBounds2D();
        bounds = new FloatRectangle((float) getBounds.getX(), (float) getBounds.getY(), (float) getBounds.getWidth(),
                (float) getBounds.getHeight());

        brushTransform = tBrush;
        inverseTransform = tBrush.copy();
        inverseTransform.invert();

        wrapper = createWrapper(twrapper);
    }

    /**
     * Pushes <code>old</code> point through inversed affine transformation and wraps with respect to created wrapper.
     * WrapPoint is given the results of the wrap with the affine transformation applied.
     */
    public FloatPoint wrapPoint(FloatPoint old) {
        FloatPoint normalizeTransform = GeometryMath.transform(old, inverseTransform);
        FloatPoint wrapAround = new FloatPoint();

        wrapper.wrap(normalizeTransform, wrapAround);
        return GeometryMath.transform(wrapAround, brushTransform);
    }

    private PointWrap createWrapper(LinearGradientBrush2 twrapper) {
        switch (twrapper.getWrapMode()) {
            case 0: { // Tile (x, y):
                return new TileWrap(bounds);
            }
            case 1: { // TileFlipX
                return new MirroredWrap(bounds, true, false);
            }
            case 2: { // TileFlipY
                return new MirroredWrap(bounds, false, true);

            }
            case 3: { // TileFlipXY
                return new MirroredWrap(bounds, true, true);

            }
            case 4: { // Clamp
                return new IdentityWrap();
            }
            default: {
                throw new ArgumentOutOfRangeException2("brush.WrapMode");
            }
        }
    }
}
