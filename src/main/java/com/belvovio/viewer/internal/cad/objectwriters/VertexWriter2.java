package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexBase;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 * Writes a vertex framed by an entity header before the inherited body and stream alignment after
 * it.
 */
public class VertexWriter2 extends VertexBaseWriter
  {
    /**
     * Initializes a new instance of the {@link VertexWriter2} class.
     * <p/> <param name="cadStream">
     *      The binary writer.</param>
     * <param name="vertex">
     *      The vertex.</param>
     * <param name="acadVersion">The acad version.</param>
     */
    public VertexWriter2(BitBuffer cadStream, CadVertexBase vertex, DrawingHeader acadVersion)
	{
		super(cadStream, vertex, acadVersion);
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
     * Writes the  string value
     * <p/> <param name="s">The string value.</param>
     */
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
        // The record is finished before the inherited entry step runs; keep this order when
        // changing either call.
        finishRecord();
        super.beforeWrite();
    }
  }
