/*
 * Chains merge handlers so each receives the node returned by the one before it. The constructor
 * adds handlers in argument order and skips nulls. merge returns the last result, or the input
 * unchanged when no handlers were added.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

final class CompositeFilter2 implements MergeHandler
{
    private ArrayList<MergeHandler> filters;

    CompositeFilter2(MergeHandler... filters)
    {
        this.filters = new ArrayList<MergeHandler>(filters.length);

        for (MergeHandler filter : filters)
            this.addFilter(filter);
    }

    final void addFilter(MergeHandler filter)
    {
        if (filter != null)
            ListUtil.add(this.filters, filter);
    }

    @Override
    public final Node2 merge(
        Node2 role, Node2 from, boolean strict, CopyContext copyCtx)
        throws Exception
    {
        Node2 to = from;

        for (MergeHandler filter : this.filters)
        {
            // Once any handler returns null, every remaining handler is skipped and null is
            // returned.
            if (to != null)
                to = filter.merge(role, to, strict, copyCtx);
        }

        return to;
    }
}
