package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.bundled.vendor.cad.fileformats.cad.cadobjects.polylines.CadPolygonMesh;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 * Frames the mesh with an entity header before the body and stream alignment after it, and writes
 * strings raw.
 */
public class PolygonMeshEntityWriter extends PolygonMeshWithVerticesWriter
{
    /**
     * Initializes a new instance of the {@link PolygonMeshEntityWriter} class.
     * <p/> <param name="cadStream">
     *      The binary writer.</param>
     * <param name="obj">
     *   The polygon mesh</param>
     * <param name="acadVersion">the version</param>
     */
    public PolygonMeshEntityWriter(BitBuffer cadStream, CadPolygonMesh obj, DrawingHeader acadVersion)
	{
		super(cadStream, obj, acadVersion);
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
     * <p/> <param name="value">The raw value.</param>
     */
    @Override
    public void writeString(String value)
    {
    	// Raw text here, where the parent uses writeTextEntry.
    	writeTextRaw(value);
    }

    /**
     * Writes the object entry.
     * <p/>
     */
    @Override
    protected void beforeWrite()
    {
        // The record is finished before the inherited entry step runs; keep this order.
        finishRecord();
        super.beforeWrite();
    }
}
