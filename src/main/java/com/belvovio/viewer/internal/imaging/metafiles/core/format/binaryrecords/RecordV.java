/*
 * Carries one ColorTableEntry for a format record; getHandle returns whatever setHandle last
 * stored, or null before any call.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.records4.ColorTableEntry;

public class RecordV extends FormatRecord
{
	private ColorTableEntry handle;

	public RecordV(FormatRecord i)
	{
		super(i);
	}

	public final ColorTableEntry getHandle()
	{
		return this.handle;
	}

	public final void setHandle(ColorTableEntry value)
	{
		this.handle = value;
	}
}
