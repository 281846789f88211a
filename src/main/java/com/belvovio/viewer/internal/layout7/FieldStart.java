/*
 * Marks the start of a field in the node tree and carries the field's code, text, index and a
 * packed flag word. flagBits holds a dirty bit at 0x8000, a 7-bit length in the low bits and a
 * nesting level stored plus one in bits 8 to 14. Each setter of a packed part also sets the dirty
 * bit. The separate flags value, starting at 2, is what the deprecated position accessors expose.
 */
package com.belvovio.viewer.internal.layout7;

public final class FieldStart extends Node2 implements NodeIdentifiable, PositionHolder
{
    FieldStart(DocumentModel document)
    {
        // The code comes from document.nextSequence(), and text keeps its default of an empty
        // string.
        this(document, document.nextSequence());
    }

    private FieldStart(DocumentModel document, int code)
    {
        super(document);
        this.code = code;
    }

    FieldStart(DocumentModel document, int code, String text, int index)
    {
        this(document, code, text, index, 0);
    }

    FieldStart(DocumentModel document, int code, String text, int index, int value)
    {
        super(document);
        this.code = code;
        this.text = text;
        this.index = index;
        this.flagBits = value;
    }

    @Override
    public final boolean accept(NodeVisitor3 visitor) throws Exception
    {
        return continueVisit(visitor.visitFieldStart(this));
    }

    public final int getCode()
    {
        return code;
    }

    public final void setCode(int value)
    {
        code = value;
    }

    @Override
    public final int getNodeType()
    {
        return 11;
    }

    final void setFlags2(int value)
    {
        this.flags = value;
    }

    @Override
    @Deprecated
    public final int getPosition()
    {
        return flags;
    }

    @Override
    @Deprecated
    public final void setPosition(int value)
    {
        flags = value;
    }

    private int code;

    private int flags = FieldStart.FIELD_END_HAS_FIELD_CODE;

    private static final int FIELD_END_HAS_FIELD_CODE = 2;

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public final int getNodeCode()
    {
        return getCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public final void setNodeCode(int value)
    {
        code = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public final int getNodeIndex()
    {
        return -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public final void setNodeIndex(int value)
    {
    }

    private String text = "";

    private int index;

    private int flagBits;

    final int getFlagBits()
    {
        return flagBits;
    }

    final String getText11()
    {
        return text;
    }

    final void setText(String value)
    {
        text = value;
    }

    final int getIndex()
    {
        return index;
    }

    final void setIndex(int value)
    {
        index = value;
    }

    final boolean isDirty()
    {
        return (flagBits & 0x8000) == 0x8000;
    }

    final int getLength()
    {
        return flagBits & 0x007F;
    }

    final void setLength(int value)
    {
        // Only 7 bits survive: setLength(200) stores 200 & 0x7F = 72, so lengths above 127 wrap.
        flagBits = (flagBits & ~0x007F) | (value & 0x007F);
        flagBits |= 0x8000;
    }

    final int getNestingLevel()
    {
        // A stored 0 reads as -1, so a fresh flag word of 0 reports level -1.
        return ((flagBits & 0x7F00) >> 8) - 1;
    }

    final void setNestingLevel(int value)
    {
        // setNestingLevel(2) stores 3 << 8 = 0x300, which getNestingLevel turns back into 2; only
        // -1 to 126 round-trip, since 127 + 1 masks to 0.
        flagBits = (flagBits & ~0x7F00) | (((value + 1) & 0x7F) << 8);
        flagBits |= 0x8000;
    }
}
