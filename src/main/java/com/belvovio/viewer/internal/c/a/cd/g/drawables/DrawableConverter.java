/*
 * Converts drawable entities (Bezier curves, polylines, polygons and text) into path and text
 * elements and appends them to one shared CanvasGroup, acting as a visitor whose visit methods
 * each forward to a private draw method. Each draw method skips invisible entities and picks a pen
 * colour: the constructor's default colour wins over the entity's own colour, and
 * Color2.DEFAULT_COLOR is the last fallback. It then builds geometry and tags the result with the
 * entity UID under "EntityID". Curves and polylines share a mapping from line pattern to
 * thickness-scaled dash arrays. Polygons may also carry a vertex element and a fill brush.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawables;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.codepages.RenderDefaults;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.IgesImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IBezierCurve;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IPolyLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IPolygon;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.obj.ObjImage;
import com.belvovio.viewer.internal.cad.drawing.visitor.DrawableVisitor;
import com.belvovio.viewer.internal.cad.visitor.ImageElement;
import com.belvovio.viewer.internal.c.a.cd.core.drawing.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadLoadOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.PdfOptions;

/**
 * Drawables to shapes converter
 */
public class DrawableConverter implements DrawableVisitor {
    /**
     * Receives every visible converted element, in visit order; it is set once in the constructor.
     */
    private CanvasGroup output;
    /**
     * Drives two choices: whether dash patterns are normalized (when it is a PdfOptions) and
     * whether polygons get vertex data and brushes. Polygon drawing checks it for null before use.
     */
    private ExportOptions document;
    /**
     * Consulted only for its border-visible flag, and only when a dash pattern exists and the
     * export options are PDF options.
     */
    private CadLoadOptions options;
    /**
     * When non-null, it overrides each entity's own colour for the pen and for the OBJ polygon
     * brush.
     */
    private Color2 defaultColor;
    /**
     * Only its drawing-area bounds are read, to derive a fallback line thickness when an entity's
     * thickness is zero.
     */
    private IgesImage image;

    /**
     * Draws bezierCurve data on the image.
     *
     * @param curve The Bezier curve data container.
     */
    private void drawBezierCurve(final IBezierCurve curve) {
        // Invisible curves add nothing to the output.
        if (curve.getProperties().getVisible()) {

            // The 0xff masks keep only the low eight bits of each channel, so a signed value such
            // as -1 becomes 255; a missing colour stays null.
            final Color2 rgbColor = (null == curve.getProperties().getColor() ? null
                    : Color2
                    .fromRgb(curve.getProperties().getColor().Red & 0xff, curve.getProperties().getColor().Green & 0xff,
                             curve.getProperties().getColor().Blue & 0xff));

            Color2 penColor = defaultColor == null ? rgbColor : defaultColor;
            if (penColor == null) {
                penColor = Color2.DEFAULT_COLOR;
            }

            float lineThickness = (float) curve.getProperties().getLineThickness();
            // The pen is built with the entity's thickness before the zero fallback below, so a
            // zero-thickness pen stays zero unless the Phantom case rebuilds it with the fallback.
            Pen pen = new Pen(penColor, lineThickness);

            if (lineThickness == 0) {
                // The fallback is half the drawing area's aspect ratio. For example, bounds of 200
                // by 100 give 0.5 * 2 = 1.0; this value then scales the dash lengths.
                lineThickness = (float) (0.5 * (image.drawingArea.getBounds().getWidth() / image.drawingArea.getBounds().getHeight()));
            }

            float patternBase = lineThickness;
            float[] lineStyle = null;
            // Solid and Custom draw solid lines. Phantom swaps in a half-transparent (alpha 127)
            // solid pen of the same RGB. Dash arrays are multiples of the thickness; with
            // thickness 2, Dashed gives {6, 2}, Dotted {2, 2} and DashDot {6, 2, 2, 2}. Other
            // patterns leave the pen unchanged.
            switch (curve.getProperties().getLinePattern()) {
                case Solid:
                case Custom:
                    pen.setDashStyle(0);
                    break;
                case Phantom:
                    pen = new Pen(Color2.fromArgb(127, penColor.getRed(), penColor.getGreen(), penColor.getBlue()),
                                  lineThickness);
                    pen.setDashStyle(0);
                    break;
                case Dashed:
                    lineStyle = new float[]{patternBase * 3.0f, patternBase * 1.0f};
                    break;
                case Dotted:
                    lineStyle = new float[]{patternBase, patternBase};
                    break;
                case DashDot:
                    lineStyle = new float[]{patternBase * 3.0f, patternBase, patternBase, patternBase};
                    break;
                default:
                    break;
            }

            if (lineStyle != null) {
                // Normalization rewrites the array in place, so it must run before the array is
                // handed to the pen.
                if (TypeHelper.isOfType(document, PdfOptions.class) && !options.isBorderVisible()) {
                    normalizeDashPattern(lineStyle);
                }

                // make pen dashed
                pen.setDashPattern(lineStyle);
            }

            // The path owns the pen, and all geometry goes into its single subpath.
            final GraphicsPath path = new GraphicsPath(pen);
            // add subpath (saved all path´s line segments to it)
            final Subpath subpath = new Subpath();
            path.addChild(subpath);

            // draw bezierCurve from point to point on the bitmap surface
            final Vector3 startPoint = new Vector3(curve.getAllPoints()[0].X, curve.getAllPoints()[0].Y);
            // Only the first four points are used, as start, two controls and end. Fewer than four
            // points throws an index exception, and any extra points are ignored. Z is dropped
            // here.
            final Vector3 controlPoint1 = new Vector3(curve.getAllPoints()[1].X, curve.getAllPoints()[1].Y);
            final Vector3 controlPoint2 = new Vector3(curve.getAllPoints()[2].X, curve.getAllPoints()[2].Y);
            final Vector3 endPoint = new Vector3(curve.getAllPoints()[3].X, curve.getAllPoints()[3].Y);

            // The four points form one cubic segment.
            subpath.addCurves(new Vector3[]{startPoint, controlPoint1, controlPoint2, endPoint});

            // set resulted path´s properties (entity id etc.)
            path.getProperties().setProperty("EntityID", curve.getEntityUID());

            // add path element to output
            output.addChild(path);
        }
    }

    /**
     * Draws polyLine data on the image.
     *
     * @param line The polyLine data container.
     */
    private void drawPolyLine(final IPolyLine line) {
        if (line.getProperties().getVisible()) {
            // Same null-or-masked conversion as the curve colour, done through toColor.
            Color2 fillColor = toColor(line.getProperties());
            Color2 penColor = defaultColor == null ? fillColor : defaultColor;
            if (penColor == null)
                penColor = Color2.DEFAULT_COLOR;

            float lineThickness = (float) line.getProperties().getLineThickness();
            Pen pen = new Pen(penColor, lineThickness);
            if (lineThickness == 0) {
                // Same aspect-ratio fallback as for curves, used only for dash lengths and the
                // Phantom pen.
                lineThickness = (float) (0.5 * (image.drawingArea.getBounds().getWidth() / image.drawingArea.getBounds().getHeight()));
            }

            float patternBase = lineThickness;
            float[] lineStyle = null;
            switch (line.getProperties().getLinePattern()) {
                case Solid:
                case Custom:
                    pen.setDashStyle(0);
                    break;
                case Phantom:
                    pen = new Pen(Color2.fromArgb(127, penColor.getRed(), penColor.getGreen(), penColor.getBlue()),
                                  lineThickness);
                    pen.setDashStyle(0);
                    break;
                case Dashed:
                    lineStyle = new float[]{patternBase * 3.0f, patternBase * 1.0f};
                    break;
                case Dotted:
                    lineStyle = new float[]{patternBase, patternBase};
                    break;
                case DashDot:
                    lineStyle = new float[]{patternBase * 3.0f, patternBase, patternBase, patternBase};
                    break;
                default:
                    break;
            }

            if (lineStyle != null) {
                if (TypeHelper.isOfType(document, PdfOptions.class) && !options.isBorderVisible()) {
                    normalizeDashPattern(lineStyle);
                }

                // make pen dashed
                pen.setDashPattern(lineStyle);
            }

            final GraphicsPath path = new GraphicsPath(pen);
            // add subpath (saved all path´s line segments to it)
            final Subpath subpath = new Subpath();
            path.addChild(subpath);

            // draw line from point to point on the bitmap surface
            Vector3 startPointPdf = null;
            // Joins consecutive points, so n points give n - 1 segments. Zero or one point leaves
            // the subpath empty, but the path is still added. Z is kept for polylines.
            for (int i = 0; i < line.getAllPoints().length - 1; i = i + 1) {
                startPointPdf = new Vector3(line.getAllPoints()[i].X, line.getAllPoints()[i].Y,
                                            line.getAllPoints()[i].Z);
                final Vector3 endPointPdf = new Vector3(line.getAllPoints()[i + 1].X, line.getAllPoints()[i + 1].Y,
                                                        line.getAllPoints()[i + 1].Z);

                subpath.addLine(startPointPdf, endPointPdf);
            }

            // set resulted path´s properties (entity id etc.)
            path.getProperties().setProperty("EntityID", line.getEntityUID());

            // add path element to output
            output.addChild(path);
        }
    }


    /**
     * Converts IDrawableProperties to Color
     *
     * @param properties The drawable with color properties
     * @return The Color
     */
    private Color2 toColor(final IDrawableProperties properties) {
        // Returns null when the entity has no colour, so callers can fall back to the default
        // colour.
        return properties.getColor() == null  ? null
                : Color2
                .fromRgb(properties.getColor().Red & 0xff, properties.getColor().Green & 0xff,
                         properties.getColor().Blue & 0xff);

    }


    /**
     * Draws polygon (wireframe, fill color) data on the image.
     *
     * @param poly The polygon data container.
     */
    private void drawPolygon(final IPolygon poly) {
        // Polygons ignore the line pattern and have no zero-thickness fallback, so they are always
        // drawn with a solid pen of the raw thickness.
        if (poly.getProperties().getVisible()) {
            final Color2 rgbColor = toColor(poly.getProperties());
            Color2 penColor = defaultColor == null ? rgbColor : defaultColor;
            if (penColor == null) {
                penColor = Color2.DEFAULT_COLOR;
            }

            final float lineThickness = (float) poly.getProperties().getLineThickness();
            final Pen pen = new Pen(penColor, lineThickness);
            final GraphicsPath path = new GraphicsPath(pen);

            // add subpath (saved all path´s line segments to it)
            final Subpath subpath = new Subpath();
            path.addChild(subpath);

            // Collects the polygon's vertices for the ImageElement built below.
            ItemList listOfVertices = new ItemList<>();
            // This is kept outside the loop so the last point can be appended after it, giving n
            // vertices for n points. With fewer than two points it stays null and null is
            // appended. No closing segment is drawn, so the outline is only closed if the last
            // point repeats the first.
            Vector3 endPointPdf = null;

            // draw polygon from point to point on the bitmap surface
            for (int i = 0; i < poly.getAllPoints().length - 1; i = i + 1) {
                final Vector3 startPointPdf = new Vector3(poly.getAllPoints()[i].X, poly.getAllPoints()[i].Y,
                                                          poly.getAllPoints()[i].Z);
                endPointPdf = new Vector3(poly.getAllPoints()[i + 1].X, poly.getAllPoints()[i + 1].Y,
                                          poly.getAllPoints()[i + 1].Z);
                subpath.addLine(startPointPdf, endPointPdf);
                listOfVertices.addItem(startPointPdf);
            }

            // set resulted path´s properties (entity id etc.)
            listOfVertices.addItem(endPointPdf);
            path.getProperties().setProperty("EntityID", poly.getEntityUID());

            // Vertex data and brushes are attached only when export options exist and are enabled;
            // otherwise the polygon is an outline only.
            if (document != null && document.isEnabled()) {
                // The vertex list is wrapped and given the render defaults' colour before being
                // attached to the path.
                final ImageElement triangleNetElement = new ImageElement(listOfVertices);
                triangleNetElement
                        .applyTo(RenderDefaults.getDefaults().getColor());

                // Only OBJ output gets a fill. With no default or entity colour, the 0..1 palette
                // channels are scaled by 255; otherwise the fill matches the pen colour.
                if (document.getFileFormat() == FileFormat.OBJ) {

                    if (defaultColor == null && rgbColor == null) {
                        path.setBrush(new SolidBrush2(
                                new Color2(TypeHelper.toColorChannel(255f * ObjImage.defaultPalette.getRed()),
                                           TypeHelper.toColorChannel(255f * ObjImage.defaultPalette.getGreen()),
                                           TypeHelper.toColorChannel(255f * ObjImage.defaultPalette.getBlue()))));
                    } else {
                        path.setBrush(new SolidBrush2(penColor));
                    }
                }

                // The path carries the vertex element in its extras, alongside the drawn outline.
                path.extras.addItem(triangleNetElement);
            }

            // add path element to output
            output.addChild(path);
        }
    }

    /**
     * Draws text
     *
     * @param text The text data container.
     */
    private void drawText(final IText text) {
        if (text.getProperties().getVisible()) {
            // Same masked conversion as for curves; null means the entity has no colour.
            final Color2 rgbColor = (text.getProperties().getColor() == null ? null
                    : Color2.fromRgb(text.getProperties().getColor().Red & 0xff,
                                     text.getProperties().getColor().Green & 0xff,
                                     text.getProperties().getColor().Blue & 0xff));

            Color2 penColor = defaultColor == null ? rgbColor : defaultColor;
            if (penColor == null) {
                penColor = Color2.DEFAULT_COLOR;
            }

            // Compute angle of text:                                         TOP
            //                                                                  ^
            //                                                                  |
            //                                                                  |
            //                     Origin ------horizontal text----------- EndBottom   RIGHT
            //                                                                  |
            //                                                                  |
            //                                                                  v
            //                                                             UpperLeft
            MathOps.sqrt(MathOps.pow(text.getUpperRight().X - text.getOrigin().X, 2.0)
                         + MathOps.pow(text.getUpperRight().Y - text.getOrigin().Y, 2.0));
            // This is the baseline length from the origin to the end of the bottom line, used only
            // as the hypotenuse for the angle.
            final double fontHeight = MathOps.sqrt(MathOps.pow(text.getEndBottomLine().X - text.getOrigin().X, 2.0)
                                                   + MathOps.pow(text.getEndBottomLine().Y - text.getOrigin().Y, 2.0));
            // The distance from the origin to the upper-left corner is the text height, and it
            // becomes the font size.
            final double fontSize = MathOps.sqrt(MathOps.pow(text.getUpperLeft().X - text.getOrigin().X, 2.0)
                                                 + MathOps.pow(text.getUpperLeft().Y - text.getOrigin().Y, 2.0));
            // asin of the vertical offset's magnitude gives an angle between 0 and pi/2. The signs
            // of the offsets then choose the quadrant below.
            final double acuteAngle = MathOps.asin(MathOps.abs(text.getEndBottomLine().Y - text.getOrigin().Y) / fontHeight);

            final double angle;
            // For example, dx = -1 and dy = 1 give an acute angle of pi/4. That is the 2nd
            // quadrant, so the angle is pi - pi/4 = 3pi/4. dx = 1 and dy = -1 instead give 2pi -
            // pi/4 = 7pi/4.
            if (text.getEndBottomLine().X - text.getOrigin().X >= 0.0) {
                if (text.getEndBottomLine().Y - text.getOrigin().Y >= 0.0) {
                    angle = acuteAngle; //1st Quad
                } else {
                    angle = (Math.PI * 2.0) - acuteAngle; //4th Quad
                }
            } else {
                if (text.getEndBottomLine().Y - text.getOrigin().Y < 0.0) {
                    angle = Math.PI + acuteAngle; //3rd Quad
                } else {
                    angle = Math.PI - acuteAngle; //2nd Quad
                }
            }

            new CanvasGroup();

            // The font is always Arial, sized by the measured text height.
            final TextMeasure textFont = FontManager.getInstance().createSizedFont("Arial", (float) fontSize
                    , 0);

            final FloatDimension textSize = new FloatDimension(0, 0);
            // The origin's Y is negated here and mirrored back by the matrix below.
            final Vector3 origin = new Vector3(text.getOrigin().X, -text.getOrigin().Y);
            final TextElement3 resultText = new TextElement3(textFont, penColor, Color2.BACKGROUND_COLOR, origin, text.getText(),
                                                             textSize.copy(), 0.0f);

            // Make transformation matrix: mirror the Y axis
            final Matrix2 transformationMatrix = new Matrix2(1.0, 0.0, 0.0, -1.0, 0.0, 0.0);
            resultText.setMatrix(transformationMatrix);
            // rotate by the text angle converted from radians to degrees
            resultText.getTransform().rotateAround((float) -(angle * 57.29577951308232), origin);

            // set result text´s properties (entity id etc.)
            resultText.getProperties().setProperty("EntityID", text.getEntityUID());

            // add path element to output
            output.addChild(resultText);
        }
    }

    /**
     * Stores the given references without validation; all draw methods share them.
     */
    public DrawableConverter(CanvasGroup output, ExportOptions document, CadLoadOptions options, Color2 defaultColor, IgesImage image) {
        this.output = output;
        this.document = document;
        this.options = options;
        this.defaultColor = defaultColor;
        this.image = image;
    }

    /**
     * Each visit method only forwards to its draw method, so all conversion state lives in the
     * fields.
     */
    @Override
    public final void visitBezierCurve(IBezierCurve bezierCurve) {
        drawBezierCurve(bezierCurve);
    }

    /**
     * Visit polyline object
     *
     * @param polyLine The polyLine to visit
     */
    @Override
    public final void visitPolyLine(IPolyLine polyLine) {
        drawPolyLine(polyLine);
    }

    @Override
    public final void visitPolygon(IPolygon polygon) {
        drawPolygon(polygon);
    }

    @Override
    public final void visitText(IText text) {
        drawText(text);
    }

    // Replaces zero-length dash entries with a tenth of the average non-zero entry.
    static void normalizeDashPattern(float[] dashPattern) {
        // Float.MIN_VALUE is the smallest positive float, so only entries that are exactly zero
        // count as zero. Negative entries count by their magnitude.
        float sum = 0;
        int nonZeros = 0;
        for (int i = 0; i < dashPattern.length; i++) {
            float value = MathOps.abs(dashPattern[i]);
            if (value > Float.MIN_VALUE) {
                sum += value;
                nonZeros++;
            }
        }

        // This guard avoids dividing by zero, so an all-zero pattern is left unchanged. For
        // example, {6, 0, 2, 0} sums to 8 over two entries. The average is 4, its tenth is 0.4,
        // and the result is {6, 0.4, 2, 0.4}.
        if (nonZeros > 0) {
            float averageWidth = (sum / nonZeros) / 10;
            for (int i = 0; i < dashPattern.length; i++) {
                if (MathOps.abs(dashPattern[i]) < Float.MIN_VALUE) {
                    dashPattern[i] = averageWidth;
                }
            }
        }
    }
}
