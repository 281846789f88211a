package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.c.a.e.a.imaging.AffineMatrix;

/** 
 Represents a record which contains an {@link AffineMatrix}.
*/
public class FontRecord extends AbstractFlagRecord
{
	/** 
	 Initializes a new instance of the {@link FontRecord} class.
	 
	 @param baseRecord The base record.
	*/
	public FontRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}

	private AffineMatrix font;

	public final AffineMatrix getFont()
	{
		return font;
	}
	public final void setFont(AffineMatrix value)
	{
		font = value;
	}
}
