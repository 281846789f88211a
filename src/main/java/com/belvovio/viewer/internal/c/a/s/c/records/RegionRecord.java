/*
 * Container record of type 61758 created with header version 0x0F and instance 1, supplying a
 * fixed child order-key list.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class RegionRecord extends EscherContainer
{
	private static final int[] orderKeys = new int[] {61762, Integer.MAX_VALUE};

	public RegionRecord()
	{
		super(61758);
		getHeader().setVersion((byte)0x0F);
		getHeader().setInstance((short)1);

	}

	protected @Override int[] getOrderKeys() 
	{
		return orderKeys;
	}
}
