/*
 * Writes a field list in the framed record layout. The base output is wrapped by beginRecord and
 * alignStream, finishRecord runs before the base beforeWrite writes the handle entries, and
 * strings are written with writeTextRaw.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadFieldList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class FieldListExtWriter extends FieldListWriter
{

	public FieldListExtWriter(BitBuffer stream, CadFieldList list, DrawingHeader header)
	{
		super(stream, list, header);
	}

	@Override
	public void write()
	{
		beginRecord();
		super.write();
		alignStream();
	}

	@Override
	public void writeString(String value)
	{
		writeTextRaw(value);
	}

	@Override
	protected void beforeWrite()
	{
		finishRecord();
		super.beforeWrite();
	}
}
