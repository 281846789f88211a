/*
 * Header of size 0xC holding a signature byte fixed at 0xEC, a type code, a packed reference and
 * an int table. The mutable freeSpace value is what getId and setId read and write.
 */
package com.belvovio.viewer.internal.mime;

class HeaderBlock implements BlockHeader
{
    private final byte signature;

    private final int type;
    private final long ref;

    /**
     * Eight entries. getTable hands out this array itself, so callers fill it in place.
     */
    private final int[] table = new int[0x8];
    private int freeSpace;
    
    public HeaderBlock(long ref, int type, int freeSpace)
    {
        signature = (byte) 0xEC;
        this.ref = ref;
        this.type = type;
        this.freeSpace = freeSpace;
    }
    
    public final int[] getTable()
    {
        return table;
    }

    public final long getRef()
    {
        return ref;
    }

    public final int getType()
    {
        return type;
    }

    public final byte getSignature()
    {
        return signature;
    }

    @Override
	public final int getId()
    {
        return freeSpace;
    }

    @Override
	public final void setId(int id)
    {
        this.freeSpace = id;
    }

    @Override
	public final int getSize()
    {
        return 0xC;
    }
}
