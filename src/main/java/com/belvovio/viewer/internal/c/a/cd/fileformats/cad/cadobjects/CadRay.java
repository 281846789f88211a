package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/// <summary>
/// Represents <see cref="CadEntityTypeName.RAY"/> (2-D, 3-D) entity - a Ray can be
/// thought of as a partial line, one that starts at a given point and extends to
/// infinity in a direction away from a vector.
/// </summary>
public class CadRay extends CadBaseInfinityEntity {
    private static final String CLASS_NAME = "AcDbRay";
    private Cad3DPoint firstPoint;
    private Cad3DPoint unitDirectionVector;

    /**
     * Leaves both points null. Instances from create() need setFirstPoint and
     * setUnitDirectionVector before their points are read.
     */
    CadRay() {
    }

    /**
     * Creates a new instance of <see cref="CadRay"/> class.
     *
     * @return a new instance of <see cref="CadRay"/> class.
     */
    public static CadRay create() {
        return new CadRay();
    }

    /**
     * Initializes a new instance of the <see cref="CadRay"/> class.
     *
     * @param firstPoint          The first point.
     * @param unitDirectionVector The direction vector - vector of RAY.
     */
    public CadRay(Cad3DPoint firstPoint, Cad3DPoint unitDirectionVector) {
        this();
        // Both arguments are checked for null before any coordinate is read.
        if (firstPoint == null) {
            throw new ArgumentNullException2("firstPoint");
        }

        if (unitDirectionVector == null) {
            throw new ArgumentNullException2("unitDirectionVector");
        }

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
        return CadEntityTypeName.RAY;
    }

    /**
     * Gets the first point.
     */
    @Override
    @MemberName("getFirstPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = "AcDbRay")
    public Cad3DPoint getFirstPoint() {
        return this.firstPoint;
    }

    /**
     * Sets the first point.
     */
    @Override
    @MemberName("setFirstPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = "AcDbRay")
    public void setFirstPoint(Cad3DPoint value) {
        this.firstPoint = value;
    }

    /**
     * Gets the direction vector - vector of RAY.
     */
    @Override
    @MemberName("getUnitDirectionVector")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = "AcDbRay")
    public Cad3DPoint getUnitDirectionVector() {
        return this.unitDirectionVector;
    }

    /**
     * Sets the direction vector - vector of RAY.
     */
    @Override
    @MemberName("setUnitDirectionVector")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = "AcDbRay")
    public void setUnitDirectionVector(Cad3DPoint value) {
        this.unitDirectionVector = value;
    }

    /**
     * The numeric object type code for a ray.
     */
    @Override
    public int getObjectTypeCode() {
        return 40;
    }

}
