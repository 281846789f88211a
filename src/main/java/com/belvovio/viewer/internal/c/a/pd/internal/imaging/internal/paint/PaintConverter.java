/*
 * Converts parsed style data into drawing objects. The fill type codes 0 to 4 become brushes, and
 * the gradient pattern styles become shading brushes over an enlarged bounding box. A StrokeStyle
 * becomes a pen, with its width field holding a mode and its opacity field holding the actual
 * width. A FontDescriptor becomes a font from the default FontRepository. The geometry helpers
 * (angle, distance, matrix) and drawLineEnd place line-end marker shapes on the caller's canvas.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.StyleContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Brush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Font;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.GradientStop;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.HatchBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Matrix;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.ShadingBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CircularArc;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontRepository;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfmapping.ShapeExporterRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.RectangleF;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.PointF;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.fills.FillBase;
import com.belvovio.viewer.internal.c.a.pd.internal.fills.ImageFill;
import com.belvovio.viewer.internal.c.a.pd.internal.fills.SolidFill;
import com.belvovio.viewer.internal.c.a.pd.internal.fills.HatchFill;
import com.belvovio.viewer.internal.c.a.pd.internal.fills.FillOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.style2.Padding;
import com.belvovio.viewer.internal.c.a.pd.internal.linestyle.StrokeStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.text.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfArrayObject;

/**
 * Builds brushes, pens, fonts and line ends from ODF style data.
 */
public final class PaintConverter {

    /**
     * The marker array is exported into a separate StyleContext whose graphics state is copied
     * from context, so the export does not draw onto the caller directly. Its root canvas then
     * gets a fresh transform and is added to the caller's state. A null end draws nothing.
     */
    public static void drawLineEnd(StyleContext context, float angle, PointF start, PdfArrayObject end, float arrowLength) {
        if (end == null) {
            return;
        }


        StyleContext canvasContext = new StyleContext();
        canvasContext.getGraphicsState().setFrom(context.getGraphicsState());
        ShapeExporterRegistry.createExporter(end).export(canvasContext, end);
        CanvasShape canvas = canvasContext.getGraphicsState().getRootCanvas();
        canvas.setTransform(new Matrix());
        // The marker is moved to start, shifted left by half of 11.820001 (about 5.91), and then
        // rotated by angle around start.
        canvas.getTransform().translateWithMode(start.getX() - 11.820001f / 2, start.getY(), GeometryConverter.wrapIntC(1));
        canvas.getTransform().rotateWithMode(angle, GeometryConverter.toPointF(start), 1);
        context.getGraphicsState().addShape(canvas);
    }

    /**
     * The differences dx and dy are passed to MathHelper.atan2 in that order, and the radian
     * result is converted to degrees. For example, a result of PI/2 gives 90.
     */
    public static float angleBetween(PointF start, PointF end) {
        float x = end.getX() - start.getX();
        float y = end.getY() - start.getY();
        double rad = MathHelper.atan2(x, y);
        return (float) (rad * 180 / Math.PI);
    }

    /**
     * Returns the Euclidean distance. For example, the points (0,0) and (3,4) give 5.
     */
    public static float distanceBetween(PointF start, PointF end) {
        float x = end.getX() - start.getX();
        float y = end.getY() - start.getY();
        return (float) MathHelper.sqrt(x * x + y * y);
    }

    /**
     * Padding is used as a carrier here: top and bottom are the scale, gap is the rotation, and
     * left and right are the shear.
     */
    public static void applyMatrix(Padding trsf, Matrix matrix) {
        matrix.setScale(trsf.getTop(), trsf.getBottom());
        matrix.setRotation(trsf.getGap());
        matrix.setShear((float) MathHelper.toDouble(trsf.getLeft()), (float) MathHelper.toDouble(trsf.getRight()));
    }

    /**
     * Switches on the type codes that OdfStyleParser.parseFillMode produces. A null fill or type 0
     * gives no brush. An unknown type throws ArgumentOutOfRangeException.
     */
    public static Brush createBrush(FillBase fill, RectangleF bounds) {
        if (fill == null) {
            return null;
        }
        switch (fill.getType()) {
            case 0:
                return null;
            case 1: {
                SolidFill solidFill = (SolidFill) fill;
                // A solid colour whose alpha byte is zero becomes the platform transparent colour,
                // whatever its RGB bits are.
                if ((solidFill.getColor() & 0xFF000000) == 0) {
                    return new ClipRegion(new Color(Color2.getTransparent().toArgb()));
                } else {
                    return new ClipRegion(new Color(solidFill.getColor()));
                }
            }
            case 2: {
                HatchFill hatchFill = (HatchFill) fill;
                // Hatches always use hatch style 29 with Color.DEFAULT_BACK behind the fill
                // colour.
                return new HatchBrush(29, new Color(hatchFill.getColor()), Color.DEFAULT_BACK);
            }
            case 3:
                return createGradientBrush((FillOptions) fill, bounds);
            case 4:
                ImageFill imageFill = (ImageFill) fill;
                return new ImageData(imageFill.getImageData());
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * bound must not be null because it is cloned. Pattern styles 0 and 6 return null, and any
     * value above 6 throws ArgumentOutOfRangeException.
     */
    public static ShadingBrush createGradientBrush(FillOptions fill, RectangleF bound) {
        if (fill == null) {
            return null;
        }

        ShadingBrush fb = null;

        // The bounds are grown by 5 on every side. For example, (0,0,100,50) becomes
        // (-5,-5,110,60), and the centre is taken from the enlarged rectangle.
        RectangleF boundRect = bound.Clone();
        boundRect.setX(boundRect.getX() - 5);
        boundRect.setY(boundRect.getY() - 5);
        boundRect.setWidth(boundRect.getWidth() + 10);
        boundRect.setHeight(boundRect.getHeight() + 10);
        PointF boundCenter = new PointF((float) (boundRect.getX() + boundRect.getWidth() * .5), (float) (boundRect.getY() + boundRect.getHeight() * .5));

        // The gradient runs from the fore colour at offset 0 to the back colour at offset 1.
        GradientStop[] stops = new GradientStop[2];
        stops[0] = new GradientStop(new Color(fill.getForeColor()), 0);
        stops[1] = new GradientStop(new Color(fill.getBackColor()), 1);

        switch (fill.getPatternStyle()) {
            case 0:
                return fb;
            case 1:
            case 3:
                // ellipse around a rectangle as wide as the diagonal, kept at the same aspect ratio
                float whRatio = boundRect.getWidth() / boundRect.getHeight();
                float diag = (float) MathHelper.sqrt(boundRect.getWidth() * boundRect.getWidth() + boundRect.getHeight() * boundRect.getHeight());

                // add some gap
                final float gap = 0.05f;
                // For the 110x60 example, the ratio is about 1.833 and the diagonal is about
                // 125.3. Then w2 is about 131.6, h2 is about 71.8, x2 is about -15.8 and y2 is
                // about -10.9, so the ellipse covers the corners of the box.
                float w2 = diag + diag * gap;
                float h2 = w2 / whRatio;
                float x2 = boundRect.getX() - (w2 - boundRect.getWidth()) / 2;
                float y2 = boundRect.getY() - (h2 - boundRect.getHeight()) / 2;
                RectangleF rect2 = new RectangleF(x2, y2, w2, h2);
                PointF rect2Center = new PointF((float) (rect2.getX() + rect2.getWidth() * .5), (float) (rect2.getY() + rect2.getHeight() * .5));

                fb = new GradientBrush(createPath(rect2), GeometryConverter.toPointF(rect2Center));
                fb.setWrapMode(GeometryConverter.wrapIntD(4));

                break;
            case 2:
                // Linear gradients fill the enlarged box. The value passed as the second argument
                // is the one OdfStyleParser stored from draw:angle.
                fb = new LinearGradientBrush2(GeometryConverter.toRectangleF(boundRect), fill.getOpacity(), false);
                break;
            case 4:
            case 5:
                // Rectangle and square styles build the gradient path from the enlarged box
                // itself, centred on its middle.
                fb = new GradientBrush(GraphicsPath.fromRectangleWithPen(GeometryConverter.toRectangleF(boundRect), null), GeometryConverter.toPointF(boundCenter));
                fb.setWrapMode(GeometryConverter.wrapIntD(4));
                break;
            case 6:
                return null;
            default:
                throw new ArgumentOutOfRangeException();
        }
        fb.setStops(stops);
        return fb;
    }

    /**
     * The path holds a single figure with one CircularArc built over rect. createGradientBrush
     * uses it for the elliptical styles.
     */
    public static GraphicsPath createPath(RectangleF rect) {
        CircularArc arc = new CircularArc(GeometryConverter.toRectangleF(rect));

        PathFigure2 figure = new PathFigure2();
        figure.addPathSegments(arc);
        GraphicsPath path = new GraphicsPath(null);
        path.addFigure(figure);
        return path;
    }

    /**
     * Returns null when the stroke is null or its brush converts to null, for example with fill
     * type 0.
     */
    public static Pen createPen(StrokeStyle stroke) {
        if (stroke == null) {
            return null;
        }
        int leftData, rightData;
        Brush brush = createBrush(stroke.getBrush(), RectangleF.getEmpty());
        if (brush == null) {
            return null;
        }
        Pen pen = new Pen(brush);
        // The width field holds a mode. Mode 0 (none) gives dash value 0 and width 0, 1 (solid)
        // gives dash 0, and 2 (dash) gives dash 1. Modes 1 and 2 take their width from the opacity
        // field, and other modes throw ArgumentOutOfRangeException.
        switch (stroke.getWidth()) {
            case 0:
                leftData = 0;
                rightData = 0;
                break;
            case 1:
                leftData = 0;
                rightData = stroke.getOpacity();
                break;
            case 2:
                leftData = 1;
                rightData = stroke.getOpacity();
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
        pen.setDashStyle(GeometryConverter.wrapIntB(leftData));
        // a fully transparent solid brush gets zero width
        if (brush instanceof ClipRegion) {
            if ((((ClipRegion) brush).getColor().toArgb() & 0xFF000000) == 0) {
                rightData = 0;
            }
        }

        pen.setWidth(rightData);
        return pen;
    }

    public static Font createFont(FontDescriptor font) {
        // Style bits are bold 1, italic 2 and underline 8, so bold italic gives 3. Strikethrough
        // does not take part.
        int style = (font.isBold() ? 1 : 0)
                | (font.isItalic() ? 2 : 0)
                | (font.isUnderline() ? 8 : 0);

        return FontRepository.getDefaultInstance().createFont(font.getName(), font.getSize(), GeometryConverter.keepFlagBits(style));
    }

    private PaintConverter() {
    }
}
