/*
 * Sends every string through a fresh string table context and aligns the stream after the
 * inherited record is written.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class XRecordStringWriter extends XRecordSubWriter
{
	public XRecordStringWriter(BitBuffer stream, CadXRecord record, DrawingHeader document)
	{
		super(stream, record, document);
	}

	@Override
    public void write()
	{
		// The context has to exist before super.write, because writeString now goes through it.
		initContext();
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
		finishRecord();
		super.beforeWrite();
	}
}
