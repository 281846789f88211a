package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;
import com.belvovio.viewer.internal.schema.SchemaException;
import com.belvovio.viewer.internal.core.ported.net.system.xml.MessageFormatter;
import com.belvovio.viewer.internal.core.api.ported.runtime.xmlsupport.FieldFormatter;
import com.belvovio.viewer.internal.core.api.ported.runtime.xmlsupport.Comparison;
import com.belvovio.viewer.internal.core.api.ported.runtime.xmlsupport.ValueParser;
import com.belvovio.viewer.internal.core.api.ported.runtime.exceptions.SystemException;
import com.belvovio.viewer.internal.core.api.ported.runtime.interop.TypeUtils;

public class CharValidator extends ValidatorBase {
    /**
     * Char type lookup
     */
    private static final SystemType charType = TypeUtils.typeOf(char.class);

    /**
     * Char array type lookup
     */
    private static final SystemType charArrayType = TypeUtils.typeOf(char[].class);

    @Override
    public SystemType getType() {
        return charType;
    }

    @Override
    public SystemType getArrayType() {
        return charArrayType;
    }

    @Override
    public int getScale() {
        return 0;
    }

    @Override
    public int compare(Object v1, Object v2) {
        return CharHelper.compareChar(TypeUtils.unbox(v1, char.class).charValue(), v2);
    }

    @Override
    public Object parseValue(String value, Comparison errors, FieldFormatter errorMsg) {
        try {
            return ValueParser.parseCharValue(value);
        } catch (SchemaException argumentEx) {
            throw argumentEx;
        } catch (RuntimeException formatEx) {
            throw new SchemaException(MessageFormatter.format("The value '{0}' is invalid according to its data type.", value), formatEx);
        }
    }

    @Override
    public RuntimeException tryParseValue(String value, Comparison errors, FieldFormatter errorMsg, Object[] result) {
        result[0] = null;
        int index = 0;
        char[] number2 = new char[] { '\u0000' };
        SystemException exception = ValueParser.tryParseChar(value, number2);
        char number = number2[0];
        if (exception != null) {
            return exception;
        }
        result[0] = number;
        return null;
    }
}
