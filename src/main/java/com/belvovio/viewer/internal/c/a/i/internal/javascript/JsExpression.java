package com.belvovio.viewer.internal.c.a.i.internal.javascript;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.canvas.JsObject;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

/**
 * Represents a JavaScript expression that can be transformed to string.
 */
public abstract class JsExpression {

    /**
     * Number of decimal places kept when writing floats.
     */
    public static final int precision = 5;

    /**
     * Formats a single value.
     *
     * @param value The value.
     * @return Value as a part of JavaScript expression.
     */
    protected final String formatValue(Object value) {

        if (value == null)
            throw new ArgumentNullException("value");

        String expression;
        if (TypeHelper.isInstance(value, String.class)) {
            expression = quoteString((String) value);
        } else if (TypeHelper.isInstance(value, Float.class)) {
            expression = formatFloat(TypeHelper.unbox(value, float.class).floatValue());
        } else if (TypeHelper.isInstance(value, Boolean.class)) {
            // Gives the JavaScript literals true and false rather than True or False.
            expression = StringHelper.toLower(value.toString());
        } else if (TypeHelper.isInstance(value, JsObject.class)) {
            expression = formatNamedValue((JsObject) value);
        } else {
            RuntimeType type = TypeNames.getType(value);
            // Enum values are written as lower-case quoted names
            if (type.isEnumType()) {
                expression = quoteString(StringHelper.toLower(value.toString()));
            }
            // First we check enum type, then generic type param, then the rest
            else if (type.isGenericTypeParam()) {
                // Values of a generic parameter type are written as a JavaScript array literal,
                // e.g. [1,2].
                expression = StringHelper.concat(new String[]{"[", formatList(TypeHelper.asType(value, Array2.class)), "]"});
            } else {
                // Any other value is written with toString as it is, unquoted.
                expression = value.toString();
            }
        }

        return expression;
    }

    /**
     * Formats a list of values as a part of JavaScript expression.
     *
     * @param values The values.
     * @return List of values as a part of JavaScript expression.
     */
    protected final String formatList(Array2 values) {

        if (values == null)
            throw new ArgumentNullException("values");

        TextBuilder listBuilder = new TextBuilder();
        Iterator iterator = values.iterator();
        try {
            while (iterator.hasNext()) {
                Object value = iterator.next();
                String separator = listBuilder.getLength() == 0 ? StringHelper.Empty : ",";
                listBuilder.appendFormat("{0}{1}", new Object[]{separator, formatValue(value)});
            }
        } finally {
            // Release the iterator if it holds resources
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return listBuilder.toString();
    }

    private static String formatFloat(float value) {
        // Rounds to 5 places and uses the invariant format, so the decimal point is '.' whatever
        // the locale. Example: 1.234567f gives 1.23457.
        return DoubleUtil.format(MathHelper.Round((double) value, precision), InvokeContext.getInvariant());
    }

    private static String quoteString(String value) {
        // Double quotes are used when the text contains a single quote: it's becomes "it's".
        // Otherwise single quotes are used: red becomes 'red'.
        char quote = StringHelper.contains(value, "'") ? '"' : '\'';
        return StringHelper.format("{0}{1}{0}", new Object[]{quote, escapeString(value, quote)});
    }

    private static String escapeString(String value, char quote) {
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A backslash followed by u and four hex digits is kept: GlyphsHelper.getGlyphsText
            // hands Symbol-font text over as such escapes for the script to decode.
            if ((c == '\\' && !isUnicodeEscape(value, i)) || c == quote) {
                escaped.append('\\').append(c);
            } else if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                escaped.append(String.format("\\u%04x", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    private static boolean isUnicodeEscape(String value, int index) {
        if (index + 6 > value.length() || value.charAt(index + 1) != 'u') {
            return false;
        }
        for (int i = index + 2; i < index + 6; i++) {
            if (Character.digit(value.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    private static String formatNamedValue(JsObject value) {
        // An object without a variable name is written inline as its creation expression.
        return StringHelper.isNullOrEmpty(value.getVariableName())
                // Return full expression if variable is not defined
                ? value.getCreationExpression().toString()
                // Otherwise return just the name
                : value.getVariableName();
    }
}
