/*
 * Base renderer that plays back metafile records onto a MetafileGraphics target, with subclasses
 * chosen by header type and supplying the actual record playback. create picks the subclass, and
 * initialize then runs the whole render at once: it stores the header and graphics, builds the
 * record table, creates a fresh render state and stack, opens the graphics target, calls
 * renderRecords and copies resultFlag into the options. Shared mutable state is the current
 * RenderState, the window rectangle, the current position and the record table. saveState and
 * restoreState must be called in matched pairs, because they push and pop two stack entries in a
 * fixed order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.StateStack;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

abstract class MetafileRenderer {
    private MetafileHeader header;
    protected MetafileGraphics graphics;
    /**
     * Current drawing attributes and transform; saveState replaces it with a copy, so later
     * changes never touch the snapshot on the stack.
     */
    private RenderState state;
    private StateStack stateStack;
    /**
     * Object table; types 1 and 2 build it with false and pre-fill null slots, types 3 to 5 build
     * it with true and pre-fill stock objects.
     */
    private RecordList records;
    private RectangleF2 windowRect = RectangleF2.EMPTY.copy();
    /**
     * Updated in place by setCurrentPosition, so a reference from getCurrentPosition sees later
     * moves.
     */
    private FloatPoint currentPosition = FloatPoint.EMPTY.copy();
    /**
     * Subclasses can set this while rendering; initialize copies it into the options only after
     * renderRecords returns.
     */
    protected boolean resultFlag;

    /**
     * Types 1 and 2 map to WmfRecordPlayer and 3 to 5 to EmfPlayer; the returned renderer stays
     * empty until initialize is called.
     */
    static MetafileRenderer create(int type) {
        switch (type) {
            case 1:
            case 2:
                return new WmfRecordPlayer();
            case 3:
            case 4:
            case 5:
                return new EmfPlayer();
            default:
                throw new InvalidOperationException("Unknown metafile type.");
        }
    }

    void initialize(MetafileHeader header, MetafileGraphics graphics) {
        // Uses a fresh RenderOptions, so the result flag copied at the end is not visible to the
        // caller.
        initialize(header, graphics, new RenderOptions());
    }

    void initialize(MetafileHeader header, MetafileGraphics graphics, RenderOptions options) {
        this.header = header;
        this.graphics = graphics;
        // The table must be built before renderRecords runs, since playback reads it; an unknown
        // type throws before any state or graphics work.
        switch (this.header.getType()) {
            case 1:
            case 2:
                this.records = new RecordList(false);
                this.reserveWmfObjects();
                break;
            case 3:
            case 4:
            case 5:
                this.records = new RecordList(true);
                this.addStockObjects();
                break;
            default:
                throw new InvalidOperationException("Unknown metafile type.");
        }

        this.state = new RenderState(this);
        this.stateStack = new StateStack();
        this.windowRect = new RectangleF2(FloatPoint.EMPTY.copy(), MetafileHeader.DEFAULT_SIZE.copy());
        // Type 1, or a null graphics target, skips begin, but the records are still played.
        if (this.header.getType() != 1 && null != this.graphics) {
            this.graphics.begin();
        }

        this.renderRecords();
        options.setResultFlag(this.resultFlag);
    }

    // Fills the object table with empty slots, one per object declared in the header.
    private void reserveWmfObjects() {
        long index = 0L;

        // Adds one null per declared object, for example three nulls for a count of 3; a count of
        // zero adds nothing.
        while (TypeHelper.castNumber(Long.valueOf(index), 10) < this.header.getObjectCount()) {
            this.records.add((MetafileRecord) null);
            ++index;
        }

    }

    protected abstract void renderRecords();

    void saveState() {
        // The window rectangle is pushed first and the state last, so restoreState pops the state
        // first and the rectangle second.
        this.stateStack.push(this.windowRect);
        this.stateStack.push(this.state);
        this.state = this.state.copy();
        this.graphics.save();
    }

    void restoreState() {
        this.graphics.restore();
        this.state = (RenderState) this.stateStack.pop();
        // The saved rectangle is copied into the current windowRect object rather than replacing
        // the field.
        TypeHelper.castAs(this.stateStack.pop(), RectangleF2.class).copyTo(this.windowRect);
    }

    void setWindowOrigin(FloatPoint origin) {
        // Builds a new rectangle instead of mutating, so a rectangle already pushed by saveState
        // keeps its old values; the transform is not recomputed here.
        this.windowRect = new RectangleF2(origin.getX(), origin.getY(), this.windowRect.getWidth(), this.windowRect.getHeight());
    }

    void setWindowExtent(FloatSize extent) {
        this.windowRect = new RectangleF2(this.windowRect.getX(), this.windowRect.getY(), extent.getWidth(), extent.getHeight());
    }

    private void addStockBrush(DrawingSettings color) {
        Brush2 brush = new Brush2();
        // An empty color gives a brush with style 1 and no color instead of a colored brush.
        if (DrawingSettings.areEqual(color, DrawingSettings.EMPTY)) {
            brush.setStyle(1);
        } else {
            brush.setColor(color);
        }

        this.records.add(brush);
    }

    private void addStockPen(DrawingSettings color) {
        Pen pen = new Pen();
        // An empty color gives a pen with style 5 instead of a colored pen.
        if (DrawingSettings.areEqual(color, DrawingSettings.EMPTY)) {
            pen.setStyle(5);
        } else {
            pen.setColor(color);
        }

        this.records.add(pen);
    }

    private void addStockFont(String faceName) {
        Font2 font = new Font2();
        font.setFaceName(faceName);
        this.records.add(font);
    }

    private void addEndRecord() {
        EndRecord record = new EndRecord();
        this.records.add(record);
    }

    // Populates the object table with the predefined stock brushes, pens and fonts.
    private void addStockObjects() {
        // Call order fixes each entry's position: six brushes, four pens, five fonts, a
        // HeaderRecord, two more fonts and two EndRecords, twenty entries in all.
        this.addStockBrush(DrawingSettings.WHITE);
        this.addStockBrush(new DrawingSettings(192, 192, 192));
        this.addStockBrush(DrawingSettings.GRAY);
        this.addStockBrush(new DrawingSettings(64, 64, 64));
        this.addStockBrush(DrawingSettings.BLACK);
        this.addStockBrush(DrawingSettings.EMPTY);
        this.addStockPen(DrawingSettings.WHITE);
        this.addStockPen(DrawingSettings.BLACK);
        this.addStockPen(DrawingSettings.EMPTY);
        this.addStockPen(DrawingSettings.EMPTY);
        this.addStockFont("Microsoft Sans Serif");
        this.addStockFont("Courier New");
        this.addStockFont("Microsoft Sans Serif");
        this.addStockFont("Tahoma");
        this.addStockFont("Microsoft Sans Serif");
        this.records.add(new HeaderRecord());
        this.addStockFont("Microsoft Sans Serif");
        this.addStockFont("Microsoft Sans Serif");
        this.addEndRecord();
        this.addEndRecord();
    }

    MetafileHeader getHeader() {
        return this.header;
    }

    RenderState getState() {
        return this.state;
    }

    RectangleF2 getWindowRect() {
        return this.windowRect;
    }

    protected void intersectClipRect(RectangleF2 rect) {
        // Clip rectangles are mapped through the current transform before reaching the graphics
        // target.
        this.graphics.intersectClip(this.toDeviceRect(rect));
    }

    protected void excludeClipRect(RectangleF2 rect) {
        this.graphics.excludeClip(this.toDeviceRect(rect));
    }

    protected void setScaledExtent(FloatSize size) {
        // Updates the state's extent in place; for example a width of 100 with scaleX 0.5 stores
        // 50.
        this.state.getScaledExtent().setSize(size.getWidth() * this.state.getTransform().getScaleX(), size.getHeight() * this.state.getTransform().getScaleY());
    }

    protected void setTextColor(DrawingSettings color) {
        this.state.setTextColor(color);
    }

    protected void setMapMode(int mode) {
        // Each mapping setter recomputes the transform straight away, so later clip and coordinate
        // mapping uses the new values.
        this.state.setMapMode(mode);
        this.state.updateTransform();
    }

    protected void setViewportOrigin(FloatPoint origin) {
        this.state.setViewportOrigin(origin);
        this.state.updateTransform();
    }

    protected void setViewportExtent(FloatSize extent) {
        this.state.setViewportExtent(extent);
        this.state.updateTransform();
    }

    protected void setWindowOriginAndUpdate(FloatPoint origin) {
        // Changes the renderer's own window rectangle, not the state's window extent, then
        // recomputes the transform.
        this.setWindowOrigin(origin);
        this.state.updateTransform();
    }

    protected void setWindowExtentAndUpdate(FloatSize extent) {
        this.setWindowExtent(extent);
        this.state.updateTransform();
    }

    protected void addRecord(MetafileRecord record) {
        this.records.add(record);
    }

    protected void setBackgroundMode(int mode) {
        this.state.setBackgroundMode(mode);
    }

    protected void removeRecord(int index) {
        this.records.remove(index);
    }

    protected void setPolyFillMode(int mode) {
        this.state.setPolyFillMode(mode);
    }

    protected void setBackgroundColor(DrawingSettings color) {
        this.state.setBackgroundColor(color);
    }

    protected void setTextAlignment(int alignment) {
        this.state.setTextAlignment(alignment);
    }

    protected void moveTo(FloatPoint point) {
        // Only records the position and clears the open-figure flag; nothing is drawn.
        this.setCurrentPosition(point);
        this.graphics.setFigureOpen(false);
    }

    protected void lineTo(FloatPoint point) {
        // Draws first and only then moves the current position to the end point.
        this.graphics.lineTo(point);
        this.setCurrentPosition(point);
    }

    protected void applyBounds(RectangleF2 bounds) {
        this.graphics.setBounds(bounds);
    }

    FloatPoint getCurrentPosition() {
        return this.currentPosition;
    }

    void setCurrentPosition(FloatPoint point) {
        // Copies the coordinates, so the caller's point is not kept and changing it later has no
        // effect here.
        point.copyTo(this.currentPosition);
    }

    RecordList getRecords() {
        return this.records;
    }

    static int toFillMode(int gdiFillMode) {
        // GDI mode 1 maps to 0 and 2 maps to 1; any other value, such as 3, throws "Unknown GDI
        // fill mode[3]."
        switch (gdiFillMode) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                throw new InvalidOperationException(StringUtils.format("Unknown GDI fill mode[{0}].", new Object[]{Integer.valueOf(gdiFillMode)}));
        }
    }

    // Maps the rectangle's corners through the current transform.
    private RectangleF2 toDeviceRect(RectangleF2 rect) {
        // Only the top-left and bottom-right corners are transformed; for example (10,20) size
        // 30x40 gives corners (10,20) and (40,60), which a doubling transform turns into left 20,
        // top 40, right 80, bottom 120.
        FloatPoint[] corners = new FloatPoint[]{new FloatPoint(rect.getX(), rect.getY()), new FloatPoint(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())};
        this.state.getTransform().transformPoints(corners);
        return RectangleF2.fromLTRB(corners[0].getX(), corners[0].getY(), corners[1].getX(), corners[1].getY());
    }

    protected void setExtents(FloatSize extent) {
        // Sets the extent in both the renderer's window rectangle and the state before recomputing
        // the transform.
        this.setWindowExtent(extent);
        this.state.setWindowExtent(extent);
        this.state.updateTransform();
    }

    boolean getResultFlag() {
        return this.resultFlag;
    }
}
