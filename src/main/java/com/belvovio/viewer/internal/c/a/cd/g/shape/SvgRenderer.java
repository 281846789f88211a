/*
 * Walks a tree of drawing elements as an ElementVisitor and replays it onto a TextDrawer.
 * renderScaled switches the unit to points, installs a transform that places and scales the
 * content into a target box, then calls render and restores the graphics settings. Group, path and
 * text callbacks bracket their work with pushState and popState, which save and restore transform
 * and clip on two stacks. Path callbacks feed geometry into a PathBuilder, and processElement
 * fills and strokes the result. Brushes and rasters used while the graphics is retained go into a
 * list that is disposed when render finishes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shape;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.codepages.SampleMode;
import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.drawing.brush.BrushHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.drawing.core.collections.ValueStack;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.fontmeta.FontCache;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontRegistry;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.RectangleConverter;
import com.belvovio.viewer.internal.thirdparty.imaging.drawing.core.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Decorated;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.thirdparty.imaging.drawing.core.path.ElementFlags;
import com.belvovio.viewer.internal.c.a.cd.g.path.ElementVisitor;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.thirdparty.imaging.drawing.core.path.PathElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.FloatHolder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Font2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsConverter;
import com.belvovio.viewer.internal.thirdparty.imaging.drawing.core.raster2.GraphicsFigure;
import com.belvovio.viewer.internal.thirdparty.imaging.drawing.core.raster2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.GraphicsPen;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageDrawingContext;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Region;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StringFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.TextDrawer;
import com.belvovio.viewer.internal.thirdparty.imaging.drawing.core.reflection2.DisposableResource;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.thirdparty.imaging.drawing.core.sizes.MeasuredSize;
import com.belvovio.viewer.internal.pathing.GeometryConverter;
import com.belvovio.viewer.internal.geometry.path.LabeledQuadrangle;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.MarginTransform;
import com.belvovio.viewer.internal.encoding.UnitConverter;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.io.file.ByteStream;

import java.util.LinkedList;
import java.util.List;

class SvgRenderer extends ElementVisitor {
    private static final StringFormat2 defaultOptions;
    /**
     * Receives geometry from visitContent, visitStroke, finishStroke, visitImage and visitText;
     * processElement closes the path and draws its current figure.
     */
    private final PathBuilder stateTracker = new PathBuilder();
    /**
     * Saved transform copies, one per element carrying a matrix, popped by popState.
     */
    private final ValueStack transformStack = new ValueStack();
    /**
     * Saved clip copies, pushed only when a clip already existed.
     */
    private final ValueStack clipStack = new ValueStack();
    /**
     * Set by render for the traversal, and every visit callback draws through it.
     */
    private TextDrawer graphics;
    private FontRegistry resourceScope;
    /**
     * Brushes and rasters that were not freed at once because the graphics was retained;
     * disposeResources frees and clears them at the end of render.
     */
    private final List<DisposableResource> disposables = new LinkedList<DisposableResource>();

    /**
     * Keeps the linear part of the current transform but converts its translation to points. It
     * then prepends a translation by x,y, also converted, so the offset applies in content
     * coordinates before the existing transform.
     */
    private static ColorValue computeViewBoxTransform(final TextDrawer graphics, final float x, final float y) {
        final ColorValue current = graphics.getTransform();
        final PointF2 origin = convertToPoints(new PointF2(current.getTranslateX(), current.getTranslateY()), graphics);
        final float[] elements = current.getElements();
        final ColorValue result = new ColorValue(elements[0], elements[1], elements[2], elements[3], origin.getX(), origin.getY());
        final PointF2 shift = convertToPoints(new PointF2(x, y), graphics);
        result.translate(shift.getX(), shift.getY(), MatrixOrder.Prepend);
        return result;
    }

    // Converts a point from the page unit of the graphics to points and applies its scale.
    private static PointF2 convertToPoints(final PointF2 point, final TextDrawer graphics) {
        // The passed point is changed in place before a scaled copy is returned, so callers hand
        // in fresh points.
        switch (graphics.getUnit()) {
            case Point:
            case World: {
                break;
            }
            case Display: {
                // When both resolutions are at least 300, a Display unit is converted as if at 100
                // dpi; below that the actual resolutions are used.
                if (graphics.getResolutionX() >= 300 && graphics.getResolutionY() >= 300) {
                    point.setX((float) UnitConverter.pixelsToPoints((double) point.getX(), 100.0));
                    point.setY((float) UnitConverter.pixelsToPoints((double) point.getY(), 100.0));
                    break;
                }
                point.setX((float) UnitConverter.pixelsToPoints((double) point.getX(), (double) graphics.getResolutionX()));
                point.setY((float) UnitConverter.pixelsToPoints((double) point.getY(), (double) graphics.getResolutionY()));
                break;
            }
            case Pixel: {
                point.setX((float) UnitConverter.pixelsToPoints((double) point.getX(), (double) graphics.getResolutionX()));
                point.setY((float) UnitConverter.pixelsToPoints((double) point.getY(), (double) graphics.getResolutionY()));
                break;
            }
            case Millimeter: {
                point.setX((float) UnitConverter.mmToPoints((double) point.getX()));
                point.setY((float) UnitConverter.mmToPoints((double) point.getY()));
                break;
            }
            case Inch: {
                point.setX((float) UnitConverter.inchesToPoints((double) point.getX()));
                point.setY((float) UnitConverter.inchesToPoints((double) point.getY()));
                break;
            }
            // Document units are treated as pixels at 300 dpi.
            case Document: {
                point.setX((float) UnitConverter.pixelsToPoints((double) point.getX(), 300.0));
                point.setY((float) UnitConverter.pixelsToPoints((double) point.getY(), 300.0));
                break;
            }
            default: {
                throw new InvalidOperationException2("Unknown graphics unit.");
            }
        }
        // Example: a converted point of (10, 20) with a scale of 2 returns (20, 40).
        return new PointF2(point.getX() * graphics.getScale(), point.getY() * graphics.getScale());
    }

    /**
     * Resets the scale to 1, makes sure a transform exists, and visits node only when it is
     * visible. Fonts are rescanned on every call, with the font cache released before and after
     * the visit.
     */
    public void render(final Element2 node, final TextDrawer graphics) {
        if (node == null) {
            throw new ArgumentNullException2("node");
        }
        if (graphics == null) {
            throw new ArgumentNullException2("graphics");
        }
        graphics.setScale(1.0f);
        this.graphics = graphics;
        if (this.graphics.getTransform() == null) {
            this.graphics.setTransform(new ColorValue());
        }
        this.resourceScope = new FontRegistry();
        try {
            FontCache.releaseInstance();
            try {
                FontCache.getInstance().scanFonts(true);
                if (node.isVisible()) {
                    node.accept(this);
                }
            } finally {
                // In retained mode the drawer is ended and begun again before disposeResources
                // frees the brushes and rasters, which were kept only because drawing was
                // retained.
                if (graphics.isRetained()) {
                    graphics.end();
                    graphics.begin();
                }
                this.disposeResources();
                FontCache.releaseInstance();
            }
        } finally {
            // The font registry is disposed last, after the disposables and the cache release,
            // even if a visit throws.
            this.resourceScope.dispose();
        }
    }

    private void disposeResources() {
        for (final DisposableResource resource : this.disposables) {
            resource.dispose();
        }
        this.disposables.clear();
    }

    /**
     * Fits content of the given source size into the box x, y, width, height and returns the
     * smaller axis factor, while the matrix scales each axis separately. Example: a 200 by 100 box
     * at scale 1 for a 100 by 100 source gives factors 2 and 1, draws stretched, and returns 1.
     */
    public float renderScaled(final Element2 element, final SizeF2 size, final TextDrawer graphics, final float x, final float y, final float width, final float height) {
        if (element == null) {
            throw new ArgumentNullException2("aps");
        }
        if (graphics == null) {
            throw new ArgumentNullException2("graphics");
        }
        if (width <= 0.0f) {
            throw new ArgumentOutOfRangeException2("width");
        }
        if (height <= 0.0f) {
            throw new ArgumentOutOfRangeException2("height");
        }
        final SampleMode originalUnit = graphics.getUnit();
        // Because the unit is switched to points first, the convertToPoints calls below only
        // multiply by the scale; the Point case does no unit conversion.
        graphics.setUnit(SampleMode.Point);
        if (graphics.getTransform() == null) {
            graphics.setTransform(new ColorValue());
        }
        final ColorValue matrix = computeViewBoxTransform(graphics, x, y);
        // The scale is saved here because render resets it to 1.
        final float originalScale = graphics.getScale();
        final PointF2 target = convertToPoints(new PointF2(width, height), graphics);
        final float scaleX = target.getX() / size.getWidth();
        final float scaleY = target.getY() / size.getHeight();
        final float scale = MathOps.min(scaleX, scaleY);
        // Prepending applies the scale before the offset, so source coordinates are scaled first
        // and then moved to x, y.
        matrix.scale(scaleX, scaleY, MatrixOrder.Prepend);
        final ColorValue previous = graphics.getTransform();
        graphics.setTransform(matrix);
        this.render(element, graphics);
        // Transform, scale and unit are set back to the values saved before the call.
        graphics.setTransform(previous);
        graphics.setScale(originalScale);
        graphics.setUnit(originalUnit);
        return scale;
    }

    @Override
    public void visitDocument(final TextElement3 element) {
        final TextMeasure measure = element.getFont();
        // Text with a font size below 0.1 is skipped before pushState, so no state is pushed or
        // popped for it.
        if (measure.getSize() < 0.1f) {
            return;
        }
        this.pushState(element);
        final PointF2 location = new PointF2(element.getLeft(), element.getTop());
        // Flag bit 0x1 enables the fill, bit 0x2 the outline.
        if ((element.getFlags() & 0x1) == 0x1 && element.getFillPath() != null && (element.getFillPath().getType() != 0 || ArgbColor.isNotEqual(((SolidBrush2) element.getFillPath()).getBrush(), ArgbColor.Empty))) {
            final FloatHolder fillBrush = BrushHelper.createBrush(element.getFillPath());
            final float size = measure.getSize();
            try {
                final Font2 font = new Font2(measure.getFontName(), size, GeometryConverter.maskBits(measure.getStyle()), SampleMode.Pixel);
                // The x position moves left by 0.168 of the font size, e.g. 3.36 for size 20.
                // location is changed in place, so the outline below starts from the shifted x
                // whenever this fill ran.
                location.setX(location.getX() - size * .168f);
                this.graphics.drawString(element.getText(), font, fillBrush, location, SvgRenderer.defaultOptions);
            } finally {
                // The brush is disposed here only when the graphics is not retained.
                if (!this.graphics.isRetained()) {
                    fillBrush.dispose();
                }
            }
        }
        final float minWidth = 0.0001f;
        final Pen pen = element.getStrokePath();
        // The outline needs flag bit 0x2, non-null text, a pen whose brush is non-empty by the
        // same test as the fill, and an outline width above 0.0001.
        if ((element.getFlags() & 0x2) == 0x2 && element.getText() != null && pen != null && pen.getBrush() != null && (pen.getBrush().getType() != 0 || ArgbColor.isNotEqual(((SolidBrush2) pen.getBrush()).getBrush(), ArgbColor.Empty)) && element.getOutlineWidth() > minWidth) {
            final GraphicsPath path = new GraphicsPath();
            final Font2 font2 = new Font2(measure.getFontName(), measure.getSize(), GeometryConverter.maskBits(measure.getStyle()), SampleMode.Pixel);
            final GraphicsFigure figure = new GraphicsFigure();
            final MeasuredSize textSize = measure.measureText(element.getText());
            final SizeF2 textBox = new SizeF2(textSize.getWidth(), textSize.getHeight());
            // The text becomes one labeled quadrangle in a single figure, boxed at location with
            // the size measureText reports. It is therefore drawn through drawPath with the
            // converted pen rather than through drawString.
            figure.addItem(new LabeledQuadrangle(element.getText(), new RectangleF2(location, textBox), font2, SvgRenderer.defaultOptions));
            path.addFigure(figure);
            final GraphicsPen graphicsPen = GraphicsConverter.toTextStyle(pen);
            this.graphics.drawPath(graphicsPen, path);
        }
        // Receives the same element as pushState, so its flags select the same stack entries.
        this.popState(element);
    }

    @Override
    public void beginGroup(final CanvasGroup group) {
        this.pushState(group);
    }

    @Override
    public void endGroup(final CanvasGroup group) {
        this.popState(group);
    }

    @Override
    public void visitContent(final PathElement content) {
        // The state pushed here is popped when processElement ends this element's path.
        this.pushState(content);
        this.stateTracker.beginPath(content);
    }

    @Override
    public void processElement(final PathElement content) {
        // Ending the path first makes getCurrentFigure hold this element's geometry. The fill is
        // drawn before the outline, so the stroke lies on top.
        this.stateTracker.endPath(content);
        if (content.getBrush() != null) {
            final FloatHolder brush = BrushHelper.createBrush(content.getBrush());
            try {
                this.graphics.fillPath(brush, this.stateTracker.getCurrentFigure());
            } finally {
                if (brush != null) {
                    // While retained, the brush is queued in disposables and freed when render
                    // finishes.
                    if (!this.graphics.isRetained()) {
                        brush.dispose();
                    } else {
                        this.disposables.add(brush);
                    }
                }
            }
        }
        if (content.getPen() != null) {
            final GraphicsPen graphicsPen = GraphicsConverter.toTextStyle(content.getPen());
            this.graphics.drawPath(graphicsPen, this.stateTracker.getCurrentFigure());
        }
        this.popState(content);
    }

    @Override
    public void visitStroke(final Subpath subpath) {
        this.stateTracker.beginSubpath(subpath);
    }

    @Override
    public void finishStroke(final Subpath subpath) {
        this.stateTracker.endSubpath(subpath);
    }

    @Override
    public void visitImage(final PolyLineSegment2 segment) {
        // visitImage adds a polyline segment and visitText a Bezier segment to the path being
        // built; neither draws anything.
        this.stateTracker.addPolyLine(segment);
    }

    @Override
    public void visitText(final BezierSegment curve) {
        this.stateTracker.addBezier(curve);
    }

    // Retries with a copy of the image element when drawing the original fails.
    @Override
    public void renderFrame(final ImageElement image) {
        try {
            // A RuntimeException from the first attempt leads to one retry with ImageElement.copy,
            // and an exception from the retry propagates.
            this.renderFrame2(image);
        } catch (RuntimeException ex) {
            this.renderFrame2(ImageElement.copy(image));
        }
    }

    private void renderFrame2(final ImageElement image) {
        final ContextOptions options = new ContextOptions();
        options.setPaused(true);
        // The raster is decoded from the element's bytes starting at offset 0.
        final RasterImage2 raster = RasterImage2.loadAt(new ByteStream(image.getData()), 0L, options);
        try {
            final MarginTransform clip = image.getClip();
            final ImageDrawingContext drawingContext = new ImageDrawingContext();
            if (image.getShape() != null) {
                // A shape on the element supplies start and end colors, converted to paints, as
                // the drawing context's color range.
                drawingContext.setColorRange(GraphicsConverter.toPaint(image.getShape().getStartColor()), GraphicsConverter.toPaint(image.getShape().getEndColor()));
            }
            final SampleMode unit = SampleMode.Pixel;
            RectangleF2 bounds = RectangleF2.fromRectangle(raster.getBounds());
            final RectangleF2 placement = GraphicsConverter.toPlacement(image.getBounds());
            final ColorValue matrix = SvgRenderer.alignmentTransform(raster.getMin(), raster.getMax(), placement, image.getAlignment());
            // Three corners of the placement, top-left, top-right and bottom-left, define the
            // destination parallelogram after the alignment matrix moves them.
            final PointF2[] corners = { placement.getLocation(), new PointF2(placement.getX() + placement.getWidth(), placement.getY()), new PointF2(placement.getX(), placement.getY() + placement.getHeight()) };
            matrix.transformPoints(corners);
            // A non-empty clip transforms the source rectangle, so only that part of the raster is
            // drawn; otherwise the whole raster bounds are used.
            if (!MarginTransform.isNullOrZero(clip)) {
                bounds = GraphicsConverter.toPlacement(clip.transformRect(RectangleConverter.toRectF(bounds)));
            }
            this.graphics.drawImage(raster, corners, bounds, unit, drawingContext);
        } finally {
            // The raster is closed at once unless the graphics is retained, in which case it is
            // queued in disposables for render to close.
            if (!this.graphics.isRetained()) {
                raster.close();
            } else {
                this.disposables.add(raster);
            }
        }
    }

    /**
     * Returns identity for a null or empty alignment. Otherwise it moves the target to the origin
     * and shrinks the axis where the target is relatively larger, so the image keeps its aspect
     * ratio. It then shifts by the alignment's position in aspectAlignments and moves back.
     */
    private static ColorValue alignmentTransform(final float imageWidth, final float imageHeight, final RectangleF2 target, final String alignment) {
        final ColorValue matrix = new ColorValue();
        final float imageAspect = imageWidth / imageHeight;
        final float targetAspect = target.getWidth() / target.getHeight();
        if (Strings.isNullOrEmpty(alignment)) {
            return matrix;
        }
        matrix.translate(-target.getX(), -target.getY(), MatrixOrder.Append);
        // Example: a 100 by 100 image in a 200 by 100 target gives aspects 1 and 2 and an x scale
        // of 0.5. For xMidYMid, at index 1, the shift is (200 - 100) / 2 = 50.
        if (imageAspect < targetAspect) {
            matrix.scale(imageAspect / targetAspect, 1f, MatrixOrder.Append);
            // Indices 3 to 5 are the xMax names and take the whole spare width, while 0 to 2, the
            // xMid names, take half; xMin names get no shift.
            switch (SvgRenderer.aspectAlignments.indexOf(alignment)) {
                case 3:
                case 4:
                case 5: {
                    matrix.translate(target.getWidth() - imageAspect * target.getHeight(), 0.0f, MatrixOrder.Append);
                    break;
                }
                case 0:
                case 1:
                case 2: {
                    matrix.translate((target.getWidth() - imageAspect * target.getHeight()) / 2.0f, 0.0f, MatrixOrder.Append);
                    break;
                }
            }
        } else {
            matrix.scale(1f, targetAspect / imageAspect, MatrixOrder.Append);
            // Indices 2, 5 and 7 are the YMax names and take the whole spare height, while 1, 4
            // and 6, the YMid names, take half; YMin names get no shift.
            switch (SvgRenderer.aspectAlignments.indexOf(alignment)) {
                case 2:
                case 5:
                case 7: {
                    matrix.translate(0.0f, target.getHeight() - target.getWidth() / imageAspect, MatrixOrder.Append);
                    break;
                }
                case 1:
                case 4:
                case 6: {
                    matrix.translate(0.0f, (target.getHeight() - target.getWidth() / imageAspect) / 2.0f, MatrixOrder.Append);
                    break;
                }
            }
        }
        matrix.translate(target.getX(), target.getY(), MatrixOrder.Append);
        return matrix;
    }

    // Saves the current transform and clip, then applies those of the element.
    private void pushState(final Decorated decorated) {
        // The transform is saved as a copy before the element matrix is prepended, so popState can
        // restore it exactly.
        if (ElementFlags.hasMatrix(decorated)) {
            final ColorValue previous = new ColorValue(this.graphics.getTransform());
            this.transformStack.push(previous);
            final ColorValue matrix = GraphicsConverter.toTransform(decorated.getMatrix());
            this.graphics.multiplyTransform(matrix, MatrixOrder.Prepend);
        }
        if (ElementFlags.hasEffect(decorated)) {
            // A clip is pushed only when one already exists; popState reads an empty stack as
            // meaning there was no clip before.
            if (this.graphics.getClip() != null) {
                this.clipStack.push(this.graphics.getClip().copy());
            }
            final PathShapeBuilder builder = new PathShapeBuilder();
            // The element's effect is visited by a PathShapeBuilder, whose segment buffer becomes
            // the clip or is intersected with the existing one.
            decorated.getEffect().accept(builder);
            if (this.graphics.getClip() == null) {
                this.graphics.setClip(builder.getSegmentBuffer());
            } else {
                // The intersection changes the current region in place; the copy pushed above keeps
                // the earlier state.
                this.graphics.getClip().intersect(builder.getSegmentBuffer());
            }
        }
    }

    /**
     * Undoes pushState in reverse order, clip first and then transform. It must get the element
     * that was given to pushState, so the flag checks pop exactly what was pushed.
     */
    private void popState(final Decorated decorated) {
        if (ElementFlags.hasEffect(decorated)) {
            if (this.clipStack.size() > 0) {
                this.graphics.setClip((Region) this.clipStack.pop());
            } else if (this.graphics.getClip() != null) {
                this.graphics.setClip((Region) null);
            }
        }
        if (ElementFlags.hasMatrix(decorated)) {
            this.graphics.setTransform((ColorValue) this.transformStack.pop());
        }
    }

    /**
     * Alignment names by position; alignmentTransform picks its horizontal and vertical shifts
     * from these indices.
     */
    private static final StringIndexMap aspectAlignments;

    static {
        // defaultOptions is a default StringFormat2 used by both the fill and the outline text
        // paths.
        defaultOptions = new StringFormat2();
        aspectAlignments = new StringIndexMap("xMidYMin", "xMidYMid", "xMidYMax", "xMaxYMin", "xMaxYMid", "xMaxYMax", "xMinYMid", "xMinYMax");
    }
}
