package com.belvovio.viewer.internal.crypto.internal;

/// Base class of visitable nodes.
public abstract class Node3 implements Cloneable
{
    public static Node3 createDefault()
    {
        EmptyNode retVal = new EmptyNode(DrColor2.EMPTY);
        return retVal;
    }

    protected Node3(int code)
    {
        this.code = code;
    }

    public Node3 copy()
    {
        return (Node3)memberwiseClone();
    }

    /**
     * Returns the code of this object.
     */
    public final int getCode()
    {
        return code;
    }

    /**
     * Specifies whether this object is an empty node.
     * see EmptyNode
     */
    public boolean isEmpty()
    {
        return false;
    }

    /**
     * Executes visitor's method corresponding to this object (Visitor design pattern).
     */
    public abstract void visit(Visitor visitor) throws Exception;
    public abstract void visit(DocumentVisitor visitor) throws Exception;

    /**
     * Creates a memberwise clone of this object.
     */
    private Object memberwiseClone()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private int code;
}
