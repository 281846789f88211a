/*
 * Records drawing calls made in device pixels as a vector page and turns that page into an SVG
 * image. A renderer keeps the current pen, brush, color and font, and each setter converts them
 * from the caller's types. The draw methods read whichever of these were set last, so the setters
 * must run before the draws that depend on them. Each draw call builds one vector element and
 * hands it to submitDrawing, which wraps it in a group scaled by 72 over the resolution and
 * appends it to the one canvas under the page. toImageStream serializes the whole page and reopens
 * it as an SVG image.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphicsrender;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.Brush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.DrawingPen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.Font;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CircularArc;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.ImageElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svg.SvgWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.FloatRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontRepository;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.common.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CompositeShape;
import com.belvovio.viewer.internal.c.a.pd.internal.common.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.common.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.common.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.common.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.common.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Shape2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.svg5.SvgImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.BezierCurve;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.ClosedArc;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.Polyline2;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes.RectangleShape;

public class GraphicsRenderer {

    /**
     * Root page that toImageStream serializes; the only child the constructors add to it is the
     * drawing canvas.
     */
    private final Page2 surface;
    /**
     * Canvas to which submitDrawing appends one scaled group per draw call, in call order.
     */
    private final CanvasShape drawing;
    /**
     * Dots per inch of the incoming coordinates; used for the page size, the scale of each drawing
     * and font sizes given in unit code 1.
     */
    private final int resolution;

    /**
     * Current stroke, null until setPen runs or when the last Pen had no brush; a path keeps the
     * reference it took at submit time, so a later setPen does not change paths already drawn.
     */
    private DrawingPen pen;

    /**
     * Current fill, attached only to paths drawn with the fill flag set.
     */
    private Brush brush;

    /**
     * Text color, passed as both color arguments of each text element.
     */
    private Color color;

    /**
     * Font for drawString, whose size was fixed by the unit conversion when setFont ran.
     */
    private Font font;

    public GraphicsRenderer(int width, int height, int resolution) {
        // Converts pixels to points: a width of 300 pixels at 150 dpi gives round(300*72/150) =
        // 144.
        int pageWidth = Operators.toInt(MathUtils.roundFloat(width * 72f / resolution));
        int pageHeight = Operators.toInt(MathUtils.roundFloat(height * 72f / resolution));

        this.surface = new Page2(pageWidth, pageHeight);
        this.drawing = new CanvasShape();
        this.surface.addChild(this.drawing);
        this.resolution = resolution;
    }

    /**
     * Builds a renderer over existing page content: the source page's children are added one by
     * one to a new canvas, and the new page takes the source's getX and getY where the other
     * constructor passes width and height.
     */
    public GraphicsRenderer(Page2 svg, int resolution) {
        CanvasShape canvasShape = new CanvasShape();
        for (int i = 0; i < svg.getChildCount(); i++) {
            canvasShape.addChild(svg.getChild(i));
        }
        this.surface = new Page2(svg.getX(), svg.getY());
        this.drawing = canvasShape;
        this.surface.addChild(this.drawing);
        this.resolution = resolution;
    }

    /**
     * A pen without a brush yields null. Only a SubjectBlock brush becomes a pen, taking its color
     * as an ARGB int and the pen's width unchanged; any other brush type throws
     * NotSupportedException.
     */
    private static DrawingPen createPen(Pen originalPen) {
        if (originalPen.getBrush() == null)
            return null;

        if (Operators.isInstance(originalPen.getBrush(), SubjectBlock.class)) {
            Color2 color = ((SubjectBlock) originalPen.getBrush()).getColor();

            Color aColor = new Color(color.toArgb());
            return new DrawingPen(aColor, originalPen.getWidth());
        }

        throw new NotSupportedException("Only SolidBrush can be used as a pen brush at the moment.");
    }

    /**
     * Only a SubjectBlock yields a fill, with its color wrapped in a ClipRegion; every other brush
     * type throws NotSupportedException.
     */
    private static Brush createBrush(Brush2 originalBrush) {
        if (Operators.isInstance(originalBrush, SubjectBlock.class)) {
            Color2 fillColor = ((SubjectBlock) originalBrush).getColor();
            Color color = new Color(fillColor.toArgb());
            return new ClipRegion(color);
        }

        throw new NotSupportedException("Only SolidBrush can be used at the moment.");
    }

    /**
     * Converts the size by the font's unit code and the given resolution, reduces the style to the
     * four low flags, then asks the default font repository for a font by name.
     */
    private static Font createFont(Font2 originalFont, int resolution) {
        float fontSize = convertUnits(
                originalFont.getSize(),
                originalFont.getUnit(),
                resolution);

        int fontStyle = toLegacyFlags(originalFont.getStyle());

        FontRepository fontRepository = FontRepository.getDefaultInstance();

        return fontRepository.createFont(originalFont.getName(), fontSize, fontStyle);
    }

    /**
     * Codes 0 and 3 pass the value through, code 1 converts with the renderer's resolution and
     * code 5 with a fixed 300. Codes 2, 4 and 6 use their own MathUtil conversions, and any other
     * code throws InvalidOperationException. Codes 1 and 5 agree only when the resolution is 300.
     */
    private static float convertUnits(float value, int unitType, int resolution) {
        switch (unitType) {
            case 0:
            case 3:
                return value;

            case 1:
                return (float) MathUtil.convertWithDpi(value, resolution);

            case 2:
                return (float) MathUtil.convertPixels(value);

            case 4:
                return (float) MathUtil.convertInches(value);

            case 5:
                return (float) MathUtil.convertWithDpi(value, 300.0d);

            case 6:
                return (float) MathUtil.convertMillimeters(value);
            default:
                throw new InvalidOperationException("Unknown graphics unit.");
        }
    }

    // Copies only the four low style bits.
    private static int toLegacyFlags(int fontStyle) {
        // Each bit is tested on its own, so higher bits are dropped: a style of 0x13 (16+2+1)
        // gives flags 3.
        int flags = 0;
        if ((fontStyle & 2) == 2) {
            flags |= 2;
        }

        if ((fontStyle & 1) == 1) {
            flags = flags | 1;
        }

        if ((fontStyle & 8) == 8) {
            flags = flags | 8;
        }

        if ((fontStyle & 4) == 4) {
            flags = flags | 4;
        }

        return flags;
    }

    /**
     * Masking keeps only the low 8 bits of each channel, so a channel read as -1 becomes 255.
     */
    private static Color toColor(Color2 color) {
        return Color.fromArgb(
                color.getA() & 0xFF,
                color.getR() & 0xFF,
                color.getG() & 0xFF,
                color.getB() & 0xFF);
    }

    public final void setPen(Pen originalPen) {
        this.pen = createPen(originalPen);
    }

    public final void setBrush(Brush2 originalBrush) {
        this.brush = createBrush(originalBrush);
    }

    public final void setColor(Color2 value) {
        // Converts the clone of the value rather than the caller's object.
        this.color = toColor(value.Clone());
    }

    public final void setFont(Font2 value) {
        // The resolution is read at this call, so the font size stays fixed even if later drawing
        // happens elsewhere.
        this.font = createFont(value, this.resolution);
    }

    /**
     * Renders the raster into an encoded stream and rewinds it to the start before reading. The
     * finally block disposes the stream even when drawing throws.
     */
    public final void drawImage(RectangleF2 sourceRectangle, RectangleF2 targetRectangle, RasterImage2 image) {
        Stream2 imageStream = ImageRenderer.renderImage(image);
        try {
            imageStream.setPosition(0);
            drawImageStream(sourceRectangle, targetRectangle, image.getSize(), imageStream);
        } finally {
            imageStream.dispose();
        }
    }

    private void drawImageStream(RectangleF2 sourceRectangle, RectangleF2 targetRectangle, Size2 originalImageSize, Stream2 imageStream) {
        // The buffer is sized from the stream length and filled by a single read call.
        byte[] imagePixels = new byte[(int) imageStream.getLength()];
        imageStream.read(imagePixels, 0, imagePixels.length);

        drawImageBytes(sourceRectangle, targetRectangle, originalImageSize, imagePixels);
    }

    private void drawImageBytes(RectangleF2 sourceRectangle, RectangleF2 targetRectangle, Size2 originalImageSize, byte[] imagePixels) {
        // The target rectangle in pixels places and sizes the element; the source rectangle only
        // decides the crop below.
        ImageElement drawing = new ImageElement(
                GeometryConverter.toPointF(targetRectangle.getLocation()),
                GeometryConverter.toSizeF(targetRectangle.getSize()),
                imagePixels);

        // A source that covers the whole image needs no crop. Otherwise each side becomes the
        // fraction of the image cut away on that side. For a 200x100 image and a source at (50,10)
        // of size 100x80: left=50/200=0.25, right=(200-150)/200=0.25, top=10/100=0.1,
        // bottom=(100-90)/100=0.1.
        if (sourceRectangle.getX() != 0.0f || sourceRectangle.getY() != 0.0f ||
                sourceRectangle.getWidth() != originalImageSize.getWidth() ||
                sourceRectangle.getHeight() != originalImageSize.getHeight()) {
            float left = (sourceRectangle.getX()) / originalImageSize.getWidth();
            // A source that reaches past an image edge would give a negative fraction, so each
            // side is clamped to 0.
            if (left < 0f)
                left = 0;

            float right = (originalImageSize.getWidth() - (sourceRectangle.getX() + sourceRectangle.getWidth())) / originalImageSize.getWidth();
            if (right < 0f)
                right = 0;

            float top = (sourceRectangle.getY()) / originalImageSize.getHeight();
            if (top < 0f)
                top = 0;

            float bottom = (originalImageSize.getHeight() - (sourceRectangle.getY() + sourceRectangle.getHeight())) / originalImageSize.getHeight();
            if (bottom < 0f)
                bottom = 0;

            // The four fractions go in left, right, top, bottom order and are attached to the
            // element through setColorTable.
            ImageFormatDetector cropArea = new ImageFormatDetector(left, right, top, bottom);
            drawing.setColorTable(cropArea);
        }

        submitDrawing(drawing);
    }

    public final void drawRectangle(RectangleF2 rectangle, boolean isFilled) {
        // Corners go top-left, top-right, bottom-right, bottom-left, and the figure is closed so
        // the last corner joins the first.
        PathFigure2 outline = new PathFigure2();
        outline.setClosed(true);
        outline.addPoints(new FloatPoint[]{
                new FloatPoint(rectangle.getLeft(), rectangle.getTop()),
                new FloatPoint(rectangle.getRight(), rectangle.getTop()),
                new FloatPoint(rectangle.getRight(), rectangle.getBottom()),
                new FloatPoint(rectangle.getLeft(), rectangle.getBottom())
        });

        submitPath(outline, isFilled);
    }

    public final void drawGraphicsPath(GraphicsPath path, boolean isFilled) {
        // The converted path may hold several figures. Like submitPath, it takes the current pen
        // and, only when filled, the current brush.
        GraphicsPath2 drawingPath = toDrawing(path);
        drawingPath.setPen(this.pen);

        if (isFilled)
            drawingPath.setBrush(this.brush);

        submitDrawing(drawingPath);
    }

    public final void drawCurves(PointF2[] points) {
        PathFigure2 outline = new PathFigure2();
        // The points are added as Bézier segments, and the path is submitted with the fill flag
        // false, so only the current pen applies to it.
        outline.addBeziers(GeometryConverter.toPointFArray(points));

        submitPath(outline, false);
    }

    public final void fillCurves(PointF2[] points) {
        PathFigure2 outline = new PathFigure2();
        // Unlike drawCurves, the points are added as plain points rather than Bézier segments.
        outline.addPoints(GeometryConverter.toPointFArray(points));

        submitPath(outline, false);
    }

    public final void drawString(String text, Point2 point) {
        // setFont and setColor must have run first, because the font is dereferenced here and the
        // color is passed as it stands. The text size is measured with this same font.
        FloatSize textSize = this.font.measureString(text);

        // The anchor point becomes a float vector rounded to whole pixels; the other arguments are
        // fixed values.
        submitDrawing(new TextElement2(
                this.font,
                this.color,
                this.color,
                IntPoint.round(GeometryConverter.toVectorF(point)),
                text,
                textSize,
                0f,
                (byte) 3));
    }

    public final void drawImageAt(Rectangle2 e, float startAngle, float sweep, boolean returnToCenter) {
        // The integer rectangle bounds the ellipse, and the arc runs from startAngle over sweep as
        // the only segment of a new figure. returnToCenter is passed as the fill flag.
        CircularArc arc = new CircularArc(
                FloatRectangle.fromRectangle(GeometryConverter.toIntRectangle(e)),
                startAngle,
                sweep);

        PathFigure2 path = new PathFigure2();
        path.addPathSegments(arc);

        submitPath(path, returnToCenter);
    }

    private void submitPath(PathFigure2 path, boolean isFilled) {
        // Each path gets its own GraphicsPath2 holding the pen current at this call; a brush is
        // attached only when isFilled is true.
        GraphicsPath2 drawingPath = new GraphicsPath2();
        drawingPath.setPen(this.pen);
        if (isFilled)
            drawingPath.setBrush(this.brush);

        drawingPath.addChild(path);

        submitDrawing(drawingPath);
    }

    private void submitDrawing(ContentNode drawing) {
        // Caller coordinates are in pixels at this resolution and the page is in points, so each
        // drawing is scaled by 72/resolution. At 96 dpi the factor is 0.75, and a point at x=96
        // lands at 72.
        float resolutionScale = 72f / this.resolution;

        CanvasShape helperGroup = new CanvasShape();
        // Equal x and y scale, with no shear and no translation.
        helperGroup.setTransform(new Matrix2(
                resolutionScale,
                0f,
                0f,
                resolutionScale,
                0f,
                0f));

        helperGroup.addChild(drawing);
        // Each drawing gets its own group appended after all earlier ones, so call order is kept
        // on the canvas.
        this.drawing.addChild(helperGroup);
    }

    /**
     * Each source figure becomes one PathFigure2 with the same closed flag, and its shapes are
     * added in order: arcs by bounds and angles, Bézier curves and polylines by their points,
     * rectangles by their bounds. Any other shape type throws NotImplementedException, which
     * aborts the whole conversion.
     */
    private static GraphicsPath2 toDrawing(GraphicsPath path) {
        GraphicsPath2 drawingPath = new GraphicsPath2();
        for (CompositeShape pathFigure : path.getFigures()) {
            PathFigure2 drawingFigure = new PathFigure2();
            drawingPath.addChild(drawingFigure);

            drawingFigure.setClosed(pathFigure.isClosed());
            for (Shape2 shape : pathFigure.getShapes()) {
                if (Operators.isInstance(shape, ClosedArc.class)) {
                    ClosedArc arc = (ClosedArc) shape;
                    drawingFigure.addPathSegments(new CircularArc(
                            GeometryConverter.toRectangle(arc.getBounds()),
                            arc.getStartAngle(),
                            arc.getSweepAngle()));
                } else if (Operators.isInstance(shape, BezierCurve.class)) {
                    BezierCurve bcurve = (BezierCurve) shape;
                    drawingFigure.addBeziers(GeometryConverter.toPointFArray(bcurve.getPoints()));
                } else if (Operators.isInstance(shape, Polyline2.class)) {
                    Polyline2 polyLine = (Polyline2) shape;
                    drawingFigure.addPoints(GeometryConverter.toPointFArray(polyLine.getPoints()));
                } else if (Operators.isInstance(shape, RectangleShape.class)) {
                    RectangleShape rectangle = (RectangleShape) shape;
                    drawingFigure.addRectangle(GeometryConverter.toRectangle(rectangle.getBounds()));
                } else {
                    throw new NotImplementedException();
                }
            }
        }

        return drawingPath;
    }


    /**
     * Serializes the page to SVG text, encodes it with the default text encoding into a memory
     * stream, and rewinds that stream. It then opens the stream as an SVG image whose loader is
     * set from that image's own createLoader. The finally block disposes the stream once open
     * returns or throws.
     */
    public SvgImage2 toImageStream() {
        String svgContent = SvgWriter.toSvgWithResources(this.surface, false, null, false);
        byte[] imageBytes = TextEncodingFactory.getDefault().getBytes(svgContent);

        MemoryStream2 imageStream = new MemoryStream2();
        try {
            imageStream.write(imageBytes, 0, imageBytes.length);

            imageStream.seek(0, 0);
            SvgImage2 result = SvgImage2.open(imageStream);
            result.setLoaderFrom(result.createLoader());
            return result;
        } finally {
            imageStream.dispose();
        }
    }
}
