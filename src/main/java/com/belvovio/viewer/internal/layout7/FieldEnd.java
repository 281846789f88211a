/*
 * Marks the end of a field in the node tree and is matched to its start by a shared code.
 * createNode looks up the FieldStart carrying the same code in the owning document. The deprecated
 * position accessors read and write the flags value, which starts at 2, and the node-code
 * accessors are aliases for code.
 */
package com.belvovio.viewer.internal.layout7;

public final class FieldEnd extends Node2 implements NodeIdentifiable, PositionHolder
{
    /**
     * Leaves code at 0 until setCode or setNodeCode assigns one, so createNode searches for code 0
     * meanwhile.
     */
    FieldEnd(DocumentModel document)
    {
        super(document);
    }

    FieldEnd(DocumentModel document, int code)
    {
        super(document);
        this.code = code;
    }

    public final FieldStart createNode() throws Exception
    {
        return FieldStartLocator.find(this.getDocument(), this.getCode());
    }

    @Override
    public final boolean accept(NodeVisitor3 visitor) throws Exception
    {
        return continueVisit(visitor.visitFieldEnd(this));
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
        return 12;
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

    private int flags = FieldEnd.FIELD_END_HAS_FIELD_CODE;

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
        // Always -1; setNodeIndex ignores its argument.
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
}
