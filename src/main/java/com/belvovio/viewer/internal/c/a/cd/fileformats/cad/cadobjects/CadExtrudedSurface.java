/*
 * Holds the properties of an extruded-surface CAD entity as plain fields behind getter/setter
 * pairs, layered on CadPlaneSurface. Most accessor pairs carry annotations that tie the property
 * to a group code and to the AcDbExtrudedSurface subclass marker, and each getter is annotated the
 * same way as its setter, so both sides of a property point at the same code. The constructor
 * seeds every reference-typed field, so getters return usable objects before any data is loaded.
 * Two properties use in-range sentinels to stand for absent values, and visit hands the object to
 * a visitor by double dispatch.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.components.libraries.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadBinaryEntry;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadOptionalSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadStringSpec;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

public class CadExtrudedSurface extends CadPlaneSurface {
    /**
     * Subclass marker shared by every annotation in this class; changing it moves all properties
     * to a different marker name at once.
     */
    private static final String SUBCLASS_MARKER2 = "AcDbExtrudedSurface";
    /**
     * Records whether setClassId was ever called, so a class id of 0 can be told apart from no
     * class id; nothing in this class resets it to false.
     */
    private boolean classIdSet;
    private int classId;
    /**
     * Stored as a primitive, with -32768 (Short.MIN_VALUE) standing for absent, rather than as a
     * nullable Short.
     */
    private short attribute71;
    private short sweepAlignmentOption;
    private boolean alignStartFlag;
    private boolean bankFlag;
    private boolean basePointSetFlag;
    private boolean sweepEntityTransformComputedFlag;
    private boolean pathEntityTransformComputedFlag;
    private double alignAngle;
    private double scaleFactor;
    /**
     * Kept apart from binaryDataSize: neither setter updates the other, so nothing here keeps the
     * array length and the stored size in step.
     */
    private byte[] extrudedSurfaceBinaryData;
    private int binaryDataSize;

    private Cad3DPoint sweepVector;
    private Cad3DPoint referenceVector;
    private double draftAngle;
    private double endDraftDistance;
    private boolean solidFlag;
    private double startDraftDistance;

    private ItemList<Double> transformMatrix;
    private ItemList<Double> transformMatrixSweep;
    private ItemList<Double> transformMatrixPath;

    private double twistAngle;
    /**
     * Starting capacity for each transform list, with room for 16 values, the number of entries in
     * a 4x4 matrix.
     */
    private static final int INITIAL_CAPACITY = 16;

    public CadExtrudedSurface() {
        // -32768 marks attribute 71 as unset
        this.attribute71 = -32768;
        this.setExtrudedSurfaceBinaryData(CadBinaryEntry.EMPTY_BYTES);
        // Each of the three transform lists gets its own ItemList instance, so filling one never
        // changes the others.
        this.setTransformMatrixData(new ItemList<Double>(INITIAL_CAPACITY));
        this.setTransformMatrixSweepData(new ItemList<Double>(INITIAL_CAPACITY));
        this.setTransformMatrixPathData(new ItemList<Double>(INITIAL_CAPACITY));

        // Both vectors start as fresh default points rather than null, so getSweepVector and
        // getReferenceVector never return null unless a caller sets null.
        this.setSweepVector(new Cad3DPoint());
        this.setReferenceVector(new Cad3DPoint());
    }

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.EXTRUDEDSURFACE;
    }

    @MemberName(value = "getSweepAlignmentOption")
    @CadAttributeMapping(code = 70, version = 0, dxfName = SUBCLASS_MARKER2)
    public final short getSweepAlignmentOption() {
        return this.sweepAlignmentOption;
    }

    @MemberName(value = "setSweepAlignmentOption")
    @CadAttributeMapping(code = 70, version = 0, dxfName = SUBCLASS_MARKER2)
    public final void setSweepAlignmentOption(short value) {
        this.sweepAlignmentOption = value;
    }

    @MemberName(value = "getAttribute71")
    @CadAttributeMapping(code = 71, version = 1, dxfName = SUBCLASS_MARKER2)
    public Short getAttribute71() {
        // Example: after setAttribute71(null) the field holds -32768 and this returns null; after
        // setAttribute71((short) 5) it returns 5. A real value of -32768 also reads back as null,
        // because it collides with the sentinel.
        if (-32768 == attribute71) {
            return null;
        }

        return attribute71;
    }

    @MemberName(value = "setAttribute71")
    @CadAttributeMapping(code = 71, version = 1, dxfName = SUBCLASS_MARKER2)
    public void setAttribute71(Short value) {
        // Null is folded into the -32768 sentinel so getAttribute71 can rebuild the null; a
        // non-null Short is unboxed and stored as is.
        attribute71 = (value == null ? (short) - 32768 : value);
    }

    /**
     * The five boolean flags from here on use the optional-spec annotation with minCount 0 and
     * group codes 292 to 296; each accessor is a plain field read or write.
     */
    @MemberName(value = "getAlignStartFlag")
    @CadOptionalSpec(groupCode = 292, minCount = 0, name = SUBCLASS_MARKER2)
    public final boolean getAlignStartFlag() {
        return this.alignStartFlag;
    }

    @MemberName(value = "setAlignStartFlag")
    @CadOptionalSpec(groupCode = 292, minCount = 0, name = SUBCLASS_MARKER2)
    public final void setAlignStartFlag(boolean value) {
        this.alignStartFlag = value;
    }

    @MemberName(value = "getBankFlag")
    @CadOptionalSpec(groupCode = 293, minCount = 0, name = SUBCLASS_MARKER2)
    public final boolean getBankFlag() {
        return this.bankFlag;
    }

    @MemberName(value = "setBankFlag")
    @CadOptionalSpec(groupCode = 293, minCount = 0, name = SUBCLASS_MARKER2)
    public final void setBankFlag(boolean value) {
        this.bankFlag = value;
    }

    @MemberName(value = "getBasePointSetFlag")
    @CadOptionalSpec(groupCode = 294, minCount = 0, name = SUBCLASS_MARKER2)
    public final boolean getBasePointSetFlag() {
        return this.basePointSetFlag;
    }

    @MemberName(value = "setBasePointSetFlag")
    @CadOptionalSpec(groupCode = 294, minCount = 0, name = SUBCLASS_MARKER2)
    public final void setBasePointSetFlag(boolean value) {
        this.basePointSetFlag = value;
    }

    @MemberName(value = "getSweepEntityTransformComputedFlag")
    @CadOptionalSpec(groupCode = 295, minCount = 0, name = SUBCLASS_MARKER2)
    public final boolean getSweepEntityTransformComputedFlag() {
        return this.sweepEntityTransformComputedFlag;
    }

    @MemberName(value = "setSweepEntityTransformComputedFlag")
    @CadOptionalSpec(groupCode = 295, minCount = 0, name = SUBCLASS_MARKER2)
    public final void setSweepEntityTransformComputedFlag(boolean value) {
        this.sweepEntityTransformComputedFlag = value;
    }

    @MemberName(value = "getPathEntityTransformComputedFlag")
    @CadOptionalSpec(groupCode = 296, minCount = 0, name = SUBCLASS_MARKER2)
    public final boolean getPathEntityTransformComputedFlag() {
        return this.pathEntityTransformComputedFlag;
    }

    @MemberName(value = "setPathEntityTransformComputedFlag")
    @CadOptionalSpec(groupCode = 296, minCount = 0, name = SUBCLASS_MARKER2)
    public final void setPathEntityTransformComputedFlag(boolean value) {
        this.pathEntityTransformComputedFlag = value;
    }

    @MemberName(value = "getAlignAngle")
    @CadCodeMapping(code = 49, version = 0, dxfName = SUBCLASS_MARKER2)
    public final double getAlignAngle() {
        return this.alignAngle;
    }

    @MemberName(value = "setAlignAngle")
    @CadCodeMapping(code = 49, version = 0, dxfName = SUBCLASS_MARKER2)
    public final void setAlignAngle(double value) {
        this.alignAngle = value;
    }

    @MemberName(value = "getScaleFactor")
    @CadCodeMapping(code = 48, version = 0, dxfName = SUBCLASS_MARKER2)
    public final double getScaleFactor() {
        return this.scaleFactor;
    }

    @MemberName(value = "setScaleFactor")
    @CadCodeMapping(code = 48, version = 0, dxfName = SUBCLASS_MARKER2)
    public final void setScaleFactor(double value) {
        this.scaleFactor = value;
    }

    @MemberName(value = "getExtrudedSurfaceBinaryData")
    @CadStringSpec(groupCode = 310, minCount = 0, name = SUBCLASS_MARKER2)
    public final byte[] getExtrudedSurfaceBinaryData() {
        return this.extrudedSurfaceBinaryData;
    }

    @MemberName(value = "setExtrudedSurfaceBinaryData")
    @CadStringSpec(groupCode = 310, minCount = 0, name = SUBCLASS_MARKER2)
    public final void setExtrudedSurfaceBinaryData(byte[] value) {
        this.extrudedSurfaceBinaryData = value;
    }

    @MemberName(value = "getBinaryDataSize")
    @CadEntityMapping(code = 90, version = 0, dxfName = SUBCLASS_MARKER2)
    public final int getBinaryDataSize() {
        return this.binaryDataSize;
    }

    @MemberName(value = "setBinaryDataSize")
    @CadEntityMapping(code = 90, version = 0, dxfName = SUBCLASS_MARKER2)
    public final void setBinaryDataSize(int value) {
        this.binaryDataSize = value;
    }

    /**
     * Class id carries no group-code annotation, unlike most properties here; isClassIdSet reports
     * whether it was ever assigned.
     */
    public final int getClassId() {
        return this.classId;
    }

    /**
     * Setting any value, including 0, marks the id as set; this is the only place classIdSet
     * becomes true.
     */
    public final void setClassId(int value) {
        this.classId = value;
        this.classIdSet = true;
    }

    public boolean isClassIdSet() {
        return this.classIdSet;
    }

    /**
     * The annotation values 10, 20 and 30 follow the DXF pattern of x, y and z group codes for one
     * point; the reference vector below uses 11, 21 and 31 the same way.
     */
    @MemberName(value = "getSweepVector")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = SUBCLASS_MARKER2)
    public final Cad3DPoint getSweepVector() {
        return this.sweepVector;
    }

    @MemberName(value = "setSweepVector")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = SUBCLASS_MARKER2)
    public final void setSweepVector(Cad3DPoint value) {
        this.sweepVector = value;
    }

    @MemberName(value = "getReferenceVector")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = SUBCLASS_MARKER2)
    public final Cad3DPoint getReferenceVector() {
        return this.referenceVector;
    }

    @MemberName(value = "setReferenceVector")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = SUBCLASS_MARKER2)
    public final void setReferenceVector(Cad3DPoint value) {
        this.referenceVector = value;
    }

    @MemberName(value = "getDraftAngle")
    @CadCodeMapping(code = 42, version = 0, dxfName = SUBCLASS_MARKER2)
    public final double getDraftAngle() {
        return this.draftAngle;
    }

    @MemberName(value = "setDraftAngle")
    @CadCodeMapping(code = 42, version = 0, dxfName = SUBCLASS_MARKER2)
    public final void setDraftAngle(double value) {
        this.draftAngle = value;
    }

    @MemberName(value = "getEndDraftDistance")
    @CadCodeMapping(code = 44, version = 0, dxfName = SUBCLASS_MARKER2)
    public final double getEndDraftDistance() {
        return this.endDraftDistance;
    }

    @MemberName(value = "setEndDraftDistance")
    @CadCodeMapping(code = 44, version = 0, dxfName = SUBCLASS_MARKER2)
    public final void setEndDraftDistance(double value) {
        this.endDraftDistance = value;
    }

    @MemberName(value = "getSolidFlag")
    @CadOptionalSpec(groupCode = 290, minCount = 0, name = SUBCLASS_MARKER2)
    public final boolean getSolidFlag() {
        return this.solidFlag;
    }

    @MemberName(value = "setSolidFlag")
    @CadOptionalSpec(groupCode = 290, minCount = 0, name = SUBCLASS_MARKER2)
    public final void setSolidFlag(boolean value) {
        this.solidFlag = value;
    }

    @MemberName(value = "getStartDraftDistance")
    @CadCodeMapping(code = 43, version = 0, dxfName = SUBCLASS_MARKER2)
    public final double getStartDraftDistance() {
        return this.startDraftDistance;
    }

    @MemberName(value = "setStartDraftDistance")
    @CadCodeMapping(code = 43, version = 0, dxfName = SUBCLASS_MARKER2)
    public final void setStartDraftDistance(double value) {
        this.startDraftDistance = value;
    }

    /**
     * Each transform property has two views of one field: the List form converts through
     * ItemList.toJava on every call, while the Data form returns the stored ItemList itself.
     */
    public final List<Double> getTransformMatrix() {
        return ItemList.<Double>toJava(getTransformMatrixData());
    }

    public final ItemList<Double> getTransformMatrixData() {
        return this.transformMatrix;
    }

    /**
     * Replaces the stored list with ItemList.fromJava(value); the Data setter is the single place
     * the field is written.
     */
    public final void setTransformMatrix(List<Double> value) {
        setTransformMatrixData(ItemList.<Double>fromJava(value));
    }

    public final void setTransformMatrixData(ItemList<Double> value) {
        this.transformMatrix = value;
    }

    public final List<Double> getTransformMatrixSweep() {
        return ItemList.<Double>toJava(getTransformMatrixSweepData());
    }

    public final ItemList<Double> getTransformMatrixSweepData() {
        return this.transformMatrixSweep;
    }

    public final void setTransformMatrixSweep(List<Double> value) {
        setTransformMatrixSweepData(ItemList.<Double>fromJava(value));
    }

    public final void setTransformMatrixSweepData(ItemList<Double> value) {
        this.transformMatrixSweep = value;
    }

    public final List<Double> getTransformMatrixPath() {
        return ItemList.<Double>toJava(getTransformMatrixPathData());
    }

    public final ItemList<Double> getTransformMatrixPathData() {
        return this.transformMatrixPath;
    }

    public final void setTransformMatrixPath(List<Double> value) {
        setTransformMatrixPathData(ItemList.<Double>fromJava(value));
    }

    public final void setTransformMatrixPathData(ItemList<Double> value) {
        this.transformMatrixPath = value;
    }

    @MemberName(value = "getTwistAngle")
    @CadCodeMapping(code = 45, version = 0, dxfName = SUBCLASS_MARKER2)
    public final double getTwistAngle() {
        return this.twistAngle;
    }

    @MemberName(value = "setTwistAngle")
    @CadCodeMapping(code = 45, version = 0, dxfName = SUBCLASS_MARKER2)
    public final void setTwistAngle(double value) {
        this.twistAngle = value;
    }

    @Override
    public int getObjectTypeCode() {
        return 527;
    }

    @Override
    public void visit(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}
