/*
 * A math atom, created with kind 25, that holds a fraction's rule thickness. Its upper and lower
 * parts are stored in the inherited superscript and subscript slots. It can only be described
 * through renderAtom; render and copy throw NotSupportedException4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

class Fraction extends MathAtom {
    /**
     * A thickness equal to this value, 2 to the 30th, is printed as "= default" instead of as a
     * number.
     */
    final static int DEFAULT_THICKNESS = 1 << 30;
    private int thickness;

    Fraction() {
        super(25, 0);
    }

    int getThickness() {
        return this.thickness;
    }

    void setThickness(int value) {
        this.thickness = value;
    }

    BoxNode getUpper() {
        return this.getSuperscript();
    }

    void setUpper(BoxNode value) {
        this.setSuperscript(value);
    }

    BoxNode getLower() {
        return this.getSubscript();
    }

    void setLower(BoxNode value) {
        this.setSubscript(value);
    }

    @Override
    void render(NodeVisitor visitor) {
        throw new NotSupportedException4();
    }

    /**
     * A delimiter is written only when at least one of its top or bottom coordinates is non-zero.
     * The upper part is rendered with a backslash appended to the depth prefix and the lower part
     * with a slash, which tells the two branches apart.
     */
    @Override
    void renderAtom(NodeVisitor visitor, int index, String depth) {
        visitor.write("fraction, thickness ");
        if (this.thickness == DEFAULT_THICKNESS) {
            visitor.append("= default");
        } else {
            visitor.writeInt(this.thickness);
        }

        if (this.getLeftDelimiter().getTop().getX() != 0 || this.getLeftDelimiter().getTop().getY() != 0 || this.getLeftDelimiter().getBottom().getX() != 0 || this.getLeftDelimiter().getBottom().getY() != 0) {
            visitor.append(", left-delimiter ");
            this.getLeftDelimiter().render(visitor);
        }

        if (this.getRightDelimiter().getTop().getX() != 0 || this.getRightDelimiter().getTop().getY() != 0 || this.getRightDelimiter().getBottom().getX() != 0 || this.getRightDelimiter().getBottom().getY() != 0) {
            visitor.append(", right-delimiter ");
            this.getRightDelimiter().render(visitor);
        }

        visitor.renderBox(this.getUpper(), depth + '\\', index);
        visitor.renderBox(this.getLower(), depth + '/', index);
    }

    /**
     * Upper and lower must both be set, or this throws a NullPointerException.
     */
    @Override
    public void dispose() {
        this.getUpper().dispose();
        this.getLower().dispose();
    }

    @Override
    MathNode copy() {
        throw new NotSupportedException4();
    }
}
