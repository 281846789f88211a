/*
 * Holds the fields of a lightweight-polyline vertex in a compact form that a bit mask controls,
 * and converts a vertex into a concrete record. readExtraFields reads only the fields whose mask
 * bit is set, fillRefArrays rebuilds that mask from the non-zero fields, and writeExtraFields
 * writes the same fields in the same order. These three must therefore keep the same mapping from
 * bit to field. createRecord picks a record type from the flags, and linkVertices hands a polyline
 * to the objects that follow its owner in a collection.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolylineBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadBaseFactory;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.engine.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;

import java.util.Iterator;

public class LwPolylineVertex extends SurfaceEntityBase {
    private short colorIndex;

    public final short getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(short value) {
        colorIndex = value;
    }

    private double startWidth;
    private double endWidth;

    public final double getStartWidth() {
        return startWidth;
    }

    public void setStartWidth(double value) {
        startWidth = value;
    }

    public final double getEndWidth() {
        return endWidth;
    }

    public void setEndWidth(double value) {
        endWidth = value;
    }

    private byte lineWeight;

    public final byte getLineWeight3() {
        return lineWeight;
    }

    public void setLineWeight3(byte value) {
        lineWeight = value;
    }

    private byte visibility;

    public final byte getVisibility() {
        return visibility;
    }

    public void setVisibility(byte value) {
        visibility = value;
    }

    private byte tangentFlag;

    public final byte getTangentFlag() {
        return tangentFlag;
    }

    public void setTangentFlag(byte value) {
        tangentFlag = value;
    }

    private byte lineTypeScale;

    public final byte getLineTypeScale() {
        return lineTypeScale;
    }

    public void setLineTypeScale(byte value) {
        lineTypeScale = value;
    }

    /**
     * Backs both getFlags5 and setFlags3; mask bit 128 reads and writes this field.
     */
    private byte flags11;

    public final byte getFlags5() {
        return flags11;
    }

    public void setFlags3(byte value) {
        flags11 = value;
    }

    private double bulge;

    public final double getBulge() {
        return bulge;
    }

    public void setBulge(double value) {
        bulge = value;
    }

    public LwPolylineVertex(CadEntityBase ownerEntity, int ownerIndex, DrawingHeader header, CadBaseFactory factory) {
        super(ownerEntity, ownerIndex, header, factory);
    }

    @Override
    public CadObjectLoader createRecord() {
        CadObjectLoader acadObject = null;
        // Bits are tested in priority order: 64 first, then 16 or 32 (mask 48), then 8. For flags
        // 72 (64 plus 8) the first branch wins and type code 29 is created.
        if (((getFlags() & 255) & 64) > 0) {
            acadObject = getObjectResolver().createObject(29, getHeader());
        } else if (((getFlags() & 255) & 48) > 0) {
            acadObject = getObjectResolver().createObject(30, getHeader());
        } else if (((getFlags() & 255) & 8) > 0) {
            acadObject = getObjectResolver().createObject(16, getHeader());
        } else {
            acadObject = getObjectResolver().createObject(15, getHeader());
        }
        // Copies this vertex's members into the new record, then lets the record visit this vertex
        // if it is an ObjectVisitor.
        this.copyMembers((CadReferencedEntity) acadObject);
        {
            ObjectVisitor casted = TypeHelper.as(acadObject, ObjectVisitor.class);
            if (casted != null) {
                casted.visit(this);
            }
        }
        // The new record takes this vertex's writer state, so its writes continue from the same
        // state.
        acadObject.builder.setWriterState(builder.getWriterState());
        return acadObject;
    }

    public static void linkVertices(CadReferencedEntity entity, CadObjectCollection acadObjects) {
        // Stays false until the entity itself is found; the entity and every object before it are
        // skipped.
        boolean skipFirst = false;
        {
            Iterator<CadObjectLoader> item = acadObjects.iterator();
            try {
                while (item.hasNext()) {
                    CadObjectLoader item2 = item.next();
                    if (!skipFirst) {
                        if (item2.getBaseHandle() == entity.getBaseHandle()) {
                            skipFirst = true;
                        }
                        continue;
                    }
                    // Each object after the entity receives the entity's polyline, cast to
                    // CadPolylineBase.
                    item2.populatePolyline((CadPolylineBase) entity.getEntity());
                    // The check runs after populatePolyline, so the SeqendWriterBase object is
                    // populated too and ends the walk; if there is no such object, every later
                    // object is populated.
                    if (TypeHelper.isInstance(item2, SeqendWriterBase.class)) {
                        break;
                    }
                }
            } finally {
                if (TypeHelper.is(item, Disposable.class)) {
                    ((Disposable) item).dispose();
                }
            }
        }
    }

    @Override
    protected boolean readExtraFields(byte minor4, short bitFlags, double zValue, double extraValue) {
        if ((bitFlags & 1) > 0) {
            // Bit 1 sets the flags, and the color index takes the same byte as an unsigned value,
            // so a flags byte of -56 gives a color index of 200.
            setFlags(readByteCompact());
            setColorIndex((short) ((int) getFlags() & 0xFF));
        }
        if ((bitFlags & 2) > 0) {
            setStartWidth(readRawDouble());
        }
        if ((bitFlags & 4) > 0) {
            setEndWidth(readRawDouble());
        }
        if ((bitFlags & 8) > 0) {
            setLineWeight3(readByteCompact());
        }
        if ((bitFlags & 16) > 0) {
            setVisibility(readByteCompact());
        }
        if ((bitFlags & 32) > 0) {
            setTangentFlag(readByteCompact());
        }
        if ((bitFlags & 64) > 0) {
            setLineTypeScale(readByteCompact());
        }
        if ((bitFlags & 128) > 0) {
            setFlags3(readByteCompact());
        }
        // Bulge is not read from the stream; it always comes from extraValue, whatever the mask.
        setBulge(extraValue);
        return true;
    }

    @Override
    protected void fillRefArrays(byte[] byteRefs, short[] shortRefs, Nullable<Double>[] doubleRefs1, Nullable<Double>[] doubleRefs2) {
        // Each non-zero field sets the bit that readExtraFields tests for it, and OR keeps any
        // bits already in shortRefs[0]. With a start width of 0.5 and every other field zero, the
        // mask becomes 2.
        if ((getFlags() & 255) != 0) {
            shortRefs[0] |= 1;
        }
        if (getStartWidth() != (double) 0) {
            shortRefs[0] |= 2;
        }
        if (getEndWidth() != (double) 0) {
            shortRefs[0] |= 4;
        }
        if ((getLineWeight3() & 255) != 0) {
            shortRefs[0] |= 8;
        }
        if ((getVisibility() & 255) != 0) {
            shortRefs[0] |= 16;
        }
        if ((getTangentFlag() & 255) != 0) {
            shortRefs[0] |= 32;
        }
        if ((getLineTypeScale() & 255) != 0) {
            shortRefs[0] |= 64;
        }
        if ((getFlags5() & 255) != 0) {
            shortRefs[0] |= 128;
        }
        // Bulge has no mask bit; it is always stored in doubleRefs2[0].
        doubleRefs2[0] = new Nullable<Double>(getBulge());
    }

    @Override
    protected boolean writeExtraFields(BitBuffer buffer, byte minor4, short bitFlags, double zValue, double extraValue) {
        // Writes in the same order and under the same bits as readExtraFields, so a round trip
        // keeps each field in place; bulge is not written here.
        if ((bitFlags & 1) > 0) {
            builder.writeByte(getFlags());
        }
        if ((bitFlags & 2) > 0) {
            builder.writeDouble(getStartWidth());
        }
        if ((bitFlags & 4) > 0) {
            builder.writeDouble(getEndWidth());
        }
        if ((bitFlags & 8) > 0) {
            builder.writeByte(getLineWeight3());
        }
        if ((bitFlags & 16) > 0) {
            builder.writeByte(getVisibility());
        }
        if ((bitFlags & 32) > 0) {
            builder.writeByte(getTangentFlag());
        }
        if ((bitFlags & 64) > 0) {
            builder.writeByte(getLineTypeScale());
        }
        if ((bitFlags & 128) > 0) {
            builder.writeByte(getFlags5());
        }
        return true;
    }
}
