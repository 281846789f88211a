/*
 * Plays back a metafile. `create` picks a subclass from the metafile type. `start` stores the
 * metafile info and render state, builds the object table, a fresh `MaskSpec` and a state stack,
 * then runs the subclass's `execute` and reports the `done` flag through an `AsyncResult`.
 * Subclass handlers call the protected helpers to change the `MaskSpec` in `OPEN_PAREN`, the
 * rectangle in `UTF16BE_ENCODING`, the current point and the object table, and to forward fills
 * and outlines to the render state. `save` and `restore` must be called in pairs.
 */
package com.belvovio.viewer.internal.rendering.core.ps.internal.gdi;

import com.belvovio.viewer.internal.rendering.core.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.rendering.core.ps.internal.geometry.SizeF;
import com.belvovio.viewer.internal.drawing.graphics.Color2;
import com.belvovio.viewer.internal.rendering.core.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.rendering.core.ps.internal.collections.StateStack;

abstract class OneArgOperation {
    private MetafileInfo info;
    protected RenderState renderState;
    /**
     * Current mask state; `save` pushes this instance and replaces it with a copy, so the pushed
     * one keeps its values.
     */
    private MaskSpec OPEN_PAREN;
    private StateStack stateStack;
    private ByteRecord record;
    private ColorValue UTF16BE_ENCODING = ColorValue.EMPTY.copy();
    private PointF2 currentPoint = PointF2.EMPTY.copy();
    protected boolean done;

    /**
     * Types 1 and 2 share one subclass and types 3 to 5 share another; any other type throws, the
     * same split `start` uses.
     */
    static OneArgOperation create(int type) {
        switch (type) {
            case 1:
            case 2:
                return new AutoShape();
            case 3:
            case 4:
            case 5:
                return new EvaluationException();
            default:
                throw new InvalidOperationException("Unknown metafile type.");
        }
    }

    void start(MetafileInfo info, RenderState state) {
        // Passes a fresh `AsyncResult` the caller never sees, so only `isDone` exposes the
        // outcome.
        start(info, state, new AsyncResult());
    }

    void start(MetafileInfo info, RenderState state, AsyncResult result) {
        this.info = info;
        this.renderState = state;
        // The type picks the table layout: types 1 and 2 get `ByteRecord(false)` with empty slots,
        // and types 3 to 5 get `ByteRecord(true)` with predefined objects.
        switch (this.info.getType()) {
            case 1:
            case 2:
                this.record = new ByteRecord(false);
                this.addPlaceholders();
                break;
            case 3:
            case 4:
            case 5:
                this.record = new ByteRecord(true);
                this.addDefaults();
                break;
            default:
                throw new InvalidOperationException("Unknown metafile type.");
        }
        // The `MaskSpec` is built only after the record exists and receives this instance.
        this.OPEN_PAREN = new MaskSpec(this);
        this.stateStack = new StateStack();
        this.UTF16BE_ENCODING = new ColorValue(PointF2.EMPTY.copy(), MetafileInfo.DEFAULT_SIZE.copy());
        // `prepare` is skipped for type 1 and when no render state was given.
        if (this.info.getType() != 1 && this.renderState != null) {
            this.renderState.prepare();
        }
        // `execute` runs to completion before `done` is read, so a subclass must set `done` inside
        // it.
        this.execute();
        result.complete(this.done);
    }

    // Reserves one empty slot per object declared by the metafile.
    private void addPlaceholders() {
        // Adds one null per declared object, so a count of 3 adds three slots and a count of 0
        // adds none.
        for (long i = 0L; TypeHelper.toLong(Long.valueOf(i), 10) < this.info.getObjectCount(); i += 1L) {
            this.record.add(null);
        }
    }

    protected abstract void execute();

    void save() {
        // The rectangle goes on the stack before the mask, so `restore` must pop the mask first.
        this.stateStack.push(this.UTF16BE_ENCODING);
        this.stateStack.push(this.OPEN_PAREN);
        this.OPEN_PAREN = this.OPEN_PAREN.copy();
        this.renderState.saveState();
    }

    void restore() {
        // The render state is restored before the two stack entries are popped, in reverse of
        // `save`.
        this.renderState.restoreState();
        this.OPEN_PAREN = (MaskSpec) this.stateStack.pop();
        TypeHelper.cast(this.stateStack.pop(), ColorValue.class).restore(this.UTF16BE_ENCODING);
    }

    void setPoint(PointF2 point) {
        // Replaces only the position: point (5,7) on rectangle (0,0,100,50) gives (5,7,100,50).
        this.UTF16BE_ENCODING = new ColorValue(point.getX(), point.getY(), this.UTF16BE_ENCODING.getWidth(), this.UTF16BE_ENCODING.getHeight());
    }

    void setSize(SizeF size) {
        this.UTF16BE_ENCODING = new ColorValue(this.UTF16BE_ENCODING.getX(), this.UTF16BE_ENCODING.getY(), size.getWidth(), size.getHeight());
    }

    private void addCaret(Color2 color) {
        CaretAnnotation caret = new CaretAnnotation();
        // An empty color selects a style instead of a color.
        if (Color2.areEqual(color, Color2.Empty)) {
            caret.setStyle(1);
        } else {
            caret.setColor(color);
        }
        this.record.add(caret);
    }

    private void addComment(Color2 color) {
        Comment2 comment = new Comment2();
        if (Color2.areEqual(color, Color2.Empty)) {
            comment.setStyle(5);
        } else {
            comment.setColor(color);
        }
        this.record.add(comment);
    }

    private void addFont(String fontName) {
        FontNameRecord fontRecord = new FontNameRecord();
        fontRecord.setFaceName(fontName);
        this.record.add(fontRecord);
    }

    private void addChartRoot() {
        ChartRootContext chartRoot = new ChartRootContext();
        this.record.add(chartRoot);
    }

    // Fills the object table with the predefined objects of enhanced metafiles.
    private void addDefaults() {
        // Adds twenty entries in this order: six carets, four comments, five fonts, one
        // `DefaultState`, two more fonts, then two chart roots.
        this.addCaret(Color2.White);
        this.addCaret(new Color2(192, 192, 192));
        this.addCaret(Color2.Gray);
        this.addCaret(new Color2(64, 64, 64));
        this.addCaret(Color2.Black);
        this.addCaret(Color2.Empty);
        this.addComment(Color2.White);
        this.addComment(Color2.Black);
        this.addComment(Color2.Empty);
        this.addComment(Color2.Empty);
        this.addFont("Microsoft Sans Serif");
        this.addFont("Courier New");
        this.addFont("Microsoft Sans Serif");
        this.addFont("Tahoma");
        this.addFont("Microsoft Sans Serif");
        this.record.add(new DefaultState());
        this.addFont("Microsoft Sans Serif");
        this.addFont("Microsoft Sans Serif");
        this.addChartRoot();
        this.addChartRoot();
    }

    MetafileInfo getInfo() {
        return info;
    }

    MaskSpec getMask() {
        return OPEN_PAREN;
    }

    ColorValue getEncoding() {
        return UTF16BE_ENCODING;
    }

    protected void fill(ColorValue rect) {
        this.renderState.fillRect(normalize(rect));
    }

    protected void draw(ColorValue rect) {
        this.renderState.drawRect(normalize(rect));
    }

    protected void scaleBy(SizeF size) {
        // Extent is size times the transform's scale: size 10×20 with scales 2 and 0.5 gives
        // 20×10.
        this.OPEN_PAREN.getExtent().set(size.getWidth() * this.OPEN_PAREN.getTransform().getScaleX(), size.getHeight() * this.OPEN_PAREN.getTransform().getScaleY());
    }

    protected void setColor(Color2 color) {
        this.OPEN_PAREN.setForeground(color);
    }

    protected void setMode(int mode) {
        // `updateTransform` must follow each change to the mapping inputs, or later `fill` and
        // `draw` calls would use a stale transform.
        this.OPEN_PAREN.setMapMode(mode);
        this.OPEN_PAREN.updateTransform();
    }

    protected void movePoint(PointF2 point) {
        this.OPEN_PAREN.setWindowOrigin(point);
        this.OPEN_PAREN.updateTransform();
    }

    protected void resize(SizeF size) {
        this.OPEN_PAREN.setWindowExtent(size);
        this.OPEN_PAREN.updateTransform();
    }

    /**
     * Moves the rectangle rather than the window origin, then recomputes the transform.
     */
    protected void position(PointF2 point) {
        this.setPoint(point);
        this.OPEN_PAREN.updateTransform();
    }

    protected void extend(SizeF size) {
        this.setSize(size);
        this.OPEN_PAREN.updateTransform();
    }

    protected void addPolicy(ContextPolicies policy) {
        this.record.add(policy);
    }

    protected void setIndex(int index) {
        this.OPEN_PAREN.setIndex(index);
    }

    protected void addValue(int value) {
        this.record.addValue(value);
    }

    protected void setAttribute(int value) {
        this.OPEN_PAREN.setAttribute(value);
    }

    protected void setBrush(Color2 color) {
        this.OPEN_PAREN.setBackground(color);
    }

    protected void setAlignment(int value) {
        this.OPEN_PAREN.setAlignment(value);
    }

    protected void updatePoint(PointF2 point) {
        // Records the point locally and marks the figure closed, without moving the render state's
        // pen.
        this.applyOrigin(point);
        this.renderState.setFigureOpen(false);
    }

    protected void syncPoint(PointF2 point) {
        // Moves the render state first, then keeps the same point as the current point.
        this.renderState.moveTo(point);
        this.applyOrigin(point);
    }

    protected void applyRect(ColorValue rect) {
        this.renderState.setBounds(rect);
    }

    PointF2 getCurrentPoint() {
        return currentPoint;
    }

    void applyOrigin(PointF2 point) {
        // Copies into the existing object, so a reference from `getCurrentPoint` sees later
        // updates.
        point.copyTo(this.currentPoint);
    }

    ByteRecord getRecord() {
        return this.record;
    }

    static int toFillMode(int mode) {
        // Maps mode 1 to 0 and 2 to 1; any other mode throws with the value in the message.
        switch (mode) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                throw new InvalidOperationException(StringFormatter.format("Unknown GDI fill mode[{0}].", new Object[]{mode}));
        }
    }

    // Maps the rectangle's corners through the current transform.
    private ColorValue normalize(ColorValue rect) {
        // Builds two corners: (10,20,30,40) gives (10,20) and (40,60), which are then transformed
        // and turned back into a rectangle.
        PointF2[] points = new PointF2[]{new PointF2(rect.getX(), rect.getY()), new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())};
        this.OPEN_PAREN.getTransform().transformPoints(points);
        return ColorValue.fromLtrb(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
    }

    protected void applySize(SizeF size) {
        SizeF copy = size;
        // Applies one size to both the rectangle and the viewport extent before recomputing the
        // transform.
        this.setSize(copy);
        this.OPEN_PAREN.setViewportExtent(copy);
        this.OPEN_PAREN.updateTransform();
    }

    boolean isDone() {
        return this.done;
    }
}
