/*
 * Holds a PropertyId together with one typed value: a byte array, a FourBytesValue, an
 * ArrayOfPropertyValue, an ObjectSpaceBody or a long. Each value constructor delegates to the
 * id-only constructor and then sets one payload, leaving the other references null and
 * integerValue at 0. The bool value is not stored but is read from the id. isEqualTo, hashCode and
 * toString all cover every payload field, so the unused ones take part as null or 0.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.core.formats.notes.internal.arrays.CategoryList;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.core.formats.notes.internal.records2.ProjectionHelper;

public class Property {
    private PropertyId propertyId;

    public PropertyId getId() {
        return propertyId;
    }

    private void setId(PropertyId value) {
        propertyId = value;
    }

    /**
     * Leaves every payload unset; only the id is recorded.
     */
    public Property(PropertyId propertyId) {
        setId(propertyId);
    }

    public Property(PropertyId propertyId, byte value) {
        this(propertyId);
        // A single byte is stored as a one-element array, so getBytesValue returns an array of
        // length 1 for it.
        setBytesValue(new byte[]{value});
    }

    public Property(PropertyId propertyId, byte[] value) {
        this(propertyId);
        setBytesValue(value);
    }

    public Property(PropertyId propertyId, FourBytesValue value) {
        this(propertyId);
        setFourBytesValue(value);
    }

    public Property(PropertyId propertyId, ArrayOfPropertyValue value) {
        this(propertyId);
        setArrayOfPropertyValue(value);
    }

    public Property(PropertyId propertyId, ObjectSpaceBody value) {
        this(propertyId);
        setPropertySetValue(value);
    }

    public Property(PropertyId propertyId, long value) {
        this(propertyId);
        setIntegerValue(value);
    }

    public boolean isBoolValue() {
        // Delegates to the id on each call; no field holds this value.
        return getId().getBoolValue();
    }

    /**
     * Null unless the Property was built with the byte or byte[] constructor.
     */
    private byte[] bytesValue;

    public byte[] getBytesValue() {
        return bytesValue;
    }

    private void setBytesValue(byte[] value) {
        bytesValue = value;
    }

    private FourBytesValue fourBytesValue;

    public FourBytesValue getFourBytesValue() {
        return fourBytesValue;
    }

    private void setFourBytesValue(FourBytesValue value) {
        fourBytesValue = value;
    }

    private ArrayOfPropertyValue arrayOfPropertyValue;

    public ArrayOfPropertyValue getArrayOfPropertyValue() {
        return arrayOfPropertyValue;
    }

    private void setArrayOfPropertyValue(ArrayOfPropertyValue value) {
        this.arrayOfPropertyValue = value;
    }

    private ObjectSpaceBody propertySetValue;

    public ObjectSpaceBody getPropertySetValue() {
        return propertySetValue;
    }

    private void setPropertySetValue(ObjectSpaceBody value) {
        propertySetValue = value;
    }

    /**
     * Defaults to 0 for every constructor except the long one, so a value of 0 here does not show
     * whether an integer was supplied.
     */
    private long integerValue;

    public long getIntegerValue() {
        return integerValue;
    }

    private void setIntegerValue(long value) {
        integerValue = value;
    }

    public boolean isNumericType() {
        byte propertyType = getId().getPropertyType();
        // True for property types 3, 4, 5 and 6 only; for example, type 7 is not numeric, but
        // isStreamType reports it.
        return (propertyType == 3) || (propertyType == 4) || (propertyType == 5) || (propertyType == 6);
    }

    public boolean isStreamType() {
        return getId().getPropertyType() == 7;
    }

    public boolean isEqualTo(Property other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        // The id, the bool, the three object payloads and the integer must all match. Byte arrays
        // are equal when both are null, or when both are non-null with equal contents, so a null
        // array and an empty array differ.
        return ObjectUtils.equals(getId(), other.getId())
                && isBoolValue() == other.isBoolValue()
                && FourBytesValue.areEqual(getFourBytesValue(), other.getFourBytesValue())
                && ArrayOfPropertyValue.areEqual(getArrayOfPropertyValue(), other.getArrayOfPropertyValue())
                && ObjectSpaceBody.areEqual(getPropertySetValue(), other.getPropertySetValue())
                && TypeCast.toLong(Long.valueOf(getIntegerValue()), 10) == TypeCast.toLong(Long.valueOf(other.getIntegerValue()), 10)
                && ((getBytesValue() == null) && (other.getBytesValue() == null)
                || ((getBytesValue() != null) && (other.getBytesValue() != null) && ProjectionHelper.byteArraysEqual(getBytesValue(), other.getBytesValue())));
    }


    @Override
    public boolean equals(Object obj) {

        // Casts obj with TypeCast.cast and hands the result to isEqualTo, which returns false for
        // a null result.
        return isEqualTo(TypeCast.cast(obj, Property.class));
    }

    @Override
    public int hashCode() {
        int hashCode = (getId() != null ? getId().hashCode() : 0);
        // Each field folds in as hash * 397 XOR next, with the bytes hashed through
        // CategoryList.wrapVector. The bool value is left out, which stays consistent with equals
        // because it is derived from the id, and the id is hashed.
        hashCode = (hashCode * 397) ^ (getBytesValue() != null ? CategoryList.wrapVector(getBytesValue()).hashCode() : 0);
        hashCode = (hashCode * 397) ^ (getFourBytesValue() != null ? getFourBytesValue().hashCode() : 0);
        hashCode = (hashCode * 397) ^ (getArrayOfPropertyValue() != null ? getArrayOfPropertyValue().hashCode() : 0);
        hashCode = (hashCode * 397) ^ (getPropertySetValue() != null ? getPropertySetValue().hashCode() : 0);
        hashCode = (hashCode * 397) ^ (TypeCast.hash(getIntegerValue(), 10));
        return hashCode;
    }


    @Override
    public String toString() {
        MessageBuilder result = new MessageBuilder();
        String lineFmt = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";
        // Every field gets a block even when unset, so a Property built with a long still shows
        // blocks for the unused object payloads.
        result.appendLine(
                StringUtils.format(CultureInfo2.getCulture(), lineFmt, "Id", getId()));
        result.appendLine(
                StringUtils.format(CultureInfo2.getCulture(), lineFmt, "BoolValue", Boolean.valueOf(isBoolValue())));
        result.appendLine(
                StringUtils.format(CultureInfo2.getCulture(), lineFmt, "PrtFourBytesOfLengthFollowedByDataValue",
                        getFourBytesValue()));
        result.appendLine(
                StringUtils.format(CultureInfo2.getCulture(), lineFmt, "PrtArrayOfPropertyValue",
                        getArrayOfPropertyValue()));
        result.appendLine(
                StringUtils.format(CultureInfo2.getCulture(), lineFmt, "PropertySetValue",
                        getPropertySetValue()));
        result.appendLine(
                StringUtils.format(CultureInfo2.getCulture(), lineFmt, "IntegerValue", Long.valueOf(getIntegerValue())));
        // The byte payload is rendered through ProjectionHelper.toHexString.
        result.appendLine(
                StringUtils.format(CultureInfo2.getCulture(), lineFmt, "BytesValue",
                        ProjectionHelper.toHexString(getBytesValue())));
        return StringUtils.format(CultureInfo2.getCulture(), "<Property>{0}\r\n</Property>",
                result.indent("\r\n", "\r\n\t"));
    }
}
