/*
 * Writes a polyface mesh vertex in the framed record layout. beginRecord and alignStream surround
 * the base write, and finishRecord runs before the base beforeWrite. Strings are written with
 * writeTextEntry, not the writeTextRaw used by the other framed writers.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexBase;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class PolyfaceMeshVertexExtWriter extends PolyfaceMeshVertexWriter
{
	public PolyfaceMeshVertexExtWriter(BitBuffer stream, CadVertexBase vertex, DrawingHeader header)
	{
		super(stream, vertex, header);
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
		writeTextEntry(value);
	}

	@Override
	protected void beforeWrite()
	{
		finishRecord();
		super.beforeWrite();
	}
}
