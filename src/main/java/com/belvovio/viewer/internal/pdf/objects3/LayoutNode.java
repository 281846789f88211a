/*
 * Adds a lazily created Matrix2 and an integer depth, starting at 0, to a PathFill of the given
 * kind.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public abstract class LayoutNode extends PathFill {
    private Matrix2 contents;
    private int depth = 0;

    protected LayoutNode(int kind) {
        super(kind);
    }

    public Matrix2 getContents() {
        if (contents == null) {contents = new Matrix2();}
        return contents;
    }
    public void setContents(Matrix2 value) {contents = value;}

    public int getDepth() {return depth;}
    public void setDepth(int value) {depth = value;}
}
