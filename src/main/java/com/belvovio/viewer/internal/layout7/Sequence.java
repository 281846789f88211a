/*
 * Pairs an array of code points with an array of style runs. The code points form the text and the
 * runs add up to a numeric total.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;

public class Sequence
{
	private int[] ids;
	private StyleRun[] parts;
	
	public Sequence(final int[] ids, final StyleRun[] parts)
	{
		this.ids = ids;
		this.parts = parts;
	}
	
	public int[] getIds()
	{
		return this.ids;
	}
	
	public int size()
	{
		return this.getIds().length;
	}
	
	public StyleRun[] getParts()
	{
		return this.parts;
	}
	
	public float evaluate(final int n, final float n2)
	{
		// Sums each run's scaled value for the same arguments. With no runs the result is 0.
		float n3 = 0.0f;
		final StyleRun[] parts = this.getParts();
		for(int length = parts.length, i = 0; i < length; ++i)
		{
			n3 += parts[i].computeScaled(n, n2);
		}
		return n3;
	}
	
	public static String joinAll(final Sequence[] array)
	{
		// The capacity is only a starting size; the builder grows as code points are appended in
		// array order.
		final StringBuilder sb = new StringBuilder(array.length);
		Sequence[] array2;
		for(int length = (array2 = array).length, i = 0; i < length; ++i)
		{
			for(final int n : array2[i].getIds())
			{
				ObjectUtil.append(sb, ListUtil.fromCodePoint(n));
			}
		}
		return sb.toString();
	}
	
	public String getString()
	{
		return joinAll(new Sequence[] { this });
	}
	
	public Sequence copy()
	{
		// Deep copy: it makes a new ids array and copies each run, so the new sequence's arrays
		// are separate from this one's.
		final int[] ids = new int[this.getIds().length];
		final StyleRun[] parts = new StyleRun[this.getParts().length];
		System.arraycopy(this.getIds(), 0, ids, 0, this.getIds().length);
		for(int i = 0; i < this.getParts().length; ++i)
		{
			parts[i] = this.getParts()[i].copy();
		}
		return new Sequence(ids, parts);
	}
}
