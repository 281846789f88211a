/*
 * Holds one linetype table entry as typed parameters. Six scalar values are created through
 * DxfParameterFactory against this record and a class name string, and are read through unwrapping
 * getters and written through boxing setters. Per-dash data lives in nine separate ObjectLists,
 * and three ArrayRecords hold reactors, xdata and owner data; callers read these directly and
 * replace them through setters. Scalar fields are final, so their setters change the value inside
 * the existing parameter object, while list and record setters swap the whole reference.
 * acceptPrimary hands the record to a ContentVisitor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.viewtable;

import com.belvovio.viewer.internal.cad.dxf.entities.DwgOwnedObject;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.ShortParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.cad.core.model.internal.records.ArrayRecord;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class LinetypeTableRecord extends DwgOwnedObject {
    private final ShortParameter alignment;
    /**
     * Nothing in this class adds elements to the dash lists or ties their sizes to each other or
     * to dashCount; callers fill them through the returned lists.
     */
    private ObjectList<DoubleParameter> dashLengths;
    private final StringParameter description;
    private final ShortParameter flags;
    private ObjectList<ShortParameter> dashShapeNumbers;
    private final StringParameter name;
    /**
     * Held apart from the dash lists: setDashCount changes only this parameter, and no list setter
     * updates it.
     */
    private final ShortParameter dashCount;
    private ObjectList<DoubleParameter> dashScales;
    private ObjectList<DoubleParameter> dashOffsets;
    private final DoubleParameter patternLength;
    private ObjectList<DoubleParameter> dashWidths;
    private ObjectList<DoubleParameter> dashRelativeOffsets;
    private ObjectList<ShortParameter> dashStyleFlags;
    private ObjectList<StringParameter> dashStyleHandles;
    private ObjectList<StringParameter> ownerHandles;
    /**
     * Starts as an empty ArrayRecord from the constructor; like xdata and ownerData, it is not
     * built through the parameter factory.
     */
    private ArrayRecord reactors;
    private ArrayRecord xdata;
    private ArrayRecord ownerData;

    public LinetypeTableRecord() {
        String recordClassName = "AcDbLinetypeTableRecord";
        // The factory builds each scalar parameter from a numeric code, this record and the class
        // name, and the result is cast to the field's type; the cast throws ClassCastException if
        // the factory returns another parameter kind for that code.
        name = (StringParameter) DxfParameterFactory.createFromObject(2, this, recordClassName);
        flags = (ShortParameter) DxfParameterFactory.createFromObject(70, this, recordClassName);
        description = (StringParameter) DxfParameterFactory.createFromObject(3, this, recordClassName);
        alignment = (ShortParameter) DxfParameterFactory.createFromObject(72, this, recordClassName);
        dashCount = (ShortParameter) DxfParameterFactory.createFromObject(73, this, recordClassName);
        patternLength = (DoubleParameter) DxfParameterFactory.createFromObject(40, this, recordClassName);

        String subClassName = "AcDbSymbolTable";
        // These two factory results are not kept in any field, so they exist only for what the
        // factory does with this record under the second class name; no getter or setter here
        // reaches them.
        DxfParameterFactory.createFromObject(5, this, subClassName);
        DxfParameterFactory.createFromObject(330, this, subClassName);

        // Every list starts empty rather than null, so the getters return a usable list until a
        // setter stores something else.
        this.dashLengths = new ObjectList<>();
        this.dashShapeNumbers = new ObjectList<>();
        this.dashStyleFlags = new ObjectList<>();
        this.dashStyleHandles = new ObjectList<>();
        this.dashRelativeOffsets = new ObjectList<>();
        this.dashWidths = new ObjectList<>();
        this.dashScales = new ObjectList<>();
        this.dashOffsets = new ObjectList<>();
        this.ownerHandles = new ObjectList<>();

        this.reactors = new ArrayRecord();
        this.xdata = new ArrayRecord();
        this.ownerData = new ArrayRecord();
    }

    /**
     * Returns the live ArrayRecord, so changes made through it affect this record.
     */
    public final ArrayRecord getOwnerData() {
        return this.ownerData;
    }

    /**
     * Replaces the reference without any check; the previous ArrayRecord is no longer held by this
     * field.
     */
    public final void setOwnerData(ArrayRecord value) {
        this.ownerData = value;
    }

    public final ArrayRecord getXdata() {
        return this.xdata;
    }

    public final void setXdata(ArrayRecord value) {
        this.xdata = value;
    }

    public final ArrayRecord getReactors() {
        return this.reactors;
    }

    public final void setReactors(ArrayRecord value) {
        this.reactors = value;
    }

    /**
     * Reads the stored value or the parameter's default through getValueOrDefault and narrows the
     * boxed result to a primitive short.
     */
    public final short getAlignment() {
        return this.alignment.getValueOrDefault().shortValue();
    }

    /**
     * Boxes the value into the existing parameter; the field itself never changes because it is
     * final.
     */
    public final void setAlignment(short value) {
        this.alignment.setValue(Short.valueOf(value));
    }

    /**
     * Returns the live list, so adding to it changes this record's dash data directly.
     */
    public final ObjectList<DoubleParameter> getDashLengths() {
        return this.dashLengths;
    }

    /**
     * Swaps the whole list reference; null is stored as given and later returned by the getter.
     */
    public final void setDashLengths(ObjectList<DoubleParameter> value) {
        this.dashLengths = value;
    }

    public final String getDescription() {
        return this.description.getValueOrDefault();
    }

    public final void setDescription(String value) {
        this.description.setValue(value);
    }

    public final short getFlags() {
        return this.flags.getValueOrDefault().shortValue();
    }

    public final void setFlags(short value) {
        this.flags.setValue(Short.valueOf(value));
    }

    public final ObjectList<ShortParameter> getDashShapeNumbers() {
        return this.dashShapeNumbers;
    }

    public final void setDashShapeNumbers(ObjectList<ShortParameter> value) {
        this.dashShapeNumbers = value;
    }

    public final String getName() {
        return this.name.getValueOrDefault();
    }

    public final void setName(String value) {
        this.name.setValue(value);
    }

    public final short getDashCount() {
        return this.dashCount.getValueOrDefault().shortValue();
    }

    public final void setDashCount(short value) {
        this.dashCount.setValue(Short.valueOf(value));
    }

    public final ObjectList<DoubleParameter> getDashScales() {
        return this.dashScales;
    }

    public final void setDashScales(ObjectList<DoubleParameter> value) {
        this.dashScales = value;
    }

    public final ObjectList<DoubleParameter> getDashOffsets() {
        return this.dashOffsets;
    }

    public final void setDashOffsets(ObjectList<DoubleParameter> value) {
        this.dashOffsets = value;
    }

    /**
     * Unwraps the boxed Double from getValueOrDefault into a primitive double.
     */
    public final double getPatternLength() {
        return this.patternLength.getValueOrDefault().doubleValue();
    }

    public final void setPatternLength(double value) {
        this.patternLength.setValue(Double.valueOf(value));
    }

    public final ObjectList<DoubleParameter> getDashWidths() {
        return this.dashWidths;
    }

    public final void setDashWidths(ObjectList<DoubleParameter> value) {
        this.dashWidths = value;
    }

    public final ObjectList<DoubleParameter> getDashRelativeOffsets() {
        return this.dashRelativeOffsets;
    }

    public final void setDashRelativeOffsets(ObjectList<DoubleParameter> value) {
        this.dashRelativeOffsets = value;
    }

    public final ObjectList<ShortParameter> getDashStyleFlags() {
        return this.dashStyleFlags;
    }

    public final void setDashStyleFlags(ObjectList<ShortParameter> value) {
        this.dashStyleFlags = value;
    }

    public final ObjectList<StringParameter> getDashStyleHandles() {
        return this.dashStyleHandles;
    }

    public final void setDashStyleHandles(ObjectList<StringParameter> value) {
        this.dashStyleHandles = value;
    }

    public final ObjectList<StringParameter> getOwnerHandles() {
        return this.ownerHandles;
    }

    public final void setOwnerHandles(ObjectList<StringParameter> value) {
        this.ownerHandles = value;
    }

    /**
     * Double dispatch: passing this to visit lets the visitor choose its overload for the linetype
     * record type.
     */
    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }
}
