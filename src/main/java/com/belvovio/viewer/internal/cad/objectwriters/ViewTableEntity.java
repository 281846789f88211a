/*
 * View table writer that adds nothing to ViewTableWriter; it is the base of the flagged and
 * unflagged variants.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class ViewTableEntity extends ViewTableWriter
{
	public ViewTableEntity(BitBuffer sectionStream, CadViewTableObject entity, DrawingHeader header)
	{
		super(sectionStream, entity, header);
	}
}
