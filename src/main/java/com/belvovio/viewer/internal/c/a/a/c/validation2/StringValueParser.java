/*
 * Parses a string into a DateTimeType through Trace, then checks its value against the
 * TypeValidator from getValidator with fixed arguments 18, 4, true, true. parseValue throws on
 * failure. A SchemaException passes through unchanged, and any other runtime failure is wrapped in
 * a SchemaException quoting the input. tryParseValue returns the error instead of throwing.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.common.Comparison;
import com.belvovio.viewer.internal.c.a.a.c.common.FieldFormatter;
import com.belvovio.viewer.internal.core.ported.net.system.xml.MessageFormatter;
import com.belvovio.viewer.internal.core.ported.net.system.xml.Trace;
import com.belvovio.viewer.internal.exceptions.ExceptionBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeType;
import com.belvovio.viewer.internal.schema.SchemaException;

public class StringValueParser extends ParseException2 {
    @Override
    public Object parseValue(String str, Comparison iFormatProvider, FieldFormatter dateTimeStyles) {
        try {
            TypeValidator validator = CharFactory.castTo(getValidator(), TypeValidator.class);
            DateTimeType dateTime = Trace.parse(str).toDateTime();
            ExceptionBase error = validator.validate(dateTime.getValue(), 18, 4, true, true);
            // This throw is caught below: a SchemaException escapes as is, and any other error is
            // wrapped with the invalid-value message.
            if (error != null) {
                throw error;
            }
            return dateTime;
        } catch (SchemaException e) {
            throw e;
        } catch (RuntimeException e2) {
            throw new SchemaException(MessageFormatter.format("The value '{0}' is invalid according to its data type.", str), e2);
        }
    }

    @Override
    public RuntimeException tryParseValue(String str, Comparison iFormatProvider, FieldFormatter dateTimeStyles, Object[] result) {
        // Cleared first so the caller sees null on every failure return.
        result[0] = null;
        DateTimeType dateTime = new DateTimeType();
        DateTimeType[] dateTimeHolder = {dateTime};
        ExceptionBase parseError = Trace.tryParse(str, dateTimeHolder);
        // Trace.tryParse writes its result into the holder, so the parsed value is read back from
        // there.
        DateTimeType parsed = dateTimeHolder[0];
        if (parseError != null) {
            return parseError;
        }
        ExceptionBase rangeError = CharFactory.castTo(getValidator(), TypeValidator.class).validate(parsed.getValue(), 18, 4, true, true);
        if (rangeError != null) {
            return rangeError;
        }
        // Success hands back a fresh copy rather than the holder's instance, and the null return
        // signals no error.
        result[0] = new DateTimeType();
        parsed.copyTo((DateTimeType) result[0]);
        return null;
    }
}
