/*
 * Validates single byte values given as text, treating them as unsigned 0 to 255 through a shared
 * static ByteRange. tryParseValue checks the raw text against that range, parses it with
 * ValueParser.tryParseByte, then checks the parsed number. It returns the first failure, or
 * returns null with the Byte in result[0].
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeType;
import com.belvovio.viewer.internal.core.api.ported.runtime.system.ByteHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;
import com.belvovio.viewer.internal.core.api.ported.runtime.xmlsupport.FieldFormatter;
import com.belvovio.viewer.internal.core.api.ported.runtime.xmlsupport.Comparison;
import com.belvovio.viewer.internal.core.api.ported.runtime.xmlsupport.ValueParser;
import com.belvovio.viewer.internal.core.api.ported.runtime.interop.TypeUtils;
import com.belvovio.viewer.internal.core.api.ported.runtime.exceptions.SystemException;

public class ByteValidator extends SourceRange {
    /**
     * Byte type lookup
     */
    private static final SystemType byteType = TypeUtils.typeOf(Byte.TYPE);

    /**
     * Byte array type lookup
     */
    private static final SystemType byteArrayType = TypeUtils.typeOf(byte[].class);

    /**
     * Range constraint for byte
     */
    private static final PropertyBlock byteRange = new ByteRange(DateTimeType.of(0),
            DateTimeType.of(255));

    @Override
    public PropertyBlock getRange() {
        return byteRange;
    }

    @Override
    public int getTypeCode() {
        return 51;
    }

    @Override
    public int compare(Object v1, Object v2) {
        // The first argument is unboxed to a primitive byte; the second is passed on unchanged for
        // ByteHelper to compare.
        return ByteHelper.compareTo(TypeUtils.unbox(v1, Byte.TYPE).byteValue(), v2);
    }

    @Override
    public SystemType getType() {
        return byteType;
    }

    @Override
    public SystemType getArrayType() {
        return byteArrayType;
    }

    @Override
    public RuntimeException tryParseValue(String value, Comparison errors, FieldFormatter errorMsg, Object[] result) {
        result[0] = null;
        String[] reference = new String[] { value };
        RuntimeException ex = byteRange.validateText(reference, this);
        String strValue = reference[0];
        if (ex != null) {
            return ex;
        }
        int index = 0;
        byte[] number2 = new byte[] { 0 };
        SystemException exception = ValueParser.tryParseByte(strValue, number2);
        byte number = number2[0];
        if (exception != null) {
            return exception;
        }
        // Java bytes are signed, so masking with 0xff restores the unsigned value before the range
        // check: a parsed byte of -1 becomes 255 and passes the 0 to 255 bounds instead of falling
        // below 0.
        ex = byteRange.validateValue((short)(number & 0xff), this);
        if (ex != null) {
            return ex;
        }
        result[0] = number;
        return null;
    }
}
