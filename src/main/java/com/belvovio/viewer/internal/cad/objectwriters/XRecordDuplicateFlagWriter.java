/*
 * Extends the x-record writer by writing the record's duplicate-cloning flag as a raw short after
 * the owner handles; the rest of the record comes from the base writer.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class XRecordDuplicateFlagWriter extends XRecordWriter
{
	public XRecordDuplicateFlagWriter(BitBuffer stream, CadXRecord record, DrawingHeader document)
	{
		super(stream, record, document);
	}

	@Override
	protected void writeAfterOwners()
	{
		writeRawShort(getRecord().getDuplicateCloningFlag());
	}
}
