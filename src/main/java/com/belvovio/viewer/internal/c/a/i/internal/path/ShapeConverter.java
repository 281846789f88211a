package com.belvovio.viewer.internal.c.a.i.internal.path;

import com.belvovio.viewer.internal.core.drawing.imaging.Color;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.text.style2.TextTransform;
import com.belvovio.viewer.internal.text.style.fill.FillFormat;
import com.belvovio.viewer.internal.text.style.fill.GradientFill;
import com.belvovio.viewer.internal.text.style.fill.HatchFill;
import com.belvovio.viewer.internal.text.style.fill.PictureFill;
import com.belvovio.viewer.internal.text.style.fill.SolidFill;
import com.belvovio.viewer.internal.text.style.font.FontFormat;
import com.belvovio.viewer.internal.drawing.stroke.StrokeSettings;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.presentation.model.shapes.ShapeElement;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;
import com.belvovio.viewer.internal.converters.typemap.TypeMapping;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.RectangleGeometry;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.BrushOperation;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.primitives.Color2;
import com.belvovio.viewer.internal.drawing5.GradientData;
import com.belvovio.viewer.internal.drawing5.GradientStop2;
import com.belvovio.viewer.internal.drawing5.ImageBrush;
import com.belvovio.viewer.internal.drawing5.LinearGradient;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing5.RadialGradient;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RecordRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;

/**
 * Utility helpers for converting raw ODP shape properties into shared model values.
 */
public final class ShapeConverter {

    /**
     * Draws a faking shadow for the specified shape.
     * A simple algorithm is used to draw an shadow: the shape is created and after that
     * its copy is translated and rotated.
     *
     * @param context The context into which path will be added.
     * @param angle   the angle.
     * @param point   the point where shadow will be created.
     * @param shape   A source shape.
     * @param window  not used.
     */
    public static void drawShadow(RenderContext2 context, float angle, PointF2 point, ShapeElement shape, float window) {
        // A null shape returns before anything is created, so the caller's layout is left
        // untouched.
        if (shape == null) {
            return;
        }
        RenderContext2 subContext = new RenderContext2(new ShapeRenderTarget());
        try {
            // The shape is rendered into a separate context that starts from the caller's layout.
            // Only the resulting canvas is added back, after it has been transformed.
            subContext.getLayout().add(context.getLayout());
            RecordRenderer renderer = TypeMapping.resolveConverter(shape);
            // A shape with no registered renderer still yields a canvas, which is transformed and
            // appended the same way.
            if (renderer != null) {
                renderer.render(subContext, shape);
            }
            CanvasElement canvas = subContext.getLayout().getCanvas();
            Matrix2 matrix = new Matrix2();
            canvas.addMatrix(matrix);
            // Translation is set before rotation. The x offset is half of 11.820001, so a point at
            // (100, 50) translates to (94.09, 50).
            matrix.translateAt(point.getX() - 11.820001F / 2.0F, point.getY(), GeometryConverter.toMatrixOrder(1));
            // Rotation is about the shadow point itself, so the translated copy turns around that
            // anchor.
            matrix.rotateAt(angle, GeometryConverter.toPoint(point), 1);
            context.getLayout().add(canvas);
        } finally {
            // The sub-context is closed even when rendering throws.
            subContext.close();
        }
    }

    /**
     * Calculates the angle between two points.
     *
     * @param start The start point.
     * @param end   The end point.
     * @return The angle.
     */
    public static float angleBetween(PointF2 start, PointF2 end) {
        // The x difference is the first argument and the y difference the second. The radian
        // result is scaled to degrees, so π/2 becomes 90.
        double angle = MathHelper.Atan2(end.getX() - start.getX(), end.getY() - start.getY()) * 180 / Math.PI;
        return (float) angle;
    }

    /**
     * Calculates the distance between two points.
     *
     * @param start The start point.
     * @param end   The end point.
     * @return The distance.
     */
    public static float distanceBetween(PointF2 start, PointF2 end) {
        // Euclidean distance in float. For (0,0) to (3,4) this is 5.
        float width = end.getX() - start.getX();
        float height = end.getY() - start.getY();
        return (float) MathHelper.Sqrt(width * width + height * height);
    }

    /**
     * Converts a text transformation to matrix.
     *
     * @param transform An input transformation.
     * @param matrix    The output matrix.
     */
    public static void applyTransform(TextTransform transform, Matrix2 matrix) {
        // The order is translate, then rotate, then shear. Reordering these calls changes the
        // resulting matrix.
        matrix.translate(transform.getRotation(), transform.getScaleY());
        matrix.rotate(transform.getScaleX());
        // Each skew angle becomes a shear factor through its tangent.
        matrix.shear((float) MathHelper.Tan(transform.getSkewX()), (float) MathHelper.Tan(transform.getSkewY()));
    }

    /**
     * Converts a template fill to brush.
     *
     * @param format The fill format.
     * @param box    the bounding box.
     * @return The brush to return.
     */
    public static Brush2 convertFill(FillFormat format, RectangleF2 box) {
        // A null format and fill type 0 both produce no brush, which callers read as "nothing to
        // paint".
        if (format == null) {
            return null;
        }
        switch (format.getFillType()) {
            case 0:
                return null;
            case 1:
                SolidFill solid = (SolidFill) format;
                // The mask keeps only the alpha byte. Any colour with alpha 0 is replaced by the
                // fallback colour, so 0x00FF0000 gives the fallback and 0x80FF0000 is kept as is.
                if ((solid.getSolidColor() & (~0x00FFFFFF)) == 0) {
                    return new SolidBrush2(new Color2(Color.getFallbackColor().toArgb()));
                }
                return new SolidBrush2(new Color2(solid.getSolidColor()));
            case 2:
                HatchFill hatch = (HatchFill) format;
                // The hatch fill's stored value is used as the foreground colour, with the default
                // colour as the second one.
                return new BrushOperation(29, new Color2(hatch.getHatchStyle()), Color2.DEFAULT_COLOR);
            case 3:
                GradientFill gradient = (GradientFill) format;
                return convertGradient(gradient, box);
            case 4:
                PictureFill picture = (PictureFill) format;
                return new ImageBrush(picture.getImage());
            default:
                // Unknown fill types throw rather than silently producing no fill.
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Converts the template gradient fill to the brush.
     *
     * @param fill The gradient.
     * @param box  the bounding box.
     * @return The converted brush.
     */
    public static GradientData convertGradient(GradientFill fill, RectangleF2 box) {
        if (fill == null) {
            return null;
        }
        // The gradient area is enlarged by 5 on every side. A box (0,0,100,50) becomes
        // (-5,-5,110,60) with centre (50,25).
        RectangleF2 rectangle = box.copy();
        rectangle.setX(rectangle.getX() - 5f);
        rectangle.setY(rectangle.getY() - 5f);
        rectangle.setWidth(rectangle.getWidth() + 10);
        rectangle.setHeight(rectangle.getHeight() + 10);
        PointF2 center = new PointF2((float) (rectangle.getX() + rectangle.getWidth() * 0.5), (float) (rectangle.getY() + rectangle.getHeight() * 0.5));
        // The end colour sits at offset 0 and the centre colour at offset 1.
        GradientStop2[] stops = new GradientStop2[]
                {
                        new GradientStop2(new Color2(fill.getEndColor()), 0f),
                        new GradientStop2(new Color2(fill.getCenterColor()), 1f),
                };
        GradientData result;
        // The value read here is the style code from StyleParser.parseGradientStyle. Codes 0 and 6
        // return null before any stops are set.
        switch (fill.getStartColor()) {
            case 0:
            case 6:
                return null;
            case 1:
            case 3:
                // The rectangle is widened to its diagonal plus 5% while keeping its aspect ratio.
                // For 110x60 the diagonal is 125.30 and the side becomes 131.56. The height
                // becomes 71.76, and the origin shifts by -10.78 and -5.88.
                float ratio = rectangle.getWidth() / rectangle.getHeight();
                float side = (float) MathHelper.Sqrt(rectangle.getWidth() * rectangle.getWidth() + rectangle.getHeight() * rectangle.getHeight());
                side += side * 0.05f;
                rectangle = new RectangleF2(rectangle.getX() - (side - rectangle.getWidth()) / 2, rectangle.getY() - ((side / ratio) - rectangle.getHeight()) / 2, side, side / ratio);
                // The growth is symmetric, so the recomputed centre is the same point as before.
                center = new PointF2((float) (rectangle.getX() + rectangle.getWidth() * 0.5), (float) (rectangle.getY() + rectangle.getHeight() * 0.5));
                result = new RadialGradient(createGradientFill(rectangle), GeometryConverter.toPoint(center));
                result.setPositions(GeometryConverter.toPositionMode(4));
                break;
            case 2:
                result = new LinearGradient(GeometryConverter.toRectangleF(rectangle), fill.getAngle(), false);
                break;
            case 4:
            case 5:
                // Codes 4 and 5 use the padded rectangle directly, without the diagonal
                // enlargement.
                result = new RadialGradient(GraphicsPath.fromRectangle(GeometryConverter.toRectangleF(rectangle), null), GeometryConverter.toPoint(center));
                result.setPositions(GeometryConverter.toPositionMode(4));
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
        // Stops are only assigned to a gradient that was actually created.
        result.setStops(stops);
        return result;
    }

    /**
     * Creates the specific path to fill mostly empty rectangle.
     *
     * @param rectangle3 the source rectangle.
     * @return The path.
     */
    public static GraphicsPath createGradientFill(RectangleF2 rectangle3) {
        // The path holds a single rectangular figure.
        RectangleGeometry rectangle = new RectangleGeometry(GeometryConverter.toRectangleF(rectangle3));
        Figure segment = new Figure();
        segment.addSegments(rectangle);
        GraphicsPath path = new GraphicsPath(null);
        path.addFigure(segment);
        return path;
    }

    /**
     * Converts the line drawing style to the outline.
     *
     * @param stroke the fill format.
     * @return The created element.
     */
    public static Pen convertStroke(StrokeSettings stroke) {
        if (stroke == null) {
            return null;
        }
        // The stroke pattern is converted against an empty box. A pattern that gives no brush
        // gives no pen.
        Brush2 brush = convertFill(stroke.getPattern(), RectangleF2.empty());
        if (brush == null) {
            return null;
        }
        Pen outline = new Pen(brush);
        // The stroke width is stored in the outline's opacity field. StyleParser fills it from
        // svg:stroke-width, in centimetres scaled by 39.4 and rounded.
        int width = stroke.getOpacity();
        int dash;
        // Weight codes come from StyleParser.parseStrokeDash. 0 ("none") forces zero width, 1
        // ("solid") draws solid, and 2 ("dash") draws dashed. Any other code throws.
        switch (stroke.getWeight()) {
            case 0:
                dash = 0;
                width = 0;
                break;
            case 1:
                dash = 0;
                break;
            case 2:
                dash = 1;
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
        outline.setDashStyle(GeometryConverter.toDashStyle(dash));
        if (brush instanceof SolidBrush2) {
            // A solid brush whose alpha byte is zero gives a zero-width pen.
            if ((((SolidBrush2) brush).getColor().toArgb() & (~0x00FFFFFF)) == 0) {
                width = 0;
            }
        }
        outline.setWidth((float) width);
        return outline;
    }

    /**
     * Converts the given font template to font.
     *
     * @param format The font format to convert.
     * @return The output font.
     */
    public static TextFont convertFont(FontFormat format) {
        // The style bits are bold 1, italic 2 and strikeout 8, so bold with strikeout gives 9.
        int style = (format.getBold() ? 1 : 0) | (format.getItalic() ? 2 : 0);
        if (format.getStrikeout()) {
            style |= 8;
        }
        return FontCollection2.getInstance().createFont(format.getName(), format.getSize(), GeometryConverter.toFontStyle(style));
    }

    /**
     * Prevents a default instance of the <see cref="ShapeConverter"/> class from being created.
     */
    private ShapeConverter() {
    }
}
