/*
 * Reads and writes CadMesh geometry. isDeferred reads the version, blend flag and subdivision
 * level, then counted lists of vertices, face list entries, edge endpoints and edge creases.
 * writesExtraData writes the same fields back in the same order. Each count is read before its
 * list and sets the loop length, and both methods return true.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMesh;
import com.belvovio.viewer.internal.common.lib.cad.impl.base.Disposable;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class MeshEntity extends CadReferencedEntity {
    /**
     * The same object passed to the base constructor, kept with its mesh type for field access.
     */
    private CadMesh mesh;

    public MeshEntity(CadMesh entity, int baseHandle, DrawingHeader header) {
        super(entity, baseHandle, header);
        this.mesh = entity;
    }

    @Override
    public boolean isDeferred() {
        this.mesh.setVersionNumber(readBitShort());
        // The blend bit is stored as 1 or 0; on write, any non-zero value becomes true.
        this.mesh.setBlendCase((short) (readBit() ? 1 : 0));
        this.mesh.setSubdivisionLevelNumber(readBitLong());
        this.mesh.setVertexCount(readBitLong());
        // A count of zero or less reads no items.
        for (int i = 0; i < this.mesh.getVertexCount(); i++) {
            Cad3DPoint point = new Cad3DPoint();
            readPoint3D(point);
            this.mesh.getVertices().addItem(point);
        }
        this.mesh.setSizeOfFaceList(readBitLong());
        int j;
        for (j = 0; j < this.mesh.getSizeOfFaceList(); j++)
            this.mesh.getFaceList().addItem(readBitLong());
        this.mesh.setEdgeCount(readBitLong());
        // Each edge is two bit longs, so an edge count of 3 reads 6 values into the edge list.
        for (j = 0; j < this.mesh.getEdgeCount() * 2; j++)
            this.mesh.getEdges().addItem(readBitLong());
        this.mesh.setEdgeCreaseCount(readBitLong());
        for (j = 0; j < this.mesh.getEdgeCreaseCount(); j++)
            this.mesh.getEdgeCreases().addItem(readDouble());
        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer outputBuffer) {
        streamHelper.writeShort(this.mesh.getVersionNumber());
        streamHelper.writeBit((this.mesh.getBlendCase() != 0));
        streamHelper.writeInt(this.mesh.getSubdivisionLevelNumber());
        // Counts come from the stored fields, but the items come from the lists. Each count must
        // therefore match its list size, with edges at twice the edge count, or the output will
        // not read back.
        streamHelper.writeInt(this.mesh.getVertexCount());
        Iterator<Cad3DPoint> iterator = this.mesh.getVertices().iterator();
        try {
            while (iterator.hasNext()) {
                Cad3DPoint point = iterator.next();
                streamHelper.writePoint3D(point);
            }
        } finally {
            // A Disposable iterator is released even if a write throws.
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        streamHelper.writeInt(this.mesh.getSizeOfFaceList());
        Iterator<Integer> iterator1 = this.mesh.getFaceList().iterator();
        try {
            while (iterator1.hasNext()) {
                int item = TypeHelper.convert(iterator1.next(), Integer.TYPE).intValue();
                streamHelper.writeInt(item);
            }
        } finally {
            if (TypeHelper.isInstance(iterator1, Disposable.class))
                ((Disposable) iterator1).dispose();
        }
        streamHelper.writeInt(this.mesh.getEdgeCount());
        Iterator<Integer> iterator2 = this.mesh.getEdges().iterator();
        try {
            while (iterator2.hasNext()) {
                int item = TypeHelper.convert(iterator2.next(), Integer.TYPE).intValue();
                streamHelper.writeInt(item);
            }
        } finally {
            if (TypeHelper.isInstance(iterator2, Disposable.class))
                ((Disposable) iterator2).dispose();
        }
        streamHelper.writeInt(this.mesh.getEdgeCreaseCount());
        Iterator<Double> iterator3 = this.mesh.getEdgeCreases().iterator();
        try {
            while (iterator3.hasNext()) {
                double item = TypeHelper.convert(iterator3.next(), Double.TYPE).doubleValue();
                streamHelper.writeDouble(item);
            }
        } finally {
            if (TypeHelper.isInstance(iterator3, Disposable.class))
                ((Disposable) iterator3).dispose();
        }
        return true;
    }


    @Override
    public String readString() {
        // Reads strings with readText; MeshEntityWriter switches to readString2.
        return readText();
    }


    @Override
    public void setName4(String value) {
        writeText(value);
    }


    @Override
    protected void beforeRead() {
        // Seeks to the handle before the inherited pre-read step runs.
        seekToHandle();
        super.beforeRead();
    }


    @Override
    protected void readXdata(BitBuffer buffer) {
        // Adds no handle movement here; MeshEntityWriter advances the handle before delegating.
        super.readXdata(buffer);
    }
}
