package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Color;
import com.belvovio.viewer.internal.core.engine.graphics.drawing.common.MessageFormatter;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RasterImage3;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.TransformMatrix;
import com.belvovio.viewer.internal.core.engine.graphics.drawing.common.io.ByteBuffer2;
import com.belvovio.viewer.internal.core.engine.graphics.pdf.converters.AdaptiveResampler;
import com.belvovio.viewer.internal.core.engine.graphics.pdf.converters.ColorConverter2;
import com.belvovio.viewer.internal.core.engine.graphics.pdf.converters.PaletteConverter;
import com.belvovio.viewer.internal.core.engine.graphics.pdf.converters.PenConverter;

import java.util.Stack;

/**
 * Records drawing calls as shapes in a tree of PaintedShape layers. New shapes go into
 * currentLayer. The viewport transform lives on clipLayer. pushLayer/popLayer use layerStack.
 * While suspended, geometry collects in pathBuffer, and finishPath later merges it into
 * currentPath.
 */
public class PageCanvas extends FontFormatException2
{
    /// <summary>
	/// Marks that canvas is in suspended state. That means that it won't draw any lines.
    /// </summary>
    private boolean suspended = false;
	/// <summary>
	/// Current path, which is being created.
    /// </summary>
    private PathShape currentPath;
	/// <summary>
	/// Current path buffer, which is being populated with points while in suspended state.
    /// </summary>
    private GraphicsPath pathBuffer;
    /// <summary>
    /// Layer stack
    /// </summary>
    public final Stack layerStack = new Stack();
    /// <summary>
    /// Gets or sets current layer.
    /// </summary>
    private PaintedShape currentLayer = new PaintedShape();
    /// <summary>
    /// Gets a layer used for clipping
    /// </summary>
    private final PaintedShape clipLayer = new PaintedShape();
    /// <summary>
    /// Page transform rectangle.
    /// </summary>
    private RectangleF2 transform = new RectangleF2();

    public PageCanvas(PdfRenderContext context) {
        super(context);
        drawEnabled = true;
    }

    /// <summary>
    /// Sets viewport, which is used to trasform user-defined size into canvas action size
    /// </summary>
    /// <param name="origin">Origin.</param>
    /// <param name="extent">Extent.</param>
	@Override
    public void setViewport(PointF2 origin, SizeF2 extent) throws Exception {
        applyViewport(origin, extent);
    }

    /// <summary>
    /// Draws text at specified point using current canvas settings
    /// </summary>
    /// <param name="origin">The origin.</param>
    /// <param name="text">The text.</param>
    @Override
    public void drawText(PointF2 origin, String text) throws Exception {
        renderText(origin, text);
    }

    /**
     * Same as drawText; both go through renderText.
     */
    public void showText(PointF2 origin, String text) throws Exception {
        renderText(origin, text);
    }

    /// <summary>
    /// Draws text at specified point using current canvas settings
    /// </summary>
    /// <param name="origin">The origin.</param>
    /// <param name="text">The text.</param>
    private void renderText(PointF2 origin, String text) throws Exception {
       // Works on a copy of the origin, so the caller's object is never passed to the layout or
       // underline code.
       PointF2 point = new PointF2(origin.getX(), origin.getY());

        layoutText(point, text);

        // if underlined, add underline
        if((getState().getTextFlags() & 1) == 1)
            drawUnderline(point);
    }

    /// <summary>
    /// Draws a single pixel (usually used for vector images)
    /// </summary>
    /// <param name="point">The point.</param>
    /// <param name="color">The color.</param>
    @Override
    public void setPixel(PointF2 point, Color color) throws Exception {
        // A zero-length line from the point to itself. Both style flags are false, so the current
        // brush and pen are ignored and the solid fill set below is the only style.
        PathShape path = PathShape.fromLine(point, point);

        // use fill here, as we draw small pixel
        path.setFillStyle(new SolidBrush(ColorConverter2.convert(color)));
        applyPath(path, false, false);
    }


    /// <summary>
    /// Draws a line from the current point to the target point.
    /// </summary>
    /// <param name="target">The target.</param>
    @Override
    public void lineTo(PointF2 target) throws Exception {
        // While suspended, the segment from the current point is buffered. Otherwise it is added
        // at once with the state brush as fill and no stroke.
        if (this.suspended) {
            ensureBuffer();
            pathBuffer.addPolygon(new PointF2[] {getCurrentPoint(), target});
        } else {
            applyPath(PathShape.fromLine(this.getCurrentPoint(), target), true, false);
        }
    }

    /// <summary>
    /// Draws rectangle using current canvas settings
    /// </summary>
    /// <param name="rect">The rectangular region.</param>
    @Override
    public void drawRectangle(RectangleF2 rect) throws Exception {
        // drawRectangle uses fill and stroke, fillRectangle only fill, strokeRectangle only
        // stroke.
        applyPath(PathShape.fromSegment(rect), true, true);
    }

    public void fillRectangle(RectangleF2 rect) throws Exception {
        applyPath(PathShape.fromSegment(rect), true, false);
    }

    @Override
    public void strokeRectangle(RectangleF2 rect) throws Exception {
        applyPath(PathShape.fromSegment(rect), false, true);
    }

    /**
     * Uses the given pen instead of the state pen, and adds nothing when it is null. It skips
     * applyPath, so draw mode is not checked and the clip is the state matrix with no factor of
     * 72.
     */
    public void drawRectangleOutline(RectangleF2 rect, Pen fill) throws Exception {
        PathShape tmpPath = PathShape.fromSegment(rect);

        tmpPath.setStrokeStyle(fill);

        if (tmpPath.getStrokeStyle() == null)
            return;

        tmpPath.setFlags(convertFillMode(getState().getFillMode()));

        tmpPath.setClip(PaletteConverter.toTransform(this.getState().getMatrix()));

        this.currentLayer.add(tmpPath);
    }

    /// <summary>
    /// Draws polyline with current canvas settings
    /// </summary>
    /// <param name="points">The points.</param>
    @Override
    public void drawPolyline(PointF2[] points) throws Exception {
        if (this.suspended) {
            ensureBuffer();
            pathBuffer.addPolygon(points);
        } else {
            applyPath(PathFactory.createCurve(points, false), true, false);
        }
    }

    /// <summary>
    /// Draws bezier curve with current canvas settings
    /// </summary>
    /// <param name="points">The points.</param>
    public void drawBezier(PointF2[] points) throws Exception {
        // An empty array draws nothing. Points are divided by 72, e.g. (144, 72) becomes (2, 1).
        // No other drawing method here rescales its points.
        if(points.length > 0) {
            PointF2[] resPoints = new PointF2[points.length];

            for (int i = 0; i < resPoints.length; i++)
                resPoints[i] = new PointF2(points[i].getX() / 72, points[i].getY() / 72);

            if (this.suspended) {
                ensureBuffer();
                pathBuffer.addBezierCurves(resPoints);
            } else {
                PathShape path = PathFactory2.fromPoints(resPoints);
                applyPath(path, true, false);
                // Kept as currentPath so a later finishPath appends buffered segments to it and
                // the apply* methods can commit it.
                this.currentPath = path;
            }
        }
    }

    /// <summary>
    /// Draws bezier curve (can have disjoins)
    /// </summary>
    /// <param name="curves">The curves.</param>
    public void drawBeziers(PointF2[][] curves) throws Exception {
        // Suspended: each curve's points are added to the buffer as a polygon.
        if (this.suspended) {
            ensureBuffer();
            for (int i = 0; i < curves.length; i++)
                pathBuffer.addPolygon(curves[i]);
        } else {
            PathShape path = PathFactory.createCurves(curves, false);
            applyPath(path, true, false);
            this.currentPath = path;
        }
    }

    /// <summary>
    /// Draws closed polygon using current canvas settings
    /// </summary>
    /// <param name="points">The points.</param>
    @Override
    public void drawPolygon(PointF2[] points) throws Exception {
        // The buffered polygon is not closed here; closing depends on which finishPath caller runs
        // later.
        if (this.suspended) {
            ensureBuffer();
            pathBuffer.addPolygon(points);
        } else {
            PathShape path = PathFactory.createCurve(points, true);

            applyPath(path, true, true);
            this.currentPath = path;
        }
    }

    /**
     * Has no suspended branch, so the path is always added immediately, stroke only.
     */
    public void strokePolygon(PointF2[] points) throws Exception {
        PathShape path = PathFactory.createCurve(points, true);
        applyPath(path, false, true);
        this.currentPath = path;
    }

    /// <summary>
    /// Draws closed bezier (can have disjoins)
    /// </summary>
    /// <param name="curves">The curves.</param>
    @Override
    public void drawClosedBeziers(PointF2[][] curves) throws Exception {
        // Stroke only, even though the curves are closed.
        PathShape path = PathFactory.createCurves(curves, true);

        applyPath(path, false, true);
        this.currentPath = path;
    }

    /// <summary>
    /// Draws arc using current canvas settings
    /// </summary>
    /// <param name="rect">The rectangular region.</param>
    /// <param name="radial1">The start.</param>
    /// <param name="radial2">The end.</param>
    @Override
    public void drawArc(RectangleF2 rect, PointF2 radial1, PointF2 radial2) throws Exception {
        PathShape path = PathFactory.createArcBetween(rect, radial1, radial2);
        
        applyPath(path, true, false);
        this.currentPath = path;
    }

    /// <summary>
    /// Draws arc using current canvas settings
    /// </summary>
    /// <param name="rect">The rectangular region.</param>
    /// <param name="start">The start angle.</param>
    /// <param name="sweep">The end angle.</param>
    public void drawArcAngles(RectangleF2 rect, float start, float sweep) throws Exception {
        // Unlike drawArc, this does not update currentPath.
        PathShape path = PathFactory.createArc(rect, start, sweep);

        applyPath(path, true, false);
    }

    /// <summary>
    /// Draws ellipse using current canvas settings
    /// </summary>
    /// <param name="rect">The rectangular region.</param>
    @Override
    public void drawEllipse(RectangleF2 rect) throws Exception {
        PathShape path = PathFactory.createEllipse(rect);

        applyPath(path, true, true);
        this.currentPath = path;
    }

    public void fillEllipse(RectangleF2 rect) throws Exception {
        applyPath(PathFactory.createEllipse(rect), true, false);
    }

    public void strokeEllipse(RectangleF2 rect) throws Exception {
        PathShape path = PathFactory.createEllipse(rect);

        applyPath(path, false, true);
        this.currentPath = path;
    }

    /// <summary>
    /// Draws pie with current canvas settings
    /// </summary>
    /// <param name="rect">The rectangular region.</param>
    /// <param name="radial1">The start.</param>
    /// <param name="radial2">The end.</param>
    @Override
    public void drawPie(RectangleF2 rect, PointF2 radial1, PointF2 radial2) throws Exception {
        PathShape path = PathFactory.createPie(rect, radial1, radial2);

        applyPath(path, true, true);
        this.currentPath = path;
    }

    /// <summary>
    /// Draws pie using current canvas settings
    /// </summary>
    /// <param name="rect">The rectangular region.</param>
    /// <param name="start">The start angle.</param>
    /// <param name="sweep">The end angle.</param>
    public void fillSector(RectangleF2 rect, float start, float sweep) throws Exception {
        PathShape path = PathFactory.createSector(rect, start, sweep);

        applyPath(path, true, false);
        this.currentPath = path;
    }

    /// <summary>
    /// Draws pie using current canvas settings
    /// </summary>
    /// <param name="rect">The rectangular region.</param>
    /// <param name="start">The start angle.</param>
    /// <param name="sweep">The end angle.</param>
    public void strokeSector(RectangleF2 rect, float start, float sweep) throws Exception {
        PathShape path = PathFactory.createSector(rect, start, sweep);

        applyPath(path, false, true);
    }

    /// <summary>
    /// Draws a curve through the given control points.
    /// </summary>
    /// <param name="controlPoints">The control points.</param>
    /// <param name="closePath">Curve parameter passed to the bezier conversion.</param>
    public void drawCurve(PointF2[] controlPoints, float closePath) throws Exception {
        // The false flag is fixed; closePath is passed as the third argument of toBezierPoints.
        PointF2[] bzPoints = PathFactory.toBezierPoints(controlPoints, false, closePath);
        drawBezierPoints(bzPoints);
    }

    /// <summary>
    /// Draws the bezier points.
    /// </summary>
    /// <param name="bzPoints">The bz points.</param>
    public void drawBezierPoints(PointF2[] bzPoints) throws Exception {
        PathShape path = PathFactory.createSmoothCurve(bzPoints);

        applyPath(path, true, false);
    }

    /// <summary>
    /// Generic path drawing algorithm.
    /// </summary>
    /// <param name="path">The points.</param>
    /// <param name="drawIndices">The type descriptors.</param>
    /// <param name="isClosed">Whether the path is closed.</param>
    public void drawPath(PointF2[] path, int[] drawIndices, boolean isClosed) throws Exception {
        PathShape p = PathFactory.createPathFromSegments(path, drawIndices, isClosed);

        applyPath(p, true, false);
    }

    /// <summary>
    /// Draws the pie slice.
    /// </summary>
    /// <param name="rect">The rectangular region.</param>
    /// <param name="radial1">The start.</param>
    /// <param name="radial2">The end.</param>
    @Override
    public void drawPieSlice(RectangleF2 rect, PointF2 radial1, PointF2 radial2) throws Exception {
        PathShape path = PathFactory.createPieSlice(rect, radial1, radial2);

        applyPath(path, true, true);
    }

    /// <summary>
    /// Draws rounded rectangle using current canvas settings
    /// </summary>
    /// <param name="rect">The rectangular region.</param>
    /// <param name="cornerSize">Size of the corner ellipse.</param>
    @Override
    public void drawRoundedRectangle(RectangleF2 rect, SizeF2 cornerSize) throws Exception {
        PathShape path = PathFactory.createRoundedRect(rect, cornerSize);

        applyPath(path, true, true);
    }

    /**
     * Renders image
     *
     * @param imageData  Image data.
     * @param r          Source rectangle.
     * @param destRect   Destination rectangle.
     */
    public void drawImage(byte[] imageData, RectangleF2 r, RectangleF2 destRect)
            throws Exception {

        // Both rectangles are converted component-wise through the same wrapper and narrowed to
        // float.
        RectangleF2 imgRect = new RectangleF2((float) RelEllipticalArc.ArrayWrapper(
                destRect.getX()),
                (float) RelEllipticalArc.ArrayWrapper(destRect.getY()),
                (float) RelEllipticalArc.ArrayWrapper(destRect.getWidth()),
                (float) RelEllipticalArc.ArrayWrapper(destRect.getHeight()));
        RectangleF2 imgClipRect = new RectangleF2(
                (float) RelEllipticalArc.ArrayWrapper(r.getX()),
                (float) RelEllipticalArc.ArrayWrapper(r.getY()),
                (float) RelEllipticalArc.ArrayWrapper(r.getWidth()),
                (float) RelEllipticalArc.ArrayWrapper(r.getHeight()));


        //get image properties
        RasterImage3 bmp = RasterImage3
                .create(new ByteBuffer2(imageData));
        // bmp is read only for its width and height. The finally block flushes it even if building
        // the layers throws.
        try {
            SizeF2 imgSize = new SizeF2(

                    (float) RelEllipticalArc.ArrayWrapper(bmp.getWidth()),
                    (float) RelEllipticalArc.ArrayWrapper(bmp.getHeight()));
            // The image is placed at (0,0) at its own pixel size; all positioning comes from the
            // enclosing layers' transforms.
            DrawingObject imgStr = new DrawingObject(new PointF2(0, 0), imgSize, imageData);

            //build shading for image
            PaintedShape pathBrush = new PaintedShape();

            //get original pen
            pathBrush.setStroke(this.currentLayer.getStroke().copy());

            PaintedShape patch = new PaintedShape();
            // Nesting is current layer, then pathBrush, patch (offset to the source rect origin),
            // clip (destination rect as fill plus scale), and finally the image.
            patch.setStroke(PaletteConverter.toTransform(new TransformMatrix(1, 0, 0, 1, imgClipRect.getX(), imgClipRect.getY())));

            //clip masked area
            PaintedShape clip = new PaintedShape();
            clip.setFill(PathShape.fromInchSegment(imgRect));

            TransformMatrix imgTransform = new TransformMatrix();

            // Scale is source size over destination size: source 100x50 and destination 200x100
            // give (0.5, 0.5). A destination at (10, 20) then gives translate(-10, -20). A zero
            // destination width or height yields an infinite or NaN float, not an exception.
            imgTransform.scale(imgClipRect.getWidth() / imgRect.getWidth(), imgClipRect.getHeight() / imgRect.getHeight());
            imgTransform.translate(-imgRect.getX(), -imgRect.getY());

            clip.setStroke(PaletteConverter.toTransform(imgTransform));


            //and put image to new layer
            clip.add(imgStr);

            patch.add(clip);

            pathBrush.add(patch);

            this.currentLayer.add(pathBrush);
        } finally {
            if (bmp != null)
                bmp.flush();
        }
    }

    /// <summary>
    /// Draws image data into the given rectangle using the current matrix
    /// </summary>
    /// <param name="imgRect">The image rectangle.</param>
    /// <param name="clipRect">The rectangle giving position and size of the image.</param>
    /// <param name="imageData">The image data.</param>
    @Override
    public void drawBitmap(RectangleF2 imgRect, RectangleF2 clipRect, byte[] imageData) throws Exception {
        // The image is placed at clipRect's left/top with clipRect's size.
        PaintedShape image = new PaintedShape();
        PointF2 lowerRightCorner = new PointF2(clipRect.getLeft(), clipRect.getTop());
        SizeF2 imgSize = new SizeF2(clipRect.getWidth(), clipRect.getHeight());

        image.add(new DrawingObject(lowerRightCorner, imgSize, imageData));

        float[] matrixElements = this.getState().getMatrix().getElements();
        // Normally the linear part is kept and the translation is multiplied by 72: [2,0,0,2,5,5]
        // becomes (2,0,0,2,360,360). With the clip layer visible, only elements 0 and 3 are
        // divided by 72 and the translation stays: (2/72,0,0,2/72,5,5).
        TransformMatrix m = new TransformMatrix(matrixElements[0], matrixElements[1], matrixElements[2], matrixElements[3], matrixElements[4]*72,matrixElements[5]*72);

        if (this.clipLayer.isVisible()) {
            image.setStroke(PaletteConverter.toTransform(new TransformMatrix(matrixElements[0]/72, matrixElements[1], matrixElements[2], matrixElements[3]/72, matrixElements[4], matrixElements[5])));
        } else
            image.setStroke(PaletteConverter.toTransform(m));

        this.currentLayer.add(image);
    }

    public void drawMaskedBitmap(RectangleF2 dstRect, RectangleF2 srcRect, TransformMatrix shader, Color imgFillColor, long magicColor, byte[] image_data) throws Exception {
        PaintedShape image = new PaintedShape();
        PointF2 lowerRightCorner = new PointF2(srcRect.getLeft(), srcRect.getTop());
        SizeF2 imgSize = new SizeF2(srcRect.getWidth(), srcRect.getHeight());

        DrawingObject d = new DrawingObject(lowerRightCorner, imgSize, image_data);
        // The magic color travels on the image object itself.
        d.setMagic(magicColor);
        image.add(d);

        float[] matrixElements = this.getState().getMatrix().getElements();
        TransformMatrix m = new TransformMatrix(matrixElements[0], matrixElements[1], matrixElements[2], matrixElements[3], matrixElements[4]*72,matrixElements[5]*72);

        if (this.clipLayer.isVisible()) {
            // Here the non-visible branch uses the state matrix unchanged, not m. The shader
            // transform is concatenated after either branch.
            image.setStroke(PaletteConverter.toTransform(new TransformMatrix(matrixElements[0]/72, matrixElements[1], matrixElements[2], matrixElements[3]/72, matrixElements[4], matrixElements[5])));
        } else
            image.setStroke(PaletteConverter.toTransform(getState().getMatrix()));

        image.getStroke().concat(PaletteConverter.toTransform(shader));
        this.currentLayer.add(image);
    }

    /// <summary>
    /// Applies clipping to rectangular area.
    /// </summary>
    /// <param name="clipRect">Clip rect.</param>
    public void clipRectangle(RectangleF2 clipRect) {
        PathShape fillArea = new PathShape();
        PathShape fillShape;

        // With a clip-layer scale factor above 20/72 (about 0.278), the rectangle uses the
        // PathShape constructor; otherwise it is built through GraphicsPath.
        if (getClipLayer().getStroke() != null && (getClipLayer().getStroke().getScaleFactor() * 72) > 20)
            fillShape = new PathShape(clipRect);
        else {
            // just clip the area with given rectangle
            fillShape = new PathShape();
            fillShape.addPath(GraphicsPath.fromRectangle(clipRect));
        }

        PaintedShape fillLayer = new PaintedShape();

        fillLayer.setFill(fillShape);

        this.currentLayer.add(fillLayer);

        // The new fill layer becomes current without touching layerStack. A later popLayer returns
        // to the layer saved by the last pushLayer, not to the layer that was current before this
        // clip.
        this.currentLayer = fillLayer;
    }

    /// <summary>
    /// Applies path style
    /// </summary>
    /// <param name="path">The graphics path.</param>
    /// <param name="genFillStyle">if set to <c>true</c> [generate fill style].</param>
    /// <param name="genStrokeStyle">if set to <c>true</c> [generate stroke style].</param>
    private void applyPath(PathShape path, boolean genFillStyle, boolean genStrokeStyle)
            throws Exception {
        // create fill style
        if (genFillStyle && this.getState().getBrush() != null)
            path.setFillStyle(AdaptiveResampler.toBrush(this.getState().getBrush()));

        // create stroke style
        if (genStrokeStyle)
            path.setStrokeStyle(PenConverter.toPen(this.getState().getPen()));

        // if neither fill nor stroke exists - return
        if (path.getFillStyle() == null && path.getStrokeStyle() == null)
            return;

        // Draw mode 11 discards the path after its styles are set; every other mode adds it to the
        // current layer.
        switch (this.getState().getDrawMode()) {
            case 11:
                break;
            default:

                // Throws unless the state fill mode is 1 or 2; see convertFillMode.
                path.setFlags(convertFillMode(getState().getFillMode()));

                // finally apply clipping
                if (this.clipLayer.isVisible()) {
                    // Same two matrix variants as drawBitmap: scale terms divided by 72 when the
                    // clip layer is visible, otherwise the translation multiplied by 72.
                    float[] matrixElements = this.getState().getMatrix().getElements();
                    TransformMatrix mx = new TransformMatrix(matrixElements[0]/72, matrixElements[1], matrixElements[2], matrixElements[3]/72, matrixElements[4], matrixElements[5]);

                    path.setClip(PaletteConverter.toTransform(mx));
                } else {
                    float[] matrixElements = this.getState().getMatrix().getElements();
                    TransformMatrix mx = new TransformMatrix(matrixElements[0], matrixElements[1], matrixElements[2], matrixElements[3], matrixElements[4]*72,matrixElements[5]*72);
                    path.setClip(PaletteConverter.toTransform(mx));
                }

                this.currentLayer.add(path);
                break;
        }
    }

    /// <summary>
    /// GDI fill modes the to drawmode fill modes.
    /// </summary>
    /// <param name="mode">The mode.</param>
    /// <returns></returns>
    /// <exception cref="System.Exception"></exception>
    public static int convertFillMode(int mode) throws Exception {
        // Maps 1 to 0 and 2 to 1. Any other value throws, so every path committed through this
        // class needs one of these two modes.
        switch (mode) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                throw new Exception(
                        MessageFormatter.format("Unknown GDI fill mode[{0}].",
                                new Object[]{Integer.valueOf(mode)}));
        }
    }

    /// <summary>
    /// Sets up viewport.
    /// </summary>
    /// <param name="origin">The dst origin.</param>
    /// <param name="extent">The dst extent.</param>
    private void applyViewport(PointF2 origin, SizeF2 extent) throws Exception {
        // Ratio of destination extent to window extent: window 1000x1000 and extent 100x100 give
        // 0.1 each.
        SizeF2 srcExt = getWindow().getExtent();

        //reverse dpi, apply
        float dx = extent.getWidth() / srcExt.getWidth();
        float dy = extent.getHeight() / srcExt.getHeight();


        // A zero or negative area on either side forces both ratios to 0.0001, which then falls
        // under the threshold below.
        if (srcExt.getWidth() * srcExt.getHeight() <= 0 || (extent.getWidth() * extent.getHeight() <= 0)) {
            dx = 0.0001f;
            dy = 0.0001f;
        }

        // Ratios under 0.005 (negative ones included) make the clip layer visible and multiply the
        // ratios by 72. For example, 20/10000 = 0.002 becomes 0.144. This class never sets
        // visibility back to false.
        if (dx < 0.005 || dy < 0.005) {
            this.clipLayer.setVisible(true);

            //also setup dpi
            dx *= 72;
            dy *= 72;
        }

        this.clipLayer.setStroke(PaletteConverter.toTransform(new TransformMatrix(dx, 0, 0, dy, origin.getX(), origin.getY())));

        // The translation is the negated window origin when visible, and that value times 72
        // otherwise, matching the per-shape matrices elsewhere.
        if (this.clipLayer.isVisible())
            this.clipLayer.getStroke().translate(-getWindow().getOrigin().getX(), -getWindow().getOrigin().getY());
        else
            this.clipLayer.getStroke().translate(-getWindow().getOrigin().getX() * 72, -getWindow().getOrigin().getY() * 72);

        // Each call adds the current layer under the clip layer again.
        this.clipLayer.add(this.currentLayer);
    }

    /// <summary>
    /// Layouts the text.
    /// </summary>
    /// <param name="locmatrix">Text origin.</param>
    /// <param name="text">The text.</param>
    private void layoutText(PointF2 locmatrix, String text) throws Exception {
        TextFont f = getState().getFont();
        TextElement2 textElement = new TextElement2(f, ColorConverter2.convert(getState().getTextColor()),
                ColorConverter2.convert(getState().getTextColor()), locmatrix, text, f.measureText(text), getState().getTextMode());

        if (f.isSymbolic()) {}

        PaintedShape textLayer = new PaintedShape();

        float[] matrixElements = this.getState().getMatrix().getElements();
        TransformMatrix mx = new TransformMatrix(matrixElements[0], matrixElements[1], matrixElements[2], matrixElements[3], matrixElements[4]*72,matrixElements[5]*72);

        // 0.013888889 is 1/72, undoing the factor of 72 applied to the translation.
        if (this.clipLayer.isVisible())
            mx.scale(0.013888889f, 0.013888889f, 1);

        // Only the signs of the state scale are used. A zero scale gives signum 0, and the
        // divisions below then produce infinite or NaN positions.
        float scaleX = Math.signum(getState().getScaleX());
        float scaleY = Math.signum(getState().getScaleY());
        textLayer.setStroke(PaletteConverter.toTransform(mx));

        PointF2[] transformedPoints = new PointF2[] {locmatrix};

        // The position is read from the array after this call, so it picks up whatever the call
        // stored there.
        textLayer.getStroke().concat(PaletteConverter.toTransform(getState().getTextMatrix(transformedPoints, textElement.getSize(), textElement.getMetrics())));
        
        PointF2 pos = transformedPoints[0];

        textLayer.getStroke().scale(scaleX, scaleY);

        // Dividing by the sign cancels the sign scale applied above. With scaleY -1 and pos y 30,
        // the element gets y -30 and the layer flips it back to 30.
        textElement.setPosition(new PointF2(pos.getX() / scaleX, pos.getY() / scaleY));

        f.setSize(f.getSize() );

        // place the characters one by one when per-character widths are given
        float xPos = pos.getX();
        // With per-character widths, each character is placed separately. charWidths must have at
        // least text.length() entries, or this throws ArrayIndexOutOfBoundsException.
        if (getState().getCharWidths() != null)
            for (int i = 0; i < text.length(); i++) {
                PointF2 currPoint = new PointF2(xPos / scaleX, pos.getY() / scaleY );
                TextElement2 textItem = new TextElement2(f, ColorConverter2.convert(getState().getTextColor()),
                        ColorConverter2.convert(getState().getTextColor()), currPoint,
                        Character.toString(text.charAt(i)), f.measureText(Character.toString(text.charAt(i))), getState().getTextMode());

                if (f.isSymbolic()) {}

                textLayer.add(textItem);

                // Masking with 0xFFFFFFFFL reads the width as unsigned: -1 advances by 4294967295.
                xPos += getState().getCharWidths()[i] & 0xFFFFFFFFl;
            }
        else
            textLayer.add(textElement);

        // The background box always uses the whole-string element's position and size, even when
        // characters are placed one by one.
        addTextBlock(textElement, textLayer);

        // Added after addTextBlock, so the background box comes before the text in the layer.
        currentLayer.add(textLayer);

    }

    private void addTextBlock(TextElement2 textElement, PaintedShape textLayer) {
        PathShape r = PathShape.fromSegment(new RectangleF2(textElement.getPosition(), textElement.getSize()));

        r.setStrokeStyle(new DirectObject(ColorConverter2.convert(getState().getBackgroundColor())));

        // Skipped only when background mode is 1 and the color is exactly 255,255,255.
        if (!(getState().getBackgroundMode() == 1 && (getState().getBackgroundColor().getR() & 0xff) == 0xff && (getState().getBackgroundColor().getG() & 0xff) == 0xff && (getState().getBackgroundColor().getB() & 0xff) == 0xff)) {
            //transform clip area
            r.setClip(textLayer.getStroke().copy());

            // The box is shifted by minus the font ascent along y, relative to the text position.
            r.getStroke().translate(0, -textElement.getMetrics().getAscent());

            currentLayer.add(r);
        }
    }

    /// <summary>
    /// Gets current used clipping layer
    /// </summary>
    /// <value>The clip layer.</value>
    public PaintedShape getClipLayer() {
        return clipLayer;
    }

    /// <summary>
    /// Ensures the buffer for points is created.
    /// </summary>
    private void ensureBuffer() {
        // The buffer starts lazily at the current point, so the first buffered segment continues
        // from it.
        if (this.pathBuffer == null)
            pathBuffer = new GraphicsPath(getCurrentPoint());
    }

    /// <summary>
    /// Ends and renders temporary path.
    /// </summary>
    public void endPathClosed() throws Exception {
        finishPath(true);
    }

    public void endPathOpen() throws Exception {
        finishPath(false);
    }

    /// <summary>
    /// Suspends drawing; following drawing requests are buffered as points.
    /// </summary>
    public void suspend() {
        // Anything already buffered or held in currentPath is dropped, not committed.
        this.suspended = true;
        this.currentPath = null;
        this.pathBuffer = null;
    }

    /// <summary>
    /// Resumes drawing and finishes current path.
    /// </summary>
    public void resume() throws Exception {
        // Merges pending segments as an open path before clearing the flag.
        finishPath(false);
        this.suspended = false;
    }

    /// <summary>
    /// Finishes the path.
    /// </summary>
    /// <param name="isClosed">if set to <c>true</c> [is closed].</param>
    private void finishPath(boolean isClosed) throws Exception {
        // No-op when nothing is buffered; currentPath then stays as it is.
        if (this.pathBuffer == null)
            return;

        this.pathBuffer.setClosed(isClosed);

        if (this.currentPath == null) {
            this.currentPath = new PathShape();

            // A new path gets its clip once, from the matrix at this moment. When visible, the raw
            // matrix is scaled by 1/72; otherwise the state matrix is used unchanged.
            if (this.clipLayer.isVisible()) {
                float[] matrixElements = this.getState().getMatrix().getElements();
                TransformMatrix mx = new TransformMatrix(matrixElements[0], matrixElements[1], matrixElements[2], matrixElements[3], matrixElements[4],matrixElements[5]);
                mx.scale(0.013888889f, 0.013888889f, 1);
                this.currentPath.setClip(PaletteConverter.toTransform(mx));
            } else
                this.currentPath.setClip(PaletteConverter.toTransform(this.getState().getMatrix()));
        }

        this.currentPath.setFlags(convertFillMode(getState().getFillMode()));

        this.currentPath.addPath(this.pathBuffer);

        // Cleared so the same segments are never appended twice.
        this.pathBuffer = null;
    }

    /// <summary>
    /// Closes the buffered path and commits it with the current pen.
    /// </summary>
    public void applyFillStyle() throws Exception {
        // Returns before finishPath, so buffered segments without an existing currentPath stay in
        // the buffer. The path is closed and committed with the current pen as stroke.
        if (this.currentPath == null || this.getState().getPen() == null)
            return;

        finishPath(true);
        this.currentPath.setStrokeStyle(PenConverter.toPen(this.getState().getPen()));
        commitPath();
    }

    /// <summary>
    /// Finishes the buffered path and commits it with the current brush.
    /// </summary>
    public void applyStrokeStyle() throws Exception {
        // Needs both currentPath and a brush. The path is left open and committed with the brush
        // as fill.
        if (this.currentPath == null || this.getState().getBrush() == null) {
            return;
        }

        finishPath(false);
        this.currentPath.setFillStyle(AdaptiveResampler.toBrush(this.getState().getBrush()));

        commitPath();
    }

    /// <summary>
    /// Applies the fill and stroke.
    /// </summary>
    public void applyFillAndStroke() throws Exception {
        // Needs at least one of pen or brush. Both are then converted, including one that is null.
        if (this.currentPath == null || (this.getState().getPen() == null && this.getState().getBrush() == null)) {
            return;
        }

        finishPath(false);
        this.currentPath.setStrokeStyle(PenConverter.toPen(this.getState().getPen()));
        currentPath.setFillStyle(AdaptiveResampler.toBrush(this.getState().getBrush()));

        commitPath();
    }

    /// <summary>
    /// Pushes the new layer.
    /// </summary>
    public void pushLayer() {
        // The new child is attached to the current layer and the parent is pushed. Path state is
        // cleared so buffered geometry does not carry into the child.
        PaintedShape patch = new PaintedShape();

        //add new layer into upper layer
        this.currentLayer.add(patch);

        //and push into stack
        this.layerStack.push(this.currentLayer);

        //set current layer
        this.currentLayer = patch;
        this.currentPath = null;
        this.pathBuffer = null;
    }

    /// <summary>
    /// Pops the layer.
    /// </summary>
    public void popLayer() {
        //set current layer as top
        this.currentLayer = (PaintedShape)this.layerStack.pop();
        // Throws EmptyStackException when no pushLayer is pending. Path state is cleared as in
        // pushLayer.
        this.currentPath = null;
        this.pathBuffer = null;
    }

    /**
     * Callers must ensure currentPath is not null. After adding, currentPath is cleared so the
     * next drawing starts a new path.
     */
    private void commitPath() throws Exception {
        this.currentPath.setFlags(convertFillMode(getState().getFillMode()));

        this.currentLayer.add(this.currentPath);
        this.currentPath = null;
    }

    /// <summary>
    /// Ends the clip.
    /// </summary>
    public void endClip(int clippingMode) throws Exception {
        // Closes pending segments first. If there is no currentPath, the new patch gets a null
        // fill.
        finishPath(true);
        PaintedShape patch;

        switch(clippingMode) {
            // Mode 1: the path becomes the fill of a child of the current layer, is removed from
            // the current layer's own children, and the child becomes current.
            case 1:
                patch = new PaintedShape();
                patch.setFill(this.currentPath);

                this.currentLayer.add(patch);
                this.currentLayer.getChildren().remove(this.currentPath);

                this.currentLayer = patch;
                this.currentPath = null;
                break;
            // Mode 5: the patch is a sibling attached to the current layer's owner. Without an
            // owner nothing is attached and the path is dropped.
            case 5:
                //create new layer
                patch = new PaintedShape();

                if (currentLayer.getOwner() != null) {
                    currentLayer.getOwner().add(patch);
                    currentLayer = patch;

                    currentLayer.setFill(this.currentPath);
                }

                currentPath = null;
                break;
            // Other modes attach the patch to clipLayer, not to the current layer.
            default:
                patch = new PaintedShape();

                patch.setFill(this.currentPath);

                this.clipLayer.add(patch);

                this.currentLayer = patch;
                this.currentPath = null;
                break;
        }
    }

    /// <summary>
    /// Gets or sets current layer
    /// </summary>
    /// <value>The current layer.</value>
    public PaintedShape getCurrentLayer() {
        return currentLayer;
    }

    /// <summary>
    /// Gets or sets current layer
    /// </summary>
    /// <value>The current layer.</value>
    public void setCurrentLayer(PaintedShape value) {
        // Does not touch layerStack, currentPath or pathBuffer.
        currentLayer = value;
    }

    public void setTransform(RectangleF2 pageTransform) {
        this.transform = pageTransform;
    }
}
