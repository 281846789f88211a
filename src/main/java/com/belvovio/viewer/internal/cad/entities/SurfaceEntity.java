/*
 * Holds the optional fields of a surface-type record and turns it into a concrete record through
 * createRecord. readExtraFields first registers a hard pointer handle reference, then always reads
 * one 3D point and one 2D point. It reads each later value only when the matching bit of flags is
 * set, going up in bit order. createRecord then picks a record type from the byte kept by setFlags
 * and copies common entity data onto the new record with copyCommonTo. If the record implements
 * ObjectVisitor, it also pulls further values through applyProperties.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadBaseFactory;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class SurfaceEntity extends SurfaceEntityBase {
    /**
     * Seven points are filled by readExtraFields; the first two are always read, and the rest only
     * under bits 1, 8, 16, 32 and 64 in that order.
     */
    private Cad3DPoint firstPoint;
    private Cad3DPoint secondPoint;
    private Cad3DPoint thirdPoint;
    private String name;
    private Cad3DPoint fourthPoint;
    private Cad3DPoint fifthPoint;
    private Cad3DPoint sixthPoint;
    private Cad3DPoint seventhPoint;
    /**
     * Five scalar values are read under bits 128 to 2048; the first is stored as read, and the
     * other four pass through AngleConverter.radiansToDegrees.
     */
    private double valueX;
    private double valueY;
    private double valueZ;
    private double valueA;
    private double valueB;
    public final Cad3DPoint getFirstPoint() {
        return firstPoint;
    }

    public void setFirstPoint(Cad3DPoint value) {
        firstPoint = value;
    }

    public final Cad3DPoint getSecondPoint() {
        return secondPoint;
    }

    public void setSecondPoint(Cad3DPoint value) {
        secondPoint = value;
    }

    /**
     * Exposes the base class byte; within this class it is replaced only under bit 2 of
     * readExtraFields.
     */
    public final byte getFlagBits() {
        return getFlags();
    }

    public final Cad3DPoint getThirdPoint() {
        return thirdPoint;
    }

    public void setThirdPoint(Cad3DPoint value) {
        thirdPoint = value;
    }

    public final String getName22() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public final Cad3DPoint getFourthPoint() {
        return fourthPoint;
    }

    public void setFourthPoint(Cad3DPoint value) {
        fourthPoint = value;
    }

    public final Cad3DPoint getFifthPoint() {
        return fifthPoint;
    }

    public void setFifthPoint(Cad3DPoint value) {
        fifthPoint = value;
    }

    public final Cad3DPoint getSixthPoint() {
        return sixthPoint;
    }

    public void setSixthPoint(Cad3DPoint value) {
        sixthPoint = value;
    }

    public final Cad3DPoint getSeventhPoint() {
        return seventhPoint;
    }

    public void setSeventhPoint(Cad3DPoint value) {
        seventhPoint = value;
    }

    public final double getValueX() {
        return valueX;
    }

    public void setValueX(double value) {
        valueX = value;
    }

    public final double getValueY() {
        return valueY;
    }

    public void setValueY(double value) {
        valueY = value;
    }

    public final double getValueZ() {
        return valueZ;
    }

    public void setValueZ(double value) {
        valueZ = value;
    }

    public final double getValueA() {
        return valueA;
    }

    public void setValueA(double value) {
        valueA = value;
    }

    public final double getValueB() {
        return valueB;
    }

    public void setValueB(double value) {
        valueB = value;
    }

    public SurfaceEntity(CadEntityBase entity, int dataSize, DrawingHeader header, CadBaseFactory objectResolver) {
        super(entity, dataSize, header, objectResolver);
        // Creating every point here lets readPoint3DInto and readPoint2DInto fill them in place,
        // and means the getters do not return null when a flag bit was clear.
        setFirstPoint(new Cad3DPoint());
        setSecondPoint(new Cad3DPoint());
        setThirdPoint(new Cad3DPoint());
        setFourthPoint(new Cad3DPoint());
        setFifthPoint(new Cad3DPoint());
        setSixthPoint(new Cad3DPoint());
        setSeventhPoint(new Cad3DPoint());
    }

    // Each set bit of flags marks an optional field present in the stream.
    @Override
    protected boolean readExtraFields(byte buffer, short flags, double iflags, double origin) {
        IndexEntry handleRef = new IndexEntry();
        handleRef.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        // The first value read is a short handle, converted through objectLink.toInt32 from offset
        // 0 and stored as a hard pointer reference in the handle list.
        handleRef.setOffset((long) objectLink.toInt32(readHandleShort(), 0));
        getHandleRefs().addItem(handleRef);
        readPoint3DInto(getFirstPoint());
        readPoint2DInto(getSecondPoint());
        // 2D points take their Z from the iflags argument, so the second, third and seventh points
        // all share that Z.
        getSecondPoint().setZ(iflags);
        // Worked example: flags 0x0005 reads the third point and then the name, and skips the byte
        // at bit 2 and every later field; flags 0 reads only the handle and the first two points.
        if ((flags & 1) > 0) {
            readPoint2DInto(getThirdPoint());
            getThirdPoint().setZ(iflags);
        }
        if ((flags & 2) > 0) {
            // The byte read here replaces the flags that createRecord tests later, so it decides
            // the record type.
            setFlags(readByteCompact());
        }
        if ((flags & 4) > 0) {
            setName(readTextRef(getHeader()));
        }
        if ((flags & 8) > 0) {
            readPoint3DInto(getFourthPoint());
        }
        if ((flags & 16) > 0) {
            readPoint3DInto(getFifthPoint());
        }
        if ((flags & 32) > 0) {
            readPoint3DInto(getSixthPoint());
        }
        if ((flags & 64) > 0) {
            readPoint2DInto(getSeventhPoint());
            getSeventhPoint().setZ(iflags);
        }
        if ((flags & 128) > 0)
            setValueX(readRawDouble());
        if ((flags & 256) > 0) {
            setValueY(AngleConverter.radiansToDegrees(readRawDouble()));
        }
        if ((flags & 512) > 0) {
            setValueZ(AngleConverter.radiansToDegrees(readRawDouble()));
        }
        if ((flags & 1024) > 0) {
            setValueA(AngleConverter.radiansToDegrees(readRawDouble()));
        }
        if ((flags & 2048) > 0) {
            setValueB(AngleConverter.radiansToDegrees(readRawDouble()));
        }
        return true;
    }

    @Override
    protected void fillRefArrays(byte[] eRefs, short[] fRefs, Nullable<Double>[] cRefs, Nullable<Double>[] varRefs) {
    }

    @Override
    protected boolean writeExtraFields(BitBuffer buffer, byte flags, short iflags, double origin, double var) {
        IndexEntry handleRef = new IndexEntry();
        handleRef.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        handleRef.setOffset((long) objectLink.toInt32(readHandleShort(), 0));
        getHandleRefs().addItem(handleRef);
        readPoint3DInto(getFirstPoint());
        readPoint2DInto(getSecondPoint());
        getSecondPoint().setZ(origin);
        if ((iflags & 1) > 0) {
            readPoint2DInto(getThirdPoint());
            getThirdPoint().setZ(origin);
        }
        if ((iflags & 2) > 0) {
            setFlags(readByteCompact());
        }
        if ((iflags & 4) > 0) {
            setName(readTextRef(getHeader()));
        }
        if ((iflags & 8) > 0) {
            readPoint3DInto(getFourthPoint());
        }
        if ((iflags & 16) > 0) {
            readPoint3DInto(getFifthPoint());
        }
        if ((iflags & 32) > 0) {
            readPoint3DInto(getSixthPoint());
        }
        if ((iflags & 64) > 0) {
            readPoint2DInto(getSeventhPoint());
            getSeventhPoint().setZ(origin);
        }
        if ((iflags & 128) > 0)
            setValueX(readRawDouble());
        if ((iflags & 256) > 0) {
            setValueY(AngleConverter.radiansToDegrees(readRawDouble()));
        }
        if ((iflags & 512) > 0) {
            setValueZ(AngleConverter.radiansToDegrees(readRawDouble()));
        }
        if ((iflags & 1024) > 0) {
            setValueA(AngleConverter.radiansToDegrees(readRawDouble()));
        }
        if ((iflags & 2048) > 0) {
            setValueB(AngleConverter.radiansToDegrees(readRawDouble()));
        }
        return true;
    }

    // Picks the record type from the flag bits; a later match replaces an earlier one.
    @Override
    public CadObjectLoader createRecord() {
        CadObjectLoader ref = null;
        // Net precedence: bit 32 wins whenever it is set, because it is tested again last; without
        // it, the lowest set bit among 1, 2, 4, 8 and 16 decides. For example, 0x0C ends with type
        // 26, 0x21 ends with type 20, and 0 falls back to type 21.
        if ((getFlags() & 0xff & 32) > 0)
            ref = getObjectResolver().create(20, getHeader());
        if ((getFlags() & 0xff & 16) > 0)
            ref = getObjectResolver().create(23, getHeader());
        if ((getFlags() & 0xff & 8) > 0)
            ref = getObjectResolver().create(25, getHeader());
        if ((getFlags() & 0xff & 4) > 0)
            ref = getObjectResolver().create(26, getHeader());
        if ((getFlags() & 0xff & 2) > 0)
            ref = getObjectResolver().create(24, getHeader());
        if ((getFlags() & 0xff & 1) > 0)
            ref = getObjectResolver().create(22, getHeader());
        if ((getFlags() & 0xff & 32) > 0)
            ref = getObjectResolver().create(20, getHeader());
        if (ref == null)
            ref = getObjectResolver().create(21, getHeader());
        // Common entity data is copied before applyProperties runs, so the new record already has
        // this entity's colour, handle and handle references at that point.
        copyCommonTo((CadReferencedEntity) ref);
        // A record that does not implement ObjectVisitor is returned with only the common data
        // copied.
        ObjectVisitor surface = TypeHelper.as(ref, ObjectVisitor.class);
        if (surface != null)
            surface.applyProperties(this);
        return ref;
    }
}
