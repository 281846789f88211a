/*
 * Style table writer whose entry data is a single set bit, written through the writeEntryData hook
 * of StyleTableWriter2.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class StyleTableEntity extends StyleTableWriter2
{
	public StyleTableEntity(BitBuffer sectionStream, CadStyleTableObject styleTable, DrawingHeader header)
	{
		super(sectionStream, styleTable, header);
	}

	@Override
	protected void writeEntryData()
	{
		// The single set bit is the whole entry payload.
		writeBitBoolean(true);
	}
}
