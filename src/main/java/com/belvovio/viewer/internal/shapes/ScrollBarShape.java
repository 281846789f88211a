/*
 * Exposes a font control as a scroll bar backed by a ScrollBarModel held in the inherited
 * scrollBar field. Each setter writes the model and then calls markModified with a property id,
 * and getModifiedMask turns such ids into single bits of the modification mask. updateFromAnchor
 * copies the anchor's position, converted from points, into the model and tags the control as a
 * scroll bar.
 */
package com.belvovio.viewer.internal.shapes;

public class ScrollBarShape extends FontControl {
    /**
     * The model must be created here because getScrollBar casts the inherited field; its maximum
     * starts at 100.
     */
    ScrollBarShape(Shape2 owner) {
        super(owner);
        this.scrollBar = new ScrollBarModel();
        this.getScrollBar().max = 100;
    }

    ScrollBarModel getScrollBar() {
        return (ScrollBarModel) this.scrollBar;
    }

    @Override
    void updateFromAnchor() {
        // Without an anchor nothing changes, so shape type, orientation and control type keep
        // their prior values.
        if (this.anchor != null) {
            this.shapeType = 2056;
            this.getScrollBar().orientation = 3;
            this.scrollBar.left = UnitConverter.pointsToMicrons(this.anchor.getLeft());
            this.scrollBar.top = UnitConverter.pointsToMicrons(this.anchor.getTop());
            this.controlType = ControlTypes.SCROLL_BAR;
        }
    }

    @Override
    public int getType() {
        return 5;
    }

    public int getMin() {
        return this.getScrollBar().min;
    }

    public void setMin(int value) {
        this.getScrollBar().min = value;
        // Ids 43, 44, 45 and 52 used by these setters map to mask bits 5, 6, 7 and 12 in
        // getModifiedMask.
        this.markModified(43);
    }

    public int getMax() {
        return this.getScrollBar().max;
    }

    public void setMax(int value) {
        this.getScrollBar().max = value;
        this.markModified(44);
    }

    public int getPosition() {
        return this.getScrollBar().position;
    }

    public void setPosition(int value) {
        this.getScrollBar().position = value;
        this.markModified(45);
    }

    void setLinkedCell(int value) {
        this.getScrollBar().linkedCell = value;
        this.markModified(52);
    }

    // maps a property id to its bit in the modification mask
    @Override
    int getModifiedMask(int modifier) {
        int i = 0;
        switch (modifier) {
            case 3:
                i = 0;
                break;
            case 4:
                i = 1;
                break;
            case 8:
                i = 3;
                break;
            case 14:
                i = 2;
                break;
            case 5:
                i = 14;
                break;
            case 15:
                i = 13;
                break;
            case 43:
                i = 5;
                break;
            case 44:
                i = 6;
                break;
            case 45:
                i = 7;
                break;
            case 46:
                i = 8;
                break;
            case 47:
                i = 9;
                break;
            case 48:
                i = 10;
                break;
            case 50:
                i = 11;
                break;
            case 52:
                i = 12;
                break;
            default:
                return 0;
        }
        // Example: id 44 gives bit 6, so the mask is 1 << 6 = 64; unlisted ids return 0 early and
        // set no bit.
        return 1 << i;
    }
}
