/*
 * Turns the term at a given position of a Renderer into an Expression through a ColumnLayout, and
 * records when the result is valid. Subclasses filter terms through matches and isExcluded.
 * setContext must be called before visit, because visit uses the context's index in the cache key
 * and passes the context to ValueFactory. getResult returns the recorded expression once found is
 * set, and the factory's prototype otherwise.
 */
package com.belvovio.viewer.internal.shapes;

abstract class AbstractTargetResolver implements TermVisitor {

    // region FIELDS
    protected final FormulaEvaluator document;

    private final ColumnLayout factory;

    /**
     * Reused buffer passed to getTermAt, so a visit does not allocate a new CellValue.
     */
    private final CellValue scratch = new CellValue();

    protected Worksheet2 context;

    private Expression result;

    private boolean found = false;
    // endregion

    // region CONSTRUCTOR
    AbstractTargetResolver(FormulaEvaluator wb, ColumnLayout factory) {
        this.document = wb;
        this.factory = factory;
    }
    // endregion

    // region METHODS
    protected abstract boolean matches(Renderer t);

    protected abstract boolean isExcluded(ArrayValue v);

    void setContext(Worksheet2 s) {
        this.context = s;
    }

    @Override
    public boolean visit(Renderer t, int i) {
        // When matches is true the term yields no expression and the visit returns false.
        if (matches(t)) return false;
        CellValue mz = t.getTermAt(i, this.scratch, 4);
        // Type 5 terms carry an ArrayValue, which a subclass can reject through isExcluded.
        if (mz.type == 5 && isExcluded((ArrayValue) mz.value)) return false;
        // a cached expression for this cell is preferred when caching is enabled
        if (this.document.settings.cacheEnabled) {
            // The key combines the context index, the renderer length and the term's short value.
            Object o = this.document.settings.cache
                    .values.get(Cell2.makeKey(this.context.getIndex(), t.length(), mz.shortValue));
            if (o != null) {
                this.result = this.factory.layoutWith((Expression) o, this.document, true);
            } else {
                this.result = this.factory.layoutWith(
                        ValueFactory.create(this.context, mz, false, this.document), this.document,
                        true);
            }
        } else {
            this.result = this.factory.layoutWith(
                    ValueFactory.create(this.context, mz, false, this.document), this.document, true);
        }

        // Only a non-null, valid layout sets found and returns true.
        if (this.result != null && this.result.isValid()) {
            this.found = true;
            return true;
        }
        return false;
    }

    public boolean isFound() {
        return found;
    }

    public Expression getResult() {
        return found ? this.result : this.factory.getPrototype();
    }
    // endregion
}
