/*
 * Turns a metafile into a tree of Shape3 nodes for page rendering. The static entry points either
 * play the metafile through a MetafileParser, with a new builder receiving its drawing callbacks,
 * or hand types 3, 4 and 5 to a PagePlayer. During playback the parser's device context supplies
 * pen, brush, text colour and combined matrix, which are copied onto each path, text or image node
 * added under currentNode. Between beginPath and endPath, line and curve calls gather into figures
 * inside a pending group, which a later fill, stroke or clip call commits. saveContext and
 * restoreContext nest nodes through a stack, and clip changes start a sibling node.
 */
package com.belvovio.viewer.internal.core.api.rendering.engine.builders;

import com.belvovio.viewer.internal.c.a.s.c.render.TiffParser;
import com.belvovio.viewer.internal.c.a.s.c.color.Color2;
import com.belvovio.viewer.internal.metafile5.Metafile2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.metafile4.EmfMetafile;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.core.api.rendering.engine.metafile.ArcTo;
import com.belvovio.viewer.internal.c.a.s.c.metafile.DeviceContext;
import com.belvovio.viewer.internal.c.a.s.c.metafile.GdiRegion;
import com.belvovio.viewer.internal.c.a.s.c.metafile.MetafileParser;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.BrushHolder;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StrokeBase;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.render.player.PagePlayer;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Line2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.PathGeometry2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.c.a.s.c.bezier.TextElement2;
import com.belvovio.viewer.internal.render5.RenderSettings;
import com.belvovio.viewer.internal.render.geometry.ShapeTransforms;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.api.rendering.errors.FontFormatException2;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.NodeStack;

public class PageContentBuilder extends ArcTo {
    /**
     * Parser that plays the metafile; every style, matrix, clip and current-point value is read
     * from its device context at the moment a callback runs.
     */
    private final MetafileParser documentContext;
    /**
     * Fixed top of the returned tree; it holds the scaled page node made in the constructor and
     * everything nested below it.
     */
    private final Shape3 rootNode;
    /**
     * Node that receives new shapes; saveContext, restoreContext and splitNode move it.
     */
    private Shape3 currentNode;
    /**
     * Nodes saved by saveContext, popped by restoreContext to resume drawing at the outer level.
     */
    private final NodeStack<Shape3> nodeStack = new NodeStack<Shape3>();
    /**
     * Origin of the last text run, compared with the next run's origin to decide whether the
     * parser's current point should be used instead.
     */
    private FloatPoint currentPosition = FloatPoint.origin.copy();
    /**
     * Path group built between beginPath and a fill, stroke or clip call; null when no path is
     * pending.
     */
    private Path2 pendingGroup;
    /**
     * Figure still being built from line and curve calls; finishFigure moves it into pendingGroup
     * and resets it to null.
     */
    private PathGeometry2 pendingElements;
    /**
     * True from beginPath to endPath; while set, line and curve calls add to the pending figure
     * instead of adding nodes.
     */
    private boolean collecting;

    /**
     * Default entry point: the same as createPageTreeFlagged with skipRenderers false, passing
     * copies of the size and both rectangles so the caller's objects are not changed.
     */
    public static Shape3 createPageTree(final Metafile2 metafile, final SizeF2 size, final RectangleF2 bounds, final RenderOptions options, final RectangleF2 clipBounds) {
        return createPageTreeFlagged(metafile, size.duplicate(), bounds.copy(), options, clipBounds.copy(), false);
    }

    /**
     * A type 1 metafile whose stream holds embedded image bytes is replaced by a metafile built
     * from those bytes, and the bounds are overwritten with that metafile's bounds. Types other
     * than 3, 4 and 5, or any type when skipRenderers is set, are played through this builder; the
     * rest are read by readPageTree.
     */
    public static Shape3 createPageTreeFlagged(final Metafile2 metafile, final SizeF2 size, RectangleF2 bounds, final RenderOptions options, final RectangleF2 clipBounds, final boolean skipRenderers) {
        Metafile2 resolvedMetafile = metafile;
        RectangleF2 resolvedBounds = bounds;
        if (metafile.getType() == 1) {
            final byte[] imageBytes = GeometryHelper.extractImageBytes(metafile.getStream());
            if (imageBytes != null) {
                resolvedMetafile = new Metafile2(imageBytes);
                // Writes into the bounds object passed in, so the later copies carry the embedded
                // metafile's bounds.
                resolvedMetafile.getBounds().copyTo(resolvedBounds);
            }
        }
        if (!isSupportedFormat(resolvedMetafile.getType()) || skipRenderers) {
            return renderDocument(resolvedMetafile, size.duplicate(), resolvedBounds.copy(), options, clipBounds.copy());
        }
        return readPageTree(resolvedMetafile, size.duplicate(), resolvedBounds.copy(), options);
    }

    /**
     * Creates a parser for the metafile type and a builder bound to it; play drives the callbacks
     * below, after which the root holds the whole page.
     */
    private static Shape3 renderDocument(final Metafile2 metafile, final SizeF2 size, final RectangleF2 bounds, final RenderOptions options, final RectangleF2 clipBounds) {
        final MetafileParser context = MetafileParser.createForType(metafile.getType());
        final PageContentBuilder builder = new PageContentBuilder(context, size.duplicate(), bounds.copy());
        context.play(metafile, builder, options, clipBounds.copy());
        return builder.getRootNode();
    }

    /**
     * Reads the stream from its start into metafile attributes and lets a PagePlayer render them
     * at the given size and bounds.
     */
    private static Shape3 readPageTree(final Metafile2 metafile, final SizeF2 size, final RectangleF2 bounds, final RenderOptions options) {
        if (!isSupportedFormat(metafile.getType())) {
            throw new FontFormatException2();
        }
        // Rewinds the stream, which extractImageBytes or earlier reads may have moved, so reading
        // starts at the first record.
        metafile.getStream().seek(0L, 0);
        MetafileAttributes metaFileAttributes = MetafileAttributes.readMetafile(metafile.getStream());
        // Only types 3, 4 and 5 reach this line, and the attributes object is used as an
        // EmfMetafile.
        PagePlayer player = new PagePlayer((EmfMetafile) metaFileAttributes, RenderSettings.getInstance());
        return player.renderImage(size.duplicate(), bounds.copy());
    }

    /**
     * The root gets one child node whose matrix maps the bounds onto the page size. For example, a
     * 200 by 100 page over bounds at x 10, y 20, 400 wide and 200 high gives scale 0.5 on both
     * axes plus a translation by minus 10 and minus 20.
     */
    private PageContentBuilder(final MetafileParser context, final SizeF2 pageSize, final RectangleF2 bounds) {
        this.documentContext = context;
        this.rootNode = new Shape3();
        currentNode = new Shape3();
        rootNode.addChild(currentNode);
        final RectangleF2 copy = bounds.copy();
        final float scaleX = pageSize.getWidth() / copy.getWidth();
        final float scaleY = pageSize.getHeight() / copy.getHeight();
        currentNode.setTransform(new Matrix2(scaleX, 0, 0, scaleY, 0, 0));
        currentNode.getTransform().translate(-copy.getX(), -copy.getY(), 0);
    }

    @Override
    public void start() {
        // Called before playback records: the metafile's own size becomes both the parser's page
        // size and the window extent of its state.
        final SizeF2 windowSize = this.documentContext.getMetafile().getSize().duplicate();
        this.documentContext.setPageSize(windowSize.duplicate());
        this.documentContext.getState().setWindowExtent(windowSize.duplicate());
    }

    @Override
    public void textOut(final FloatPoint textOrigin, final String text) {
        drawCharacters(textOrigin.copy(), text, null);
    }

    @Override
    public void extTextOut(final FloatPoint textOrigin, final String text, final short[] charWidths) {
        drawCharacters(textOrigin.copy(), text, charWidths);
    }

    /**
     * Bit 0 of getExtraSpacing decides whether text follows and updates the parser's current
     * point. Text goes out either one character at a time using the record's advance widths, or as
     * a single run advanced by its measured width; the resulting x is written back as the current
     * point when the bit is set.
     */
    private void drawCharacters(final FloatPoint textOrigin, final String text, final short[] charWidths) {
        final boolean updatePosition = (this.documentContext.getState().getExtraSpacing() & 0x1) != 0x0;
        // An origin equal to the last run's origin or to the zero point counts as unset, so the
        // run continues from the parser's current point.
        if (updatePosition && (FloatPoint.areEqual(textOrigin, currentPosition) || FloatPoint.areEqual(textOrigin, FloatPoint.origin))) {
            this.documentContext.getCurrentPoint().copyTo(textOrigin);
        }
        textOrigin.copyTo(currentPosition);
        final SizeF2 totalAdvance = new SizeF2();
        // Per-character placement runs only when the record gives widths that differ from the
        // measured ones; otherwise one text element is cheaper and reads the same.
        if (charWidths != null && needsPositioning(text, charWidths)) {
            for (int i = 0; i < text.length(); ++i) {
                final char ch = text.charAt(i);
                final SizeF2 charSize = drawText(textOrigin.copy(), CharUtils.toString(ch));
                SizeF2.add(totalAdvance, charSize.duplicate()).copyTo(totalAdvance);
                final short charOffset = charWidths[i];
                // Moves the next character by the width the record gives, not by the measured
                // width, so the spacing in the metafile is kept.
                textOrigin.setX(textOrigin.getX() + charOffset);
            }
        }
        else {
            final SizeF2 textSize = drawText(textOrigin.copy(), text);
            textSize.copyTo(totalAdvance);
            textOrigin.setX(textOrigin.getX() + totalAdvance.getWidth());
        }
        if (updatePosition) {
            this.documentContext.setCurrentPoint(new FloatPoint(textOrigin.getX(), textOrigin.getY()));
        }
    }

    /**
     * Returns true at the first character whose recorded width equals neither the floor nor the
     * ceiling of its measured width. For example, a measured width of 7.4 accepts a recorded 7 or
     * 8; a recorded 9 makes the method return true. The loop runs over the widths array and reads
     * the character at each index.
     */
    private boolean needsPositioning(final String text, final short[] charWidths) {
        boolean needsPositioning = false;
        for (int i = 0; i < charWidths.length; ++i) {
            final char ch = text.charAt(i);
            final SizeF2 charSize = this.documentContext.getState().measureText(CharUtils.toString(ch)).duplicate();
            final short expectedWidth = charWidths[i];
            final short floorWidth = TypeUtil.convertToShort(MathUtils.floor(charSize.getWidth()), 14);
            final short ceilingWidth = TypeUtil.convertToShort(MathUtils.ceiling(charSize.getWidth()), 14);
            if (floorWidth != expectedWidth && ceilingWidth != expectedWidth) {
                needsPositioning = true;
                break;
            }
        }
        return needsPositioning;
    }

    /**
     * Measures the text with the current font, builds a text element placed by ShapeTransforms
     * from the combined matrix, alignment bits and font orientation, and returns the measured size
     * for the caller's advance.
     */
    private SizeF2 drawText(final FloatPoint textOrigin, final String text) {
        final DeviceContext context = this.documentContext.getState();
        final SizeF2 size = context.measureText(text).duplicate();
        final TextElement2 textElement = new TextElement2(context.getFontFace(), context.getBackgroundColor(), Color2.Transparent, textOrigin.copy(), text, size.duplicate(), context.getCharSpacing());
        // One-element point array holding the text origin, which is copied into the element's
        // origin.
        final FloatPoint[] bounds = (FloatPoint[]) SystemArray.toJavaArray(SystemArray.createInstance(TypeUtil.typeOf(FloatPoint.class), 1));
        textOrigin.copyTo(bounds[0]);
        textElement.setTransform(ShapeTransforms.applyAlignedTransform(bounds[0].copy(), context.getCombinedMatrix(), size.duplicate(), textElement.getFont(), context.getExtraSpacing(), context.getCurrentFont().getOrientation()));
        textElement.setOrigin(bounds[0].copy());
        // The filled rectangle from appendTextRun is added before the text element, so it comes
        // first in the node's child order.
        this.appendTextRun(textElement);
        currentNode.addChild(textElement);
        return size;
    }

    @Override
    public void setPixel(final FloatPoint startPoint, final Color2 color) {
        // A path from a point to itself, stroked with a pen of the given colour, stands for a
        // single pixel.
        final Path2 path = Path2.fromPoints(startPoint.copy(), startPoint.copy());
        this.appendStyledElement(path, new StyledPen(color), null);
    }

    @Override
    public void lineTo(final FloatPoint endPoint) {
        if (collecting) {
            ensureElementList();
            final FloatPoint[] bounds = (FloatPoint[]) SystemArray.toJavaArray(SystemArray.createInstance(TypeUtil.typeOf(FloatPoint.class), 2));
            this.documentContext.getCurrentPoint().copyTo(bounds[0]);
            endPoint.copyTo(bounds[1]);
            pendingElements.addLines(bounds);
        }
        else {
            final Path2 path = Path2.fromPoints(this.documentContext.getCurrentPoint().copy(), endPoint.copy());
            addElement(path, true, false);
        }
    }

    @Override
    public void drawRectangle(final RectangleF2 rect) {
        // Outline with both pen and brush, as for the other closed shapes below.
        addElement(Path2.fromShape(rect.copy()), true, true);
    }

    @Override
    public void fillRectangle(final RectangleF2 rect) {
        // Fill only; with no current fill brush nothing is added.
        addElement(Path2.fromShape(rect.copy()), false, true);
    }

    @Override
    public void fillRectangleWithTextColor(final RectangleF2 rect) {
        // Uses the effective text colour in place of the current brush; when no fill brush is set
        // at all, nothing is drawn, since the pen is not used either.
        addElementChecked(Path2.fromShape(rect.copy()), false, true, true);
    }

    @Override
    public void drawRegion(final GdiRegion region, final StyledPen stroke, final StrokeBase brush) {
        final Path2 path = new Path2();
        for (int i = 0; i < region.getRects().size(); ++i) {
            final RectangleF2 regionRect = ((RectangleF2) region.getRects().get_Item(i)).copy();
            path.addFigure(PathGeometry2.fromRectangle(regionRect));
        }
        appendStyledElement(path, stroke, brush);
    }

    /**
     * Empty point arrays are ignored. While collecting, points join the open figure, which stays
     * open for later segments.
     */
    @Override
    public void polyline(final FloatPoint[] points) {
        if (points.length > 0) {
            if (collecting) {
                ensureElementList();
                pendingElements.addLines(points);
            }
            else {
                final Path2 path = AdaptiveResampler.createPolyline(points, false);
                addElement(path, true, false);
            }
        }
    }

    /**
     * Same scheme as polyline, but the points are read as Bezier control points.
     */
    @Override
    public void polyBezier(final FloatPoint[] ellipseParams) {
        if (ellipseParams.length > 0) {
            if (collecting) {
                ensureElementList();
                pendingElements.addBeziers(ellipseParams);
            }
            else {
                final Path2 path2 = AdaptiveResampler.createBeziers(ellipseParams);
                addElement(path2, true, false);
            }
        }
    }

    @Override
    public void polyPolyline(final FloatPoint[][] segments) {
        if (segments.length >= 0) {
            if (collecting) {
                for (final FloatPoint[] points : segments) {
                    ensureElementList();
                    pendingElements.addLines(points);
                    this.finishFigure(false);
                }
            }
            else {
                final Path2 path3 = AdaptiveResampler.createPolyPolyline(segments, false);
                addElement(path3, true, false);
            }
        }
    }

    /**
     * While collecting, the points are added and the figure closed at once, so a following call
     * starts a new figure.
     */
    @Override
    public void polygon(final FloatPoint[] points) {
        if (points.length > 0) {
            if (collecting) {
                ensureElementList();
                pendingElements.addLines(points);
                this.finishFigure(true);
            }
            else {
                final Path2 path3 = AdaptiveResampler.createPolyline(points, true);
                addElement(path3, true, true);
            }
        }
    }

    /**
     * Each point array becomes a separate closed figure, both while collecting and in the path
     * built otherwise.
     */
    @Override
    public void polyPolygon(final FloatPoint[][] segments) {
        if (segments.length > 0) {
            if (collecting) {
                for (final FloatPoint[] pts : segments) {
                    ensureElementList();
                    pendingElements.addLines(pts);
                    this.finishFigure(true);
                }
            }
            else {
                final Path2 path3 = AdaptiveResampler.createPolyPolyline(segments, true);
                addElement(path3, true, true);
            }
        }
    }

    @Override
    public void arc(final RectangleF2 ellipseRect, final FloatPoint start, final FloatPoint end) {
        final Path2 path4 = AdaptiveResampler.createArc(ellipseRect.copy(), start.copy(), end.copy());
        addElement(path4, true, false);
    }

    @Override
    public void ellipse(final RectangleF2 ellipse) {
        final Path2 path2 = AdaptiveResampler.createEllipse(ellipse.copy());
        addElement(path2, true, true);
    }

    @Override
    public void pie(final RectangleF2 ellipseRect, final FloatPoint start, final FloatPoint end) {
        final Path2 path4 = AdaptiveResampler.createPie(ellipseRect.copy(), start.copy(), end.copy());
        addElement(path4, true, true);
    }

    @Override
    public void chord(final RectangleF2 ellipseRect, final FloatPoint start, final FloatPoint end) {
        final Path2 path4 = AdaptiveResampler.createChord(ellipseRect.copy(), start.copy(), end.copy());
        addElement(path4, true, true);
    }

    @Override
    public void roundRect(final RectangleF2 rect, final SizeF2 cornerRadii) {
        final Path2 path3 = AdaptiveResampler.createRoundRect(rect.copy(), cornerRadii.duplicate());
        addElement(path3, true, true);
    }

    @Override
    public void drawImage(final RectangleF2 srcRect, final RectangleF2 destRect, final byte[] imageData) {
        final Shape3 node = new Shape3();
        final FloatPoint position = new FloatPoint(destRect.getLeft(), destRect.getTop());
        final SizeF2 dimensions = new SizeF2(destRect.getWidth(), destRect.getHeight());
        byte[] jpeg = imageData;
        if (this.documentContext.getState().getBackgroundMode() == 1) {
            try {
                final RasterBitmap bmp = new RasterBitmap(new BufferStream(imageData));
                try {
                    bmp.makeBackgroundTransparent();
                    final BufferStream stream = new BufferStream();
                    try {
                        bmp.save(stream, ImageFormat2.getDefault());
                        jpeg = stream.toArray();
                    }
                    finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }
                }
                finally {
                    if (bmp != null) {
                        bmp.dispose();
                    }
                }
            }
            catch (RuntimeException ex) {}
        }
        final Line2 image = new Line2(position.copy(), dimensions.duplicate(), jpeg);
        // The image element also records the background mode current at drawing time.
        image.setBackgroundMode(this.documentContext.getState().getBackgroundMode());
        node.addChild(image);
        node.setTransform(this.documentContext.getState().getCombinedMatrix().copy());
        currentNode.addChild(node);
    }

    @Override
    public void drawTransformedImage(final RectangleF2 srcRect, final RectangleF2 destRect, final Matrix2 transform, final Color2 bkColor, final int usage, final byte[] imageData) {
        final Shape3 node = new Shape3();
        final FloatPoint position = new FloatPoint(destRect.getLeft(), destRect.getTop());
        final SizeF2 dimensions = new SizeF2(destRect.getWidth(), destRect.getHeight());
        node.addChild(new Line2(position.copy(), dimensions.duplicate(), imageData));
        node.setTransform(this.documentContext.getState().getCombinedMatrix().copy());
        node.getTransform().concatenate(transform, 0);
        currentNode.addChild(node);
    }

    private void addElement(final Path2 shape, final boolean pen, final boolean brush) {
        this.addElementChecked(shape, pen, brush, false);
    }

    /**
     * Takes the pen and brush from the device context only where the shape asks for them; isText
     * swaps an existing brush for the effective text colour.
     */
    private void addElementChecked(final Path2 shape, final boolean pen, final boolean brush, final boolean isText) {
        final DeviceContext context = this.documentContext.getState();
        final StyledPen stroke = pen ? context.getStroke() : null;
        StrokeBase fillBrush = brush ? context.getFillBrush() : null;
        if (isText && fillBrush != null) {
            fillBrush = new BrushHolder(context.getEffectiveTextColor());
        }
        this.appendStyledElement(shape, stroke, fillBrush);
    }

    /**
     * Adds nothing when there is neither pen nor brush. Otherwise copies the combined matrix, so
     * later changes to the device context do not move a shape already added, and takes its flags
     * and depth from the current state.
     */
    private void appendStyledElement(final Path2 path, final StyledPen stroke, final StrokeBase brush) {
        if (stroke == null && brush == null) {
            return;
        }
        path.setStroke(stroke);
        path.setFill(brush);
        final DeviceContext context = this.documentContext.getState();
        path.setFlags(MetafileParser.toGdiFillMode(context.getTextAlign()));
        path.setTransform(context.getCombinedMatrix().copy());
        path.setDepth(context.getDrawMode());
        currentNode.addChild(path);
    }

    @Override
    public void setPolyFillMode(final int fillMode) {
        if (collecting) {
            this.pendingGroup.setFlags(MetafileParser.toGdiFillMode(this.documentContext.getState().getTextAlign()));
        }
    }

    /**
     * Adds a rectangle of the text's measured size, filled with the effective text colour and
     * using the text element's transform shifted up by the font ascent.
     */
    private void appendTextRun(final TextElement2 render) {
        final Path2 path = Path2.fromShape(new RectangleF2(render.getPosition().copy(), render.getSize().duplicate()).copy());
        path.setFill(new BrushHolder(this.documentContext.getState().getEffectiveTextColor()));
        path.setTransform(render.getTransform().copy());
        path.getTransform().translate(0.0f, -render.getFont().getAscent(), 0);
        currentNode.addChild(path);
    }

    public final Shape3 getRootNode() {
        return rootNode;
    }

    /**
     * Lazily starts a new figure so that the first line or curve call after finishFigure has
     * somewhere to go.
     */
    private void ensureElementList() {
        if (pendingElements == null) {
            pendingElements = new PathGeometry2();
        }
    }

    @Override
    public void closeFigure() {
        this.finishFigure(true);
    }

    @Override
    public void beginPath() {
        collecting = true;
        pendingGroup = new Path2();
    }

    @Override
    public void endPath() {
        this.finishFigure(false);
        this.ensureGroupTransform();
        collecting = false;
    }

    @Override
    public void flattenPath() {
        this.ensureGroupTransform();
    }

    /**
     * Only the first call while collecting sets the matrix, so the group keeps the transform
     * current at endPath or flattenPath even if the state changes before it is committed.
     */
    private void ensureGroupTransform() {
        if (collecting && pendingGroup.getTransform() == null) {
            pendingGroup.setTransform(this.documentContext.getState().getCombinedMatrix().copy());
        }
    }

    @Override
    public void finishFigure(final boolean closed) {
        if (this.pendingElements == null) {
            return;
        }
        pendingElements.setClosed(closed);
        pendingGroup.addFigure(pendingElements);
        pendingElements = null;
    }

    @Override
    public void fillPath() {
        final StrokeBase fillBrush = this.documentContext.getState().getFillBrush();
        if (this.pendingGroup == null || fillBrush == null) {
            return;
        }
        this.finishFigure(true);
        pendingGroup.setFill(fillBrush);
        this.commitPendingGroup();
    }

    @Override
    public void strokePath() {
        final StyledPen strokeBrush = this.documentContext.getState().getStroke();
        if (pendingGroup == null || strokeBrush == null) {
            return;
        }
        this.finishFigure(false);
        pendingGroup.setStroke(strokeBrush);
        this.commitPendingGroup();
    }

    @Override
    public void strokeAndFillPath() {
        final StrokeBase fillBrush = this.documentContext.getState().getFillBrush();
        final StyledPen strokeBrush = this.documentContext.getState().getStroke();
        if (pendingGroup == null || (fillBrush == null && strokeBrush == null)) {
            return;
        }
        this.finishFigure(false);
        pendingGroup.setFill(fillBrush);
        pendingGroup.setStroke(strokeBrush);
        this.commitPendingGroup();
    }

    /**
     * Moves the group into the tree and clears it, so a second fill or stroke call without a new
     * beginPath does nothing.
     */
    private void commitPendingGroup() {
        currentNode.addChild(pendingGroup);
        pendingGroup = null;
    }

    @Override
    public void selectClipPath(final int drawMode) {
        if (pendingGroup == null) {
            return;
        }
        this.finishFigure(true);
        addToCurrentNode(pendingGroup);
        pendingGroup = null;
    }

    @Override
    public void saveContext() {
        this.nodeStack.push(currentNode);
        final Shape3 node = new Shape3();
        currentNode.addChild(node);
        currentNode = node;
    }

    @Override
    public void excludeClipRect(final RectangleF2 rect) {
        this.applyClip();
        this.documentContext.getState().getClipPath().exclude(rect.copy());
    }

    @Override
    public void intersectClipRect(final RectangleF2 rect) {
        this.applyClip();
        this.documentContext.getState().getClipPath().intersect(rect.copy());
    }

    @Override
    public void applyClip() {
        this.flushPendingState();
        this.splitNode();
    }

    @Override
    public void restoreContext() {
        this.flushPendingState();
        currentNode = this.nodeStack.pop();
    }

    /**
     * Folds the path's own matrix into its points and clears it, so the border holds final
     * coordinates; any existing border is replaced.
     */
    private void addToCurrentNode(final Path2 path) {
        if (path.getTransform() != null) {
            path.applyTransform(path.getTransform());
            path.setTransform((Matrix2) null);
        }
        currentNode.setBorder(path);
    }

    /**
     * Sets a border only when the device context has a clip and the node has none, or an empty
     * one, so a node keeps the first clip it received.
     */
    private void flushPendingState() {
        final DeviceContext context = this.documentContext.getState();
        if (context.hasClipPath() && (currentNode.getBorder() == null || currentNode.getBorder().getChildCount() == 0)) {
            addToCurrentNode(TiffParser.buildMetadata(context.getClipPath()));
        }
    }

    /**
     * The new node has the same parent and matrix as the old one, so later shapes keep the same
     * placement but may get a different clip. Without a parent, the new node is not attached to
     * the tree.
     */
    private void splitNode() {
        final Shape3 node = new Shape3();
        final Container2 parent = (Container2)currentNode.getParent();
        node.setTransform(currentNode.getTransform());
        if (parent != null) {
            parent.addChild(node);
        }
        currentNode = node;
    }

    /**
     * Types 3, 4 and 5 go to PagePlayer unless skipRenderers is set; all other types are played
     * through this builder.
     */
    private static boolean isSupportedFormat(final int imageType) {
        return imageType == 3 || imageType == 5 || imageType == 4;
    }
}
