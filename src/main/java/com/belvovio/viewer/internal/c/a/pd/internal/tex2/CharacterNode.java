/*
 * Builds a GlueNode3 created with super(0) whose width can be set at construction; write emits an
 * escaped "h" before the inherited output, and copy duplicates dimensions, shift and glue fields,
 * then appends copyAll's result for the glue set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

class CharacterNode extends GlueNode3 {
    CharacterNode(int width) {
        this();
        this.width = width;
    }

    CharacterNode() {
        super(0);
    }

    @Override
    void write(NodeVisitor visitor) {
        visitor.writeEscaped("h");
        super.write(visitor);
    }

    @Override
    MathNode copy() {
        CharacterNode copy = new CharacterNode();
        copy.width = width;
        copy.height = height;
        copy.depth = depth;
        copy.shiftAmount = shiftAmount;
        copy.glueSet = this.glueSet;
        copy.glueOrder = this.glueOrder;
        copy.glueSign = this.glueSign;

        copy.getGlueSet().addRange(copyAll(this.getGlueSet()));

        return copy;
    }
}
