/*
 * Filters values for a target resolver using three constructor flags: one gates a check on the
 * first condition byte, and the other two decide whether error and blank values are excluded.
 */
package com.belvovio.viewer.internal.shapes;

class ConditionalFilter extends AbstractTargetResolver {
    private final boolean useFirstCheck;
    private final boolean requireAll;
    private final boolean allowFallback;

    ConditionalFilter(FormulaEvaluator document, ColumnLayout layout, boolean useFirstCheck, boolean requireAll, boolean allowFallback) {
        super(document, layout);
        this.useFirstCheck = useFirstCheck;
        this.requireAll = requireAll;
        this.allowFallback = allowFallback;
    }

    /**
     * With useFirstCheck false nothing matches, and the byte is never read.
     */
    @Override
    protected boolean matches(AbstractTermArray conditions) {
        return this.useFirstCheck && ByteChecks.isSet(conditions.getByte(0));
    }

    /**
     * A value is resolved only when a flag needs its content; with requireAll, errors are always
     * excluded, and blanks only if allowFallback is also set.
     */
    @Override
    protected boolean isExcluded(ArrayValue value) {
        if (this.requireAll) {
            if (!value.isResolved()) {
                value.resolve(this.document);
            }

            if (value.isError()) {
                return true;
            } else {
                return this.allowFallback && value.isBlank();
            }
        } else if (this.allowFallback) {
            if (!value.isResolved()) {
                value.resolve(this.document);
            }

            return value.isBlank();
        } else {
            return false;
        }
    }
}
