/*
 * Describes a string-valued built-in type that converts through StringConverter and checks through
 * defaultValidator; createParseError validates the text twice and returns it unchanged as the
 * parsed value.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.c.a.a.c.text.Comparison;
import com.belvovio.viewer.internal.c.a.a.c.text.FieldFormatter;

public class ValueConverter3 extends TypeDescriptorBase {
    @Override
    public ValueConverter createConverter(ConversionContext info) {
        return StringConverter.create(info);
    }

    @Override
    public int getFacetFlags() {
        return 0;
    }

    @Override
    public PropertyBlock getValidator() {
        return defaultValidator;
    }

    @Override
    public int getBuiltinCode() {
        return 12;
    }

    @Override
    public int getTypeCode() {
        return 0;
    }


    @Override
    public int getSize() {
        return 63;
    }

    @Override
    public RuntimeException createParseError(String value, Comparison comparison, FieldFormatter format,
                                             Object[] result) {
        // The out slot starts as null, so a failed check leaves nothing in it.
        result[0] = null;
        // The validator may replace the text through this one-element array, and the possibly
        // changed text is what the second check and the result use.
        String[] tempOut_str = new String[]{value};
        RuntimeException e = defaultValidator.validate(tempOut_str, this);
        value = tempOut_str[0];
        if (e != null)
            return e;
        RuntimeException er = defaultValidator.validate(value, this);
        if (er != null)
            return er;
        result[0] = value;
        return null;
    }
}
