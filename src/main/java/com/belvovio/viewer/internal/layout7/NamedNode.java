/*
 * Document node of type 9 that carries a non-null name, a packed flags integer holding two
 * optional 7-bit values, and a level. The level defaults to 2 and is read and written through
 * setLevel and the deprecated position accessors. The name is checked for null in the
 * three-argument constructor and in setNodeName, which setName also goes through. The node
 * contributes no text.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

public class NamedNode extends Node2 implements NamedItem, PositionHolder {
    private String nodeName = "";
    // Bit 15 marks stored values; bits 0-6 hold the low value, bits 8-14 the high value plus one.
    private int flags;
    /**
     * Holds the same value that getPosition and setPosition expose.
     */
    private int level = 2;
    /** Initializes a named node. */
    public NamedNode(DocumentModel doc, String name) {
        this(doc, name, 0);
    }

    /**
     * Leaves the name empty and the flags zero, so both packed values read as -1.
     */
    NamedNode(DocumentModel doc) {
        super(doc);
    }

    NamedNode(DocumentModel doc, String name, int flags) {
        super(doc);
        ArchiveUtil.requireNonNull(name, "name");
        nodeName = name;
        this.flags = flags;
    }

    /** {@inheritDoc} */
    @Override
    public int getNodeType() {
        return 9;
    }

    /** Creates a cursor. */
    public Bookmark newCursor()
    {
        return new Bookmark(this);
    }

    final int getFlags() {
        return flags;
    }

    final boolean hasExtendedFlag() {
        // Bit 15 decides whether either packed value can be read; setLowValue and setHighValue
        // both set it.
        return (flags & 0x8000) == 0x8000;
    }

    final int getLowValue() {
        // Returns -1 when bit 15 is clear, even if bits 0-6 hold data.
        return hasExtendedFlag() ? flags & 0x7F : -1;
    }

    final void setLowValue(int value) {
        // Values outside 0-127 are cut by the mask, e.g. 200 becomes 72. Bit 15 is set, so after
        // only setLowValue the high value is read from its untouched bits, which give -1 if they
        // are zero.
        value = value & 0x7F;
        int temp = this.flags;
        temp &= ~0x7F;
        temp |= value;
        temp |= 0x8000;
        this.flags = temp;
    }

    final int getHighValue() {
        // After setHighValue(5) bits 8-14 hold 6 and this returns 5; with bit 15 set but those
        // bits zero it returns -1.
        return hasExtendedFlag() ? ((flags & 0x7F00) >> 8) - 1 : -1;
    }

    final void setHighValue(int value) {
        // The plus-one encoding stores -1 as 0. A value of 127 also wraps to 0 and reads back as
        // -1.
        value = (value + 1) & 0x7F;
        int temp = this.flags;
        temp &= ~0x7F00;
        temp |= (value << 8);
        temp |= 0x8000;
        this.flags = temp;
    }

    final void setLevel(int value) {
        this.level = value;
    }

    ///#region PositionHolder members

    @Override
    @Deprecated
    public int getPosition() {
        return level;
    }

    @Override
    @Deprecated
    public void setPosition(int value) {
        level = value;
    }

    ///#endregion

    /** {@inheritDoc} */
    @Override
    public boolean accept(NodeVisitor3 visitor) throws Exception {
        // The visitor makes the decision, and acceptResult turns its answer into the return value.
        return acceptResult(visitor.visitVisitor(this));
    }

    /** {@inheritDoc} */
    @Override
    public String getText() {
        return "";
    }

    ///#region NamedItem members; Name property

    final void setNodeName(String name) {
        // Null is rejected here, so the name field is never null after construction.
        ArchiveUtil.requireNonNull(name, "name");
        nodeName = name;
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        NamedNode self = NamedNode.this;
        return nodeName;
    }

    @Override
    public void setName(String value) {
        setNodeName(value);
    }

    ///#endregion
}
