/*
 * Filters resolver targets: a term matches only if its first byte is a true type and the
 * hidden-inclusion flag is set, and an array is evaluated on demand before its exclusion flag is
 * read.
 */
package com.belvovio.viewer.internal.shapes;

class FlagFilter extends AbstractTargetResolver
{
    private final boolean includeHidden;

    FlagFilter(FormulaEvaluator evaluator, ColumnLayout reader, boolean includeHidden)
    {
        super(evaluator, reader);
        // When false, the flag becomes the evaluator's inclusion test for its current cell,
        // provided the sheet exists and has rows.
        if (!includeHidden && evaluator.sheet != null && evaluator.sheet.hasRows())
        {
            includeHidden = evaluator.expressions.isIncluded(evaluator.cellIndex);
        }

        this.includeHidden = includeHidden;
    }

    @Override
    protected boolean matches(AbstractTermArray expr)
    {
        if (TermType.isTrue(expr.getByte(0)))
        {
            return includeHidden;
        }
        else
        {
            return false;
        }
    }

    @Override
    protected boolean isExcluded(ArrayValue array)
    {
        if (!array.isEvaluated())
        {
            array.evaluate(document);
        }

        return array.isExcludedValue();
    }
}
