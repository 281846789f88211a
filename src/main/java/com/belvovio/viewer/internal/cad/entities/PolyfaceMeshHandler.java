/*
 * Reads and writes the header of a polygon mesh entity and links the referenced vertices back to
 * the mesh. isDeferred reads six bit shorts into the mesh and then a bit long entity count, which
 * is kept on the handler. populateReferences needs both that count and the loaded object
 * collection: it points each referenced vertex or end-of-sequence object at the mesh through
 * setObjectLink.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.polylines.CadPolygonMesh;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PolyfaceMeshHandler extends CadReferencedEntity {
	private CadPolygonMesh mesh;

	private int entityCount;

	public PolyfaceMeshHandler(CadPolygonMesh mesh, int iBits, DrawingHeader fileHeader) {
		super(mesh, iBits, fileHeader);
		entityCount = 0;
		this.mesh = mesh;
	}

	@Override
	public void populateReferences(CadObjectCollection cadObjectCollection) {
		super.populateReferences(cadObjectCollection);
		int countEntities = 0;
		// The loop starts at index 1, skipping the first handle reference, and considers only
		// references with index 3. It stops once countEntities exceeds entityCount, so at most
		// entityCount + 1 objects are linked; a count of 4 allows 5. Objects that are missing or
		// of another type do not advance the count.
		for (int i = 1; i < getHandleRefs().size() && countEntities <= entityCount; i++) {
			if (getHandleRefs().get_Item(i).getIndex() == 3) {
				CadObjectLoader cadObjectBase = cadObjectCollection.getObject(getHandleRefs().get_Item(i).getOffset());
				if (cadObjectBase != null && (TypeHelper.isInstance(cadObjectBase,CadVertexEntity.class)
						|| TypeHelper.isInstance(cadObjectBase,SeqendWriterBase.class))) {
					cadObjectBase.setObjectLink(mesh);
					countEntities++;
				}
			}
		}
	}

	@Override
	public boolean isDeferred() {
		this.mesh.a(this.readBitShort());
		this.mesh.setSurfaceType(this.readBitShort());
		this.mesh.setMeshMVertexCount(this.readBitShort());
		this.mesh.setMeshNVertexCount(this.readBitShort());
		this.mesh.setSurfaceMDensity(this.readBitShort());
		this.mesh.setSurfaceNDensity(this.readBitShort());
		// The count is stored on the handler rather than on the mesh; writesExtraData writes this
		// same field back.
		this.entityCount = this.readBitLong();
		return true;
	}
	
	@Override
    protected boolean writesExtraData(BitBuffer buffer) {
		writer.writeBitShort(mesh.getMeshMVertexCount());
		writer.writeBitShort(mesh.getMeshNVertexCount());
		writer.writeBitShort(mesh.getSurfaceMDensity());
		writer.writeBitShort(mesh.getSurfaceNDensity());
		writer.writeBitLong(entityCount);

        return true;
    }

	@Override
	public String readString()
	{
		return this.readText();
	}
	 
	@Override
	public void setName4(String value)
	{
		this.writeText(value);
	}
	
	@Override
	protected void beforeRead() {
        this.seekToHandle();
        super.beforeRead();
    }
	
	@Override
    protected void readXdata(BitBuffer buffer) {
		super.readXdata(buffer);
    }
}
