/*
 * Holds a TOLERANCE entity: an insertion point, a direction vector, a dimension style name and the
 * tolerance text. Each value is exposed through a getter/setter pair whose annotations bind it to
 * DXF group codes under the AcDbFcf name. No value uses a sentinel or a default, so the getters
 * return exactly what was stored, and the strings stay null until set. The constructor creates
 * both points so they exist from the start.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * TOLERANCE entity represents a geometric tolerance entity in a DXF file.
 */
public class CadTolerance extends CadExtrudedEntityBase {
    private static final String typeName = "AcDbFcf";

    /**
     * Creates both points so that a new entity yields a point rather than null; the two strings
     * are left null.
     */
    public CadTolerance() {
        this.setInsertionPoint(new Cad3DPoint());
        this.setDirectionVector(new Cad3DPoint());
    }

    /**
     * Returns the TOLERANCE entity type, the same for every instance.
     */
    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.TOLERANCE;
    }

    /**
     * Gets the extrusion direction.
     *
     * @return The extrusion direction.
     */
    @Override
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 1, name = "AcDbFcf")
    @MemberName("getExtrusionDirection")
    public Cad3DPoint getExtrusionDirection() {
        // Delegates to the base class; the override only adds the AcDbFcf mapping for codes
        // 210/220/230 with flags = 1.
        return super.getExtrusionDirection();
    }

    /**
     * Sets the extrusion direction.
     *
     * @param value The extrusion direction.
     */
    @Override
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 1, name = "AcDbFcf")
    @MemberName("setExtrusionDirection")
    public void setExtrusionDirection(Cad3DPoint value) {
        super.setExtrusionDirection(value);
    }


    /**
     * Dimension style name, group code 3, with no fallback, so it stays null until set.
     */
    private String dimensionStyleName;

    @CadValueMapping(code = 3, version = 0, dxfName = "AcDbFcf")
    @MemberName("getDimensionStyleName")
    public final String getDimensionStyleName() {
        return this.dimensionStyleName;
    }


    @CadValueMapping(code = 3, version = 0, dxfName = "AcDbFcf")
    @MemberName("setDimensionStyleName")
    public final void setDimensionStyleName(String value) {
        this.dimensionStyleName = value;
    }


    /**
     * Direction vector, group codes 11/21/31, mapped with flags = 0.
     */
    private Cad3DPoint directionVector;

    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = "AcDbFcf")
    @MemberName("getDirectionVector")
    public final Cad3DPoint getDirectionVector() {
        return this.directionVector;
    }


    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = "AcDbFcf")
    @MemberName("setDirectionVector")
    public final void setDirectionVector(Cad3DPoint value) {
        this.directionVector = value;
    }


    /**
     * Insertion point, group codes 10/20/30.
     */
    private Cad3DPoint insertionPoint;

    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = "AcDbFcf")
    @MemberName("getInsertionPoint")
    public final Cad3DPoint getInsertionPoint() {
        return this.insertionPoint;
    }


    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = "AcDbFcf")
    @MemberName("setInsertionPoint")
    public final void setInsertionPoint(Cad3DPoint value) {
        this.insertionPoint = value;
    }


    /**
     * Tolerance text, group code 1, stored and returned exactly as given.
     */
    private String toleranceString;

    @CadValueMapping(code = 1, version = 0, dxfName = "AcDbFcf")
    @MemberName("getToleranceString")
    public final String getToleranceString() {
        return this.toleranceString;
    }


    @CadValueMapping(code = 1, version = 0, dxfName = "AcDbFcf")
    @MemberName("setToleranceString")
    public final void setToleranceString(String value) {
        this.toleranceString = value;
    }
}
