/*
 * Header whose only state is one integer, exposed through getId and setId. getSize returns 2
 * whatever that value is.
 */
package com.belvovio.viewer.internal.mime;

class DataBlock2 implements BlockHeader
{
    private int value;
    
    public DataBlock2(int value)
    {
        this.value = value;
    }

    @Override
	public final int getId()
    {
        return value;
    }

    @Override
	public final void setId(int id)
    {
        this.value = id;
    }

    @Override
	public final int getSize()
    {
        return 2;
    }
}
