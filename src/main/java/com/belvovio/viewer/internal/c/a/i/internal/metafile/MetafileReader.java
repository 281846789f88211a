/*
 * Base for metafile record playback, holding the state that record handlers share. create picks
 * MetafilePlayer for WMF codes and EvaluationException for EMF codes. startWithContext binds the
 * metafile and renderer, then seeds the object table: empty slots for WMF, twenty stock objects
 * for EMF. It resets the state stack, save stack and current bounds, runs the subclass's
 * processRecords, and finally copies the processed flag into the caller's PaintState. Helper
 * methods route state changes to the current MaskSpec and drawing calls to the renderer, mapping
 * clip rectangles through the world transform first.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.collections.ObjectStack;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing.Color2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.geometry.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

abstract class MetafileReader {
    private Metafile2 metafile;
    /**
     * Current graphics state; endRecord replaces it with its parent and finishRecord restores it
     * from the save stack.
     */
    private MaskSpec stateStack;
    /**
     * Save stack used by endRecord and finishRecord, holding pairs of bounds and state.
     */
    private ObjectStack objectTable;
    /**
     * Object table that WMF and EMF records index into; addObject appends and removeObject deletes
     * by number.
     */
    private ObjectTable recordQueue;
    private RectF currentBounds;
    /**
     * Holds the last point stored by copyPoint; moveToPoint and finishPoint write it in place.
     */
    private final FloatPoint identityMatrix = FloatPoint.zero.copy();
    protected MetafileRenderer renderer;
    /**
     * Copied into the PaintState after processRecords returns.
     */
    protected boolean processed;

    MetafileReader() {
        this.currentBounds = RectF.EMPTY.copy();
    }

    static MetafileReader create(int type) {
        switch (type) {
            case 1:
            case 2: {
                return new MetafilePlayer();
            }
            case 3:
            case 4:
            case 5: {
                return new EvaluationException();
            }
            default: {
                throw new InvalidOperationException("Unknown metafile type.");
            }
        }
    }

    void start(Metafile2 source, MetafileRenderer renderer) {
        // Runs playback with a fresh PaintState, so the processed result cannot be read by the
        // caller.
        this.startWithContext(source, renderer, new PaintState());
    }

    void startWithContext(Metafile2 source, MetafileRenderer renderer, PaintState paintState) {
        this.metafile = source;
        this.renderer = renderer;
        switch (this.metafile.getType()) {
            case 1:
            case 2: {
                this.recordQueue = new ObjectTable(false);
                this.initWmfState();
                break;
            }
            case 3:
            case 4:
            case 5: {
                this.recordQueue = new ObjectTable(true);
                this.initDefaultObjects();
                break;
            }
            default: {
                throw new InvalidOperationException("Unknown metafile type.");
            }
        }
        this.stateStack = new MaskSpec(this);
        this.objectTable = new ObjectStack();
        // Each run starts with bounds at the origin sized 1280 x 1024, whatever a previous run
        // left.
        this.currentBounds = new RectF(FloatPoint.zero.copy(), Metafile2.defaultSize.toFloatPoint());
        // Plain WMF (type 1) and a null renderer both skip the renderer's initWmfState hook.
        if (this.metafile.getType() != 1 && this.renderer != null) {
            this.renderer.initWmfState();
        }
        this.processRecords();
        paintState.setProcessed(this.processed);
    }

    // WMF object slots start out empty, one per object the header declares.
    private void initWmfState() {
        // getPageCount gives the WMF header's record count; for example a count of 3 adds three
        // null slots for records to fill.
        int pageCount = this.metafile.getPageCount();
        for (long i = 0; i < pageCount; ++i) {
            this.recordQueue.add(null);
        }
    }

    protected abstract void processRecords();

    /**
     * Pushes bounds first and state second so finishRecord can pop them in reverse; every
     * finishRecord must follow a matching endRecord or the stack runs short.
     */
    void endRecord() {
        this.objectTable.push(this.currentBounds);
        this.objectTable.push(this.stateStack);
        this.stateStack = this.stateStack.getParent();
        this.renderer.restoreState();
    }

    void finishRecord() {
        this.renderer.endGroup();
        this.stateStack = (MaskSpec) this.objectTable.pop();
        // The popped rectangle is copied into the current bounds object rather than replacing the
        // field.
        TypeHelper.cast(this.objectTable.pop(), RectF.class).copyTo(this.currentBounds);
    }

    void setCurrentPosition(FloatPoint location) {
        // Keeps the size and replaces the origin: bounds (0,0,1280,1024) with location (10,20)
        // become (10,20,1280,1024). The field gets a new RectF, so an instance already pushed by
        // endRecord keeps its saved values.
        this.currentBounds = new RectF(location.getX(), location.getY(), this.currentBounds.getWidth(), this.currentBounds.getHeight());
    }

    void setCurrentSize(RenderState size) {
        this.currentBounds = new RectF(this.currentBounds.getLeft(), this.currentBounds.getTop(), size.getWidth(), size.getHeight());
    }

    private void addBrush(Color2 color) {
        BrushObject brush = new BrushObject();
        // An empty color sets a style code instead of a color.
        if (Color2.isEqualColor(color, Color2.EMPTY)) {
            brush.setStyle(1);
        } else {
            brush.setColor(color);
        }
        this.recordQueue.add(brush);
    }

    private void addPen(Color2 color) {
        Comment2 pen = new Comment2();
        if (Color2.isEqualColor(color, Color2.EMPTY)) {
            pen.setStyle(5);
        } else {
            pen.setColor(color);
        }
        this.recordQueue.add(pen);
    }

    private void addFont(String faceName) {
        FontObject font = new FontObject();
        font.setFaceName(faceName);
        this.recordQueue.add(font);
    }

    private void addChartRoot() {
        ChartRootContext root = new ChartRootContext();
        this.recordQueue.add(root);
    }

    // Registers the default brushes, pens and fonts for EMF playback.
    private void initDefaultObjects() {
        // The order of these calls fixes the order of the twenty entries added: six brushes, four
        // pens, five fonts, one RecordTable, two fonts and two ChartRootContext entries.
        this.addBrush(Color2.WHITE);
        this.addBrush(new Color2(192, 192, 192));
        this.addBrush(Color2.GRAY);
        this.addBrush(new Color2(64, 64, 64));
        this.addBrush(Color2.BLACK);
        this.addBrush(Color2.EMPTY);
        this.addPen(Color2.WHITE);
        this.addPen(Color2.BLACK);
        this.addPen(Color2.EMPTY);
        this.addPen(Color2.EMPTY);
        this.addFont("Microsoft Sans Serif");
        this.addFont("Courier New");
        this.addFont("Microsoft Sans Serif");
        this.addFont("Tahoma");
        this.addFont("Microsoft Sans Serif");
        this.recordQueue.add(new RecordTable());
        this.addFont("Microsoft Sans Serif");
        this.addFont("Microsoft Sans Serif");
        this.addChartRoot();
        this.addChartRoot();
    }

    Metafile2 getMetafile() {
        return this.metafile;
    }

    MaskSpec getStateStack() {
        return this.stateStack;
    }

    RectF getCurrentBounds() {
        return this.currentBounds;
    }

    protected void setClipRect(RectF clipRect) {
        // Clip rectangles are mapped through the world transform before the renderer sees them;
        // fillRect passes its rectangle unmapped.
        this.renderer.setClipRect(this.transformRect(clipRect));
    }

    protected void intersectClipRect(RectF clipRect) {
        this.renderer.intersectClipRect(this.transformRect(clipRect));
    }

    protected void scaleTransform(RenderState scale) {
        // The requested scale is multiplied by the world transform's scale factors: a scale of
        // (2,3) under a world scale of (0.5,1) calls scale(1,3).
        this.stateStack.getTransform().scale(scale.getWidth() * this.stateStack.getWorldTransform().getScaleX(), scale.getHeight() * this.stateStack.getWorldTransform().getScaleY());
    }

    protected void setTextColor(Color2 textColor) {
        this.stateStack.setTextColor(textColor);
    }

    protected void applyTextAlign(int value) {
        // The apply methods call applyChanges after the setter so that dependent state is
        // recomputed; the plain setters such as setTextColor and setMapMode leave that to a later
        // apply.
        this.stateStack.setTextAlign(value);
        this.stateStack.applyChanges();
    }

    protected void applyPosition(FloatPoint location) {
        this.stateStack.setPosition(location);
        this.stateStack.applyChanges();
    }

    protected void applyCurrentPosition(FloatPoint location) {
        this.setCurrentPosition(location);
        this.stateStack.applyChanges();
    }

    protected void applySize(RenderState size) {
        this.stateStack.setViewportExtent(size);
        this.stateStack.applyChanges();
    }

    protected void applyCurrentSize(RenderState size) {
        this.setCurrentSize(size);
        this.stateStack.applyChanges();
    }

    protected void setBkColor(Color2 bkColor) {
        this.stateStack.setBkColor(bkColor);
    }

    protected void setBkMode(int bkMode) {
        this.stateStack.setBkMode(bkMode);
    }

    protected void addObject(WmfObject obj) {
        this.recordQueue.add(obj);
    }

    protected void removeObject(int number) {
        this.recordQueue.remove(number);
    }

    protected void setMapMode(int mapMode) {
        this.stateStack.setMapMode(mapMode);
    }

    protected void setRop2(int rop2) {
        this.stateStack.setRop2(rop2);
    }

    protected void setSizeAndApply(RenderState size) {
        // Updates both the current bounds size and the window extent before a single applyChanges.
        this.setCurrentSize(size);
        this.stateStack.setWindowExtent(size);
        this.stateStack.applyChanges();
    }

    protected void fillRect(RectF rect) {
        this.renderer.fillRect(rect);
    }

    protected void moveToPoint(FloatPoint point) {
        // The renderer moves first, then the point is stored as the last point.
        this.renderer.moveTo(point);
        this.copyPoint(point);
    }

    protected void finishPoint(FloatPoint point) {
        this.copyPoint(point);
        // Stores the point and then turns anti-aliasing off on the renderer.
        this.renderer.setAntiAlias(false);
    }

    void copyPoint(FloatPoint point) {
        point.copyTo(this.identityMatrix);
    }

    ObjectTable getObjectTable() {
        return this.recordQueue;
    }

    FloatPoint getIdentityMatrix() {
        return this.identityMatrix;
    }

    static int toGdiFillMode(int fillMode) {
        // Maps code 1 to 0 and code 2 to 1; any other value throws with the value in the message,
        // for example code 3 reports "[3]".
        switch (fillMode) {
            case 1: {
                return 0;
            }
            case 2: {
                return 1;
            }
            default: {
                throw new InvalidOperationException(StringHelper.format("Unknown GDI fill mode[{0}].", new Object[]{fillMode}));
            }
        }
    }

    private RectF transformRect(RectF srcRect) {
        // Only the top-left and bottom-right corners are transformed and rebuilt with fromCorners:
        // (10,10,20,30) under a world scale of 2 gives corners (20,20) and (60,80).
        FloatPoint[] points = new FloatPoint[]{new FloatPoint(srcRect.getLeft(), srcRect.getTop()), new FloatPoint(srcRect.getLeft() + srcRect.getWidth(), srcRect.getTop() + srcRect.getHeight())};
        this.stateStack.getWorldTransform().transformPoints(points);
        return RectF.fromCorners(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
    }
}
