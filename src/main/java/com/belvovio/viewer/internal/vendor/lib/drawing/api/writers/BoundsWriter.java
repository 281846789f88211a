/*
 * Writes a bounds record as four single-precision floats, x, y, width then height, taken from the
 * record's font. The record must be a FontHolder, or the cast fails.
 */
package com.belvovio.viewer.internal.vendor.lib.drawing.api.writers;

import com.belvovio.viewer.internal.c.a.e.a.structures.FontHolder;
import com.belvovio.viewer.internal.c.a.e.a.structures.Record;
import com.belvovio.viewer.internal.fileio.BinaryWriter;

public class BoundsWriter
{
	public static void writeBounds(Record bounds, BinaryWriter writer)
	{
		FontHolder holder = (FontHolder)bounds;
		writer.writeSingle(holder.getFont().getX());
		writer.writeSingle(holder.getFont().getY());
		writer.writeSingle(holder.getFont().getWidth());
		writer.writeSingle(holder.getFont().getHeight());
	}
}
