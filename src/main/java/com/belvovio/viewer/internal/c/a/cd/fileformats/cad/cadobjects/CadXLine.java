/*
 * Describes a line entity by a first point (group codes 10/20/30) and a direction vector
 * (11/21/31) under AcDbXline. The public constructor rejects null arguments and copies their
 * coordinates into fresh points. createEmpty instead yields an instance whose two points stay null
 * until the setters run. The entity reports type code 41 and type name XLINE.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class CadXLine extends CadBaseInfinityEntity {
    private static final String DXF_NAME = "AcDbXline";
    private Cad3DPoint firstPoint;
    private Cad3DPoint unitDirectionVector;

    /**
     * Package-private, so outside callers go through createEmpty. Both points start null.
     */
    CadXLine() {
    }

    public static CadXLine createEmpty() {
        return new CadXLine();
    }

    /**
     * Both null checks run before any field is written, so a failed call leaves no half-built
     * state. ArgumentNullException2 carries the name of the missing argument.
     */
    public CadXLine(Cad3DPoint firstPoint, Cad3DPoint unitDirectionVector) {
        if (firstPoint == null) {
            throw new ArgumentNullException2("firstPoint");
        }
        if (unitDirectionVector == null) {
            throw new ArgumentNullException2("unitDirectionVector");
        }
        // Coordinates are copied into new points instead of keeping the caller's objects, so
        // changing those objects later does not move this line. The direction is not rescaled: (2,
        // 0, 0) is stored as (2, 0, 0).
        setFirstPoint(new Cad3DPoint());
        setUnitDirectionVector(new Cad3DPoint());
        getFirstPoint().setX(firstPoint.getX());
        getFirstPoint().setY(firstPoint.getY());
        getFirstPoint().setZ(firstPoint.getZ());
        getUnitDirectionVector().setX(unitDirectionVector.getX());
        getUnitDirectionVector().setY(unitDirectionVector.getY());
        getUnitDirectionVector().setZ(unitDirectionVector.getZ());
    }

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.XLINE;
    }

    @Override
    @MemberName(value = "getFirstPoint")
    @CadPointSpec(xCode = 10, yCode = 20, zCode = 30, version = 0, dxfName = "AcDbXline")
    public Cad3DPoint getFirstPoint() {
        return this.firstPoint;
    }

    @Override
    @MemberName(value = "setFirstPoint")
    @CadPointSpec(xCode = 10, yCode = 20, zCode = 30, version = 0, dxfName = "AcDbXline")
    public void setFirstPoint(Cad3DPoint value) {
        // Unlike the constructor, stores the given reference as is, including null, so the
        // caller's point and this entity share one object.
        this.firstPoint = value;
    }

    @Override
    @MemberName(value = "getUnitDirectionVector")
    @CadPointSpec(xCode = 11, yCode = 21, zCode = 31, version = 0, dxfName = "AcDbXline")
    public Cad3DPoint getUnitDirectionVector() {
        return this.unitDirectionVector;
    }

    @Override
    @MemberName(value = "setUnitDirectionVector")
    @CadPointSpec(xCode = 11, yCode = 21, zCode = 31, version = 0, dxfName = "AcDbXline")
    public void setUnitDirectionVector(Cad3DPoint value) {
        this.unitDirectionVector = value;
    }

    @Override
    public int getTypeCode() {
        return 41;
    }
}
