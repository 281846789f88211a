/*
 * Text style writer with useExtendedFormat on. It wraps the inherited write in beginRecord and
 * alignStream, writes strings raw, does nothing for skipField, and calls finishRecord before the
 * inherited beforeWrite.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class TextStyleEntityWriter extends TextStyleEntity
{
	public TextStyleEntityWriter(BitBuffer objectStream, CadStyleTableObject styleTable, DrawingHeader header)
	{
		super(objectStream, styleTable, header);
		// Set after super returns, so the base constructor runs with the field's earlier value.
		useExtendedFormat = true;
	}

	@Override
	public void write()
	{
		beginRecord();
		super.write();
		alignStream();
	}

	@Override
	public void writeString(java.lang.String value)
	{
		writeTextRaw(value);
	}

	@Override
	protected void skipField(int field)
	{
	}

	@Override
	protected void beforeWrite()
	{
		finishRecord();
		super.beforeWrite();
	}
}
