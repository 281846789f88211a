/*
 * Wraps PolyFaceMeshWithVerticesWriter in the same frame as the other entity writers: write puts
 * the entity header before the inherited mesh body and aligns the stream after it, beforeWrite
 * calls finishRecord ahead of the parent step, and strings are written with writeTextRaw,
 * overriding the parent's writeTextEntry.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.bundled.vendor.cad.fileformats.cad.cadobjects.polylines.CadPolyFaceMesh;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class PolyFaceMeshEntityWriter extends PolyFaceMeshWithVerticesWriter
{
	public PolyFaceMeshEntityWriter(BitBuffer cadStream, CadPolyFaceMesh mesh, DrawingHeader acadVersion)
	{
		super(cadStream, mesh, acadVersion);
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
     * <p/> <param name="s">The raw value.</param>
     */
    @Override
    public void writeString(String s)
    {
    	writeTextRaw(s);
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
