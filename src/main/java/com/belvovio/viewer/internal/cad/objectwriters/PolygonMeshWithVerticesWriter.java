/*
 * Serializes a polygon mesh with its vertex count and the ownership links to its children.
 * writeData writes six mesh fields as raw shorts in a fixed order, flags, surface type, M and N
 * vertex counts, then M and N surface densities, and closes with the number of vertex children as
 * a modular int. addReferenceHandles lets the base collect its handles first and then appends one
 * hard-ownership entry per child to the writer's handleReferences field. countVertices and
 * addReferenceHandles each walk the child list separately, disposing a Disposable iterator in a
 * finally block.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.bundled.vendor.cad.fileformats.cad.cadobjects.polylines.CadPolygonMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexBase;
import com.belvovio.viewer.internal.bundled.vendor.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.bundled.vendor.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

import java.util.Iterator;

public class PolygonMeshWithVerticesWriter extends EntityWriterBase
{
	private final CadPolygonMesh mesh;

    public PolygonMeshWithVerticesWriter(BitBuffer cadStream, CadPolygonMesh mesh, DrawingHeader acadVersion)
    {
        // The constructor passes the fixed code 30 to the base, as PolygonMeshWriter does.
        super(cadStream, mesh, 30, acadVersion);
        this.mesh = mesh;
    }

    /**
     * Write object specific data.
     */
    @Override
    protected boolean writeData()
    {
    	writeRawShort(mesh.getMeshFlags());
    	writeRawShort(mesh.getSurfaceType());
    	writeRawShort(mesh.getMeshMVertexCount());
        writeRawShort(mesh.getMeshNVertexCount());
        writeRawShort(mesh.getSurfaceMDensity());
        writeRawShort(mesh.getSurfaceNDensity());
        // Recounted on every call; a mesh with four vertex children and one other child writes 4
        // here while addReferenceHandles adds five child entries.
        writeModularInt(countVertices());
        return true;
    }

    /**
     * Adds references to handles depending from object type.
     * <p/> <param name="handleReferences">The list of handles.</param>
     */
    @Override
    public void addReferenceHandles(HandleEntityCollection handleReferences)
    {
        super.addReferenceHandles(handleReferences);
        Iterator iterator = mesh.getChildList().iterator();
        try {
        	while (iterator.hasNext())
        	{
        		// Handle strings are read with radix 16; "FF" gives 255, which becomes the offset,
        		// with the byte count from countHandleBytes.
        		int handle = HandleConverter.toInt32(((CadEntityBase) iterator.next()).getObjectHandle(), 16);
        		IndexEntry referencingHandle = new IndexEntry();
        		referencingHandle.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
        		referencingHandle.setCount(countHandleBytes(handle));
        		referencingHandle.setOffset(handle);
        		this.handleReferences.addItem(referencingHandle);
        	}
        } finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class))
				((Disposable) (iterator)).dispose();
		}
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

    // Counts the child entities that are vertices.
    private int countVertices()
    {
        int result = 0;
        Iterator iterator = mesh.getChildList().iterator();
        try {
        	while (iterator.hasNext())
        	{
        		// Only children matched to CadVertexBase by TypeHelper.isOfType raise the count.
        		if (TypeHelper.isOfType((CadEntityBase) iterator.next(), CadVertexBase.class))
        		{
        			result++;
        		}
        	}
        } finally {
    		if (TypeHelper.isInstanceOf(iterator, Disposable.class))
    			((Disposable) (iterator)).dispose();
    	}
        return result;
    }
}
