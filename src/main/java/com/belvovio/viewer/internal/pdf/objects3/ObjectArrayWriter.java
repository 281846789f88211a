/*
 * Base for writers that take a whole array of PaletteEntry objects in one call.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public abstract class ObjectArrayWriter
{
	public ObjectArrayWriter()
	{
	}

	public abstract void writeAll(PaletteEntry[] objects);
}
