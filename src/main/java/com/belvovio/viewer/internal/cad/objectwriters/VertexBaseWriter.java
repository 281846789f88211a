package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexBase;
import com.belvovio.viewer.internal.bundled.vendor.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

/**
*Writes DWGVertex objects raw data
*<p/>
*/
public class VertexBaseWriter extends EntityWriterBase
{
    /**
     * Kept as the vertex type so subclasses can read vertex fields without casting.
     */
    protected CadVertexBase vertex;

    /**
     * Initializes a new instance of the {@link VertexBaseWriter} class.
     * <p/> <param name="cadStream">
     *      The binary writer.</param>
     * <param name="vertexObject">
     * Geometric vertex object</param>
     * <param name="acadVersion">The acad version.</param>
     */
    public VertexBaseWriter(BitBuffer cadStream, CadVertexBase vertexObject, DrawingHeader acadVersion)
	{
		// The type code is taken from the vertex itself, so one writer serves every vertex
		// subtype.
		super(cadStream, vertexObject, vertexObject.getTypeCode(), acadVersion);
		this.vertex = vertexObject;
	}

    /**
     * Writes object specific data.
     */
    @Override
    protected boolean writeData()
    {
        // Null flags become 0. The short is then narrowed to a byte, so only its low 8 bits are
        // written; for example 0x0120 is written as 0x20.
        writeByte((byte)Coalescer.coalesce(vertex.getFlags(), (short)0).shortValue());
        writeRawPoint3D(vertex.getLocationPoint());
        return true;
    }

    /**
     * Adds references to handles.
     * <p/> <param name="handleReferences">
     *      The list of handles.</param>
     */
    @Override
    public void addReferenceHandles(HandleEntityCollection handleReferences)
    {
        // The soft owner entry is added only when the owner string is non-empty. The string is
        // parsed as hexadecimal, so "1A" gives 26.
        if (!Strings.isNullOrEmpty(vertex.getSoftOwner()))
        {
            int handle = HandleConverter.toInt32(vertex.getSoftOwner(), 16);

            IndexEntry prev = new IndexEntry();
            prev.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            prev.setCount(countHandleBytes(handle));
            prev.setOffset(handle);
            // Added to this writer's own handle list ahead of the entries the base call adds, so
            // the owner comes first.
            this.handleReferences.addItem(prev);
        }
        super.addReferenceHandles(handleReferences);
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
}
