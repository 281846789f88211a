/*
 * Owns a RuleChecker built from the context and runs all of its checks on each flush.
 */
package com.belvovio.viewer.internal.layout6;

class PageRenderer7
{
    public PageRenderer7(Context context)
    {
        this.checker = new RuleChecker(context);
    }

    private final RuleChecker checker;

    public final void flush()
    {
        this.checker.checkAll();
    }
}
