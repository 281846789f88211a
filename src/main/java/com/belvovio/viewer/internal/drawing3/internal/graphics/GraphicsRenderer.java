/*
 * Records drawing calls as vector operations on a page and exports that page as an SVG-backed
 * VectorImage. Each draw method builds one node (a path, an embedded image or a text item) from
 * the current pen, brush, color and font chosen through the setters. addOperation wraps that node
 * in its own group with a 72/dpi scale, so callers work in pixels while the page is measured in
 * points. drawText calls measureSize on the current font, so setFont must come first. toImage
 * serializes the whole page to SVG text, encodes it and parses it back as a VectorImage.
 */
package com.belvovio.viewer.internal.drawing3.internal.graphics;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing3.internal.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.drawing.paths.RectangleGeometry;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.drawing3.internal.drawing5.ArgbColor;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing3.internal.drawing5.PathPen;
import com.belvovio.viewer.internal.drawing3.internal.drawing5.SolidFillBrush;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.drawing4.ImageRenderer;
import com.belvovio.viewer.internal.imaging.render2.Margins;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.IntPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.drawing3.internal.drawing6.SizeF;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;
import com.belvovio.viewer.internal.svg2.SvgConverter;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.RenderContext5;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.Pen;
import com.belvovio.viewer.internal.drawing3.PathFigure;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Translucent;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.DrawParams;
import com.belvovio.viewer.internal.drawing3.brushes.SolidBrush2;
import com.belvovio.viewer.internal.c.a.i.text.ClosedOffsetBox;
import com.belvovio.viewer.internal.c.a.i.text.BezierPath;
import com.belvovio.viewer.internal.c.a.i.text.PointPath;
import com.belvovio.viewer.internal.c.a.i.text.Quadrilateral;
import com.belvovio.viewer.internal.drawing3.formats.vector.VectorImage;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class GraphicsRenderer {
    /**
     * Pixels per inch of the caller's coordinates; it drives the 72/dpi scale in addOperation and
     * the unit 1 conversion of font sizes.
     */
    private final int dpi;
    private final PageNode bitmap;
    /**
     * Root element of the page content; every draw call appends one scaled group to it.
     */
    private final CanvasElement operations;
    /**
     * Drawing state is read when each draw call runs, and the setters assign new objects rather
     * than changing the old ones, so later setter calls do not alter operations already added.
     */
    private PathPen pen;
    private Brush2 brush;
    private ArgbColor color;
    private TextFont font;

    public GraphicsRenderer(int width, int height, int dpi) {
        // The page is measured in points: pixel sizes are scaled by 72 / dpi.
        int newWidth = TypeHelper.toInt(MathHelper.roundAwayFromZero(width * 72.0f / dpi));
        // Example: a height of 1000 pixels at 96 dpi becomes 1000 * 72 / 96 = 750 points, and 101
        // pixels gives 75.75, which rounds away from zero to 76.
        int newHeight = TypeHelper.toInt(MathHelper.roundAwayFromZero(height * 72.0f / dpi));
        this.bitmap = new PageNode(newWidth, newHeight);
        this.operations = new CanvasElement();

        // Operations added later go into this same element, which is why they all appear as page
        // content.
        this.bitmap.setContent(this.operations);
        this.dpi = dpi;
    }

    public GraphicsRenderer(PageNode sourceImage, int dpi) {
        // The source page's items are added to a new element, so later operations are appended to
        // this element and not to the source page's content.
        CanvasElement copy = new CanvasElement();

        for (int i1 = 0; i1 < sourceImage.getCount(); i1++) {
            copy.add(sourceImage.getItem(i1));
        }

        // The source width and height are used as they are, with no dpi scaling, unlike the
        // pixel-size constructor.
        this.bitmap = new PageNode(sourceImage.getWidth(), sourceImage.getHeight());
        this.operations = copy;
        this.bitmap.setContent(copy);
        this.dpi = dpi;
    }

    /**
     * Returns null when the pen has no brush. Only a solid brush is accepted, with its color
     * converted to ARGB and the pen width kept; any other brush type throws NotSupportedException.
     */
    private static PathPen createPen(Pen pen) {
        if (pen.getBrush() == null)
            return null;

        if (TypeHelper.isInstance(pen.getBrush(), SolidBrush2.class)) {
            SolidBrush2 brush = (SolidBrush2) pen.getBrush();
            Color2 color2 = brush.getColor();
            ArgbColor color = new ArgbColor(color2.toArgb());
            return new PathPen(color, pen.getWidth());
        }

        throw new NotSupportedException("Only SolidBrush can be used as a pen brush at the moment.");
    }

    /**
     * Only a SolidBrush2 becomes a fill brush, carrying its ARGB color; any other type throws
     * NotSupportedException.
     */
    private static Brush2 createBrush(Translucent brush) {
        if (TypeHelper.isInstance(brush, SolidBrush2.class)) {
            Color2 color2 = ((SolidBrush2) brush).getColor();
            ArgbColor color = new ArgbColor(
                color2.toArgb());
            return new SolidFillBrush(color);
        }

        throw new NotSupportedException("Only SolidBrush can be used at the moment.");
    }

    /**
     * The size is converted to points using this renderer's dpi, and the style bits are mapped
     * before the font is looked up by name in the shared collection.
     */
    private static TextFont createFont(Font2 font, int dpi) {
        float size = convertUnits(font.getSize(), font.getUnit(), dpi);
        int style = mapFontStyle(font.getStyle());
        return FontCollection2.getInstance().createFont(font.getName(), size, style);
    }

    /**
     * Unit codes 0 and 3 keep the size unchanged. Code 1 uses the renderer's dpi while code 5
     * fixes 300 dpi, code 2 calls the plain pixel conversion, and codes 4 and 6 convert inches and
     * millimetres; any other code throws InvalidOperationException.
     */
    private static float convertUnits(float size, int unit, int dpi) {
        switch (unit) {
            case 0:
            case 3:
                return size;
            case 1:
                return (float) UnitConverter.pixelsToPointsAtDpi(size, dpi);
            case 2:
                return (float) UnitConverter.pixelsToPoints(size);
            case 4:
                return (float) UnitConverter.inchesToPoints(size);
            case 5:
                return (float) UnitConverter.pixelsToPointsAtDpi(size, 300.0);
            case 6:
                return (float) UnitConverter.millimetersToPoints(size);
            default:
                throw new InvalidOperationException("Unknown graphics unit.");
        }
    }

    /**
     * Only bits 1, 2, 4 and 8 are carried over and all other bits are dropped; for example, style
     * 1 | 2 | 16 = 19 maps to 3.
     */
    private static int mapFontStyle(int style) {
        int result = 0;
        if ((style & 2) == 2) {
            result |= 2;
        }

        if ((style & 1) == 1) {
            result |= 1;
        }

        if ((style & 8) == 8) {
            result |= 8;
        }

        if ((style & 4) == 4) {
            result |= 4;
        }

        return result;
    }

    /**
     * Masking with 255 keeps only the low eight bits of each channel, so a signed byte of -1
     * becomes 255 instead of a negative component.
     */
    private static ArgbColor toColor(Color2 color) {
        return ArgbColor.fromArgb(
                color.getA() & 255,
                color.getR() & 255,
                color.getG() & 255,
                color.getB() & 255);
    }

    /**
     * A pen whose brush is null sets the current pen to null rather than keeping the previous one.
     */
    public final void setPen(Pen pen) {
        this.pen = createPen(pen);
    }

    public final void setBrush(Translucent brush) {
        this.brush = createBrush(brush);
    }

    public final void setColor(Color2 color) {
        this.color = toColor(color);
    }

    public final void setFont(Font2 font) {
        this.font = createFont(font, this.dpi);
    }

    /**
     * Renders the raster image to an encoded stream and rewinds it, so that reading starts at the
     * first byte, then embeds those bytes; the stream is disposed even if embedding throws.
     */
    public final void drawImage(RectangleF2 destRect, RectangleF2 srcRect, RasterImage3 imageToRender) {
        Stream2 stream = ImageRenderer.renderImageWithDefaults(imageToRender);
        try {
            stream.setPosition(0L);
            this.drawImageFromStream(destRect, srcRect, imageToRender.getSize(), stream);
        } finally {
            stream.dispose();
        }

    }

    private void drawImageFromStream(RectangleF2 destRect, RectangleF2 srcRect, Size2 renderedSize,
                                     Stream2 imageStream) {
        // The buffer is sized to the full stream length cast to int, and the bytes are read in a
        // single call from the current position.
        byte[] data = new byte[(int) imageStream.getLength()];
        imageStream.read(data, 0, data.length);

        this.drawImageBytes(destRect, srcRect, renderedSize, data);
    }

    /**
     * @param destRect     Destination rectangle of the image.
     * @param srcRect      Source rectangle of the image.
     * @param renderedSize Size of the rendered image.
     * @param imageBytes   Encoded bytes of the image.
     */
    private void drawImageBytes(RectangleF2 destRect, RectangleF2 srcRect, Size2 renderedSize, byte[] imageBytes) {
        // The image node is sized from the source rectangle's pixel width and height and holds the
        // encoded bytes in a memory stream.
        RenderCanvas imageOp = new RenderCanvas(
                GeometryConverter.identity(srcRect.getPixelWidth()),
                GeometryConverter.identity(srcRect.getPixelHeight()),
                new MemoryStream2(imageBytes));

        // A clip is set only when the destination differs from the full rendered image placed at
        // the origin.
        if (destRect.getX() != 0.0F || destRect.getY() != 0.0F || destRect.getWidth() != renderedSize.getWidth() ||
            destRect.getHeight() != renderedSize.getHeight()) {
            // Margins are fractions of the rendered size.
            float left = destRect.getX() / renderedSize.getWidth();
            if (left < 0) left = 0;
            // Example: a rendered width of 200 with destination x 50 and width 100 gives left = 50
            // / 200 = 0.25 and right = (200 - 150) / 200 = 0.25. A destination that extends past
            // the image gives a negative margin, which is clamped to 0.
            float right = (renderedSize.getWidth() - (destRect.getX() + destRect.getWidth())) / renderedSize.getWidth();
            if (right < 0) right = 0;
            float top = destRect.getY() / renderedSize.getHeight();
            if (top < 0) top = 0;
            float bottom = (renderedSize.getHeight() - (destRect.getY() + destRect.getHeight())) / renderedSize.getHeight();
            if (bottom < 0) bottom = 0;

            imageOp.setClip(new Margins(left, right, top, bottom));
        }

        this.addOperation(imageOp);
    }

    /**
     * The rectangle and the x and y values become one rectangle segment. isOutline is passed on as
     * the fill flag, so true adds the current brush.
     */
    public final void drawGlyph(Rectangle2 rect, float x, float y, boolean isOutline) {
        RectangleGeometry geometry = new RectangleGeometry(
            RectF.create(GeometryConverter.toRectangle(rect)),
            x, y);

        Figure figure = new Figure();
        figure.addSegments(geometry);
        strokeShape(figure, isOutline);
    }

    /**
     * Points are added as curve segments and drawn without the brush, only with the current pen.
     */
    public final void strokePoints(PointF2[] points) {
        Figure figure = new Figure();
        figure.addCurves(GeometryConverter.toPointArray(points));
        strokeShape(figure, false);
    }

    /**
     * Unlike strokePoints, these points form straight polyline segments, and the current brush is
     * set as well as the pen.
     */
    public final void fillPoints(PointF2[] points) {
        Figure figure = new Figure();
        figure.addPolyline(GeometryConverter.toPointArray(points));
        strokeShape(figure, true);
    }

    public final void drawRectangle(RectangleF2 rect, boolean fill) {
        Figure figure = new Figure();
        // Closed so that the path through the four corners returns to the top-left corner.
        figure.setClosed(true);
        figure.addPolyline(new FloatPoint[] {
            new FloatPoint(rect.getLeft(), rect.getTop()), new FloatPoint(rect.getRight(), rect.getTop()),
            new FloatPoint(rect.getRight(), rect.getBottom()), new FloatPoint(rect.getLeft(), rect.getBottom())
        });

        strokeShape(figure, fill);
    }

    /**
     * When strokePath is true the current brush is also set on the path; the current pen is set in
     * either case.
     */
    public final void drawPath(DrawParams source, boolean strokePath) {
        GraphicsPath path = buildPath(source);
        path.setPen(this.pen);

        if (strokePath)
            path.setBrush(this.brush);

        this.addOperation(path);
    }

    /**
     * Text size is measured with the current font. The current color is passed for both color
     * arguments, and the location is rounded to integer coordinates.
     */
    public final void drawText(String text, Point2 location) {
        SizeF size = this.font.measureSize(text);
        this.addOperation(new TextItem(this.font, this.color, this.color,
            IntPoint.roundOf(GeometryConverter.toPointF(location)),
            text, size, 0.0F, (byte) 3));
    }

    /**
     * Used by the shape helpers; each call puts a single figure into a new path of its own.
     */
    private void strokeShape(Figure figure, boolean fill) {
        GraphicsPath path = new GraphicsPath();
        path.setPen(this.pen);

        if (fill)
            path.setBrush(this.brush);

        path.addFigure(figure);
        this.addOperation(path);
    }

    /**
     * Every node gets its own group scaled by 72/dpi. For example, at 144 dpi the scale is 0.5, so
     * a point at (288, 144) lands at (144, 72) on the page.
     */
    private void addOperation(Node2 op) {
        float scale = 72.0f / this.dpi;
        CanvasElement result = new CanvasElement();
        result.setTransform(new Matrix2(scale, 0.0F, 0.0F, scale, 0.0F, 0.0F));
        result.add(op);
        this.operations.add(result);
    }

    /**
     * Each PathFigure becomes one Figure with the same closed flag. Segments are mapped by their
     * type to rectangle, curve or polyline segments, and any other segment type throws
     * NotImplementedException.
     */
    private static GraphicsPath buildPath(DrawParams source) {
        GraphicsPath result = new GraphicsPath();

        for (PathFigure shape : source.getPaths()) {
            Figure figure = new Figure();
            result.addFigure(figure);
            figure.setClosed(shape.isClosed());

            for (RenderContext5 obj : shape.getSegments()) {
                if (TypeHelper.isInstance(obj, ClosedOffsetBox.class)) {
                    ClosedOffsetBox line = (ClosedOffsetBox) obj;
                    figure.addSegments(new RectangleGeometry(GeometryConverter.toRectangleF(line.getBounds()),
                            line.getWidth(), line.getHeight()));
                } else if (TypeHelper.isInstance(obj, BezierPath.class)) {
                    figure.addCurves(GeometryConverter.toPointArray(((BezierPath) obj).getPoints()));
                } else if (TypeHelper.isInstance(obj, PointPath.class)) {
                    figure.addPolyline(GeometryConverter.toPointArray(((PointPath) obj).getPoints()));
                } else if (TypeHelper.isInstance(obj, Quadrilateral.class)) {
                    // A quadrilateral adds the points of its bounds as a polyline.
                    figure.addPolyline(GeometryConverter.toPointArray(((Quadrilateral) obj).getBounds()));
                } else {
                    throw new NotImplementedException();
                }
            }
        }

        return result;
    }

    /**
     * The page is converted to SVG text, encoded with the default encoding and parsed back. The
     * memory stream is disposed even if parsing fails.
     */
    public final VectorImage toImage() {
        String str = SvgConverter.convertPage(this.bitmap, false, null, false);
        byte[] buffer = Encoding2.getDefault().getBytes(str);

        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            memoryStream.write(buffer, 0, buffer.length);
            // Rewinds so that fromStream reads the SVG from the first byte written.
            memoryStream.seek(0L, 0);

            VectorImage result = VectorImage.fromStream(memoryStream);
            // The result's position is moved to its end after loading.
            result.setPosition(result.getLength());
            return result;
        } finally {
            memoryStream.dispose();
        }
    }
}
