/*
 * Holds line thickness, left and right indents and a hidden flag for a container node, and records
 * in the bit mask flags7 which of them have been set. Each setter sets bit 1 plus its own bit:
 * thickness 2, left indent 4, right indent 8, hidden 16.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.Casts;

public class FormatSettings2 extends ContainerNode {
    private int flags7;
    private int thickness = 1;
    private int leftIndent = 0;
    private int rightIndent = 0;
    private boolean hidden = false;

    FormatSettings2(Workbook2 workbookModel, ContainerNode node, int hashValue) {
        super(workbookModel, node, hashValue);
    }

    /**
     * True if any of the given bits is set; for example, hasFlag6(6) is true after only
     * setThickness.
     */
    boolean hasFlag6(int flags) {
        return (flags7 & flags) != 0;
    }

    void setFlag(int flags) {
        flags7 |= flags;
    }

    public int getThickness() {
        return thickness;
    }

    public void setThickness(int value) {
        setFlag(1);
        setFlag(2);
        this.thickness = value;
    }

    int getLeftIndent() {
        return leftIndent;
    }

    void setLeftIndent(int value) {
        setFlag(1);
        setFlag(4);
        this.leftIndent = value;
    }

    int getRightIndent() {
        return rightIndent;
    }

    void setRightIndent(int value) {
        setFlag(1);
        setFlag(8);
        this.rightIndent = value;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean value) {
        setFlag(1);
        setFlag(16);
        this.hidden = value;
    }

    /**
     * Two settings with equal values still differ if different setters were called on them,
     * because the flag mask is compared too.
     */
    @Override
    public boolean equals(Object obj) {
        FormatSettings2 node = Casts.tryCast(obj, FormatSettings2.class);
        if (node == null)
            return false;
        if (super.equals(node))
            if (flags7 == node.flags7)
                if (thickness == node.thickness)
                    if (rightIndent == node.rightIndent)
                        if (leftIndent == node.leftIndent)
                            if (hidden == node.hidden)
                                return true;
        return false;
    }
}
