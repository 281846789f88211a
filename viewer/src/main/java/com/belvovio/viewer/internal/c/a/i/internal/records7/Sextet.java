/*
 * Holds two int values and four short values as one mutable group. The constructor sets all six,
 * and each getter or setter reads or replaces a single field without checks.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records7;

public class Sextet
{
	private int first;
	private int second;
	/**
	 * The last four fields are 16-bit shorts, so a caller with int values must cast them, and
	 * values outside -32768 to 32767 wrap around.
	 */
	private short third;
	private short fourth;
	private short fifth;
	private short sixth;

	public Sextet(int first, int second, short third, short fourth, short fifth, short sixth)
	{
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.fifth = fifth;
		this.sixth = sixth;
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

	public short getThird()
	{
		return third;
	}

	public void setThird(short third)
	{
		this.third = third;
	}

	public short getFourth()
	{
		return fourth;
	}

	public void setFourth(short fourth)
	{
		this.fourth = fourth;
	}

	public short getFifth()
	{
		return fifth;
	}
	
	public void setFifth(short fifth)
	{
		this.fifth = fifth;
	}
	
	public short getSixth()
	{
		return sixth;
	}
	
	public void setSixth(short sixth)
	{
		this.sixth = sixth;
	}
}
