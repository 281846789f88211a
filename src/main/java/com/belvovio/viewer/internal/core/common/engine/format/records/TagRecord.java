package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.graphics.drawing.metafile.core.types.TypeHelper;

/** 
 Represents a record which contains a tag number.
*/
public class TagRecord extends GraphicsState
{
	public TagRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}

	public final byte getTag()
	{
		return TypeHelper.castToByte((getStatusLowByte()), 6);
	}
}
