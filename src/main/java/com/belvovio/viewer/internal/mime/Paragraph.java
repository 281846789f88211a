/*
 * Header of size 0x42 carrying a mutable id and a 128-entry int table, which callers fill through
 * the array that getTable returns.
 */
package com.belvovio.viewer.internal.mime;

class Paragraph implements BlockHeader
{
    private final int[] table = new int[128];
    private int id;
    
    public Paragraph(int id)
    {
        this.id = id;
    }
    
    public final int[] getTable()
    {
        return table;
    }

    @Override
	public final int getId()
    {
        return id;
    }

    @Override
	public final void setId(int id)
    {
        this.id = id;
    }

    @Override
	public final int getSize()
    {
        return 0x42;
    }
}
