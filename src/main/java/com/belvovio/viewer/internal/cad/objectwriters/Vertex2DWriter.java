/*
 * Writes a 2D vertex inside the entity frame: write wraps the inherited VertexWriter body between
 * writeEntityHeader and alignStream, beforeWrite calls finishRecord before the parent step, and
 * writeVertexId replaces the parent's id step.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

public class Vertex2DWriter extends VertexWriter
  {
    public Vertex2DWriter(BitBuffer cadStream, Cad2DVertex vertexObject, DrawingHeader acadVersion)
	{
		super(cadStream, vertexObject, acadVersion);
	}

    /**
     * Writes the object.
     */
    @Override
    public void write()
    {
        writeEntityHeader();
        super.write();
        alignStream();

    }

    /**
     * Writes the vertex id, or 0 when it is not set.
     */
    @Override
    protected void writeVertexId()
    {
        // Coalescer.coalesce substitutes 0 when getVertexId returns null, so an unset id writes 0
        // and an id of 5 writes 5 as a modular int.
        writeModularInt(Coalescer.coalesce(getVertex().getVertexId(), 0));
    }

    @Override
    public void writeString(String s)
    {
    	writeTextEntry(s);
    }

    /**
     * Writes the object entry.
     * <p/>
     */
    @Override
    protected void beforeWrite()
    {
        finishRecord();
        super.beforeWrite();
    }
  }
