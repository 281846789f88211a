/*
 * Describes a built-in type whose values are DateTimeTicks, parameterised by an enum code given at
 * construction. createParseError runs the enum validator on the text, parses it with EnumParser
 * using that code, resolves the parse into a DateTimeTicks, validates the result and only then
 * writes it to the caller's out slot; each failure is returned as an exception, not thrown.
 * Conversion itself is delegated to NumberConverter.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks;
import com.belvovio.viewer.internal.c.a.a.c.system.EnumUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;
import com.belvovio.viewer.internal.c.a.a.c.text.Comparison;
import com.belvovio.viewer.internal.c.a.a.c.text.FieldFormatter;
import com.belvovio.viewer.internal.core.ported.net.system.xml.MessageFormatter;

public class EnumConverter extends TypeDescriptorBase {
    private static final SystemType enumType = CharFactory.toSystemType(DateTimeTicks.class);
    private static final SystemType enumArrayType = CharFactory.toSystemType(DateTimeTicks[].class);
    /**
     * Passed to EnumParser.tryParse and named through EnumUtils in the format error message.
     */
    private int enumCode;

    @Override
    public ValueConverter createConverter(ConversionContext info) {
        return NumberConverter.create(info);
    }


    @Override
    public PropertyBlock getValidator() {
        return enumValidator;
    }

    @Override
    public int getBuiltinCode() {
        return 18;
    }

    public EnumConverter(int enumCode) {
        this.enumCode = enumCode;
    }

    @Override
    public SystemType getClrType() {
        return enumType;
    }

    @Override
    public SystemType getClrArrayType() {
        return enumArrayType;
    }

    @Override
    public int getFacetFlags() {
        return 2;
    }

    @Override
    public int getSize() {
        return 1016;
    }

    @Override
    public int compareValues(Object x, Object y) {
        DateTimeTicks x1 = CharFactory.castTo(x, DateTimeTicks.class).copyValue();
        DateTimeTicks y1 = CharFactory.castTo(y, DateTimeTicks.class).copyValue();
        // A zero tick count on either side compares the values as given; otherwise x1 takes its
        // own offset before being compared with a copy of y's offset.
        if (x1.getTicks() == 0 || y1.getTicks() == 0)
            return x1.compareTo(y1.copyValue());
        x1.getOffset().assignTo(x1);
        return x1.compareTo(y1.getOffset().copyValue());
    }

    @Override
    public RuntimeException createParseError(String value, Comparison comparison, FieldFormatter format,
                                             Object[] result) {
        // The out slot holds a fresh DateTimeTicks from the start, so each error path leaves a
        // default object there rather than null.
        result[0] = new DateTimeTicks();
        // The one-element array lets the validator replace the text, which is read back before
        // parsing.
        String[] tempOut_str = new String[]{value};
        RuntimeException e = enumValidator.validate(tempOut_str, this);
        value = tempOut_str[0];
        if (e != null)
            return e;
        EnumParser parser = new EnumParser();
        EnumParser[] parsed = new EnumParser[]{parser};
        boolean hasFailed = EnumParser.tryParse(value, enumCode, parsed) == false;
        parsed[0].copyFrom(parser);
        if (hasFailed)
            return new FormatException2(MessageFormatter.format("The string '{0}' is not a valid {1} value.", value,
                    EnumUtils.getName(EnumValues.class, enumCode)));
        // Working on a copy keeps the shared ZERO value unchanged when the resolved value is
        // assigned into it.
        DateTimeTicks n = DateTimeTicks.ZERO.copyValue();
        try {
            EnumParser.resolve(parser).assignTo(n);
        } catch (ArgumentException2 ac) {
            return ac;
        }

        // The resolved value is validated a second time before the caller's object is overwritten.
        RuntimeException e2 = enumValidator.validate(n.copyValue(), this);
        if (e2 != null)
            return e2;
        n.assignTo(
                (DateTimeTicks) (result[0]));
        return null;
    }
}
