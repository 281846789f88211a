/*
 * Wraps a single FillRecord reference for a format record; content stays null until setContent
 * runs, and setContent accepts null.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.records4.FillRecord;

public class RecordU extends FormatRecord
{
	private FillRecord content;

	public RecordU(FormatRecord i)
	{
		super(i);
	}

	public final FillRecord getContent()
	{
		return this.content;
	}

	public final void setContent(FillRecord value)
	{
		this.content = value;
	}
}
