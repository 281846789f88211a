/*
 * Holds one RleImage reference, null until setTarget runs; the constructor only passes i to
 * FormatRecord.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.records4.RleImage;

public class RecordJ extends FormatRecord
{
	private RleImage target;

	public RecordJ(FormatRecord i)
	{
		super(i);
	}

	public final RleImage getTarget()
	{
		return this.target;
	}

	public final void setTarget(RleImage value)
	{
		this.target = value;
	}
}
