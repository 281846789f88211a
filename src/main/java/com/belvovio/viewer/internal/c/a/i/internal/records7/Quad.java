/*
 * Reads a run of fixed-size entries into a new array, where each entry is four integers taken from
 * the reader in field order, first to fourth.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records7;

import com.belvovio.viewer.internal.io5.BinaryReader;

public class Quad
{
	public int first;
	public int second;
	public int third;
	public int fourth;

	public static Quad[] readArray(BinaryReader reader, int size)
	{
		// A size of zero returns an empty array without reading, and a negative size throws
		// NegativeArraySizeException.
		Quad[] quids = new Quad[size];
		for (int i=0;i<size;i++)
		{
			Quad quid=new Quad();
			quid.first=reader.readInt();
			quid.second=reader.readInt();
			quid.third=reader.readInt();
			quid.fourth=reader.readInt();
			quids[i] = quid;
		}
		return quids;
	}
}
