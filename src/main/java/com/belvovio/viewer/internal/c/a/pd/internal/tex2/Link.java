/*
 * Holds a link's box, color, border, line style and flags, and writes the box as
 * "(height+depth)xwidth" followed by the color, border and line style; flags are stored but not
 * written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class Link extends MathPrimitive {
    private DimensionNode box;
    /**
     * Defaults are fully transparent black with alpha 0 and a border of 0.
     */
    private ColorValue color = new ColorValue(new java.awt.Color(0, 0, 0, 0));
    private ScaledKern border = new ScaledKern(0);
    private LineStyle lineStyle;
    private int flags;

    DimensionNode getBox() {
        return box;
    }

    void setBox(DimensionNode box) {
        this.box = box;
    }

    ColorValue getColor() {
        return color;
    }

    void setColor(ColorValue color) {
        this.color = color;
    }

    ScaledKern getBorder() {
        return border;
    }

    void setBorder(ScaledKern border) {
        this.border = border;
    }

    LineStyle getLineStyle() {
        return lineStyle;
    }

    void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    int getFlags() {
        return flags;
    }

    void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Writes '*' for STAR_INDEX and the number otherwise, and returns the visitor so calls can
     * chain.
     */
    private NodeVisitor writeIndex(NodeVisitor visitor, int index) {
        if (index == Dimensions.STAR_INDEX)
            visitor.writeChar('*');
        else
            visitor.writeInt(index);

        return visitor;
    }


    @Override
    void write(NodeVisitor visitor, boolean side) {
        // box and lineStyle have no default, so both must be set first; height 10, depth 2 and a
        // star width give "(10+2)x*".
        visitor.writeChar('(');
        writeIndex(visitor, box.height).writeChar('+');
        writeIndex(visitor, box.depth).write(")x");
        writeIndex(visitor, box.width);

        visitor.write(" color");
        color.write(visitor, false);

        visitor.write(" border");
        border.write(visitor, false);

        visitor.writeChar(' ');
        lineStyle.write(visitor, false);
    }
}
