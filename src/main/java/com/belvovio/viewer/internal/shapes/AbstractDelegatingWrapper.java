/*
 * Decorates a PathSink by forwarding every query, mutator and geometry test to the wrapped
 * instance, while operations that yield a new PathSink pass their result through the subclass's
 * wrapSheet so callers keep getting a wrapped sink. The wrapped field is fixed at construction and
 * shared by all forwarding calls, so changes made through setFilled, setClosed or close land on
 * the wrapped sink. transformByAngle and reverseFromIndex can skip the wrapped call altogether
 * under a flag, and clipWith hands back this wrapper when the wrapped sink returns itself.
 */
package com.belvovio.viewer.internal.shapes;

// Wraps a PathSink and forwards all calls, allowing derived implementations to modify behavior.
abstract class AbstractDelegatingWrapper extends AbstractShape3 {
    protected final PathSink wrapped;

    /**
     * Stores the delegate that every method below reads; a null argument only shows up on the
     * first forwarding call, as a NullPointerException.
     */
    protected AbstractDelegatingWrapper(PathSink wrapped) { this.wrapped = wrapped; }

    // Wraps a sink returned by the wrapped instance.
    protected abstract PathSink wrapSheet(PathSink s);

    @Override public int getPointCount() { return wrapped.getPointCount(); }
    @Override public int getSegmentCount() { return wrapped.getSegmentCount(); }
    @Override public int getMinX() { return wrapped.getMinX(); }
    @Override public int getMinY() { return wrapped.getMinY(); }
    @Override public int getMaxX() { return wrapped.getMaxX(); }
    @Override public int getMaxY() { return wrapped.getMaxY(); }
    @Override public int getWidthValue() { return wrapped.getWidthValue(); }
    @Override public Expression getBounds() { return wrapped.getBounds(); }
    @Override public boolean isEmpty() { return wrapped.isEmpty(); }
    @Override public boolean isFilled() { return wrapped.isFilled(); }
    @Override public boolean isStroked() { return wrapped.isStroked(); }
    @Override public boolean isSmooth() { return wrapped.isSmooth(); }
    @Override public boolean isRelative() { return wrapped.isRelative(); }
    @Override public boolean isFlipped() { return wrapped.isFlipped(); }
    @Override public int getControlCount() { return wrapped.getControlCount(); }
    @Override public int getSegmentTypeCount() { return wrapped.getSegmentTypeCount(); }
    @Override public int getTop() { return wrapped.getTop(); }
    @Override public int getLeft() { return wrapped.getLeft(); }
    @Override public int getBottom() { return wrapped.getBottom(); }
    @Override public int getRight() { return wrapped.getRight(); }
    @Override public Expression getStartPoint() { return wrapped.getStartPoint(); }
    @Override public Expression getEndPoint() { return wrapped.getEndPoint(); }
    @Override public boolean isValid() { return wrapped.isValid(); }
    @Override public void close() { wrapped.close(); }
    @Override public boolean isClosed() { return wrapped.isClosed(); }
    @Override public boolean containsPoint(int x, int y) { return wrapped.containsPoint(x, y); }
    @Override public boolean hasSegmentType(int index) { return wrapped.hasSegmentType(index); }
    @Override public Expression getPathAt(int x, int y) { return wrapped.getPathAt(x, y); }

    @Override
    public PathSink transformByAngle(int angle) {
        // isFilled is forwarded, so when the wrapped sink is filled no rotation happens and the
        // caller gets this same wrapper back, not a newly wrapped sink.
        if (isFilled()) return this;
        return wrapSheet(wrapped.transformByAngle(angle));
    }

    @Override
    public PathSink reverseFromIndex(int fromIndex) {
        // Same pattern keyed on the stroked flag: a stroked sink is returned as-is and the wrapped
        // reverseFromIndex is never called.
        if (isStroked()) return this;
        return wrapSheet(wrapped.reverseFromIndex(fromIndex));
    }

    @Override public boolean containsPath(Expression path) { return wrapped.containsPath(path); }
    @Override public boolean isOpen() { return wrapped.isOpen(); }
    @Override public void setFilled(boolean v) { wrapped.setFilled(v); }
    @Override public boolean isEmptyPath() { return wrapped.isEmptyPath(); }
    @Override public boolean isAnchored() { return wrapped.isAnchored(); }
    @Override public void setClosed(boolean v) { wrapped.setClosed(v); }
    @Override public void setListener(FormulaEvaluator listener) { wrapped.setListener(listener); }
    @Override public boolean intersectsWith(FormulaEvaluator path, int[] pair) { return wrapped.intersectsWith(path, pair); }
    @Override public boolean overlapsWith(FormulaEvaluator path, int[] pair) { return wrapped.overlapsWith(path, pair); }
    /**
     * flattenPath and reversePath wrap whatever comes back, without the null or identity checks
     * made by clipWith and copyPath.
     */
    @Override public PathSink flattenPath() { return wrapSheet(wrapped.flattenPath()); }
    @Override public PathSink reversePath() { return wrapSheet(wrapped.reversePath()); }

    @Override
    public PathSink clipWith(FormulaEvaluator path) {
        PathSink r = wrapped.clipWith(path);
        // Compared by reference: if the wrapped sink clips in place and returns itself, this
        // wrapper is returned rather than wrapping the delegate a second time; any other result,
        // null included, is wrapped.
        if (r != wrapped) return wrapSheet(r);
        return this;
    }

    @Override
    public PathSink copyPath() {
        PathSink r = wrapped.copyPath();
        // A null copy is passed back as null and never reaches wrapSheet.
        if (r == null) return null;
        return wrapSheet(r);
    }

    @Override public PathSink transformWith(FormulaEvaluator path) { return wrapSheet(wrapped.transformWith(path)); }
}
