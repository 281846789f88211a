/*
 * Holds mutable span references named anchor, head, tail, cursor and target, three of them with an
 * integer index, plus a label. It has plain getters and setters and no validation, so any value,
 * null included, is accepted and kept as given. No field depends on another, and setters can be
 * called in any order.
 */
package com.belvovio.viewer.internal.layout7;

final class StyleSet4
{
    private BaseSpan anchor;

    /**
     * Set explicitly to 0 in the constructor, which is the same as the int default.
     */
    private int anchorIndex;

    /**
     * Head and tail each have a separate index field, and updating a span does not change its
     * index.
     */
    private BaseSpan head;

    private int headIndex;

    private BaseSpan tail;

    private int tailIndex;

    private BaseSpan cursor;

    private BaseSpan target;

    private String label;

    StyleSet4()
    {
        super();
        this.anchorIndex = 0;
    }

    final BaseSpan getAnchor()
    {
        return this.anchor;
    }

    final void setAnchor(final BaseSpan value)
    {
        this.anchor = value;
    }

    final int getAnchorIndex()
    {
        return this.anchorIndex;
    }

    final void setAnchorIndex(final int value)
    {
        this.anchorIndex = value;
    }

    final BaseSpan getHead()
    {
        return this.head;
    }

    final void setHead(final BaseSpan value)
    {
        this.head = value;
    }

    final int getHeadIndex()
    {
        return this.headIndex;
    }

    final void setHeadIndex(final int value)
    {
        this.headIndex = value;
    }

    final BaseSpan getTail()
    {
        return this.tail;
    }

    final void setTail(final BaseSpan value)
    {
        this.tail = value;
    }

    final int getTailIndex()
    {
        return this.tailIndex;
    }

    final void setTailIndex(final int value)
    {
        this.tailIndex = value;
    }

    final BaseSpan getCursor()
    {
        return this.cursor;
    }

    final void setCursor(final BaseSpan value)
    {
        this.cursor = value;
    }

    final BaseSpan getTarget()
    {
        return this.target;
    }

    final void setTarget(final BaseSpan value)
    {
        this.target = value;
    }

    final String getLabel()
    {
        return this.label;
    }

    final void setLabel(final String value)
    {
        this.label = value;
    }
}
