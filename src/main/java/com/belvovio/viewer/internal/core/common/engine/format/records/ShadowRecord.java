/*
 * Flag record holding a shadow offset matrix and exposing status bit 13; the matrix is stored and
 * returned by reference and stays null until setShadowOffset is called.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.c.a.e.a.imaging.AffineMatrix;

public class ShadowRecord extends AbstractFlagRecord
{
	private AffineMatrix shadowOffset;

	public ShadowRecord(RecordHeader header)
	{
		super(header);
	}

	public final boolean isFlag13Set()
	{
		return super.hasFlag(13);
	}

	public final AffineMatrix getShadowOffset()
	{
		return this.shadowOffset;
	}
	public final void setShadowOffset(AffineMatrix value)
	{
		this.shadowOffset = value;
	}
}
