package com.belvovio.viewer.internal.c.a.pd.internal.layout5;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/// <summary>
/// Represents a layout element that can has children and the range of rendered area.
/// </summary>
public class ParentElement extends BorderRef {
    protected int start;
    protected int end;
    private boolean startInclusive;
    private boolean startFlagged;
    private boolean endInclusive;
    private boolean endFlagged;
    /**
     * Stays null until the first addChild, so getChildren can return null while isEmpty covers
     * both cases.
     */
    protected GenericList<BorderRef> children = null;

    @Override
    public void addChild(BorderRef Child) {
        if (children == null) {
            children = new GenericList<BorderRef>();
        }
        // The back-link is set before the child is listed, so the child already knows its parent
        // once it is in the list.
        Child.setParentElement(this);
        children.addItem(Child);
    }

    public void addElement(Element2 element) {
        addChild(element);
    }

    /**
     * Returns the list of children elements.
     */
    public GenericList<BorderRef> getChildren() {
        // Returns the live list, or null if no child was ever added.
        return children;
    }

    /**
     * Returns True, if this element has no any child elements. Otherwise — False.
     */
    public boolean isEmpty() {
        return (children == null) || (children.size() == 0);
    }

    /**
     * Sets the start range of rendered sequence
     *
     * @param start     The start position.
     * @param inclusive Indicates whether the specified start position is inclusive.
     * @param flagged   Indicates whether the range start is flagged.
     */
    public void setStartRange(int start, boolean inclusive, boolean flagged) {
        // The start position and its two flags are always replaced together, and nothing checks
        // the start against the end.
        this.start = start;
        this.startInclusive = inclusive;
        this.startFlagged = flagged;
    }

    /**
     * Sets the end range of rendered sequence
     *
     * @param end       The end position.
     * @param inclusive Indicates whether the specified end position is inclusive.
     * @param flagged   Indicates whether the range end is flagged.
     */
    public void setEndRange(int end, boolean inclusive, boolean flagged) {
        this.end = end;
        this.endInclusive = inclusive;
        this.endFlagged = flagged;
    }

    /**
     * Specifies the start position of rendered area
     */
    public int getStart() {
        return this.start;
    }

    /**
     * Specifies whether the end position is inclusive
     */
    public boolean isEndInclusive() {
        return this.endInclusive;
    }

    /**
     * Specifies whether the end position is flagged.
     */
    public boolean isEndFlagged() {
        return this.endFlagged;
    }

    /**
     * Specifies the end position of rendered area
     */
    public int getEnd() {
        return this.end;
    }

    /**
     * Specifies whether the start position is inclusive
     */
    public boolean isStartInclusive() {
        return this.startInclusive;
    }

    /**
     * Specifies whether the start position is flagged.
     */
    public boolean isStartFlagged() {
        return this.startFlagged;
    }
}
