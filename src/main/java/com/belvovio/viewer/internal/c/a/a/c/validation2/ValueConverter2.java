/*
 * Converts values for one schema type among decimal (DateTimeType), int, long, string and
 * FontInfo3 forms by overriding inherited conversion methods. Methods that take an Object or
 * String value reject null with ArgumentNullException2, and every convertTo overload rejects a
 * null destination type. Each method dispatches on the runtime source type or on the requested
 * destination type. Narrower or unsigned integer types that are not listed go to two private
 * helpers. Those helpers either widen the source and re-enter a typed convertTo overload, or
 * convert to int, long or decimal and narrow the result; anything left over goes to the inherited
 * convertByDefault. Schema type code 14 switches string parsing and formatting to the decimal
 * path.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeType;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;
import com.belvovio.viewer.internal.platform.common.runtime.system.xml.FieldFormatter;
import com.belvovio.viewer.internal.core.ported.net.system.xml.Trace;

public class ValueConverter2 extends AlphaSpec {
    protected ValueConverter2(SchemaType typeCode) {
        super(typeCode);
    }

    /**
     * create is the public way to obtain an instance, and it returns the converter typed as
     * RenderState.
     */
    public static RenderState create(SchemaType typeCode) {
        return new ValueConverter2(typeCode);
    }

    @Override
    public DateTimeType parseStringValue(String value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        // Type code 14 parses the text with Trace.parseDecimal and any other code with
        // Trace.parseIntegerValue; both produce a DateTimeType.
        return getSchemaTypeCode() == 14 ? Trace.parseDecimal(value) : Trace.parseIntegerValue(value);
    }

    @Override
    public DateTimeType toNumberValue(Object value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        // The source type is compared by reference with the inherited type fields; a source that
        // matches none of them falls through to convertFromRestrictedType at the end.
        SystemType sourceType = ObjectUtils.getTypeOf(value);

        if (sourceType == decimalType) {
            return CharFactory.castTo(value, DateTimeType.class);
        }

        if (sourceType == int32Type) {
            // Boxed ints and longs are widened to DateTimeType through CharFactory.toDecimal.
            return CharFactory.toDecimal(((Integer) value), 9);
        }

        if (sourceType == int64Type) {
            return CharFactory.toDecimal(((Long) value), 11);
        }

        if (sourceType == stringType) {
            // String input reuses parseStringValue, so type code 14 selects decimal parsing here
            // as well.
            return parseStringValue((String) value);
        }

        if (sourceType == fontInfoType) {
            FontInfo3 qname = (FontInfo3) value;
            // The FontInfo3 is asked for its value as decimalType, and that result is cast to
            // DateTimeType.
            return CharFactory.castTo(qname.valueAs(decimalType), DateTimeType.class);
        }

        // Other sources, such as an int16Type Short, are widened by convertFromRestrictedType and
        // passed back through a typed convertTo overload with decimalType as the target.
        return CharFactory.castTo(convertFromRestrictedType(value, decimalType, null), DateTimeType.class);
    }

    @Override
    public int toInt32FromLong(Long value) {
        // Narrowing is delegated to the inherited int64ToInt32, the same helper that toInt32 and
        // convertTo(Long, ...) use for long sources.
        return int64ToInt32(value);
    }

    @Override
    public int toInt32FromString(String value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        // Under type code 14 the text is parsed as a decimal and narrowed with decimalToInt32;
        // other codes parse straight to int with Trace.parseInt32.
        if (getSchemaTypeCode() == 14) {
            DateTimeType parsed = Trace.parseDecimal(value);
            return decimalToInt32(parsed.copy());
        }

        return Trace.parseInt32(value);
    }

    @Override
    public int toInt32(Object value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        SystemType sourceType = ObjectUtils.getTypeOf(value);
        if (sourceType == decimalType) {
            return decimalToInt32(CharFactory.castTo(value, DateTimeType.class).copy());
        }

        if (sourceType == int32Type) {
            // An Integer source is returned without conversion.
            return CharFactory.castTo(value, int.class);
        }

        if (sourceType == int64Type) {
            // Long sources take the same int64ToInt32 path as toInt32FromLong, so both narrow
            // longs the same way.
            return int64ToInt32(CharFactory.castTo(value, long.class));
        }

        if (sourceType == stringType) {
            return toInt32FromString((String) value);
        }

        if (sourceType == fontInfoType) {
            // A FontInfo3 reports its own int form through getValueAsInt.
            return ((FontInfo3) value).getValueAsInt();
        }

        // Unlisted sources are widened first: for an int16Type Short 7 this becomes
        // convertTo(Integer 7, int32Type), which returns 7 before the final cast.
        return CharFactory.castTo(convertFromRestrictedType(value, int32Type, null), int.class);
    }

    @Override
    public long toInt64FromInteger(Integer value) {
        // Widening int to long loses nothing; a null Integer fails on unboxing.
        return value;
    }

    @Override
    public long toInt64FromString(String value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        // Mirrors toInt32FromString: code 14 parses a decimal and narrows it with decimalToInt64,
        // and other codes use Trace.parseInt64.
        if (getSchemaTypeCode() == 14) {
            DateTimeType parsed = Trace.parseDecimal(value);
            return decimalToInt64(parsed.copy());
        }

        return Trace.parseInt64(value);
    }

    @Override
    public long toInt64(Object value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        SystemType sourceType = ObjectUtils.getTypeOf(value);
        if (sourceType == decimalType) {
            return decimalToInt64(CharFactory.castTo(value, DateTimeType.class).copy());
        }

        if (sourceType == int32Type) {
            // The Integer is unboxed and widened to long.
            return (Integer) value;
        }

        if (sourceType == int64Type) {
            return CharFactory.castTo(value, long.class);
        }

        if (sourceType == stringType) {
            return toInt64FromString((String) value);
        }

        if (sourceType == fontInfoType) {
            return ((FontInfo3) value).getValueAsLong();
        }

        // As in toInt32, unlisted sources are widened by convertFromRestrictedType, here with
        // int64Type as the target.
        return CharFactory.castTo(convertFromRestrictedType(value, int64Type, null), long.class);
    }

    @Override
    public String toStringFromNumber(DateTimeType value) {
        // Code 14 formats the decimal as given; other codes pass it through
        // DateTimeType.toIntegral first, which matches the code 14 split used when parsing.
        if (getSchemaTypeCode() == 14) {
            return Trace.formatDecimal(value.copy());
        }

        DateTimeType decimalValue = DateTimeType.toIntegral(value.copy());
        return Trace.formatDecimal(decimalValue.copy());
    }

    @Override
    public String toStringFromInteger(Integer value) {
        return Trace.format(value.intValue());
    }

    @Override
    public String toStringFromLong(Long value) {
        return Trace.format(value.longValue());
    }

    @Override
    public String toStringValue(Object value, FieldFormatter parent) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        SystemType sourceType = ObjectUtils.getTypeOf(value);

        if (sourceType == decimalType) {
            return toStringFromNumber(CharFactory.castTo(value, DateTimeType.class).copy());
        }

        if (sourceType == int32Type) {
            return Trace.format(CharFactory.castTo(value, int.class).intValue());
        }

        if (sourceType == int64Type) {
            return Trace.format(CharFactory.castTo(value, long.class).longValue());
        }

        if (sourceType == stringType) {
            // Strings are returned unchanged, with no check against the schema type.
            return (String) value;
        }

        if (sourceType == fontInfoType) {
            return ((FontInfo3) value).getValueAsString();
        }

        // parent reaches convertByDefault only for sources that are not widened; widened ones
        // re-enter convertTo overloads that take no formatter.
        return (String) convertFromRestrictedType(value, stringType, parent);
    }

    @Override
    public Object convertTo(DateTimeType value, SystemType destinationType) {
        if (destinationType == null) {
            throw new ArgumentNullException2("destinationType");
        }

        // objectType means no preference, so it is replaced by getDefaultType before dispatch; the
        // same substitution happens in every convertTo overload.
        if (destinationType == objectType) {
            destinationType = getDefaultType();
        }

        if (destinationType == decimalType) {
            // The same instance is returned, while the other branches hand on copies.
            return value;
        }

        if (destinationType == int32Type) {
            return decimalToInt32(value.copy());
        }

        if (destinationType == int64Type) {
            return decimalToInt64(value.copy());
        }

        if (destinationType == stringType) {
            return toStringFromNumber(value.copy());
        }

        if (destinationType == fontInfoType) {
            // fontInfoType and itemType both produce a new FontInfo3 tagged with this converter's
            // schema type.
            return new FontInfo3(getSchemaType(), value.copy());
        }

        if (destinationType == itemType) {
            return new FontInfo3(getSchemaType(), value.copy());
        }

        // Narrow destinations are handled by convertToRestrictedType: for uint64Type it calls
        // toNumberValue, which returns this decimal, and then decimalToUInt64 narrows it; for
        // byteType it goes through toInt32 and decimalToInt32.
        return convertToRestrictedType(value.copy(), destinationType, null);
    }

    @Override
    public Object convertTo(Integer value, SystemType destinationType) {
        if (destinationType == null) {
            throw new ArgumentNullException2("destinationType");
        }

        if (destinationType == objectType) {
            destinationType = getDefaultType();
        }

        if (destinationType == decimalType) {
            // The int is widened to decimal with CharFactory.toDecimal, as toNumberValue does for
            // int sources.
            return CharFactory.toDecimal(value.intValue(), 9);
        }

        if (destinationType == int32Type) {
            return value;
        }

        if (destinationType == int64Type) {
            // Widening cast to long; the Object return boxes it as a Long.
            return (long) value.intValue();
        }

        if (destinationType == stringType) {
            return Trace.format(value.intValue());
        }

        if (destinationType == fontInfoType) {
            return new FontInfo3(getSchemaType(), value.intValue());
        }

        if (destinationType == itemType) {
            return new FontInfo3(getSchemaType(), value.intValue());
        }

        // For a byteType destination, Integer 65 becomes int32ToByte(toInt32(65)), which is
        // int32ToByte(65).
        return convertToRestrictedType(value, destinationType, null);
    }

    @Override
    public Object convertTo(Long value, SystemType destinationType) {
        if (destinationType == null) {
            throw new ArgumentNullException2("destinationType");
        }

        if (destinationType == objectType) {
            destinationType = getDefaultType();
        }

        if (destinationType == decimalType) {
            return CharFactory.toDecimal(value.longValue(), 11);
        }

        if (destinationType == int32Type) {
            // The long is narrowed by the inherited int64ToInt32, with that helper's range
            // handling.
            return int64ToInt32(value);
        }

        if (destinationType == int64Type) {
            // The cast unboxes the value, and the Object return reboxes it as an equal Long.
            return (long) value;
        }

        if (destinationType == stringType) {
            return Trace.format(value.longValue());
        }

        if (destinationType == fontInfoType) {
            return new FontInfo3(getSchemaType(), value.longValue());
        }

        if (destinationType == itemType) {
            return new FontInfo3(getSchemaType(), value.longValue());
        }

        return convertToRestrictedType(value, destinationType, null);
    }

    @Override
    public Object convertTo(String value, SystemType destinationType, FieldFormatter parent) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        if (destinationType == null) {
            throw new ArgumentNullException2("destinationType");
        }

        if (destinationType == objectType) {
            destinationType = getDefaultType();
        }

        if (destinationType == decimalType) {
            return parseStringValue(value);
        }

        if (destinationType == int32Type) {
            return toInt32FromString(value);
        }

        if (destinationType == int64Type) {
            return toInt64FromString(value);
        }

        if (destinationType == stringType) {
            return value;
        }

        if (destinationType == fontInfoType) {
            // FontInfo3 is built from the raw string, not from a parsed number.
            return new FontInfo3(getSchemaType(), value);
        }

        if (destinationType == itemType) {
            return new FontInfo3(getSchemaType(), value);
        }

        // Only this String overload passes parent to convertToRestrictedType; the decimal, Integer
        // and Long overloads pass null.
        return convertToRestrictedType(value, destinationType, parent);
    }

    @Override
    public Object convertTo(Object value, SystemType destinationType, FieldFormatter parent) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        if (destinationType == null) {
            throw new ArgumentNullException2("destinationType");
        }

        // The source type is read once and used below: the destination chooses the branch, and the
        // source chooses the FontInfo3 constructor or the widening step.
        SystemType sourceType = ObjectUtils.getTypeOf(value);
        if (destinationType == objectType) {
            destinationType = getDefaultType();
        }

        if (destinationType == decimalType) {
            // Decimal, int, long and string destinations delegate to the single-target methods
            // above, which dispatch again on the source type.
            return toNumberValue(value);
        }

        if (destinationType == int32Type) {
            return toInt32(value);
        }

        if (destinationType == int64Type) {
            return toInt64(value);
        }

        if (destinationType == stringType) {
            return toStringValue(value, parent);
        }

        // A decimal, int, long or string source builds a new FontInfo3, and an existing FontInfo3
        // is returned as is; any other source falls past this block to the checks below.
        if (destinationType == fontInfoType) {
            if (sourceType == decimalType) {
                return new FontInfo3(getSchemaType(), value);
            }

            if (sourceType == int32Type) {
                // The (Object) cast selects the FontInfo3 constructor that takes an Object for the
                // boxed int or long.
                return new FontInfo3(getSchemaType(), (Object) CharFactory.castTo(value, int.class));
            }

            if (sourceType == int64Type) {
                return new FontInfo3(getSchemaType(), (Object) CharFactory.castTo(value, long.class));
            }

            if (sourceType == stringType) {
                return new FontInfo3(getSchemaType(), (String) value);
            }

            if (sourceType == fontInfoType) {
                return (FontInfo3) value;
            }
        }

        // itemType follows the same rules as fontInfoType, so both destinations give the same
        // results.
        if (destinationType == itemType) {
            if (sourceType == decimalType)
                return new FontInfo3(getSchemaType(), value);
            if (sourceType == int32Type)
                return new FontInfo3(getSchemaType(), (Object) CharFactory.castTo(value, int.class));
            if (sourceType == int64Type)
                return new FontInfo3(getSchemaType(), (Object) CharFactory.castTo(value, long.class));
            if (sourceType == stringType)
                return new FontInfo3(getSchemaType(), (String) value);
            if (sourceType == fontInfoType)
                return (FontInfo3) value;
        }

        // Remaining integer destination types
        if (destinationType == byteType)
            return int32ToByte(toInt32(value));

        // These destination checks repeat convertToRestrictedType inline, so narrow destinations
        // are handled before any source widening below.
        if (destinationType == int16Type)
            return int32ToInt16(toInt32(value));
        if (destinationType == sbyteType)
            return int32ToSByte(toInt32(value));
        if (destinationType == uint16Type)
            return int32ToUInt16(toInt32(value));
        // uint32Type is narrowed from the long form because the long range covers every 32-bit
        // unsigned value, and an int does not.
        if (destinationType == uint32Type)
            return int64ToUInt32(toInt64(value));
        // uint64Type goes through the decimal form from toNumberValue and then decimalToUInt64.
        if (destinationType == uint64Type)
            return decimalToUInt64(toNumberValue(value).copy());

        // Remaining integer source types
        if (sourceType == byteType && getSchemaTypeCode() == 51)
            return convertTo(Integer.valueOf(((Byte) value).byteValue() & 0xFF), destinationType);
        // A byteType source is widened as unsigned only under schema type code 51, so the byte
        // 0xC8 gives 200, not -56; with other codes that branch is skipped.
        if (sourceType == int16Type)
            return convertTo(Integer.valueOf(((Short) value).shortValue()), destinationType);
        if (sourceType == sbyteType)
            return convertTo(Integer.valueOf(((Byte) value).byteValue()), destinationType);
        // uint16Type values arrive as Integer and keep their low 16 bits, so 65537 becomes 1.
        if (sourceType == uint16Type)
            return convertTo(Integer.valueOf(((Integer) value).intValue() & 0xFFFF), destinationType);
        // uint32Type values arrive as Long and keep their low 32 bits, so -1L becomes 4294967295.
        if (sourceType == uint32Type)
            return convertTo(Long.valueOf(((Long) value).longValue() & 0xFFFFFFFFL), destinationType);
        // uint64Type values arrive as Long, are made into a decimal, and re-enter the DateTimeType
        // overload of convertTo.
        if (sourceType == uint64Type)
            return convertTo(CharFactory.toDecimal((Long) value, 12).copy(), destinationType);

        // Anything not matched so far, including other sources for fontInfoType or itemType, goes
        // to the inherited convertByDefault together with parent.
        return convertByDefault(value, destinationType, parent);
    }

    /**
     * Used by the single-target methods for sources they do not list. It applies the same source
     * widening as the Object overload and re-enters a typed convertTo overload, or else hands off
     * to convertByDefault.
     */
    private Object convertFromRestrictedType(Object value, SystemType destinationType, FieldFormatter parent) {
        SystemType sourceType = ObjectUtils.getTypeOf(value);

        // Remaining integer source types
        if (sourceType == byteType && getSchemaTypeCode() == 51)
            return convertTo(Integer.valueOf(((Byte) value).byteValue() & 0xFF), destinationType);
        if (sourceType == int16Type)
            return convertTo(Integer.valueOf(((Short) value).shortValue()), destinationType);
        if (sourceType == sbyteType)
            return convertTo(Integer.valueOf(((Byte) value).byteValue()), destinationType);
        if (sourceType == uint16Type)
            return convertTo(Integer.valueOf(((Integer) value).intValue() & 0xFFFF), destinationType);
        if (sourceType == uint32Type)
            return convertTo(Long.valueOf(((Long) value).longValue() & 0xFFFFFFFFL), destinationType);
        if (sourceType == uint64Type)
            return convertTo(CharFactory.toDecimal((Long) value, 12).copy(), destinationType);

        return convertByDefault(value, destinationType, parent);
    }

    /**
     * Reached from the typed convertTo overloads for destinations they do not list. It first
     * converts through toInt32, toInt64 or toNumberValue, so each narrowing helper gets a value of
     * its own input width.
     */
    private Object convertToRestrictedType(Object value, SystemType destinationType, FieldFormatter parent) {
        // Remaining integer destination types
        if (destinationType == byteType)
            return int32ToByte(toInt32(value));

        if (destinationType == int16Type)
            return int32ToInt16(toInt32(value));
        if (destinationType == sbyteType)
            return int32ToSByte(toInt32(value));
        if (destinationType == uint16Type)
            return int32ToUInt16(toInt32(value));
        if (destinationType == uint32Type)
            return int64ToUInt32(toInt64(value));
        // For example, the String "5" goes through toNumberValue and parseStringValue to decimal
        // 5, which decimalToUInt64 then narrows.
        if (destinationType == uint64Type)
            return decimalToUInt64(toNumberValue(value).copy());
        // Destinations outside the integer family end in convertByDefault, with parent passed
        // through unchanged.
        return convertByDefault(value, destinationType, parent);
    }
}
