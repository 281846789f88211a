/*
 * A node of kind 3 that records an insertion: a box number, natural size, split depth, split glue,
 * float cost and a list of contained nodes. Rendering prints every field except the contents.
 * dispose drops the glue and the list, and copy builds a node with the same values and a new
 * contents list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class InsertNode extends MathNode {
    /**
     * Stored as a signed byte and masked with 0xff when printed, so box 200 is stored as -56 and
     * shown as 200.
     */
    private byte boxNumber;
    private int naturalSize;
    private int splitDepth;
    private GlueSpec splitGlue;
    private int floatCost;
    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<MathNode> contents = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<MathNode>();

    InsertNode() {
        super(3);
    }

    byte getBoxNumber() {
        return boxNumber;
    }

    void setBoxNumber(byte value) {
        boxNumber = value;
    }

    int getNaturalSize() {
        return naturalSize;
    }

    void setNaturalSize(int value) {
        naturalSize = value;
    }

    int getSplitDepth() {
        return splitDepth;
    }

    void setSplitDepth(int value) {
        splitDepth = value;
    }

    GlueSpec getSplitGlue() {
        return splitGlue;
    }

    void setSplitGlue(GlueSpec value) {
        splitGlue = value;
    }

    int getFloatCost() {
        return floatCost;
    }

    void setFloatCost(int value) {
        floatCost = value;
    }

    com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<MathNode> getContents() {
        return contents;
    }

    void setContents(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<MathNode> value) {
        contents = value;
    }

    @Override
    void render(NodeVisitor visitor) {
        // splitGlue is dereferenced on the next line, so it has to be set; render throws once
        // dispose has cleared it.
        visitor.write("insert").append(boxNumber & 0xff).append(", natural size ").appendNumber(naturalSize).append("; split(");

        splitGlue.write(visitor).appendChar(',').appendNumber(splitDepth).append("; float cost ").append(floatCost);
    }

    @Override
    public void dispose() {
        splitGlue = null;
        contents = null;
    }

    @Override
    MathNode copy() {
        InsertNode obj = new InsertNode();
        obj.boxNumber = getBoxNumber();
        obj.naturalSize = naturalSize;
        obj.splitDepth = splitDepth;
        // The glue object is shared with the source rather than duplicated, while contents gets a
        // fresh list built from the source list.
        obj.splitGlue = splitGlue;
        obj.floatCost = floatCost;
        obj.contents = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<MathNode>(contents);
        return obj;
    }
}
