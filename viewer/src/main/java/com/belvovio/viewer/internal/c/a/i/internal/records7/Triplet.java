/*
 * Holds three int values as one mutable group.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records7;

public class Triplet
{
	private int first;
	private int second;
	private int third;

	/**
	 * The constructor sets all three values, and each getter or setter reads or replaces a single
	 * field without any checks.
	 */
	public Triplet(int first, int second, int third)
	{
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public int getFirst()
	{
		return first;
	}

	public void setFirst(int first)
	{
		this.first = first;
	}

	public int getSecond()
	{
		return second;
	}

	public void setSecond(int second)
	{
		this.second = second;
	}

	public int getThird()
	{
		return third;
	}

	public void setThird(int third)
	{
		this.third = third;
	}
}
