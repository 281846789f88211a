/*
 * Builds a PDF function-based shading pattern whose colours come from a PostScript calculator
 * function. The constructor wraps the brush's tree, source and point buffer in a ShadingPattern
 * colour mapper. createFunction then puts that mapper's PostScript code into a function with two
 * inputs and three outputs over the unit square. On writing, the /Shading dictionary gets a
 * /Matrix that stretches the unit square over the bounding box of every point in the brush's
 * Bezier paths. The function is then written as a separate object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.BezierPath;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;

public class FunctionBasedShading extends BrushPattern {
    private static final String SHADING_KEY = "/Shading";
    private GraphicsState brush;
    private SampledFunction2 function;
    private PostScriptFunction2 colorMapper;

     public FunctionBasedShading(PdfContext doc, GraphicsState brush) {
        super(doc);
        if (null == brush) {
            throw new ArgumentNullException2("brush");
        }
        this.brush = brush;
        // colorMapper must be set before createFunction runs, since createFunction reads its
        // PostScript code.
        colorMapper = new ShadingPattern(this.brush.getTree(), this.brush.getSource(),
                this.brush.getStateBuffer().getPoints());
        function = createFunction();
    }

    /**
     * Returns an empty Rectangle2 for null or no points; otherwise the smallest box around them,
     * so (1, 5) and (4, 2) give x=1, y=2, width=3, height=3.
     */
    private static Rectangle2 computeBounds(PointF2[] points) {
        if (null == points || 0 == points.length) {
            return new Rectangle2();
        }
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        // -3.4028235E+38f equals -Float.MAX_VALUE, so any finite first point replaces these
        // starting extremes.
        float right = -3.4028235E+38f;
        float bottom = -3.4028235E+38f;
        for (int i = 0; i < points.length; i++) {
            if (left > points[i].getX()) {
                left = points[i].getX();
            }
            if (top > points[i].getY()) {
                top = points[i].getY();
            }

            if (right < points[i].getX()) {
                right = points[i].getX();
            }
            if (bottom < points[i].getY()) {
                bottom = points[i].getY();
            }

        }
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    @Override
    public void write(PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writeExtraDictionary(writer);
        writer.endDictionary();
        writer.endObject();
        // Written after endObject so the function becomes its own object, referenced from
        // /Function.
        function.write(writer);
    }

    @Override
    public void writeExtraDictionary(PdfWriter writer) {
        super.writeExtraDictionary(writer);

        writer.writeRaw(SHADING_KEY);
        writer.beginDictionary();
        // Shading type 1 is function-based: the colour at each point comes from evaluating
        // /Function over its domain.
        writer.writeNameInt("/ShadingType", 1);
        writer.writeNameValue("/ColorSpace", StringHelper.concat("/", ColorSpace2.getRgb().getName()));

        Matrix2 matrix = new Matrix2();

        // For bounds x=10, y=20, w=30, h=40 this gives translate(10, 20) and then scale(30, 40).
        Rectangle2 bounds = computeBounds(collectCoords()).normalize();
        // The function's domain is the unit square, so this matrix maps that square onto the box
        // covering the collected path points.
        matrix.translate(bounds.getX(), bounds.getY());
        matrix.scale(bounds.getWidth(), bounds.getHeight());
        writer.writeNameFloatArray("/Matrix", matrix.toFloatArray());
        writer.writeNameValue("/Function", function.getReference());
        writer.endDictionary();

        writeMatrix(writer);
    }

    @Override
    protected int getPatternType() {
        // Pattern type 2 is a shading pattern.
        return 2;
    }

    @Override
    protected Matrix2 getMatrix() {
        return brush.getMatrix();
    }

    private SampledFunction2 createFunction() {
        // Two inputs over [0,1] x [0,1] and three outputs each ranged 0..1, matching the RGB
        // colour space written into the shading dictionary.
        PostScriptFunction function = new PostScriptFunction(
                document, 2, 3, new float[]{0.0f, 1.0f, 0.0f, 1.0f},
                new float[]{0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f});
        function.setCode(colorMapper.toPostScript());
        return function;
    }

    private PointF2[] collectCoords() {
        GenericList<PointF2> list = new GenericList<PointF2>();
        // Only BezierPath children of the source, and Path2 children of those, contribute points;
        // tryCast yields null for any other child, so it is skipped.
        for (int i = 0; i < brush.getSource().getChildCount(); i++) {
            BezierPath p = TypeHelper.tryCast(brush.getSource().getChild(i), BezierPath.class);
            if (null != p) {
                for (int j = 0; j < p.getChildCount(); j++) {
                    Path2 path = TypeHelper.tryCast(p.getChild(j), Path2.class);
                    if (null != path) {
                        list.addRange(path.getPoints());
                    }
                }
            }
        }
        return list.toArray(new PointF2[list.size()]);
    }
}
