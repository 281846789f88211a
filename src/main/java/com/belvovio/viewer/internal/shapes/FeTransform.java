/*
 * Contract for mapping one RangeCursor to another; cursors accept one through bind.
 */
package com.belvovio.viewer.internal.shapes;

interface FeTransform
{

    public abstract RangeCursor transform(RangeCursor cursor);
}
