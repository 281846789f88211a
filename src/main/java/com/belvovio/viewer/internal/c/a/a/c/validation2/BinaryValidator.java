/*
 * Describes byte-array values for validation: it reports byte[] as the value type and byte[][] as
 * the array type, orders values with compareBytes, and turns text into bytes in tryParseValue.
 * Parsing runs in three stages, and each returns its failure instead of throwing: the range's text
 * check, decoding by ValueParser, then the range's check of the decoded bytes.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.core.api.ported.runtime.exceptions.InvalidFormatException;
import com.belvovio.viewer.internal.core.api.ported.runtime.exceptions.InvalidArgumentException;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;
import com.belvovio.viewer.internal.core.api.ported.runtime.xmlsupport.FieldFormatter;
import com.belvovio.viewer.internal.core.api.ported.runtime.xmlsupport.Comparison;
import com.belvovio.viewer.internal.core.api.ported.runtime.xmlsupport.ValueParser;
import com.belvovio.viewer.internal.core.api.ported.runtime.interop.TypeUtils;

public class BinaryValidator extends ValidatorBase {
    @Override
    public ValueConverter createValidator(TypeDefinition definition) {
        return ComplexConverter.create(definition);
    }

    /**
     * byte[] type lookup
     */
    private static final SystemType byteArrayType = TypeUtils.typeOf(byte[].class);

    /**
     * byte[][] type lookup
     */
    private static final SystemType byteArrayArrayType = TypeUtils.typeOf(byte[][].class);

    @Override
    public PropertyBlock getRange() {
        return range;
    }

    @Override
    public int getTypeCode() {
        return 26;
    }

    @Override
    public SystemType getType() {
        return byteArrayType;
    }

    @Override
    public SystemType getArrayType() {
        return byteArrayArrayType;
    }

    @Override
    public int getPrecision() {
        return 2;
    }

    @Override
    public int getScale() {
        return 63;
    }

    @Override
    public int compare(Object v1, Object v2) {
        // Both arguments are cast to byte[] and then ordered by compareBytes.
        return compareBytes(TypeUtils.cast(v1, byte[].class),
                TypeUtils.cast(v2, byte[].class));
    }

    @Override
    public RuntimeException tryParseValue(String text, Comparison errors, FieldFormatter errorMsg, Object[] result) {
        result[0] = null;
        // One-element array used as an in-out slot: validateText receives the text here, and the
        // possibly adjusted text is read back from it afterwards.
        String[] reference = new String[] { text };
        RuntimeException ex = this.range.validateText(reference, this);
        String strValue = reference[0];
        if (ex != null) {
            return ex;
        }
        byte[] value = null;
        try {
            value = ValueParser.parseBytes(strValue, false);
        } catch (InvalidFormatException ex1) {
            return ex1;
        } catch (InvalidArgumentException ex2) {
            return ex2;
        }
        ex = range.checkValue(value, this);
        if (ex != null) {
            return ex;
        }
        result[0] = value;
        return null;
    }
}
