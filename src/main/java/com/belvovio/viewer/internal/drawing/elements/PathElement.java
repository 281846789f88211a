/*
 * Wraps a parsed path as a page element and turns its attributes into a graphics path ready to
 * draw. Each property is read lazily from the source and cached. getPathGeometry then builds the
 * geometry from the data string or the nested geometry and attaches the render transform as its
 * tag, plus the clip, the fill brush and a pen configured from the stroke attributes. Bounds come
 * from expanding the built geometry, drawing wraps the element in an ImageDrawable, and
 * appendTransform merges a parent transform into the render transform.
 */
package com.belvovio.viewer.internal.drawing.elements;

import com.belvovio.viewer.internal.core.formats.cad.fileformats.dwf.dwfxps.fixedpage.dto.Path;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.support.nodes.BrushNode;
import com.belvovio.viewer.internal.c.a.cd.support.nodes.GeometryNode;
import com.belvovio.viewer.internal.c.a.cd.support.nodes.TransformNode;
import com.belvovio.viewer.internal.c.a.cd.support.nodes.VisualNode;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.dwfxps.values.ColorValue;
import com.belvovio.viewer.internal.dwfxps.values.DoubleArrayValue;
import com.belvovio.viewer.internal.dwfxps.values.IdValue;
import com.belvovio.viewer.internal.dwfxps.values.MatrixValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.cad.graphics.drawables.ImageDrawable;

public class PathElement extends PageElement {
    /**
     * Throws for a null path after super(parent) has run. No child elements are created here.
     */
    public PathElement(Path path, VisualNode parent) {
        super(parent);
        this.path = path;
        if (path == null) {
            throw new ArgumentNullException2("element");
        }

    }

    private Path path;

    /**
     * A non-empty attribute string wins over the nested transform even if it fails to parse. A
     * failed parse is retried on the next call.
     */
    public Matrix2 getRenderTransform() {
        if (renderTransform == null) {
            if (!Strings.isNullOrEmpty(path.getRenderTransform())) {
                MatrixValue matrixValue = new MatrixValue();
                if (matrixValue.parse(path.getRenderTransform())) {
                    renderTransform = matrixValue.getMatrix();
                }
            } else if (path.getPathRenderTransform() != null) {
                renderTransform = new TransformNode(path.getPathRenderTransform(), this).createTransform();
            }

        }
        return renderTransform;
    }

    private Matrix2 renderTransform;

    /**
     * The parsed doubles are narrowed to floats one by one, so values 2.5 and 1 become {2.5f,
     * 1.0f}. When parsing fails, the field stays null, and getPathGeometry then sets dash style 0
     * instead of a pattern.
     */
    final float[] getStrokeDashArray() {
        if (strokeDashArray == null) {
            DoubleArrayValue doubleArrayValue = new DoubleArrayValue();
            if (doubleArrayValue.parse(path.getStrokeDashArray())) {
                strokeDashArray = new float[doubleArrayValue.getValues().length];
                for (int i = 0; i < doubleArrayValue.getValues().length; i++) {
                    strokeDashArray[i] = (float) doubleArrayValue.getValues()[i];
                }

            }
        }
        return strokeDashArray;
    }

    private float[] strokeDashArray;

    /**
     * NaN is the unread marker, so a NaN source value is read again on each call. It also makes
     * getPathGeometry leave the pen's dash offset unset.
     */
    final double getStrokeDashOffset() {
        if (DoubleUtils.isNaN(strokeDashOffset)) {
            strokeDashOffset = path.getStrokeDashOffset();
        }
        return strokeDashOffset;
    }

    private double strokeDashOffset = Double.NaN;

    /**
     * A NaN miter limit likewise makes getPathGeometry leave the pen's miter limit unchanged.
     */
    final double getStrokeMiterLimit() {
        if (DoubleUtils.isNaN(strokeMiterLimit)) {
            strokeMiterLimit = path.getStrokeMiterLimit();
        }
        return strokeMiterLimit;
    }

    private double strokeMiterLimit = Double.NaN;

    /**
     * Null marks the field as unread, so a null source value is fetched again on every call and
     * maps to dash cap 0.
     */
    final String getStrokeDashCap() {
        if (null == strokeDashCap) {
            strokeDashCap = path.getStrokeDashCap();
        }
        return strokeDashCap;
    }

    private String strokeDashCap = null;

    final String getStrokeEndLineCap() {
        if (null == strokeEndLineCap) {
            strokeEndLineCap = path.getStrokeEndLineCap();
        }
        return strokeEndLineCap;
    }

    private String strokeEndLineCap = null;

    final String getStrokeLineJoin() {
        if (null == strokeLineJoin) {
            strokeLineJoin = path.getStrokeLineJoin();
        }
        return strokeLineJoin;
    }

    private String startLineCap = null;
    private String strokeLineJoin = null;

    /**
     * A stroke colour string becomes a solid brush. The nested brush element is used only when the
     * string is null or empty.
     */
    final Brush2 getStrokeBrush() {
        if (strokeBrush == null) {
            if (!Strings.isNullOrEmpty(path.getStroke())) {
                ColorValue colorValue = new ColorValue();
                if (colorValue.parse(path.getStroke())) {
                    strokeBrush = new SolidBrush2(colorValue.getColor());
                }
            } else if (path.getPathStroke() != null) {
                strokeBrush = new BrushNode(path.getPathStroke(), this).createBrush();
            }
        }
        return strokeBrush;
    }

    private Brush2 strokeBrush;

    final Brush2 getFillBrush() {
        if (fillBrush == null) {
            if (!Strings.isNullOrEmpty(path.getFill())) {
                ColorValue colorValue = new ColorValue();
                if (colorValue.parse(path.getFill())) {
                    fillBrush = new SolidBrush2(colorValue.getColor());
                }
            } else if (path.getPathFill() != null) {
                fillBrush = new BrushNode(path.getPathFill(), this).createBrush();
            }
        }
        return fillBrush;
    }

    private Brush2 fillBrush;

    /**
     * Unlike the other numeric getters, a NaN source value is replaced by 1 and cached, so a path
     * with no thickness is stroked with width 1.
     */
    final double getStrokeThickness() {
        if (DoubleUtils.isNaN(strokeThickness)) {
            strokeThickness = path.getStrokeThickness();
        }

        if (DoubleUtils.isNaN(strokeThickness)) {
            strokeThickness = 1;
        }
        return strokeThickness;
    }

    private double strokeThickness = Double.NaN;

    /**
     * The result is built once. The first non-null geometry is cached with its tag, clip, brush
     * and pen fixed at that moment. The tag holds the render transform as found then, so a
     * transform that appendTransform later assigns to an element that had none is not seen by it.
     */
    public final GraphicsPath getPathGeometry() {
        if (pathGeometry == null) {
            if (!Strings.isNullOrEmpty(path.getData())) {
                IdValue idValue = new IdValue();
                if (idValue.parse(path.getData()))
                    pathGeometry = idValue.convert();
            } else if (path.getPathData() != null) {
                pathGeometry = new GeometryNode(path.getPathData(), this).createGeometry();
            }

            if (pathGeometry != null) {
                pathGeometry.setTag(getRenderTransform());
                pathGeometry.setClip(getClip());
                if (getFillBrush() != null) {
                    pathGeometry.setBrush(getFillBrush());
                }
                // With no stroke brush, the outline falls back to the fill brush, so a path with
                // only a fill is also stroked in the fill colour. With neither brush, no pen is
                // set.
                Brush2 lineBrush = null;
                if (getStrokeBrush() != null) {
                    lineBrush = getStrokeBrush();
                } else if (getFillBrush() != null) {
                    lineBrush = getFillBrush();
                }

                if (lineBrush != null) {
                    Pen pen = new Pen(lineBrush);
                    if (!DoubleUtils.isNaN(getStrokeThickness())) {
                        pen.setWidth((float) getStrokeThickness());
                    }
                    // Square dash caps are drawn flat
                    if (Strings.areEqual(getStrokeDashCap(), "Flat")) {
                        pen.setDashCap(0);
                    } else if (Strings.areEqual(getStrokeDashCap(), "Round")) {
                        pen.setDashCap(2);
                    } else if (Strings.areEqual(getStrokeDashCap(), "Square")) {
                        pen.setDashCap(0);
                    } else if (Strings.areEqual(getStrokeDashCap(), "Triangle")) {
                        pen.setDashCap(3);
                    } else {
                        pen.setDashCap(0);
                    }

                    if (!DoubleUtils.isNaN(getStrokeDashOffset())) {
                        pen.setDashOffset((float) getStrokeDashOffset());
                    }
                    if (getStrokeDashArray() == null) {
                        pen.setDashStyle(0);
                    } else {
                        pen.setDashPattern(getStrokeDashArray());
                    }
                    // End cap names map as Flat 0, Round 2, Square 1 and Triangle 3, with any
                    // other value mapped to 0.
                    if (Strings.areEqual(getStrokeEndLineCap(), "Flat")) {
                        pen.setEndCap(0);
                    } else if (Strings.areEqual(getStrokeEndLineCap(), "Round")) {
                        pen.setEndCap(2);
                    } else if (Strings.areEqual(getStrokeEndLineCap(), "Square")) {
                        pen.setEndCap(1);
                    } else if (Strings.areEqual(getStrokeEndLineCap(), "Triangle")) {
                        pen.setEndCap(3);
                    } else {
                        pen.setEndCap(0);
                    }

                    if (Strings.areEqual(getStrokeEndLineCap(), "Flat")) {
                        pen.setStartCap(0);
                    } else if (Strings.areEqual(getStrokeEndLineCap(), "Round")) {
                        pen.setStartCap(2);
                    } else if (Strings.areEqual(getStrokeEndLineCap(), "Square")) {
                        pen.setStartCap(1);
                    } else if (Strings.areEqual(getStrokeEndLineCap(), "Triangle")) {
                        pen.setStartCap(3);
                    } else {
                        pen.setStartCap(0);
                    }

                    // Line joins map as Miter 0, Bevel 1 and Round 2, with any other value mapped
                    // to 0.
                    if (Strings.areEqual(getStrokeLineJoin(), "Miter")) {
                        pen.setJoin(0);
                    } else if (Strings.areEqual(getStrokeLineJoin(), "Bevel")) {
                        pen.setJoin(1);
                    } else if (Strings.areEqual(getStrokeLineJoin(), "Round")) {
                        pen.setJoin(2);
                    } else {
                        pen.setJoin(0);
                    }
                    if (!DoubleUtils.isNaN(getStrokeMiterLimit())) {
                        pen.setMiterLimit((float) getStrokeMiterLimit());
                    }
                    pathGeometry.setPen(pen);
                }
            }
        }
        return pathGeometry;
    }

    private GraphicsPath pathGeometry;

    private Vector3 maxBoundCache;

    /**
     * computeBounds writes into these caches through the overridden setters, and it sets both or
     * neither.
     */
    @Override
    protected Vector3 readMaxBound() {
        if (maxBoundCache == null) {
            computeBounds();
        }
        return maxBoundCache;
    }

    @Override
    protected void setMaxBound(Vector3 maxBoundCache) {
        this.maxBoundCache = maxBoundCache;
    }

    private Vector3 minBoundCache;

    @Override
    protected Vector3 readMinBound() {
        if (minBoundCache == null) {
            computeBounds();
        }
        return minBoundCache;
    }

    @Override
    protected void setMinBound(Vector3 minBoundCache) {
        this.minBoundCache = minBoundCache;
    }

    /**
     * Uses the same precedence as the other properties: a non-empty clip string is parsed and
     * converted, otherwise the nested clip geometry is built. A null result is retried on the next
     * call.
     */
    final GraphicsPath getClip() {
        if (clip == null) {
            if (!Strings.isNullOrEmpty(path.getClip())) {
                IdValue idValue = new IdValue();
                if (idValue.parse(path.getClip())) {
                    clip = idValue.convert();
                }
            } else if (path.getPathClip() != null) {
                clip = new GeometryNode(path.getPathClip(), this).createGeometry();
            }
        }
        return clip;
    }

    private GraphicsPath clip;

    @Override
    public DwfWhipDrawable createDrawable() {
        return new ImageDrawable(this);
    }

    @Override
    void appendTransform(Matrix2 transform) {
        if (getRenderTransform() != null) {
            renderTransform.multiply(transform, MatrixOrder.Append);
        } else {
            renderTransform = transform;
        }

    }

    /**
     * With no geometry, both caches stay null and every bounds read runs this again. The bounds
     * start as inverted extremes passed in one-element arrays, which expandBounds may replace, and
     * only the X and Y of the results are kept.
     */
    private void computeBounds() {
        if (getPathGeometry() == null) {
            return;
        }
        Vector3 min = new Vector3(Double.MAX_VALUE, Double.MAX_VALUE);
        Vector3 max = new Vector3(-Double.MAX_VALUE, -Double.MAX_VALUE);

        Vector3[] minArray = new Vector3[]{min};
        Vector3[] maxArray = new Vector3[]{max};

        getPathGeometry().expandBounds(minArray, maxArray, null, false);
        min = minArray[0];
        max = maxArray[0];
        setMinBound(new Vector3(min.getX(), min.getY()));
        setMaxBound(new Vector3(max.getX(), max.getY()));
    }
}
