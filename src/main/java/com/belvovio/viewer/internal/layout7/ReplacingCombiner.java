package com.belvovio.viewer.internal.layout7;

/**
 * Merge handler that always keeps src and discards dst, after giving src sequence ids.
 */
final class ReplacingCombiner implements MergeHandler
{
    private IndexRemapper2 history = new IndexRemapper2();

    @Override
    public final Node2 combine(Node2 dst, Node2 src, boolean asChildren, CopyContext deep)
    {
        // Assign sequence ids to the source node
        history.assignSequenceIds(src);

        // Always return src (replace with source)
        return src;
    }
}
