/*
 * Nestable node that can merge with another MergeableNode or attach one.
 */
package com.belvovio.viewer.internal.layout7;

interface MergeableNode extends Nestable {
    MergeableNode merge(MergeableNode node);

    void attach(MergeableNode node);
}
