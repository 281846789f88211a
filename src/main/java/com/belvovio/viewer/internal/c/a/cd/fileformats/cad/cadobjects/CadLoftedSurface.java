/*
 * Holds the lofted-surface properties of a CAD entity on top of CadPlaneSurface: boolean options,
 * start and end draft angles and magnitudes, a plane-normal type code and a list of transform
 * matrix values. Each getter and its setter carry the same annotation, with the same group code
 * and the AcDbLoftedSurface subclass name, so anything reading these annotations sees one code per
 * property. No method reads one field to compute another; every property is stored and returned as
 * given. The class reports LOFTEDSURFACE as its type name and a fixed class code, and sends
 * visitors to the visit overload for its own type.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.engine.drawing.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadOptionalSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

public class CadLoftedSurface extends CadPlaneSurface {
    /**
     * Subclass marker used as the name or dxfName of every annotation below, which ties each
     * property to the lofted-surface section rather than to anything inherited from
     * CadPlaneSurface.
     */
    private static final String LOFTED_SURFACE_SUBCLASS = "AcDbLoftedSurface";

    /**
     * The flags and doubles have no unset sentinel, so a property that was never assigned reads as
     * false or 0.0, the Java field defaults, exactly as if it had been set to that value.
     */
    private boolean alignDirectionFlag;
    private boolean arcLengthParamFlag;
    private boolean closedSurfaceFlag;
    private double endDraftAngle;
    private double endDraftMagnitude;
    private boolean twistFlag;
    private short planeNormalType;
    private boolean ruledSurfaceFlag;
    private boolean simpleSurfaceFlag;
    private boolean solidFlag;
    private double startDraftAngle;
    private double startDraftMagnitude;
    /**
     * Built in the constructor and replaced wholesale by either matrix setter; nothing here checks
     * that a replacement holds 16 values or is non-null.
     */
    private ItemList<Double> transformMatrixItems;
    private boolean virtualGuideFlag;

    /**
     * Because the list exists from construction, getTransformMatrix and parseAcisData have a list
     * to return before any setter runs.
     */
    public CadLoftedSurface() {
        // 4x4 transform matrix
        this.setTransformMatrixItems(new ItemList<>(16));
    }

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.LOFTEDSURFACE;
    }

    /**
     * The boolean flags use CadOptionalSpec group codes 290 to 297 with minCount 0, the draft
     * values use CadCodeMapping codes 41 to 44, and the plane-normal type uses CadAttributeMapping
     * code 70.
     */
    @MemberName("getAlignDirectionFlag")
    @CadOptionalSpec(groupCode = 292, minCount = 0, name = LOFTED_SURFACE_SUBCLASS)
    public final boolean getAlignDirectionFlag() {
        return this.alignDirectionFlag;
    }

    @MemberName("setAlignDirectionFlag")
    @CadOptionalSpec(groupCode = 292, minCount = 0, name = LOFTED_SURFACE_SUBCLASS)
    public final void setAlignDirectionFlag(boolean alignDirectionFlag) {
        this.alignDirectionFlag = alignDirectionFlag;
    }

    @MemberName("getArcLengthParamFlag")
    @CadOptionalSpec(groupCode = 290, minCount = 0, name = LOFTED_SURFACE_SUBCLASS)
    public final boolean getArcLengthParamFlag() {
        return this.arcLengthParamFlag;
    }

    @MemberName("setArcLengthParamFlag")
    @CadOptionalSpec(groupCode = 290, minCount = 0, name = LOFTED_SURFACE_SUBCLASS)
    public final void setArcLengthParamFlag(boolean arcLengthParamFlag) {
        this.arcLengthParamFlag = arcLengthParamFlag;
    }

    @MemberName("getClosedSurfaceFlag")
    @CadOptionalSpec(groupCode = 294, minCount = 0, name = LOFTED_SURFACE_SUBCLASS)
    public final boolean getClosedSurfaceFlag() {
        return this.closedSurfaceFlag;
    }

    @MemberName("setClosedSurfaceFlag")
    @CadOptionalSpec(groupCode = 294, minCount = 0, name = LOFTED_SURFACE_SUBCLASS)
    public final void setClosedSurfaceFlag(boolean closedSurfaceFlag) {
        this.closedSurfaceFlag = closedSurfaceFlag;
    }

    /**
     * End values take codes 42 and 44 and start values take 41 and 43, so each start and end pair
     * sits on adjacent codes.
     */
    @MemberName("getEndDraftAngle")
    @CadCodeMapping(code = 42, version = 0, dxfName = LOFTED_SURFACE_SUBCLASS)
    public final double getEndDraftAngle() {
        return this.endDraftAngle;
    }

    @MemberName("setEndDraftAngle")
    @CadCodeMapping(code = 42, version = 0, dxfName = LOFTED_SURFACE_SUBCLASS)
    public final void setEndDraftAngle(double value) {
        this.endDraftAngle = value;
    }

    @MemberName("getEndDraftMagnitude")
    @CadCodeMapping(code = 44, version = 0, dxfName = LOFTED_SURFACE_SUBCLASS)
    public final double getEndDraftMagnitude() {
        return this.endDraftMagnitude;
    }

    @MemberName("setEndDraftMagnitude")
    @CadCodeMapping(code = 44, version = 0, dxfName = LOFTED_SURFACE_SUBCLASS)
    public final void setEndDraftMagnitude(double value) {
        this.endDraftMagnitude = value;
    }

    @MemberName("getTwistFlag")
    @CadOptionalSpec(groupCode = 291, minCount = 0, name = LOFTED_SURFACE_SUBCLASS)
    public final boolean getTwistFlag() {
        return this.twistFlag;
    }

    @MemberName("setTwistFlag")
    @CadOptionalSpec(groupCode = 291, minCount = 0, name = LOFTED_SURFACE_SUBCLASS)
    public final void setTwistFlag(boolean twistFlag) {
        this.twistFlag = twistFlag;
    }

    /**
     * Stored as a raw short with no sentinel, unlike the nullable shorts in CadLwPolyline, so 0
     * here means both never set and explicitly zero.
     */
    @MemberName("getPlaneNormalType")
    @CadAttributeMapping(code = 70, version = 0, dxfName = LOFTED_SURFACE_SUBCLASS)
    public final short getPlaneNormalType() {
        return planeNormalType;
    }

    @MemberName("setPlaneNormalType")
    @CadAttributeMapping(code = 70, version = 0, dxfName = LOFTED_SURFACE_SUBCLASS)
    public final void setPlaneNormalType(short planeNormalType) {
        this.planeNormalType = planeNormalType;
    }

    @MemberName("getRuledSurfaceFlag")
    @CadOptionalSpec(groupCode = 296, minCount = 0, name = LOFTED_SURFACE_SUBCLASS)
    public final boolean getRuledSurfaceFlag() {
        return this.ruledSurfaceFlag;
    }

    @MemberName("setRuledSurfaceFlag")
    @CadOptionalSpec(groupCode = 296, minCount = 0, name = LOFTED_SURFACE_SUBCLASS)
    public final void setRuledSurfaceFlag(boolean ruledSurfaceFlag) {
        this.ruledSurfaceFlag = ruledSurfaceFlag;
    }

    @MemberName("getSimpleSurfaceFlag")
    @CadOptionalSpec(groupCode = 293, minCount = 0, name = LOFTED_SURFACE_SUBCLASS)
    public final boolean getSimpleSurfaceFlag() {
        return this.simpleSurfaceFlag;
    }

    @MemberName("setSimpleSurfaceFlag")
    @CadOptionalSpec(groupCode = 293, minCount = 0, name = LOFTED_SURFACE_SUBCLASS)
    public final void setSimpleSurfaceFlag(boolean simpleSurfaceFlag) {
        this.simpleSurfaceFlag = simpleSurfaceFlag;
    }

    @MemberName("getSolidFlag")
    @CadOptionalSpec(groupCode = 295, minCount = 0, name = LOFTED_SURFACE_SUBCLASS)
    public final boolean getSolidFlag() {
        return this.solidFlag;
    }

    @MemberName("setSolidFlag")
    @CadOptionalSpec(groupCode = 295, minCount = 0, name = LOFTED_SURFACE_SUBCLASS)
    public final void setSolidFlag(boolean solidFlag) {
        this.solidFlag = solidFlag;
    }

    @MemberName("getStartDraftAngle")
    @CadCodeMapping(code = 41, version = 0, dxfName = LOFTED_SURFACE_SUBCLASS)
    public final double getStartDraftAngle() {
        return startDraftAngle;
    }

    @MemberName("setStartDraftAngle")
    @CadCodeMapping(code = 41, version = 0, dxfName = LOFTED_SURFACE_SUBCLASS)
    public final void setStartDraftAngle(double startDraftAngle) {
        this.startDraftAngle = startDraftAngle;
    }

    @MemberName("getStartDraftMagnitude")
    @CadCodeMapping(code = 43, version = 0, dxfName = LOFTED_SURFACE_SUBCLASS)
    public final double getStartDraftMagnitude() {
        return startDraftMagnitude;
    }

    @MemberName("setStartDraftMagnitude")
    @CadCodeMapping(code = 43, version = 0, dxfName = LOFTED_SURFACE_SUBCLASS)
    public final void setStartDraftMagnitude(double startDraftMagnitude) {
        this.startDraftMagnitude = startDraftMagnitude;
    }

    /**
     * Reaches the backing list through parseAcisData and converts it with ItemList.toJava, so both
     * accessors expose the same matrix contents.
     */
    public final List<Double> getTransformMatrix() {
        return ItemList.toJava(this.parseAcisData());
    }

    /**
     * Returns the stored matrix list directly, with no computation; the result is whatever a
     * setter last assigned, including null.
     */
    public final ItemList<Double> parseAcisData() {
        return transformMatrixItems;
    }

    /**
     * Converts the caller's list with ItemList.fromJava and stores the result, which replaces the
     * list made in the constructor.
     */
    public final void setTransformMatrix(List<Double> values) {
        this.setTransformMatrixItems(ItemList.fromJava(values));
    }

    public final void setTransformMatrixItems(ItemList<Double> values) {
        this.transformMatrixItems = values;
    }

    @MemberName("getVirtualGuideFlag")
    @CadOptionalSpec(groupCode = 297, minCount = 0, name = LOFTED_SURFACE_SUBCLASS)
    public final boolean getVirtualGuideFlag() {
        return this.virtualGuideFlag;
    }

    @MemberName("setVirtualGuideFlag")
    @CadOptionalSpec(groupCode = 297, minCount = 0, name = LOFTED_SURFACE_SUBCLASS)
    public final void setVirtualGuideFlag(boolean virtualGuideFlag) {
        this.virtualGuideFlag = virtualGuideFlag;
    }

    /**
     * Fixed value, the same for every instance and unaffected by any property above.
     */
    @Override
    public int getClassCode() {
        return 536;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}
