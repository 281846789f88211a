/*
 * Pseudo-random generator kept as a 56-slot subtractive table. The constructor fills and mixes
 * slots 1 to 55 from a seed. Each draw subtracts one slot from another 21 positions away, writes
 * the difference back and returns it. Integer, double and byte outputs all come from that one
 * nextValue step, so they share and advance the same state.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

@PathOperation
public  class LaggedFibonacciRandom
{
	public LaggedFibonacciRandom()
	{
		this((int)System.currentTimeMillis());
	}

	public LaggedFibonacciRandom(int seed)
	{
		state = new int[56];
		int mj = 161803398 - java.lang.Math.abs(seed);
		int mk = 1;
		state[55] = mj;
		// Since 21 and 55 share no factor, (21 * i) % 55 visits each slot 1 to 54 once; slot 0 is
		// never read.
		for (int i = 1; i < 55; i++)
		{
			int position = (21 * i) % 55;
			state[position] = mk;
			mk = mj - mk;
			if (mk < 0)
				mk += Integer.MAX_VALUE;
			mj = state[position];
		}


		for (int i = 1; i < 5; i++)
		{
			for (int j = 1; j < 56; j++)
			{
				state[j] -= state[1 + (j + 30) % 55];
				if (state[j] < 0)
					state[j] += Integer.MAX_VALUE;
			}
		}
		// nextValue increments before reading, so the first draw pairs slots 1 and 22.
		indexA = 0;
		indexB = 21;
		int seedReset = 1;
	}

	private double nextFullDouble()
	{
		int value = nextValue();
		if (this.nextValue() % 2 == 0)
			value = -value;
		return ((double)value + 2147483646D) / 4294967293D;
	}

	private int nextValue()
	{
		int a = this.indexA;
		int b = this.indexB;

		// Indices wrap from 55 back to 1, keeping them in the filled range.
		if (++a >= 56) a = 1;
		if (++b >= 56) b = 1;

		int result = this.state[a] - this.state[b];
		if (result < 0)
			result += Integer.MAX_VALUE;

		this.state[a] = result;
		this.indexA = a;
		this.indexB = b;

		return result;
	}

	public int next()
	{
		return nextValue();
	}

	public int nextInt(int maxValue)
	{
		if (maxValue < 0)
			throw new ArgumentOutOfRangeException2("maxValue", "Max value is less than min value.");
		return (int)(nextUnitDouble() * (double)maxValue);
	}

	public int nextInt(int minValue, int maxValue)
	{
		if (minValue > maxValue)
			throw new ArgumentOutOfRangeException2("minValue", "Min value is greater than max value.");
		// The range is taken as long because max - min can exceed Integer.MAX_VALUE. For example,
		// -2000000000 to 2000000000 gives 4000000000, which takes the signed nextFullDouble path.
		long range = (long) maxValue - minValue;
		if (range <= 2147483647L)
			return (int)(nextUnitDouble()*(double)range) + minValue;
		else
			return (int)(long)(nextFullDouble() * (double)range) + minValue;
	}

	public void nextBytes(byte[] buffer)
	{
		if (buffer == null)
			throw new ArgumentNullException2("buffer");
		for (int i = 0; i < buffer.length; i++)
			buffer[i] = (byte)(nextValue() % 256);
	}

	public double nextDouble()
	{
		return this.nextUnitDouble();
	}

	protected double nextUnitDouble()
	{
		return 4.656612875245797E-10D * (double)nextValue();
	}

	private int indexA;
	private int indexB;
	private int[] state;
}
