/*
 * A subtable whose read only places the reader two bytes past its offset and parses nothing
 * further; getDescription returns its fixed label.
 */
package com.belvovio.viewer.internal.ported.dotnet.rendering.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class TtfGposLookupSapTable extends Element5
{
	private int flags;

	TtfGposLookupSapTable(long offset, int length)
	{
		super(offset, length);
	}


	@Override
	String getDescription()
	{
		return "TTFGPOSLookupSAPTable";
	}


	@Override
	void read(BinaryReader reader)
	{
		if (reader.getPosition() != TypeHelper.normalizeOffset(TypeHelper.normalizeOffset(offset, 10) + 2L, 10))
		{
			reader.seek(TypeHelper.toOffset(TypeHelper.normalizeOffset(offset, 10) + 2L, 10));
		}
	}
}
