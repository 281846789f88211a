/*
 * Holds a location, start and end widths, bulge, flags, elevation and four short attributes
 * decoded from a mask-driven encoding, and turns them into a concrete record. readExtraFields
 * reads only the fields whose mask bit is set. createRecord then picks a record type from the
 * flags, copies this object's members into the record and lets the record visit this object.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadBaseFactory;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class PointEntity3D extends SurfaceEntityBase {
    private Cad3DPoint location;

    public final Cad3DPoint getLocation() {
        return location;
    }

    public void setLocation(Cad3DPoint value) {
        location = value;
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

    private double bulge;

    public final double getBulge() {
        return bulge;
    }

    public void setBulge(double value) {
        bulge = value;
    }

    /**
     * Exposes the inherited flags, which readExtraFields fills when mask bit 8 is set.
     */
    public final byte getEntityFlags() {
        return getFlags();
    }

    private double elevation;

    public final double getElevation() {
        return elevation;
    }

    public void setElevation(double value) {
        elevation = value;
    }

    private short colorIndex;

    public final short getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(short value) {
        colorIndex = value;
    }

    private short lineTypeIndex;

    public final short getLineTypeIndex() {
        return lineTypeIndex;
    }

    public void setLineTypeIndex(short value) {
        lineTypeIndex = value;
    }

    private short lineWeight;

    public final short getLineWeight4() {
        return lineWeight;
    }

    public void setLineWeight4(short value) {
        lineWeight = value;
    }

    private short visibility;

    public final short getVisibility() {
        return visibility;
    }

    public void setVisibility(short value) {
        visibility = value;
    }

    public PointEntity3D(CadEntityBase cadObject, int objectType, DrawingHeader header, CadBaseFactory factory) {
        super(cadObject, objectType, header, factory);
        // Created here so that readExtraFields always has a point to read into.
        setLocation(new Cad3DPoint());
    }

    @Override
    protected boolean readExtraFields(byte minor4, short bitFlags, double zValue, double extraValue) {
        // The location is read unless bit 16384 is set, and its Z comes from zValue rather than
        // the stream. With bitFlags 16387 the location is skipped and only the two widths are
        // read.
        if ((bitFlags & 16384) == 0) {
            readLocation(getLocation());
            getLocation().setZ(zValue);
        }
        // Each later bit adds one field in this fixed order; changing the order would misalign
        // every field after it.
        if ((bitFlags & 1) > 0) {
            setStartWidth(readRawDouble());
        }
        if ((bitFlags & 2) > 0) {
            setEndWidth(readRawDouble());
        }
        if ((bitFlags & 4) > 0) {
            setBulge(readRawDouble());
        }
        if ((bitFlags & 8) > 0) {
            setFlags(readByteCompact());
        }
        if ((bitFlags & 16) > 0) {
            setElevation(readRawDouble());
        }
        if ((bitFlags & 32) > 0) {
            setColorIndex(readHandleShort());
        }
        if ((bitFlags & 64) > 0) {
            setLineTypeIndex(readHandleShort());
        }
        if ((bitFlags & 128) > 0) {
            setLineWeight4(readHandleShort());
        }
        if ((bitFlags & 256) > 0) {
            setVisibility(readHandleShort());
        }
        return true;
    }

    @Override
    public CadObjectLoader createRecord() {
        CadObjectLoader acadObject = null;
        // Bit 128 takes precedence over 32. Flags 160 (128 plus 32) reach the inner test, find 64
        // clear and create code 14; 128 with 64 gives 13, 32 alone gives 11, and none of these
        // bits gives 10.
        if (((getFlags() & 255) & 128) > 0) {
            if (((getFlags() & 255) & 64) > 0) {
                acadObject = getObjectResolver().createObject(13, getHeader());
            } else {
                acadObject = getObjectResolver().createObject(14, getHeader());
            }
        } else if (((getFlags() & 255) & 32) > 0) {
            acadObject = getObjectResolver().createObject(11, getHeader());
        } else {
            acadObject = getObjectResolver().createObject(10, getHeader());
        }
        // Members are copied before the visitor runs, so the record already holds this object's
        // data when visit is called.
        this.copyMembers((CadReferencedEntity) acadObject);
        {
            ObjectVisitor casted = TypeHelper.as(acadObject, ObjectVisitor.class);
            if (casted != null) {
                casted.visit(this);
            }
        }
        return acadObject;
    }
}
