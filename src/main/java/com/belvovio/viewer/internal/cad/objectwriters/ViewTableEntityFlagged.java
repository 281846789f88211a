/*
 * View table writer whose writeCounts hook writes one set bit.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class ViewTableEntityFlagged extends ViewTableEntity
{
	public ViewTableEntityFlagged(BitBuffer sectionStream, CadViewTableObject entity, DrawingHeader header)
	{
		super(sectionStream, entity, header);
	}

	@Override
	protected void writeCounts()
	{
		// The set bit takes the place of any count data.
		writeBitBoolean(true);
	}
}
