/*
 * Differs from the x-record writer only in what comes before the count: it writes 0 as a bit long
 * long.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class XRecordZeroWriter extends XRecordWriter
{
	public XRecordZeroWriter(BitBuffer stream, CadXRecord record, DrawingHeader document)
	{
		super(stream, record, document);
	}

	@Override
	protected void writeBeforeCount()
	{
		writeBitLongLong(0L);
	}
}
