/*
 * Writes a pair record as its first entry and then its second, each through EntryWriter, which may
 * recurse back here.
 */
package com.belvovio.viewer.internal.vendor.lib.drawing.api.writers;

import com.belvovio.viewer.internal.c.a.e.a.structures.PairRecord;
import com.belvovio.viewer.internal.fileio.BinaryWriter;

public class RangeWriter
{
	public static void writeRanges(PairRecord ranges, BinaryWriter writer)
	{
		EntryWriter.writeEntry(ranges.getFirst(), writer);
		EntryWriter.writeEntry(ranges.getSecond(), writer);
	}
}
