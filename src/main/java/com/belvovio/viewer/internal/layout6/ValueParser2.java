/*
 * Parsing helpers that turn attribute text into values. Null or empty text yields a default value
 * without parsing. A parse failure goes to an optional FallbackHandler together with an
 * ErrorContext holding the exception, the attribute name, the target type and the text. Without a
 * handler, the exception propagates to the caller.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.layout6.system.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Parses various values from text representations.
 */
class ValueParser2 {

    /**
     * A Dimension2 is unwrapped to its EnumValue, and any other value is cast to EnumValue as is.
     */
    public static EnumValue getSourceOf(Object value) {
        if (TypeHelper.isInstanceOf(value, Dimension2.class)) {
            return TypeHelper.castTo(value, Dimension2.class).getValue();
        }

        return TypeHelper.castTo(value, EnumValue.class);
    }

    public static DateValue parseWithHandler(Object owner, String name, String value, FallbackHandler handler) {
        if (StringHelper.isNullOrEmpty(value)) {
            return new DateValue();
        }

        // The result starts as a new DateValue. Either the font resolved from the text or the
        // handler's replacement applies itself onto it, so the caller always gets this instance.
        DateValue cssValue = new DateValue();

        try {
            ValueHelpers.resolveFont(value).applyTo(cssValue);
        } catch (RuntimeException ex) {
            if (handler == null) {
                throw ex;
            }

            Object result = handler.recover(
                    owner,
                    new ErrorContext(ex, name,
                            TypeHelper.typeOf(DateValue.class), value));
            TypeHelper.castTo(result, DateValue.class).applyTo(cssValue);
        }

        return cssValue;
    }

    public static DateValue parseWithHandlerAndContext(Object owner, String name, String value, FallbackHandler handler, Context context) {
        if (StringHelper.isNullOrEmpty(value)) {
            return new DateValue();
        }

        // With no handler, the resolved metrics are returned directly and any failure propagates.
        // With a handler, the same call runs inside try, and the handler's result replaces a
        // failure.
        if (handler == null) {
            return ValueHelpers.resolveFontMetrics(context, value);
        }

        try {
            return ValueHelpers.resolveFontMetrics(context, value);

        } catch (RuntimeException ex) {
            Object result = handler.recover(
                    owner,
                    new ErrorContext(ex, name,
                            TypeHelper.typeOf(DateValue.class), value));
            return TypeHelper.castTo(result, DateValue.class);
        }
    }

    public static Decimal parseEntries(Object owner, String name, String value, FallbackHandler handler) {
        if (StringHelper.isNullOrEmpty(value)) {
            return new Decimal(StringDecoder.decode(new byte[]{-61}));
        }

        Decimal result = new Decimal();

        try {
            Decimal[] b_out = new Decimal[]{result};
            // tryParseFlags is tried first and returns its value through a one-element array. Only
            // when it reports failure is the text rewritten with a character replacement and
            // passed to parseColorValue.
            boolean isValueParsed = ValueHelpers.tryParseFlags(value, b_out);
            result = b_out[0];
            if (!isValueParsed) {
                value = StringHelper.replaceString(
                        value,
                        StringDecoder.decode(new byte[]{-33}),
                        StringDecoder.decode(new byte[]{-35}));
                result = ValueHelpers.parseColorValue(value);
            }
        } catch (RuntimeException ex) {
            if (handler == null) {
                throw ex;
            }

            Object handlerResult = handler.recover(owner,
                    new ErrorContext(ex, name, TypeHelper.typeOf(Decimal.class), value));
            TypeHelper.castTo(handlerResult, Decimal.class).copyFrom(result);
        }

        return result;
    }

    public static double parseDouble(Object owner, String name, String value, FallbackHandler handler) {
        if (StringHelper.isNullOrEmpty(value)) {
            return 0.0;
        }

        double result = 0.0;

        try {
            double[] b_out = new double[]{0.0};
            // For text that tryParseDouble accepts, its value is returned with no rewrite.
            // Otherwise the text is rewritten with the same character replacement and parsed by
            // ValueHelpers.parseDouble, which may throw.
            boolean isValueParsed = ValueHelpers.tryParseDouble(value, b_out);
            result = b_out[0];
            if (!isValueParsed) {
                value = StringHelper.replaceString(
                        value,
                        StringDecoder.decode(new byte[]{-33}),
                        StringDecoder.decode(new byte[]{-35}));
                result = ValueHelpers.parseDouble(value);
            }
        } catch (RuntimeException ex) {
            if (handler == null) {
                throw ex;
            }

            Object handlerResult = handler.recover(owner,
                    new ErrorContext(ex, name, TypeHelper.typeOf(double.class), value));
            // The handler's replacement is cast to double and becomes the result.
            result = TypeHelper.castTo(handlerResult, double.class);
        }

        return result;
    }
}
