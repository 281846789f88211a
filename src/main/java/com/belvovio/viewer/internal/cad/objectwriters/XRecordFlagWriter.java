/*
 * Adds a single bit holding softOwnerOnly before the owner handles and keeps the inherited
 * duplicate-cloning short after them.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class XRecordFlagWriter extends XRecordDuplicateFlagWriter
{
	public XRecordFlagWriter(BitBuffer stream, CadXRecord record, DrawingHeader document)
	{
		super(stream, record, document);
	}

	@Override
	protected void writeBeforeOwners()
	{
		writeBitBoolean(softOwnerOnly);
	}
}
