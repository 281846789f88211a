/*
 * Records text styling values: an id, weight, slant, decoration, spacing and alignment as plain
 * numbers, two points for offset and shift, and a HeaderRecord reference. Both points are copied
 * on every get and set, so a returned point can be edited without touching the style. The header
 * is shared by reference and stays null until it is set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.codepages.Point2;

public class TextStyle extends BaseRecord {
    private int id;
    private short weight;
    private short slant;
    private Point2 offset = new Point2();
    private short decoration;
    private short spacing;
    private Point2 shift = new Point2();
    private short alignment;
    private HeaderRecord header;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public short getWeight() {
        return weight;
    }

    public void setWeight(short weight) {
        this.weight = weight;
    }

    public short getSlant() {
        return slant;
    }

    public void setSlant(short slant) {
        this.slant = slant;
    }

    public Point2 getOffset() {
        return offset.copy();
    }

    public void setOffset(Point2 offset) {
        // Passing null throws, because copy is called on the argument before the assignment.
        this.offset = offset.copy();
    }

    public short getDecoration() {
        return decoration;
    }

    public void setDecoration(short decoration) {
        this.decoration = decoration;
    }

    public short getSpacing() {
        return spacing;
    }

    public void setSpacing(short spacing) {
        this.spacing = spacing;
    }

    public Point2 getShift() {
        return shift.copy();
    }

    public void setShift(Point2 shift) {
        this.shift = shift.copy();
    }

    public short getAlignment() {
        return alignment;
    }

    public void setAlignment(short alignment) {
        this.alignment = alignment;
    }

    public HeaderRecord getHeader() {
        return header;
    }

    /**
     * Stored as given with no copy, so later changes to the header object are seen through
     * getHeader.
     */
    public void setHeader(HeaderRecord header) {
        this.header = header;
    }
}
