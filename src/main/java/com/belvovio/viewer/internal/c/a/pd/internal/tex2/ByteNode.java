/*
 * Leaf math node holding one byte value, plus a mutable depth and flags that both start at zero.
 * Rendering passes only the byte to the visitor, and copying throws instead of duplicating the
 * node.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

class ByteNode extends MathNode {

    static final int ONE = 0x01;

    private final byte value;
    private int depth = 0;
    private int flags = 0;

    ByteNode(byte value) {
        super(14);
        this.value = value;
    }

    byte getValue() {
        return value;
    }

    int getSize() {
        // A special value gains one: a special 5 gives 5 - (-1) = 6, a non-special 5 gives 5. The
        // byte is signed, so stored values above 127 come out negative.
        return this.value - (isSpecial() ? -1 : 0);
    }

    int getDepth() {
        return depth;
    }

    void setDepth(int depth) {
        this.depth = depth;
    }

    int getFlags() {
        return flags;
    }

    void setFlags(int flags) {
        this.flags = flags;
    }

    boolean isSpecial() {
        return MathUtil.isSpecialValue(value);
    }

    @Override
    void render(NodeVisitor visitor) {
        visitor.visitByte(this.value);
    }

    @Override
    MathNode copy() {
        throw new NotSupportedException4();
    }
}
