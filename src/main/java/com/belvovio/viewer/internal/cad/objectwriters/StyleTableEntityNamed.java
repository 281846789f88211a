/*
 * Style table writer whose record header is a bit long long of zero, written through the
 * writeRecordHeader hook of StyleTableWriter.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class StyleTableEntityNamed extends StyleTableWriter
{
	public StyleTableEntityNamed(BitBuffer sectionStream, CadStyleTableObject styleTable, DrawingHeader header)
	{
		super(sectionStream, styleTable, header);
	}

	@Override
	protected void writeRecordHeader()
	{
		// A zero value takes the place of any header data.
		writeBitLongLong(0L);
	}
}
