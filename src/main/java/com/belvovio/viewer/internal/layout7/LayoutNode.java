/*
 * Holds one layout entry's placement: its index, its left and top position, its column and row
 * spans, its style, and the element and borders it belongs to. Entries link upward through parent
 * and sideways through nextSibling, and these links are set only through the setters. Spans start
 * at 1 and the other numbers start at 0.
 */
package com.belvovio.viewer.internal.layout7;

final class LayoutNode
{
    private int index;
    private HtmlElement owner;
    private CellBorders2 target;
    private int left;
    private int top;
    /**
     * Parent and nextSibling are plain one-way references, so changing one node's link does not
     * update any other node.
     */
    private LayoutNode parent;
    private LayoutNode nextSibling;
    private int colSpan;
    private int rowSpan;
    private CellNode style;
    
    /**
     * Delegates to the borders-only constructor for the span defaults, then records the owning
     * element.
     */
    LayoutNode(final HtmlElement ownerElement, final CellBorders2 targetBorders) {
        this(targetBorders);
        this.owner = ownerElement;
    }
    
    /**
     * Leaves owner null; spans default to 1, so an entry covers one column and one row until set
     * otherwise.
     */
    LayoutNode(final CellBorders2 targetBorders) {
        this.target = targetBorders;
        this.colSpan = 1;
        this.rowSpan = 1;
    }
    
    final HtmlElement getOwner() {
        return this.owner;
    }
    
    final CellBorders2 getTarget() {
        return this.target;
    }
    
    final int getLeft() {
        return this.left;
    }
    
    final void setLeft(final int value) {
        this.left = value;
    }
    
    final int getTop() {
        return this.top;
    }
    
    final void setTop(final int value) {
        this.top = value;
    }
    
    final LayoutNode getParent() {
        return this.parent;
    }
    
    final void setParent(final LayoutNode value) {
        this.parent = value;
    }
    
    final LayoutNode getNextSibling() {
        return this.nextSibling;
    }
    
    final void setNextSibling(final LayoutNode value) {
        this.nextSibling = value;
    }
    
    final int getColSpan() {
        return this.colSpan;
    }
    
    final void setColSpan(final int value) {
        this.colSpan = value;
    }
    
    final int getIndex() {
        return this.index;
    }
    
    final void setIndex(final int value) {
        this.index = value;
    }
    
    final int getRowSpan() {
        return this.rowSpan;
    }
    
    final void setRowSpan(final int value) {
        this.rowSpan = value;
    }
    
    final CellNode getStyle() {
        return this.style;
    }
    
    final void setStyle(final CellNode value) {
        this.style = value;
    }
}
