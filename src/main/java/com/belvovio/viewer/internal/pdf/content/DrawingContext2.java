/*
 * Builds a tree of GraphicsState groups holding PathElement, TextRun and FontFile nodes from
 * drawing calls, styling each one from the inherited state's pen, brush, fill mode, transform and
 * font. Outside batching, most draw calls style an element and append it to currentGroup at once.
 * Between beginBatch and endBatchFinal, line and polygon calls gather points in one PathBuilder,
 * which endPending attaches to currentOperation; applyFill, applyStroke or applyFillAndStroke then
 * styles that operation and commits it. saveState and restoreState push and pop parent groups,
 * while startPath, startNewGroup and endPathMode reattach or open groups. Text may be re-encoded
 * or moved to a substitute font when glyphs are missing.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.ArgbColor;
import com.belvovio.viewer.internal.render.core.shapes.FontManager;
import com.belvovio.viewer.internal.render.core.shapes.ValueFormatter;
import com.belvovio.viewer.internal.render.core.shapes.system.base.StringBuilderUtils;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.Matrix2;

import java.util.Stack;

public class DrawingContext2
        extends PathRenderer {

    /**
     * Escapes text before drawing and names a substitute font when the current font lacks glyphs
     * for it.
     */
    private StringFormatter fontMapper;

    /**
     * True between beginBatch and endBatchFinal; while set, moveTo, drawPolyline and the polygon
     * calls except drawPolygons feed pendingBatch instead of appending elements.
     */
    private boolean batching = false;
    /**
     * Element that endPending, the apply methods and endPathMode act on; it is cleared after a
     * commit, saveState, restoreState or endPathMode.
     */
    private PathElement currentOperation;
    /**
     * Created lazily by ensureBatch and handed to currentOperation by endPending, which then nulls
     * it.
     */
    private PathBuilder pendingBatch;

    /**
     * Parents saved by saveState; restoreState pops them, so the two calls must pair up or pop
     * throws EmptyStackException.
     */
    public final Stack stateStack = new Stack();
    /**
     * Group that receives new elements; it moves down on saveState, startNewGroup and endPathMode,
     * and back up on restoreState.
     */
    private GraphicsState currentGroup = new GraphicsState();

    /**
     * Gets its transform from startPath and collects the groups added by startPath and by the
     * default branch of endPathMode.
     */
    private final GraphicsState clipGroup = new GraphicsState();

    /**
     * Set whenever a fill is applied while the brush style is 7; nothing in this class clears it.
     */
    public boolean clipped = false;

    private RectangleF2 clipPath = new RectangleF2();

    public StringFormatter getFontMapper() {
        return this.fontMapper;
    }

    public DrawingContext2(DrawingContext drawingContext, StringFormatter fontMapper) {
        super(drawingContext);
        closed = true;
        this.fontMapper = fontMapper;
    }


    @Override
    public void startPath(PointF2 point, TextSize size) throws Exception {
        // Sets clipGroup's transform from point and size and places the current group under it.
        applyImageScale(point, size);
    }

    @Override
    public void drawText(PointF2 point, String text) throws Exception {
        drawTextOutlined(point, text);
    }

    public void drawText3(PointF2 point, String text) throws Exception {
        drawTextOutlined(point, text);
    }

    private void drawTextOutlined(PointF2 point, String text) throws Exception {
        addTextRun(point, text);
        // alignment bit 1: update the current point
        if ((getState().getTextAlign() & 1) == 1) {
            setCurrentPoint(point);
        }
    }

    @Override
    public void drawImage(PointF2 point, ArgbColor color) throws Exception {
        // A zero-length line carries the colour as its path style, so appendOperation keeps it
        // even though neither pen nor brush is applied.
        PathElement element = PathElement.createLine(point, point);
        element.setPath(new TextState(color));
        appendOperation(element, false, false);
    }

    @Override
    public void moveTo(PointF2 point) throws Exception {
        // When batching, a two-point segment from the current point goes into the builder;
        // otherwise a stroked line from the current point to point is appended. The current point
        // itself is not updated here.
        if (batching) {
            ensureBatch();
            PointF2[] points = new PointF2[2];
            points[0] = getCurrentPoint();
            points[1] = point;
            pendingBatch.addPoints(points);
        } else {
            appendOperation(PathElement.createLine(getCurrentPoint(), point), true, false);
        }
    }

    @Override
    public void fillRect(RectangleF2 rect) throws Exception {
        // Applies both pen and brush.
        appendOperation(PathElement.createFromRect(rect), true, true);
    }

    @Override
    public void drawRect(RectangleF2 rect) throws Exception {
        // Applies only the brush, no pen.
        appendOperation(PathElement.createFromRect(rect), false, true);
    }

    public void addPathWithStyle(RectangleF2 rect, Brush2 brush) throws Exception {
        // Unlike appendOperation, paint comes from the given brush and no pen is applied; the
        // element is dropped if the brush leaves it without paint.
        PathElement element = PathElement.createFromRect(rect);
        element.setPaint(brush);
        if (element.getPaint() == null) {
            return;
        }
        element.setRenderMode(toGdiFillMode(getState().getPolyFillMode()));
        element.setTransform(getState().getTransform());
        currentGroup.add(element);
    }

    @Override
    public void drawPolyline(PointF2[] points) throws Exception {
        // Batched points go to the builder as they are; otherwise an open path with only the pen
        // is appended.
        if (batching) {
            ensureBatch();
            pendingBatch.addPoints(points);
        } else {
            appendOperation(PathFactory.createPath(points, false), true, false);
        }
    }

    public void drawPolygonFilled(PointF2[] points) throws Exception {
        if (batching) {
            // When batching, the current point moves to the first point and the points go to the
            // builder as curve points; otherwise a pen-only polyline is appended and kept as
            // currentOperation.
            if (points.length > 0) {
                setCurrentPoint(points[0]);
            }
            ensureBatch();
            pendingBatch.addCurves(points);
        } else {
            PathElement element = PathFactory.createPolyline(points);
            appendOperation(element, true, false);
            this.currentOperation = element;
        }
    }

    public void drawPolygons2(PointF2[][] polygons) throws Exception {
        if (batching) {
            ensureBatch();
            // Each polygon is added to the builder as its own run of points; outside batching they
            // become open paths with only the pen.
            for (int i = 0; i < polygons.length; i++) {
                pendingBatch.addPoints(polygons[i]);
            }
        } else {
            PathElement element = PathFactory.createPaths(polygons, false);
            appendOperation(element, true, false);
            this.currentOperation = element;
        }
    }

    @Override
    public void fillPolygon(PointF2[] points) throws Exception {
        // Outside batching a closed path with pen and brush is appended and also kept as
        // currentOperation; endPathMode mode 1 relies on this and removes it from currentGroup
        // before regrouping.
        if (batching) {
            ensureBatch();
            pendingBatch.addPoints(points);
        } else {
            PathElement element = PathFactory.createPath(points, true);
            appendOperation(element, true, true);
            this.currentOperation = element;
        }
    }

    @Override
    public void drawPolygons(PointF2[][] polygons) throws Exception {
        // Ignores batching and always appends closed paths with pen and brush at once.
        PathElement element = PathFactory.createPaths(polygons, true);
        appendOperation(element, true, true);
        this.currentOperation = element;
    }

    @Override
    public void drawArc(RectangleF2 rect, PointF2 start, PointF2 end) throws Exception {
        // Open arc styled with the pen only, kept as currentOperation.
        PathElement element = PathFactory.createArc(rect, start, end);
        appendOperation(element, true, false);
        this.currentOperation = element;
    }

    @Override
    public void clipRect(RectangleF2 rect) throws Exception {
        // Appends an ellipse path built from rect, with pen and brush, and keeps it as
        // currentOperation.
        PathElement element = PathFactory.createEllipse(rect);
        appendOperation(element, true, true);
        this.currentOperation = element;
    }

    @Override
    public void fillArc(RectangleF2 rect, PointF2 start, PointF2 end) throws Exception {
        // Closed arc with pen and brush, kept as currentOperation.
        PathElement element = PathFactory.createClosedArc(rect, start, end);
        appendOperation(element, true, true);
        this.currentOperation = element;
    }

    @Override
    public void drawSector(RectangleF2 rect, PointF2 start, PointF2 end) throws Exception {
        // Uses createOpenArc with both pen and brush; it is not kept as currentOperation.
        appendOperation(PathFactory.createOpenArc(rect, start, end), true, true);
    }

    @Override
    public void drawRoundedRect(RectangleF2 rect, TextSize cornerSize) throws Exception {
        appendOperation(PathFactory.createRoundedRect(rect, cornerSize), true, true);
    }

    @Override
    public void drawTiledImage(RectangleF2 rect, RectangleF2 imageRect, byte[] imageData) {
        GraphicsState group = new GraphicsState();
        // The inner group scales by the factor and the image is stored divided by it, so it
        // renders at its full size. For example, a 24000x3000 image at x 100 gets factor 8 and is
        // stored as 3000x375 at x 12.5.
        float scale = computeScale(imageRect.getWidth(), imageRect.getHeight());
        group.setTransform(new Matrix2(scale, 0, 0, scale, 0, 0));
        PointF2 location = new PointF2(imageRect.getX() / scale, imageRect.getY() / scale);
        TextSize size = new TextSize(imageRect.getWidth() / scale, imageRect.getHeight() / scale);
        FontFile image = new FontFile(location, size, imageData);
        group.add(image);
        GraphicsState group2 = new GraphicsState();
        group2.add(group);
        group2.setTransform(getState().getTransform());
        currentGroup.add(group2);
    }

    public void drawImageWithEffect(RectangleF2 rect, RectangleF2 imageRect, Matrix2 transform, ArgbColor color, long signature, byte[] imageData) {
        GraphicsState group = new GraphicsState();
        float scale = computeScale(imageRect.getWidth(), imageRect.getHeight());
        group.setTransform(new Matrix2(scale, 0, 0, scale, 0, 0));
        PointF2 location = new PointF2(imageRect.getX() / scale, imageRect.getY() / scale);
        TextSize size = new TextSize(imageRect.getWidth() / scale, imageRect.getHeight() / scale);
        FontFile image = new FontFile(location, size, imageData);
        // The signature is attached to the image node before grouping.
        image.setSignature(signature);
        group.add(image);
        GraphicsState group2 = new GraphicsState();
        group2.add(group);
        // The state transform is copied first, so multiplying in the given transform leaves the
        // state unchanged.
        group2.setTransform(getState().getTransform().copy());
        group2.getTransform().multiply(transform);
        currentGroup.add(group2);
    }

    // halves oversized dimensions until they fit and returns the accumulated factor
    private static float computeScale(float width, float height) {
        // With width 24000 and height 3000 the inner loop gives 12000x1500, 6000x750, 3000x375 and
        // returns 8. Once either side exceeds 10000 both end at 5000 or less, and sizes up to
        // 10000 return 1.
        float maxBounds = 10000;
        float scaleStep = 5000;
        float factor = 1;
        while (width > maxBounds || height > maxBounds) {
            for (; width > scaleStep || height > scaleStep; factor *= 2) {
                width /= 2;
                height /= 2;
            }
        }
        return factor;
    }

    public void startNewGroup(RectangleF2 rect) {
        // The new group has rect as its content, becomes a child of currentGroup and then the
        // current group. Nothing is pushed on stateStack, so restoreState goes back to the last
        // saved parent, not to the group that was current before this call.
        PathElement element = new PathElement(rect);
        GraphicsState group = new GraphicsState();
        group.setContent(element);
        this.currentGroup.add(group);
        this.currentGroup = group;
    }

    private void appendOperation(PathElement element, boolean applyStroke, boolean applyFill) throws Exception {
        // The pen is applied only when applyStroke is set and the brush only when applyFill is
        // set; an element left with neither is dropped.
        if (applyStroke) {
            element.setPath(TextState.fromStyle(getState().getPen()));
        }
        if (applyFill) {
            element.setPaint(getState().getBrush());
            // Brush style 7 marks the drawing as clipped.
            if (getState().getBrushStyle() == 7) {
                clipped = true;
            }
        }
        if (element.getPath() == null && element.getPaint() == null) {
            return;
        }
        element.setRenderMode(toGdiFillMode(getState().getPolyFillMode()));
        // The element takes the state's current transform object; no copy is made here.
        element.setTransform(getState().getTransform());
        currentGroup.add(element);
    }

    public static int toGdiFillMode(int fillMode) throws Exception {
        // Maps fill mode 1 to 0 and 2 to 1 and throws for any other value; every append and commit
        // calls this, so an unset fill mode makes drawing fail.
        switch (fillMode) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                throw ValueFormatter.createException(6, "Unknown GDI fill mode[" + fillMode + "].");
        }
    }

    private void applyImageScale(PointF2 point, TextSize size) throws Exception {
        TextSize canvasSize = getCanvas().getSize();
        float scaleX = 1;
        float scaleY = 1;
        // Both size dimensions negative means no scaling; otherwise scale is size over canvas
        // size, e.g. 200x100 on a 400x400 canvas gives 0.5 and 0.25.
        if (size.getWidth() < 0 && size.getHeight() < 0) {
            scaleX = 1;
            scaleY = 1;
        } else {
            scaleX = size.getWidth() / canvasSize.getWidth();
            scaleY = size.getHeight() / canvasSize.getHeight();
            // A zero or negative area on either side, including a single negative dimension,
            // replaces the ratios with 0.0001.
            if (canvasSize.getWidth() * canvasSize.getHeight() <= 0 || size.getWidth() * size.getHeight() <= 0) {
                scaleX = 0.0001f;
                scaleY = 0.0001f;
            }
        }
        clipGroup.setTransform(new Matrix2(scaleX, 0, 0, scaleY, point.getX(), point.getY()));
        // The canvas origin is subtracted inside the transform that moves to point, so the origin
        // lands on point.
        clipGroup.getTransform().translate(-getCanvas().getOrigin().getX(), -getCanvas().getOrigin().getY());
        clipGroup.add(currentGroup);
    }

    private void addTextRun(PointF2 location, String text) throws Exception {
        TextFont font = getState().getFont();
        // Glyph checks below run on the escaped text.
        text = fontMapper.escape(text);
        if (!FontManager.getInstance().hasGlyphs(font.getFontName(), font.getFlags(), text)) {
            String symbolText = null;
            if (font.getFontData().usesSymbolEncoding()) {
                // map single-byte codes into the U+F000 range used by symbol fonts
                StringBuilder builder = new StringBuilder(text.length());
                for (int i = 0; i < text.length(); i++) {
                    // Masking with 255 keeps only the low byte, so 0x41 and 0x141 both map to
                    // U+F041.
                    builder.append((char)(0xf000 + (text.charAt(i) & 255)));
                }
                symbolText = StringBuilderUtils.asString(builder);
            }
            // The remapped text is used only if the font has glyphs for it; otherwise fontMapper
            // may name a substitute, and a null name keeps the original font.
            if (symbolText != null && FontManager.getInstance().hasGlyphs(font.getFontName(), font.getFlags(), symbolText)) {
                text = symbolText;
            } else {
                String substituteName = fontMapper.format(font.getFontName(), font.getFlags(), text);
                if (substituteName != null) {
                    font = TextFont.loadFont(substituteName, font.getFontSize(), font.getFlags());
                }
            }
        }
        // The run uses the possibly substituted font, and flag bit 4 (strikeout) gives it text
        // decoration 1.
        TextRun run = new TextRun(font, getState().getTextColor(), location, getState().getTextOrientation(), text);
        if (font.isStrikeout()) {
            run.setTextDecoration(1);
        }
        GraphicsState group = new GraphicsState();
        group.setTransform(getState().getTransform().copy());
        PointF2[] points = { location };
        // The location is passed in a one-element array and read back afterwards as origin, so any
        // change the text transform makes to the point is picked up.
        group.getTransform().multiply(getState().getTextTransform(points, run.getSize(), run.getFont()));
        PointF2 origin = points[0];
        // Dividing the location by the same signs that scale the group cancels the sign for the
        // position: with signX -1 and origin x 30, the run gets x -30, which the -1 scale maps
        // back to 30.
        float signX = Math.signum(getState().getScaleX());
        float signY = Math.signum(getState().getScaleY());
        group.getTransform().scale(signX, signY);
        // Reloaded through loadFont with the same name, size and flags, and used for the runs that
        // are actually added.
        TextFont runFont = TextFont.loadFont(font.getFontName(), font.getFontSize(), font.getFlags());
        run.setLocation(new PointF2(origin.getX() / signX, origin.getY() / signY));
        // With per-character widths, each code point becomes its own run at an advancing x, and
        // the whole run is used only to size the background.
        if (getState().getCharacterWidths() != null) {
            float x = origin.getX();
            IntPoint[] codePoints = CodePoints.getInstance().splitCodePoints(text);
            int widthIndex = 0;
            for (int i = 0; i < codePoints.length; ++i) {
                PointF2 position = new PointF2(x / signX, origin.getY() / signY);
                String character = CodePoints.getInstance().codePointToString(codePoints[i].x);
                TextRun characterRun = new TextRun(runFont, getState().getTextColor(), position, getState().getTextOrientation(), character);
                if (runFont.isStrikeout()) {
                    characterRun.setTextDecoration(1);
                }
                group.add(characterRun);
                for (int j = 0; j < character.length(); j++) {
                    // Each UTF-16 unit of the character uses up one width, so a surrogate pair
                    // advances by two widths. Each width's low 32 bits are read as unsigned:
                    // widths 7 then 5 place the second character at origin x + 7 and leave x at
                    // origin x + 12.
                    x += (float)(getState().getCharacterWidths()[widthIndex++] & 0xffffffffL);
                }
            }
        } else {
            run.setFont(runFont);
            group.add(run);
        }
        // The background is added to currentGroup before the text group, so it comes first among
        // the children.
        drawTextBackground(run, group);
        currentGroup.add(group);
    }

    private void drawTextBackground(TextRun run, GraphicsState group) throws Exception {
        PathElement element = PathElement.createFromRect(new RectangleF2(run.getLocation(), run.getSize()));
        element.setPaint(new SolidBrush2(getState().getBackgroundColor()));
        // a white background in mode 1 is not drawn
        if (getState().getBackgroundMode() == 1 && (getState().getBackgroundColor().getR() & 255) == 255 && (getState().getBackgroundColor().getG() & 255) == 255 && (getState().getBackgroundColor().getB() & 255) == 255) {
            return;
        }
        element.setTransform(group.getTransform().copy());
        // The background takes a copy of the text group's transform, shifted by minus the font
        // ascent on y.
        element.getTransform().translate(0, -run.getFont().getAscent());
        currentGroup.add(element);
    }

    public GraphicsState getClipGroup() {
        return this.clipGroup;
    }

    private void ensureBatch() {
        if (pendingBatch == null) {
            pendingBatch = new PathBuilder();
        }
    }

    /**
     * Closes pending points as unfilled without leaving batching; endBatchAndFlush does the same
     * but marks them filled.
     */
    public void endBatch() throws Exception {
        endPending(false);
    }

    public void endBatchAndFlush() throws Exception {
        endPending(true);
    }

    public void beginBatch() {
        batching = true;
        // An empty PathElement gives batched points a target, and any unfinished builder is
        // discarded.
        currentOperation = new PathElement();
        pendingBatch = null;
    }

    public void endBatchFinal() throws Exception {
        // Pending points close unfilled before the transform is fixed and batching stops.
        endPending(false);
        ensureTransform();
        batching = false;
    }

    public void ensureTransform() {
        // Copies the state transform only once per batch and only while batching, so later changes
        // to the state do not move the batched path.
        if (batching && currentOperation.getTransform() == null) {
            currentOperation.setTransform(getState().getTransform().copy());
        }
    }

    private void endPending(boolean fill) throws Exception {
        // Does nothing when no points were batched. Otherwise the builder becomes
        // currentOperation's stroke with the current fill mode, and the next batched call starts a
        // new builder.
        if (pendingBatch == null) {
            return;
        }
        pendingBatch.setFilled(fill);
        currentOperation.setRenderMode(toGdiFillMode(getState().getPolyFillMode()));
        currentOperation.setStroke(pendingBatch);
        pendingBatch = null;
    }

    public void applyFill() throws Exception {
        // Needs both an operation and a brush; pending points close as filled before the brush is
        // applied and the operation is committed.
        if (this.currentOperation == null || getState().getBrush() == null) {
            return;
        }
        endPending(true);
        this.currentOperation.setPaint(getState().getBrush());
        commitCurrent();
    }

    public void applyStroke() throws Exception {
        // Needs both an operation and a pen; pending points close unfilled.
        if (this.currentOperation == null || getState().getPen() == null) {
            return;
        }
        endPending(false);
        this.currentOperation.setPath(TextState.fromStyle(getState().getPen()));
        commitCurrent();
    }

    public void applyFillAndStroke() throws Exception {
        // Runs when at least one of brush or pen is set, closes pending points unfilled unlike
        // applyFill, and applies both styles.
        if (this.currentOperation == null || getState().getBrush() == null && getState().getPen() == null) {
            return;
        }
        endPending(false);
        this.currentOperation.setPaint(getState().getBrush());
        this.currentOperation.setPath(TextState.fromStyle(getState().getPen()));
        commitCurrent();
    }

    public void saveState() {
        // The new child is attached before the parent is pushed, so everything drawn until
        // restoreState lands inside it; any pending batch is dropped.
        GraphicsState group = new GraphicsState();
        this.currentGroup.add(group);
        this.stateStack.push(this.currentGroup);
        this.currentGroup = group;
        this.currentOperation = null;
        this.pendingBatch = null;
    }

    public void restoreState() {
        // Returns to the parent pushed by the matching saveState; an unfinished operation or batch
        // is discarded, not committed.
        this.currentGroup = (GraphicsState) this.stateStack.pop();
        this.currentOperation = null;
        this.pendingBatch = null;
    }

    private void commitCurrent() throws Exception {
        // Adds the operation to currentGroup with the current fill mode, then clears it so a
        // repeat apply call does nothing.
        currentOperation.setRenderMode(toGdiFillMode(getState().getPolyFillMode()));
        currentGroup.add(currentOperation);
        this.currentOperation = null;
    }

    public void endPathMode(int mode) throws Exception {
        // Pending points close as filled, then currentOperation becomes the content of a new
        // group, which becomes currentGroup.
        endPending(true);
        GraphicsState group = new GraphicsState();
        // Java picks the case by value, not position: 5 and 1 have their own branches, and every
        // other mode attaches the group under clipGroup.
        switch (mode) {
            default:
                group.setContent(currentOperation);
                clipGroup.add(group);
                this.currentGroup = group;
                this.currentOperation = null;
                break;
            case 5:
                // Mode 5 adds the group as a sibling of currentGroup; without a parent only
                // currentOperation is cleared.
                if (currentGroup.getParent() != null) {
                    currentGroup.getParent().add(group);
                    this.currentGroup = group;
                    currentGroup.setContent(currentOperation);
                }
                this.currentOperation = null;
                break;
            case 1:
                group.setContent(currentOperation);
                currentGroup.add(group);
                // The operation was already added by appendOperation, so it is removed from its
                // old group to appear only as the new group's content.
                this.currentGroup.getChildren().remove(currentOperation);
                this.currentGroup = group;
                this.currentOperation = null;
                break;
        }
    }

    public void endPathWithOp(int mode, PathElement element) throws Exception {
        // Only mode 5 regroups, using the given element as the content; any other mode only closes
        // the pending batch.
        endPending(true);
        GraphicsState group = new GraphicsState();
        switch (mode) {
            case 5:
                if (currentGroup.getParent() != null) {
                    currentGroup.getParent().add(group);
                    this.currentGroup = group;
                    currentGroup.setContent(element);
                }
                this.currentOperation = null;
                break;
        }
    }

    public void appendGroup(GraphicsState group) {
        currentGroup.add(group);
    }

    public GraphicsState getCurrentGroup() {
        return this.currentGroup;
    }

    public void setClipPath(RectangleF2 rectF) {
        this.clipPath = rectF;
    }
}
