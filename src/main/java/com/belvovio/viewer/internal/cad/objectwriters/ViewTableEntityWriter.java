/*
 * Frames the flagged view table write as one record: beginRecord before it, alignStream after it.
 * Strings are written raw, and finishRecord runs before the inherited beforeWrite.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class ViewTableEntityWriter extends ViewTableEntityFlagged
{
	public ViewTableEntityWriter(BitBuffer sectionStream, CadViewTableObject entity, DrawingHeader header)
	{
		super(sectionStream, entity, header);
	}

	@Override
	public void write()
	{
		beginRecord();
		super.write();
		alignStream();
	}
	@Override
	public void writeString(String value)
	{
		writeTextRaw(value);
	}

	@Override
	protected void beforeWrite()
	{
		// finishRecord must come before the inherited beforeWrite so that its output comes first.
		finishRecord();
		super.beforeWrite();
	}
}
