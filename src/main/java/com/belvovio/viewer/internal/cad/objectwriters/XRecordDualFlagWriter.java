/*
 * Extends the string-table x-record writer and places two bits before the owner handles, the first
 * carrying softOwnerOnly.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class XRecordDualFlagWriter extends XRecordStringWriter
{
	public XRecordDualFlagWriter(BitBuffer stream, CadXRecord record, DrawingHeader document)
	{
		super(stream, record, document);
	}

	@Override
	protected void writeBeforeOwners()
	{
		// The first bit matches XRecordFlagWriter's; this class adds one more after it.
		writeBitBoolean(softOwnerOnly);
		/* second flag is always written as false */
		writeBitBoolean(false);
	}
}
