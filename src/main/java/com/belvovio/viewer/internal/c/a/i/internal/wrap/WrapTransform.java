/*
 * Maps a point into the repeating pattern of a curve brush: it undoes the brush matrix, wraps the
 * point into the path's bounding box with the wrapper chosen from the brush's wrap mode, and
 * applies the brush matrix again. The constructor must set bounds before calling createWrapper(),
 * since the tile and mirror wrappers read them.
 */
package com.belvovio.viewer.internal.c.a.i.internal.wrap;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.CurveBrush;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.Matrix;
import com.belvovio.viewer.internal.c.a.i.internal.geometry.Geometry3;

import java.awt.geom.Rectangle2D;

public class WrapTransform {
    private RectF bounds;
    private Matrix brushTransform;
    private Matrix inverseTransform;
    private WrapFunction wrapper;

    public WrapTransform(CurveBrush gradientBrush, GraphicsPath path, Matrix brushTransform) {

        Rectangle2D pathBounds = path.getBounds2D();
        this.bounds = new RectF((float) pathBounds.getX(), (float) pathBounds.getY(),
                (float) pathBounds.getWidth(), (float) pathBounds.getHeight());

        this.brushTransform = brushTransform;

        // invert() is called on the copy so brushTransform stays in forward form for the final
        // step of transform().
        this.inverseTransform = brushTransform.copy();
        this.inverseTransform.invert();

        this.wrapper = createWrapper(gradientBrush);
    }

    public FloatPoint transform(FloatPoint point) {
        // map into brush space, wrap there, then map back
        FloatPoint transformedPoint = Geometry3.transformPoint(point, this.inverseTransform);
        FloatPoint wrapped = new FloatPoint();
        this.wrapper.transform(transformedPoint, wrapped);

        return Geometry3.transformPoint(wrapped, this.brushTransform);
    }

    private WrapFunction createWrapper(CurveBrush brush) {
        // Mode 0 tiles, 1 to 3 mirror along X, Y or both, 4 uses ClampWrapper; any other value
        // throws ArgumentOutOfRangeException.
        switch (brush.getWrapMode()) {
            case 0:
                return new TileWrapper(this.bounds);
            case 1:
                return new MirrorWrapper(this.bounds, true, false);
            case 2:
                return new MirrorWrapper(this.bounds, false, true);
            case 3:
                return new MirrorWrapper(this.bounds, true, true);
            case 4:
                return new ClampWrapper();
            default:
                throw new ArgumentOutOfRangeException("brush.WrapMode");
        }
    }
}
