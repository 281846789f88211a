/*
 * Serializes a polyface mesh together with a count of its vertex children and the ownership links
 * to all its children. writeData writes the M and N vertex counts as raw shorts and then the
 * number of vertex children as a modular int, recounted from the child list on each call.
 * addReferenceHandles first lets the base collect its handles, then appends one hard-ownership
 * entry per child to the writer's handleReferences field. Both walks over the child list dispose
 * the iterator in a finally block when it is Disposable.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.bundled.vendor.cad.fileformats.cad.cadobjects.polylines.CadPolyFaceMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexBase;
import com.belvovio.viewer.internal.bundled.vendor.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.bundled.vendor.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

import java.util.Iterator;

public class PolyFaceMeshWithVerticesWriter extends EntityWriterBase
{
	private final CadPolyFaceMesh mesh;
	
	public PolyFaceMeshWithVerticesWriter(BitBuffer cadStream, CadPolyFaceMesh mesh, DrawingHeader acadVersion)
	{
		super(cadStream, mesh, 29, acadVersion);
		this.mesh = mesh;
	}

	@Override 
	protected boolean writeData()
	{
		writeRawShort(mesh.getMeshMVertexCount());
		writeRawShort(mesh.getMeshNVertexCount());
        // The count comes from countVertices, so it can be lower than the number of ownership
        // entries added in addReferenceHandles when some children are not vertices.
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
        		// Every child, vertex or not, is cast to CadEntityBase and its handle string
        		// parsed with radix 16; a handle of "2A" gives 42, stored as the entry offset,
        		// with countHandleBytes giving the byte count.
        		int handle = HandleConverter.toInt32(((CadEntityBase) iterator.next()).getObjectHandle(), 16);
        		IndexEntry referencingHandle =  new IndexEntry();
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
