/*
 * Renders one shape element onto a drawing canvas. The constructor picks a matrix from the
 * element's sub-type, flip flags and rotation, and applies it to the canvas before anything is
 * drawn. draw() then runs a fixed sequence inside a saved canvas state: offset effect, outline,
 * fill through drawBox, stroke through drawFill, and text through drawContent and drawText. Every
 * geometric step asks createPath for the shape's path, and here that method returns an empty
 * builder. The flags transformed and flipped are set by the matrix builders and read later; for
 * example, drawBox restores the fill angle only when a transform was applied.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SegmentQuery;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.runtime.Disposer;
import com.belvovio.viewer.internal.runtime.Drawable;
import com.belvovio.viewer.internal.runtime.StringUtils;

import java.util.ArrayList;

/// Base class for rendering of shape element.
class ElementRenderer implements Drawable {

    /// Canvas to render element.
    protected DrawingCanvas canvas;
    /// Shape element to render.
    protected ShapeElement element;
    /// Indicates whether this renderer has been disposed.
    protected boolean disposed = false;
    /// The x offset.
    protected float x;
    /// The y offset.
    protected float y;
    /// The current x offset.
    protected float currentX;
    /// The current y offset.
    protected float currentY;
    /// Indicates whether canvas transform matrix was applied.
    protected boolean transformed = false;
    /// Indicates whether canvas transform matrix flipped shape.
    protected boolean flipped = false;
    /// The rotation offset.
    protected float rotationOffset = 0F;
    /// Indicates whether element is being drawn.
    protected boolean drawing = false;

    /// Initializes a new instance of the <see cref="ElementRenderer"/> class.
    ///  The canvas to render shape elements.
    ///  The x offset.
    ///  The y offset.
    ///  The element.
    ElementRenderer(DrawingCanvas canvas, float x, float y, ShapeElement element) throws Exception {
        // The origin of all drawing passed to draw() is x and y. currentX and currentY start equal
        // to them.
        this.canvas = canvas;
        this.element = element;
        this.x = x;
        this.y = y;
        this.currentX = x;
        this.currentY = y;
        // Any case below that neither replaces nor mutates this default matrix leaves it as the
        // transform applied at the end.
        Matrix2 newTransform = new Matrix2();
        // Each branch either replaces newTransform with a built matrix, mutates the default one in
        // place, or leaves it alone. Only branches that reach a matrix builder or set the flag
        // mark the renderer as transformed.
        switch (this.element.getSubType()) {
            case 0:
            case 19:
                // A matrix is built only when there is something to undo. With no flip and
                // rotation 0, the default matrix is kept.
                if (this.element.isFlipHorizontal() || this.element.isFlipVertical() || this.element.getRotation() != 0)
                    newTransform = this.createFlipMatrix(this.element);
                break;
            case 1:
                // Mirrored elements use createFlipMatrix. For mirrored shapes, that method always
                // centres on left/top position plus half the size, ignoring quarter rotation.
                if (this.element.mirrored) {
                    newTransform = this.createFlipMatrix(this.element);
                    break;
                }
                // This is the centre of the element's own position box, which is used both as the
                // reflection axis and as the rotation point.
                float x1 = this.element.getLeftPos() + this.element.getWidth() / 2f;
                float y1 = this.element.getTopPos() + this.element.getHeight() / 2f;
                // A scale of -1 on a flipped axis, plus a translation of twice the centre,
                // reflects about the centre: x' = -x + 2c. With centre 50, a point at 30 maps to
                // 70 and the centre stays fixed.
                newTransform = new Matrix2(this.element.isFlipHorizontal() ? -1f : 1f, 0.0f, 0.0f, this.element.isFlipVertical() ? -1f : 1f, this.element.isFlipHorizontal() ? MathUtil.roundToPixel(x1 * 2.0f) : 0.0f, this.element.isFlipVertical() ? MathUtil.roundToPixel(y1 * 2.0f) : 0.0f);
                this.flipped = true;
                // After a single reflection, the rotation direction appears reversed, so the angle
                // is negated when exactly one axis is flipped. For example, flipH only with
                // rotation 30 gives rotateAt(-30); both flips give +30.
                newTransform.rotateAt((float) (this.element.isFlipHorizontal() ^ this.element.isFlipVertical() ? -this.element.getRotation() : this.element.getRotation()), new PointF2(MathUtil.roundToPixel(x1), MathUtil.roundToPixel(y1)));
                this.transformed = true;
                break;
            case 2:
            case 13:
            case 20:
            case 66:
            case 67:
            case 68:
            case 87:
            case 2061:
                // Rotation here is about the centre of the rectangle at (x, y) with the element's
                // bounds size. When the bounds have a zero side, the layout bounds are used
                // instead, so the centre is still meaningful.
                if (element.getRotation() != 0) {
                    RectangleF2 r = new RectangleF2((float) x, (float) y, (float) this.element.getBounds().getWidth(), (float) this.element.getBounds().getHeight());
                    if (this.element.getBounds().getHeight() == 0 || this.element.getBounds().getWidth() == 0)
                        r = new RectangleF2((float) this.element.getLayoutBounds().getX(), (float) this.element.getLayoutBounds().getY(), (float) this.element.getLayoutBounds().getWidth(), (float) this.element.getLayoutBounds().getHeight());
                    // With x=10, y=20 and bounds 100×40, the centre is (60, 40).
                    PointF2 p = new PointF2((float) (r.getX() + r.getWidth() / 2f), (float) (r.getY() + r.getHeight() / 2f));
                    // Translate to the rounded centre, rotate, then translate back: together these
                    // rotate about that point instead of the canvas origin.
                    newTransform.translate(MathUtil.roundToPixel(p.getX()), MathUtil.roundToPixel(p.getY()));
                    newTransform.rotate(element.getRotation());
                    newTransform.translate(-MathUtil.roundToPixel(p.getX()), -MathUtil.roundToPixel(p.getY()));
                    this.transformed = true;
                    break;
                }
                break;
            case 3:
            case 99:
                // This is the same flip-and-rotate matrix as the non-mirrored path of case 1, but
                // built without checking the mirrored flag.
                float x2 = this.element.getLeftPos() + this.element.getWidth() / 2f;
                float y2 = this.element.getTopPos() + this.element.getHeight() / 2f;
                newTransform = new Matrix2(this.element.isFlipHorizontal() ? -1f : 1f, 0.0f, 0.0f, this.element.isFlipVertical() ? -1f : 1f, this.element.isFlipHorizontal() ? MathUtil.roundToPixel(x2 * 2.0f) : 0.0f, this.element.isFlipVertical() ? MathUtil.roundToPixel(y2 * 2.0f) : 0.0f);
                this.flipped = true;
                newTransform.rotateAt((float) (this.element.isFlipHorizontal() ^ this.element.isFlipVertical() ? -this.element.getRotation() : this.element.getRotation()), new PointF2(MathUtil.roundToPixel(x2), MathUtil.roundToPixel(y2)));
                this.transformed = true;
                break;
            case 5:
                // createRotation rotates about the centre of the bounds placed at (x, y), and it
                // sets transformed.
                newTransform = createRotation(element.getRotation());
                break;
            case 16:
            case 41:
            case 47:
                // Mirrored elements get only the flip matrix. Others get createRotatedMatrix,
                // which adds a quarter-rotation correction.
                if (this.element.mirrored)
                    newTransform = this.createFlipMatrix(this.element);
                else
                    newTransform = this.createRotatedMatrix(this.element);
                break;
            case 32:
                // A mirrored element with no flip and no rotation breaks out with the default
                // matrix. The rotation branch below is reached only by non-mirrored elements.
                if (this.element.mirrored) {
                    if (this.element.isFlipHorizontal() || this.element.isFlipVertical() || this.element.getRotation() != 0)
                        newTransform = this.createFlipMatrix(this.element);
                    break;
                }
                // This repeats the bounds-centre rotation of case 2, with the same fallback to
                // layout bounds for a zero-sized side.
                if (element.getRotation() != 0) {
                    RectangleF2 r = new RectangleF2((float) x, (float) y, (float) this.element.getBounds().getWidth(), (float) this.element.getBounds().getHeight());
                    if (this.element.getBounds().getHeight() == 0 || this.element.getBounds().getWidth() == 0)
                        r = new RectangleF2((float) this.element.getLayoutBounds().getX(), (float) this.element.getLayoutBounds().getY(), (float) this.element.getLayoutBounds().getWidth(), (float) this.element.getLayoutBounds().getHeight());
                    PointF2 p = new PointF2((float) (r.getX() + r.getWidth() / 2f), (float) (r.getY() + r.getHeight() / 2f));
                    newTransform.translate(MathUtil.roundToPixel(p.getX()), MathUtil.roundToPixel(p.getY()));
                    newTransform.rotate(element.getRotation());
                    newTransform.translate(-MathUtil.roundToPixel(p.getX()), -MathUtil.roundToPixel(p.getY()));
                    this.transformed = true;
                    break;
                }
                break;
            case 33:
            case 34:
            case 35:
            case 36:
            case 38:
                // Non-mirrored elements use createTextMatrix, whose centre comes from the layout
                // bounds rather than the position box.
                if (this.element.mirrored) {
                    newTransform = this.createFlipMatrix(this.element);
                } else
                    newTransform = this.createTextMatrix(this.element);
                break;
            case 37:
            case 39:
            case 40:
            case 184:
            case 202:
                if (this.element.mirrored)
                    newTransform = this.createFlipMatrix(this.element);
                else
                    newTransform = this.createRotatedMatrix(this.element);
                break;
            case 53:
                // A vertical flip is expressed as an extra 180° rotation. The new angle is written
                // back to the element, so later getRotation calls see it: rotation 90 becomes 270.
                if (this.element.isFlipVertical()) {
                    // Rotate 180 degree
                    this.element.setRotation(this.element.getRotation() + 180);
                    newTransform = createRotation(this.element.getRotation());
                } else if (this.element.getRotation() > 0)
                    newTransform = createRotation(this.element.getRotation());
                break;
            case 54:
                if (this.element.isFlipVertical()) {
                    // Rotate 180 degree
                    this.element.setRotation(this.element.getRotation() + 180);
                    newTransform = createRotation(this.element.getRotation());
                } else if (this.element.getRotation() > 0)
                    newTransform = createRotation(this.element.getRotation());
                break;
            case 61:
                float x3 = element.getLeftPos() + element.getWidth() / 2f;
                float y3 = element.getTopPos() + element.getHeight() / 2f;
                // This is a plain rotation about the rounded position-box centre, with no
                // reflection and no flipped flag.
                newTransform.rotateAt((float) element.getRotation(), new PointF2(MathUtil.roundToPixel(x3), MathUtil.roundToPixel(y3)));
                this.transformed = true;
                break;
            case 104:
            case 105:
                // Both sub-types always go through createRotatedMatrix, whatever the mirrored flag
                // says.
                newTransform = this.createRotatedMatrix(this.element);
                break;
            default:
                // Handle shape rotation
                if (this.element.getRotation() > 0) {
                    if (this.element.mirrored || this.element.legacy)
                        newTransform = createRotation(element.getRotation());
                    else
                        newTransform = buildTransform(this.element);
                    break;
                }
                break;
        }
        // Apply the resulting transform
        this.canvas.applyTransform(newTransform);
    }

    /// Creates the rotation matrix for the currently rendering shape.
    ///  The shape.
    private Matrix2 buildTransform(ShapeElement shape) {
        // The rotation point is the centre of the position box. For a quarter-rotated locked
        // shape, the x coordinate comes from top/height and the y coordinate from left/width.
        Matrix2 m = new Matrix2();
        float x;
        float y;
        if (shape.isRotatedQuarter()) {
            if (shape.isLocked()) {
                x = shape.getTopPos() + shape.getHeight() / 2f;
                y = shape.getLeftPos() + shape.getWidth() / 2f;
            } else {
                x = shape.getLeftPos() + shape.getWidth() / 2f;
                y = shape.getTopPos() + shape.getHeight() / 2f;
            }
        } else {
            x = shape.getLeftPos() + shape.getWidth() / 2f;
            y = shape.getTopPos() + shape.getHeight() / 2f;
        }

        // After this rotation, a quarter-rotated locked shape gets an extra shift. With width 100
        // and height 40, that shift is (−30, 30), moving the swapped box back into place.
        m.rotateAt((float) shape.getRotation(), new PointF2(MathUtil.roundToPixel(x), MathUtil.roundToPixel(y)));
        // Note sizes are swapped!
        if (shape.isRotatedQuarter() && shape.isLocked())
            m.translate(MathUtil.roundToPixel(shape.getHeight() / 2f - shape.getWidth() / 2f), MathUtil.roundToPixel(shape.getWidth() / 2f - shape.getHeight() / 2f));
        // The flag is set even when rotation is 0, so drawBox treats any shape that passed through
        // here as transformed.
        transformed = true;
        return m;
    }

    /// Creates the path that represents the shape geometry.
    ///  The bounding rectangle.
    PathBuilder createPath(RectangleF2 bounds) {
        // Geometry hook called by every draw step with the rectangle to cover. The returned
        // builder is empty but not null, so the null check in drawBox does not stop drawing.
        return new PathBuilder();
    }

    /// Gets the center of the shape layout bounds.
    ///  The shape.
    protected PointF2 getCenter(ShapeElement element) throws Exception {
        // A quarter-rotated element uses its layout bounds with width and height swapped. For
        // layout (10, 20, 100, 40), the centre is (30, 70) when quarter-rotated and (60, 40)
        // otherwise.
        float x;
        float y;
        if (element.isRotatedQuarter()) {
            x = element.getLayoutBounds().getX() + element.getLayoutBounds().getHeight() / 2f;
            y = element.getLayoutBounds().getY() + element.getLayoutBounds().getWidth() / 2f;
        } else {
            x = element.getLayoutBounds().getX() + element.getLayoutBounds().getWidth() / 2f;
            y = element.getLayoutBounds().getY() + element.getLayoutBounds().getHeight() / 2f;
        }
        return new PointF2(x, y);
    }

    /// Draws the shape stroke.
    ///  The canvas.
    ///  The x position.
    ///  The y position.
    ///  The width.
    ///  The height.
    void drawFill(DrawingCanvas canvas, float x, float y, float width, float height) {
        // The path is stored on the element before drawing, so later readers such as drawPattern
        // see the most recent geometry.
        PathBuilder path = createPath(new RectangleF2(x, y, width, height));
        element.setPath(path);
        // The flag change and the stroke drawing are wrapped in save/restore, so the caller's
        // canvas state is unchanged afterwards.
        GraphicsState gs0 = canvas.saveState();
        // Pen settings come from the element's sizing data. draw() calls this only when that
        // sizing is not empty.
        GraphicsState2 state = ShapeGeometry4.createStroke(element.getSizing());
        canvas.setFlag(4, true);
        canvas.drawPath(state, path);
        canvas.restoreState(gs0);
    }

    /// Fills the shape.
    ///  The canvas.
    ///  The bounding rectangle.
    void drawBox(DrawingCanvas canvas, float x, float y, float width, float height) throws Exception {
        RectangleF2 bounds = new RectangleF2(x, y, width, height);
        // The drawing flag is raised for the duration of this fill, including while createPath
        // runs. It is cleared on both the early return and the normal exit.
        this.drawing = true;
        PathBuilder path = this.createPath(bounds);
        // A null path exits before the state is saved, so there is nothing to restore.
        if (path == null) {
            this.drawing = false;
            return;
        }
        GraphicsState gs0 = canvas.saveState();
        canvas.setFlag(4, true);
        // The current fill angle is saved because adjustSpacing may overwrite it on the element.
        float angleTemp = element.getShapeTransform().getTransformData().getAngleState().getAngle();
        // adjustSpacing subtracts the shape rotation from the fill angle, because the canvas
        // matrix already carries that rotation. If no transform was applied, the adjusted angle is
        // left on the element.
        boolean fixed = this.adjustSpacing((element));
        // The path must be stored before drawPattern runs, since that method fills
        // element.getPath() rather than the local path.
        element.setPath(path);
        // Without a fill spec, the brush is built directly from the shape transform. Otherwise
        // drawPattern handles the fill.
        if (element.element.getFormat().getFillSpec() == null) {
            canvas.fillPath(ShapeGeometry4.createFillFor(
                    element.getShapeTransform(), path), path);
        } else {
            drawPattern(canvas, x, y, width, height);
        }
        // The saved angle is put back only when the constructor applied a matrix and adjustSpacing
        // changed it. This keeps the element's data stable across repeated draws.
        if (this.transformed && fixed)
            element.getShapeTransform().getTransformData().getAngleState().setAngle(angleTemp);
        canvas.restoreState(gs0);
        this.drawing = false;
    }

    protected void drawPattern(DrawingCanvas canvas, float x, float y, float width, float height) throws Exception {
        element.element.getFormat().getFillSpec();
        // The path stored by drawBox is filled with the same brush builder used for the plain
        // fill, so this relies on drawBox having called setPath first.
        PathBuilder path = element.getPath();
        canvas.fillPath(ShapeGeometry4.createFillFor(element.getShapeTransform(), path), path);
    }

    /// Draws shadow.
    ///  The canvas.
    ///  The bounding rectangle.
    ///  if set to <c>true</c> fill path.
    ///  if set to <c>true</c> stroke path.
    protected void drawEffects(DrawingCanvas canvas, float x, float y, float width, float height, boolean fill, boolean stroke) throws Exception {
        // Three early exits skip all work: neither fill nor stroke is requested, there is no
        // outline spec, or a side is zero.
        if (!fill && !stroke)
            // Nothing to draw since shape has no fill/no stroke
            return;
        LineEnd lineEnd = element.element.getFormat().getOutlineSpec();
        if (lineEnd == null)
            return;
        if (width == 0 || height == 0)
            return;
        GraphicsState gs0 = canvas.saveState();
        PathBuilder path = createPath(new RectangleF2(x, y, width, height));
        // calculate distance and angle
        double distance = lineEnd.getLength() * UnitConverter.getDpi() / 72.0;
        float blurRadius = (float) lineEnd.getWidth() * UnitConverter.getDpi() / 72.0f / 3.0f;
        // The element's rotation offset is subtracted only for relative effects. Non-relative
        // effects use the raw angle, which the next statement restores.
        double phi = lineEnd.getAngle() - element.element.getRotationOffset();
        if (!lineEnd.isRelative()) {
            phi = lineEnd.getAngle();
        }
        // This converts polar to cartesian. A distance of 8 at phi 90 gives dx≈0 and dy=8.
        float dx = (float) (distance * Math.cos(AngleMath.toRadians(phi)));
        float dy = (float) (distance * Math.sin(AngleMath.toRadians(phi)));
        // In the relative branch, only a fill is painted, shifted by (dx, dy). The stroke flag is
        // ignored here.
        if (lineEnd.isRelative()) {
            float offsetX = (x + dx);
            float offsetY = (y + dy);
            if (blurRadius > 0) {
                // The scratch canvas is twice the shape size. It is cleared to an empty colour
                // first, so the areas around the shape stay transparent.
                Rectangle2 shadowSize = new Rectangle2((int) (0), (int) (0), (int) width * 2, (int) height * 2);
                DrawingCanvas tempCanvas = CanvasFactory.create(2, shadowSize.getWidth(), shadowSize.getHeight(),
                        ImageFileType.getPng(), canvas.getRenderSettings(), null, null, new FontSubstituter());
                Color transparent = Color.empty();
                tempCanvas.fillRectangle(new SolidBrush2(transparent), shadowSize);
                // The shape is placed at one third of the scratch size, which leaves room for the
                // blur to spread. With width 90, the canvas is 180 wide and the shape starts at
                // 60.
                RectangleF2 rect1 = new RectangleF2((float) (shadowSize.getWidth() / 3), (float) (shadowSize.getHeight() / 3), width, height);
                PathBuilder path1 = createPath(rect1);
                if (fill)
                    tempCanvas.fillPath(new SolidBrush2(lineEnd.getPaint().getArgb()), path1);
                Bitmap2 bitmap = tempCanvas.toBitmap();
                // The blur radius is rounded to the nearest integer: 4.4 becomes 4 and 4.5 becomes
                // 5.
                bitmap = new GaussianBlur(bitmap).applyBlur((int) (blurRadius + 0.5));
                // The bitmap is placed at the offset minus the shape's position inside it, so the
                // blurred shape lands at (x+dx, y+dy) on the main canvas.
                canvas.drawBitmap(bitmap, new RectangleF2(offsetX - rect1.getX(), offsetY - rect1.getY(), bitmap.getWidth(), bitmap.getHeight()), new RectangleF2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 2);
            } else {
                // draw object only
                if (fill)
                    canvas.fillPath(new SolidBrush2(lineEnd.getPaint().getArgb()), createPath(new RectangleF2(offsetX, offsetY, width, height)));
            }
        } else {
            // A nested save/restore surrounds the reset of the canvas transform further down.
            GraphicsState state = canvas.saveState();
            PointF2[] pp = path.getPoints();
            byte[] pt = path.getPointTypes();
            canvas.getPathSink().setPoints(pp);
            PathBuilder ppath = new PathBuilder(pp, pt);
            // The segment query is built from the unshifted points. It is then pointed at the
            // shifted path through replacePath.
            SegmentQuery segments = new SegmentQuery(ppath);
            // Every point is shifted by (dx, dy) in place, so the shifted path uses the same
            // point-type array as the original.
            for (int i = 0; i < pp.length; i++) {
                pp[i].setX(pp[i].getX() + dx);
                pp[i].setY(pp[i].getY() + dy);
            }
            PathBuilder opath = new PathBuilder(pp, pt);
            segments.replacePath(opath);
            RectangleF2 bounds = ppath.getBounds(new Matrix2());
            int renderMode = 2;
            // The scratch canvas is 1.5 times the path bounds, leaving a quarter-size margin on
            // each side for the blur.
            Rectangle2 shadowSize = new Rectangle2((int) (0), (int) (0), (int) bounds.getWidth() * 3 / 2, (int) bounds.getHeight() * 3 / 2);
            DrawingCanvas tempCanvas = CanvasFactory.create(renderMode, shadowSize.getWidth(), shadowSize.getHeight(),
                    ImageFileType.getPng(), canvas.getRenderSettings(), null, null, new FontSubstituter());
            Color transparent = Color.empty();
            tempCanvas.setFlag(4, true);
            tempCanvas.fillRectangle(new SolidBrush2(transparent), shadowSize);
            // The shift places the bounds at a quarter margin. For bounds (100, 50, 80, 40), the
            // canvas is 120×60, tx=-80 and ty=-40, so the shape starts at (20, 10).
            float tx = -bounds.getX() + bounds.getWidth() / 4;
            float ty = -bounds.getY() + bounds.getHeight() / 4;
            tempCanvas.translate(tx, ty);
            // A filled outline spec paints through the segment query. Otherwise the shifted path
            // is filled and/or stroked, according to the flags passed in from draw().
            if (lineEnd.isFilled()) {
                if (fill)
                    tempCanvas.fillSegment(new SolidBrush2(lineEnd.getPaint().getArgb()), segments);
            } else {
                if (fill)
                    tempCanvas.fillPath(new SolidBrush2(lineEnd.getPaint().getArgb()), opath);
                if (stroke) {
                    GraphicsState2 state1 = ShapeGeometry4.createStroke(element.getSizing());
                    // The stroke colour comes from the outline spec's paint, and the alpha from
                    // the element's stroke settings.
                    tempCanvas.drawPath(new GraphicsState2(lineEnd.getPaint().getArgb(), state1.getStrokeAlpha()), opath);
                }
            }

            Bitmap2 bitmap = tempCanvas.toBitmap();
            if (blurRadius > 0)
                bitmap = new GaussianBlur(bitmap).applyBlur((int) (blurRadius + 0.5));
            // reset the transform
            canvas.setTransform(new Matrix2());
            // Drawing at (-tx, -ty) undoes the scratch shift. In the example above, the bitmap
            // lands at (80, 40), which puts the shape back at (100, 50).
            canvas.drawBitmap(bitmap, new RectangleF2(-tx, -ty, bitmap.getWidth(), bitmap.getHeight()), new RectangleF2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 2);
            canvas.restoreState(state);
        }
        canvas.restoreState(gs0);
    }

    /// Draws the outline.
    /// <param name="canvas">The canvas.</param>
    /// <param name="x">The x.</param>
    /// <param name="y">The y.</param>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    protected void drawOutline(DrawingCanvas canvas, float x, float y, float width, float height) throws Exception {
        // Without effects on the underlying element, nothing is drawn.
        ShapeEffects effects = element.element.getEffects();
        if (effects == null)
            return;
        GraphicsState gs0 = canvas.saveState();
        if (effects.getBlurSize() > 0) {
            // Blur size is given in points and converted to a pixel pen width. At 96 dpi, 3 points
            // gives 4 pixels.
            float size = (float) (effects.getBlurSize() * UnitConverter.getDpi() / 72.0);
            // The rectangle is grown by half of the stroke scale plus the pen width, so this line
            // sits outside the shape's own stroke. With scale 2 and size 4, it grows by 3 on each
            // axis.
            float expand = (element.getSizing().getScale() + size) / 2;
            GraphicsState2 pen = new GraphicsState2(effects.getShadowPaint().getArgb(), size);
            RectangleF2 rect = new RectangleF2(x, y, width, height);
            rect.inflate(expand, expand);
            PathBuilder path = createPath(rect);
            canvas.drawPath(pen, path);
        }
        canvas.restoreState(gs0);
    }

    /// Draws the content.
    void drawContent() throws Exception {
        // Text is laid out in the element's own bounds rather than in the (x, y) rectangle used by
        // the shape steps.
        this.drawText(element.getBounds());
    }

    /// Sets the disposed flag.
    /// <param name="value">Not used.</param>
    void setDisposed(boolean value) {
        // The argument is ignored. The flag only ever changes from false to true.
        if (!this.disposed) {
            this.disposed = true;
        }
    }

    /// Scales all font sizes.
    /// <param name="factor">The factor used to scale font size.</param>
    void scaleAll(float factor) {
        // Both the sub-element's rich text and each data-list entry's rich text are rescaled.
        // Entries without rich text are skipped.
        ElementRenderer.scaleByFactor(element.subElement, factor);
        if (element.getDataList() != null) {
            // The data list is cast to a list of TextFormat entries; an entry of another type
            // would fail this loop with a cast error.
            for (TextFormat format : (ArrayList<TextFormat>) element.getDataList()) {
                if (format.richText != null)
                    ElementRenderer.scaleByFactor(format.richText, factor);
            }
        }
    }

    ///  The rich text.
    ///  The factor.
    private static void scaleByFactor(RichText richText, float factor) {
        // A null rich text is ignored.
        if (richText == null)
            return;
        RenderState2 state = richText.getRenderState();
        // Only states that report not visible are divided. With factor 2, a scale of 1 becomes
        // 0.5, which counteracts a canvas scaled up by the same factor.
        if (!state.isVisible())
            state.setScale(state.getScale() / factor);
    }

    /**
     * Empty hook. drawText calls it after its first two early exits and before it computes the
     * text rectangle.
     */
    void onStart() {
    }

    /// Adjust angle to get correct transform.
    ///  The shape.
    protected boolean adjustSpacing(ShapeElement shape) {
        boolean fixed = false;
        // The angle is adjusted only when the shape transform is non-empty, its mode is 0, and its
        // angle is not fixed.
        if (!shape.getShapeTransform().isEmpty())
            if (shape.getShapeTransform().getTransformData().getMode() == 0)
                if (!shape.getShapeTransform().getTransformData().getAngleState().isFixed())
                    fixed = true;
        if (fixed) {
            // The element's rotation is subtracted from the stored angle. For example, angle 90
            // with rotation 30 becomes 60.
            shape.getShapeTransform().getTransformData().getAngleState().setAngle(shape.getShapeTransform().getTransformData().getAngleState().getAngle() - shape.getRotation());
        }
        return fixed;
    }

    void draw() throws Exception {
        // A zero-width or zero-height element draws nothing at all, not even text. The return
        // happens before any canvas state is saved.
        if (element.getBounds().getWidth() == 0.0 || element.getBounds().getHeight() == 0.0)
            return;
        RectangleF2 bounds = new RectangleF2((float) x, (float) y, (float) element.getBounds().getWidth(), (float) element.getBounds().getHeight());
        GraphicsState gs0 = this.canvas.saveState();
        this.canvas.setFlag(4, true);
        {
            // Fill is requested when the shape transform has data, and stroke when the sizing has
            // data. These same tests decide below whether drawBox and drawFill run.
            boolean fill = !this.element.getShapeTransform().isEmpty();
            boolean stroke = !this.element.getSizing().isEmpty();
            ShapeEffects effects = this.element.element.getEffects();
            if (effects != null && effects.getBlurSize() > 0) {
                // With a blur, the effect rectangle is grown by the blur width and centred on the
                // shape. At 4 pixels, it starts 2 earlier on each axis and is 4 larger.
                float shadowSize = (float) (effects.getBlurSize() * UnitConverter.getDpi() / 72.0);
                drawEffects(canvas, x - shadowSize / 2f, y - shadowSize / 2f, (float) element.getBounds().getWidth() + shadowSize, (float) element.getBounds().getHeight() + shadowSize, fill, stroke);
                // The outline always uses the unenlarged rectangle, so both branches call it with
                // the same arguments.
                this.drawOutline(this.canvas, x, y, (float) this.element.getBounds().getWidth(), (float) this.element.getBounds().getHeight());
            } else {
                drawEffects(canvas, x, y, (float) element.getBounds().getWidth(), (float) element.getBounds().getHeight(), fill, stroke);
                this.drawOutline(this.canvas, x, y, (float) this.element.getBounds().getWidth(), (float) this.element.getBounds().getHeight());
            }
            // The order matters: effect, outline, fill, stroke and text are painted in turn, each
            // one over the previous.
            if (!this.element.getShapeTransform().isEmpty()) {
                this.drawBox(this.canvas, x, y, (float) this.element.getBounds().getWidth(), (float) this.element.getBounds().getHeight());
            }
            if (!this.element.getSizing().isEmpty()) {
                this.drawFill(this.canvas, x, y, (float) this.element.getBounds().getWidth(), (float) this.element.getBounds().getHeight());
            }
            this.drawContent();
        }
        // Restoring the state saved at the start undoes the flag set above for the caller.
        canvas.restoreState(gs0);
    }

    /**
     * The one-element array serves as an output slot. It is replaced only when the element has
     * rotated bounds with positive width and height, and its location is then recomputed from the
     * bounds and line width.
     */
    protected boolean tryGetRotatedBounds(RectangleF2[] rect) {
        if (element.getRotatedBounds() == null)
            return false;
        if (element.getRotatedBounds().getWidth() > 0 && element.getRotatedBounds().getHeight() > 0) {
            rect[0] = element.getRotatedBounds();
            rect[0].setLocation(TextRenderer.computeOffset(element.getBounds(), (float) element.getLineWidth(), element.getRotatedBounds()).getLocation());
            return true;
        }
        return false;
    }

    /// Get rectangle to layout text
    /// <param name="baseRect"> The base rectangle.</param>
    /// <returns>The rectangle.</returns>
    RectangleF2 getRotatedBounds(RectangleF2 baseRect) {
        // When no usable rotated bounds exist, the base rectangle is returned as is.
        RectangleF2[] rect = new RectangleF2[]{baseRect};
        tryGetRotatedBounds(rect);
        return rect[0];
    }

    /// Fit rectangle to text
    /// <param name="baseRect"> The base rectangle.</param>
    /// <returns>The rectangle.</returns>
    RectangleF2 fitText(RectangleF2 baseRect) throws Exception {
        String character = "";
        // Only one character is measured: the first character of the text, or "A" when the text is
        // null or empty.
        String checkText = null != element.getTextName() && !StringUtils.isSame("", element.getTextName()) ? Character.toString(element.getTextName().charAt(0)) : "A";
        TextSize textSize = MathUtil.measureText(canvas, element.isEditable(), checkText, element.getFontMetrics());
        // If that character is wider than the space left after the side insets, the rectangle is
        // narrowed to the character width and centred. For x=0 and width 20, with insets 5 and 5
        // and a character width of 12, the result is x=4 and width 12.
        if (textSize.getWidth() > baseRect.getWidth() - element.getEffects().getLeftInset() - element.getEffects().getRightInset()) {
            // Set width as text size and position in middle
            baseRect.setX(baseRect.getX() + baseRect.getWidth() / 2f - textSize.getWidth() / 2f);
            baseRect.setWidth(textSize.getWidth());
        } else {
            // Otherwise, the left inset moves the rectangle right, and both side insets are taken
            // off the width.
            baseRect.setX(baseRect.getX() + (float) element.getEffects().getLeftInset());
            baseRect.setWidth(baseRect.getWidth() - (float) (element.getEffects().getLeftInset() + element.getEffects().getRightInset()));
        }
        // The top and bottom insets are always applied. The rectangle passed in is changed in
        // place, and the same object is returned.
        baseRect.setY(baseRect.getY() + (float) element.getEffects().getTopInset());
        baseRect.setHeight(baseRect.getHeight() - (float) (element.getEffects().getTopInset() + element.getEffects().getBottomInset()));
        return baseRect;
    }

    void drawText(RectangleF2 baseRect) throws Exception {
        // A text consisting of a single line break draws nothing.
        if (element.getTextName().equals("\n"))
            return;
        // This combination of sub-element text mode 1 and render-state rotation 1 skips text
        // drawing entirely.
        if ((element.subElement != null) && (element.subElement.getTextOptions().mode == 1) && (element.subElement.getRenderState().getRotation() == 1))
            return;
        this.onStart();
        RectangleF2 rect = this.getRotatedBounds(baseRect);
        // An empty or inverted rectangle ends drawing before any state is saved.
        if (rect.getHeight() <= 0 || rect.getWidth() <= 0)
            return;
        if (element.isAnimated()) {
            GraphicsState gs0 = canvas.saveState();
            canvas.setFlagMode(4, false);
            Font2 font = element.getFontMetrics();
            // The text is measured with unlimited width, so the result is its natural single-line
            // size, which the scale factors below are based on.
            TextSize textSize = canvas.measureText(element.getTextName(), font, Integer.MAX_VALUE, new TextStyle(TextStyle.getDefault()));
            // This value is font size times the ascent/descent ratio. With size 10, ascent 0.8 and
            // descent 0.2, it is 40. The text height is reduced by this amount, and it is also
            // used to shift the baseline.
            float correctionFactorY = (float) font.getSize() * font.getMetrics().getAscent(font.getStyleIndex()) / font.getMetrics().getDescent(font.getStyleIndex());
            // correction of line size because of descent
            textSize.setHeight(textSize.getHeight() - correctionFactorY);
            RectangleF2 inner = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
            if (element.animationState != null && (element.animationState.getType() == 172 || element.animationState.getType() == 173)) {
                // The slant amount comes from the first adjustment, or 0.5 if there are none.
                float amount = (float) (element.animationState.getAdjustments().getCount() > 0 ? element.animationState.getAdjustments().get(0).getValue() : 0.5d);
                double angle = 0;
                if (element.animationState.getType() == 172) {
                    // Type 172 slants the lower part. With width 100, height 50 and amount 0.5,
                    // the angle is atan(0.25)≈14°, the top moves down 25, the width grows to about
                    // 103.1 and the height becomes about 24.3.
                    angle = Math.atan((rect.getHeight() * amount) / rect.getWidth());
                    inner.setY(rect.getY() + rect.getHeight() * amount);
                    inner.setWidth((float) (rect.getWidth() / Math.cos(angle)));
                    inner.setHeight((float) (rect.getHeight() * (1f - amount) * Math.cos(angle)));
                } else if (element.animationState.getType() == 173) {
                    // Type 173 slants the other way with a negative angle from the upper share of
                    // the height. It keeps the top edge and shrinks the height to amount times the
                    // cosine.
                    angle = -Math.atan((rect.getHeight() * (1f - amount)) / rect.getWidth());
                    inner.setY(rect.getY());
                    inner.setWidth((float) (rect.getWidth() / Math.cos(-angle)));
                    inner.setHeight((float) (rect.getHeight() * amount * Math.cos(-angle)));
                }
                // This matrix combines the slant (a shear by -sin), a height correction of 1/cos,
                // and a translation to the inner origin.
                Matrix2 matrix = new Matrix2((float) Math.cos(angle), (float) -Math.sin(angle), 0, (float) (1f / Math.cos(angle)), inner.getX(), inner.getY());
                canvas.applyTransform(matrix);
            } else {
                canvas.translate(inner.getX(), inner.getY());
            }
            float scaleX = 1, scaleY = 1;
            // The horizontal scale leaves a 2-pixel margin and is computed only when the box is
            // wider than 2. The vertical scale fills the box height. A factor keeps the value 1
            // whenever its measure is zero.
            if (textSize.getWidth() > 0 && inner.getWidth() > 2)
                scaleX = (inner.getWidth() - 2) / textSize.getWidth();
            if (textSize.getHeight() > 0)
                scaleY = inner.getHeight() / textSize.getHeight();
            canvas.scale(scaleX, scaleY);
            // The rectangle is moved to the translated origin and divided by the scales, so after
            // canvas.scale it covers the same area. The top is raised by 0.7 of the correction
            // value.
            inner.setX(0);
            inner.setY(-0.7f * correctionFactorY);
            inner.setWidth(inner.getWidth() / scaleX);
            inner.setHeight(inner.getHeight() / scaleY);
            // Text render scales are divided by the larger factor, so fonts are not enlarged twice
            // by the canvas scale.
            scaleAll(Math.max(scaleX, scaleY));
            ShapeGeometry4.drawText(canvas, element, inner, element.getTextName(), element.getStyleD(), font, element.getStyleSet(), element.getStyleA(), element.getStyleB(), element.getStyleC());
            canvas.restoreState(gs0);
            // The animated path restores its own state and returns. It never reaches the layout
            // steps below.
            return;
        }
        if (element.isSelected()) {
            // Use whole shape area to draw fonts
            PathBuilder path = new PathBuilder();
            // The rectangle is turned into a path, and its points are handed to the canvas path
            // sink. The rectangle is then rebuilt from the bounds of those points with a default
            // matrix.
            path.addRectangle(rect);
            PointF2[] p = path.getPoints();
            Matrix2 matrix = new Matrix2();
            canvas.getPathSink().setPoints(p);
            path = new PathBuilder(p, path.getPointTypes());
            rect = path.getBounds(matrix);
            {
                canvas.endPath();
            }
        }
        int direction = element.element.getTextProperties().getBodyProperties().getTextDirection();
        // Direction values 168 to 171 are treated as vertical and skip fitText and the height
        // fixes.
        boolean vertical = direction == 170 || direction == 171 || direction == 169 || direction == 168;
        if (vertical) {
            if (this.element.mirrored) {
                // Mirrored vertical text is moved up and left by the top and left insets.
                rect.setX(rect.getX() - (float) element.getEffects().getLeftInset());
                rect.setY(rect.getY() - (float) element.getEffects().getTopInset());
            }
        } else {
            // A copy of the rectangle before fitText is kept, since fitText changes its argument.
            // The copy is used later as a clip.
            RectangleF2 brect = new RectangleF2(rect.getLocation(), rect.getSize());
            rect = fitText(rect);
            int maxFontSize = element.getFontMetrics().getSize();
            for (int i = 0; i < element.getDataList().size(); i++) {
                // The running maximum compares the font size with the int returned by
                // getFillColor().toColor() for each data-list entry.
                int currentSize = ((TextFormat) element.getDataList().get(i)).getFillColor().toColor();
                if (maxFontSize < currentSize)
                    maxFontSize = currentSize;
            }
            // When the rectangle is shorter than the largest size and the integer part of the line
            // width is 0, it is grown around its vertical centre.
            if ((rect.getHeight() < maxFontSize) && ((int) element.getLineWidth() == 0)) {
                rect = this.expandHeight(rect, maxFontSize);
                // An editable element with auto-fit type 0 and anchor 0 whose box grew past its
                // original height is clipped to the original box.
                if (element.isEditable() && element.element.getAutoFitType() == 0 && element.element.getAnchor() == 0 && rect.getHeight() > brect.getHeight()) {
                    canvas.clip(new SegmentQuery(brect));
                }
            }
            // Unrotated vertical text narrower than the largest size is widened around its centre.
            // A width of 10 with a maximum of 16 moves x left by 3 and sets the width to 16.
            if (element.getRotation() == 0 && isVerticalText() && rect.getWidth() < maxFontSize) {
                float width = (maxFontSize - rect.getWidth()) / 2.0f;
                rect = new RectangleF2(rect.getX() - width, rect.getY(), maxFontSize, rect.getHeight());
            }
        }
        if (element.indent != 0)
            rect.setX(rect.getX() + element.indent * 48);
        if (shouldFitText()) {
            // emulate auto-size ("fit text")
            RectangleF2 brect = MathUtil.copyRect(rect);
            // The text is laid out in a 10000×10000 box to get its natural size without wrapping.
            brect.setWidth(10000);
            brect.setHeight(10000);
            TextSize textSize = ShapeGeometry4.layoutText(canvas, element, brect, element.getTextName(), element.getStyleD(), element.getFontMetrics(), element.getStyleSet(), element.getStyleA(), element.getStyleB(), element.getStyleC());
            // The natural size is adopted only when it is wider than the rectangle and taller than
            // 1.5 times the font size. At font size 12, it must be taller than 18.
            if ((textSize.getWidth() > rect.getWidth()) && (textSize.getHeight() > element.getFontMetrics().getSize() * 3f / 2f)) {
                rect.setWidth(textSize.getWidth());
                rect.setHeight(textSize.getHeight());
            }
        }
        ShapeGeometry4.drawText(canvas, element, rect, element.getTextName(), element.getStyleD(), element.getFontMetrics(), element.getStyleSet(), element.getStyleA(), element.getStyleB(), element.getStyleC());
    }

    /// Expands the rectangle to the given height around its vertical center.
    RectangleF2 expandHeight(RectangleF2 bounds, int height) throws Exception {
        // The rectangle is centred vertically on the new height. For y=10, height 8 and target 16,
        // the offset is 4, giving y=6 and height 16. A smaller target shrinks it in the same way.
        float offset = (height - bounds.getHeight()) / 2;
        return new RectangleF2(bounds.getX(), bounds.getY() - offset, bounds.getWidth(), height);
    }

    private boolean shouldFitText() {
        // All of these must hold: fitting is not disabled, auto-fit type is 2, the sub-element is
        // plain text, the line width is 0, style D is not 0, 1 or 3, and the text has more than
        // one character.
        if (element.noFit)
            return false;
        if (element.element.getAutoFitType() != 2)
            return false;
        if (!ShapeGeometry4.isPlainText(element.subElement))
            return false;
        if (element.getLineWidth() != 0)
            return false;
        if (element.getStyleD() == 3 ||
                element.getStyleD() == 0 ||
                element.getStyleD() == 1)
            return false;
        if (element.getTextName() != null && element.getTextName().length() > 1)
            return true;
        return false;
    }

    private boolean isVerticalText() {
        // Style D 3 is never vertical. Style D 0 starts from -90, style D 1 from 90, and any other
        // value from 0.
        if (element.getStyleD() == 3)
            return false;
        int size = 0;
        switch (element.getStyleD()) {
            case 0:
                size = -90;
                break;
            case 1:
                size = 90;
                break;
        }
        // The line width is compared as an angle. For style D 1 with line width 0, the result is
        // 90, which counts as vertical. For style D 0 with line width 180, |-270| gives 270, which
        // is also vertical.
        int angle = (Math.abs(size - (int) element.getLineWidth())) % 360;
        if (angle == 90 || angle == 270)
            return true;
        return false;
    }

    /// Creates rotation defined as degrees.
    private Matrix2 createRotation(int degrees) {
        Matrix2 matrix = new Matrix2();
        // The centre is taken from the bounds size placed at (x, y), not from the element's
        // position box. For x=0, y=0 and bounds 80×20, the rotation is about (40, 10).
        RectangleF2 r = new RectangleF2((float) x, (float) y, (float) this.element.getBounds().getWidth(), (float) this.element.getBounds().getHeight());
        PointF2 p = new PointF2((float) (r.getX() + r.getWidth() / 2f), (float) (r.getY() + r.getHeight() / 2f));
        matrix.translate(MathUtil.roundToPixel(p.getX()), MathUtil.roundToPixel(p.getY()));
        matrix.rotate(degrees);
        matrix.translate(-MathUtil.roundToPixel(p.getX()), -MathUtil.roundToPixel(p.getY()));
        this.transformed = true;
        return matrix;
    }

    /// Creates flip/rotated matrix
    Matrix2 createRotatedMatrix(ShapeElement shape) {
        float x;
        float y;
        // For quarter-rotated shapes, the centre's x comes from top/height and y from left/width.
        if (shape.isRotatedQuarter()) {
            x = shape.getTopPos() + shape.getHeight() / 2f;
            y = shape.getLeftPos() + shape.getWidth() / 2f;
        } else {
            x = shape.getLeftPos() + shape.getWidth() / 2f;
            y = shape.getTopPos() + shape.getHeight() / 2f;
        }
        // This is the same reflect-about-centre and sign-corrected rotation used in the
        // constructor.
        Matrix2 matrix = new Matrix2(shape.isFlipHorizontal() ? -1f : 1f, 0, 0, shape.isFlipVertical() ? -1f : 1f, shape.isFlipHorizontal() ? MathUtil.roundToPixel(x * 2f) : 0.0f, shape.isFlipVertical() ? MathUtil.roundToPixel(y * 2f) : 0.0f);
        this.flipped = true;
        matrix.rotateAt((float) (shape.isFlipHorizontal() ^ shape.isFlipVertical() ? -shape.getRotation() : shape.getRotation()), new PointF2(MathUtil.roundToPixel(x), MathUtil.roundToPixel(y)));
        this.transformed = true;
        if (shape.isRotatedQuarter()) {
            // Legacy or mirrored shapes get a shift only at rotation 270 with no flips. That shift
            // is half the height-minus-width difference on x, and the position-box centre's x on
            // y.
            if (shape.legacy || shape.mirrored) {
                if (shape.getRotation() == 270 && !shape.isFlipVertical() && !shape.isFlipHorizontal()) {
                    matrix.translate(MathUtil.roundToPixel(shape.getHeight() / 2f - shape.getWidth() / 2f), MathUtil.roundToPixel(shape.getLeftPos() + shape.getWidth() / 2f));
                }
            } else {
                // note height/width are swapped
                matrix.translate(MathUtil.roundToPixel(shape.getHeight() / 2f - shape.getWidth() / 2f), MathUtil.roundToPixel(shape.getWidth() / 2f - shape.getHeight() / 2f));
            }
        }
        return matrix;
    }

    /// Creates flip only matrix.
    Matrix2 createFlipMatrix(ShapeElement shape) {
        float x;
        float y;
        // Only non-mirrored shapes swap the centre components for quarter rotation; mirrored
        // shapes always use the plain position-box centre.
        if (!shape.mirrored) {
            if (shape.isRotatedQuarter()) {
                x = shape.getTopPos() + shape.getHeight() / 2f;
                y = shape.getLeftPos() + shape.getWidth() / 2f;
            } else {
                x = shape.getLeftPos() + shape.getWidth() / 2f;
                y = shape.getTopPos() + shape.getHeight() / 2f;
            }
        } else {
            x = shape.getLeftPos() + shape.getWidth() / 2f;
            y = shape.getTopPos() + shape.getHeight() / 2f;
        }
        Matrix2 matrix = new Matrix2(shape.isFlipHorizontal() ? -1f : 1f, 0, 0, shape.isFlipVertical() ? -1f : 1f, shape.isFlipHorizontal() ? MathUtil.roundToPixel(x * 2f) : 0.0f, shape.isFlipVertical() ? MathUtil.roundToPixel(y * 2f) : 0.0f);
        this.flipped = true;
        matrix.rotateAt((float) (shape.isFlipHorizontal() ^ shape.isFlipVertical() ? -shape.getRotation() : shape.getRotation()), new PointF2(MathUtil.roundToPixel(x), MathUtil.roundToPixel(y)));
        this.transformed = true;
        return matrix;
    }

    /// Creates text flip/rotate matrix.
    Matrix2 createTextMatrix(ShapeElement shape) throws Exception {
        // The centre comes from the layout bounds through getCenter, rather than from the position
        // box used by the other builders.
        PointF2 center = getCenter(shape);
        float x = center.getX();
        float y = center.getY();
        Matrix2 matrix = new Matrix2(shape.isFlipHorizontal() ? -1f : 1f, 0, 0, shape.isFlipVertical() ? -1f : 1f, shape.isFlipHorizontal() ? MathUtil.roundToPixel(x * 2f) : 0.0f, shape.isFlipVertical() ? MathUtil.roundToPixel(y * 2f) : 0.0f);
        this.flipped = true;
        matrix.rotateAt((float) (shape.isFlipHorizontal() ^ shape.isFlipVertical() ? -shape.getRotation() : shape.getRotation()), new PointF2(MathUtil.roundToPixel(x), MathUtil.roundToPixel(y)));
        this.transformed = true;
        TextSize offset = new TextSize();
        // For quarter-rotated shapes, the layout width and height are passed swapped.
        if (shape.isRotatedQuarter()) {
            offset = this.computeRotatedSize(shape.getRotation(), (float) shape.getLayoutBounds().getHeight(), (float) shape.getLayoutBounds().getWidth(), shape.isFlipHorizontal(), shape.isFlipVertical());
        } else {
            offset = this.computeRotatedSize(shape.getRotation(), (float) shape.getLayoutBounds().getWidth(), (float) shape.getLayoutBounds().getHeight(), shape.isFlipHorizontal(), shape.isFlipVertical());
        }
        // The final translate moves the text by the offset of the rotated box, so it stays centred
        // in the area the rotated shape covers.
        matrix.translate(offset.getWidth(), offset.getHeight());
        return matrix;
    }

    /// Calculates rotated shape offset.
    ///  Shape rotation angle as degrees.
    ///  Shape right.
    ///  Shape bottom.
    TextSize computeRotatedSize(int rotation, float right, float bottom, boolean flipHorizontal, boolean flipVertical) {
        TextSize size = new TextSize();
        // Calculate new shape size
        double radianRotation = rotation / 180d * Math.PI;
        // This is the size of the box that encloses the rectangle rotated by this angle. At 90°,
        // with right=100 and bottom=40, the size is 40×100.
        size.setWidth((float) (Math.abs(Math.cos(radianRotation)) * right + Math.abs(Math.sin(radianRotation)) * bottom));
        size.setHeight((float) (Math.abs(Math.sin(radianRotation)) * right + Math.abs(Math.cos(radianRotation)) * bottom));
        // Calculate the offset of the rotated shape
        float shiftX = (size.getWidth() - right) / 2.0f;
        float shiftY = (size.getHeight() - bottom) / 2.0f;
        double flipHMul = 1d;
        double flipVMul = 1d;
        if (flipHorizontal)
            flipHMul = -1d;
        if (flipVertical)
            flipVMul = -1d;
        // The shift is rotated into the shape's frame, and each axis is negated when flipped. In
        // the 90° example, the result is (30, 30), or (−30, 30) with a horizontal flip. At 0°,
        // both shifts are zero.
        double x1 = flipHMul * (shiftX * Math.cos(radianRotation) + shiftY * Math.sin(radianRotation));
        double y1 = flipVMul * (-shiftX * Math.sin(radianRotation) + shiftY * Math.cos(radianRotation));
        size.setWidth((float) x1);
        size.setHeight((float) y1);
        return size;
    }

    /// <summary>
    ///     Releases all resources used by this <see cref="ElementRenderer"/> object.
    /// </summary>
    @Override
    public void dispose() {
        // The disposed flag is set first, then the shared disposer is run on this renderer.
        this.setDisposed(true);
        Disposer.dispose(this);
    }

    @Override
    protected void finalize() throws Exception {
        // Finalization runs the same dispose path, so both routes end in the same calls.
        this.dispose();
    }
}
