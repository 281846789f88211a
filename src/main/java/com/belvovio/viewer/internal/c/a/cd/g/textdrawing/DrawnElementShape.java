/*
 * Base for the shapes built from CF2 elements. Each shape keeps its source element and the
 * transform produced by the layout walk, and subclasses turn the element into transformed points
 * and geometry. The shared helpers build a stroke from the element's color and line type and map a
 * 2D point through a Matrix4.
 */
package com.belvovio.viewer.internal.c.a.cd.g.textdrawing;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2DrawnElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Image;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2LinearElement;
import com.belvovio.viewer.internal.c.a.cd.core.cf2rendering.DrawnElementsLayout;
import com.belvovio.viewer.internal.c.a.cd.core.geometry.GraphicElement;
import com.belvovio.viewer.internal.c.a.cd.core.geometry.Point3D;
import com.belvovio.viewer.internal.c.a.cd.core.geometry.StrokedGroup;
import com.belvovio.viewer.internal.c.a.cd.core.layout.StrokeStyleFactory;
import com.belvovio.viewer.internal.c.a.cd.core.styles.CadColor;
import com.belvovio.viewer.internal.c.a.cd.core.styles.StrokeStyle;
import com.belvovio.viewer.internal.c.a.cd.core.types.Casts;
import com.belvovio.viewer.internal.c.a.cd.math.linear.homogeneous.Matrix4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.runtime.collections.generic.List;

public abstract class DrawnElementShape {
    protected CF2DrawnElement element;
    protected Matrix4 transform;

    public DrawnElementShape(CF2DrawnElement element, Matrix4 transform) {
        this.element = element;
        this.transform = transform;
    }

    public abstract GraphicElement createGeometry(DrawnElementsLayout layout);

    public abstract List<Point3D> getPoints(CF2Image image);

    protected final StrokedGroup buildStroke(DrawnElementsLayout layout) {
        CF2LinearElement linear = Casts.asType(element, CF2LinearElement.class);
        // Elements that are not linear get null rather than a stroke, so callers must cope with a
        // missing stroke.
        if (linear == null) {
            return null;
        }
        // A color index missing from the image's color table falls back to black instead of
        // failing.
        CadColor strokeColor = CadColor.Black;
        if (layout.getImage().colors.containsKey(linear.colorIndex)) {
            strokeColor =
                    layout.getImage().colors.get_Item(linear.colorIndex);
        }
        StrokeStyle stroke =
                StrokeStyleFactory.
                        createStyleWithCaps(strokeColor, linear.lineType);
        return new StrokedGroup(stroke);
    }

    public static Point3D transformPoint(float x, float y, float z, Matrix4 mtx) {
        // The point is given w = 1 so that the matrix's translation part applies to it.
        return applyTransform(new Vector4(x, y, z, 1), mtx);
    }

    public static Point3D applyTransform(Vector4 p, Matrix4 mtx) {
        p.transform(mtx);
        return new Point3D(p.getX(), p.getY(), p.getZ());
    }
}
