/*
 * Visitor step that invalidates the layout of the page run at a visited index, using the visitor's
 * shared context.
 */
package com.belvovio.viewer.internal.layout7;

final class ElementInvalidator extends FlagSetVisitor
{
    @Override
    protected final void applyFlag(final int index)
    {
        final PageRun pageRun;
        if ((pageRun = this.flags.get(index)) != null && pageRun.hasLayout())
        {
            pageRun.getLayout().invalidate(this.context);
        }
    }
}
