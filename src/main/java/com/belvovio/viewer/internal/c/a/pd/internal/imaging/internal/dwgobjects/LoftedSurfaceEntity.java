/*
 * Models a lofted surface as a set of typed data values and writes them out in group-code order.
 * The constructor gets each scalar value from DataValueFactory, giving it a group code, this
 * entity and the "AcDbLoftedSurface" subclass name, and keeps the result in a field. The
 * cross-section list starts empty. Getters and setters hand out and replace these value objects
 * directly, so writeTo emits whatever objects the fields hold when it runs. writeTo writes the
 * common entity data, then the modeler data, a subclass marker, every cross-section, the scalar
 * values, and finally the extension data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.ShortValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgObjectWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.system.IDisposable;

import java.util.Iterator;

/**
 * Lofted surface entity (AcDbLoftedSurface).
 */
public class LoftedSurfaceEntity extends SurfaceEntity {

    private ShortValue owner;
    /**
     * Cross-section values, each written under group code 40 in list order; an empty list writes
     * no code 40 entries.
     */
    private GenericList<DoubleValue> crossSections;
    private BooleanValue sectionFlag;
    private BooleanValue closedU;
    private DoubleValue uParam;
    private BooleanValue closedV;
    private DoubleValue vParam;

    /**
     * Created with group codes 293 to 297 in declaration order, and written in that same order.
     */
    private BooleanValue solidFlag;
    private BooleanValue closedFlag;
    private BooleanValue ruledFlag;
    private BooleanValue normalFlag;
    private BooleanValue plainFlag;

    /**
     * Created with code 44, while thickness below is created with code 41; writeTo emits thickness
     * before tolerance to keep the codes ascending.
     */
    private DoubleValue tolerance;
    private DoubleValue thickness;

    /**
     * Each cast assumes DataValueFactory returns the matching value type for its code; any other
     * type fails here with a ClassCastException.
     */
    public LoftedSurfaceEntity() {
        this.setEntityType(58);
        // Starts empty; 16 is only the initial capacity.
        this.crossSections = new GenericList<DoubleValue>(16);
        this.owner = (ShortValue) DataValueFactory.create(70, this, "AcDbLoftedSurface");
        this.thickness = (DoubleValue) DataValueFactory.create(41, this, "AcDbLoftedSurface");
        this.uParam = (DoubleValue) DataValueFactory.create(42, this, "AcDbLoftedSurface");
        this.vParam = (DoubleValue) DataValueFactory.create(43, this, "AcDbLoftedSurface");
        this.tolerance = (DoubleValue) DataValueFactory.create(44, this, "AcDbLoftedSurface");
        this.closedU = (BooleanValue) DataValueFactory.create(290, this, "AcDbLoftedSurface");
        this.closedV = (BooleanValue) DataValueFactory.create(291, this, "AcDbLoftedSurface");
        this.sectionFlag = (BooleanValue) DataValueFactory.create(292, this, "AcDbLoftedSurface");
        this.solidFlag = (BooleanValue) DataValueFactory.create(293, this, "AcDbLoftedSurface");
        this.closedFlag = (BooleanValue) DataValueFactory.create(294, this, "AcDbLoftedSurface");
        this.ruledFlag = (BooleanValue) DataValueFactory.create(295, this, "AcDbLoftedSurface");
        this.normalFlag = (BooleanValue) DataValueFactory.create(296, this, "AcDbLoftedSurface");
        this.plainFlag = (BooleanValue) DataValueFactory.create(297, this, "AcDbLoftedSurface");
    }

    public final BooleanValue getSectionFlag() {
        return this.sectionFlag;
    }

    public final void setSectionFlag(BooleanValue value) {
        this.sectionFlag = value;
    }

    public final BooleanValue getClosedU() {
        return this.closedU;
    }

    public final void setClosedU(BooleanValue value) {
        this.closedU = value;
    }

    public final BooleanValue getClosedFlag() {
        return this.closedFlag;
    }

    public final void setClosedFlag(BooleanValue value) {
        this.closedFlag = value;
    }

    public final DoubleValue getUParam() {
        return this.uParam;
    }

    public final void setUParam(DoubleValue value) {
        this.uParam = value;
    }

    public final DoubleValue getTolerance() {
        return this.tolerance;
    }

    public final void setTolerance(DoubleValue value) {
        this.tolerance = value;
    }

    public final BooleanValue getClosedV() {
        return this.closedV;
    }

    public final void setClosedV(BooleanValue value) {
        this.closedV = value;
    }

    public final DoubleValue getVParam() {
        return this.vParam;
    }

    public final void setVParam(DoubleValue value) {
        this.vParam = value;
    }

    public final ShortValue getOwner() {
        return this.owner;
    }

    public final void setOwner(ShortValue value) {
        this.owner = value;
    }

    public final BooleanValue getNormalFlag() {
        return this.normalFlag;
    }

    public final void setNormalFlag(BooleanValue value) {
        this.normalFlag = value;
    }

    public final BooleanValue getSolidFlag() {
        return this.solidFlag;
    }

    public final void setSolidFlag(BooleanValue value) {
        this.solidFlag = value;
    }

    public final BooleanValue getRuledFlag() {
        return this.ruledFlag;
    }

    public final void setRuledFlag(BooleanValue value) {
        this.ruledFlag = value;
    }

    /**
     * Returns the code 41 value object itself, not a plain double, so changes made through it show
     * up in the next writeTo.
     */
    public final DoubleValue getThicknessValue() {
        return this.thickness;
    }

    public final void setThicknessValue(DoubleValue value) {
        this.thickness = value;
    }

    public final GenericList<DoubleValue> getCrossSections() {
        return this.crossSections;
    }

    /**
     * writeTo iterates whatever list is set here, so a null list makes writeTo throw a
     * NullPointerException when it asks for the iterator.
     */
    public final void setCrossSections(GenericList<DoubleValue> value) {
        this.crossSections = value;
    }

    public final BooleanValue getPlainFlag() {
        return this.plainFlag;
    }

    public final void setPlainFlag(BooleanValue value) {
        this.plainFlag = value;
    }


    @Override
    public int getTypeCode() {
        // A fixed code that does not depend on any field value.
        return 536;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Hands this object to the visitor's overload for this class.
        visitor.visit(this);
    }

    @Override
    public void writeTo(DwgObjectWriter writer, OffsetStream stream) {
        // The shared entity data and modeler data come before the "100" subclass marker, so the
        // lofted-surface codes follow them in the output.
        this.writeEntityCommon(writer, stream);
        this.writeModelerEntity(writer, stream);

        writer.writeNamedString(stream, "100", "AcDbLoftedSurface");
        // The raw iterator yields plain objects, so each element is cast to DoubleValue; any other
        // element type would throw.
        Iterator iterator = this.crossSections.iterator();
        try {
            while (iterator.hasNext()) {
                DoubleValue crossSection = (DoubleValue) iterator.next();
                // Int32Helper.toString(40) turns the group code into the name string that
                // writeNamedObject expects.
                writer.writeNamedObject(stream, Int32Helper.toString(40), crossSection);
            }
        } finally {
            // Release the iterator when it holds resources
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Written in ascending code order: 70, then 41 to 44, then 290 to 297. This is not the
        // order in which the constructor creates them.
        writer.writeObjectValue(stream, this.owner);
        writer.writeObjectValue(stream, this.thickness);
        writer.writeObjectValue(stream, this.uParam);
        writer.writeObjectValue(stream, this.vParam);
        writer.writeObjectValue(stream, this.tolerance);
        writer.writeObjectValue(stream, this.closedU);
        writer.writeObjectValue(stream, this.closedV);
        writer.writeObjectValue(stream, this.sectionFlag);
        writer.writeObjectValue(stream, this.solidFlag);
        writer.writeObjectValue(stream, this.closedFlag);
        writer.writeObjectValue(stream, this.ruledFlag);
        writer.writeObjectValue(stream, this.normalFlag);
        writer.writeObjectValue(stream, this.plainFlag);
        // Extension data is written last, after all the lofted-surface values.
        writer.writeObjectValue2(stream, this.getExtensionData());
    }
}
