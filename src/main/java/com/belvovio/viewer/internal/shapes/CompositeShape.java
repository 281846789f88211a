/*
 * Combines an array of child path sinks into one shape by asking every child the same question and
 * folding the answers, in child order, into one shared PathContext. Each combining query resets
 * that builder and appends child results by index until append returns true, then returns the
 * builder's cached bounds; if no append stops it, the builder's start or end value is used.
 * Results of getBounds and of the start/end queries are kept in fields and reused on later calls.
 * Evaluator changes flow from this shape to every child and the builder, and close resets the
 * children and the bookkeeping masks.
 */
package com.belvovio.viewer.internal.shapes;

abstract class CompositeShape extends AbstractShape3 {
    /**
     * Child shapes in a fixed order; a child's position here is the index passed to the builder's
     * append and used in the masks.
     */
    protected final PathSink[] children;
    /**
     * One builder shared by every combining query, so each query starts with reset() before it
     * appends anything.
     */
    protected final PathContext pathBuilder;
    protected final FormulaEvaluator evaluator;
    /**
     * Decides, per child, whether getBounds appends that child's bounds (bit set) or its start
     * point (bit clear); close sets every bit.
     */
    protected BitVector activeMask;
    /**
     * Sized like activeMask; within this class it is only written, by close, which sets every bit.
     */
    protected BitVector visitedMask;
    /**
     * Result of getBounds, returned unchanged on every later call once it is set.
     */
    protected Brush2 cachedStartPoint;
    /**
     * Result shared by getStartPoint and getEndPoint, and the object that containsPath compares
     * against.
     */
    protected Brush2 cachedEndPoint;
    /**
     * Child that answers getMaxX, getMaxY and getWidthValue; the constructor and close set it to
     * children.length, so it must hold a valid child index before those calls.
     */
    protected int primaryIndex;
    /**
     * Set by getBounds to the child whose start point stopped the builder while the builder
     * reported pending; close puts it back to -1.
     */
    protected int pendingIndex;

    /**
     * Both masks get one bit per child.
     */
    public CompositeShape(PathSink[] pathShapeArr, PathContext pathContext, FormulaEvaluator formulaEvaluator) {
        this.children = pathShapeArr;
        this.pathBuilder = pathContext;
        this.evaluator = formulaEvaluator;
        this.activeMask = BitVector.create(pathShapeArr.length);
        this.visitedMask = BitVector.create(pathShapeArr.length);
        this.primaryIndex = pathShapeArr.length;
    }

    /**
     * Copies by transforming with this shape's own evaluator.
     */
    @Override
    public PathSink copyPath() {
        return transformWith(this.evaluator);
    }

    /**
     * Returns a new array, in the same order, holding each child transformed with the given
     * evaluator; the children array itself is not replaced.
     */
    protected PathSink[] transformChildren(FormulaEvaluator formulaEvaluator) {
        PathSink[] sinkArr = new PathSink[this.children.length];
        for (int i = 0; i < sinkArr.length; i++) {
            sinkArr[i] = this.children[i].transformWith(formulaEvaluator);
        }
        return sinkArr;
    }

    /**
     * New array of each child's reversePath() result, in child order.
     */
    protected PathSink[] copyStartChildren() {
        PathSink[] sinkArr = new PathSink[this.children.length];
        for (int i = 0; i < sinkArr.length; i++) {
            sinkArr[i] = this.children[i].reversePath();
        }
        return sinkArr;
    }

    /**
     * New array of each child's flattenPath() result, in child order.
     */
    protected PathSink[] copyEndChildren() {
        PathSink[] sinkArr = new PathSink[this.children.length];
        for (int i = 0; i < sinkArr.length; i++) {
            sinkArr[i] = this.children[i].flattenPath();
        }
        return sinkArr;
    }

    @Override
    public int getPointCount() {
        return this.pathBuilder.getPointCount();
    }

    /**
     * True as soon as any one child is empty; false when there are no children.
     */
    @Override
    public boolean isEmptyPath() {
        for (PathSink pathSink : this.children) {
            if (pathSink.isEmptyPath()) {
                return true;
            }
        }
        return false;
    }

    /**
     * While each child returns the object it already holds (containsPath), nothing is built, and
     * if all do, the composite's start point is returned. At the first child i3 whose result is
     * new, the builder is reset and children 0 to i3-1 contribute their start points, then child
     * i3 and every later child contribute their results. Example with three children where only
     * child 1 returns a new value: append(0, child 0 start), append(1, child 1 result), append(2,
     * child 2 result). Any append returning true ends the call with the cached bounds.
     */
    @Override
    public Brush2 getPathAt(int i, int i2) {
        boolean z = true;
        for (int i3 = 0; i3 < this.children.length; i3++) {
            PathSink pathSink = this.children[i3];
            Brush2 pathAt = pathSink.getPathAt(i, i2);
            if (z) {
                if (pathSink.containsPath(pathAt)) {
                    continue;
                }
                z = false;
                this.pathBuilder.reset();
                if (i3 > 0) {
                    for (int i4 = 0; i4 < i3; i4++) {
                        if (this.pathBuilder.append(i4, this.children[i4].getStartPoint())) {
                            return this.pathBuilder.getCachedBounds();
                        }
                    }
                }
            }
            if (this.pathBuilder.append(i3, pathAt)) {
                return this.pathBuilder.getCachedBounds();
            }
        }
        if (z) {
            return getStartPoint();
        }
        return this.pathBuilder.getStart();
    }

    /**
     * Same combining rule as getPathAt, using each child's getPathAtIndex result in place of
     * getPathAt.
     */
    @Override
    public Brush2 getPathAtIndex(int i) {
        boolean z = true;
        for (int i2 = 0; i2 < this.children.length; i2++) {
            PathSink pathSink = this.children[i2];
            Brush2 pathAtIndex = pathSink.getPathAtIndex(i);
            if (z) {
                if (pathSink.containsPath(pathAtIndex)) {
                    continue;
                }
                z = false;
                this.pathBuilder.reset();
                if (i2 > 0) {
                    for (int i3 = 0; i3 < i2; i3++) {
                        if (this.pathBuilder.append(i3, this.children[i3].getStartPoint())) {
                            return this.pathBuilder.getCachedBounds();
                        }
                    }
                }
            }
            if (this.pathBuilder.append(i2, pathAtIndex)) {
                return this.pathBuilder.getCachedBounds();
            }
        }
        if (z) {
            return getStartPoint();
        }
        return this.pathBuilder.getStart();
    }

    /**
     * Closes every child first, then marks all children active and visited, sets pendingIndex to
     * -1 and puts primaryIndex back to children.length; the cached point fields are not cleared
     * here.
     */
    @Override
    public void close() {
        for (int i = 0; i < this.children.length; i++) {
            this.children[i].close();
        }
        this.activeMask.setRange(0, this.children.length, true);
        this.visitedMask.setRange(0, this.children.length, true);
        this.pendingIndex = -1;
        this.primaryIndex = this.children.length;
    }

    /**
     * Active children contribute their bounds and inactive ones their start point. When an
     * inactive child's start point ends the loop and the builder reports pending, that child's
     * index is saved in pendingIndex. Whatever is returned, including the builder's start when
     * nothing stops the loop, is cached.
     */
    @Override
    public Brush2 getBounds() {
        if (this.cachedStartPoint != null) {
            return this.cachedStartPoint;
        }
        this.pathBuilder.reset();
        for (int i = 0; i < this.children.length; i++) {
            if (this.activeMask.getBit(i)) {
                if (this.pathBuilder.append(i, this.children[i].getBounds())) {
                    this.cachedStartPoint = this.pathBuilder.getCachedBounds();
                    return this.cachedStartPoint;
                }
            } else if (this.pathBuilder.append(i, this.children[i].getStartPoint())) {
                if (this.pathBuilder.isPending()) {
                    this.pendingIndex = i;
                }
                this.cachedStartPoint = this.pathBuilder.getCachedBounds();
                return this.cachedStartPoint;
            }
        }
        this.cachedStartPoint = this.pathBuilder.getStart();
        return this.cachedStartPoint;
    }

    /**
     * Combines every child's start point; on an early stop, or at the end through getEnd(false),
     * the result is stored and unlocked. Because getEndPoint reads and fills the same field,
     * whichever of the two runs first decides what both return afterwards.
     */
    @Override
    public Brush2 getStartPoint() {
        if (this.cachedEndPoint == null) {
            this.pathBuilder.reset();
            for (int i = 0; i < this.children.length; i++) {
                if (this.pathBuilder.append(i, this.children[i].getStartPoint())) {
                    this.cachedEndPoint = this.pathBuilder.getCachedBounds();
                    this.cachedEndPoint.setLocked(false);
                    return this.cachedEndPoint;
                }
            }
            this.cachedEndPoint = this.pathBuilder.getEnd(false);
            this.cachedEndPoint.setLocked(false);
        }
        return this.cachedEndPoint;
    }

    /**
     * Returns null, without caching, as soon as any child has no end point. Otherwise it combines
     * the end points like getStartPoint, finishing with getEnd(true), which may be null; only a
     * non-null result is unlocked.
     */
    @Override
    public Brush2 getEndPoint() {
        if (this.cachedEndPoint == null) {
            this.pathBuilder.reset();
            for (int i = 0; i < this.children.length; i++) {
                Brush2 endPoint = this.children[i].getEndPoint();
                if (endPoint == null) {
                    return null;
                }
                if (this.pathBuilder.append(i, endPoint)) {
                    this.cachedEndPoint = this.pathBuilder.getCachedBounds();
                    this.cachedEndPoint.setLocked(false);
                    return this.cachedEndPoint;
                }
            }
            this.cachedEndPoint = this.pathBuilder.getEnd(true);
            if (this.cachedEndPoint != null) {
                this.cachedEndPoint.setLocked(false);
            }
        }
        return this.cachedEndPoint;
    }

    /**
     * Identity test against the cached end point, not an equality test; getPathAt and
     * getPathAtIndex use it to tell a reused child result from a new one.
     */
    @Override
    public boolean containsPath(Brush2 brush2) {
        return brush2 == this.cachedEndPoint;
    }

    /**
     * Only the offsets of a different evaluator are copied into this shape's own evaluator, which
     * is then passed to every child and the builder, so children always receive this composite's
     * evaluator object.
     */
    @Override
    public void applyEvaluator(FormulaEvaluator formulaEvaluator) {
        if (this.evaluator != formulaEvaluator) {
            this.evaluator.offsetX = formulaEvaluator.offsetX;
            this.evaluator.offsetY = formulaEvaluator.offsetY;
        }
        for (int i = 0; i < this.children.length; i++) {
            this.children[i].applyEvaluator(this.evaluator);
        }
        this.pathBuilder.applyEvaluator(this.evaluator);
    }

    /**
     * Decided by the first child alone, so at least one child is required.
     */
    @Override
    public boolean isSmooth() {
        return this.children[0].isSmooth();
    }

    /**
     * Like isSmooth, read from the first child only.
     */
    @Override
    public boolean isRelative() {
        return this.children[0].isRelative();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * The first child's four values are kept in locals; after each later child writes iArr,
     * entries 0 and 1 are lowered and entries 2 and 3 raised to those kept values where needed.
     * Example with two children: first gives (10, 20, 50, 60), second writes (5, 30, 40, 70),
     * result is (5, 20, 50, 70). Always returns true.
     */
    @Override
    public boolean intersectsWith(FormulaEvaluator formulaEvaluator, int[] iArr) {
        this.children[0].intersectsWith(formulaEvaluator, iArr);
        int i = iArr[0];
        int i2 = iArr[1];
        int i3 = iArr[2];
        int i4 = iArr[3];
        for (int i5 = 1; i5 < this.children.length; i5++) {
            this.children[i5].intersectsWith(formulaEvaluator, iArr);
            if (i < iArr[0]) {
                iArr[0] = i;
            }
            if (i2 < iArr[1]) {
                iArr[1] = i2;
            }
            if (i3 > iArr[2]) {
                iArr[2] = i3;
            }
            if (i4 > iArr[3]) {
                iArr[3] = i4;
            }
        }
        return true;
    }

    /**
     * Two-entry form of intersectsWith: after each later child writes iArr, entry 0 is lowered and
     * entry 1 raised to the first child's values. Always returns true.
     */
    @Override
    public boolean overlapsWith(FormulaEvaluator formulaEvaluator, int[] iArr) {
        this.children[0].overlapsWith(formulaEvaluator, iArr);
        int i = iArr[0];
        int i2 = iArr[1];
        for (int i3 = 1; i3 < this.children.length; i3++) {
            this.children[i3].overlapsWith(formulaEvaluator, iArr);
            if (i < iArr[0]) {
                iArr[0] = i;
            }
            if (i2 > iArr[1]) {
                iArr[1] = i2;
            }
        }
        return true;
    }

    /**
     * False if the builder or any child is not anchored.
     */
    @Override
    public boolean isAnchored() {
        if (!this.pathBuilder.isAnchored()) {
            return false;
        }
        for (int i = 0; i < this.children.length; i++) {
            if (!this.children[i].isAnchored()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setClosed(boolean z) {
        this.pathBuilder.setClosed(z);
        for (int i = 0; i < this.children.length; i++) {
            this.children[i].setClosed(z);
        }
    }

    /**
     * True only when every child is complete, which also makes it true when there are no children.
     */
    @Override
    public boolean isComplete() {
        for (int i = 0; i < this.children.length; i++) {
            if (!this.children[i].isComplete()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setActive(boolean z) {
        for (int i = 0; i < this.children.length; i++) {
            this.children[i].setActive(z);
        }
    }

    /**
     * Delegates to the child at primaryIndex; see that field for the precondition.
     */
    @Override
    public int getMaxX() {
        return this.children[this.primaryIndex].getMaxX();
    }

    @Override
    public int getMaxY() {
        return this.children[this.primaryIndex].getMaxY();
    }

    @Override
    public int getWidthValue() {
        return this.children[this.primaryIndex].getWidthValue();
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
