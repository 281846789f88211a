/*
 * Holds the data of a block insert: the referenced block name, the insertion point, per-axis
 * scale, rotation, a row-and-column array layout and flags. Annotations tie each accessor to a
 * group code under the AcDbBlockReference subclass name, or AcDbMInsertBlock for one flag. Numeric
 * fields start at a "not set" marker, NaN for doubles and -32768 for shorts; getters turn that
 * marker into a default, while setters store values unchanged. getFlags and setFlags merge the two
 * raw flag fields by reading and writing whichever one is in use. The constructor gives the
 * insertion point a fresh object, and visit hands the instance to a visitor.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

/**
 * Represents an Insert entity.
 */
public class CadInsertObject extends com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadExtrudedEntityBase {
    /**
     * Annotation attributes need a compile-time constant, so the subclass name is kept as a static
     * final String. It is reused by every mapping below except the two on the addition-flag
     * accessors.
     */
    private static final String blockReferenceType = "AcDbBlockReference";
    /**
     * NaN marks a scale factor that was never set; getScaleX, getScaleY and getScaleZ then report
     * 1 rather than NaN.
     */
    private double scaleX = Double.NaN;
    private double scaleY = Double.NaN;
    private double scaleZ = Double.NaN;
    /**
     * -32768 is Short.MIN_VALUE and serves as the "not set" marker for the short fields. A real
     * value equal to it cannot be kept, because it reads back as the default.
     */
    private short columnCount = -32768;
    private short rowCount = -32768;
    /**
     * NaN marks an unset spacing or rotation; the matching getters return 0 in that case.
     */
    private double columnSpacing = Double.NaN;
    private double rowSpacing = Double.NaN;
    private double rotationAngle = Double.NaN;
    /**
     * Raw storage for the two flag variants. getFlags chooses between them, and the nullable Short
     * accessors expose the -32768 marker as null.
     */
    private short internalFlag = -32768;
    private short internalAdditionFlag = -32768;
    /**
     * The constructor assigns a new point here, so this is non-null unless a caller stores null.
     */
    private Cad3DPoint insertionPoint;
    private String name;

    /**
     * Gets the Extrusion Direction.
     */
    @Override
    @MemberName("getExtrusionDirection")
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 1, name = blockReferenceType)
    public Cad3DPoint getExtrusionDirection() {
        // Overridden only to attach the point mapping for codes 210, 220 and 230; the value itself
        // is still held by the base class.
        return super.getExtrusionDirection();
    }

    /**
     * Sets the Extrusion Direction.
     */
    @Override
    @MemberName("setExtrusionDirection")
    @CadPointSpec(groupCode = 210, minCount = 220, maxCount = 230, flags = 1, name = blockReferenceType)
    public void setExtrusionDirection(Cad3DPoint value) {
        super.setExtrusionDirection(value);
    }

    @MemberName("getColumnCount")
    @CadAttributeMapping(code = 70, version = 1, dxfName = blockReferenceType, optional = true)
    public final short getColumnCount() {
        // Reading before any set, or after setColumnCount((short) -32768), yields 0 because both
        // leave the marker in place.
        return (columnCount == -32768) ? 0 : columnCount;
    }

    @MemberName("setColumnCount")
    @CadAttributeMapping(code = 70, version = 1, dxfName = blockReferenceType, optional = true)
    public final void setColumnCount(short value) {
        columnCount = value;
    }

    @MemberName("getColumnSpacing")
    @CadCodeMapping(code = 44, version = 1, dxfName = blockReferenceType, optional = true)
    public final double getColumnSpacing() {
        // DoubleUtils.isNaN detects the marker, so storing NaN through the setter also reads back
        // as 0.
        return DoubleUtils.isNaN(columnSpacing) ? 0 : columnSpacing;
    }

    @MemberName("setColumnSpacing")
    @CadCodeMapping(code = 44, version = 1, dxfName = blockReferenceType, optional = true)
    public final void setColumnSpacing(double value) {
        columnSpacing = value;
    }

    @MemberName("getInternalFlag")
    @CadAttributeMapping(code = 66, version = 1, dxfName = blockReferenceType)
    public Short getInternalFlag() {
        // Returns null instead of a number while the field holds the marker, which lets getFlags
        // tell whether this flag was ever assigned.
        return -32768 == internalFlag ? null : internalFlag;
    }

    @MemberName("setInternalFlag")
    @CadAttributeMapping(code = 66, version = 1, dxfName = blockReferenceType)
    public void setInternalFlag(Short value) {
        // A null argument restores the marker; a non-null Short is unboxed and stored as is.
        this.internalFlag = value == null ? -32768 : value;
    }

    /**
     * The annotation binds the same group code 66 as getInternalFlag, but under the
     * AcDbMInsertBlock name, and to this separate field.
     */
    @MemberName("getInternalAdditionFlag")
    @CadAttributeMapping(code = 66, version = 1, dxfName = "AcDbMInsertBlock")
    public Short getInternalAdditionFlag() {
        return -32768 == internalAdditionFlag ? null : internalAdditionFlag;
    }

    @MemberName("setInternalAdditionFlag")
    @CadAttributeMapping(code = 66, version = 1, dxfName = "AcDbMInsertBlock")
    public void setInternalAdditionFlag(Short value) {
        this.internalAdditionFlag = value == null ? -32768 : value;
    }

    /**
     * Gets the Flags value.
     */
    public final short getFlags() {
        // The addition flag wins only when the plain flag is null and the addition flag is not.
        // Examples: plain unset and addition 1 gives 1; plain 2 and addition 1 gives 2.
        if (this.getInternalFlag() == null && this.getInternalAdditionFlag() != null) {
            return (short) this.getInternalAdditionFlag();
        }
        // When neither flag is set, the result is 0. The cast narrows the int produced by the
        // conditional back to a short.
        return (short) (this.getInternalFlag() == null ? 0 : this.getInternalFlag());
    }

    /**
     * Sets the Flags value.
     */
    public final void setFlags(short value) {
        // Uses the same test as getFlags, so the value written here is the one getFlags returns
        // next. With plain unset and addition 1, setFlags(5) makes addition 5. With both unset it
        // sets the plain flag, which then takes precedence from that call on.
        if (this.getInternalFlag() == null && this.getInternalAdditionFlag() != null) {
            this.setInternalAdditionFlag(value);
        } else {
            this.setInternalFlag(value);
        }
    }

    /**
     * Gets the Insertion Point.
     */
    @MemberName("getInsertionPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = blockReferenceType)
    public final Cad3DPoint getInsertionPoint() {
        return this.insertionPoint;
    }

    /**
     * Sets the Insertion Point.
     */
    @MemberName("setInsertionPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = blockReferenceType)
    public final void setInsertionPoint(Cad3DPoint value) {
        this.insertionPoint = value;
    }

    /**
     * Gets the Name.
     */
    @MemberName("getName")
    @CadValueMapping(code = 2, version = 0, dxfName = blockReferenceType)
    public final String getName() {
        return this.name;
    }

    /**
     * Sets the Name.
     */
    @MemberName("setName")
    @CadValueMapping(code = 2, version = 0, dxfName = blockReferenceType)
    public final void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the Rotation angle.
     */
    @MemberName("getRotationAngle")
    @CadCodeMapping(code = 50, version = 1, dxfName = blockReferenceType, optional = true)
    public final double getRotationAngle() {
        return DoubleUtils.isNaN(rotationAngle) ? 0 : rotationAngle;
    }

    /**
     * Sets the Rotation angle.
     */
    @MemberName("setRotationAngle")
    @CadCodeMapping(code = 50, version = 1, dxfName = blockReferenceType, optional = true)
    public final void setRotationAngle(double value) {
        rotationAngle = value;
    }

    /**
     * Gets the Row count.
     */
    @MemberName("getRowCount")
    @CadAttributeMapping(code = 71, version = 1, dxfName = blockReferenceType, optional = true)
    public final short getRowCount() {
        return (-32768 == rowCount) ? 0 : rowCount;
    }

    /**
     * Sets the Row count.
     */
    @MemberName("setRowCount")
    @CadAttributeMapping(code = 71, version = 1, dxfName = blockReferenceType, optional = true)
    public final void setRowCount(short value) {
        rowCount = value;
    }

    /**
     * Gets the Row spacing.
     */
    @MemberName("getRowSpacing")
    @CadCodeMapping(code = 45, version = 1, dxfName = blockReferenceType, optional = true)
    public final double getRowSpacing() {
        return DoubleUtils.isNaN(rowSpacing) ? 0 : rowSpacing;
    }

    /**
     * Sets the Row spacing.
     */
    @MemberName("setRowSpacing")
    @CadCodeMapping(code = 45, version = 1, dxfName = blockReferenceType, optional = true)
    public final void setRowSpacing(double value) {
        rowSpacing = value;
    }

    /**
     * Gets the Scale factor X.
     */
    @MemberName("getScaleX")
    @CadCodeMapping(code = 41, version = 1, dxfName = blockReferenceType, optional = true)
    public final double getScaleX() {
        // Unlike the other doubles, an unset scale defaults to 1, not 0.
        return DoubleUtils.isNaN(scaleX) ? 1 : scaleX;
    }

    /**
     * Sets the Scale factor X.
     */
    @MemberName("setScaleX")
    @CadCodeMapping(code = 41, version = 1, dxfName = blockReferenceType, optional = true)
    public final void setScaleX(double value) {
        scaleX = value;
    }

    /**
     * Gets the Scale factor Y.
     */
    @MemberName("getScaleY")
    @CadCodeMapping(code = 42, version = 1, dxfName = blockReferenceType, optional = true)
    public final double getScaleY() {
        return DoubleUtils.isNaN(scaleY) ? 1 : scaleY;
    }

    /**
     * Sets the Scale factor Y.
     */
    @MemberName("setScaleY")
    @CadCodeMapping(code = 42, version = 1, dxfName = blockReferenceType, optional = true)
    public final void setScaleY(double value) {
        scaleY = value;
    }

    /**
     * Gets the Scale factor Z.
     */
    @MemberName("getScaleZ")
    @CadCodeMapping(code = 43, version = 1, dxfName = blockReferenceType, optional = true)
    public final double getScaleZ() {
        return DoubleUtils.isNaN(scaleZ) ? 1 : scaleZ;
    }

    /**
     * Sets the Scale factor Z.
     */
    @MemberName("setScaleZ")
    @CadCodeMapping(code = 43, version = 1, dxfName = blockReferenceType, optional = true)
    public final void setScaleZ(double value) {
        scaleZ = value;
    }

    /**
     * Gets a specific type code; an insert object returns 7.
     */
    @Override
    public int getTypeCode() {
        return 7;
    }

    public CadInsertObject() {
        // Pre-allocates the insertion point so getInsertionPoint returns an object even before any
        // setInsertionPoint call.
        this.setInsertionPoint(new Cad3DPoint());
    }

    /**
     * Carries no group-code annotation, unlike name, and is independent of it; setting one leaves
     * the other unchanged.
     */
    private String originalBlockName;

    public final String getOriginalBlockName() {
        return this.originalBlockName;
    }

    public final void setOriginalBlockName(String value) {
        this.originalBlockName = value;
    }

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.INSERT;
    }

    @Override
    public void visit(CadObjectVisitor2 visitor) {
        // Double dispatch: this call resolves at compile time to the visitor overload for
        // CadInsertObject, so each subtype needs its own override to reach its own overload.
        visitor.visit(this);
    }
}
