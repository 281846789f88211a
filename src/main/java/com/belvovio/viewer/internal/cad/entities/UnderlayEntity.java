/*
 * Maps an underlay entity between its bit-stream record and a CadUnderlay model, then links it to
 * its definition object. readData fills the model from the stream in a fixed field order.
 * writesExtraData writes the extrusion, insertion point, rotation and three scales in that same
 * order. populateReferences runs once all objects are loaded and copies path, name and definition
 * handle from the first hard-pointer target that is an UnderlayObject.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadUnderlay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.cad.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

class UnderlayEntity extends CadReferencedEntity {

    /**
     * Same object as the entity handed to the base class, typed as CadUnderlay so the readers and
     * writers reach underlay fields without casts.
     */
    protected CadUnderlay underlay;

    public UnderlayEntity(CadUnderlay entity, int handle, DrawingHeader header) {
        super(entity, handle, header);
        underlay = entity;
    }

    @Override
    public boolean readData() {
        readPoint3D(underlay.getExtrusionDirection());
        readPoint3D(underlay.getInsertionPoint());
        // The stream stores rotation in radians and the model keeps degrees; writesExtraData
        // converts back, so a stored 3.14159 becomes about 180.
        underlay.setRotationAngle(AngleConverter.radiansToDegrees(readDouble()));
        underlay.setScaleX(readDouble());
        underlay.setScaleY(readDouble());
        underlay.setScaleZ(readDouble());
        // Masking with 0xff turns the signed byte into 0..255, so a stored byte of -1 becomes 255
        // rather than -1; contrast and fade below use the same mask.
        underlay.setFlags(readByteCompact() & 0xff);
        underlay.setContrast((short) (readByteCompact() & 0xff));
        underlay.setFade((short) (readByteCompact() & 0xff));
        // The boundary point count comes before the points; a count of zero or less adds no
        // points.
        int pointCount = readBitLong();
        for (int i = 0; i < pointCount; i++) {
            Cad2DPoint point = new Cad2DPoint();
            readPoint2D(point);
            // Points are appended, so reading into a model that already holds points keeps the old
            // ones in front.
            underlay.b().addItem(point);
        }

        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer writer) {
        output.writePoint3D(underlay.getExtrusionDirection());
        output.writePoint3D(underlay.getInsertionPoint());
        output.writeDouble(AngleConverter.degreesToRadians(underlay.getRotationAngle()));
        output.writeDouble(underlay.getScaleX());
        output.writeDouble(underlay.getScaleY());
        output.writeDouble(underlay.getScaleZ());
        return true;
    }

    @Override
    public void populateReferences(CadObjectCollection items) {
        super.populateReferences(items);

        // Scans the handle references gathered during reading; only a hard pointer that resolves
        // to an UnderlayObject is used, and the first such hit wins.
        Iterator iterator = getHandleRefs().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry entry = (IndexEntry) iterator.next();
                if (entry.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                    UnderlayObject underlayObject = TypeHelper.as(items.getObject(entry.getOffset()), UnderlayObject.class);
                    if (underlayObject != null) {
                        underlay.setUnderlayPath(underlayObject.underlayDefinition.getUnderlayPathAndFileName());
                        underlay.setUnderlayName(underlayObject.underlayDefinition.getUnderlayName());
                        // The definition's handle is kept as text produced by format with the "X"
                        // pattern.
                        underlay.setAcDbUnderlayDefinitionObjectId(CadHandleFactory.format(underlayObject.getBaseHandle(), "X"));
                        // Returning here still runs the finally block, so the iterator is disposed
                        // on both the early and the normal exit.
                        return;
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }


    @Override
    protected void beforeRead() {
        // Positions on the handle before the base class runs its own pre-read steps.
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer writer) {
        // The handle is advanced before extended data is read.
        advanceHandle();
        super.readXdata(writer);
    }

    @Override
    public String readString() {
        // Strings come from readText here; the writer subclass swaps in readString2.
        return readText();
    }

    @Override
    public void setName4(String value) {
        writeText(value);
    }
}
