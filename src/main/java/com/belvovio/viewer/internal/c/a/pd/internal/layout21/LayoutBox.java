package com.belvovio.viewer.internal.c.a.pd.internal.layout21;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.LatexUtils;

import java.util.List;

/*
* Basic Layout Box
*/

class LayoutBox {
    /*
    * This Layout Box position on a page
    */

    protected PointF2 position = new PointF2(0, 0);
    /*
    * The extent of this Layout Box
    */

    protected PointF2 extent = new PointF2(0f, 0f);
    /*
    * Layout row of this Layout Box
    */

    protected PageRow row;
    /*
    * The current marginal indent
    */

    protected float indent;
    /*
    * Indicates whether this Layout Box is flagged
    */

    private boolean flagged = false;

    /**
     * row is left null here. addRowContent, addNode and prependNode dereference it, so subclasses
     * must assign row first.
     */
    protected LayoutBox() {
    }

    /**
     * Current position
     *
     * @return position
     */
    PointF2 getPosition() {
        // Returns the stored object itself, so a caller that changes it changes this box's
        // position. An InheritedLayoutBox may share the same object.
        return position;
    }

    /*
    * Current position
    */
    void setPosition(PointF2 position) {
        LatexUtils.requireValue(position, "position");
        this.position = position;
    }

    /**
     * Extent
     *
     * @return extent
     */
    PointF2 getExtent() {
        return extent;
    }

    /*
    * Extent
    */
    void setExtent(PointF2 extent) {
        this.extent = extent;
    }

    /**
     * Indicates if this Layout Box is flagged
     *
     * @return <b>True</b> if the box is flagged <b>False</b> in another way
     */
    boolean isFlagged() {
        // False unless setFlagged was called.
        return flagged;
    }

    /*
    * Indicates if this Layout Box is flagged
    */
    void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Adds a row to the row of this Layout Box
     *
     * @param rowContent Row to add
     */
    void addRowContent(List<Node2> rowContent) {
        LatexUtils.requireValue(rowContent, "rowContent");
        // The nodes are added to the row that may be shared with a context box, so they appear
        // there too.
        row.addNodes(rowContent);
    }

    /**
     * Adds an Node to the row of this Layout Box
     *
     * @param apsNode The node to add
     */
    void addNode(Node2 apsNode) {
        LatexUtils.requireValue(apsNode, "apsNode");
        row.addNode(apsNode);
    }

    /**
     * Get row
     *
     * @return The row
     */
    PageRow getRow() {
        return row;
    }

    /**
     * Gets the current marginal indent
     *
     * @return The current marginal indent;
     */
    float getIndent() {
        return indent;
    }

    /*
    * Sets the current marginal indent
    */
    void setIndent(float indent) {
        this.indent = indent;
    }

    public void prependNode(Node2 apsNode) {
        LatexUtils.requireValue(apsNode, "apsNode");
        row.removeNode(apsNode);
    }
}
