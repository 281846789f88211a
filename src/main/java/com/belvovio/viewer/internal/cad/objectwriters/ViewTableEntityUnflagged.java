/*
 * View table writer that inherits the record framing and set-bit counts of ViewTableEntityWriter
 * and writes a single clear bit for names.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class ViewTableEntityUnflagged extends ViewTableEntityWriter
{
	public ViewTableEntityUnflagged(BitBuffer sectionStream, CadViewTableObject entity, DrawingHeader header)
	{
		super(sectionStream, entity, header);
	}

	@Override
	protected void writeNames()
	{
		// One clear bit replaces the names section.
		writeBitBoolean(false);
	}
}
