/*
 * Frames the inherited style write as one record: beginRecord before it and alignStream after it.
 * Strings are written raw, the trailer is a clear bit, and finishRecord runs at the start of the
 * inherited beforeWrite step.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class StyleTableEntityWriter extends StyleTableEntity
{
	public StyleTableEntityWriter(BitBuffer sectionStream, CadStyleTableObject styleTable, DrawingHeader header)
	{
		super(sectionStream, styleTable, header);
	}

	@Override
	public void write()
	{
		beginRecord();
		super.write();
		alignStream();
	}

	@Override
	protected void writeTrailer()
	{
		writeBitBoolean(false);
	}

	@Override
	public void writeString(java.lang.String value)
	{
		writeTextRaw(value);
	}

	@Override
	protected void beforeWrite()
	{
		// finishRecord has to come before the inherited beforeWrite so that its output lands ahead
		// of whatever that step writes.
		finishRecord();
		super.beforeWrite();
	}
}
