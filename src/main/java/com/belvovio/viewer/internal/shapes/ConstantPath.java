/*
 * Path object that stands for one fixed Expression: every point, bound and endpoint lookup returns
 * that same expression, and the geometric queries answer with fixed numbers instead of computing
 * anything. Copying, transforming and changing the point count build fresh instances that keep the
 * expression and count. The other edit operations return this instance. The only changing state is
 * the active flag and the one-shot close signal, which the constructors and close() raise and
 * isClosed() consumes.
 */
package com.belvovio.viewer.internal.shapes;

class ConstantPath extends AbstractShape3
{
    private final Expression expression;
    private final int pointCount;
    private final boolean emptyPath;
    private boolean active;
    // Raised while the value is not EmptyValue.INSTANCE; isClosed() reports it once.
    private boolean pendingClose;

    public ConstantPath(Expression expression) {
        // A null expression gets a default point count of 5; because null is not
        // EmptyValue.INSTANCE, the delegated constructor still raises pendingClose.
        this(expression, (expression == null) ? 5 : expression.getCount(), false);
    }

    /**
     * This form always leaves emptyPath false, and copyPath, transformWith, addArcTo and
     * addEllipseTo all use it, so their results never report isEmptyPath() as true.
     */
    public ConstantPath(final Expression expression, final int pointCount) {
        this.active = false;
        this.pendingClose = false;
        this.expression = expression;
        this.pointCount = pointCount;
        this.emptyPath = false;
        // The test is by reference identity, so only the EmptyValue.INSTANCE object itself
        // suppresses the close signal, not a value that merely equals it.
        if (this.expression != EmptyValue.INSTANCE) {
            this.pendingClose = true;
        }
    }

    public ConstantPath(final Expression expression, final int pointCount, final boolean emptyPath) {
        this.active = false;
        this.pendingClose = false;
        this.expression = expression;
        this.pointCount = pointCount;
        this.emptyPath = emptyPath;
        if (this.expression != EmptyValue.INSTANCE) {
            this.pendingClose = true;
        }
    }

    @Override
    public PathSink copyPath() {
        // The copy starts inactive, with emptyPath false and the close signal raised again,
        // whatever this instance holds, and it refers to the same expression object.
        return new ConstantPath(this.expression, this.pointCount);
    }

    @Override
    public PathSink transformWith(final FormulaEvaluator evaluator) {
        // The evaluator is not used, so the result is the same as copyPath().
        return new ConstantPath(this.expression, this.pointCount);
    }

    @Override
    public PathSink reversePath() {
        return this;
    }

    @Override
    public PathSink flattenPath() {
        return this;
    }

    @Override
    public boolean isActive() {
        return this.active;
    }

    @Override
    public void setActive(final boolean active) {
        this.active = active;
    }

    @Override
    public boolean isEmptyPath() {
        return this.emptyPath;
    }

    @Override
    public int getSegmentCount() {
        return 1;
    }

    @Override
    public int getMinX() {
        return 1;
    }

    @Override
    public int getMinY() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean isFilled() {
        return true;
    }

    @Override
    public boolean isStroked() {
        return true;
    }

    @Override
    public int getPointCount() {
        return this.pointCount;
    }

    @Override
    public Expression getPathAt(final int row, final int column) {
        // Row and column are not checked, so any position, even a negative one, yields the stored
        // expression.
        return this.expression;
    }

    @Override
    public Expression getPathAtIndex(final int index) {
        return this.expression;
    }

    @Override
    public void close() {
        // Calling close() raises the signal again after isClosed() has consumed it; a path holding
        // EmptyValue.INSTANCE never raises it.
        if (this.expression != EmptyValue.INSTANCE) {
            this.pendingClose = true;
        }
    }

    @Override
    public boolean containsPoint(final int x, final int y) {
        return x == 0 && y == 0;
    }

    @Override
    public boolean hasSegmentType(final int type) {
        return type == 0;
    }

    @Override
    public boolean isClosed() {
        // Sequence for a non-empty path: after construction isClosed() gives true, then false, and
        // after close() true once more.
        if (this.pendingClose) {
            this.pendingClose = false;
            return true;
        }
        return false;
    }

    @Override
    public Expression getBounds() {
        return this.expression;
    }

    @Override
    public int getMaxX() {
        return 0;
    }

    @Override
    public int getMaxY() {
        return 0;
    }

    @Override
    public int getWidthValue() {
        return 0;
    }

    @Override
    public PathSink transformByAngle(final int angle) {
        return this;
    }

    @Override
    public PathSink addCurveTo(final int first, final int second, final int third) {
        return this;
    }

    @Override
    public PathSink addArcTo(final int first, final int second, final int third, final int newPointCount) {
        // The three coordinates are ignored; with pointCount 5, addArcTo(a, b, c, 5) returns this
        // instance and addArcTo(a, b, c, 8) returns a new one with count 8.
        return (newPointCount == this.pointCount) ? this : new ConstantPath(this.expression, newPointCount);
    }

    @Override
    public PathSink reverseFromIndex(final int index) {
        return this;
    }

    @Override
    public PathSink addQuadTo(final int first, final int second, final int third) {
        return this;
    }

    @Override
    public PathSink addEllipseTo(final int first, final int second, final int third, final int newPointCount) {
        // Same rule as addArcTo: only newPointCount decides between this instance and a new one.
        return (newPointCount == this.pointCount) ? this : new ConstantPath(this.expression, newPointCount);
    }

    @Override
    public boolean isFlipped() {
        return true;
    }

    @Override
    public int getControlCount() {
        // The integer bound and count queries below share one pattern: -1 for the
        // EmptyValue.INSTANCE path and 0 for any other.
        return (this.expression == EmptyValue.INSTANCE) ? -1 : 0;
    }

    @Override
    public int getTop() {
        return (this.expression == EmptyValue.INSTANCE) ? -1 : 0;
    }

    @Override
    public int getSegmentTypeCount() {
        return (this.expression == EmptyValue.INSTANCE) ? -1 : 0;
    }

    @Override
    public int getLeft() {
        return (this.expression == EmptyValue.INSTANCE) ? -1 : 0;
    }

    @Override
    public int getRight() {
        return (this.expression == EmptyValue.INSTANCE) ? -1 : 0;
    }

    @Override
    public int getBottom() {
        return (this.expression == EmptyValue.INSTANCE) ? -1 : 0;
    }

    @Override
    public Expression getStartPoint() {
        return this.expression;
    }

    @Override
    public Expression getEndPoint() {
        return this.expression;
    }

    @Override
    public boolean containsPath(final Expression expression) {
        // The argument is passed to matches first and the stored expression second.
        return matches(expression, this.expression);
    }

    @Override
    public Expression buildFromCoordinates(final double[] coordinates, final FormulaEvaluator evaluator, final StyleFlags3 flags) {
        return createFromCoordinates(coordinates, this.expression, evaluator, flags);
    }

    @Override
    public ErrorValue buildFromMatrix(final double[][] coordinates, final FormulaEvaluator evaluator, final StyleFlags3 flags) {
        // Only the first row of the matrix is used, so an empty outer array throws
        // ArrayIndexOutOfBoundsException; a result that is not an error is dropped and null
        // returned.
        final Expression result = createFromCoordinates(coordinates[0], this.expression, evaluator, flags);
        return (result.isError()) ? ((ErrorValue) result) : null;
    }

    @Override
    public int indexOfPoint(final FormulaEvaluator evaluator, final boolean flag) {
        // The stored expression is evaluated again on each call and the flag is ignored: an error
        // result gives index 0, anything else -1.
        return this.expression.evaluate(evaluator).isError() ? 0 : -1;
    }
}
