/*
 * Holds the values of an object whose type code is set to 47: texts, integer flag sets, two lists
 * of string values and a list of FieldData children. It has no parsing of its own. The constructor
 * builds every wrapper, some through DataValueFactory with this object and the name AcDbField, the
 * rest directly from their number. Getters hand out those wrappers so callers read or fill them in
 * place, setters replace a wrapper or list outright, and accept passes the object to a
 * DxfEntityVisitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.field;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects.DwgObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.DataValueFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.IntegerValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom.value.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks2.DxfEntityVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class Field2 extends DwgObject2 {
    private StringValue valueText;
    private StringValue fieldName;
    private StringValue evaluatorId;
    private IntegerValue dataFlags;
    /**
     * argumentValues and referencedHandles start empty, and nothing in this class adds to them;
     * they grow only through the list returned by the getter or a list passed to the setter.
     */
    private ItemList<StringValue> argumentValues;
    private IntegerValue formatFlags;
    private ItemList<StringValue> referencedHandles;
    private IntegerValue fieldState;
    private StringValue formatString;
    private StringValue fieldCode;
    private IntegerValue updateFlags;
    /**
     * Each child is a FieldData, which reads its own values through FieldData.readFields; this
     * class only stores the list.
     */
    private ItemList<FieldData> childFields;
    private IntegerValue dataCount;
    private IntegerValue sourceFlags;
    private IntegerValue resultFlags;
    private IntegerValue precision;
    private IntegerValue evaluationStatus;
    private StringValue description;

    public Field2() {
        // The type code is set before any wrapper exists, so this object already carries it when
        // the DataValueFactory calls below receive this.
        this.setTypeCode(47);
        // Built directly from its number; only the factory calls in this constructor are given
        // this object and the name AcDbField.
        this.valueText = new StringValue(1);
        // Every cast here assumes the factory returns that exact wrapper type for the number
        // given; any other type throws ClassCastException when the object is built.
        this.fieldName = (StringValue) DataValueFactory.create(2, this, "AcDbField");
        this.evaluatorId = (StringValue) DataValueFactory.create(3, this, "AcDbField");
        this.dataFlags = new IntegerValue(90);
        this.dataCount = new IntegerValue(91);
        this.sourceFlags = new IntegerValue(92);
        this.resultFlags = new IntegerValue(94);
        this.precision = new IntegerValue(95);
        this.evaluationStatus = new IntegerValue(96);
        this.description = new StringValue(300);
        this.argumentValues = new ItemList<StringValue>();
        this.fieldState = (IntegerValue) DataValueFactory.create(97, this, "AcDbField");
        this.referencedHandles = new ItemList<StringValue>();
        this.formatFlags = (IntegerValue) DataValueFactory.create(93, this, "AcDbField");
        this.formatString = (StringValue) DataValueFactory.create(301, this, "AcDbField");
        this.fieldCode = (StringValue) DataValueFactory.create(9, this, "AcDbField");
        this.updateFlags = (IntegerValue) DataValueFactory.create(98, this, "AcDbField");
        this.childFields = new ItemList<FieldData>();
    }

    /**
     * Getters in this class return the stored wrapper, not a copy of its value, so a caller's
     * readFrom or setValueObject on it changes this object directly.
     */
    public final StringValue getDescription() {
        return this.description;
    }

    /**
     * Setters store the given reference as is, so two objects handed the same wrapper share it,
     * and whatever is passed, null included, is what the getter later returns.
     */
    public final void setDescription(StringValue value) {
        this.description = value;
    }

    public final IntegerValue getEvaluationStatus() {
        return this.evaluationStatus;
    }

    public final void setEvaluationStatus(IntegerValue value) {
        this.evaluationStatus = value;
    }

    public final IntegerValue getPrecision() {
        return this.precision;
    }

    public final void setPrecision(IntegerValue value) {
        this.precision = value;
    }

    public final IntegerValue getResultFlags() {
        return this.resultFlags;
    }

    public final void setResultFlags(IntegerValue value) {
        this.resultFlags = value;
    }

    public final IntegerValue getSourceFlags() {
        return this.sourceFlags;
    }

    public final void setSourceFlags(IntegerValue value) {
        this.sourceFlags = value;
    }

    public final IntegerValue getDataCount() {
        return this.dataCount;
    }

    public final void setDataCount(IntegerValue value) {
        this.dataCount = value;
    }

    /**
     * Returns the live list, so a FieldData appended by a caller becomes a child of this object.
     */
    public final ItemList<FieldData> getChildFields() {
        return this.childFields;
    }

    public final void setChildFields(ItemList<FieldData> value) {
        this.childFields = value;
    }

    public final IntegerValue getUpdateFlags() {
        return this.updateFlags;
    }

    public final void setUpdateFlags(IntegerValue value) {
        this.updateFlags = value;
    }

    public final StringValue getFieldCode() {
        return this.fieldCode;
    }

    public final void setFieldCode(StringValue value) {
        this.fieldCode = value;
    }

    public final StringValue getFormatString() {
        return this.formatString;
    }

    public final void setFormatString(StringValue value) {
        this.formatString = value;
    }

    public final IntegerValue getFieldState() {
        return this.fieldState;
    }

    public final void setFieldState(IntegerValue value) {
        this.fieldState = value;
    }

    public final ItemList<StringValue> getReferencedHandles() {
        return this.referencedHandles;
    }

    public final void setReferencedHandles(ItemList<StringValue> value) {
        this.referencedHandles = value;
    }

    public final IntegerValue getFormatFlags() {
        return this.formatFlags;
    }

    public final void setFormatFlags(IntegerValue value) {
        this.formatFlags = value;
    }

    public final ItemList<StringValue> getArgumentValues() {
        return this.argumentValues;
    }

    public final void setArgumentValues(ItemList<StringValue> value) {
        this.argumentValues = value;
    }

    public final StringValue getValueText() {
        return this.valueText;
    }

    public final void setValueText(StringValue value) {
        this.valueText = value;
    }

    public final StringValue getFieldName() {
        return this.fieldName;
    }

    public final void setFieldName(StringValue value) {
        this.fieldName = value;
    }

    public final StringValue getEvaluatorId() {
        return this.evaluatorId;
    }

    public final void setEvaluatorId(StringValue value) {
        this.evaluatorId = value;
    }

    public final IntegerValue getDataFlags() {
        return this.dataFlags;
    }

    public final void setDataFlags(IntegerValue value) {
        this.dataFlags = value;
    }

    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Calls the visitor's overload for Field2, so each visitor handles this type in its own
        // visit method.
        visitor.visit(this);
    }
}
