/*
 * Creates each of its five entries on first request and returns that same object afterwards. A
 * shared static instance exists, but the public constructor also allows separate registries, each
 * with its own entries.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class TableRegistry
{
	/**
	 * Built during class initialization; its entries still appear only when their getters are
	 * first called.
	 */
	public static final TableRegistry instance = new TableRegistry();

	public TableRegistry()
	{
		super();
	}
	
	private FirstRegistryEntry first;
	public final FirstRegistryEntry getFirst()
	{
		if (first == null)
		{
			first = new FirstRegistryEntry();
		}
		return first;
	}

	private SecondRegistryEntry second;
	public final SecondRegistryEntry getSecond()
	{
		if (second == null)
		{
			second = new SecondRegistryEntry();
		}
		return second;
	}
	
	private ThirdRegistryEntry third;
	public final ThirdRegistryEntry getThird()
	{
		if (third == null)
		{
			third = new ThirdRegistryEntry();
		}
		return third;
	}
	
	private FourthRegistryEntry fourth;
	public final FourthRegistryEntry getFourth()
	{
		if (fourth == null)
		{
			fourth = new FourthRegistryEntry();
		}
		return fourth;
	}
	
	private BasicAllocator fifth;
	public final BasicAllocator getFifth()
	{
		if (fifth == null)
		{
			fifth = new BasicAllocator();
		}
		return fifth;
	}
}
