/*
 * Writes a shading pattern whose colours come from a PostScript calculator function. The
 * constructor builds PostScript text from the brush's colour source, paths and blend points, and
 * wraps it in a function with two inputs over [0, 1] and three outputs in [0, 1]. visitContent
 * writes an inline function-based shading in DeviceRGB whose matrix stretches the unit square over
 * the bounding box of the brush's polyline points. writeTo emits the function as a separate object
 * after the pattern object that refers to it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading2;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.ShapePath;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;

public class ShadingObject extends Pattern2 {
    //region [Constants]
    private static final String shadingKey = "/Shading";
    //endregion
    //region [Fields]
    private ShapePath brush;
    //endregion
    private AbstractFunction shadingFunction;
    private PostScriptFunction3 postScriptFunction;

    @Override
    public void writeTo(PdfWriter writer) {
        // The pattern dictionary is closed before the function is written, so the /Function
        // reference points to an object that follows it.
        writer.writeObject(this);
        writer.beginDictionary();
        visitContent(writer);
        writer.endDictionary();
        writer.endObject();
        shadingFunction.writeTo(writer);
    }

    //region [Constructor]
    public ShadingObject(PdfDocument2 document, ShapePath brush) {
        super(document);
        if (null == brush) {
            throw new ArgumentNullException2("brush");
        }
        this.brush = brush;

        // Must be assigned before createFunction, which reads its PostScript text.
        postScriptFunction = new ShadingBuilder(this.brush.getColorSource(), this.brush.getPaths(),
                this.brush.getColorBlend().getPoints());
        shadingFunction = createFunction();
    }
    //endregion

    //region [Public]
    @Override
    public void visitContent(PdfWriter writer) {
        super.visitContent(writer);
        writer.writeString(shadingKey);
        writer.beginDictionary();

        // Shading type 1 evaluates the function over its domain, and the function's {0, 1, 0, 1}
        // domain is the unit square that the matrix below places.
        writer.writeIntEntry("/ShadingType", 1);
        writer.writeNameValue("/ColorSpace",
                StringHelper.concat(new String[]{"/", ColorSpace2.getDeviceRgb().getName()}));
        Matrix2 matrix = new Matrix2();
        // Translating to the box corner and scaling by its size spans the unit domain over the
        // box: bounds (10, 20, 100, 50) put (0, 0) at (10, 20) and (1, 1) at (110, 70). With no
        // points, computeBounds returns a default rectangle.
        Rectangle2 bounds = computeBounds(collectPoints()).getBounds();
        matrix.translate(bounds.getLeft(), bounds.getTop());
        matrix.scale(bounds.getWidth(), bounds.getHeight());
        writer.writeFloatArrayEntry("/Matrix", matrix.toArray());
        writer.writeNameValue("/Function", shadingFunction.getReference());


        writer.endDictionary();

        writeShadingBody(writer);
    }
    //endregion

    //region [Protected]
    @Override
    protected int getPatternType() {
        // PDF pattern type 2 is a shading pattern.
        return 2;
    }

    @Override
    protected Matrix2 getMatrix() {
        return brush.getMatrix();
    }

    //endregion
    //region Private methods
    private AbstractFunction createFunction() {
        // Three outputs, each in [0, 1], give the red, green and blue components that DeviceRGB
        // expects.
        PostScriptFunction function = new PostScriptFunction(document, 2, 3, new float[]{0, 1, 0, 1},
                new float[]{0, 1, 0, 1, 0, 1});
        function.setPostScript(postScriptFunction.toPostScript());
        return function;
    }

    //endregion
    //region Private static methods
    private static Rectangle2 computeBounds(PointF2[] points) {
        // Null or empty input yields a default rectangle instead of the MAX_VALUE sentinels.
        if (null == points || 0 == points.length) {
            return new Rectangle2();
        }
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        // Uses negative MAX_VALUE rather than Float.MIN_VALUE, because MIN_VALUE is the smallest
        // positive float and would break all-negative coordinates.
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (int i = 0; i < points.length; i++) {
            if (minX > points[i].getX()) {
                minX = points[i].getX();
            }
            if (minY > points[i].getY()) {
                minY = points[i].getY();
            }
            if (maxX < points[i].getX()) {
                maxX = points[i].getX();
            }
            if (maxY < points[i].getY()) {
                maxY = points[i].getY();
            }
        }
        return new Rectangle2(minX, minY, maxX - minX, maxY - minY);
    }

    private PointF2[] collectPoints() {
        ElementList points = new ElementList();
        // Only PathFigure2 items and their PolyLineSegment2 segments contribute points; other
        // figures and segments are skipped.
        for (int pathIndex = 0; pathIndex < brush.getPaths().getCount(); pathIndex++) {
            PathFigure2 figure = TypeHelper.as(brush.getPaths().getItem(pathIndex), PathFigure2.class);
            if (null != figure) {
                for (int segmentIndex = 0; segmentIndex < figure.getSegmentCount(); segmentIndex++) {
                    PolyLineSegment2 segment = TypeHelper.as(figure.getSegment(segmentIndex), PolyLineSegment2.class);
                    if (null == segment) {
                        continue;
                    }
                    points.addRange(segment.getPoints().toArray());
                }
            }
        }
        return (PointF2[]) ArrayUtil.toArray(points.toArray(TypeHelper.typeOf(PointF2.class)));
    }
    //endregion
}
