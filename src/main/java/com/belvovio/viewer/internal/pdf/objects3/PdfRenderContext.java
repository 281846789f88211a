/*
 * Holds the mutable state of one rendering pass over a DocumentSource: the current drawing state,
 * a rectangle whose location and size callers update, a pending point, an optional clip path and a
 * list of operator objects. The constructor fills the operator list in one of two ways. Sources
 * that report stock objects get a fixed sequence of default brush, pattern, font and marker
 * entries plus a cache map. Other sources get one null slot per object instead, with no cache.
 * pushState and popState save and restore the state pair on a shared stack and must be called in
 * matched pairs.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Color;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;

import java.util.HashMap;
import java.util.Stack;

public class PdfRenderContext {
    private final DocumentSource source;
    private DrawingState pageState;
    private RectangleF2 graphicsState;
    private PointF2 pendingPath;
    private final Stack stateStack;
    private final OperatorList operators;
    private ClipPath clipPath = null;
    private final HashMap cache;

    public PdfRenderContext(DocumentSource source) throws Exception {
        this.source = source;
        this.pageState = new DrawingState(this);
        this.graphicsState = GraphicsDefaults.defaultBounds();
        this.stateStack = new Stack();

        // The cache exists only in the stock-object case; in the other case getCache returns null.
        if (this.source.hasStockObjects()) {
            this.operators = new OperatorList(true);
            this.addDefaultOperators();
            this.cache = new HashMap();
        } else {
            this.cache = null;
            this.operators = new OperatorList(false);
            this.addEmptyOperators();
        }

    }

    public void pushState() {
        // The saved rectangle is replaced with a fresh copy, so later addPath and applyTransform
        // calls change the copy and not the saved one; the drawing state is copied the same way.
        this.stateStack.push(this.graphicsState);
        this.graphicsState = new RectangleF2(this.graphicsState.getX(), this.graphicsState.getY(), this.graphicsState.getWidth(), this.graphicsState.getHeight());
        this.stateStack.push(this.pageState);
        this.pageState = this.pageState.copyState();
    }

    public void popState() {
        // Pops in reverse push order, drawing state first and then the rectangle; a pop without a
        // matching push throws EmptyStackException.
        this.pageState = (DrawingState) this.stateStack.pop();
        this.graphicsState = (RectangleF2) this.stateStack.pop();
    }

    public void addPath(PointF2 point) {
        // Moves the current rectangle to the point by changing it in place, so any other holder of
        // the same rectangle object sees the change.
        this.graphicsState.setLocation(point);
    }

    public void applyTransform(SizeF2 transform) {
        // Resizes the current rectangle in place to the given size.
        this.graphicsState.setSize(transform);
    }

    public DocumentSource getSource() {
        return this.source;
    }

    public DrawingState getPageState() {
        return this.pageState;
    }

    public RectangleF2 getGraphicsState() {
        return this.graphicsState;
    }

    public void setGraphicsState(RectangleF2 value) {
        // Stores the given rectangle itself, so later addPath and applyTransform calls change the
        // caller's object.
        this.graphicsState = value;
    }

    public PointF2 getPendingPath() {
        return this.pendingPath;
    }

    public void setPendingPath(PointF2 value) {
        this.pendingPath = value;
    }

    public OperatorList getOperators() {
        return this.operators;
    }

    public HashMap getCache() {
        return this.cache;
    }

    public ClipPath getClipPath() {
        return this.clipPath;
    }

    public void setClipPath(ClipPath value) {
        this.clipPath = value;
    }

    private void addFillColor(Color color) throws Exception {
        ShadingPattern pattern = new ShadingPattern();
        // An empty color gives a pattern of type 1 instead of a start color; addStrokeColor does
        // the same with style 5.
        if (color.isEmpty()) {
            pattern.setType(1);
        } else {
            pattern.setStartColor(color);
        }

        this.operators.add(pattern);
    }

    private void addStrokeColor(Color color) throws Exception {
        BrushObject obj = new BrushObject();
        if (color.isEmpty()) {
            obj.setStyle(5);
        } else {
            obj.setColor(color);
        }

        this.operators.add(obj);
    }

    private void addFontName(String value) throws Exception {
        LogFont2 obj = new LogFont2();
        obj.setFaceName(value);
        this.operators.add(obj);
    }

    private void addMarker() throws Exception {
        LongValue obj = new LongValue();
        this.operators.add(obj);
    }

    // Fills the object table with the default stock objects.
    private void addDefaultOperators() throws Exception {
        // Entries are appended in this exact order, so each one's position in the operator list is
        // fixed by the sequence: six fill patterns, four brushes, five font names, a record table,
        // two more font names and two markers.
        this.addFillColor(Color.getWhite());
        this.addFillColor(Color.fromArgb(192, 192, 192));
        this.addFillColor(Color.fromArgb(128, 128, 128));
        this.addFillColor(Color.fromArgb(64, 64, 64));
        this.addFillColor(Color.getBlack());
        this.addFillColor(Color.getEmpty());
        this.addStrokeColor(Color.getWhite());
        this.addStrokeColor(Color.getBlack());
        this.addStrokeColor(Color.getEmpty());
        this.addStrokeColor(Color.getEmpty());
        this.addFontName("MS Sans Serif");
        this.addFontName("Courier");
        this.addFontName("MS Sans Serif");
        this.addFontName("Tahoma");
        this.addFontName("MS Sans Serif");
        this.operators.add(new RecordTable());
        this.addFontName("MS Sans Serif");
        this.addFontName("MS Sans Serif");
        this.addMarker();
        this.addMarker();
    }

    private void addEmptyOperators() throws Exception {
        // Appends one null entry for each object the source reports, comparing the index as an
        // unsigned 32-bit value.
        for (long index = 0L; (index & 4294967295L) < this.source.getObjectCount(); index++) {
            this.operators.add(null);
        }

    }
}
