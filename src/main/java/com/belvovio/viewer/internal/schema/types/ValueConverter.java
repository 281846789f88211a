/*
 * Converts values into and out of ObjectWrapper on top of ValueConverterBase. The objectToX
 * methods unwrap an ObjectWrapper through its own accessors and pass anything else to
 * convertDefault. The convertX methods map OBJECT_TYPE to the default ClrType, build an
 * ObjectWrapper with a fixed TypeContent code when the target is WRAPPER_TYPE, and otherwise go
 * through convertTo. convertValue handles any pair, checking destination and source type handles
 * in a fixed order before falling back to ObjectWrapper.changeType or convertDefault.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.ported.lib.shared.components.items.ANSI_ENCODING;
import com.belvovio.viewer.internal.ported.lib.shared.components.items.AdaptiveResampler;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.ported.lib.shared.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.DateTimeOffset;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemDecimal;
import com.belvovio.viewer.internal.ported.lib.shared.platform.system.xml.FormatProvider;

public class ValueConverter extends ValueConverterBase
{
    protected ValueConverter(int mode)
    {
        super(mode);
    }

    /**
     * Shared instances with modes 1 and 10; checkSingle passes only when getMode() is 1, the mode
     * PRIMARY is built with, so an ANSI_ENCODING to ANSI_ENCODING conversion through SECONDARY
     * throws a cast exception.
     */
    public static final ValueConverter3 PRIMARY = new ValueConverter(1);
    public static final ValueConverter3 SECONDARY = new ValueConverter(10);

    @Override
    public boolean objectToBoolean(Object value)
    {
        if (value == null)
            throw (new ArgumentNullException3("value"));
        if (ObjectUtils.getTypeHandle(value) == WRAPPER_TYPE)
        {
            return ((ObjectWrapper)value).toBoolean();
        }
        // The converted object is cast to boolean and unboxed, so a result of another type fails
        // here.
        return TypeUtil.cast(this.convertViaWrapper(value, BOOLEAN_TYPE, null), boolean.class).booleanValue();
    }

    @Override
    public DateTimeValue objectToNumber(Object value)
    {
        if (value == null)
            throw (new ArgumentNullException3("value"));
        if (ObjectUtils.getTypeHandle(value) == WRAPPER_TYPE)
        {
            return ((ObjectWrapper)value).toDateTime();
        }
        return TypeUtil.cast(this.convertViaWrapper(value, DATE_TIME_TYPE, null), DateTimeValue.class);
    }

    @Override
    public DateTimeOffset objectToDateTimeOffset(Object value)
    {
        if (value == null)
            throw (new ArgumentNullException3("value"));
        if (ObjectUtils.getTypeHandle(value) == WRAPPER_TYPE)
        {
            return TypeUtil.cast(((ObjectWrapper)value).valueAs(DATE_TIME_OFFSET_TYPE), DateTimeOffset.class);
        }
        return TypeUtil.cast(this.convertViaWrapper(value, DATE_TIME_OFFSET_TYPE, null), DateTimeOffset.class);
    }

    @Override
    public SystemDecimal objectToValue(Object value)
    {
        if (value == null)
            throw (new ArgumentNullException3("value"));
        if (ObjectUtils.getTypeHandle(value) == WRAPPER_TYPE)
        {
            return TypeUtil.cast(((ObjectWrapper)value).valueAs(DECIMAL_TYPE), SystemDecimal.class);
        }
        return TypeUtil.cast(this.convertViaWrapper(value, DECIMAL_TYPE, null), SystemDecimal.class);
    }

    @Override
    public double objectToDouble(Object value)
    {
        if (value == null)
            throw (new ArgumentNullException3("value"));
        if (ObjectUtils.getTypeHandle(value) == WRAPPER_TYPE)
        {
            return ((ObjectWrapper)value).toDouble();
        }
        return TypeUtil.cast(this.convertViaWrapper(value, DOUBLE_TYPE, null), double.class).doubleValue();
    }

    @Override
    public int objectToInt(Object value)
    {
        if (value == null)
            throw (new ArgumentNullException3("value"));
        if (ObjectUtils.getTypeHandle(value) == WRAPPER_TYPE)
        {
            return ((ObjectWrapper)value).toInt();
        }
        return TypeUtil.cast(this.convertViaWrapper(value, INT_TYPE, null), int.class).intValue();
    }

    @Override
    public long objectToLong(Object value)
    {
        if (value == null)
            throw (new ArgumentNullException3("value"));
        if (ObjectUtils.getTypeHandle(value) == WRAPPER_TYPE)
        {
            return ((ObjectWrapper)value).toLong();
        }
        return TypeUtil.cast(this.convertViaWrapper(value, LONG_TYPE, null), long.class).longValue();
    }

    @Override
    public float objectToFloat(Object value)
    {
        if (value == null)
            throw (new ArgumentNullException3("value"));
        if (ObjectUtils.getTypeHandle(value) == WRAPPER_TYPE)
        {
            return TypeUtil.cast(((ObjectWrapper)value).valueAs(FLOAT_TYPE), float.class).floatValue();
        }
        return TypeUtil.cast(this.convertViaWrapper(value, FLOAT_TYPE, null), float.class).floatValue();
    }

    @Override
    public Object convertBoolean(Boolean value, ClrType destinationType)
    {
        if (destinationType == null)
            throw (new ArgumentNullException3("destinationType"));
        if (destinationType == OBJECT_TYPE)
        {
            destinationType = getDefaultClrType();
        }
        if (destinationType == WRAPPER_TYPE)
        {
            // Wraps the unboxed boolean under TypeContent code 13; other targets pass the boxed
            // value to convertTo.
            return new ObjectWrapper(TypeContent.fromCode(13), value.booleanValue());
        }
        return this.convertTo(value, destinationType, null);
    }

    @Override
    public Object convertNumber(DateTimeValue value, ClrType destinationType)
    {
        if (destinationType == null)
            throw (new ArgumentNullException3("destinationType"));
        if (destinationType == OBJECT_TYPE)
        {
            destinationType = getDefaultClrType();
        }
        if (destinationType == WRAPPER_TYPE)
        {
            return new ObjectWrapper(TypeContent.fromCode(18), value.getDateTimeValue());
        }
        return this.convertTo(value.getDateTimeValue(), destinationType, null);
    }

    @Override
    public Object convertDecimal(SystemDecimal value, ClrType destinationType)
    {
        if (destinationType == null)
            throw (new ArgumentNullException3("destinationType"));
        if (destinationType == OBJECT_TYPE)
        {
            destinationType = getDefaultClrType();
        }
        if (destinationType == WRAPPER_TYPE)
        {
            return new ObjectWrapper(TypeContent.fromCode(14), value.getDecimalValue());
        }
        return this.convertTo(value.getDecimalValue(), destinationType, null);
    }

    @Override
    public Object convertDouble(Double value, ClrType destinationType)
    {
        if (destinationType == null)
            throw (new ArgumentNullException3("destinationType"));
        if (destinationType == OBJECT_TYPE)
        {
            destinationType = getDefaultClrType();
        }
        if (destinationType == WRAPPER_TYPE)
        {
            return new ObjectWrapper(TypeContent.fromCode(16), value.doubleValue());
        }
        return this.convertTo(value, destinationType, null);
    }

    @Override
    public Object convertInt(Integer value, ClrType destinationType)
    {
        if (destinationType == null)
            throw (new ArgumentNullException3("destinationType"));
        if (destinationType == OBJECT_TYPE)
        {
            destinationType = getDefaultClrType();
        }
        if (destinationType == WRAPPER_TYPE)
        {
            return new ObjectWrapper(TypeContent.fromCode(44), value.intValue());
        }
        return this.convertTo(value, destinationType, null);
    }

    @Override
    public Object convertLong(Long value, ClrType destinationType)
    {
        if (destinationType == null)
            throw (new ArgumentNullException3("destinationType"));
        if (destinationType == OBJECT_TYPE)
        {
            destinationType = getDefaultClrType();
        }
        if (destinationType == WRAPPER_TYPE)
        {
            return new ObjectWrapper(TypeContent.fromCode(43), value.longValue());
        }
        return this.convertTo(value, destinationType, null);
    }

    @Override
    public Object convertString(String value, ClrType destinationType, FormatProvider culture)
    {
        if (value == null)
            throw (new ArgumentNullException3("value"));
        if (destinationType == null)
            throw (new ArgumentNullException3("destinationType"));
        if (destinationType == OBJECT_TYPE)
        {
            destinationType = getDefaultClrType();
        }
        if (destinationType == WRAPPER_TYPE)
        {
            return new ObjectWrapper(TypeContent.fromCode(12), value);
        }
        return this.convertTo(value, destinationType, culture);
    }

    @Override
    public Object convertValue(Object value, ClrType destinationType, FormatProvider culture)
    {
        if (value == null)
            throw (new ArgumentNullException3("value"));
        if (destinationType == null)
            throw (new ArgumentNullException3("destinationType"));
        ClrType sourceType = ObjectUtils.getTypeHandle(value);
        if (destinationType == OBJECT_TYPE)
        {
            destinationType = getDefaultClrType();
        }
        if (destinationType == BOOLEAN_TYPE && (sourceType == WRAPPER_TYPE))
        {
            return ((ObjectWrapper)value).toBoolean();
        }
        if (destinationType == DATE_TIME_TYPE && (sourceType == WRAPPER_TYPE))
        {
            return ((ObjectWrapper)value).toDateTime();
        }
        if (destinationType == DATE_TIME_OFFSET_TYPE && (sourceType == WRAPPER_TYPE))
        {
            return ((ObjectWrapper)value).valueAs(DATE_TIME_OFFSET_TYPE);
        }
        if (destinationType == DECIMAL_TYPE && (sourceType == WRAPPER_TYPE))
        {
            return TypeUtil.cast(((ObjectWrapper)value).valueAs(DECIMAL_TYPE), SystemDecimal.class);
        }
        if (destinationType == DOUBLE_TYPE && (sourceType == WRAPPER_TYPE))
        {
            return ((ObjectWrapper)value).toDouble();
        }
        if (destinationType == INT_TYPE && (sourceType == WRAPPER_TYPE))
        {
            return ((ObjectWrapper)value).toInt();
        }
        if (destinationType == LONG_TYPE && (sourceType == WRAPPER_TYPE))
        {
            return ((ObjectWrapper)value).toLong();
        }
        if (destinationType == FLOAT_TYPE && (sourceType == WRAPPER_TYPE))
        {
            return TypeUtil.cast(((ObjectWrapper)value).valueAs(FLOAT_TYPE), float.class);
        }
        if (destinationType == WRAPPER_TYPE)
        {
            // A wrapper bound for WRAPPER_TYPE is returned unchanged, not rewrapped.
            if (sourceType == WRAPPER_TYPE)
            {
                return (ObjectWrapper)value;
            }
            if (sourceType == BOOLEAN_TYPE)
            {
                return new ObjectWrapper(TypeContent.fromCode(13), TypeUtil.cast(value, boolean.class));
            }
            if (sourceType == BYTE_TYPE)
            {
                return new ObjectWrapper(TypeContent.fromCode(51), value);
            }
            if (sourceType == BYTE_ARRAY_TYPE)
            {
                return new ObjectWrapper(TypeContent.fromCode(27), value);
            }
            if (sourceType == DATE_TIME_TYPE)
            {
                return new ObjectWrapper(TypeContent.fromCode(18), TypeUtil.cast(value, DateTimeValue.class).getDateTimeValue());
            }
            // A DateTimeOffset is wrapped through its getDateTime() under code 18, the same code
            // DATE_TIME_TYPE sources get.
            if (sourceType == DATE_TIME_OFFSET_TYPE)
            {
                return new ObjectWrapper(TypeContent.fromCode(18), ((DateTimeOffset)value).getDateTime());
            }
            if (sourceType == DECIMAL_TYPE)
            {
                return new ObjectWrapper(TypeContent.fromCode(14), value);
            }
            if (sourceType == DOUBLE_TYPE)
            {
                return new ObjectWrapper(TypeContent.fromCode(16), TypeUtil.cast(value, double.class));
            }
            if (sourceType == SHORT_TYPE)
            {
                return new ObjectWrapper(TypeContent.fromCode(45), value);
            }
            if (sourceType == INT_TYPE)
            {
                return new ObjectWrapper(TypeContent.fromCode(44), TypeUtil.cast(value, int.class));
            }
            if (sourceType == LONG_TYPE)
            {
                return new ObjectWrapper(TypeContent.fromCode(43), TypeUtil.cast(value, long.class));
            }
            if (sourceType == SBYTE_TYPE)
            {
                return new ObjectWrapper(TypeContent.fromCode(46), value);
            }
            if (sourceType == FLOAT_TYPE)
            {
                return new ObjectWrapper(TypeContent.fromCode(15), value);
            }
            if (sourceType == STRING_TYPE)
            {
                return new ObjectWrapper(TypeContent.fromCode(12), (java.lang.String)value);
            }
            if (sourceType == TIME_SPAN_TYPE)
            {
                return new ObjectWrapper(TypeContent.fromCode(17), value);
            }
            if (sourceType == USHORT_TYPE)
            {
                return new ObjectWrapper(TypeContent.fromCode(50), value);
            }
            if (sourceType == UINT_TYPE)
            {
                return new ObjectWrapper(TypeContent.fromCode(49), value);
            }
            if (sourceType == ULONG_TYPE)
            {
                return new ObjectWrapper(TypeContent.fromCode(48), value);
            }
            // URI and qualified-name sources match by isAssignableTo, so subtypes qualify; only
            // the qualified-name wrapper also receives culture.
            if (isAssignableTo(sourceType, URI_TYPE))
            {
                return new ObjectWrapper(TypeContent.fromCode(28), value);
            }
            if (isAssignableTo(sourceType, QUALIFIED_NAME_TYPE))
            {
                return new ObjectWrapper(TypeContent.fromCode(29), value, culture);
            }
        }
        // For an ADAPTIVE_RESAMPLER_TYPE target, wrappers and ANSI_ENCODING sources return as they
        // are; any other source reaches the second test of the same target below.
        if (destinationType == ADAPTIVE_RESAMPLER_TYPE)
        {
            if (sourceType == WRAPPER_TYPE)
            {
                return (ObjectWrapper)value;
            }
            if (isAssignableTo(sourceType, ANSI_ENCODING_TYPE))
            {
                return (ANSI_ENCODING)value;
            }
        }
        // Reached only with a source assignable to ANSI_ENCODING_TYPE; checkSingle may throw
        // depending on mode.
        if (destinationType == ANSI_ENCODING_TYPE && isAssignableTo(sourceType, ANSI_ENCODING_TYPE))
        {
            return checkSingle((ANSI_ENCODING)value);
        }
        // Recurses with WRAPPER_TYPE as the target, which ends in the wrapper block or
        // convertDefault and never re-enters this branch; the result is then cast to
        // AdaptiveResampler.
        if (destinationType == ADAPTIVE_RESAMPLER_TYPE)
        {
            return (AdaptiveResampler)this.convertValue(value, WRAPPER_TYPE, culture);
        }
        // A wrapper source with any target not handled above converts itself through changeType.
        if (sourceType == WRAPPER_TYPE)
        {
            return ((ObjectWrapper)value).changeType(destinationType, culture);
        }
        // A non-wrapper source whose target matched no case above reaches this call. For example,
        // a WRAPPER_TYPE target with a source type not listed there skips the later tests and ends
        // here.
        return convertDefault(value, destinationType, culture);
    }

    private Object convertViaWrapper(Object value, ClrType destinationType, FormatProvider culture)
    {
        if (ObjectUtils.getTypeHandle(value) == WRAPPER_TYPE)
        {
            return ((ObjectWrapper)value).changeType(destinationType, culture);
        }
        return convertDefault(value, destinationType, culture);
    }

    private Object convertTo(Object value, ClrType destinationType, FormatProvider culture)
    {
        if (destinationType == ADAPTIVE_RESAMPLER_TYPE)
        {
            return (AdaptiveResampler)this.convertValue(value, WRAPPER_TYPE, culture);
        }
        return convertDefault(value, destinationType, culture);
    }

    private ANSI_ENCODING checkSingle(ANSI_ENCODING value)
    {
        // Any mode other than 1 throws the exception built by createCastException, naming
        // ANSI_ENCODING_TYPE as both source and target.
        if (getMode() != 1)
            throw (createCastException(ANSI_ENCODING_TYPE, ANSI_ENCODING_TYPE));
        return value;
    }
}
