/*
 * Walks the conditions of a ContentPaginator in a fixed order and passes one integer code per true
 * condition to the subclass's applyFlag. The first two codes come from the paginator's break-tag
 * getters and the rest are literal constants. Subclasses reach the paginator and context through
 * the protected fields, which apply sets before the first callback.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * Base class for visiting paginator flag sets.
 *
 */
abstract class FlagSetVisitor
{
    protected ContentPaginator flags;
    protected Disposable context;

    final void apply(ContentPaginator flagSet, Disposable context) throws Exception
    {
        this.flags = flagSet;
        this.context = context;
        if (this.flags.needsPageTagSplit())
        {
            applyFlag(this.flags.getPageBreakTag());
        }

        if (this.flags.needsBodyTagSplit())
        {
            applyFlag(this.flags.getBodyBreakTag());
        }

        if (this.flags.isTableFirstRowWrap())
        {
            applyFlag(2);
        }

        if (this.flags.isTableLastRowWrap())
        {
            applyFlag(4);
        }

        if (this.flags.isParagraphFirstRun())
        {
            applyFlag(1);
        }

        if (this.flags.isFirstPageRun())
        {
            applyFlag(3);
        }

        if (this.flags.isWrappedFirstPage())
        {
            applyFlag(9);
        }

        if (this.flags.isWrappedLastPage())
        {
            applyFlag(10);
        }

        if (this.flags.isWrappedFirstRun())
        {
            applyFlag(11);
        }

        if (this.flags.isWrappedLastRun())
        {
            applyFlag(12);
        }
    }

    /**
     * Called once for each condition that holds, in the order apply checks them; an exception
     * stops the remaining calls.
     */
    protected abstract void applyFlag(int value) throws Exception;
}
