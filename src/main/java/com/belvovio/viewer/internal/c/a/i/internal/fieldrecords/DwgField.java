/*
 * Models a field object as a set of DXF group-code parameters, each created in the constructor
 * with its code and exposed through getter and setter pairs. Some parameters are built directly
 * and others come from DxfParameterFactory with this object and the AcDbField marker. Lists hold
 * repeated string values and child FieldValueRecord entries. acceptPrimary hands the object to a
 * ContentVisitor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fieldrecords;

import com.belvovio.viewer.internal.cad.dxf.entities.DwgCompositeObject;
import com.belvovio.viewer.internal.cad.internal.properties.DxfParameterFactory;
import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;

public class DwgField extends DwgCompositeObject {
    private StringParameter stringValue;
    private StringParameter nameField;
    private StringParameter typeField;
    private IntegerParameter intFlags;
    /**
     * The only list with no setter: getData always returns this one instance, so callers fill it
     * in place.
     */
    private final ObjectList<StringParameter> data;

    public final StringParameter getDescription() {
        return description;
    }

    public final void setDescription(StringParameter param) {
        description = param;
    }

    private StringParameter description;

    public final IntegerParameter getHeight() {
        return height;
    }

    public final void setHeight(IntegerParameter param) {
        height = param;
    }

    private IntegerParameter height;

    public final IntegerParameter getWidth() {
        return width;
    }

    public final void setWidth(IntegerParameter param) {
        width = param;
    }

    private IntegerParameter width;

    public final IntegerParameter getAlignment() {
        return alignment;
    }

    public final void setAlignment(IntegerParameter param) {
        alignment = param;
    }

    private IntegerParameter alignment;

    public final IntegerParameter getPrecision() {
        return precision;
    }

    public final void setPrecision(IntegerParameter param) {
        precision = param;
    }

    private IntegerParameter precision;

    public final IntegerParameter getFormatCode() {
        return formatCode;
    }

    public final void setFormatCode(IntegerParameter param) {
        formatCode = param;
    }

    private IntegerParameter formatCode;

    /**
     * Returns the live list of child value records, so adding to the result changes this object.
     */
    public final ObjectList<FieldValueRecord> getChildren3() {
        return children4;
    }

    public final void setChildren3(ObjectList<FieldValueRecord> param) {
        children4 = param;
    }

    private ObjectList<FieldValueRecord> children4;

    private IntegerParameter flagsField;
    /**
     * A separate list from data: both start empty and stay independent.
     */
    private ObjectList<StringParameter> entries8;
    private IntegerParameter countField;
    private StringParameter secondaryField;
    private StringParameter textValue;

    public final IntegerParameter getVersion() {
        return version;
    }

    public final void setVersion(IntegerParameter param) {
        version = param;
    }

    private IntegerParameter version;

    public final StringParameter getTextValue() {
        return textValue;
    }

    public final void setTextValue(StringParameter param) {
        textValue = param;
    }

    public final StringParameter getSecondaryField() {
        return secondaryField;
    }

    public final void setSecondaryField(StringParameter param) {
        secondaryField = param;
    }

    public final IntegerParameter getCountField() {
        return countField;
    }

    public final void setCountField(IntegerParameter param) {
        countField = param;
    }

    public final ObjectList<StringParameter> getEntries10() {
        return entries8;
    }

    public final void setEntries10(ObjectList<StringParameter> param) {
        entries8 = param;
    }

    public final IntegerParameter getFlagsField() {
        return flagsField;
    }

    public final void setFlagsField(IntegerParameter param) {
        flagsField = param;
    }

    public final ObjectList<StringParameter> getData() {
        return data;
    }

    /**
     * Ties each parameter to its DXF group code. A setter replaces the whole parameter object, so
     * a replacement carries whatever code it was built with rather than the one chosen here.
     */
    public DwgField() {
        setTypeCode(47);
        stringValue = new StringParameter(1);
        // The factory result is cast, so for this code the factory must return the matching
        // parameter type or construction fails with ClassCastException.
        nameField = (StringParameter) DxfParameterFactory.createFromObject(2, this, "AcDbField");
        typeField = (StringParameter) DxfParameterFactory.createFromObject(3, this, "AcDbField");
        intFlags = new IntegerParameter(90);
        formatCode = new IntegerParameter(91);
        precision = new IntegerParameter(92);
        alignment = new IntegerParameter(94);
        width = new IntegerParameter(95);
        height = new IntegerParameter(96);
        description = new StringParameter(300);

        // Starts empty with no group code of its own; its StringParameter items come from callers
        // through getData.
        data = new ObjectList<StringParameter>();

        // The same cast rule holds for the integer parameters: code 97 here and 93 and 98 below
        // must come back as IntegerParameter.
        flagsField = (IntegerParameter) DxfParameterFactory.createFromObject(97, this, "AcDbField");
        entries8 = new ObjectList<StringParameter>();
        countField = (IntegerParameter) DxfParameterFactory.createFromObject(93, this, "AcDbField");
        secondaryField = (StringParameter) DxfParameterFactory.createFromObject(301, this, "AcDbField");
        textValue = (StringParameter) DxfParameterFactory.createFromObject(9, this, "AcDbField");
        version = (IntegerParameter) DxfParameterFactory.createFromObject(98, this, "AcDbField");

        children4 = new ObjectList<FieldValueRecord>();
    }

    public final StringParameter getStringValue() {
        return stringValue;
    }

    public final void setStringValue(StringParameter param) {
        stringValue = param;
    }

    public final StringParameter getNameField() {
        return nameField;
    }

    public final void setNameField(StringParameter param) {
        nameField = param;
    }

    public final StringParameter getTypeField() {
        return typeField;
    }

    public final void setTypeField(StringParameter param) {
        typeField = param;
    }

    public final IntegerParameter getIntFlags() {
        return intFlags;
    }

    public final void setIntFlags(IntegerParameter param) {
        intFlags = param;
    }

    /**
     * Passing this with static type DwgField makes overload resolution pick the visitor's most
     * specific visit method that accepts this class.
     */
    @Override
    public void acceptPrimary(ContentVisitor visitor) {
        visitor.visit(this);
    }

}
