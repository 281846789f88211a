package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.drawing.conversion.MatrixHelper;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.drawing.geometry.FloatRect;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.drawing.graphics.StrokeRenderInfo;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CubicBezier;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.EllipticalArc;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.drawing.path.PointF;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.drawing.primitives.ArcSegments;
import com.belvovio.viewer.internal.text.style.Brush2;
import com.belvovio.viewer.internal.text.style.FontDescriptor;
import com.belvovio.viewer.internal.text.style.TextRun;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.drawing.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.DelegatingFontSubstitutor;
import com.belvovio.viewer.internal.drawing.rendering.PlotHelper;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.StyleApplier;
import com.belvovio.viewer.internal.drawing.transforms.TransformMatrix;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Constructs geometric shapes from plot instructions and adds them to the
 * current canvas group.
 */
public class ShapeDrawer
        extends AbstractHpglPlotter<CanvasGroup, Element2> {
    /**
     * Handler.
     */
    protected DelegatingFontSubstitutor handler;

    /**
     * Used to accumulate groups during recording.
     */
    protected IndexedTermList<Subpath> pendingGroups = new ItemList<>();

    /**
     * Path for recorded groups.
     */
    protected GraphicsPath pendingPath;

    /**
     * Initializes a new instance of the {@link ShapeDrawer} class.
     *
     * @param host The interpreter context
     */
    public ShapeDrawer(ContentHost host) {
        super(host);
        // getRenderTarget returns this handler.
        this.handler = new DelegatingFontSubstitutor(host, this);
        this.labelRenderer = new ItemCollection3(this);
    }


    /**
     * Sets the flip flag and plots the given points.
     *
     * @param flipped The flip flag
     * @param matrix  An array containing the plot points
     */
    @Override
    public void setFlippedWithTransform(boolean flipped, float[] matrix) {
        super.setFlippedWithTransform(flipped, matrix);
        setTransform(matrix);
    }

    /**
     * Plots the given points as a polyline and, if active, as labels.
     *
     * @param points An array containing the plot points
     */
    @Override
    public void setTransform(float[] points) {
        super.setTransform(points);
        if (points == null || points.length == 0) {
            return;
        }

        // Ensure even boundaries
        float[] padded = padToEven(points);

        // Construct target point array containing
        // the current and the mapped points
        float[] result;
        // When a paused recording resumes, the cursor is not put in front, so the polyline holds
        // only the new points. Clearing paused makes later calls put the cursor first again.
        if (recording && paused) {
            result = new float[padded.length];

            // In frozen mode each pair is an offset from the running position, so the offsets add
            // up. For example, cursor (10,10) and pairs [5,0, 0,5] give (15,10) and then (15,15),
            // and the cursor ends at (15,15).
            if (frozen) {
                for (int i = 0; i < padded.length; i += 2) {
                    result[i] = (float) currentPosition.getX() + padded[i];
                    result[i + 1] = (float) currentPosition.getY() + padded[i + 1];

                    currentPosition.setX(result[i]);
                    currentPosition.setY(result[i + 1]);
                }
            } else {
                ArrayUtils2.copy(padded, 0, result, 0, padded.length);
                // In absolute mode the cursor simply moves to the last pair given.
                currentPosition.setX(padded[padded.length - 2]);
                currentPosition.setY(padded[padded.length - 1]);
            }

            paused = false;
        } else {
            // Two extra slots hold the cursor, so the polyline starts where the pen is. For
            // example, cursor (0,0) and pairs [3,4] give [0,0,3,4].
            result = new float[padded.length + 2];
            result[0] = (float) currentPosition.getX();
            result[1] = (float) currentPosition.getY();

            if (frozen) {
                for (int i = 0; i < padded.length; i += 2) {
                    result[i + 2] = (float) currentPosition.getX() + padded[i];
                    result[i + 2 + 1] = (float) currentPosition.getY() + padded[i + 1];

                    currentPosition.setX(result[i + 2]);
                    currentPosition.setY(result[i + 2 + 1]);
                }
            } else {
                ArrayUtils2.copy(padded, 0, result, 2, padded.length);
                currentPosition.setX(padded[padded.length - 2]);
                currentPosition.setY(padded[padded.length - 1]);
            }
        }

        // Update structures
        if (polylineActive) {
            // Create the plot information with polyline points
            PolyLineSegment2 polyline = new PolyLineSegment2(result);

            if (recording) {
                // Add the figure to the pending history
                pendingHistory.addItem(polyline);
            } else {
                // Add a new path describing the polyline
                Subpath subpath = new Subpath();
                subpath.addChild(polyline);

                GraphicsPath path = new GraphicsPath();
                path.addChild(subpath);

                attachPath(path, false, 0);
                data.addChild(path);
            }
        }

        // Only characters above the space code are drawn, so spaces and control characters produce
        // no labels.
        if (labelActive && labelChar > 32) {
            // Get data used to create the rendered label
            String text = CharHelper.valueOf(labelChar);
            FontDescriptor font = getPrimaryFont();
            if (!enabled) {
                font = getSecondaryFont();
            }

            // The label should use unscaled drawable size
            FontDescriptor labelFont = new FontDescriptor(getGraphicsContext().getFontManager().createFont(
                    font.getName(),
                    (font.getSize() / (float) stepY / (float) scaleY),
                    font.getFlags()));
            setFont(labelFont);

            // Place a label at each plotted point
            for (int i = 0; i < padded.length; i += 2) {
                TextRun run = (TextRun) labelRenderer.layoutText(text, padded[i],
                        padded[i + 1], labelFont).get_Item(0);

                data.addChild(run.createRun(this));
            }
        }
    }

    /**
     * Processes the draw text command.
     *
     * @param text The drawable text
     */
    @Override
    public void drawText(String text) {
        FontDescriptor font = getPrimaryFont();
        if (!enabled) {
            font = getSecondaryFont();
        }

        // The position of the label
        float x = (float) currentPosition.getX();
        float y = (float) currentPosition.getY();

        // The label should use compensated drawable size
        FontDescriptor labelFont = new FontDescriptor(getGraphicsContext().getFontManager().createFont(
                font.getName(),
                ((font.getSize() * 1.05f) / (float) stepY / (float) scaleY),
                font.getFlags()));

        setFont(labelFont);

        // Get the created text runs
        IndexedTermList runs = labelRenderer.layoutText(text, x, y, labelFont);
        if (runs.size() > 0) {
            // Convert the created runs to text elements of the scene graph
            Iterator iterator = runs.iterator();
            try {
                while (iterator.hasNext()) {
                    TextRun run = (TextRun) iterator.next();

                    // Stroked runs are split into separate runs
                    if (run.isStroked()) {
                        Iterator partIterator = ItemCollection3.splitStroked(run,
                                new FloatPoint(run.getPositionX(), run.getPositionY())).iterator();
                        try {
                            while (partIterator.hasNext()) {
                                TextRun part = (TextRun) partIterator.next();
                                data.addChild(part.createRun(this));
                            }
                        } finally {
                            // Iterators are disposed in finally, so resources are released even if
                            // creating an element throws.
                            if (TypeHelper.implementsType(partIterator, Disposable.class)) {
                                ((Disposable) partIterator).dispose();
                            }
                        }

                        continue;
                    }

                    TextElement3 element = run.createRun(this);
                    data.addChild(element);
                }
            } finally {
                if (TypeHelper.implementsType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Move the cursor to the end of the label
            syncCursor();
        }
    }

    /**
     * Implements the displacement label processing routine.
     *
     * @param displaceX The X displacement
     * @param displaceY The Y displacement
     */
    @Override
    public void translate(float displaceX, float displaceY) {
        // A zero displacement returns early without flushing pending glyphs.
        if (displaceX == 0f && displaceY == 0f) {
            return;
        }

        // Add any collected label glyphs to the geometry
        drawText(null);

        // Move the label characteristics by the specified amount
        labelRenderer.move(displaceX, displaceY);

        // Update the local cursor
        syncCursor();
    }

    /**
     * Implements the reset label processing routine.
     */
    @Override
    public void resetState() {
        if (FloatPoint.isNotEqual(labelRenderer.getCursor(), FloatPoint.EMPTY)) {
            drawText(null);
        }

        // Sync the internal positioning cursor
        labelRenderer.resetCursor();
        syncCursor();
    }


    /**
     * Sets the state of the font used to render this component.
     *
     * @param font    The state describing the style
     * @param primary Flag determining whether the primary font is used
     */
    @Override
    public void setFont(FontDescriptor font, boolean primary) {
        super.setFont(font, primary);

        // Update the label font
        if (FloatPoint.isNotEqual(labelRenderer.getCursor(), FloatPoint.EMPTY)) {
            FontDescriptor labelFont = getPrimaryFont();
            if (!primary) {
                labelFont = getSecondaryFont();
            }

            // The label should use unscaled drawable size
            labelFont = new FontDescriptor(getGraphicsContext().getFontManager().createFont(
                    labelFont.getName(),
                    (labelFont.getSize() / (float) stepY / (float) scaleY),
                    labelFont.getFlags()));
            labelRenderer.setFont(labelFont);
        }
    }

    /**
     * Switches to the primary font.
     */
    @Override
    public void enable() {
        super.enable();

        // Update label font
        if (FloatPoint.isNotEqual(labelRenderer.getCursor(), FloatPoint.EMPTY)) {
            FontDescriptor labelFont = new FontDescriptor(getGraphicsContext().getFontManager().createFont(
                    getPrimaryFont().getName(),
                    (getPrimaryFont().getSize() / (float) stepY / (float) scaleY),
                    getPrimaryFont().getFlags()));

            labelRenderer.setFont(labelFont);
        }
    }

    /**
     * Switches to the secondary font.
     */
    @Override
    public void refreshSecondaryFont() {
        super.refreshSecondaryFont();

        // Update the label font
        if (FloatPoint.isNotEqual(labelRenderer.getCursor(), FloatPoint.EMPTY)) {
            FontDescriptor labelFont = new FontDescriptor(getGraphicsContext().getFontManager().createFont(
                    getSecondaryFont().getName(),
                    (getSecondaryFont().getSize() / (float) stepY / (float) scaleY),
                    getSecondaryFont().getFlags()));

            labelRenderer.setFont(labelFont);
        }
    }

    /**
     * Updates the layout parameters for the specified quadrant. The visual scene
     * is cleared and regenerated.
     *
     * @param quadrant Specifies the quadrant to be used.
     */
    @Override
    public void setQuadrant(int quadrant) {
        super.setQuadrant(quadrant);
        if (quadrant == 0) {
            // Reset the cursor position
            currentPosition = new FloatPoint(0f, 0f);
        }

        // Take the origin from the page if it is not specified
        if (FloatPoint.isEqual(origin, FloatPoint.EMPTY)) {
            origin = new FloatPoint(
                    getGraphicsContext().getPageContext().getOrigin().getX(),
                    getGraphicsContext().getPageContext().getOrigin().getY());
        } else {
            clipEnabled = true;
        }

        // If the width of the paper is unknown
        if (plotWidth == -1f) {
            // Compute the plot extent
            setPlotWidth((float) PlotHelper.getPaperWidth(getGraphicsContext().getPageContext())
                    - (float) origin.getX());
        }

        // If the height of the paper is unknown
        if (plotHeight == -1f) {
            // Compute the height of the paper
            if (FloatPoint.isEqual(origin, FloatPoint.EMPTY)) {
                setPlotHeight(getGraphicsContext().getPageContext().getMargins().getBottom()
                        - origin.getY() - getGraphicsContext()
                        .getPageContext().getMargins().getRight());
            } else {
                setPlotHeight(getGraphicsContext().getPageContext().getMargins().getBottom()
                        - origin.getY() - getGraphicsContext()
                        .getPageContext().getMargins().getRight());
            }
        }

        // Update parameters and clear the scene
        updateLayout();
        stateHistory.clear();
        rebuildPath();

        // Check if the cursor needs repositioning
        if (quadrant != 0 && (quadrant == 0 || currentPosition != null)) {
            // Export cursor position
            getGraphicsContext().getPageContext().getCursorTracker().setPosition(currentPosition);

            // Map the cursor position back through the inverted path transform
            TransformMatrix matrix = MatrixHelper.toTransformMatrix(data.getTransform());

            matrix.invert();
            FloatPoint[] points = new FloatPoint[1];
            points[0] = currentPosition;
            matrix.transformPoints(points);
            points[0].copyTo(currentPosition);
        } else {
            currentPosition = new FloatPoint(0f, 0f);
        }
    }

    /**
     * Returns the history of the current scene.
     *
     * @return The scene history
     */
    @Override
    public IndexedTermList<CanvasGroup> getStateHistory() {
        // An empty trailing group is removed, so callers never receive a group with no content.
        removeEmptyPath();

        // Return context history
        return super.getStateHistory();
    }

    /**
     * Applies the specified layout parameters to the canvas geometry.
     */
    @Override
    protected void updateLayout() {
        if (referenceWidth != -1f && getXLocked() == false) {
            // The reference size rescales the step only once. The lock stops later layout passes
            // from applying the ratio again. For example, stepX 1, plotWidth 200 and
            // referenceWidth 100 give stepX 2.
            stepX *= (plotWidth / referenceWidth);
            setXLocked(true);
        }

        if (referenceHeight != -1f && getYLocked() == false) {
            stepY *= (plotHeight / referenceHeight);
            setYLocked(true);
        }

        // Compute the corner points of the operation area
        if (getOrientation() == 1) {
            // The corner points coordinates have to be computed
            // according to the direction of the plotting axes
            if (plotHeight < plotWidth) {
                topLeftCorner = new FloatPoint(
                        (float) origin.getX() + plotWidth,
                        (float) origin.getY());

                bottomRightCorner = new FloatPoint(
                        (float) origin.getX(),
                        (float) origin.getY() + plotHeight);
            } else {
                topLeftCorner = new FloatPoint(
                        (float) origin.getX(),
                        (float) origin.getY());

                bottomRightCorner = new FloatPoint(
                        (float) origin.getX() + plotWidth,
                        (float) origin.getY() + plotHeight);
            }
        } else {
            topLeftCorner = new FloatPoint(
                    (float) origin.getX(),
                    (float) origin.getY() + plotHeight);

            bottomRightCorner = new FloatPoint(
                    (float) origin.getX() + plotWidth,
                    (float) origin.getY());
        }

        // Compute the paper rectangle
        if (quadrant < 2) {
            // Corners are filled only while they are EMPTY, so corners that were set explicitly
            // survive a layout pass.
            if (FloatPoint.isEqual(minCorner, FloatPoint.EMPTY)) {
                minCorner = new FloatPoint(0f, 0f);
            }

            if (FloatPoint.isEqual(maxCorner, FloatPoint.EMPTY)) {
                maxCorner = new FloatPoint(plotWidth, plotHeight);
            }

            // The paper rectangle is in plot units. For example, a width of 100 with stepX 0.5
            // gives 200.
            paperRect = new FloatRect(0f, 0f, plotWidth / stepX, plotHeight / stepY);
        } else {
            if (FloatPoint.isEqual(minCorner, FloatPoint.EMPTY)) {
                minCorner = new FloatPoint(0f, plotHeight);
            }

            if (FloatPoint.isEqual(maxCorner, FloatPoint.EMPTY)) {
                maxCorner = new FloatPoint(plotWidth, 0f);
            }

            paperRect = new FloatRect(
                    0f, plotHeight / (float) stepY, (float) (plotWidth / stepX), 0f);
        }
    }

    /**
     * Rebuilds the canvas group and the transform used to draw the geometry.
     */
    protected final void rebuildPath() {
        // Setup the storage
        data = new CanvasGroup();

        // Get the offset of the path minimum
        float offsetX = (float) minCorner.getX();
        float offsetY = (float) minCorner.getY();

        if (FloatRect.isNotEqual(sourceRect, FloatRect.EMPTY)) {
            // If the source rectangle is negative, it has to be shifted
            if (sourceRect.getLeft() < 0) {
                // A negative source rectangle origin pushes the content the other way in device
                // units. For example, left -10, stepX 1 and scaleX 2 add 20 to offsetX.
                offsetX -= (float) (sourceRect.getLeft() * stepX * scaleX);
            }

            if (sourceRect.getTop() < 0) {
                offsetY -= (float) (sourceRect.getTop() * stepY * scaleY);
            }
        } else {
            // When the origin of the geometric data is negative, just ignore it
            if (minCorner.getX() < 0) {
                // Without a source rectangle, a negative minimum corner is not used as an offset.
                offsetX = 0f;
            }

            if (minCorner.getY() < 0) {
                offsetY = 0f;
            }
        }

        // Compute the displacement and the scaling
        float tx = (float) topLeftCorner.getX() + offsetX;
        float ty = (float) topLeftCorner.getY() - offsetY;

        float sx;
        float sy;
        // With orientation 1 at 0 or 180 degrees the cosine is +1 or -1. At 0 this gives sx =
        // -stepX*scaleX and sy = +stepY*scaleY, and at 180 both signs swap. In every other case
        // the y axis is flipped through a negative sy.
        if (getOrientation() == 1 && (getRotation() == 0 || getRotation() == 180)) {
            sx = (float) (MathOps.cos(getRotation() * Math.PI / 180.0) * -stepX * scaleX);
            sy = (float) (MathOps.cos(getRotation() * Math.PI / 180.0) * stepY * scaleY);
        } else {
            sx = (stepX * scaleX);
            sy = -(stepY * scaleY);
        }

        // Setup the transform
        Matrix2 transform = new Matrix2();

        if (getOrientation() == 1) {
            transform.rotate(rotation);

            if (rotation == 180) {
                transform.translate(-1f * (plotWidth + 2f * (float) origin.getX()),
                        -1f * (plotHeight + 2f * (float) origin.getY()));
            } else if (rotation == 90) {
                transform.translate(1f * (plotHeight + ((float) origin.getY() - (float) origin.getX())),
                        -1f * ((float) origin.getY() + (float) origin.getX()));
            }

            PointF point = new PointF(
                    (float) topLeftCorner.getX(),
                    (float) topLeftCorner.getY());

            FloatPoint origPoint = transform.transformPoint(point).toPoint().copy();

            tx = (float) origPoint.getX() + offsetX;
            ty = (float) origPoint.getY() - offsetY;

            // With orientation 1, the rotated matrix is used only to find where topLeftCorner
            // lands. It is then replaced by an identity matrix, so the final transform holds only
            // the translation and the scale built below.
            transform = new Matrix2();
        } else {
            transform.rotateAt(-rotation,
                    new PointF(halfWidth, negHalfHeight));
        }

        Matrix2 translation = new Matrix2();
        translation.translate(tx, ty);

        transform.multiply(translation, MatrixOrder.Append);

        Matrix2 scale = new Matrix2();
        scale.scale(sx, sy);

        transform.multiply(scale);

        data.setRenderTransform(transform);

        // pathBuilder is the same matrix object that is set as the render transform, and
        // applySourceRect reads its scale to rescale the cursor.
        pathBuilder = transform;

        // The path has a user clip rectangle
        if (FloatRect.isNotEqual(clipBounds, FloatRect.EMPTY)) {
            GraphicsPath clip = GraphicsPath.fromBounds(new FloatRect(
                    (float) clipBounds.getLeft(),
                    (float) clipBounds.getTop(),
                    (float) clipBounds.getWidth(),
                    (float) clipBounds.getHeight()).copy());

            data.addClip(clip);
        }

        // Each rebuild adds a new group to the history. Callers run removeEmptyPath first so that
        // abandoned empty groups do not build up.
        stateHistory.addItem(data);
    }

    /**
     * Removes the current scene path if it is empty.
     */
    protected final void removeEmptyPath() {
        // Remove the current path if there is no content
        if (data != null && data.getChildCount() == 0) {
            stateHistory.removeItem(data);
        }
    }

    /**
     * Returns the point describing the current cursor position.
     *
     * @return The transformed cursor position
     */
    public final FloatPoint getCurrentPoint() {
        // Transform the point to match the coordinate space
        PointF[] points = new PointF[1];
        points[0] = new PointF(
                (float) currentPosition.getX(),
                (float) currentPosition.getY());

        // The cursor is mapped into device space through the current group's transform, so
        // rebuildPath must have run.
        data.getTransform().transformPoints(points);
        return points[0].toPoint();
    }


    /**
     * Starts record path processing.
     */
    @Override
    public void beginRecording() {
        super.beginRecording();
        // Clearing here stops groups or a path from an earlier recording from reaching
        // setStyleIndex.
        pendingGroups.clear();
        pendingPath = null;
    }

    /**
     * Finishes a record interval without closing the plot.
     */
    @Override
    public void pauseRecording() {
        super.pauseRecording();
        // With nothing recorded since the last pause, pendingGroups stays unchanged.
        if (pendingHistory.size() < 1) {
            return;
        }

        // Group the created children into closed sub-paths
        Subpath subpath = new Subpath();
        Iterator iterator = pendingHistory.iterator();
        try {
            while (iterator.hasNext()) {
                Element2 element = (Element2) iterator.next();

                // If the child is a sub-path
                if (TypeHelper.isInstanceOf(element, Subpath.class)) {
                    // A sub-path that was recorded directly, such as a circle, ends the running
                    // group of loose elements first, so the original order is kept. For example,
                    // [line, line, circle, bezier] becomes [closed{line,line}, circle,
                    // closed{bezier}].
                    if (subpath.getChildCount() > 0) {
                        subpath.setClosed(true);
                        pendingGroups.addItem(subpath);
                        subpath = new Subpath();
                    }

                    pendingGroups.addItem((Subpath) element);
                    continue;
                }

                // Other children go to the sub-path
                subpath.addChild(element);
            }
        } finally {
            if (TypeHelper.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Elements after the last recorded sub-path form a final closed group.
        if (subpath.getChildCount() > 0) {
            subpath.setClosed(true);
            pendingGroups.addItem(subpath);
        }

        // Clean pending history
        pendingHistory.clear();
    }

    /**
     * Finishes record path processing.
     */
    @Override
    public void endRecording() {
        super.endRecording();

        // Group any elements still pending
        pauseRecording();

        // Add the groups to the path
        GraphicsPath path = new GraphicsPath();
        Iterator iterator = pendingGroups.iterator();
        try {
            while (iterator.hasNext()) {
                path.addChild((Subpath) iterator.next());
            }
        } finally {
            if (TypeHelper.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Clear the stack
        pendingGroups.clear();

        // Remember the group as pending
        if (path.getChildCount() > 0) {
            pendingPath = path;
        }
    }


    /**
     * Sets the character used for label output.
     *
     * @param ch The character
     */
    @Override
    public void setLabelChar(char ch) {
        super.setLabelChar(ch);
        labelRenderer.setState(5);
    }

    /**
     * Processes the end label instruction.
     */
    @Override
    public void endLabel() {
        super.endLabel();
        labelRenderer.setState(1);
    }


    /**
     * Adds the pending recorded path to the scene.
     *
     * @param primary Flag determining whether the fill settings are used
     * @param index   The fill mode
     */
    @Override
    public void setStyleIndex(boolean primary, int index) {
        // If a pending path exists
        if (pendingPath == null) {
            return;
        }

        // Attach brush settings and add path to scene
        attachPath(pendingPath, primary, index);
        data.addChild(pendingPath);
    }

    /**
     * Adds a path bounded by the current position and the given corner.
     *
     * @param ex       The x-coordinate of the corner
     * @param ey       The y-coordinate of the corner
     * @param relative Flag determining whether the corner is relative to the cursor
     * @param primary  Flag determining whether the fill settings are used
     */
    @Override
    public void plotArc(float ex, float ey, boolean relative, boolean primary) {
        super.plotArc(ex, ey, relative, primary);
        // An open recording is finished first, so the recorded figure becomes pendingPath before
        // this shape is added.
        if (recording) {
            endRecording();
        }

        FloatRect rect = new FloatRect();

        // Compute area where to plot the geometry
        if (relative) {
            // The rectangle is normalised with min and abs, so it is valid in any direction. For
            // example, cursor (10,10) with relative (-4,6) gives x 6, y 10, width 4, height 6. The
            // cursor does not move.
            float startX = MathOps.min((float) currentPosition.getX(), (float) currentPosition.getX() + ex);
            float startY = MathOps.min((float) currentPosition.getY(), (float) currentPosition.getY() + ey);

            rect = new FloatRect(startX, startY,
                    MathOps.abs(ex), MathOps.abs(ey));
        } else {
            float startX = MathOps.min((float) currentPosition.getX(), ex);
            float startY = MathOps.min((float) currentPosition.getY(), ey);

            float endX = MathOps.abs(ex - (float) currentPosition.getX());
            float endY = MathOps.abs(ey - (float) currentPosition.getY());

            rect = new FloatRect(startX, startY, endX, endY);
        }

        GraphicsPath path = GraphicsPath.fromBounds(rect.copy());

        // Attach pen
        attachPath(path, primary, 0);
        data.addChild(path);
    }

    /**
     * Processes the plot wedge command.
     *
     * @param chord   The radius
     * @param base    The start angle
     * @param extent  The sweep angle
     * @param primary Flag determining whether the fill settings are used
     */
    @Override
    public void plotCircle(float chord, float base, float extent, boolean primary) {
        super.plotCircle(chord, base, extent, primary);
        if (recording) {
            endRecording();
        }

        // Only angles of 360 or more are reduced. For example, 450 becomes 90, while a negative
        // base is left unchanged.
        if (base >= 360f) {
            base %= 360f;
        }

        // Compute the start point of the arc
        float px = (float) currentPosition.getX() + PlotHelper.offsetX(base, chord);
        float py = (float) currentPosition.getY() + PlotHelper.offsetY(base, chord);

        // A negative radius turns the start angle by 180 degrees
        if (chord < 0f) {
            base += 180;
        }

        float radius = MathOps.abs(chord);

        // Create the main path to which the sub-path will be added
        GraphicsPath drawPath = new GraphicsPath();

        // Create the sub-path to which the circular arc will be added
        Subpath subpath = new Subpath();

        drawPath.addChild(subpath);

        // Compute the bounds of the arc around the cursor
        float diameter = 2f * radius;
        FloatRect arcRect =
                new FloatRect((float) currentPosition.getX() - radius,
                        (float) currentPosition.getY() - radius, diameter, diameter);

        ArcSegments seg = new ArcSegments(
                (float) currentPosition.getX(), (float) currentPosition.getY(),
                MathOps.abs(radius), base, base + extent);

        // Create array with the points
        float[] points = seg.toPoints();
        EllipticalArc arc = new EllipticalArc(arcRect.copy(),
                base, extent);

        // Line from the center to the arc start
        subpath.addLine(new PointF(
                (float) currentPosition.getX(), (float) currentPosition.getY()),
                new PointF(px, py));

        // Add the arc
        subpath.addData(arc);

        // Line from the first computed arc point back to the center
        subpath.addLine(new PointF(points[0], points[1]),
                new PointF(
                        (float) currentPosition.getX(), (float) currentPosition.getY()));

        // Close the sub-path
        subpath.setClosed(true);


        // Attach pen
        attachPath(drawPath, primary, 0);

        data.addChild(drawPath);
    }

    /**
     * Processes the plot circle command.
     *
     * @param radius The circle radius
     * @param angle  The chord angle
     */
    @Override
    public void plotPoint(float radius, float angle) {
        super.plotPoint(radius, angle);

        // Compute the bounds of the circle
        float diameter = 2f * radius;
        FloatRect arcRect = new FloatRect(
                (float) currentPosition.getX() - radius, (float) currentPosition.getY() - radius,
                diameter, diameter);

        // Create circle subpath
        EllipticalArc arc = new EllipticalArc(arcRect.copy());
        Subpath subpath = new Subpath();
        subpath.addData(arc);
        subpath.setClosed(true);

        // A recorded circle is stored as a whole sub-path, so pauseRecording keeps it as its own
        // group instead of merging it with nearby elements.
        if (recording) {
            pendingHistory.addItem(subpath);
        } else {
            GraphicsPath path = new GraphicsPath();
            path.addChild(subpath);

            attachPath(path, false, 0);
            data.addChild(path);
        }
    }

    /**
     * Processes the arc command around the given center.
     *
     * @param destX    The x-position of the center
     * @param destY    The y-position of the center
     * @param chord    The sweep angle
     * @param base     The chord angle
     * @param relative Flag determining whether the center is relative to the cursor
     */
    @Override
    public void plotRectangle(float destX, float destY, float chord,
                              float base, boolean relative) {
        super.plotRectangle(destX, destY, chord, base, relative);

        new FloatPoint();
        float radius;
        FloatPoint center;
        float angle;

        if (relative) {
            // Compute the circle radius
            radius = PlotHelper.length(destX, destY);

            // Compute the position of the circle
            center = new FloatPoint(
                    (float) currentPosition.getX() + destX,
                    (float) currentPosition.getY() + destY);

            float startAngle = computeAngle(center.copy(),
                    currentPosition.copy());

            angle = MathOps.abs(PlotHelper.angleBetween(center.getX(), center.getY(),
                    currentPosition.getX(), currentPosition.getY())) + startAngle;
        } else {

            // Compute the circle radius
            radius = PlotHelper.distance(destX, (float) currentPosition.getX(), destY, (float) currentPosition.getY());

            // Compute the position of the circle
            center = new FloatPoint(destX, destY);

            float startAngle = computeAngle(center.copy(),
                    currentPosition.copy());

            angle = MathOps.abs(PlotHelper.angleBetween(center.getX(), center.getY(),
                    currentPosition.getX(), currentPosition.getY())) + startAngle;
        }

        // Compute the bounds of the arc
        float diameter = 2f * radius;
        FloatRect arcRect = new FloatRect(
                center.getX() - radius, center.getY() - radius,
                diameter, diameter);

        // Create the arc
        EllipticalArc arc = new EllipticalArc(arcRect.copy(),
                angle, chord);

        // While recording, the arc is stored as loose Bezier segments, so pauseRecording groups it
        // with the elements around it into one closed sub-path.
        if (recording) {
            for (CubicBezier subSegment : arc.toBezierSegments()) {
                // Add the segment to history
                BezierSegment segment = new BezierSegment(subSegment.getPoints());
                pendingHistory.addItem(segment);
            }
        } else {
            Subpath subpath = new Subpath();
            subpath.addData(arc);

            // Create path
            GraphicsPath path = new GraphicsPath();
            path.addChild(subpath);

            attachPath(path, false, 0);
            data.addChild(path);
        }

        // Set new drawing position
        currentPosition.setX(center.getX() + PlotHelper.offsetX(
                angle + chord, radius));
        currentPosition.setY(center.getY() + PlotHelper.offsetY(
                angle + chord, radius));
    }


    /**
     * Processes the three-point arc command.
     *
     * @param cx1      The X position of the intermediate point
     * @param cy1      The Y position of the intermediate point
     * @param ex       The X position of the end point
     * @param ey       The Y position of the end point
     * @param offsetX  The chord tolerance
     * @param relative Flag determining whether the points are relative
     */
    @Override
    public void plotBezier(float cx1, float cy1, float ex, float ey,
                           float offsetX, boolean relative) {
        super.plotBezier(cx1, cy1, ex, ey, offsetX, relative);

        // If relative is TRUE, then the points must be displaced
        if (relative) {
            cx1 = ((float) currentPosition.getX() + cx1);
            cy1 = ((float) currentPosition.getY() + cy1);

            // In relative mode the end point is an offset from the cursor, like the intermediate
            // point. For example, cursor (0,0), intermediate (1,1) and end (2,0) give an absolute
            // end of (2,0).
            ex = ((float) currentPosition.getX() + ex);
            ey = ((float) currentPosition.getY() + ey);
        }

        // Get the position of the arc center, the centre of the circle through the cursor, the
        // intermediate point and the end point
        float ax = (float) currentPosition.getX();
        float ay = (float) currentPosition.getY();
        float d = 2f * (ax * (cy1 - ey) + cx1 * (ey - ay) + ex * (ay - cy1));

        // Collinear points have no circle through them, so a straight line is drawn instead.
        if (d == 0f) {
            PolyLineSegment2 polyline = new PolyLineSegment2(new float[]{ax, ay, cx1, cy1, ex, ey});
            currentPosition.setX(ex);
            currentPosition.setY(ey);
            if (recording) {
                pendingHistory.addItem(polyline);
            } else {
                Subpath subpath = new Subpath();
                subpath.addChild(polyline);

                GraphicsPath path = new GraphicsPath();
                path.addChild(subpath);

                attachPath(path, false, 0);
                data.addChild(path);
            }
            return;
        }

        float a2 = ax * ax + ay * ay;
        float b2 = cx1 * cx1 + cy1 * cy1;
        float c2 = ex * ex + ey * ey;
        float cx = (a2 * (cy1 - ey) + b2 * (ey - ay) + c2 * (ay - cy1)) / d;
        float cy = (a2 * (ex - cx1) + b2 * (ax - ex) + c2 * (cx1 - ax)) / d;

        // Get the angles
        float angleStart = PlotHelper.angleBetween(cx, cy,
                (float) currentPosition.getX(), (float) currentPosition.getY());

        float angleEnd = PlotHelper.angleBetween(cx, cy, ex, ey) - angleStart;

        // Get the radius
        float radius = PlotHelper.distance(cx, (float) currentPosition.getX(), cy, (float) currentPosition.getY());

        // Compute the bounds of the arc
        float diameter = 2f * radius;
        FloatRect arcRect =
                new FloatRect(cx - radius, cy - radius, diameter, diameter);

        // Create arc
        EllipticalArc arc = new EllipticalArc(arcRect.copy(),
                angleStart, angleEnd);

        currentPosition.setX(ex);
        currentPosition.setY(ey);

        if (recording) {
            for (CubicBezier subSegment : arc.toBezierSegments()) {
                // Add the segment to history
                BezierSegment segment = new BezierSegment(subSegment.getPoints());
                pendingHistory.addItem(segment);
            }
        } else {
            Subpath subpath = new Subpath();
            subpath.addData(arc);

            // Create path
            GraphicsPath path = new GraphicsPath();
            path.addChild(subpath);

            attachPath(path, false, 0);
            data.addChild(path);
        }
    }

    /**
     * Processes the plot polybezier command.
     *
     * @param seq      The sequence of polybezier points
     * @param relative Flag determining whether the points are relative
     */
    @Override
    public void plotPolyline(float[] seq, boolean relative) {
        super.plotPolyline(seq, relative);

        // At least one full segment is required
        if (seq.length < 6) {
            return;
        }

        padToEven(seq);

        // Each segment requires six coordinates
        int count = seq.length / 6;

        for (int i = 0; i < count; i++) {
            // The curve starts at the current point
            PointF[] vectors = new PointF[4];
            // Every segment starts at the cursor, so the segments chain end to end.
            vectors[0] = new PointF((float) currentPosition.getX(), (float) currentPosition.getY());

            // In relative mode all three control points are offsets from the cursor at the start
            // of the segment. The cursor then moves to the third point.
            if (relative) {
                for (int j = 0; j < 3; j++) {
                    vectors[j + 1] = new PointF(
                            (float) currentPosition.getX() + seq[i * 6 + j * 2],
                            (float) currentPosition.getY() + seq[i * 6 + j * 2 + 1]);
                }

                // Update drawing position
                currentPosition.setX((float) vectors[3].getX());
                currentPosition.setY((float) vectors[3].getY());
            } else {
                for (int j = 0; j < 3; j++) {
                    vectors[j + 1] = new PointF(
                            seq[i * 6 + j * 2],
                            seq[i * 6 + j * 2 + 1]);
                }


                // Update drawing position
                currentPosition.setX(seq[i * 6 + 4]);
                currentPosition.setY(seq[i * 6 + 5]);
            }

            BezierSegment controller = new BezierSegment(vectors);

            if (recording) {
                // Add the figure to the pending history
                pendingHistory.addItem(controller);

                // No longer paused
                if (paused) {
                    // A recorded curve also ends a pause, so a later polyline again starts at the
                    // cursor.
                    paused = false;
                }
            } else {
                Subpath subpath = new Subpath();
                subpath.addChild(controller);

                GraphicsPath path = new GraphicsPath();
                path.addChild(subpath);

                attachPath(path, false, 0);
                data.addChild(path);
            }
        }
    }


    /**
     * Sets the plot area.
     *
     * @param area               The area specifier
     * @param horizontalMovement The flag passed to the base implementation
     */
    @Override
    public void setPlotArea(float[] area, boolean horizontalMovement) {
        super.setPlotArea(area, horizontalMovement);

        // Reapply the source path, if any
        if (sourcePath != null) {
            // The source path is applied again because the new plot area changes the step used by
            // the transform.
            applySourceRect(sourcePath);
        }
    }

    /**
     * Implements the SetClipRect command.
     *
     * @param clipRect The clip rectangle
     */
    @Override
    public void setClipRect(float[] clipRect) {
        super.setClipRect(clipRect);

        // Restart the path so the clip rectangle applies
        removeEmptyPath();
        rebuildPath();
    }

    /**
     * Applies a source rectangle to the path.
     */
    @Override
    public void applySourceRect(CrossPaintContext ctx) {
        // The old scale must be read before rebuildPath replaces pathBuilder. It is the numerator
        // for rescaling the cursor below.
        float oldWidth = (float) pathBuilder.getScaleX();
        float oldHeight = (float) pathBuilder.getScaleY();

        boolean resetCursor = true;

        // Keep the drawing position unchanged at the origin
        if (currentPosition.getX() != 0 || currentPosition.getY() != 0) {
            resetCursor = false;
        }

        super.applySourceRect(ctx);

        removeEmptyPath();
        rebuildPath();

        // Update the current position with the new scaling
        if (resetCursor == false) {
            // The factor is old scale over new scale. For example, an old scale of 2 and a new one
            // of 4 give 0.5, so the cursor (10,6) becomes (5,3). savedPosition must be non-null
            // here.
            float scaleX = (float) (oldWidth / pathBuilder.getScaleX());
            float scaleY = (float) (oldHeight / pathBuilder.getScaleY());

            currentPosition = new FloatPoint((float) currentPosition.getX() * scaleX,
                    (float) currentPosition.getY() * scaleY);
            savedPosition = new FloatPoint((float) savedPosition.getX() * scaleX,
                    (float) savedPosition.getY() * scaleY);
        }
    }

    /**
     * Applies a source path to the geometric data.
     */
    @Override
    public void applySourcePath(CrossPaintContext ctx) {
        super.applySourcePath(ctx);

        removeEmptyPath();
        rebuildPath();
    }

    /**
     * Enables or disables map transform processing.
     */
    @Override
    public void setMappingActive(boolean mapActive) {
        super.setMappingActive(mapActive);

        // Restart the path if the scene was initialized
        if (data != null) {
            removeEmptyPath();
            rebuildPath();
        }
    }

    /**
     * Sets the current rotation setting.
     */
    @Override
    public void setRotation(int rotation) {
        super.setRotation(rotation);

        float originX = 0f;
        float originY = 0f;

        if (clipEnabled) {
            switch (rotation) {
                case 0:
                    originX = (float) origin.getX();
                    originY = (float) topLeftCorner.getY();
                    break;
                case 90:
                    if (getOrientation() == 1) {
                        originX = (float) topLeftCorner.getX();
                        originY = (float) topLeftCorner.getY();
                        break;
                    }
                    originX = -(float) origin.getX() - centerOffset;
                    originY = getGraphicsContext().getPageContext().getMargins().getTop()
                            + getGraphicsContext().getPageContext().getMargins().getRight();
                    break;
                case 180:
                    if (getOrientation() == 1) {
                        originX = (float) topLeftCorner.getX();
                        originY = (float) topLeftCorner.getY();
                        break;
                    }
                    originX = (float) origin.getX() - getGraphicsContext().getPageContext()
                            .getMargins().getRight();
                    originY = getGraphicsContext().getPageContext().getMargins().getBottom() + origin.getY();
                    break;
                case 270:
                    originX = origin.getX() + centerOffset;
                    originY = (getGraphicsContext().getPageContext().getMargins().getBottom() + origin.getY()) - centerOffset;
                    break;
                default:
                    break;
            }
        } else {
            switch (rotation) {
                case 0:
                    originX = getGraphicsContext().getPageContext().getOffsetX();
                    originY = getGraphicsContext().getPageContext().getOffsetY()
                            + getGraphicsContext().getPageContext().getTopMargin() + plotHeight;
                    break;
                case 90:
                    originX = -getGraphicsContext().getPageContext().getMargins().getLeft() - centerOffset;
                    originY = getGraphicsContext().getPageContext().getOffsetY()
                            + getGraphicsContext().getPageContext().getTopMargin() + plotHeight + centerOffset;
                    break;
                case 180:
                    originX = -getGraphicsContext().getPageContext().getMargins().getLeft();
                    originY = getGraphicsContext().getPageContext().getMargins().getRight()
                            + getGraphicsContext().getPageContext().getMargins().getBottom();
                    break;
                case 270:
                    originX = getGraphicsContext().getPageContext().getMargins().getLeft() + centerOffset;
                    originY = (getGraphicsContext().getPageContext().getMargins().getRight()
                            + getGraphicsContext().getPageContext().getMargins().getBottom()) - centerOffset;
                    break;
                default:
                    break;
            }
        }

        // rebuildPath reads this corner for its translation, so the rebuild below must follow it.
        // Rotations not listed in the switch leave the corner at (0,0).
        topLeftCorner = new FloatPoint(originX, originY);

        removeEmptyPath();
        rebuildPath();
    }


    /**
     * Resets the component state to default.
     */
    @Override
    public void reset() {
        super.reset();

        // Restart the path
        removeEmptyPath();
        rebuildPath();
    }


    /**
     * Attaches the pen or fill settings to the created path.
     *
     * @param path    The geometric shape path
     * @param primary Flag determining whether the fill settings are used
     * @param index   The fill mode
     */
    protected final void attachPath(GraphicsPath path, boolean primary,
                                    int index) {
        // The fill brush is scaled by the same step and scale that the render transform uses.
        // Without the flag, the path gets a stroke pen built from the current vertex instead.
        if (primary) {
            setCurrentState(activeMode);

            activeMode.apply(scaling.getPen(scaling.getCurrentIndex()));

            path.setPen(ShapeBuilder.buildShapeFromNode(activeMode.getFill(),
                    (Brush2) scaling.getPen(scaling.getCurrentIndex()).getBrush(),
                    getStepX() * getScaleX(),
                    getStepY() * getScaleY()));
            path.setFillMode(index);
        } else {
            path.setPen(buildRenderInfo(getCurrentVertex()));
        }
    }

    /**
     * Creates a StrokeRenderInfo representation of the active line style settings and
     * pen state.
     *
     * @param brush The brush of the pen
     * @return The stroke settings
     */
    public final StrokeRenderInfo buildRenderInfo(Brush2 brush) {
        // The width is divided by the x step and scale, because the render transform multiplies
        // them back in. abs keeps a mirrored axis from giving a negative width. For example, 0.5
        // with stepX 0.025 and scaleX 1 gives 20.
        float lineWidth = scaling.getWidth(scaling.getCurrentIndex()) / stepX /
                MathOps.abs(scaleX);

        StrokeRenderInfo pen = new StrokeRenderInfo(
                ShapeBuilder.createShape(brush), lineWidth);

        // The same line cap is used on both ends
        pen.setStartCap(DirectionTable.toLineCap(strokeStyle.getCap()));
        pen.setEndCap(pen.getStartCap());

        pen.setJoin(IndexTable.toLineJoin(strokeStyle.getJoin()));

        pen.setEndCap(strokeStyle.getEndCap());

        // Export the dash pattern
        if (currentState != null) {
            float[] pattern = PlotHelper.scaleDashPattern(
                    currentState.getDashPattern(
                            getDiagonal(),
                            stepX * MathOps.abs(scaleX)), lineWidth);

            if (currentState.getCount() < 0) {
            }

            pen.setDashPattern(pattern);

            pen.setDashOffset((float) currentState.getOffset());
        }

        return pen;
    }

    /**
     * Updates the cursor to reflect the independently stored character position.
     */
    protected final void syncCursor() {
        // The values are copied, not the object, so later moves of currentPosition do not change
        // the label cursor.
        currentPosition.setX(labelRenderer.getCursor().getX());
        currentPosition.setY(labelRenderer.getCursor().getY());
    }

    /**
     * Gets the current render target handler.
     *
     * @return The handler
     */
    @Override
    public StyleApplier getRenderTarget() {
        return handler;
    }

    /**
     * Gets the plot orientation.
     *
     * @return The orientation
     */
    public final int getOrientation() {
        return this.orientation;
    }

    /**
     * Sets the plot orientation.
     *
     * @param value The orientation
     */
    public final void setOrientation(int value) {
        this.orientation = value;
    }

    /**
     * The default of 0 selects the non-rotated corner layout in updateLayout until the value is
     * set.
     */
    private int orientation;
}
