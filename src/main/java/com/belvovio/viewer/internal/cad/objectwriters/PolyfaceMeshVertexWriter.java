/*
 * Writes a polyface mesh vertex as a base vertex whose mesh index section holds four face vertex
 * indices.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexBase;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

public class PolyfaceMeshVertexWriter extends VertexBaseWriter
{

	public PolyfaceMeshVertexWriter(BitBuffer stream, CadVertexBase vertex, DrawingHeader header)
	{
		super(stream, vertex, header);
	}

	@Override
	protected boolean writeMeshIndices()
	{
		// Each of the four indices is written as a short, and a missing index is written as 0, so
		// the section always holds four shorts; indices 1, 2, 3 and none give 1, 2, 3, 0.
		writeShort(Coalescer.coalesce(this.vertex.getMeshVertexIndex1(), (short) 0));
		writeShort(Coalescer.coalesce(this.vertex.getMeshVertexIndex2(), (short) 0));
		writeShort(Coalescer.coalesce(this.vertex.getMeshVertexIndex3(), (short) 0));
		writeShort(Coalescer.coalesce(this.vertex.getMeshVertexIndex4(), (short) 0));

		return true;
	}
}
