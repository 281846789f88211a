/*
 * Holds the values of one field data record read from a stream of CAD codes, and exposes each
 * value as a getter/setter pair annotated with the code it maps to. The apply method walks the
 * incoming codes in one fixed sequence. It stores each recognised value through its setter, pulls
 * the next code from the CadValueHolder, and returns the first code it did not take so the caller
 * can go on parsing. Optional numbers are kept in primitive fields holding a sentinel
 * (Integer.MIN_VALUE or NaN), which the boxed getters report as null. The constructor seeds the
 * evaluated cache key and the binary buffer before any code is read.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.field;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadBinaryEntry;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadCodeMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadEntityMapping;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadStringSpec;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueHolder;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueMapping;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public class CadFieldData {
    private static final String EMPTY_STRING = "";
    /**
     * Plain int with no sentinel: it starts at 0 and its getter never returns null, so an unread
     * value and a stored 0 look the same.
     */
    private int fieldValueDataType;
    private String attribute001;
    private String attribute300;
    private String attribute302;
    private String attribute304;
    private String evaluatedCacheKeyString;
    private byte[] binaryData;
    /**
     * Integer.MIN_VALUE marks this value as unset: the boxed getter turns it into null and the
     * setter turns null back into it. longValue, attribute93 and attribute94 follow the same rule.
     */
    private int binaryDataBufferSize = Integer.MIN_VALUE;
    private String valueId;
    /**
     * NaN marks the value as unset in the same way, so getDoubleValue returns null until a real
     * number is stored.
     */
    private double doubleValue = Double.NaN;
    private int longValue = Integer.MIN_VALUE;
    private int attribute93 = Integer.MIN_VALUE;
    private int attribute94 = Integer.MIN_VALUE;
    private String fieldDataKeyString;

    /**
     * Seeds the cache key with a fixed string and the binary buffer with
     * CadBinaryEntry.EMPTY_BYTES, so the code 310 step in apply decodes onto that buffer on its
     * first use.
     */
    public CadFieldData() {
        setEvaluatedCacheKeyString("ACFD_FIELD_VALUE");
        setBinaryData(CadBinaryEntry.EMPTY_BYTES);
    }

    @MemberName("getAttribute001")
    @CadValueMapping(code = 1, version = 1, dxfName = EMPTY_STRING)
    public final String getAttribute001() {
        return attribute001;
    }

    @MemberName("setAttribute001")
    @CadValueMapping(code = 1, version = 1, dxfName = EMPTY_STRING)
    public final void setAttribute001(String value) {
        attribute001 = value;
    }

    @MemberName("getAttribute300")
    @CadValueMapping(code = 300, version = 1, dxfName = EMPTY_STRING)
    public final String getAttribute300() {
        return attribute300;
    }

    @MemberName("setAttribute300")
    @CadValueMapping(code = 300, version = 1, dxfName = EMPTY_STRING)
    public final void setAttribute300(String value) {
        attribute300 = value;
    }

    @MemberName("getAttribute302")
    @CadValueMapping(code = 302, version = 1, dxfName = EMPTY_STRING)
    public final String getAttribute302() {
        return attribute302;
    }

    @MemberName("setAttribute302")
    @CadValueMapping(code = 302, version = 1, dxfName = EMPTY_STRING)
    public final void setAttribute302(String value) {
        attribute302 = value;
    }

    @MemberName("getAttribute304")
    @CadValueMapping(code = 304, version = 1, dxfName = EMPTY_STRING)
    public final String getAttribute304() {
        return attribute304;
    }

    @MemberName("setAttribute304")
    @CadValueMapping(code = 304, version = 1, dxfName = EMPTY_STRING)
    public final void setAttribute304(String value) {
        attribute304 = value;
    }

    @MemberName("getEvaluatedCacheKeyString")
    @CadValueMapping(code = 7, version = 0, dxfName = EMPTY_STRING)
    public final String getEvaluatedCacheKeyString() {
        return evaluatedCacheKeyString;
    }

    @MemberName("setEvaluatedCacheKeyString")
    @CadValueMapping(code = 7, version = 0, dxfName = EMPTY_STRING)
    public final void setEvaluatedCacheKeyString(String value) {
        evaluatedCacheKeyString = value;
    }

    @MemberName("getBinaryData")
    @CadStringSpec(groupCode = 310, minCount = 1, name = EMPTY_STRING)
    public final byte[] getBinaryData() {
        return binaryData;
    }

    @MemberName("setBinaryData")
    @CadStringSpec(groupCode = 310, minCount = 1, name = EMPTY_STRING)
    public final void setBinaryData(byte[] value) {
        binaryData = value;
    }

    @MemberName("getBinaryDataBufferSize")
    @CadEntityMapping(code = 92, version = 1, dxfName = EMPTY_STRING)
    public final Integer getBinaryDataBufferSize() {
        // The sentinel is itself a legal int, so storing it directly, e.g.
        // setBinaryDataBufferSize(-2147483648), reads back as null just like an unset value.
        if (Integer.MIN_VALUE == binaryDataBufferSize) {
            return null;
        }

        return binaryDataBufferSize;
    }

    @MemberName("setBinaryDataBufferSize")
    @CadEntityMapping(code = 92, version = 1, dxfName = EMPTY_STRING)
    public final void setBinaryDataBufferSize(Integer value) {
        // Null becomes the sentinel; any other value is unboxed and stored as is.
        binaryDataBufferSize = value == null ? Integer.MIN_VALUE : value;
    }

    @MemberName("getValueId")
    @CadValueMapping(code = 330, version = 1, dxfName = EMPTY_STRING)
    public final String getValueId() {
        return valueId;
    }

    @MemberName("setValueId")
    @CadValueMapping(code = 330, version = 1, dxfName = EMPTY_STRING)
    public final void setValueId(String value) {
        valueId = value;
    }

    @MemberName("getDoubleValue")
    @CadCodeMapping(code = 140, version = 1, dxfName = EMPTY_STRING)
    public final Double getDoubleValue() {
        // A stored NaN reads back as null, whether it came from a null argument or from NaN passed
        // in directly.
        if (DoubleUtils.isNaN(doubleValue)) {
            return null;
        }

        return doubleValue;
    }

    @MemberName("setDoubleValue")
    @CadCodeMapping(code = 140, version = 1, dxfName = EMPTY_STRING)
    public final void setDoubleValue(Double value) {
        doubleValue = value == null ? Double.NaN : value;
    }

    @MemberName("getLongValue")
    @CadEntityMapping(code = 91, version = 1, dxfName = EMPTY_STRING)
    public final Integer getLongValue() {
        if (Integer.MIN_VALUE == longValue) {
            return null;
        }

        return longValue;
    }

    @MemberName("setLongValue")
    @CadEntityMapping(code = 91, version = 1, dxfName = EMPTY_STRING)
    public final void setLongValue(Integer value) {
        longValue = value == null ? Integer.MIN_VALUE : value;
    }

    @MemberName("getFieldValueDataType")
    @CadEntityMapping(code = 90, version = 0, dxfName = EMPTY_STRING)
    public final int getFieldValueDataType() {
        return fieldValueDataType;
    }

    @MemberName("setFieldValueDataType")
    @CadEntityMapping(code = 90, version = 0, dxfName = EMPTY_STRING)
    public final void setFieldValueDataType(int value) {
        fieldValueDataType = value;
    }

    @MemberName("getAttribute93")
    @CadEntityMapping(code = 93, version = 1, dxfName = EMPTY_STRING)
    public final Integer getAttribute93() {
        if (Integer.MIN_VALUE == attribute93) {
            return null;
        }

        return attribute93;
    }

    @MemberName("setAttribute93")
    @CadEntityMapping(code = 93, version = 1, dxfName = EMPTY_STRING)
    public final void setAttribute93(Integer value) {
        attribute93 = value == null ? Integer.MIN_VALUE : value;
    }

    @MemberName("getAttribute94")
    @CadEntityMapping(code = 94, version = 1, dxfName = EMPTY_STRING)
    public final Integer getAttribute94() {
        if (Integer.MIN_VALUE == attribute94) {
            return null;
        }

        return attribute94;
    }

    @MemberName("setAttribute94")
    @CadEntityMapping(code = 94, version = 1, dxfName = EMPTY_STRING)
    public final void setAttribute94(Integer value) {
        attribute94 = value == null ? Integer.MIN_VALUE : value;
    }

    @MemberName("getFieldDataKeyString")
    @CadValueMapping(code = 6, version = 0, dxfName = EMPTY_STRING)
    public final String getFieldDataKeyString() {
        return fieldDataKeyString;
    }

    @MemberName("setFieldDataKeyString")
    @CadValueMapping(code = 6, version = 0, dxfName = EMPTY_STRING)
    public final void setFieldDataKeyString(String value) {
        fieldDataKeyString = value;
    }

    /**
     * Reads the field data values from consecutive cad codes, in a fixed order.
     *
     * @param cadCode
     *            The current cad code.
     * @param valueHolder
     *            The source of the following cad codes.
     * @return Returns the first cad code that was not consumed.
     */
    public final CadCodeValue apply(CadCodeValue cadCode, CadValueHolder valueHolder) {
        // Each code is tested once, in this order: 6, 7, 93, 90, 1, 91, 140, 330, 92, 310, 94,
        // 300, 302, 304. A code that arrives out of order ends the read. For example, with 90
        // followed by 93, the 90 is stored, then 93 matches none of the later tests and is
        // returned unconsumed. A repeated code, such as two 300s, likewise leaves the second one
        // as the result.
        if ((cadCode.getAttribute() == 6)) {
            setFieldDataKeyString(cadCode.getStringValue());
            // Every consumed code is followed by a fresh pull from valueHolder, so the next test
            // sees the code after the one just stored.
            cadCode = valueHolder.getValue();
        }

        // Code 7 is consumed without reading its value, so evaluatedCacheKeyString keeps whatever
        // it held before the call.
        if ((cadCode.getAttribute() == 7)) {
            cadCode = valueHolder.getValue();
        }

        if ((cadCode.getAttribute() == 93)) {
            setAttribute93(cadCode.getIntValue());
            cadCode = valueHolder.getValue();
        }

        if ((cadCode.getAttribute() == 90)) {
            setFieldValueDataType(cadCode.getIntValue());
            cadCode = valueHolder.getValue();
        }

        if ((cadCode.getAttribute() == 1)) {
            setAttribute001(cadCode.getStringValue());
            cadCode = valueHolder.getValue();
        }

        if ((cadCode.getAttribute() == 91)) {
            setLongValue(cadCode.getIntValue());
            cadCode = valueHolder.getValue();
        }

        // A NaN carried by code 140 lands on the sentinel, so getDoubleValue still returns null
        // afterwards.
        if ((cadCode.getAttribute() == 140)) {
            setDoubleValue(cadCode.getDoubleValue());
            cadCode = valueHolder.getValue();
        }

        if ((cadCode.getAttribute() == 330)) {
            setValueId(cadCode.getStringValue());
            cadCode = valueHolder.getValue();
        }

        if ((cadCode.getAttribute() == 92)) {
            setBinaryDataBufferSize(cadCode.getIntValue());
            cadCode = valueHolder.getValue();
        }

        if ((cadCode.getAttribute() == 310)) {
            // Passes the buffer held so far together with the code to CadObjectVisitor.decodeBytes
            // and stores its result. Only one code 310 is taken per call, so a second one is
            // returned to the caller.
            setBinaryData(new CadObjectVisitor().decodeBytes(getBinaryData(), cadCode));
            cadCode = valueHolder.getValue();
        }

        if ((cadCode.getAttribute() == 94)) {
            setAttribute94(cadCode.getIntValue());
            cadCode = valueHolder.getValue();
        }

        if ((cadCode.getAttribute() == 300)) {
            setAttribute300(cadCode.getStringValue());
            cadCode = valueHolder.getValue();
        }

        if ((cadCode.getAttribute() == 302)) {
            setAttribute302(cadCode.getStringValue());
            cadCode = valueHolder.getValue();
        }

        if ((cadCode.getAttribute() == 304)) {
            setAttribute304(cadCode.getStringValue());
            cadCode = valueHolder.getValue();
        }

        // If no test matched, this is the code that was passed in, unchanged, and nothing was
        // stored.
        return cadCode;
    }
}
