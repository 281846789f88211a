/*
 * Holds a helix entity's geometry and options as plain fields: base point, axis vector, start
 * point, radius, turn count and length, constraint type, handedness and release numbers. Paired
 * getters and setters carry matching annotations that tie each value to a group code within the
 * AcDbHelix record. The constraint type and handedness are stored raw and exposed through
 * enum-typed wrappers. The geometry kept in the spline object is not linked to the scalar fields.
 * accept hands the entity to a visitor.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHelixLimitation;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadHorizontalDirection;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadOptionalSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

public class CadHelix extends CadEntityBase {

    /**
     * Unlike the points and the spline, this is not created by the constructor, so it stays null
     * until one of its setters runs.
     */
    private ItemList<PointF2> axisPoints;
    /**
     * Used as the record name in every mapping annotation below.
     */
    private static final String OBJECT_TYPE_NAME = "AcDbHelix";
    private Cad3DPoint axisVector;
    /**
     * Raw value behind getConstrainType, used as an ordinal index into CadHelixLimitation.
     */
    private short constrainTypeValue;
    /**
     * true is reported as right-handed and false as left-handed by getHandedness.
     */
    private boolean handedness;
    private double radius;
    private CadSpline splineObject;
    private Cad3DPoint startPoint;
    private double turnLength;
    private double turnsNumber;
    private int maintainanceReleaseNumberValue;
    private int majorReleaseNumberValue;
    private Cad3DPoint axisBasePoint;

    /**
     * Gives the three points and the spline fresh objects, so their getters return non-null on a
     * new helix until a setter stores something else.
     */
    public CadHelix() {
        setAxisBasePoint(new Cad3DPoint());
        setAxisVector(new Cad3DPoint());
        setStartPoint(new Cad3DPoint());
        setSplineObject(new CadSpline());
    }

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.HELIX;
    }

    public final List<PointF2> getAxisPoints() {
        return ItemList.toJava(getAxisPointsInternal());
    }

    public final ItemList<PointF2> getAxisPointsInternal() {
        return axisPoints;
    }

    public final void setAxisPoints(List<PointF2> value) {
        setAxisPointsInternal(ItemList.fromJava(value));
    }

    public final void setAxisPointsInternal(ItemList<PointF2> value) {
        axisPoints = value;
    }

    /**
     * Codes 12, 22 and 32 carry the vector's three coordinates. The same annotation sits on the
     * setter, so a change to one must be made to both.
     */
    @MemberName("getAxisVector")
    @CadPointSpec(groupCode = 12, yGroupCode = 22, zGroupCode = 32, flags = 0, name = OBJECT_TYPE_NAME)
    public final Cad3DPoint getAxisVector() {
        return axisVector;
    }

    @MemberName("setAxisVector")
    @CadPointSpec(groupCode = 12, yGroupCode = 22, zGroupCode = 32, flags = 0, name = OBJECT_TYPE_NAME)
    public final void setAxisVector(Cad3DPoint value) {
        axisVector = value;
    }

    @MemberName("getInternalConstrainType")
    @CadAttributeMapping(code = 280, version = 0, dxfName = OBJECT_TYPE_NAME)
    public final short getInternalConstrainType() {
        return constrainTypeValue;
    }

    @MemberName("setInternalConstrainType")
    @CadAttributeMapping(code = 280, version = 0, dxfName = OBJECT_TYPE_NAME)
    final void setInternalConstrainType_internalized(short value) {
        constrainTypeValue = value;
    }

    public final CadHelixLimitation getConstrainType() {
        // Example: a raw value of 1 returns values()[1]. A negative value, or one at or past the
        // number of constants, throws ArrayIndexOutOfBoundsException.
        return CadHelixLimitation.values()[getInternalConstrainType()];
    }

    public final void setConstrainType(CadHelixLimitation value) {
        // Stores the ordinal, so reordering the CadHelixLimitation constants would change what
        // previously stored values mean.
        setInternalConstrainType_internalized((short) value.ordinal());
    }

    @MemberName("getInternalHandedness")
    @CadOptionalSpec(groupCode = 290, minCount = 0, name = OBJECT_TYPE_NAME)
    public boolean getInternalHandedness() {
        return handedness;
    }

    @MemberName("setInternalHandedness")
    @CadOptionalSpec(groupCode = 290, minCount = 0, name = OBJECT_TYPE_NAME)
    public void setInternalHandedness(boolean value) {
        handedness = value;
    }

    public final CadHorizontalDirection getHandedness() {
        if (getInternalHandedness()) {
            return CadHorizontalDirection.Right;
        }
        return CadHorizontalDirection.Left;
    }

    public final void setHandedness(CadHorizontalDirection value) {
        // Only Left maps to false; Right and any other value, null included, store true.
        if (value == CadHorizontalDirection.Left) {
            setInternalHandedness(false);
        } else {
            setInternalHandedness(true);
        }
    }

    @MemberName("getRadius")
    @CadCodeMapping(code = 40, version = 0, dxfName = OBJECT_TYPE_NAME)
    public final double getRadius() {
        return radius;
    }

    @MemberName("setRadius")
    @CadCodeMapping(code = 40, version = 0, dxfName = OBJECT_TYPE_NAME)
    public final void setRadius(double value) {
        radius = value;
    }

    /**
     * The spline carries no mapping annotation, unlike the scalar fields around it.
     */
    public final CadSpline getSplineObject() {
        return splineObject;
    }

    public final void setSplineObject(CadSpline value) {
        splineObject = value;
    }

    @MemberName("getStartPoint")
    @CadPointSpec(groupCode = 11, yGroupCode = 21, zGroupCode = 31, flags = 0, name = OBJECT_TYPE_NAME)
    public final Cad3DPoint getStartPoint() {
        return startPoint;
    }

    @MemberName("setStartPoint")
    @CadPointSpec(groupCode = 11, yGroupCode = 21, zGroupCode = 31, flags = 0, name = OBJECT_TYPE_NAME)
    public final void setStartPoint(Cad3DPoint value) {
        startPoint = value;
    }

    /**
     * Turn length (code 42) and turn count (code 41) are independent fields; nothing here keeps
     * them consistent with the radius or the spline.
     */
    @MemberName("getTurnLength")
    @CadCodeMapping(code = 42, version = 0, dxfName = OBJECT_TYPE_NAME)
    public final double getTurnLength() {
        return turnLength;
    }

    @MemberName("setTurnLength")
    @CadCodeMapping(code = 42, version = 0, dxfName = OBJECT_TYPE_NAME)
    public final void setTurnLength(double value) {
        turnLength = value;
    }

    @MemberName("getTurnsNumber")
    @CadCodeMapping(code = 41, version = 0, dxfName = OBJECT_TYPE_NAME)
    public final double getTurnsNumber() {
        return turnsNumber;
    }

    @MemberName("setTurnsNumber")
    @CadCodeMapping(code = 41, version = 0, dxfName = OBJECT_TYPE_NAME)
    public final void setTurnsNumber(double value) {
        turnsNumber = value;
    }

    /**
     * The release numbers use CadEntityMapping rather than CadCodeMapping, with code 91 here and
     * 90 for the major number.
     */
    @MemberName("getMaintainanceReleaseNumber")
    @CadEntityMapping(code = 91, version = 0, dxfName = OBJECT_TYPE_NAME)
    public final int getMaintainanceReleaseNumber() {
        return maintainanceReleaseNumberValue;
    }

    @MemberName("setMaintainanceReleaseNumber")
    @CadEntityMapping(code = 91, version = 0, dxfName = OBJECT_TYPE_NAME)
    public final void setMaintainanceReleaseNumber(int value) {
        maintainanceReleaseNumberValue = value;
    }

    @MemberName("getMajorReleaseNumber")
    @CadEntityMapping(code = 90, version = 0, dxfName = OBJECT_TYPE_NAME)
    public final int getMajorReleaseNumber() {
        return majorReleaseNumberValue;
    }

    @MemberName("setMajorReleaseNumber")
    @CadEntityMapping(code = 90, version = 0, dxfName = OBJECT_TYPE_NAME)
    public final void setMajorReleaseNumber(int value) {
        majorReleaseNumberValue = value;
    }

    /**
     * Codes 10, 20 and 30 map the base point's coordinates, again declared identically on getter
     * and setter.
     */
    @MemberName("getAxisBasePoint")
    @CadPointSpec(groupCode = 10, yGroupCode = 20, zGroupCode = 30, flags = 0, name = OBJECT_TYPE_NAME)
    public final Cad3DPoint getAxisBasePoint() {
        return axisBasePoint;
    }

    @MemberName("setAxisBasePoint")
    @CadPointSpec(groupCode = 10, yGroupCode = 20, zGroupCode = 30, flags = 0, name = OBJECT_TYPE_NAME)
    public final void setAxisBasePoint(Cad3DPoint value) {
        axisBasePoint = value;
    }

    /**
     * Accepts the specified visitor.
     *
     * @param visitor The visitor.
     */
    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // The overload of visit is chosen at compile time from this class's type, so the visitor
        // sees the entity as a CadHelix.
        visitor.visit(this);
    }

}
