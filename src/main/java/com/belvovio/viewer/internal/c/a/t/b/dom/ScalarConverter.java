/*
 * Converts between DateValue, TimeSpan, String and ConvertedValue for one schema value kind.
 * Parsing and formatting are chosen by getTypeCode: codes 19 to 25 each have their own routine,
 * and every other code uses the default routine. The entry points convertObject, convertString and
 * convertDateValue first replace an objectType destination with getDefaultType. They then route by
 * destination to fromObject, fromObjectTyped or convertToText, or wrap the value in a
 * ConvertedValue. Destinations they don't handle fall through to the inherited convertValue.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.system.TimeSpan;
import com.belvovio.viewer.internal.c.a.t.b.system.TypeInfo;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NamespaceScope;
import com.belvovio.viewer.internal.c.a.t.exceptions.ArgumentNullException;

public class ScalarConverter extends ConverterBase {
    protected ScalarConverter(ConversionContext context) {
        super(context);
    }

    /**
     * Returns a new instance on every call; no converter is shared between calls.
     */
    public static Converter create(ConversionContext context) {
        return new ScalarConverter(context);
    }

    @Override
    public DateValue toSource(TimeSpan typedValue) {
        return createDate(typedValue.getTicks());
    }

    @Override
    public DateValue fromString(String value) {
        if (value == null)
            throw new ArgumentNullException("value");

        // The parser is chosen by the schema type code of this converter.
        switch (getTypeCode()) {
            case 19:
                return parseKind19(value);
            case 20:
                return parseKind20(value);
            case 21:
                return parseKind21(value);
            case 22:
                return parseKind22(value);
            case 23:
                return parseKind23(value);
            case 24:
                return parseKind24(value);
            case 25:
                return parseKind25(value);
        }
        // Any type code outside 19 to 25 falls to parseDefault.
        return parseDefault(value);
    }

    /**
     * Checks the value's runtime type in a fixed order. A DateValue is returned as is, a TimeSpan
     * goes through its ticks, a String is parsed by fromString and a ConvertedValue is unwrapped.
     * Anything else goes through convertValue with no resolver, and its result must be a
     * DateValue.
     */
    @Override
    public DateValue fromObject(Object value) {
        if (value == null)
            throw new ArgumentNullException("value");

        TypeInfo type = ObjectUtils.getTypeOf(value);
        if (type == DateValueType)
            return TypeHelper.requireNonNull(value, DateValue.class);
        if (type == TimeSpanType)
            return toSource(TypeHelper.requireNonNull(value, TimeSpan.class).getTicks());
        if (type == StringType)
            return fromString((String) value);
        if (type == ConvertedValueType)
            return ((ConvertedValue) value).getValue();

        return TypeHelper.requireNonNull(convertValue(value, DateValueType, null), DateValue.class);
    }

    @Override
    public TimeSpan toSourceValue(DateValue value) {
        return new TimeSpan(value.getTicks());
    }

    /**
     * Mirrors fromString but produces a TimeSpan, using the typed parser that matches the same
     * type code.
     */
    @Override
    public TimeSpan fromStringTyped(String value) {
        if (value == null)
            throw new ArgumentNullException("value");

        switch (getTypeCode()) {
            case 19:
                return parseTypedKind19(value);
            case 20:
                return parseTypedKind20(value);
            case 21:
                return parseTypedKind21(value);
            case 22:
                return parseTypedKind22(value);
            case 23:
                return parseTypedKind23(value);
            case 24:
                return parseTypedKind24(value);
            case 25:
                return parseTypedKind25(value);
        }
        return parseTypedDefault(value);
    }

    /**
     * Mirrors fromObject for a TimeSpan result. A DateValue is converted from its ticks, and a
     * ConvertedValue is rebuilt through TimeSpan.fromValue.
     */
    @Override
    public TimeSpan fromObjectTyped(Object value) {
        if (value == null)
            throw new ArgumentNullException("value");

        TypeInfo type = ObjectUtils.getTypeOf(value);

        if (type == DateValueType)
            return toSourceValue(TypeHelper.requireNonNull(value, DateValue.class).getTicks());
        if (type == TimeSpanType)
            return TypeHelper.requireNonNull(value, TimeSpan.class);
        if (type == StringType)
            return fromStringTyped((String) value);
        if (type == ConvertedValueType)
            return TimeSpan.fromValue(((ConvertedValue) value).getValue());

        return TypeHelper.requireNonNull(convertValue(value, TimeSpanType, null), TimeSpan.class);
    }

    /**
     * Formats a date from its ticks with the routine for the current type code; toTextFromSource
     * below does the same for a TimeSpan.
     */
    @Override
    public String toText(DateValue value) {
        switch (getTypeCode()) {
            case 19:
                return formatKind19(value.getTicks());
            case 20:
                return formatKind20(value.getTicks());
            case 21:
                return formatKind21(value.getTicks());
            case 22:
                return formatKind22(value.getTicks());
            case 23:
                return formatKind23(value.getTicks());
            case 24:
                return formatKind24(value.getTicks());
            case 25:
                return formatKind25(value.getTicks());
        }
        return formatDefault(value.getTicks());
    }

    @Override
    public String toTextFromSource(TimeSpan value) {
        switch (getTypeCode()) {
            case 19:
                return sourceTextKind19(value.getTicks());
            case 20:
                return sourceTextKind20(value.getTicks());
            case 21:
                return sourceTextKind21(value.getTicks());
            case 22:
                return sourceTextKind22(value.getTicks());
            case 23:
                return sourceTextKind23(value.getTicks());
            case 24:
                return sourceTextKind24(value.getTicks());
            case 25:
                return sourceTextKind25(value.getTicks());
        }
        return sourceTextDefault(value.getTicks());
    }

    /**
     * A String is returned unchanged and a ConvertedValue yields its stored text, so neither is
     * reformatted. Only the fallback uses the resolver, and its result is cast to String.
     */
    @Override
    public String convertToText(Object value, NamespaceScope resolver) {
        if (value == null)
            throw new ArgumentNullException("value");

        TypeInfo type = ObjectUtils.getTypeOf(value);

        if (type == DateValueType)
            return toText(TypeHelper.requireNonNull(value, DateValue.class).getTicks());
        if (type == TimeSpanType)
            return toTextFromSource(TypeHelper.requireNonNull(value, TimeSpan.class).getTicks());
        if (type == StringType)
            return (String) value;
        if (type == ConvertedValueType)
            return ((ConvertedValue) value).getText();

        return (String) convertValue(value, StringType, resolver);
    }

    /**
     * Worked case: if getDefaultType returns DateValueType, an objectType request returns
     * typedValue itself.
     */
    @Override
    public Object convertDateValue(DateValue typedValue, TypeInfo destinationType) {
        if (destinationType == null)
            throw new ArgumentNullException("destinationType");

        if (destinationType == objectType)
            destinationType = getDefaultType();

        if (destinationType == DateValueType)
            return typedValue;
        if (destinationType == TimeSpanType)
            return toSourceValue(typedValue.getTicks());
        if (destinationType == StringType)
            return toText(typedValue.getTicks());
        // ConvertedValueType and referenceType both produce a new ConvertedValue from the ticks.
        if (destinationType == ConvertedValueType)
            return new ConvertedValue(getContext(), typedValue.getTicks());
        if (destinationType == referenceType)
            return new ConvertedValue(getContext(), typedValue.getTicks());

        return convertValue(typedValue.getTicks(), destinationType, null);
    }

    @Override
    public Object convertString(String value, TypeInfo destinationType, NamespaceScope resolver) {
        if (value == null)
            throw new ArgumentNullException("value");
        if (destinationType == null)
            throw new ArgumentNullException("destinationType");

        if (destinationType == objectType)
            destinationType = getDefaultType();

        // A DateValue or TimeSpan destination is parsed according to the type code. A
        // ConvertedValue is built from the raw text without parsing.
        if (destinationType == DateValueType)
            return fromString(value);
        if (destinationType == TimeSpanType)
            return fromStringTyped(value);
        if (destinationType == StringType)
            return value;
        if (destinationType == ConvertedValueType)
            return new ConvertedValue(getContext(), value);
        if (destinationType == referenceType)
            return new ConvertedValue(getContext(), value);

        return convertValue(value, destinationType, resolver);
    }

    @Override
    public Object convertObject(Object value, TypeInfo destinationType, NamespaceScope resolver) {
        if (value == null)
            throw new ArgumentNullException("value");
        if (destinationType == null)
            throw new ArgumentNullException("destinationType");

        TypeInfo sourceType = ObjectUtils.getTypeOf(value);

        if (destinationType == objectType)
            destinationType = getDefaultType();

        // Routing through fromObject means a String source is parsed according to the type code,
        // not by the inherited convertValue.
        if (destinationType == DateValueType)
                return fromObject(value);

        if (destinationType == TimeSpanType)
                return fromObjectTyped(value);

        if (destinationType == StringType)
            return convertToText(value, resolver);

        // If the source matches none of the four types, this chain does nothing. Control then
        // passes the referenceType check and ends in convertValue.
        if (destinationType == ConvertedValueType)
            if (sourceType == DateValueType)
                return new ConvertedValue(getContext(), TypeHelper.requireNonNull(value, DateValue.class).getTicks());
            else if (sourceType == TimeSpanType)
                return new ConvertedValue(getContext(), ((TimeSpan) value).getTicks());
            else if (sourceType == StringType)
                return new ConvertedValue(getContext(), (String) value);
            else if (sourceType == ConvertedValueType)
                return (ConvertedValue) value;

        // Handles referenceType exactly as ConvertedValueType, with the same fall-through for
        // other source types.
        if (destinationType == referenceType)
            if (sourceType == DateValueType)
                return new ConvertedValue(getContext(), TypeHelper.requireNonNull(value, DateValue.class).getTicks());
            else if (sourceType == TimeSpanType)
                return new ConvertedValue(getContext(), ((TimeSpan) value).getTicks());
            else if (sourceType == StringType)
                return new ConvertedValue(getContext(), (String) value);
            else if (sourceType == ConvertedValueType)
                return (ConvertedValue) value;

        return convertValue(value, destinationType, resolver);
    }
}
