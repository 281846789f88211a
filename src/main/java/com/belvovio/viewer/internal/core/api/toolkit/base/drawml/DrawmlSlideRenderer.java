/*
 * Turns metafile playback callbacks into a tree of drawing elements: groups, paths, text and
 * images. The static render methods load a MetafilePlayer, build a renderer around it and let the
 * player call the on* hooks, then return the root group. Outside a path, each drawing call becomes
 * a standalone PathElement styled from the player's current graphics state. Between onBeginPath
 * and onEndPath, line and curve calls instead add figures to currentPath, which a fill, stroke or
 * clip call later uses. Save, restore and clip calls move currentGroup through nested groups, and
 * each new element lands in whichever group is current at that moment.
 */
package com.belvovio.viewer.internal.core.api.toolkit.base.drawml;

import com.belvovio.viewer.internal.core.api.toolkit.base.collections.generic.ObjectStack;
import com.belvovio.viewer.internal.core.api.toolkit.base.drawing.ContainerElement;
import com.belvovio.viewer.internal.core.api.toolkit.base.drawing.GroupElement;
import com.belvovio.viewer.internal.core.api.toolkit.base.drawing.ImageElement;
import com.belvovio.viewer.internal.core.api.toolkit.base.drawing.PathElement;
import com.belvovio.viewer.internal.core.api.toolkit.base.drawing.PathFigure;
import com.belvovio.viewer.internal.core.api.toolkit.base.drawing.TextElement;
import com.belvovio.viewer.internal.core.api.toolkit.base.geometry.Point;
import com.belvovio.viewer.internal.core.api.toolkit.base.geometry.Rect;
import com.belvovio.viewer.internal.core.api.toolkit.base.geometry.Size;
import com.belvovio.viewer.internal.core.api.toolkit.base.graphics.ArgbColor;
import com.belvovio.viewer.internal.core.api.toolkit.base.graphics.Brush;
import com.belvovio.viewer.internal.core.api.toolkit.base.graphics.Matrix;
import com.belvovio.viewer.internal.paint4.Pen;
import com.belvovio.viewer.internal.core.api.toolkit.base.graphics.SolidBrush;
import com.belvovio.viewer.internal.core.api.toolkit.base.regions.RegionPathConverter;
import com.belvovio.viewer.internal.core.api.toolkit.base.util.ArrayFactory;

/**
 * DrawmlSlideRenderer class
 */
public class DrawmlSlideRenderer extends MetafileRenderer {
    /**
     * Position last passed to drawText, kept so that a text call repeating the same position can
     * be moved to the player's current position.
     */
    private Point lastTextPosition = Point.EMPTY.copy();
    /**
     * Player whose graphics state (pen, brush, transform, clip, fill mode, text settings) is read
     * at each callback.
     */
    private MetafilePlayer player;
    /**
     * Path built between onBeginPath and a fill, stroke or clip call, and set to null once it is
     * added to a group or used as a clip.
     */
    private PathElement currentPath;
    /**
     * True between onBeginPath and onEndPath; it decides whether line and curve calls extend
     * currentFigure or add standalone paths.
     */
    private boolean inPath;
    /**
     * Open figure being extended; ensureFigure creates it on demand and finishFigure moves it into
     * currentPath.
     */
    private PathFigure currentFigure;
    /**
     * Outermost group returned to callers; it stays untransformed and holds the scaling child
     * group made in the constructor.
     */
    private GroupElement root;
    /**
     * Group that receives new elements; save, restore and clip handling change it.
     */
    private GroupElement currentGroup;
    /**
     * Groups pushed by onSaveState and popped by onRestoreState to return to the enclosing group.
     */
    private ObjectStack<GroupElement> savedGroups = new ObjectStack<>();

    /**
     * Renders the image data into a drawing group
     *
     * @param imageBytes image bytes
     * @param size       target size
     * @param disposable dispose options
     */
    public static GroupElement render(byte[] imageBytes, Size size, DisposableOptions disposable) {
        // Wraps the raw bytes as a MetafileImage and hands them to renderImage.
        return renderImage(new MetafileImage(imageBytes), size.copy(), disposable);
    }

    /**
     * Renders the image into a drawing group
     *
     * @param image      image
     * @param size       target size
     * @param disposable dispose options
     */
    public static GroupElement renderImage(MetafileImage image, Size size, DisposableOptions disposable) {
        // The player is loaded before the renderer because the constructor needs it to read
        // graphics state later.
        MetafilePlayer slide = MetafilePlayer.load(image.getData());
        DrawmlSlideRenderer slideRenderer = new DrawmlSlideRenderer(image, slide, size.copy());
        // Playback calls the on* hooks on slideRenderer, and the tree under the root is read only
        // after this call returns.
        slide.play(image, slideRenderer, disposable);
        return slideRenderer.getRoot();
    }

    /**
     * Builds root, then a child under it, and makes the child current, so the scale and offset set
     * below apply to everything drawn later.
     */
    private DrawmlSlideRenderer(MetafileImage preview, MetafilePlayer slide, Size size) {
        player = slide;
        root = new GroupElement();
        currentGroup = root;
        GroupElement parent = currentGroup;
        GroupElement child = new GroupElement();
        parent.addChild(child);
        parent = child;
        currentGroup = parent;
        Rect rect = preview.getBounds().copy();
        // Scale factors map the source bounds onto the target size; for example, bounds of
        // 1000x500 and a target of 21600x21600 give sx 21.6 and sy 43.2.
        float sx = size.getWidth() / rect.getWidth();
        float sy = size.getHeight() / rect.getHeight();
        parent.setTransform(new Matrix(sx, 0.0F, 0.0F, sy, 0.0F, 0.0F));
        // Adds a shift by the negated bounds origin to the scaling matrix.
        parent.getTransform().translate(-rect.getX(), -rect.getY(), 0);
    }

    @Override
    void initialize() {
        // The header's frame size becomes the viewport size of both the player and its graphics
        // state.
        Size size = player.getHeader().getFrameSize().copy();

        player.setViewportSize(size.copy());
        GraphicsState graphicsState = player.getGraphicsState();
        graphicsState.setViewportSize(size.copy());
    }

    @Override
    void onTextOut(Point position, String text) {
        // Both text callbacks go through drawText with the same handling.
        drawText(position.copy(), text);
    }

    @Override
    void onExtTextOut(Point position, String text) {
        drawText(position.copy(), text);
    }

    private void drawText(Point position, String text) {
        // Bit 1 of the text alignment: text starts at and advances the current position
        boolean isCropped = (player.getGraphicsState().getTextAlign() & 1) != 0;
        // When the alignment bit is set and this call repeats the previous position, the player's
        // current position overwrites the position, so successive runs continue from where the
        // last one ended.
        if (isCropped && Point.areEqual(position, lastTextPosition)) {
            player.getCurrentPosition().copyTo(position);
        }
        // Records the position, after any substitution, for comparison with the next text call.
        position.copyTo(lastTextPosition);
        GraphicsState state = player.getGraphicsState();
        // The measured size serves as the element size, as input to layout and as the size of the
        // background rectangle.
        Size inputFigureSize = state.measureText(text).copy();
        TextElement textElement = new TextElement(state.getFont(), state.getTextColor(), ArgbColor.DEFAULT, position.copy(), text, inputFigureSize.copy(), state.getTextMode());
        // A one-point array holds the position for layoutText, which also receives the measured
        // size and font info; the element location is then read back from figure[0].
        Point[] figure = ArrayFactory.create(Point.class, 1);
        position.copyTo(figure[0]);
        textElement.setTransform(state.layoutText(figure, inputFigureSize.copy(), textElement.getFontInfo()));
        textElement.setLocation(figure[0].copy());
        // The background rectangle is added to the group before the text element.
        addTextBackground(textElement);
        currentGroup.addChild(textElement);

        if (isCropped) {
            // Moves the current position along by the measured width; for example, position (100,
            // 50) with a width of 40 gives (140, 50).
            player.setCurrentPosition(new Point(position.getX() + inputFigureSize.getWidth(), position.getY()));
        }
    }

    @Override
    void onSetPixel(Point boundBox, ArgbColor color) {
        // A pixel becomes a zero-length line from the point to itself, drawn with a pen in the
        // given color and no brush.
        PathElement figure = PathElement.createLine(boundBox.copy(), boundBox.copy());
        addStyledPath(figure, new Pen(color), null);
    }

    @Override
    void onLineTo(Point boundBox) {
        // Inside a path, the segment from the current position is added to the open figure;
        // otherwise it becomes a stroked, unfilled standalone path.
        if (inPath) {
            ensureFigure();
            Point[] points = ArrayFactory.create(Point.class, 2);

            // Start at the current position
            player.getCurrentPosition().copyTo(points[0]);

            // End at the given point
            boundBox.copyTo(points[1]);
            currentFigure.addLines(points);
        } else {
            addPath(PathElement.createLine(player.getCurrentPosition().copy(), boundBox.copy()), true, false);
        }
    }

    @Override
    void onRectangle(Rect shape) {
        // Stroked and filled, while the next two handlers only fill.
        addPath(PathElement.createRectangle(shape.copy()), true, true);
    }

    @Override
    void onFillRectangle(Rect shape) {
        addPath(PathElement.createRectangle(shape.copy()), false, true);
    }

    @Override
    void onFillRectangleSolid(Rect shape) {
        // isOneColor replaces the state brush with a solid brush in the background color.
        addPathWithMode(PathElement.createRectangle(shape.copy()), false, true, true);
    }

    @Override
    void onFillRegion(RegionRecord shape, Pen pen, Brush brush) {
        // Each rectangle in the region becomes its own figure in a single path, styled with the
        // pen and brush passed in rather than those from the graphics state.
        PathElement path = new PathElement();
        for (int i = 0; i < shape.getRects().size(); i++) {
            path.addFigure(PathFigure.fromRectangle(((Rect) shape.getRects().getItem(i)).copy()));
        }
        addStyledPath(path, pen, brush);
    }

    @Override
    void onPolyline(Point[] path) {
        // Empty point arrays add nothing.
        if (path.length > 0) {
            if (inPath) {
                ensureFigure();
                currentFigure.addLines(path);
            } else {
                addPath(DrawmlPresentationRenderHelper.createLines(path, false), true, false);
            }
        }
    }

    @Override
    void onPolyBezier(Point[] path) {
        if (path.length > 0) {
            if (inPath) {
                ensureFigure();
                currentFigure.addBeziers(path);
            } else {
                addPath(DrawmlPresentationRenderHelper.createBeziers(path), true, false);
            }
        }
    }

    @Override
    void onPolyPolyline(Point[][] path) {
        if (path.length >= 0) {
            if (inPath) {
                // Inside a path, each series ends with finishFigure(false), so series stay
                // separate open figures; the first series extends any figure already left open by
                // earlier calls.
                for (Point[] series : path) {
                    ensureFigure();
                    currentFigure.addLines(series);
                    finishFigure(false);
                }
            } else {
                addPath(DrawmlPresentationRenderHelper.createPolyLines(path, false), true, false);
            }
        }
    }

    @Override
    void onPolygon(Point[] path) {
        if (path.length > 0) {
            if (inPath) {
                ensureFigure();
                currentFigure.addLines(path);
                // The polygon's figure is closed at once, while polyline figures stay open for
                // later calls.
                finishFigure(true);
            } else {
                addPath(DrawmlPresentationRenderHelper.createLines(path, true), true, true);
            }
        }
    }

    @Override
    void onPolyPolygon(Point[][] path) {
        if (path.length > 0) {
            if (inPath) {
                for (Point[]  series : path) {
                    ensureFigure();
                    currentFigure.addLines(series);
                    finishFigure(true);
                }
            } else {
                addPath(DrawmlPresentationRenderHelper.createPolyLines(path, true), true, true);
            }
        }
    }


    @Override
    void onArc(Rect rect, Point start, Point end) {
        // Arc, ellipse, chord, pie and round-rect calls always add a standalone path, even while
        // inPath is true; only the arc is left unfilled.
        addPath(DrawmlPresentationRenderHelper.createArc(rect.copy(), start.copy(), end.copy()), true, false);
    }

    @Override
    void onEllipse(Rect rect) {
        addPath(DrawmlPresentationRenderHelper.createEllipse(rect.copy()), true, true);
    }

    @Override
    void onChord(Rect rect, Point from, Point to) {
        addPath(DrawmlPresentationRenderHelper.createChord(rect.copy(), from.copy(), to.copy()), true, true);
    }

    @Override
    void onPie(Rect rect, Point from, Point to) {
        addPath(DrawmlPresentationRenderHelper.createPie(rect.copy(), from.copy(), to.copy()), true, true);
    }

    @Override
    void onRoundRect(Rect rect, Size corners) {
        addPath(DrawmlPresentationRenderHelper.createRoundRect(rect.copy(), corners.copy()), true, true);
    }

    @Override
    void onDrawImage(Rect rect, Rect crop, byte[] bitmap) {
        // The image is wrapped in its own group that carries a copy of the current transform, and
        // its placement and size come from the crop rectangle.
        GroupElement drawing = new GroupElement();
        Point location = new Point(crop.getLeft(), crop.getTop());
        Size imageSize = new Size(crop.getWidth(), crop.getHeight());

        drawing.addChild(new ImageElement(location.copy(), imageSize.copy(), bitmap));
        drawing.setTransform(player.getGraphicsState().getTransform().copy());
        currentGroup.addChild(drawing);
    }

    @Override
    void onDrawImageTransformed(Rect rect, Rect crop, Matrix matrix, ArgbColor alphaFilterMethod, int num, byte[] bitmap) {
        GroupElement drawing = new GroupElement();
        Point location = new Point(crop.getLeft(), crop.getTop());
        Size imageSize = new Size(crop.getWidth(), crop.getHeight());

        drawing.addChild(new ImageElement(location.copy(), imageSize.copy(), bitmap));
        drawing.setTransform(player.getGraphicsState().getTransform().copy());
        // The record's matrix is multiplied into the copied state transform, with order argument
        // 0.
        drawing.getTransform().multiply(matrix, 0);
        currentGroup.addChild(drawing);
    }

    private void addPath(PathElement path, boolean drawStroke, boolean drawFill) {
        addPathWithMode(path, drawStroke, drawFill, false);
    }

    /**
     * The pen and brush are taken from the state only when requested, and isOneColor changes the
     * brush only when a fill was requested and the state brush is non-null.
     */
    private void addPathWithMode(PathElement path, boolean drawStroke, boolean drawFill, boolean isOneColor) {
        GraphicsState state = player.getGraphicsState();
        Pen pen = drawStroke ? state.getPen() : null;
        Brush brush = drawFill ? state.getBrush() : null;
        if (isOneColor && brush != null) {
            brush = new SolidBrush(state.getBackgroundColor());
        }
        addStyledPath(path, pen, brush);
    }

    private void addStyledPath(PathElement path, Pen pen, Brush brush) {
        // With neither pen nor brush the path is dropped; otherwise it takes the fill mode and
        // transform current at this moment.
        if (pen != null || brush != null) {
            path.setPen(pen);
            path.setBrush(brush);
            GraphicsState graphicsState = player.getGraphicsState();
            path.setFillMode(MetafilePlayer.toFillMode(graphicsState.getPolyFillMode()));
            path.setTransform(graphicsState.getTransform().copy());
            currentGroup.addChild(path);
        }
    }

    @Override
    void onSetPolyFillMode(int mode) {
        // Only a path under construction is updated; standalone paths received their fill mode
        // when they were added.
        if (inPath) {
            currentPath.setFillMode(MetafilePlayer.toFillMode(player.getGraphicsState().getPolyFillMode()));
        }
    }

    private void addTextBackground(TextElement figure) {
        // Rectangle at the text location with the measured size, filled with the background color
        // and using the text transform shifted by minus the font ascent along y.
        PathElement text = PathElement.createRectangle(new Rect(figure.getLocation().copy(), figure.getSize().copy()).copy());
        text.setBrush(new SolidBrush(player.getGraphicsState().getBackgroundColor()));
        text.setTransform(figure.getTransform().copy());
        text.getTransform().translate(0, -figure.getFontInfo().getAscent(), 0);
        currentGroup.addChild(text);
    }

    GroupElement getRoot() {
        return root;
    }

    /**
     * Reuses an open figure, so consecutive line calls inside a path join into one figure.
     */
    private void ensureFigure() {
        if (currentFigure == null) {
            currentFigure = new PathFigure();
        }
    }

    @Override
    void onCloseFigure() {
        finishFigure(true);
    }

    @Override
    void onBeginPath() {
        // Starts a fresh path, and any earlier path still pending is replaced.
        inPath = true;
        currentPath = new PathElement();
    }

    @Override
    void onEndPath() {
        // A pending figure is stored open, and the transform is captured now if none was captured
        // yet.
        finishFigure(false);
        ensurePathTransform();
        inPath = false;
    }

    @Override
    void onFlattenPath() {
        // Only captures the transform, while curves are kept as they are.
        ensurePathTransform();
    }

    private void ensurePathTransform() {
        // The first capture wins, so later transform changes do not affect this path.
        if (inPath && currentPath.getTransform() == null) {
            currentPath.setTransform(player.getGraphicsState().getTransform().copy());
        }
    }

    @Override
    public void finishFigure(boolean isFill) {
        // With no open figure this does nothing, so repeated close calls have no effect.
        if (currentFigure == null) {
            return;
        }

        currentFigure.setClosed(isFill);
        currentPath.addFigure(currentFigure);
        currentFigure = null;
    }

    @Override
    void onFillPath() {
        Brush brush = player.getGraphicsState().getBrush();
        // Without a path or a brush, nothing is drawn and the path stays pending for a later call.
        if (currentPath == null || brush == null) {
            return;
        }

        finishFigure(true);
        currentPath.setBrush(brush);
        flushPath();
    }

    @Override
    void onStrokePath() {
        Pen pen = player.getGraphicsState().getPen();
        if (currentPath == null || pen == null) {
            return;
        }

        finishFigure(false);
        currentPath.setPen(pen);
        flushPath();
    }

    @Override
    void onStrokeAndFillPath() {
        Brush brush = player.getGraphicsState().getBrush();
        Pen pen = player.getGraphicsState().getPen();
        // One of pen and brush may be null, and that one is set to null on the path.
        if (currentPath == null || (brush == null && pen == null)) {
            return;
        }

        finishFigure(false);
        currentPath.setBrush(brush);
        currentPath.setPen(pen);
        flushPath();
    }

    private void flushPath() {
        // The path goes to the current group with whatever transform ensurePathTransform set,
        // which is null if neither end nor flatten ran.
        currentGroup.addChild(currentPath);
        currentPath = null;
    }

    @Override
    void onSelectClipPath(int mode) {
        if (currentPath == null) {
            return;
        }

        // The path becomes the current group's clip instead of being drawn.
        finishFigure(true);
        setGroupClip(currentPath);
        currentPath = null;
    }

    @Override
    void onSaveState() {
        // Pushes the current group and nests a new child, so everything drawn until onRestoreState
        // goes inside that child.
        savedGroups.push(currentGroup);
        GroupElement child = new GroupElement();
        currentGroup.addChild(child);
        currentGroup = child;
    }

    @Override
    void onIntersectClipRect(Rect bounds) {
        // Applies the existing clip region to the current group and starts a new group, then
        // narrows the region; the narrowed region is applied by a later update or restore.
        onUpdateClip();
        player.getGraphicsState().getClipRegion().intersect(bounds.copy());
    }

    @Override
    void onExcludeClipRect(Rect bounds) {
        onUpdateClip();
        player.getGraphicsState().getClipRegion().exclude(bounds.copy());
    }

    @Override
    void onUpdateClip() {
        applyClipRegion();
        startClipGroup();
    }

    @Override
    void onRestoreState() {
        // The clip region is applied to the group being left before popping back to the saved
        // group.
        applyClipRegion();
        currentGroup = savedGroups.pop();
    }

    private void setGroupClip(PathElement path) {
        // Applies the transform to the coordinates and clears it, so the clip is expressed in the
        // group's own space.
        if (path.getTransform() != null) {
            path.applyTransform(path.getTransform());
            path.setTransform((Matrix) null);
        }
        currentGroup.setClip(path);
    }

    private void applyClipRegion() {
        GraphicsState graphicsState = player.getGraphicsState();
        if (!graphicsState.isClipEnabled()) {
            return;
        }

        // A group that already has a clip with figures keeps it.
        if (currentGroup.getClip() != null && currentGroup.getClip().getFigureCount() != 0) {
            return;
        }

        setGroupClip(RegionPathConverter.toPath(graphicsState.getClipRegion()));
    }

    private void startClipGroup() {
        // The new group shares the current group's transform and is added under the current
        // group's parent as a sibling; with no parent it stays outside the tree, and it is not
        // pushed on savedGroups.
        GroupElement parent = new GroupElement();
        ContainerElement group = (ContainerElement) currentGroup.getParent();

        parent.setTransform(currentGroup.getTransform());
        if (group != null) {
            group.addChild(parent);
        }

        currentGroup = parent;
    }
}
