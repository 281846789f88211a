/*
 * Converts a numeric schema value between decimal, 32-bit, 64-bit, string and wrapper forms, with
 * parsing and formatting switched by the context's type code. Under type code 14, text is read
 * with parseDecimal and integer reads go through that decimal. Other codes use parseDecimalLenient
 * and direct integer parsing, and they format through an unsigned 64-bit conversion. Each
 * convertFromXxx method resolves AUTO_TYPE to the default type and dispatches on the destination,
 * delegating to the fromObject, readAs and format helpers. Byte, 16-bit, unsigned and date-time
 * types go through the private convertDefault and convertFallback chains, and anything left ends
 * in convertRemaining.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemDecimal;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.xml3.GraphicsState;
import com.belvovio.viewer.internal.xml3.ValueConverter;

public class ValueConverter2 extends ValueConverterBase
{
	/**
	 * Protected, so instances are obtained through create, which returns them typed as
	 * ValueConverter3.
	 */
	protected ValueConverter2(TypeContent context)
	{
		super(context);
	}
	
	public static ValueConverter3 create(TypeContent context)
	{
		return new ValueConverter2(context);
	}

	@Override
	public SystemDecimal readAsString(String value)
	{
		if (value == null)
		{
			throw new ArgumentNullException3("value");
		}

		// Type code 14 selects parseDecimal; any other code selects parseDecimalLenient.
		if (getTypeCode() == 14)
		{
			return ValueConverter.parseDecimal(value);
		}

		return ValueConverter.parseDecimalLenient(value);
	}
	
	@Override
	public SystemDecimal fromObject(Object value)
	{		
		if (value == null)
		{
			throw new ArgumentNullException3("value");
		}

		// Dispatch is by type handle; int and long sources become decimals through toDecimal with
		// a fixed second argument per source type, and strings are reparsed under the current type
		// code.
		ClrType type = ObjectUtils.getTypeHandle(value);
		if (type == DECIMAL_TYPE)
		{
			return TypeUtil.unbox(value, SystemDecimal.class);
		}
		else if (type == INT_TYPE)
		{
			return TypeUtil.toDecimal((Integer)value, 9);
		}
		else if (type == LONG_TYPE)
		{
			return TypeUtil.toDecimal((Long)value, 11);
		}
		else if (type == STRING_TYPE)
		{
			return readAsString((String)value);
		}
		else if (type == WRAPPER_TYPE)
		{
			return TypeUtil.unbox(((ObjectWrapper)value).convertTo(DECIMAL_TYPE), SystemDecimal.class);
		}
		else
		{
			// Other sources go through convertFallback with a decimal destination; for example, a
			// Short 7 becomes convertFromInteger(7, DECIMAL_TYPE) and then TypeUtil.toDecimal(7,
			// 9), which is unboxed here.
			return TypeUtil.unbox(convertFallback(value, DECIMAL_TYPE, null), SystemDecimal.class);
		}
	}
	
	@Override
	public int toIntFromLong(Long value)
	{
		return toInt32FromLong(value);
	}

	@Override
	public int readAsInt(String value)
	{
		if (value == null)
		{
			throw new ArgumentNullException3("value");
		}

		// Under type code 14, int reads follow the decimal lexical rules (parseDecimal, then
		// toInt32Value); other codes parse the text with parseInt32.
		if (getTypeCode() == 14)
		{
			return toInt32Value(ValueConverter.parseDecimal(value).Clone());
		}

		return ValueConverter.parseInt32(value);
	}
	
	@Override
	public int fromObjectToInt(Object value)
	{
		if (value == null)
		{
			throw new ArgumentNullException3("value");
		}

		ClrType type = ObjectUtils.getTypeHandle(value);
		if (type == DECIMAL_TYPE)
		{
			return toInt32Value(TypeUtil.unbox(value, SystemDecimal.class).Clone());
		}
		else if (type == INT_TYPE)
		{
			return TypeUtil.unbox(value, int.class).intValue();
		}
		else if (type == LONG_TYPE)
		{
			return toInt32FromLong(TypeUtil.unbox(value, long.class));
		}
		else if (type == STRING_TYPE)
		{
			return readAsInt((String)value);
		}
		else if (type == WRAPPER_TYPE)
		{
			return TypeUtil.unbox(((ObjectWrapper)value).convertTo(INT_TYPE), int.class).intValue();
		}
		else
		{
			return TypeUtil.unbox(convertFallback(value, INT_TYPE, null), int.class).intValue();
		}
	}

	@Override
	public long toLongFromInteger(Integer value)
	{
		return (long)value;
	}

	@Override
	public long readAsLong(String value)
	{
		if (value == null)
		{
			throw new ArgumentNullException3("value");
		}

		if (getTypeCode() == 14)
		{
			return toInt64Value(ValueConverter.parseDecimal(value).Clone());
		}

		return ValueConverter.parseInt64(value);
	}

	@Override
	public long fromObjectToLong(Object value)
	{
		if (value == null)
		{
			throw new ArgumentNullException3("value");
		}

		ClrType type = ObjectUtils.getTypeHandle(value);
		if (type == DECIMAL_TYPE)
		{
			return toInt64Value(TypeUtil.unbox(value, SystemDecimal.class).Clone());
		}
		else if (type == INT_TYPE)
		{
			// Unboxes the Integer, which widens to long on return.
			return (int)value;
		}
		else if (type == LONG_TYPE)
		{
			return TypeUtil.unbox(value, long.class).longValue();
		}
		else if (type == STRING_TYPE)
		{
			return readAsLong((String)value);
		}
		else if (type == WRAPPER_TYPE)
		{
			// Wrappers supply their long directly through getLongValue, while the decimal and int
			// paths ask the wrapper for convertTo.
			return ((ObjectWrapper)value).getLongValue();
		}
		else
		{
			return TypeUtil.unbox(convertFallback(value, LONG_TYPE, null), long.class).longValue();
		}
	}

	@Override
	public String formatValue(SystemDecimal value)
    {
        // Type code 14 formats the decimal as it is; any other code first converts it with
        // SystemDecimal.toUInt64 and formats that result.
        if (getTypeCode() == 14)
        {
            return ValueConverter.formatDecimal(value.Clone());
        }

        return ValueConverter.formatDecimal(SystemDecimal.toUInt64(value.Clone()).Clone());
    }

    @Override
    public String formatInteger(Integer value)
    {
        return ValueConverter.formatInt32(value);
    }

    @Override
    public String formatLong(Long value)
    {
        return ValueConverter.formatInt64(value);
    }

    @Override
    public String formatObject(Object value, GraphicsState fmt)
    {
        if (value == null)
        {
            throw new ArgumentNullException3("value");
        }

        ClrType type = ObjectUtils.getTypeHandle(value);
        if (type == DECIMAL_TYPE)
        {
            return formatValue(TypeUtil.unbox(value, SystemDecimal.class).Clone());
        }
        else if (type == INT_TYPE)
        {
            return ValueConverter.formatInt32(TypeUtil.unbox(value, int.class).intValue());
        }
        else if (type == LONG_TYPE)
        {
            return ValueConverter.formatInt64(TypeUtil.unbox(value, long.class).longValue());
        }
        else if (type == STRING_TYPE)
        {
            return (String)value;
        }
        else if (type == WRAPPER_TYPE)
        {
            return ((ObjectWrapper)value).getStringValue();
        }
        else
        {
            // fmt is used only on this fallback path for unlisted types; strings come back
            // unchanged and wrappers supply their own string.
            return (String)convertFallback(value, STRING_TYPE, fmt);
        }
    }

    @Override
    public Object convertFromValue(SystemDecimal value, ClrType destinationType)
    {
        if (destinationType == null)
        {
            throw new ArgumentNullException3("destinationType");
        }
        // AUTO_TYPE is replaced by getDefaultType before dispatch, so the default type then takes
        // its matching branch below.
        if (destinationType == AUTO_TYPE)
        {
            destinationType = getDefaultType();
        }

        if (destinationType == DECIMAL_TYPE)
        {
            return value;
        }
        else if (destinationType == INT_TYPE)
        {
            return toInt32Value(value.Clone());
        }
        else if (destinationType == LONG_TYPE)
        {
            return toInt64Value(value.Clone());
        }
        else if (destinationType == STRING_TYPE)
        {
            return formatValue(value.Clone());
        }
        else if (destinationType == WRAPPER_TYPE)
        {
            // WRAPPER_TYPE and OBJECT_TYPE both produce a new ObjectWrapper bound to getContext().
            return new ObjectWrapper(getContext(), value.Clone());
        }
        else if (destinationType == OBJECT_TYPE)
        {
            return new ObjectWrapper(getContext(), value.Clone());
        }
        else
        {
            // Other destinations go to convertDefault, which reads the value back and narrows it;
            // for example, BYTE_TYPE with decimal 5 runs fromObjectToInt, then toInt32Value(5),
            // then toByteFromInt(5).
            return convertDefault(value.Clone(), destinationType, null);
        }
    }

    @Override
    public Object convertFromInteger(
        Integer value, ClrType destinationType)
    {
        if (destinationType == null)
        {
            throw new ArgumentNullException3("destinationType");
        }
        if (destinationType == AUTO_TYPE)
        {
            destinationType = getDefaultType();
        }

        if (destinationType == DECIMAL_TYPE)
        {
            // Uses the same toDecimal call as fromObject's int branch, so both routes give the
            // same decimal for an int.
            return TypeUtil.toDecimal(value.intValue(), 9);
        }
        else if (destinationType == INT_TYPE)
        {
            return (int)value;
        }
        else if (destinationType == LONG_TYPE)
        {
            return (long)value;
        }
        else if (destinationType == STRING_TYPE)
        {
            return ValueConverter.formatInt32(value);
        }
        else if (destinationType == WRAPPER_TYPE)
        {
            return new ObjectWrapper(getContext(), (int)value);
        }
        else if (destinationType == OBJECT_TYPE)
        {
            return new ObjectWrapper(getContext(), (int)value);
        }
        else
        {
            return convertDefault(value, destinationType, null);
        }
    }

    @Override
    public Object convertFromLong(Long value, ClrType destinationType)
    {
        if (destinationType == null)
        {
            throw new ArgumentNullException3("destinationType");
        }
        if (destinationType == AUTO_TYPE)
        {
            destinationType = getDefaultType();
        }

        if (destinationType == DECIMAL_TYPE)
        {
            return TypeUtil.toDecimal(value.longValue(), 11);
        }
        else if (destinationType == INT_TYPE)
        {
            // Narrowed with toInt32FromLong, the same helper that toIntFromLong and
            // fromObjectToInt use for longs.
            return toInt32FromLong((long)value);
        }
        else if (destinationType == LONG_TYPE)
        {
            return (long)value;
        }
        else if (destinationType == STRING_TYPE)
        {
            return ValueConverter.formatInt64(value);
        }
        else if (destinationType == WRAPPER_TYPE)
        {
            return new ObjectWrapper(getContext(), (long)value);
        }
        else if (destinationType == OBJECT_TYPE)
        {
            return new ObjectWrapper(getContext(), (long)value);
        }
        else
        {
            return convertDefault(value, destinationType, null);
        }
    }

    @Override
    public Object convertFromString(
        String value, ClrType destinationType, GraphicsState spec)
    {
        if (value == null)
        {
            throw new ArgumentNullException3("value");
        }
        if (destinationType == null)
        {
            throw new ArgumentNullException3("destinationType");
        }
        if (destinationType == AUTO_TYPE)
        {
            destinationType = getDefaultType();
        }

        // String sources reuse the readAs helpers, so the type-code-dependent parsing applies;
        // STRING_TYPE returns the text unchanged and both wrapper destinations wrap the raw text
        // without parsing it.
        if (destinationType == DECIMAL_TYPE)
        {
            return readAsString(value);
        }
        else if (destinationType == INT_TYPE)
        {
            return readAsInt(value);
        }
        else if (destinationType == LONG_TYPE)
        {
            return readAsLong(value);
        }
        else if (destinationType == STRING_TYPE)
        {
            return value;
        }
        else if (destinationType == WRAPPER_TYPE)
        {
            return new ObjectWrapper(getContext(), value);
        }
        else if (destinationType == OBJECT_TYPE)
        {
            return new ObjectWrapper(getContext(), value);
        }
        else
        {
            return convertDefault(value, destinationType, spec);
        }
    }

    @Override
    public Object convertFromObject(
        Object value, ClrType destinationType, GraphicsState spec)
    {
        if (value == null)
        {
            throw new ArgumentNullException3("value");
        }
        if (destinationType == null)
        {
            throw new ArgumentNullException3("destinationType");
        }
        // Captured before AUTO_TYPE is resolved; it is used only by the wrapper branches and by
        // the source-based chain further down.
        ClrType sourceType = ObjectUtils.getTypeHandle(value);

        if (destinationType == AUTO_TYPE)
        {
            destinationType = getDefaultType();
        }

        if (destinationType == DECIMAL_TYPE)
        {
            return fromObject(value);
        }
        else if (destinationType == INT_TYPE)
        {
            return fromObjectToInt(value);
        }
        else if (destinationType == LONG_TYPE)
        {
            return fromObjectToLong(value);
        }
        else if (destinationType == STRING_TYPE)
        {
            return formatObject(value, spec);
        }
        else if (destinationType == WRAPPER_TYPE)
        {
            // A wrapper destination keeps the source value, unboxing int and long first, and a
            // wrapper source is returned as it is. Any other source leaves this block and falls
            // into the destination and source chains below.
            if (sourceType == DECIMAL_TYPE)
            {
                return new ObjectWrapper(getContext(), value);
            }
            else if (sourceType == INT_TYPE)
            {
                return new ObjectWrapper(getContext(), (Object)TypeUtil.unbox(value, int.class));
            }
            else if (sourceType == LONG_TYPE)
            {
                return new ObjectWrapper(getContext(), (Object)TypeUtil.unbox(value, long.class));
            }
            else if (sourceType == STRING_TYPE)
            {
                return new ObjectWrapper(getContext(), (String)value);
            }
            else if (sourceType == WRAPPER_TYPE)
            {
                return (ObjectWrapper)value;
            }
        }
        else if (destinationType == OBJECT_TYPE)
        {
            if (sourceType == DECIMAL_TYPE)
            {
                return new ObjectWrapper(getContext(), value);
            }
            else if (sourceType == INT_TYPE)
            {
                return new ObjectWrapper(getContext(), (Object)TypeUtil.unbox(value, int.class));
            }
            else if (sourceType == LONG_TYPE)
            {
                return new ObjectWrapper(getContext(), (Object)TypeUtil.unbox(value, long.class));
            }
            else if (sourceType == STRING_TYPE)
            {
                return new ObjectWrapper(getContext(), (String)value);
            }
            else if (sourceType == WRAPPER_TYPE)
            {
                return (ObjectWrapper)value;
            }
        }

        // The same destination chain as convertDefault: byte, 16-bit, unsigned and date-time
        // destinations are narrowed from the value's int, long or decimal form.
        if (destinationType == BYTE_TYPE)
        {
            return toByteFromInt(fromObjectToInt(value));
        }
        else if (destinationType == INT16_TYPE)
        {
            return toInt16FromInt(fromObjectToInt(value));
        }
        else if (destinationType == SBYTE_TYPE)
        {
            return toSByteFromInt(fromObjectToInt(value));
        }
        else if (destinationType == UINT16_TYPE)
        {
            return toUInt16FromInt(fromObjectToInt(value));
        }
        else if (destinationType == UINT32_TYPE)
        {
            return toUInt32FromLong(fromObjectToLong(value));
        }
        else if (destinationType == DATETIME_TYPE)
        {
            return toDateTimeValue(fromObject(value).Clone());
        }
        // Then the same source chain as convertFallback. Byte sources take this branch only under
        // type code 51 and are read as unsigned, so a byte of -1 becomes 255. SBYTE_TYPE sources
        // keep their sign.
        if (sourceType == BYTE_TYPE && getTypeCode() == 51)
        {
            return convertFromInteger((int)((Byte)value & 0xFF), destinationType);
        }
        else if (sourceType == INT16_TYPE)
        {
            return convertFromInteger((int)(Short)value, destinationType);
        }
        else if (sourceType == SBYTE_TYPE)
        {
            return convertFromInteger((int)(Byte)value, destinationType);
        }
        else if (sourceType == UINT16_TYPE)
        {
            // Masking keeps the low 16 bits, so -1 maps to 65535; the UINT32 branch masks with
            // 0xFFFFFFFFL the same way, so -1 maps to 4294967295.
            return convertFromInteger((int)((int)value & 0xFFFF), destinationType);
        }
        else if (sourceType == UINT32_TYPE)
        {
            return convertFromLong((long)((long)value & 0xFFFFFFFFL), destinationType);
        }
        else if (sourceType == DATETIME_TYPE)
        {
            // Date-time sources are read as a Long and turned into a decimal with toDecimal(...,
            // 12), and convertFromValue then handles the destination.
            return convertFromValue(TypeUtil.toDecimal((Long)value, 12).Clone(), destinationType);
        }
        else
        {
            // Sources matched by none of the branches go to convertRemaining together with the
            // format spec.
            return convertRemaining(value, destinationType, spec);
        }
    }

    /**
     * Source-driven conversion used by fromObject, fromObjectToInt, fromObjectToLong and
     * formatObject for types they don't list. Each branch widens the source to int, long or
     * decimal and re-enters convertFromInteger, convertFromLong or convertFromValue with the
     * requested destination.
     */
    private Object convertFallback(Object value, ClrType destinationType, GraphicsState spec)
    {
    	ClrType sourceType = ObjectUtils.getTypeHandle(value);
    	
        if (sourceType == BYTE_TYPE && getTypeCode() == 51)
        {
            return convertFromInteger((int)((Byte)value & 0xFF), destinationType);
        }
        else if (sourceType == INT16_TYPE)
        {
            return convertFromInteger((int)(Short)value, destinationType);
        }
        else if (sourceType == SBYTE_TYPE)
        {
            return convertFromInteger((int)(Byte)value, destinationType);
        }
        else if (sourceType == UINT16_TYPE)
        {
            return convertFromInteger((int)((int)value & 0xFFFF), destinationType);
        }
        else if (sourceType == UINT32_TYPE)
        {
            return convertFromLong((long)((long)value & 0xFFFFFFFFL), destinationType);
        }
        else if (sourceType == DATETIME_TYPE)
        {
            return convertFromValue(TypeUtil.toDecimal((Long)value, 12).Clone(), destinationType);
        }
        else
        {
            return convertRemaining(value, destinationType, spec);
        }
    }

    /**
     * Destination-driven narrowing for the else branches of convertFromValue, convertFromInteger,
     * convertFromLong and convertFromString. The value is read back through fromObjectToInt,
     * fromObjectToLong or fromObject and then cast down. Those readers handle decimal, int, long
     * and string sources directly, so the call does not loop back here.
     */
    private Object convertDefault(
        Object value, ClrType destinationType, GraphicsState spec)
    {
        if (destinationType == BYTE_TYPE)
        {
            return toByteFromInt(fromObjectToInt(value));
        }
        else if (destinationType == INT16_TYPE)
        {
            return toInt16FromInt(fromObjectToInt(value));
        }
        else if (destinationType == SBYTE_TYPE)
        {
            return toSByteFromInt(fromObjectToInt(value));
        }
        else if (destinationType == UINT16_TYPE)
        {
            return toUInt16FromInt(fromObjectToInt(value));
        }
        else if (destinationType == UINT32_TYPE)
        {
            return toUInt32FromLong(fromObjectToLong(value));
        }
        else if (destinationType == DATETIME_TYPE)
        {
            return toDateTimeValue(fromObject(value).Clone());
        }
        else
        {
            // Unlisted destinations go to convertRemaining; spec is non-null only when the call
            // comes from convertFromString.
            return convertRemaining(value, destinationType, spec);
        }
    }
	
}
