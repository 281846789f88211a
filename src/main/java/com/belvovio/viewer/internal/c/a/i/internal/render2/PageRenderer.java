/*
 * Draws a page node tree onto a Graphics2 by acting as a NodeVisitor. fitScale and renderScaled
 * build a base matrix that maps the content into a target area, then call render. render sets the
 * graphics, loads fonts and lets the node accept this visitor. Each element's visit pushes its
 * transform and clip onto matrixStack and clipStack, and the matching end call pops them. Path
 * geometry is accumulated in stateStack between group start and end, and is then filled and
 * stroked. Brushes and images created while an update batch is open are kept in pendingDisposables
 * and disposed once the batch ends.
 */
package com.belvovio.viewer.internal.c.a.i.internal.render2;

import com.belvovio.viewer.internal.drawing3.DrawParams;
import com.belvovio.viewer.internal.core.imaging.drawing.EvaluationException;
import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.Graphics2;
import com.belvovio.viewer.internal.core.imaging.drawing.GraphicsPath;
import com.belvovio.viewer.internal.core.imaging.drawing.LabelSize;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.core.imaging.drawing.Matrix2;
import com.belvovio.viewer.internal.core.imaging.drawing.OneArgOperation;
import com.belvovio.viewer.internal.core.imaging.drawing.Pen;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.Region;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.drawing3.StringFormat2;
import com.belvovio.viewer.internal.drawing3.Translucent;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.c.a.i.text.TextRun;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.DrawingConverter;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.archive.FontCache;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.scope.RenderScope;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.Decorated;
import com.belvovio.viewer.internal.drawing.paths.ElementUtils;
import com.belvovio.viewer.internal.drawing.paths.Figure;
import com.belvovio.viewer.internal.drawing.paths.NodeVisitor;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.paths.PathNode;
import com.belvovio.viewer.internal.drawing.paths.PolyLineSegment2;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.drawing.paths.TextItem;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.imaging.render2.Margins;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.collections.GenericStack;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.styles.StrokeStyle;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.styles.StyleColor;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.painting.BrushFactory;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.geometry.ArcTo;

import java.util.LinkedList;
import java.util.List;

class PageRenderer extends NodeVisitor {

    /**
     * One shared string format is used for every text draw and text path.
     */
    private static final StringFormat2 defaultContext = new StringFormat2();
    /**
     * Collects figures and segments between visitGroupStart and endGroup; getPath then returns the
     * geometry that endGroup fills and strokes.
     */
    private final PathRecorder stateStack = new PathRecorder();
    /**
     * Holds copies of the transform saved by applyState, and restoreState pops them in reverse
     * order.
     */
    private final GenericStack matrixStack = new GenericStack();
    /**
     * Holds copies of the clip region that was active before an element narrowed it. The region is
     * pushed only when a clip existed.
     */
    private final GenericStack clipStack = new GenericStack();

    /**
     * Set by render. The visitor callbacks rely on it, so they must run only under render.
     */
    private Graphics2 graphics;
    private RenderScope scope;
    /**
     * Objects that could not be disposed while graphics was inside a beginUpdate call.
     * disposePending releases and empties this list.
     */
    private final List<Disposable> pendingDisposables = new LinkedList<Disposable>();
    /**
     * The order matters: computeViewBox switches on the position of the align value in this list.
     */
    private static final StringIndex alignModes = new StringIndex("xMidYMin", "xMidYMid", "xMidYMax", "xMaxYMin",
            "xMaxYMid", "xMaxYMax", "xMinYMid", "xMinYMax");

    /**
     * Keeps the linear part of the current transform, converts its translation through toPixels,
     * and then adds the converted (x, y) offset as a further translation. The result is the
     * starting matrix onto which callers add their scaling.
     */
    private static Matrix2 buildPageMatrix(Graphics2 graphics2, float x, float y) {
        Matrix2 clone = graphics2.getTransform();
        {
            PointF2 point = toPixels(new PointF2(clone.getM31(), clone.getM32()), graphics2);
            float[] elements = clone.getElements();
            float m11 = elements[0];
            float m12 = elements[1];
            float m21 = elements[2];
            float m22 = elements[3];
            float m31 = point.getX();
            float m32 = point.getY();
            clone = new Matrix2(m11, m12, m21, m22, m31, m32);
        }
        PointF2 pt = toPixels(new PointF2(x, y), graphics2);
        clone.translate(pt.getX(), pt.getY(), 0);
        return clone;
    }

    /**
     * Converts a point according to the graphics page unit, then multiplies it by the page scale.
     * The incoming point object is modified in place, so callers pass a fresh PointF2. An unlisted
     * unit throws InvalidOperationException.
     */
    private static PointF2 toPixels(PointF2 pt, Graphics2 graphics2) {
        switch (graphics2.getPageUnit()) {
        case 1:
            // When both resolutions are at least 300, a fixed 100 is used in place of the device
            // DPI for this unit.
            if (graphics2.getDpiX() >= 300 && graphics2.getDpiY() >= 300) {
                pt.setX((float) UnitConverter.pixelsToPointsAtDpi(pt.getX(), 100));
                pt.setY((float) UnitConverter.pixelsToPointsAtDpi(pt.getY(), 100));
                break;
            }
            pt.setX((float) UnitConverter.pixelsToPointsAtDpi(pt.getX(), graphics2.getDpiX()));
            pt.setY((float) UnitConverter.pixelsToPointsAtDpi(pt.getY(), graphics2.getDpiY()));
            break;
        case 6:
            pt.setX((float) UnitConverter.millimetersToPoints(pt.getX()));
            pt.setY((float) UnitConverter.millimetersToPoints(pt.getY()));
            break;
        case 4:
            pt.setX((float) UnitConverter.inchesToPoints(pt.getX()));
            pt.setY((float) UnitConverter.inchesToPoints(pt.getY()));
            break;
        case 5:
            pt.setX((float) UnitConverter.pixelsToPointsAtDpi(pt.getX(), 300));
            pt.setY((float) UnitConverter.pixelsToPointsAtDpi(pt.getY(), 300));
            break;
        case 0:
        // Units 0 and 3 need no conversion here; only the page scale is applied.
        case 3:
            break;
        case 2:
            pt.setX((float) UnitConverter.pixelsToPointsAtDpi(pt.getX(), graphics2.getDpiX()));
            pt.setY((float) UnitConverter.pixelsToPointsAtDpi(pt.getY(), graphics2.getDpiY()));
            break;
        default:
            throw new InvalidOperationException("Unknown graphics unit.");
        }

        return new PointF2(pt.getX() * graphics2.getPageScale(), pt.getY() * graphics2.getPageScale());
    }

    /**
     * Divides by the converted size of one unit, reversing toPixels. For example, if (1, 1)
     * converts to (2, 2), then (10, 4) becomes (5, 2).
     */
    private static PointF2 toUnits(PointF2 point, Graphics2 graphics2) {
        PointF2 unit = toPixels(new PointF2(1.0F, 1.0F), graphics2);
        return new PointF2(point.getX() / unit.getX(), point.getY() / unit.getY());
    }

    /**
     * Entry point for drawing a node tree. Both arguments are required. The page scale is forced
     * to 1, so any scaling must already be in the transform that the caller installed.
     */
    public void render(Node2 overlay, Graphics2 graphics) {
        if (overlay == null) {
            throw new ArgumentNullException("node");
        }

        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        graphics.setPageScale(1.0F);
        this.graphics = graphics;

        // make sure a transform is present before drawing
        if (this.graphics.getTransform() == null) {
            this.graphics.setTransform(new Matrix2());
        }

        // A new scope is created per call and is disposed in the outer finally, even if font
        // loading or drawing throws.
        scope = new RenderScope();

        try {
            // The cache is released before loading and again afterwards, so each render starts
            // with freshly loaded font files and leaves none cached.
            FontCache.releaseInstance();
            try {
                FontCache.getInstance().loadFontFiles(true);

                // An invisible root is skipped entirely, but fonts are still loaded and released.
                if (overlay.isVisible()) {
                    overlay.accept(this);
                }
            } finally {
                // If an update batch is open, it is ended and a new one is started. The objects
                // deferred during that batch are therefore disposed only after the batch that used
                // them has ended.
                if (graphics.isInBeginUpdateCall()) {
                    graphics.endUpdate();
                    graphics.beginUpdate();
                }

                disposePending();
                FontCache.releaseInstance();
            }
        } finally {
            scope.dispose();
        }
    }

    /**
     * Disposes every deferred object in list order, then empties the list so that a later call
     * does not dispose them twice.
     */
    private void disposePending() {
        for (Disposable item : pendingDisposables) {
            item.dispose();
        }

        pendingDisposables.clear();
    }

    /**
     * Draws the node at (x, y) with a uniform scale and returns the given size converted back to
     * units and multiplied by scale. For example, with unit 3, page scale 1 and scale 2, a 100x50
     * size returns 200x100. scale must be positive.
     */
    public SizeF2 renderScaled(Node2 overlay, SizeF2 size, Graphics2 graphics, float x, float y, float scale) {
        if (overlay == null) {
            throw new ArgumentNullException("aps");
        }

        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }
        if (scale <= 0) {
            throw new ArgumentOutOfRangeException("scale");
        }

        // When the caller already has a batch open, it is closed and its deferred objects are
        // disposed first. This method then runs in its own batch and reopens the caller's batch at
        // the end.
        boolean beginUpdateCalled = graphics.isInBeginUpdateCall();

        if (beginUpdateCalled) {
            graphics.endUpdate();
            disposePending();
        }

        graphics.beginUpdate();

        try {
            // make sure a transform is present before drawing
            if (graphics.getTransform() == null) {
                graphics.setTransform(new Matrix2());
            }

            // The base matrix places the origin at (x, y); scaling is applied after that
            // translation, so the offset itself is not scaled.
            Matrix2 matrix2 = buildPageMatrix(graphics, x, y);

            matrix2.scale(scale, scale, 0);

            Matrix2 clone = graphics.getTransform();
            graphics.setTransform(matrix2);
            render(overlay, graphics);
            // The caller's transform is put back only when render returns normally.
            graphics.setTransform(clone);

            PointF2 sz = toUnits(size.toPointF(), graphics);

            return new SizeF2(sz.getX() * scale, sz.getY() * scale);
        } finally {
            graphics.endUpdate();
            disposePending();

            if (beginUpdateCalled) {
                graphics.beginUpdate();
            }
        }
    }

    /**
     * Maps content of the given size onto a width-by-height area at (x, y). The page unit is
     * temporarily set to 3, and each axis is scaled by its own ratio. The smaller ratio is
     * returned. For example, a 200x100 target over 100x100 content at page scale 1 stretches by 2
     * and 1 and returns 1.
     */
    public float fitScale(Node2 overlay, SizeF2 size, Graphics2 graphics, float x, float y, float width, float height) {
        if (overlay == null) {
            throw new ArgumentNullException("aps");
        }

        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        if (width <= 0) {
            throw new ArgumentOutOfRangeException("width");
        }

        if (height <= 0) {
            throw new ArgumentOutOfRangeException("height");
        }

        int oldUnit = graphics.getPageUnit();

        // Unit 3 is used so that toPixels applies only the page scale to the target size and to
        // the base translation.
        graphics.setPageUnit(3);

        // make sure a transform is present before drawing
        if (graphics.getTransform() == null) {
            graphics.setTransform(new Matrix2());
        }

        Matrix2 matrix2 = buildPageMatrix(graphics, x, y);

        // The page scale is read before render forces it to 1, so it can be restored afterwards
        // along with the unit.
        float oldScale = graphics.getPageScale();
        PointF2 pt = toPixels(new PointF2(width, height), graphics);

        // Ratios of the converted target size to the content size. A zero content dimension gives
        // an infinite or NaN ratio under float division.
        float ratiox = (float) pt.getX() / (float) size.getWidth();
        float ratioy = (float) pt.getY() / (float) size.getHeight();
        float scaleFactor = MathHelper.min(ratiox, ratioy);

        matrix2.scale(ratiox, ratioy, 0);
        Matrix2 clone = graphics.getTransform();
        graphics.setTransform(matrix2);

        render(overlay, graphics);

        graphics.setTransform(clone);

        // Restoration is not in a finally block, so an exception from render leaves the unit at 3
        // and the page scale at 1.
        graphics.setPageScale(oldScale);
        graphics.setPageUnit(oldUnit);
        return scaleFactor;
    }

    @Override
    public void visitText(TextItem item) {
        // Draws a text item in two optional passes inside its own transform and clip: a fill when
        // bit 1 of the level is set, and an outline when bit 2 is set.
        TextFont tf = item.getFont();

        // Fonts below 0.1 in size are skipped before any state is pushed, so no matching restore
        // is needed.
        if (tf.getSize() < 0.1F) {
            return;
        }

        applyState(item);

        PointF2 pt = new PointF2(item.getLeft(), item.getTop());

        // The fill runs only when the fill source is not type 0, or is a type-0 source whose
        // colour differs from transparent. A type-0 source is cast to SolidBrush2 to read its
        // colour.
        if ((item.getLevel() & 1) == 1 && item.getFillSource() != null && ((item.getFillSource().getType() != 0)
                || StyleColor.isNotEqualColor(((SolidBrush2) item.getFillSource()).getColor(), StyleColor.Transparent))) {

            Translucent brush = BrushFactory.createBrush(item.getFillSource());
            float fontSize = tf.getSize();

            try {
                Font2 font = new Font2(tf.getName(), fontSize, GeometryConverter.maskLowBits(tf.getStyle()),
                        2);

                // The drawing x is moved left by 0.168 times the font size, for example 1.68 for
                // size 10. Because pt is shared, a later outline pass starts at this shifted x
                // too.
                pt.setX(pt.getX() - fontSize * 0.168F);
                graphics.drawString(item.getText(), font, brush, pt, defaultContext);

                Debug2.writeLine(StringHelper.format(
                        "DrawString, text=\"{0}\", input font=\"{1}\", input fontstyle=\"{3}\", input italic={5}, output font=\"{2}\", output fontstyle=\"{4}\", output italic={6}",
                        new Object[] {
                                item.getText(), tf.getName(), font.getName(),
                                EnumUtils.toString(LabelSize.class, tf.getStyle()),
                                LabelSize.toString(LabelSize.class, font.getStyle()),
                                Boolean.valueOf(tf.isItalic()),
                                Boolean.valueOf(font.getItalic()) }));
            } finally {
                // The brush may still be needed while an update batch is open, so its disposal is
                // deferred to disposePending.
                if (!graphics.isInBeginUpdateCall()) {
                    brush.dispose();
                } else {
                    pendingDisposables.add(brush);
                }
            }
        }

        float strokeLineWidth = 0.0001F;
        StrokeStyle strokeSource = item.getStrokeSource();

        // The outline needs text, a stroke brush that is non-solid or not transparent, and a
        // stroke width above 0.0001.
        if ((item.getLevel() & 2) == 2 && item.getText() != null
                && (strokeSource != null && strokeSource.getBrush() != null && (strokeSource.getBrush().getType() != 0
                        || StyleColor.isNotEqualColor(((SolidBrush2) strokeSource.getBrush()).getColor(),
                                StyleColor.Transparent)))
                && item.getStrokeWidth() > strokeLineWidth) {

            DrawParams dop = new DrawParams();
            Font2 font = new Font2(tf.getName(), tf.getSize(),
                    GeometryConverter.maskLowBits(tf.getStyle()), 2);
            GraphicsPath graphicsPath = new GraphicsPath();
            // The text is measured with the item's font to size the layout rectangle; the text
            // outline is then added to a path and stroked with the converted pen.
            RenderState lbl = tf.measureSize(item.getText());
            SizeF2 textLayoutSize = new SizeF2(lbl.getWidth(), lbl.getHeight());
            graphicsPath.addShape(new TextRun(item.getText(), new RectangleF2(pt, textLayoutSize), font, defaultContext));

            dop.addPath(graphicsPath);
            Pen pen = DrawingConverter.toPenStyle(strokeSource);

            graphics.drawPath(pen, dop);
        }

        // Pops whatever applyState pushed for this item, keeping the stacks balanced across
        // siblings.
        restoreState(item);
    }

    @Override
    public void visitPath(CanvasElement path) {
        // Only the transform and clip are applied here; the geometry itself arrives through the
        // figure and segment callbacks, and endPath restores the state.
        applyState(path);
    }

    @Override
    public void endPath(CanvasElement path) {
        restoreState(path);
    }

    @Override
    public void visitGroupStart(PathNode group) {
        // State is applied before recording starts, so the group's transform and clip are in
        // effect when endGroup fills and strokes the path.
        applyState(group);

        stateStack.beginGroup(group);
    }

    @Override
    public void endGroup(PathNode group) {
        // Recording ends before the fill and stroke, which both use the same finished path.
        stateStack.endGroup(group);

        // The fill happens before the stroke, so the outline is drawn on top of it. The brush is
        // disposed immediately or deferred, as in visitText.
        if (group.getBrush() != null) {
            Translucent brush = BrushFactory.createBrush(group.getBrush());

            try {
                graphics.fillPath(brush, stateStack.getPath());
            } finally {
                if (brush != null) {
                    if (!graphics.isInBeginUpdateCall()) {
                        brush.dispose();
                    } else {
                        pendingDisposables.add(brush);
                    }
                }
            }
        }

        if (group.getPen() != null) {
            Pen pen = DrawingConverter.toPenStyle(group.getPen());

            graphics.drawPath(pen, stateStack.getPath());
        }

        // Undoes the group's transform and clip only after its path has been painted.
        restoreState(group);
    }

    @Override
    public void visitPen(Figure pen) {
        // Opens a new figure in the recorder; endPen closes it. Segments visited in between belong
        // to that figure.
        stateStack.beginFigure(pen);
    }

    @Override
    public void endPen(Figure pen) {
        stateStack.endFigure(pen);
    }

    @Override
    public void visitBrush(PolyLineSegment2 brush) {
        stateStack.addPolyLine(brush);
    }

    @Override
    public void visitFill(BezierSegment fill) {
        stateStack.addBezier(fill);
    }

    /**
     * When drawing fails with a runtime exception, the draw is tried once more with a duplicate of
     * the canvas node. A second failure propagates.
     */
    @Override
    public void visitImage(RenderCanvas canvas) {
        try {
            drawImage(canvas);
        } catch (RuntimeException ignored) {
            // retry with a duplicate of the image node
            drawImage(RenderCanvas.duplicate(canvas));
        }
    }

    /**
     * Loads the image from the canvas stream, maps it into the canvas rectangle through the
     * alignment matrix, applies an optional crop and colour pair, and draws it.
     */
    private void drawImage(RenderCanvas canvas) {
        LoadOptions2 loadOptions = new LoadOptions2();
        loadOptions.setCacheData(true);
        Stream2 imgStream = canvas.getStream();
        // The stream is rewound first, so a stream that was read earlier, for example by a failed
        // first attempt, is loaded from its start.
        imgStream.setPosition(0);
        OneArgOperation original = OneArgOperation.load(imgStream, loadOptions);

        try {
            Margins cropArea = canvas.getClip();
            EvaluationException ea = new EvaluationException();
            if (canvas.getColorMap() != null) {
                ea.setColors(DrawingConverter.toColor(canvas.getColorMap().getFirstColor()),
                        DrawingConverter.toColor(canvas.getColorMap().getSecondColor()));
            }
            // source rectangle is given in pixels
            int srcUnit = 2;

            // By default the source is the whole image, given in pixel units.
            RectangleF2 srcRect = RectangleF2.fromRectangle(original.getBounds());
            RectangleF2 dstRect = DrawingConverter.toRectF(canvas.createContext());

            Matrix2 m = computeViewBox(original.getWidth(), original.getHeight(), dstRect,
                    canvas.getLabel());
            float x = dstRect.getX();
            float y = dstRect.getY();
            float width = dstRect.getWidth();
            float height = dstRect.getHeight();
            // Three points give the top-left, top-right and bottom-left corners of the
            // destination. drawImage maps the image onto the parallelogram they span, so
            // transforming them applies the view-box scaling and offset.
            PointF2[] destPoints = new PointF2[] {
                    dstRect.getLocation(),
                    new PointF2(x + width, y),
                    new PointF2(x, y + height),
            };
            m.transformPoints(destPoints);

            // A non-empty crop insets the source rectangle, so only that part of the image is
            // drawn.
            if (!Margins.isNullOrEmpty(cropArea)) {
                srcRect = DrawingConverter.toRectF(cropArea.inset(ArcTo.fromRectangleF(srcRect)));
            }

            graphics.drawImage(original, destPoints, srcRect, srcUnit, ea);
        } finally {
            // The loaded image is closed now, or deferred while an update batch is open, whether
            // or not the draw succeeded.
            if (!graphics.isInBeginUpdateCall()) {
                original.close();
            } else {
                pendingDisposables.add(original);
            }
        }
    }

    /**
     * Builds the matrix that fits a w-by-h image into the frame while keeping the image's aspect
     * ratio, shrinking one axis of the frame. The chosen align mode then shifts the image within
     * the leftover space. For example, a 200x100 image in a 100x100 frame gives scaleY 0.5, and a
     * ...YMid mode shifts it down by (100 - 100/2)/2 = 25.
     */
    private static Matrix2 computeViewBox(float w, float h, RectangleF2 by, String align) {
        Matrix2 result = new Matrix2();

        float aspectRatio = w / h;
        float frameAspectRatio = by.getWidth() / by.getHeight();

        // no alignment given: identity transform
        if (StringHelper.isNullOrEmpty(align)) {
            return result;
        }

        // translate to origin
        result.translate(-by.getX(), -by.getY(), 1);

        // The image is narrower than the frame, so the width shrinks and horizontal slack remains.
        // Positions 0 to 2 centre the image, positions 3 to 5 push it to the right edge, and any
        // other value leaves it at the left edge.
        if (aspectRatio < frameAspectRatio) {
            float scaleX = aspectRatio / frameAspectRatio;
            float scaleY = 1.0F;

            result.scale(scaleX, scaleY, 1);

            switch (alignModes.indexOf(align)) {
                case 0:
                case 1:
                case 2:
                    result.translate((by.getWidth() - aspectRatio * by.getHeight()) / 2.0F, 0, 1);
                    break;
                case 3:
                case 4:
                case 5:
                    result.translate(by.getWidth() - aspectRatio * by.getHeight(), 0, 1);
                    break;
                default:
                    break;
            }
        } else {
            // The image is as wide as or wider than the frame, so the height shrinks. Positions 1,
            // 4 and 6 centre it vertically, positions 2, 5 and 7 push it to the bottom, and any
            // other value leaves it at the top.
            float scaleX = 1.0F;
            float scaleY = frameAspectRatio / aspectRatio;

            result.scale(scaleX, scaleY, 1);

            switch (alignModes.indexOf(align)) {
                case 1:
                case 4:
                case 6:
                    result.translate(0, (by.getHeight() - by.getWidth() / aspectRatio) / 2.0F, 1);
                    break;
                case 2:
                case 5:
                case 7:
                    result.translate(0, by.getHeight() - by.getWidth() / aspectRatio, 1);
                    break;
                default:
                    break;
            }
        }

        result.translate(by.getX(), by.getY(), 1);

        return result;
    }

    /**
     * Pushes state only for the features the element has: the current transform before multiplying
     * in the element's own matrix, and the current clip before narrowing it to the element's clip
     * geometry. restoreState must be called with the same element to pop the same entries.
     */
    private void applyState(Decorated overlay) {
        if (ElementUtils.hasOutline(overlay)) {
            Matrix2 clone = new Matrix2(graphics.getTransform());

            matrixStack.push(clone);

            Matrix2 matrix2 = DrawingConverter.toMatrix(overlay.getTransform());
            graphics.multiplyTransform(matrix2, 0);
        }

        if (ElementUtils.hasEffect(overlay)) {
            if (graphics.getClip() != null) {
                // A deep copy is saved, because the live clip is intersected in place below.
                clipStack.push(graphics.getClip().deepClone());
            }

            StrokeRenderer renderer = new StrokeRenderer();

            // The element's clip geometry is converted into a region by a StrokeRenderer, which
            // becomes the clip or is intersected with the existing one.
            overlay.getClip().accept(renderer);

            if (graphics.getClip() == null) {
                graphics.setClip(renderer.getStrokes());
            } else {
                graphics.getClip().intersect(renderer.getStrokes());
            }
        }
    }

    /**
     * Undoes applyState in reverse order, clip first and then transform. When no clip was saved,
     * the element's clip is removed by clearing it.
     */
    private void restoreState(Decorated overlay) {
        if (ElementUtils.hasEffect(overlay)) {
            if (clipStack.size() > 0) {
                graphics.setClip((Region) clipStack.pop());
            } else if (graphics.getClip() != null) {
                graphics.setClip((Region) null);
            }
        }

        if (ElementUtils.hasOutline(overlay)) {
            graphics.setTransform((Matrix2) matrixStack.pop());
        }
    }
}
