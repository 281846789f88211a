/*
 * Holds the fields of a revolved surface entity as plain getter and setter pairs, building on
 * CadPlaneSurface. Most pairs carry annotations that tie the property to a group code under the
 * AcDbRevolvedSurface subclass name, so code that maps CAD data to objects by annotated member can
 * read and write them. The id, the binary data size and the transform matrix accessors carry no
 * such annotation. The constructor fills the object-valued fields so their getters return objects
 * instead of null before any reader runs, and accept routes the object to a visitor.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadPointSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadStringSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadBinaryEntry;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadOptionalSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/**
 * Entity CAD REVOLVEDSURFACE.
 */
public class CadRevolvedSurface extends CadPlaneSurface {
    /**
     * Subclass name passed to every mapping annotation below; changing it moves all the mapped
     * properties of this class to another name at once.
     */
    private static final String REVOLVED_SURFACE_CLASS_NAME = "AcDbRevolvedSurface";

    private Cad3DPoint axisPoint;
    private Cad3DPoint axisVector;
    /**
     * Starts as the shared CadBinaryEntry.EMPTY_BYTES array, and the setter stores whatever array
     * it is given.
     */
    private byte[] revolvedSurfaceBinaryData;
    private boolean closeToAxisFlag;
    private double draftAngle;
    private double endDraftDistance;
    private int idOfRevolveEntity;
    /**
     * Records whether setIdOfRevolveEntity has run, since idOfRevolveEntity alone cannot tell an
     * unset value from a real id of 0.
     */
    private boolean idOfRevolveEntitySet;
    private double revolveAngle;
    private boolean solidFlag;
    private double startAngle;
    private double startDraftDistance;
    private ItemList<Double> transformMatrixItems;
    private double twistAngle;
    /**
     * Kept apart from revolvedSurfaceBinaryData: assigning the byte array does not update this
     * count, and assigning this count does not resize the array.
     */
    private int binaryDataSize;

    public CadRevolvedSurface() {

        // Created up front so getTransformMatrixItems and getTransformMatrix have a list to work
        // on before setTransformMatrix or setTransformMatrixItems replaces it; the argument 16 is
        // passed to the ItemList constructor as given.
        setTransformMatrixItems(new ItemList<Double>(16));

        setAxisPoint(new Cad3DPoint());
        setAxisVector(new Cad3DPoint());
        // Starting with the empty array lets callers read its length without a null check, giving
        // 0 until data is set.
        setRevolvedSurfaceBinaryData(CadBinaryEntry.EMPTY_BYTES);
    }

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.REVOLVEDSURFACE;
    }

    public final int getBinaryDataSize() {
        return this.binaryDataSize;
    }

    public final void setBinaryDataSize(int value) {
        binaryDataSize = value;
    }

    /**
     * The getter and setter of each mapped pair repeat the same annotation values; a change to a
     * code or name has to be made on both methods to keep reading and writing in step.
     */
    @MemberName(value = "getAxisPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = REVOLVED_SURFACE_CLASS_NAME)
    public final Cad3DPoint getAxisPoint() {
        return this.axisPoint;
    }

    @MemberName(value = "setAxisPoint")
    @CadPointSpec(groupCode = 10, minCount = 20, maxCount = 30, flags = 0, name = REVOLVED_SURFACE_CLASS_NAME)
    public final void setAxisPoint(Cad3DPoint value) {
        this.axisPoint = value;
    }

    @MemberName(value = "getAxisVector")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = REVOLVED_SURFACE_CLASS_NAME)
    public final Cad3DPoint getAxisVector() {
        return this.axisVector;
    }

    @MemberName(value = "setAxisVector")
    @CadPointSpec(groupCode = 11, minCount = 21, maxCount = 31, flags = 0, name = REVOLVED_SURFACE_CLASS_NAME)
    public final void setAxisVector(Cad3DPoint value) {
        this.axisVector = value;
    }

    @MemberName(value = "getRevolvedSurfaceBinaryData")
    @CadStringSpec(groupCode = 310, minCount = 0, name = REVOLVED_SURFACE_CLASS_NAME)
    public final byte[] getRevolvedSurfaceBinaryData() {
        return this.revolvedSurfaceBinaryData;
    }

    @MemberName(value = "setRevolvedSurfaceBinaryData")
    @CadStringSpec(groupCode = 310, minCount = 0, name = REVOLVED_SURFACE_CLASS_NAME)
    public final void setRevolvedSurfaceBinaryData(byte[] value) {
        this.revolvedSurfaceBinaryData = value;
    }

    @MemberName(value = "getCloseToAxisFlag")
    @CadOptionalSpec(groupCode = 291, minCount = 0, name = REVOLVED_SURFACE_CLASS_NAME)
    public final boolean getCloseToAxisFlag() {
        return this.closeToAxisFlag;
    }

    @MemberName(value = "setCloseToAxisFlag")
    @CadOptionalSpec(groupCode = 291, minCount = 0, name = REVOLVED_SURFACE_CLASS_NAME)
    public final void setCloseToAxisFlag(boolean value) {
        this.closeToAxisFlag = value;
    }

    @MemberName(value = "getDraftAngle")
    @CadCodeMapping(code = 43, version = 0, dxfName = REVOLVED_SURFACE_CLASS_NAME)
    public final double getDraftAngle() {
        return this.draftAngle;
    }

    @MemberName(value = "setDraftAngle")
    @CadCodeMapping(code = 43, version = 0, dxfName = REVOLVED_SURFACE_CLASS_NAME)
    public final void setDraftAngle(double value) {
        this.draftAngle = value;
    }

    @MemberName(value = "getEndDraftDistance")
    @CadCodeMapping(code = 45, version = 0, dxfName = REVOLVED_SURFACE_CLASS_NAME)
    public final double getEndDraftDistance() {
        return this.endDraftDistance;
    }

    @MemberName(value = "setEndDraftDistance")
    @CadCodeMapping(code = 45, version = 0, dxfName = REVOLVED_SURFACE_CLASS_NAME)
    public final void setEndDraftDistance(double value) {
        this.endDraftDistance = value;
    }

    public final int getIdOfRevolveEntity() {
        return this.idOfRevolveEntity;
    }

    /**
     * Also raises idOfRevolveEntitySet, which nothing in this class clears, so after one call
     * parseAcisData keeps returning true even if the id is later set to 0.
     */
    public final void setIdOfRevolveEntity(int value) {
        this.idOfRevolveEntity = value;
        this.idOfRevolveEntitySet = true;
    }

    /**
     * Tells whether the id of the revolve entity has been set.
     *
     * @return true once setIdOfRevolveEntity has been called
     */
    public final boolean parseAcisData() {
        return idOfRevolveEntitySet;
    }

    @MemberName(value = "getRevolveAngle")
    @CadCodeMapping(code = 40, version = 0, dxfName = REVOLVED_SURFACE_CLASS_NAME)
    public final double getRevolveAngle() {
        return this.revolveAngle;
    }

    @MemberName(value = "setRevolveAngle")
    @CadCodeMapping(code = 40, version = 0, dxfName = REVOLVED_SURFACE_CLASS_NAME)
    public final void setRevolveAngle(double value) {
        this.revolveAngle = value;
    }

    @MemberName(value = "getSolidFlag")
    @CadOptionalSpec(groupCode = 290, minCount = 0, name = REVOLVED_SURFACE_CLASS_NAME)
    public final boolean getSolidFlag() {
        return this.solidFlag;
    }

    @MemberName(value = "setSolidFlag")
    @CadOptionalSpec(groupCode = 290, minCount = 0, name = REVOLVED_SURFACE_CLASS_NAME)
    public final void setSolidFlag(boolean value) {
        this.solidFlag = value;
    }

    @MemberName(value = "getStartAngle")
    @CadCodeMapping(code = 41, version = 0, dxfName = REVOLVED_SURFACE_CLASS_NAME)
    public final double getStartAngle() {
        return this.startAngle;
    }

    @MemberName(value = "setStartAngle")
    @CadCodeMapping(code = 41, version = 0, dxfName = REVOLVED_SURFACE_CLASS_NAME)
    public final void setStartAngle(double value) {
        this.startAngle = value;
    }

    @MemberName(value = "getStartDraftDistance")
    @CadCodeMapping(code = 44, version = 0, dxfName = REVOLVED_SURFACE_CLASS_NAME)
    public final double getStartDraftDistance() {
        return this.startDraftDistance;
    }

    @MemberName(value = "setStartDraftDistance")
    @CadCodeMapping(code = 44, version = 0, dxfName = REVOLVED_SURFACE_CLASS_NAME)
    public final void setStartDraftDistance(double value) {
        this.startDraftDistance = value;
    }

    /**
     * Converts the stored ItemList to a java.util.List through ItemList.toJava on each call.
     */
    public final List<Double> getTransformMatrix() {
        return ItemList.toJava(this.getTransformMatrixItems());
    }

    public final ItemList<Double> getTransformMatrixItems() {
        return this.transformMatrixItems;
    }

    /**
     * Converts the given list with ItemList.fromJava and stores the result, replacing the list
     * made in the constructor.
     */
    public final void setTransformMatrix(List<Double> value) {
        this.setTransformMatrixItems(ItemList.fromJava(value));
    }

    public final void setTransformMatrixItems(ItemList<Double> value) {
        this.transformMatrixItems = value;
    }

    @MemberName(value = "getTwistAngle")
    @CadCodeMapping(code = 46, version = 0, dxfName = REVOLVED_SURFACE_CLASS_NAME)
    public final double getTwistAngle() {
        return this.twistAngle;
    }

    @MemberName(value = "setTwistAngle")
    @CadCodeMapping(code = 46, version = 0, dxfName = REVOLVED_SURFACE_CLASS_NAME)
    public final void setTwistAngle(double value) {
        this.twistAngle = value;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        visitor.visit(this);
    }
}
