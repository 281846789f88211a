package com.belvovio.viewer.internal.c.a.s.c.records;

/**
* Container with a data object and text properties.
*/
public class GroupContainer extends EscherContainer
{
	/**
	 Order of records for identifiation.
	*/
	private static final int[] ORDER_KEYS = new int[] {4051, Integer.MAX_VALUE, 4026, 0, 4026, 1, 4026, 3};

	/**
	 Initializes a new instance of the GroupContainer class.
	*/
	public GroupContainer()
	{
		// Key pairs give a record type and an instance. Type 4026 appears with instances 0, 1 and
		// 3, matching the three option getters.
		getHeader().setRecordType(4055);
	}

	/**
	 Gets an object data.
	*/
	public final SlideIdRecord getDataObject()
	{
		// The cast fails if the child of type 4051 is some other record class.
		return (SlideIdRecord) findChildValue(4051);
	}

	/**
	 Gets the text property with instance 0.
	*/
	public final com.belvovio.viewer.internal.c.a.s.c.records.TextString getFirstOption()
	{
		// Instance 2 of type 4026 has no getter here and is not in the order keys.
		return findTextPropertiesByInstance((short) 0);
	}

	/**
	 Gets the text property with instance 1.
	*/
	public final com.belvovio.viewer.internal.c.a.s.c.records.TextString getSecondOption()
	{
		return findTextPropertiesByInstance((short) 1);
	}

	/**
	 Gets the text property with instance 3.
	*/
	public final com.belvovio.viewer.internal.c.a.s.c.records.TextString getThirdOption()
	{
		return findTextPropertiesByInstance((short) 3);
	}

	/**
	 Gets order keys.
	 
	 @return Array of order keys.
	*/
	@Override
	protected int[] getOrderKeys()
	{
		return ORDER_KEYS;
	}
}
