/*
 * Serializes a polygon mesh without a vertex count: writeData writes flags, surface type, M and N
 * vertex counts and M and N surface densities as six raw shorts, in that order, and returns true.
 * addReferenceHandles lets the base add its handles, then appends one hard-ownership entry for
 * every child to the writer's handleReferences field, disposing the iterator afterwards when it is
 * Disposable.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.bundled.vendor.cad.fileformats.cad.cadobjects.polylines.CadPolygonMesh;
import com.belvovio.viewer.internal.bundled.vendor.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.bundled.vendor.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

import java.util.Iterator;

public class PolygonMeshWriter extends EntityWriterBase
{
    private final CadPolygonMesh mesh;

    public PolygonMeshWriter(BitBuffer cadStream, CadPolygonMesh mesh, DrawingHeader acadVersion)
    {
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
        // Ends after the six shorts with no vertex count, which is what separates it from
        // PolygonMeshWithVerticesWriter; reordering these calls changes the record layout.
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
        		// Each child handle is parsed with radix 16, so "1A" gives 26, stored as offset
        		// with countHandleBytes giving the count; a child that is not a CadEntityBase
        		// fails the cast.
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
}
