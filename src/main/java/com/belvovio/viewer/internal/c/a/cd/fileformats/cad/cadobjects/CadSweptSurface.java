/*
 * Holds the parameters of one swept surface, extending the plane-surface base with sweep and draft
 * settings, two binary arrays, four transform matrices and a twist vector. The constructor fills
 * every reference property first, so getters return non-null objects until a setter passes null.
 * Most scalar properties carry annotations pairing them with a group code under the record name
 * AcDbSweptSurface; the two entity IDs, the binary arrays, their sizes and the matrices carry
 * none. Each matrix has a List-typed accessor that converts through ItemList and an ItemList-typed
 * one that hands out the field itself. accept passes this object on to a visitor.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadAttributeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadOptionalSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.c.a.cd.common.attributes.DefaultValues;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.List;

/**
 * Used to store information about the swept surface
 */
public class CadSweptSurface extends CadPlaneSurface {
    /**
     * Matches the dxfName given in every mapping annotation of this class.
     */
    private static final String typeName = "AcDbSweptSurface";
    /**
     * Short.MIN_VALUE marks "not set", so getAttribute71 returns null until a value is stored.
     */
    private short attribute71 = Short.MIN_VALUE;
    /**
     * The remaining scalar fields start at Java defaults (0, 0.0, false) and have no separate "not
     * set" state.
     */
    private double alignAngle;
    private boolean alignStartFlag;
    private boolean bankFlag;
    private boolean basePointSetFlag;
    private double draftAngle;
    private double draftEndDistance;
    private double draftStartDistance;
    private int pathEntityId;
    private int sweptEntityId;
    private byte[] proprietaryBinaryData;
    /**
     * The size is a field of its own, and nothing here ties it to the array: replacing
     * proprietaryBinaryData leaves this value unchanged. The same holds for sweepBinaryDataSize.
     */
    private int proprietaryBinaryDataSize;
    private boolean pathEntityTransformComputedFlag;
    /**
     * The List accessor and the ItemList accessor of each matrix both read and replace this one
     * field.
     */
    private ItemList<Double> pathTransformMatrixData;
    private ItemList<Double> pathTransformMatrix2Data;
    private double scaleFactor;
    private boolean solidFlag;
    private short sweepAlignment;

    private byte[] sweepBinaryData;
    private int sweepBinaryDataSize;
    private boolean sweepEntityTransformCommutedFlag;
    private ItemList<Double> sweepTransformMatrixData;
    private ItemList<Double> sweepTransformMatrix2Data;
    private double twistAngle;
    private Cad3DPoint twistControlVector;

    public CadSweptSurface() {
        // Both arrays start as the same DefaultValues.EMPTY_BYTES reference rather than null, so
        // on a fresh object the two getters return one shared array.
        setSweepBinaryData(DefaultValues.EMPTY_BYTES);
        setProprietaryBinaryData(DefaultValues.EMPTY_BYTES);
        // Each matrix gets its own ItemList built with the argument 16, so the four lists never
        // share storage unless a setter later installs the same list twice.
        setSweepTransformMatrixData(new ItemList<Double>(16));
        setPathTransformMatrixData(new ItemList<Double>(16));
        setSweepTransformMatrix2Data(new ItemList<Double>(16));
        setPathTransformMatrix2Data(new ItemList<Double>(16));
        // A new point per object, so changing one surface's twist vector through its getter does
        // not affect another surface.
        setTwistControlVector(new Cad3DPoint());
    }

    @Override
    public CadEntityTypeName getTypeName() {
        // This override always returns SWEPTSURFACE, whatever type name the base class may hold.
        return CadEntityTypeName.SWEPTSURFACE;
    }

    /**
     * Gets align angle
     */
    @MemberName("getAlignAngle")
    @CadCodeMapping(code = 49, version = 0, dxfName = "AcDbSweptSurface")
    public final double getAlignAngle() {
        // All double properties here use CadCodeMapping, all booleans use CadOptionalSpec, and
        // both shorts use CadAttributeMapping.
        return alignAngle;
    }

    /**
     * Sets align angle
     */
    @MemberName("setAlignAngle")
    @CadCodeMapping(code = 49, version = 0, dxfName = "AcDbSweptSurface")
    public final void setAlignAngle(double value) {
        alignAngle = value;
    }

    /**
     * Gets if using align start
     */
    @MemberName("getAlignStartFlag")
    @CadOptionalSpec(code = 292, version = 0, dxfName = "AcDbSweptSurface")
    public final boolean getAlignStartFlag() {
        // The boolean codes used here are solid 290, align start 292, bank 293, base point 294,
        // sweep transform 295 and path transform 296; 291 is not used in this class.
        return alignStartFlag;
    }

    /**
     * Sets if using align start
     */
    @MemberName("setAlignStartFlag")
    @CadOptionalSpec(code = 292, version = 0, dxfName = "AcDbSweptSurface")
    public final void setAlignStartFlag(boolean value) {
        alignStartFlag = value;
    }

    /**
     * Gets if using bank mode
     */
    @MemberName("getBankFlag")
    @CadOptionalSpec(code = 293, version = 0, dxfName = "AcDbSweptSurface")
    public final boolean getBankFlag() {
        return bankFlag;
    }

    /**
     * Sets if using bank mode
     */
    @MemberName("setBankFlag")
    @CadOptionalSpec(code = 293, version = 0, dxfName = "AcDbSweptSurface")
    public final void setBankFlag(boolean value) {
        bankFlag = value;
    }

    /**
     * Gets if the base point has been set
     */
    @MemberName("getBasePointSetFlag")
    @CadOptionalSpec(code = 294, version = 0, dxfName = "AcDbSweptSurface")
    public final boolean getBasePointSetFlag() {
        return basePointSetFlag;
    }

    /**
     * Sets if the base point has been set
     */
    @MemberName("setBasePointSetFlag")
    @CadOptionalSpec(code = 294, version = 0, dxfName = "AcDbSweptSurface")
    public final void setBasePointSetFlag(boolean value) {
        basePointSetFlag = value;
    }

    /**
     * Gets draft angle
     */
    @MemberName("getDraftAngle")
    @CadCodeMapping(code = 42, version = 0, dxfName = "AcDbSweptSurface")
    public final double getDraftAngle() {
        // The draft angle, start distance and end distance take consecutive codes 42, 43 and 44,
        // and the twist angle follows at 45.
        return draftAngle;
    }

    /**
     * Sets draft angle
     */
    @MemberName("setDraftAngle")
    @CadCodeMapping(code = 42, version = 0, dxfName = "AcDbSweptSurface")
    public final void setDraftAngle(double value) {
        draftAngle = value;
    }

    /**
     * Gets draft end distance
     */
    @MemberName("getDraftEndDistance")
    @CadCodeMapping(code = 44, version = 0, dxfName = "AcDbSweptSurface")
    public final double getDraftEndDistance() {
        return draftEndDistance;
    }

    /**
     * Sets draft end distance
     */
    @MemberName("setDraftEndDistance")
    @CadCodeMapping(code = 44, version = 0, dxfName = "AcDbSweptSurface")
    public final void setDraftEndDistance(double value) {
        draftEndDistance = value;
    }

    /**
     * Gets draft start distance
     */
    @MemberName("getDraftStartDistance")
    @CadCodeMapping(code = 43, version = 0, dxfName = "AcDbSweptSurface")
    public final double getDraftStartDistance() {
        return draftStartDistance;
    }

    /**
     * Sets draft start distance
     */
    @MemberName("setDraftStartDistance")
    @CadCodeMapping(code = 43, version = 0, dxfName = "AcDbSweptSurface")
    public final void setDraftStartDistance(double value) {
        draftStartDistance = value;
    }

    /**
     * Gets the Id of the path entity
     */
    public final int getPathEntityID() {
        // No mapping annotation sits on the two entity ID accessors, unlike the scalar properties
        // around them. Note the spellings getPathEntityID and getSweptEntityId.
        return pathEntityId;
    }

    /**
     * Sets the Id of the path entity
     */
    public final void setPathEntityID(int value) {
        pathEntityId = value;
    }

    /**
     * Gets the Id of entity that is used for sweeping
     */
    public final int getSweptEntityId() {
        return sweptEntityId;
    }

    /**
     * Sets the Id of entity that is used for sweeping
     */
    public final void setSweptEntityId(int value) {
        sweptEntityId = value;
    }

    /**
     * Gets proprietary binary data
     */
    public final byte[] getProprietaryBinaryData() {
        // Returns the stored array itself, so writing into it changes this object's data. On a
        // fresh object it is the shared DefaultValues.EMPTY_BYTES instance.
        return proprietaryBinaryData;
    }

    /**
     * Sets proprietary binary data
     */
    public final void setProprietaryBinaryData(byte[] value) {
        // Keeps the reference as given, null included. The size field is not touched.
        proprietaryBinaryData = value;
    }

    /**
     * Gets proprietary binary data size
     */
    public final int getProprietaryBinaryDataSize() {
        return proprietaryBinaryDataSize;
    }

    /**
     * Sets proprietary binary data size
     */
    public final void setProprietaryBinaryDataSize(int value) {
        proprietaryBinaryDataSize = value;
    }

    /**
     * Gets if path entity transform computed flag
     */
    @MemberName("getPathEntityTransformComutedFlag")
    @CadOptionalSpec(code = 296, version = 0, dxfName = "AcDbSweptSurface")
    public final boolean getPathEntityTransformComutedFlag() {
        // The method names and their @MemberName values are spelled "Comuted", while the field is
        // spelled "Computed".
        return pathEntityTransformComputedFlag;
    }

    /**
     * Sets if path entity transform computed flag
     */
    @MemberName("setPathEntityTransformComutedFlag")
    @CadOptionalSpec(code = 296, version = 0, dxfName = "AcDbSweptSurface")
    public final void setPathEntityTransformComutedFlag(boolean value) {
        pathEntityTransformComputedFlag = value;
    }

    /**
     * Gets path entity transform matrix
     */
    public final List<Double> getPathTransformMatrix() {
        // Reads through getPathTransformMatrixData, so this view and the ItemList getter start
        // from the same stored list.
        return ItemList.toJava(getPathTransformMatrixData());
    }

    public final ItemList<Double> getPathTransformMatrixData() {
        // Returns the live list, so elements added through it become part of this surface's
        // matrix.
        return pathTransformMatrixData;
    }

    /**
     * Sets path entity transform matrix
     */
    public final void setPathTransformMatrix(List<Double> value) {
        // Builds a list with ItemList.fromJava and installs it through the ItemList setter, so the
        // old list object is replaced rather than refilled.
        setPathTransformMatrixData(ItemList.fromJava(value));
    }

    public final void setPathTransformMatrixData(ItemList<Double> value) {
        pathTransformMatrixData = value;
    }

    /**
     * Gets path entity transform matrix 2
     */
    public final List<Double> getPathTransformMatrix2() {
        // Same pattern as the first path matrix, but backed by its own field.
        return ItemList.toJava(getPathTransformMatrix2Data());
    }

    public final ItemList<Double> getPathTransformMatrix2Data() {
        return pathTransformMatrix2Data;
    }

    /**
     * Sets path entity transform matrix 2
     */
    public final void setPathTransformMatrix2(List<Double> value) {
        setPathTransformMatrix2Data(ItemList.fromJava(value));
    }

    public final void setPathTransformMatrix2Data(ItemList<Double> value) {
        pathTransformMatrix2Data = value;
    }

    /**
     * Gets scale factor
     */
    @MemberName("getScaleFactor")
    @CadCodeMapping(code = 48, version = 0, dxfName = "AcDbSweptSurface")
    public final double getScaleFactor() {
        return scaleFactor;
    }

    /**
     * Sets scale factor
     */
    @MemberName("setScaleFactor")
    @CadCodeMapping(code = 48, version = 0, dxfName = "AcDbSweptSurface")
    public final void setScaleFactor(double value) {
        scaleFactor = value;
    }

    /**
     * Gets if is solid
     */
    @MemberName("getSolidFlag")
    @CadOptionalSpec(code = 290, version = 0, dxfName = "AcDbSweptSurface")
    public final boolean getSolidFlag() {
        return solidFlag;
    }

    /**
     * Sets if is solid
     */
    @MemberName("setSolidFlag")
    @CadOptionalSpec(code = 290, version = 0, dxfName = "AcDbSweptSurface")
    public final void setSolidFlag(boolean value) {
        solidFlag = value;
    }

    /**
     * Gets swept alignment
     */
    @MemberName("getSweepAlignment")
    @CadAttributeMapping(code = 70, version = 0, dxfName = "AcDbSweptSurface")
    public final short getSweepAlignment() {
        return sweepAlignment;
    }

    /**
     * Sets swept alignment
     */
    @MemberName("setSweepAlignment")
    @CadAttributeMapping(code = 70, version = 0, dxfName = "AcDbSweptSurface")
    public final void setSweepAlignment(short value) {
        sweepAlignment = value;
    }

    @MemberName("getAttribute71")
    @CadAttributeMapping(code = 71, version = 1, dxfName = "AcDbSweptSurface")
    public final Short getAttribute71() {
        // For example, after setAttribute71((short) 3) this returns 3, and after
        // setAttribute71(null) the field holds Short.MIN_VALUE and this returns null. Storing
        // -32768 directly also reads back as null.
        return attribute71 == Short.MIN_VALUE ? null : attribute71;
    }

    @MemberName("setAttribute71")
    @CadAttributeMapping(code = 71, version = 1, dxfName = "AcDbSweptSurface")
    public final void setAttribute71(Short value) {
        // Null becomes the sentinel before any unboxing takes place, so a null argument does not
        // throw.
        attribute71 = value == null ? Short.MIN_VALUE : value;
    }

    /**
     * Gets sweep binary data
     */
    public final byte[] getSweepBinaryData() {
        // Follows the same rules as the proprietary data: the array is returned as stored, and
        // sweepBinaryDataSize is kept separately.
        return sweepBinaryData;
    }

    /**
     * Sets sweep binary data
     */
    public final void setSweepBinaryData(byte[] value) {
        sweepBinaryData = value;
    }

    /**
     * Gets sweep binary data size
     */
    public final int getSweepBinaryDataSize() {
        return sweepBinaryDataSize;
    }

    /**
     * Sets sweep binary data size
     */
    public final void setSweepBinaryDataSize(int value) {
        sweepBinaryDataSize = value;
    }

    /**
     * Gets if sweep entity transform commuted flag
     */
    @MemberName("getSweepEntityTransformCommutedFlag")
    @CadOptionalSpec(code = 295, version = 0, dxfName = "AcDbSweptSurface")
    public final boolean getSweepEntityTransformCommutedFlag() {
        return sweepEntityTransformCommutedFlag;
    }

    /**
     * Sets if sweep entity transform commuted flag
     */
    @MemberName("setSweepEntityTransformCommutedFlag")
    @CadOptionalSpec(code = 295, version = 0, dxfName = "AcDbSweptSurface")
    public final void setSweepEntityTransformCommutedFlag(boolean value) {
        sweepEntityTransformCommutedFlag = value;
    }

    /**
     * Gets sweep entity transform matrix
     */
    public final List<Double> getSweepTransformMatrix() {
        // Goes through getSweepTransformMatrixData; the sweep matrices follow the same
        // replace-on-set pattern as the path matrices.
        return ItemList.toJava(getSweepTransformMatrixData());
    }

    public final ItemList<Double> getSweepTransformMatrixData() {
        return sweepTransformMatrixData;
    }

    /**
     * Sets sweep entity transform matrix
     */
    public final void setSweepTransformMatrix(List<Double> value) {
        setSweepTransformMatrixData(ItemList.fromJava(value));
    }

    public final void setSweepTransformMatrixData(ItemList<Double> value) {
        sweepTransformMatrixData = value;
    }

    /**
     * Gets sweep entity transform matrix 2
     */
    public final List<Double> getSweepTransformMatrix2() {
        return ItemList.toJava(getSweepTransformMatrix2Data());
    }

    public final ItemList<Double> getSweepTransformMatrix2Data() {
        return sweepTransformMatrix2Data;
    }

    /**
     * Sets sweep entity transform matrix 2
     */
    public final void setSweepTransformMatrix2(List<Double> value) {
        setSweepTransformMatrix2Data(ItemList.fromJava(value));
    }

    public final void setSweepTransformMatrix2Data(ItemList<Double> value) {
        sweepTransformMatrix2Data = value;
    }

    /**
     * Gets twist angle
     */
    @MemberName("getTwistAngle")
    @CadCodeMapping(code = 45, version = 0, dxfName = "AcDbSweptSurface")
    public final double getTwistAngle() {
        return twistAngle;
    }

    /**
     * Sets twist angle
     */
    @MemberName("setTwistAngle")
    @CadCodeMapping(code = 45, version = 0, dxfName = "AcDbSweptSurface")
    public final void setTwistAngle(double value) {
        twistAngle = value;
    }

    /**
     * Gets twist control vector
     */
    @MemberName("getTwistControlVector")
    @CadPointSpec(xCode = 11, yCode = 21, zCode = 31, version = 0, dxfName = "AcDbSweptSurface")
    public final Cad3DPoint getTwistControlVector() {
        // Returns the stored point object, so changing its coordinates changes this surface.
        // CadPointSpec assigns codes 11, 21 and 31 to x, y and z.
        return twistControlVector;
    }

    /**
     * Sets twist control vector
     */
    @MemberName("setTwistControlVector")
    @CadPointSpec(xCode = 11, yCode = 21, zCode = 31, version = 0, dxfName = "AcDbSweptSurface")
    public final void setTwistControlVector(Cad3DPoint value) {
        // Replaces the point reference, null included; the next getter call returns exactly this
        // object.
        twistControlVector = value;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // The static type of this is CadSweptSurface, so Java selects the visitor overload that is
        // most specific for this class.
        visitor.visit(this);
    }
}
