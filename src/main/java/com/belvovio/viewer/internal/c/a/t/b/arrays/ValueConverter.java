/*
 * Converts boxed values among boolean, char, the signed and unsigned integer widths, float,
 * double, Decimal, DateValue and String, and also parses and prints base 2, 8, 10 and 16 integers
 * and encodes bytes as Base64. Each toX(Object, ConversionContext) method finds the exact class of
 * its argument with findTypeKind and switches to a typed overload; any class outside that list is
 * cast to Bounds, except in toStr, which tries Bounds, BigNumber and then toString. Unsigned
 * targets are held in wider Java types: UInt16 in int, UInt32 in long, and UInt64 in long limited
 * to non-negative values. convertTo picks a context from the current CultureSettings, and
 * convertInternal then matches the target TypeInfo2 against typeForCode results in a fixed order.
 * The only static state is the public base64Alphabet array, which every Base64 encoding reads.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ArrayTypeMismatchException2;
import com.belvovio.viewer.internal.core.platform.system.exceptions.FormulaException;
import com.belvovio.viewer.internal.core.platform.system.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.core.platform.system.exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.core.platform.system.runtime.encoding.Base64Decoder;
import com.belvovio.viewer.internal.core.platform.system.runtime.globalization.CultureSettings;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Every member is static, so callers never create an instance.
 */
public class ValueConverter
{
	/**
	 * One constant per class that the dispatchers know. Matching uses the exact runtime class, so
	 * a subclass of any listed class maps to ObjectClass.
	 */
	private enum BoxedType
	{
		BooleanClass(Boolean.class), CharClass(Character.class), ByteClass(Byte.class),
		ShortClass(Short.class), IntClass(Integer.class), LongClass(Long.class),
		FloatClass(Float.class), DoubleClass(Double.class), DecimalClass(Decimal.class), StringClass(String.class), DateTimeClass(DateValue.class),
		ObjectClass(Object.class);
		/**
		 * Compared with equals against value.getClass(), so the match is exact, never by
		 * assignability.
		 */
		private final Class<?> targetClass;

		/**
		 * values() already gives a new array, and the clone is one more copy, so callers can't
		 * change the constant order.
		 */
		public static BoxedType[] getAll()
		{
			return values().clone();
		}

		BoxedType(Class<?> targetClass)
		{
			this.targetClass = targetClass;
		}
	}

	/**
	 * Linear scan over the constants. It returns ObjectClass for every class it does not find, and
	 * no switch in this class has a case for ObjectClass, so such values always reach each
	 * dispatcher's fallback. The value must be non-null, because getClass would throw; every
	 * caller checks for null first.
	 */
	private static BoxedType findTypeKind(Object value)
	{
		for (BoxedType t : BoxedType.getAll())
		{
			if (t.targetClass.equals(value.getClass()))
			{
				return t;
			}
		}
		
		return BoxedType.ObjectClass;
	}

    /**
     * Null gives false. Each listed kind goes to its typed overload. Anything else, including a
     * plain Object, is cast to Bounds and throws ClassCastException if it is not one.
     */
    public static boolean toBoolean(Object value, ConversionContext context)
	{
		if (value == null)
			return false;
		
	    switch (findTypeKind(value))
	    {
	        case BooleanClass:
	            return ValueConverter.toBoolean((Boolean)value);
	        case CharClass:
	            return ValueConverter.toBoolean((Character)value);
	        case ByteClass:
	            return ValueConverter.toBoolean((Byte)value);
	        case ShortClass:
	            return ValueConverter.toBoolean((Short)value);
	        case IntClass:
	            return ValueConverter.toBoolean((Integer)value);
	        case LongClass:
	            return ValueConverter.toBoolean((Long)value);
	        case FloatClass:
	            return ValueConverter.toBoolean((Float)value);
	        case DoubleClass:
	            return ValueConverter.toBoolean((Double)value);
	        case DecimalClass:
	        	return ValueConverter.decimalToBoolean((Decimal)value);
	        case DateTimeClass:
	        	return ValueConverter.dateTimeToBoolean((DateValue)value);
	        case StringClass:
	            return ValueConverter.stringToBoolean((String)value, context);
        }
		
        return ((Bounds)value).toBoolean(context);
	}

    /**
     * Unboxes directly, so a null Boolean passed straight to this overload throws
     * NullPointerException.
     */
    public static boolean toBoolean(Boolean value)
	{
        return value;
    }

    /**
     * Any non-zero bit pattern is true, so (byte)-1 and (byte)1 both give true.
     */
    public static boolean toBoolean(Byte value)
	{
        return value != (byte)0;
    }

    /**
     * Character to boolean is rejected every time, whatever the character.
     */
    public static boolean toBoolean(Character value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'Character' to 'Boolean'.");
    }

    public static boolean dateTimeToBoolean(DateValue value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'DateTime' to 'Boolean'.");
    }

    public static boolean toBoolean(Short value)
	{
        return value != (short)0;
    }

    public static boolean toBoolean(Integer value)
	{
        return value != 0;
    }

    public static boolean toBoolean(Long value)
	{
        return value != (long)0;
    }

    public static boolean toBoolean(Float value)
	{
        // Compares with 0.0f, and -0.0f unboxes equal to it, so negative zero gives false. NaN is
        // not equal to zero, so it gives true.
        return value != 0.0f;
    }

    public static boolean toBoolean(Double value)
	{
        return value != 0.0;
    }

    public static boolean decimalToBoolean(Decimal value)
	{
        // Zero test through Decimal.equalsDecimal, not Java equals.
        return !value.equalsDecimal(Decimal.Zero);
    }

    public static boolean toBoolean(Object value)
	{
        // The current culture serves as the ConversionContext for the dispatching overload.
        return toBoolean(value, CultureSettings.current());
    }

    /**
     * A null string gives false, like a null Object. The context is not used;
     * BooleanHelper.parseBoolean decides the result and any error on bad text.
     */
    public static boolean stringToBoolean(String value, ConversionContext context)
	{
        if (value == null)
		{
            return false;
        }
        return BooleanHelper.parseBoolean(value);
    }

    /**
     * Null gives '\0'. Otherwise dispatches like toBoolean, with the same Bounds cast for classes
     * outside the list.
     */
    public static char toChar(Object value, ConversionContext context)
	{
		if (value == null)
			return '\0';
		
	    switch (findTypeKind(value))
	    {
	        case BooleanClass:
	            return ValueConverter.toChar((Boolean)value);
	        case CharClass:
	            return ValueConverter.toChar((Character)value);
	        case ByteClass:
	            return ValueConverter.toChar((Byte)value);
	        case ShortClass:
	            return ValueConverter.toChar((Short)value);
	        case IntClass:
	            return ValueConverter.toChar((Integer)value);
	        case LongClass:
	            return ValueConverter.toChar((Long)value);
	        case FloatClass:
	            return ValueConverter.toChar((Float)value);
	        case DoubleClass:
	            return ValueConverter.toChar((Double)value);
	        case DecimalClass:
	        	return ValueConverter.decimalToChar((Decimal)value);
	        case DateTimeClass:
	        	return ValueConverter.dateTimeToChar((DateValue)value);
	        case StringClass:
	            return ValueConverter.stringToChar((String)value, context);
	    }
		
        return ((Bounds)value).toChar(context);
	}

    public static char toChar(Boolean value)
	{
        // Boolean to char is always rejected.
        throw new ArrayTypeMismatchException2("Invalid cast from 'Boolean' to 'Char'.");
    }

    public static char toChar(Character value)
	{
        return value.charValue();
    }

    public static char toChar(Byte value)
	{
        return (char)(value.byteValue() & 0xff);
    }

    public static char toChar(Short value)
	{
        // Only negatives need rejecting, since every non-negative short, at most 32767, fits in a
        // char.
        if (value < 0)
		{
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char)value.shortValue();
    }

    public static char toChar(Integer value)
	{
        // Accepts 0..65535, the full char range. For example, 65536 or -1 throws
        // OverflowException.
        if ((value < 0) || (value > 65535))
		{
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char)value.intValue();
    }

    public static char toChar(Long value)
	{
        // Same 0..65535 window as the Integer overload, checked before the narrowing cast so high
        // bits are never silently dropped.
        if ((value < 0) || (value > 65535))
		{
            throw new OverflowException("Value was either too large or too small for a character.");
        }
        return (char)value.longValue();
    }

    public static char toChar(Float value)
	{
        // Floating point and Decimal values never convert to char, even when whole, so 65.0 throws
        // rather than giving 'A'.
        throw new ArrayTypeMismatchException2("Invalid cast from 'Float' to 'Char'.");
    }

    public static char toChar(Double value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'Double' to 'Char'.");
    }

    public static char decimalToChar(Decimal value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'Decimal' to 'Char'.");
    }

    public static char dateTimeToChar(DateValue value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'DateTime' to 'Char'.");
    }

    public static char toChar(Object value)
	{
        // Repeats the dispatcher's null result, so null gives '\0' on either path.
        if (value == null)
		{
            return '\0';
        }
        return toChar(value, CultureSettings.current());
    }

    /**
     * Unlike most string converters here, a null string throws instead of giving a default. The
     * text must have exactly one character, so "" and "ab" both throw FormulaException.
     */
    public static char stringToChar(String value, ConversionContext context)
	{
        if (value == null)
		{
            throw new ArgumentNullException3("value");
        }
        if (value.length() != 1)
		{
            throw new FormulaException("String must be exactly one character long.");
        }
        return value.charAt(0);
    }

    /**
     * Goes to toByte(Object, ConversionContext), so the value gets the 0..255 checks and the Byte
     * case returns the stored byte unchanged.
     */
    public static byte toSByte(Object value)
	{
        return toByte(value, CultureSettings.current());
    }

    /**
     * Goes to toSByte(Object, ConversionContext), so the value gets the -128..127 checks.
     */
    public static byte toByte(Object value)
	{
        return toSByte(value, CultureSettings.current());
    }

    /**
     * Null gives 0. The Byte case uses sbyteFromByte, which keeps the signed value as stored,
     * while other kinds are range-checked to -128..127.
     */
    public static byte toSByte(Object value, ConversionContext context)
	{
  		if (value == null)
			return (byte)0;
		
	    switch (findTypeKind(value))
	    {
	        case BooleanClass:
	            return ValueConverter.toSByte((Boolean)value);
	        case CharClass:
	            return ValueConverter.toSByte((Character)value);
	        case ByteClass:
	            return ValueConverter.sbyteFromByte((Byte)value);
	        case ShortClass:
	            return ValueConverter.toSByte((Short)value);
	        case IntClass:
	            return ValueConverter.toSByte((Integer)value);
	        case LongClass:
	            return ValueConverter.toSByte((Long)value);
	        case FloatClass:
	            return ValueConverter.toSByte((Float)value);
	        case DoubleClass:
	            return ValueConverter.toSByte((Double)value);
	        case DecimalClass:
	        	return ValueConverter.decimalToSByte((Decimal)value);
	        case DateTimeClass:
	        	return ValueConverter.dateTimeToSByte((DateValue)value);
	        case StringClass:
	            return ValueConverter.stringToSByte((String)value, context);
	    }
		
        return ((Bounds)value).toSByte(context);


    }

    public static byte toSByte(Boolean value)
	{
        // true maps to 1 and false to 0.
        return (byte)(value ? 1 : 0);
    }

    public static byte sbyteFromByte(Byte value)
	{
        return value;
    }

    public static byte toSByte(Character value)
	{
        if (value > 127)
		{
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return (byte)value.charValue();
    }

    public static byte toSByte(Short value)
	{
        // Checked against -128..127 before narrowing; for example, 200 throws instead of wrapping
        // to -56.
        if (value < -128 || value > 127)
		{
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return value.byteValue();
    }

    public static byte toSByte(Integer value)
	{
        if (value < -128 || value > 127)
		{
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return value.byteValue();
    }

    public static byte toSByte(Long value)
	{
        if (value < -128 || value > 127)
		{
            throw new OverflowException("Value was either too large or too small for a signed byte.");
        }
        return value.byteValue();
    }

    public static byte toSByte(Float value)
	{
        // Widens to Double so floats share the double path's rounding and range checks.
        return toSByte(Double.valueOf(value));
    }

    public static byte toSByte(Double value)
	{
        // Rounds to int through toInt32(Double) first, so 2.5 gives 2 and 3.5 gives 4, and then
        // the boxed int goes to the Integer overload for the -128..127 check. 127.6 rounds to 128
        // and throws, and a value past the int range throws from toInt32 already.
        int i = toInt32(value);
        return toSByte(i);
    }

    public static byte decimalToSByte(Decimal value)
	{
        // Goes through decimalToInt32, which passes the value through double, and then applies the
        // same -128..127 check.
        int i = decimalToInt32(value);
        return toSByte(i);
    }

    public static byte stringToSByte(String value, ConversionContext context)
	{
        // A null string throws here, while stringToByte returns 0 for null.
        if (value == null)
		{
            throw new ArgumentNullException3("value");
        }
        // Parsing and its range limits are left to ByteUtils.parseByte with the given context.
        return ByteUtils.parseByte(value, 7, context);
    }

    public static byte dateTimeToSByte(DateValue value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'DateTime' to 'SByte'.");
    }

    /**
     * Null gives 0. Each kind is checked against 0..255, and the result is stored in a Java byte,
     * so values 128..255 come back negative: 200 is returned as (byte)-56, and callers mask with
     * 0xFF to read it as unsigned.
     */
    public static byte toByte(Object value, ConversionContext context)
	{
		if (value == null)
			return (byte)0;
		
	    switch (findTypeKind(value))
	    {
	        case BooleanClass:
	            return ValueConverter.toByte((Boolean)value);
	        case CharClass:
	            return ValueConverter.toByte((Character)value);
	        case ByteClass:
	            return ValueConverter.toByte((Byte)value);
	        case ShortClass:
	            return ValueConverter.toByte((Short)value);
	        case IntClass:
	            return ValueConverter.toByte((Integer)value);
	        case LongClass:
	            return ValueConverter.toByte((Long)value);
	        case FloatClass:
	            return ValueConverter.toByte((Float)value);
	        case DoubleClass:
	            return ValueConverter.toByte((Double)value);
	        case DecimalClass:
	        	return ValueConverter.decimalToByte((Decimal)value);
	        case DateTimeClass:
	        	return ValueConverter.dateTimeToByte((DateValue)value);
	        case StringClass:
	            return ValueConverter.stringToByte((String)value, context);
	    }
		
        return ((Bounds)value).toByte(context);

    }

    public static byte toByte(Boolean value)
	{
        return (byte)(value ? 1 : 0);
    }

    public static byte toByte(Byte value)
	{
        // The stored byte is returned unchanged; its bits already stand for an unsigned 0..255
        // value.
        return value;
    }

    public static byte toByte(Character value)
	{
        if (value > 255)
		{
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte)value.charValue();
    }

    public static byte toByte(Short value)
	{
        if (value < 0 || value > 255)
		{
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte)value.shortValue();
    }

    public static byte toByte(Integer value)
	{
        if (value < 0 || value > 255)
		{
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte)value.intValue();
    }

    /**
     * Shared 0..255 check for rounded and int inputs. The cast keeps the low eight bits, so 255
     * returns (byte)-1.
     */
    public static byte toUByte(int i)
	{
        if ((i < 0) || (i > 255))
		{
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte)i;
    }

    public static byte toByte(Long value)
	{
        // Uses the long form of the check so a value like 4294967296L is rejected before any
        // narrowing.
        return toUByte(value.longValue());
    }
    
    public static byte toUByte(long value)
	{
        if ((value < 0) || (value > 255))
		{
            throw new OverflowException("Value was either too large or too small for an unsigned byte.");
        }
        return (byte)value;
    }

    public static byte toByte(Float value)
	{
        return toByte(Double.valueOf(value));
    }

    public static byte toByte(Double value)
	{
        // Rounds through toInt32(Double) and then range-checks; for example, 254.5 gives 254 and
        // 255.5 rounds to 256 and throws.
        int i = toInt32(value);
        return toUByte(i);
    }

    public static byte decimalToByte(Decimal value)
	{
        int i = decimalToInt32(value);
        return toUByte(i);
    }

    public static byte toByte(String value)
	{
        return stringToByte(value, CultureSettings.current());
    }

    /**
     * Null gives 0. Only the low eight bits of ByteHelper.parseByte's result survive the cast.
     */
    public static byte stringToByte(String value, ConversionContext context)
	{
        if (value == null)
		{
            return 0;
        }
        return (byte)(ByteHelper.parseByte(value, context) & 0XFF);
    }

    public static byte dateTimeToByte(DateValue value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'DateTime' to 'Byte'.");
    }

    public static short toInt16(Object value)
	{
        return toInt16(value, CultureSettings.current());
    }

    /**
     * Null gives 0. Byte inputs are read as unsigned through byteToInt16, and other kinds are
     * checked against -32768..32767.
     */
    public static short toInt16(Object value, ConversionContext context)
	{
		if (value == null)
			return (short)0;
		
	    switch (findTypeKind(value))
	    {
	        case BooleanClass:
	            return ValueConverter.toInt16((Boolean)value);
	        case CharClass:
	            return ValueConverter.toInt16((Character)value);
	        case ByteClass:
	            return ValueConverter.byteToInt16((Byte)value);
	        case ShortClass:
	            return ValueConverter.toInt16((Short)value);
	        case IntClass:
	            return ValueConverter.toInt16((Integer)value);
	        case LongClass:
	            return ValueConverter.longToInt16((Long)value);
	        case FloatClass:
	            return ValueConverter.toInt16((Float)value);
	        case DoubleClass:
	            return ValueConverter.toInt16((Double)value);
	        case DecimalClass:
	        	return ValueConverter.decimalToInt16((Decimal)value);
	        case DateTimeClass:
	        	return ValueConverter.dateTimeToInt16((DateValue)value);
	        case StringClass:
	            return ValueConverter.stringToInt16((String)value, context);
	    }
		
        return ((Bounds)value).toInt16(context);

    }

    public static short toInt16(Boolean value)
	{
        return (short)(value ? 1 : 0);
    }

    public static short toInt16(Character value)
	{
        if (value > (char)32767)
		{
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return (short)value.charValue();
    }

    public static short byteToInt16(Byte value)
	{
        // Unsigned reading: (byte)-1 becomes 255, never -1.
        return (short)(value & 0XFF);
    }

    public static short toInt16(Integer value)
	{
        // Rejects values outside -32768..32767 before narrowing, so 40000 throws instead of
        // wrapping.
        if ((value < -32768) || (value > 32767))
		{
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return value.shortValue();
    }

    public static short toInt16(Short value)
	{
        return value;
    }

    public static short longToInt16(Long value)
	{
        if ((value < -32768) || (value > 32767))
		{
            throw new OverflowException("Value was either too large or too small for an Int16.");
        }
        return value.shortValue();
    }

    public static short toInt16(Float value)
	{
        return toInt16(Double.valueOf(value));
    }

    public static short toInt16(Double value)
	{
        // Rounds to int first, so 32767.5 becomes 32768 and then fails the Int16 check; 2.5 gives
        // 2.
        int i = toInt32(value);
        return toInt16(i);
    }

    public static short decimalToInt16(Decimal value)
	{
        int i = decimalToInt32(value);
        return toInt16(i);
    }

    public static short stringToInt16(String value, ConversionContext context)
	{
        // A null string gives 0. LabelSize.parseShort does the parsing with the given context.
        if (value == null)
		{
            return 0;
        }
        return LabelSize.parseShort(value, 7, context);
    }

    public static short dateTimeToInt16(DateValue value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'DateTime' to 'Int16'.");
    }

    public static int toUInt16(Object value)
	{
        return toUInt16(value, CultureSettings.current());
    }

    /**
     * Null gives 0. The result is an int that is never negative and never above 65535.
     */
    public static int toUInt16(Object value, ConversionContext context)
	{
		if (value == null)
			return 0;
		
	    switch (findTypeKind(value))
	    {
	        case BooleanClass:
	            return ValueConverter.toUInt16((Boolean)value);
	        case CharClass:
	            return ValueConverter.toUInt16((Character)value);
	        case ByteClass:
	            return ValueConverter.byteToUInt16((Byte)value);
	        case ShortClass:
	            return ValueConverter.toUInt16((Short)value);
	        case IntClass:
	            return ValueConverter.toUInt16((Integer)value);
	        case LongClass:
	            return ValueConverter.longToUInt16((Long)value);
	        case FloatClass:
	            return ValueConverter.toUInt16((Float)value);
	        case DoubleClass:
	            return ValueConverter.toUInt16((Double)value);
	        case DecimalClass:
	        	return ValueConverter.decimalToUInt16((Decimal)value);
	        case DateTimeClass:
	        	return ValueConverter.dateTimeToUInt16((DateValue)value);
	        case StringClass:
	            return ValueConverter.stringToUInt16((String)value, context);
	    }
		
        return ((Bounds)value).toUInt16(context);
    }

    public static int toUInt16(Boolean value)
	{
        return value ? 1 : 0;
    }

    public static int toUInt16(Character value)
	{
        // Every char value 0..65535 is a valid UInt16, so no check is needed.
        return value;
    }

    public static int byteToUInt16(Byte value)
	{
        return value & 0XFF;
    }

    public static int toUInt16(Short value)
	{
        // Negatives throw; every non-negative short is at most 32767, so no upper check is needed.
        if (value < 0)
		{
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value;
    }

    public static int toUInt16(Integer value)
	{
        // Range 0..65535; for example, 65536 or -1 throws.
        if ((value < 0) || (value > 65535))
		{
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value;
    }

    public static int longToUInt16(Long value)
	{
        if ((value < 0) || (value > 65535))
		{
            throw new OverflowException("Value was either too large or too small for a UInt16.");
        }
        return value.intValue();
    }

    public static int toUInt16(Float value)
	{
        return toUInt16(Double.valueOf(value));
    }

    public static int toUInt16(Double value)
	{
        // Rounds to int through toInt32(Double) and then applies the 0..65535 check, so -0.4
        // rounds to 0 and passes.
        int i = toInt32(value);
        return toUInt16(i);
    }

    public static int decimalToUInt16(Decimal value)
	{
        int i = decimalToInt32(value);
        return toUInt16(i);
    }

    public static int stringToUInt16(String value, ConversionContext context)
	{
        // A null string gives 0. UInt16Helper.parseInt does the parsing with the given context.
        if (value == null)
		{
            return 0;
        }
        return UInt16Helper.parseInt(value, 7, context);
    }

    public static int dateTimeToUInt16(DateValue value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'DateTime' to 'UInt16'.");
    }

    public static int toInt32(Object value)
	{
        return toInt32(value, CultureSettings.current());
    }

    /**
     * Null gives 0. Byte inputs are widened as unsigned, and only Long, floating point, Decimal
     * and String inputs can overflow.
     */
    public static int toInt32(Object value, ConversionContext context)
	{
		if (value == null)
			return 0;
		
	    switch (findTypeKind(value))
	    {
	        case BooleanClass:
	            return ValueConverter.toInt32((Boolean)value);
	        case CharClass:
	            return ValueConverter.toInt32((Character)value);
	        case ByteClass:
	            return ValueConverter.byteToInt32((Byte)value);
	        case ShortClass:
	            return ValueConverter.toInt32((Short)value);
	        case IntClass:
	            return ValueConverter.toInt32((Integer)value);
	        case LongClass:
	            return ValueConverter.longToInt32((Long)value);
	        case FloatClass:
	            return ValueConverter.toInt32((Float)value);
	        case DoubleClass:
	            return ValueConverter.toInt32((Double)value);
	        case DecimalClass:
	        	return ValueConverter.decimalToInt32((Decimal)value);
	        case DateTimeClass:
	        	return ValueConverter.dateTimeToInt32((DateValue)value);
	        case StringClass:
	            return ValueConverter.stringToInt32((String)value, context);
	    }
		
        return ((Bounds)value).toInt32(context);

    }

    public static int toInt32(Boolean value)
	{
        return value ? 1 : 0;
    }

    public static int toInt32(Character value)
	{
        return value;
    }

    public static int byteToInt32(Byte value)
	{
        return value & 0XFF;
    }

    public static int toInt32(Short value)
	{
        return value;
    }

    public static int toInt32(Integer value)
	{
        return value;
    }

    public static int longToInt32(Long value)
	{
        // The boxed Long is unboxed and compared with the int limits widened to long, so
        // 2147483648L throws.
        if ((value < -2147483648) || (value > 2147483647))
		{
            throw new OverflowException("Value was either too large or too small for an Int32.");
        }
        return value.intValue();
    }

    public static int toInt32(Float value)
	{
        // Widens to Double so float and double share one rounding rule.
        return toInt32(Double.valueOf(value));
    }

    // rounds half to even
    public static int toInt32(Double value)
	{
        // intValue truncates toward zero, and fracPart keeps the sign of the input. A fraction
        // above 0.5 rounds away from zero; exactly 0.5 rounds only when intPart is odd, so 2.5
        // gives 2, 3.5 gives 4, -2.5 gives -2 and -3.5 gives -4. The limits 2147483647.5
        // (exclusive) and -2147483648.5 (inclusive) are the farthest inputs that still round into
        // int range. NaN fails both comparisons and reaches the OverflowException.
        if (value >= 0.0)
		{
            if (value < 2147483647.5)
			{
                int intPart = value.intValue();
                double fracPart = value - intPart;
                if ((fracPart > 0.5) || ((fracPart == 0.5) && ((intPart & 1) != 0)))
				{
                    intPart++;
                }
                return intPart;
            }
        }
        else if (value >= -2147483648.5)
		{
            int intPart = value.intValue();
            double fracPart = value - intPart;
            if ((fracPart < -0.5) || ((fracPart == -0.5) && ((intPart & 1) != 0)))
			{
                intPart--;
            }
            return intPart;
        }
        throw new OverflowException("Value was either too large or too small for an Int32.");
    }

    public static int decimalToInt32(Decimal value)
	{
        // The Decimal is turned into a double before rounding, so any digits beyond double
        // precision are lost first.
        double d = Decimal.toDouble(value);
        return toInt32(d);
    }

    public static int toInt32(String value)
	{
        return stringToInt32(value, CultureSettings.current());
    }

    public static int stringToInt32(String value, ConversionContext context)
	{
        // A null string gives 0. IntFormatter.parseSigned does the parsing with the given context.
        if (value == null)
		{
            return 0;
        }
        return IntFormatter.parseSigned(value, 7, context);
    }

	/**
	 * Null gives 0. The one-element array lets validateParseArgs both check the text and hand back
	 * a version with its hex prefixes removed. Base 16 goes to IntFormatter.parseWithStyle; other
	 * bases go to parseSigned. A NumberFormatException from either is rethrown as FormulaException
	 * with the same message, so "2" in base 2 ends as a FormulaException.
	 */
	public static int toInt32(String value, int fromBase)
	{
		if (value == null)
			return 0;
		
		String[] valueWrap = new String[]{ value };
		validateParseArgs(valueWrap, fromBase);
		value = valueWrap[0];
		
		try
		{
			if (fromBase == 16)
				return IntFormatter.parseWithStyle(value, 515);
			
			return parseSigned(value, fromBase);
		}
		catch (NumberFormatException ex)
		{
			throw new FormulaException(ex.getMessage());
		}
	}

	private static void validateParseArgs(String[] value, int fromBase)
	{
		// Only bases 2, 8, 10 and 16 are accepted; base 3, for example, throws before the text is
		// examined.
		if ((fromBase != 2) && (fromBase != 8) && (fromBase != 10) && (fromBase != 16))
			throw new ArgumentException2("Invalid Base.");
		
		// The empty-string check runs on the text as given, before any prefix is removed.
		if (value[0].equals(""))
			throw new ArgumentOutOfRangeException2("value");
	
		// A leading minus is allowed only in base 10; "-101" in base 2 throws ArgumentException2.
		if ((fromBase != 10) && value[0].startsWith("-"))
			throw new ArgumentException2("value");
		
		// The plus sign is removed before the 0x check, so "+0x1F" becomes "1F". A second '+' or a
		// second prefix is left in place.
		if (fromBase == 16)
		{
			//Allow hex numbers to be preceded by +
			if (value[0].startsWith("+"))
				value[0] = value[0].substring(1);
			
			//Allow hex numbers to have an optional 0x or 0X at the beginning, but don't require it.
			if (value[0].startsWith("0X") || value[0].startsWith("0x"))
				value[0] = value[0].substring(2);
		}	
	}

    public static int dateTimeToInt32(DateValue value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'DateTime' to 'Int32'.");
    }

    public static long toUInt32(Object value)
	{
        return toUInt32(value, CultureSettings.current());
    }

    /**
     * Null gives 0. The result is a long limited to 0..4294967295, since Java has no unsigned
     * 32-bit type.
     */
    public static long toUInt32(Object value, ConversionContext context)
	{
		if (value == null)
			return 0;
		
	    switch (findTypeKind(value))
	    {
	        case BooleanClass:
	            return ValueConverter.toUInt32((Boolean)value);
	        case CharClass:
	            return ValueConverter.toUInt32((Character)value);
	        case ByteClass:
	            return ValueConverter.byteToUInt32((Byte)value);
	        case ShortClass:
	            return ValueConverter.toUInt32((Short)value);
	        case IntClass:
	            return ValueConverter.toUInt32((Integer)value);
	        case LongClass:
	            return ValueConverter.longToUInt32((Long)value);
	        case FloatClass:
	            return ValueConverter.toUInt32((Float)value);
	        case DoubleClass:
	            return ValueConverter.toUInt32((Double)value);
	        case DecimalClass:
	        	return ValueConverter.decimalToUInt32((Decimal)value);
	        case DateTimeClass:
	        	return ValueConverter.dateTimeToUInt32((DateValue)value);
	        case StringClass:
	            return ValueConverter.stringToUInt32((String)value, context);
	    }
		
        return ((Bounds)value).toUInt32(context);

    }

    public static long toUInt32(Boolean value)
	{
        return value ? 1L : 0L;
    }

    public static long toUInt32(Character value)
	{
        // A char, at most 65535, always fits in the UInt32 range.
        return value;
    }

    public static long byteToUInt32(Byte value)
	{
        return value & 0XFF;
    }

    public static long toUInt32(Short value)
	{
        if (value < 0)
		{
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value;
    }

    public static long toUInt32(Integer value)
	{
        // Negatives throw; every non-negative int is below the UInt32 limit.
        if (value < 0)
		{
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value.longValue();
    }

    public static long longToUInt32(Long value)
	{
        // Accepts 0..4294967295 (2^32 - 1) and rejects negatives and anything larger.
        if ((value < 0) || (value > 4294967295L))
		{
            throw new OverflowException("Value was either too large or too small for a UInt32.");
        }
        return value;
    }

    public static long toUInt32(Float value)
	{
        return toUInt32(Double.valueOf(value));
    }

    // rounds half to even
    public static long toUInt32(Double value)
	{
        // The window starts at -0.5, so -0.5 and -0.3 truncate to 0 with a negative fraction and
        // return 0. It stops before 4294967295.5, which would round past 2^32 - 1. longValue
        // truncates, an odd intPart with an exact 0.5 fraction rounds up, so 4.5 gives 4 and 5.5
        // gives 6. NaN fails the window and throws.
        if ((value >= -0.5) && (value < 4294967295.5))
       	{
            long intPart = value.longValue();
            double fracPart = value - (intPart & 0xFFFFffffL);

            if ((fracPart > 0.5) || ((fracPart == 0.5) && ((intPart&(0xFFFFffffL & 1)) != 0)))
			{
                intPart += 1;
            }
			
			return intPart;
        }

        throw new OverflowException("Value was either too large or too small for a UInt32.");
    }

    public static long decimalToUInt32(Decimal value)
	{
        // Goes through double before rounding, like decimalToInt32.
        double d = Decimal.toDouble(value);
        return toUInt32(d);
    }

    public static long stringToUInt32(String value, ConversionContext context)
	{
        if (value == null)
		{
            return 0L;
        }
        // A null string gives 0. LongHash.parseLong does the parsing with the given context.
        return LongHash.parseLong(value, 7, context);
    }

    public static long dateTimeToUInt32(DateValue value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'DateTime' to 'UInt32'.");
    }

    private static int parseSigned(String value, int radix)
	{
        // Drops one leading '+' and then parses with the given radix; for example, "+101" in base
        // 2 gives 5. A NumberFormatException goes up to toInt32(String, int), which wraps it.
        if (value.startsWith("+"))
		{
            value = value.substring(1);
        }
        return Integer.parseInt(value, radix);
    }

    public static long toInt64(Object value)
	{
        return toInt64(value, CultureSettings.current());
    }

    /**
     * Null gives 0L. Byte inputs are widened as unsigned, and only floating point, Decimal and
     * String inputs can fail on range.
     */
    public static long toInt64(Object value, ConversionContext context)
	{
		if (value == null)
			return 0L;
		
		
	    switch (findTypeKind(value))
	    {
	        case BooleanClass:
	            return ValueConverter.toInt64((Boolean)value);
	        case CharClass:
	            return ValueConverter.toInt64((Character)value);
	        case ByteClass:
	            return ValueConverter.byteToInt64((Byte)value);
	        case ShortClass:
	            return ValueConverter.toInt64((Short)value);
	        case IntClass:
	            return ValueConverter.toInt64((Integer)value);
	        case LongClass:
	            return ValueConverter.identityLong((Long)value);
	        case FloatClass:
	            return ValueConverter.toInt64((Float)value);
	        case DoubleClass:
	            return ValueConverter.toInt64((Double)value);
	        case DecimalClass:
	        	return ValueConverter.decimalToInt64((Decimal)value);
	        case DateTimeClass:
	        	return ValueConverter.dateTimeToInt64((DateValue)value);
	        case StringClass:
	            return ValueConverter.stringToInt64((String)value, context);
	    }
		
        return ((Bounds)value).toInt64(context);

    }

    public static long toInt64(Boolean value)
	{
        return value ? 1L : 0L;
    }

    public static long toInt64(Character value)
	{
        return value;
    }

    public static long byteToInt64(Byte value)
	{
        return value & 0XFF;
    }

    public static long toInt64(Short value)
	{
        return value;
    }

    public static long toInt64(Integer value)
	{
        return value.longValue();
    }

    public static long identityLong(Long value)
	{
        return value;
    }

    public static long toInt64(Float value)
	{
        return toInt64(Double.valueOf(value));
    }

    public static long toInt64(Double value)
	{
        // Written as a negated test so NaN, which fails every comparison, also throws. The upper
        // limit is exclusive because the literal 9223372036854775807.0 is stored as the double
        // 2^63, one past Long.MAX_VALUE. In range, MathHelper.roundToEven picks the whole number
        // before longValue truncates.
        if (!(value < 9223372036854775807.0 && value >= -9223372036854775808.0))
		{
            throw new OverflowException();
        }
        return Double.valueOf(MathHelper.roundToEven((double)value)).longValue();
    }

    public static long decimalToInt64(Decimal value)
	{
        // Unlike the other Decimal converters, a null Decimal gives 0 here instead of failing.
        if (value == null)
		{
            return 0L;
        }
        // Checked against the Decimal forms of Long.MAX_VALUE and Long.MIN_VALUE before the lossy
        // move to double.
        if (Decimal.compareValues(value, Decimal.fromLongScale19(Long.MAX_VALUE)) > 0 || Decimal.compareValues(value, Decimal.fromLongScale19(Long.MIN_VALUE)) < 0)
		{
            throw new OverflowException();
        }
        double d = Decimal.toDouble(value);
        return toInt64(d);
    }

    public static long toInt64(String value)
	{
        if (value == null)
		{
            return 0L;
        }
        // Parses once with Decimal.parse only to test the long range, then hands the text to
        // stringToInt64 with the current culture, where the same range test runs again before the
        // final parse.
        Decimal decimalValue = Decimal.parse(value);
        if (Decimal.compareValues(decimalValue, Decimal.fromLongScale19(Long.MAX_VALUE)) > 0 || 
			Decimal.compareValues(decimalValue, Decimal.fromLongScale19(Long.MIN_VALUE)) < 0)
		{
            throw new OverflowException();
        }
        return stringToInt64(value, CultureSettings.current());
    }

    public static long stringToInt64(String value, ConversionContext context)
	{
        if (value == null)
		{
            return 0L;
        }
        // Text that Decimal.parse can't read fails here, before CacheAwareAllocator.parseLong is
        // ever called. Text outside the long range throws OverflowException.
        Decimal decimalValue = Decimal.parse(value);
        if (Decimal.compareValues(decimalValue, Decimal.fromLongScale19(Long.MAX_VALUE)) > 0 || 
			Decimal.compareValues(decimalValue, Decimal.fromLongScale19(Long.MIN_VALUE)) < 0)
		{
            throw new OverflowException();
        }
        return CacheAwareAllocator.parseLong(value, 7, context);
    }

    public static long dateTimeToInt64(DateValue value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'DateTime' to 'Int64'.");
    }

    public static long toUInt64(Object value)
	{
        return toUInt64(value, CultureSettings.current());
    }

    /**
     * Null gives 0. Results are non-negative longs, so the UInt64 range is limited here to
     * 0..Long.MAX_VALUE.
     */
    public static long toUInt64(Object value, ConversionContext context)
	{
		if (value == null)
			return 0;
		
		
	    switch (findTypeKind(value))
	    {
	        case BooleanClass:
	            return ValueConverter.toUInt64((Boolean)value);
	        case CharClass:
	            return ValueConverter.toUInt64((Character)value);
	        case ByteClass:
	            return ValueConverter.byteToUInt64((Byte)value);
	        case ShortClass:
	            return ValueConverter.toUInt64((Short)value);
	        case IntClass:
	            return ValueConverter.toUInt64((Integer)value);
	        case LongClass:
	            return ValueConverter.toUInt64((Long)value);
	        case FloatClass:
	            return ValueConverter.toUInt64((Float)value);
	        case DoubleClass:
	            return ValueConverter.toUInt64((Double)value);
	        case DecimalClass:
	        	return ValueConverter.decimalToUInt64((Decimal)value);
	        case DateTimeClass:
	        	return ValueConverter.dateTimeToUInt64((DateValue)value);
	        case StringClass:
	            return ValueConverter.stringToUInt64((String)value, context);
	    }
		
        return ((Bounds)value).toUInt64(context);

    }

    public static long toUInt64(Boolean value)
	{
        return toInt64(value);
    }

    public static long toUInt64(Character value)
	{
        return toInt64(value);
    }

    public static long byteToUInt64(Byte value)
	{
        // The mask reads the byte as unsigned, so (byte)-1 gives 255, never -1.
        return toInt64(value & 0XFF);
    }

    public static long toUInt64(Short value)
	{
        // Negative shorts throw; the rest widen through toInt64(Short).
        if (value < 0)
		{
            throw new OverflowException();
        }
        return toInt64(value);
    }

    public static long toUInt64(Integer value)
	{
        if (value < 0)
		{
            throw new OverflowException();
        }
        return toInt64(value);
    }

    public static long toUInt64(Long value)
	{
        // Negatives throw, so only 0..Long.MAX_VALUE leave this method.
        if (value < 0)
		{
            throw new OverflowException();
        }
        return identityLong(value) & 0XFFFFffffFFFFffffL;
    }

    public static long toUInt64(Float value)
	{
        return toUInt64(Double.valueOf(value));
    }

    public static long toUInt64(Double value)
	{
        // The sign test runs before any rounding, so -0.4 throws here, while toUInt32(Double)
        // would give 0. NaN passes this test and is rejected by toInt64(Double), whose upper limit
        // also applies.
        if (value < 0)
		{
            throw new OverflowException();
        }
        return toInt64(value);
    }

    public static long decimalToUInt64(Decimal value)
	{
        // Negatives throw; the rest go through decimalToInt64, which enforces the long range.
        if (Decimal.compareValues(value, Decimal.Zero) < 0)
		{
            throw new OverflowException();
        }
        return decimalToInt64(value) & 0XFFFFffffFFFFffffL;
    }

    public static long stringToUInt64(String value, ConversionContext context)
	{
        if (value == null)
		{
            return 0L;
        }
        // A null string gives 0. Int64Utils.parse does the parsing with the given context.
        return Int64Utils.parse(value, 7, context);
    }

    public static long dateTimeToUInt64(DateValue value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'DateTime' to 'UInt64'.");
    }

    public static float toSingle(Object value)
	{
        return toSingle(value, CultureSettings.current());
    }

    /**
     * Null gives 0.0f. Character and DateValue inputs throw; every numeric kind converts, possibly
     * with loss of precision.
     */
    public static float toSingle(Object value, ConversionContext context)
	{
		if (value == null)
			return 0.0f;
		
	    switch (findTypeKind(value))
	    {
	        case BooleanClass:
	            return ValueConverter.toSingle((Boolean)value);
	        case CharClass:
	            return ValueConverter.toSingle((Character)value);
	        case ByteClass:
	            return ValueConverter.byteToSingle((Byte)value);
	        case ShortClass:
	            return ValueConverter.toSingle((Short)value);
	        case IntClass:
	            return ValueConverter.toSingle((Integer)value);
	        case LongClass:
	            return ValueConverter.longToSingle((Long)value);
	        case FloatClass:
	            return ValueConverter.toSingle((Float)value);
	        case DoubleClass:
	            return ValueConverter.toSingle((Double)value);
	        case DecimalClass:
	        	return ValueConverter.decimalToSingle((Decimal)value);
	        case DateTimeClass:
	        	return ValueConverter.dateTimeToSingle((DateValue)value);
	        case StringClass:
	            return ValueConverter.stringToSingle((String)value, context);
	    }
		
        return ((Bounds)value).toSingle(context);

    }

    public static float byteToSingle(Byte value)
	{
        // The unsigned byte value 0..255 is widened to float, so (byte)-1 gives 255.0f.
        return value & 0XFF;
    }

    public static float toSingle(Character value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'Character' to 'Single'.");
    }

    public static float toSingle(Short value)
	{
        return value.floatValue();
    }

    public static float toSingle(Integer value)
	{
        return value.floatValue();
    }

    public static float longToSingle(Long value)
	{
        // A float holds 24 significant bits, so large longs round; for example, 16777217L becomes
        // 16777216.0f.
        return value.floatValue();
    }

    public static float toSingle(Float value)
	{
        return value;
    }

    public static float toSingle(Double value)
	{
        // Narrowing never throws: doubles beyond the float range become infinity, and tiny ones
        // become zero.
        return value.floatValue();
    }

    public static float decimalToSingle(Decimal value)
	{
        return Decimal.toFloat(value);
    }

    public static float stringToSingle(String value, ConversionContext context)
	{
        if (value == null)
		{
            // A null string gives 0.0f. SingleUtils.parseSingleWithStyle does the parsing with a
            // fixed style value and the given context.
            return 0.0f;
        }
        return SingleUtils.parseSingleWithStyle(value, 231, context);
    }

    public static float toSingle(Boolean value)
	{
        return value ? 1.0f : 0.0f;
    }

    public static float dateTimeToSingle(DateValue value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'DateTime' to 'Single'.");
    }

    public static double toDouble(Object value)
	{
        return toDouble(value, CultureSettings.current());
    }

    /**
     * Null gives 0.0. Character and DateValue inputs throw, and all numeric kinds widen or
     * convert.
     */
    public static double toDouble(Object value, ConversionContext context)
	{
		if (value == null)
			return 0.0;
		
	    switch (findTypeKind(value))
	    {
	        case BooleanClass:
	            return ValueConverter.toDouble((Boolean)value);
	        case CharClass:
	            return ValueConverter.toDouble((Character)value);
	        case ByteClass:
	            return ValueConverter.byteToDouble((Byte)value);
	        case ShortClass:
	            return ValueConverter.toDouble((Short)value);
	        case IntClass:
	            return ValueConverter.toDouble((Integer)value);
	        case LongClass:
	            return ValueConverter.longToDouble((Long)value);
	        case FloatClass:
	            return ValueConverter.toDouble((Float)value);
	        case DoubleClass:
	        	return ValueConverter.toDouble((Double)value);
	        case DecimalClass:
	        	return ValueConverter.decimalToDouble((Decimal)value);
	        case DateTimeClass:
	        	return ValueConverter.dateTimeToDouble((DateValue)value);
	        case StringClass:
	            return ValueConverter.stringToDouble((String)value, context);
	    }
		
        return ((Bounds)value).toDouble(context);

    }

    public static double byteToDouble(Byte value)
	{
        // Masked so the byte reads as 0..255, never negative.
        return value.byteValue() & 0xff;
    }

    public static double toDouble(Short value)
	{
        return value.doubleValue();
    }

    public static double toDouble(Character value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'Character' to 'Double'.");
    }

    public static double toDouble(Integer value)
	{
        return value.doubleValue();
    }

    public static double longToDouble(Long value)
	{
        // Exact up to 2^53 in magnitude; larger longs round to the nearest double.
        return value.doubleValue();
    }

    public static double toDouble(Float value)
	{
        return value.doubleValue();
    }

    public static double toDouble(Double value)
	{
        return value;
    }

    public static double decimalToDouble(Decimal value)
	{
        return Decimal.toDouble(value);
    }

    public static double stringToDouble(String value)
	{
        // Not reached by the dispatcher. It parses with DoubleUtils.parseWithProvider and the
        // current culture, not with the style value the two-argument overload passes.
        if (value == null)
		{
            return 0.0;
        }
        return DoubleUtils.parseWithProvider(value, CultureSettings.current());
    }

    public static double stringToDouble(String value, ConversionContext context)
	{
        if (value == null)
		{
            return 0.0;
        }
        // A null string gives 0.0. DoubleUtils.parseWithStyle does the parsing with a fixed style
        // value and the given context.
        return DoubleUtils.parseWithStyle(value, 231, context);
    }

    public static double toDouble(Boolean value)
	{
        return value ? 1.0 : 0.0;
    }

    public static double dateTimeToDouble(DateValue value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'DateTime' to 'Double'.");
    }

    /**
     * Null gives Decimal.Zero. Character and DateValue inputs throw, and each numeric kind uses a
     * matching Decimal factory.
     */
    public static Decimal toDecimal(Object value, ConversionContext context)
	{
		if (value == null)
			return Decimal.Zero;
	
	    switch (findTypeKind(value))
	    {
	        case BooleanClass:
	            return ValueConverter.booleanToDecimal((Boolean)value);
	        case CharClass:
	            return ValueConverter.charToDecimal((Character)value);
	        case ByteClass:
	            return ValueConverter.byteToDecimal((Byte)value);
	        case ShortClass:
	            return ValueConverter.shortToDecimal((Short)value);
	        case IntClass:
	            return ValueConverter.integerToDecimal((Integer)value);
	        case LongClass:
	            return ValueConverter.longToDecimal((Long)value);
	        case FloatClass:
	            return ValueConverter.floatToDecimal((Float)value);
	        case DoubleClass:
	            return ValueConverter.doubleToDecimal((Double)value);
	        case DecimalClass:
	        	return ValueConverter.identityDecimal((Decimal)value);
	        case DateTimeClass:
	        	return ValueConverter.dateTimeToDecimal((DateValue)value);
	        case StringClass:
	            return ValueConverter.stringToDecimal((String)value, context);
	    }
		
        return ((Bounds)value).toDecimal(context);

    }

    public static Decimal booleanToDecimal(Boolean value)
	{
        return Decimal.fromInt32(value.booleanValue() ? 1 : 0);
    }

    public static Decimal byteToDecimal(Byte value)
	{
        // Decimal.fromUnsignedByte reads the byte as unsigned, matching the 0..255 view used
        // elsewhere.
        return Decimal.fromUnsignedByte(value);
    }

    public static Decimal shortToDecimal(Short value)
	{
        return Decimal.fromShort(value);
    }

    public static Decimal charToDecimal(Character value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'Character' to 'Decimal'.");
    }

    public static Decimal dateTimeToDecimal(DateValue value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'DateTime' to 'Decimal'.");
    }

    public static Decimal integerToDecimal(Integer value)
	{
        return Decimal.fromInt32(value);
    }

    public static Decimal longToDecimal(Long value)
	{
        return Decimal.fromInt64Scale19(value);
    }

    public static Decimal floatToDecimal(Float value)
	{
        return Decimal.fromFloat(value);
    }

    public static Decimal doubleToDecimal(Double value)
	{
        return Decimal.fromDouble(value);
    }

    public static Decimal identityDecimal(Decimal value)
	{
        // Hands back the same instance.
        return value;
    }

    public static Decimal stringToDecimal(String value, ConversionContext context)
	{
        if (value == null)
		{
            return Decimal.Zero;
        }
        // A null string gives Decimal.Zero. Decimal.parseWithStyle does the parsing with a fixed
        // style value and the given context.
        return Decimal.parseWithStyle(value, 111, context);
    }

    public static DateValue identityDateTime(DateValue value)
	{
        // Hands back the same instance.
        return value;
    }

    public static DateValue toDateTime(Object value, ConversionContext context)
	{
		// For null, gives DEFAULT_VALUE.copy() rather than the shared static field itself. Among
		// the listed kinds, only DateValue and String convert; every numeric, boolean or char
		// input throws. The String case ignores the context and parses with the current culture.
		if (value == null)
			return DateValue.DEFAULT_VALUE.copy();
	
	    switch (findTypeKind(value))
	    {
	        case BooleanClass:
	            return ValueConverter.booleanToDateTime((Boolean)value);
	        case CharClass:
	            return ValueConverter.charToDateTime((Character)value);
	        case ByteClass:
	            return ValueConverter.byteToDateTime((Byte)value);
	        case ShortClass:
	            return ValueConverter.shortToDateTime((Short)value);
	        case IntClass:
	            return ValueConverter.integerToDateTime((Integer)value);
	        case LongClass:
	            return ValueConverter.longToDateTime((Long)value);
	        case FloatClass:
	            return ValueConverter.floatToDateTime((Float)value);
	        case DoubleClass:
	            return ValueConverter.doubleToDateTime((Double)value);
	        case DecimalClass:
	        	return ValueConverter.decimalToDateTime((Decimal)value);
	        case DateTimeClass:
	            return ValueConverter.identityDateTime((DateValue)value);
	        case StringClass:
	            return ValueConverter.stringToDateTime((String)value);
	    }
		
        return ((Bounds)value).toDateTime(context);

    }

    public static DateValue stringToDateTime(String value)
	{
        if (value == null)
		{
            // Null gives new DateValue(0L), unlike the dispatcher's null result. The dispatcher
            // never passes null here, so this applies only to direct callers.
            return new DateValue(0L);
        }
        return DateValue.parse(value, CultureSettings.current());
    }

    public static DateValue byteToDateTime(Byte value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'Byte' to 'DateTime'.");
    }

    public static DateValue shortToDateTime(Short value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'Short' to 'DateTime'.");
    }

    public static DateValue integerToDateTime(Integer value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'Integer' to 'DateTime'.");
    }

    public static DateValue longToDateTime(Long value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'Long' to 'DateTime'.");
    }

    public static DateValue booleanToDateTime(Boolean value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'Boolean' to 'DateTime'.");
    }

    public static DateValue charToDateTime(Character value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'Character' to 'DateTime'.");
    }

    public static DateValue floatToDateTime(Float value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'Float' to 'DateTime'.");
    }

    public static DateValue doubleToDateTime(Double value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'Double' to 'DateTime'.");
    }

    public static DateValue decimalToDateTime(Decimal value)
	{
        throw new ArrayTypeMismatchException2("Invalid cast from 'Decimal' to 'DateTime'.");
    }
    
    public static String toStr(Object value)
	{
		// Passes a null context on to every formatter, unlike the other one-argument overloads,
		// which pass CultureSettings.current().
		return toStr(value, null);
	}

    public static String toStr(Object value, ConversionContext context)
	{
		// Null gives StringHelper.EMPTY. Strings are returned as they are, and the listed kinds
		// each use their own formatter.
		if (value == null)
			return StringHelper.EMPTY;
	
	    switch (findTypeKind(value))
	    {
	        case BooleanClass:
	            return ValueConverter.booleanToStr((Boolean)value, context);
	        case CharClass:
	            return ValueConverter.charToStr((Character)value, context);
	        case ByteClass:
	            return ValueConverter.byteToStr((Byte)value, context);
	        case ShortClass:
	            return ValueConverter.shortToStr((Short)value, context);
	        case IntClass:
	            return ValueConverter.integerToStr((Integer)value, context);
	        case LongClass:
	            return ValueConverter.longToStr((Long)value, context);
	        case FloatClass:
	            return ValueConverter.floatToStr((Float)value, context);
	        case DoubleClass:
	            return ValueConverter.doubleToStr((Double)value, context);
	        case DecimalClass:
	        	return ValueConverter.decimalToStr((Decimal)value, context);
	        case DateTimeClass:
	        	return ValueConverter.dateTimeToStr((DateValue)value, context);
	        case StringClass:
	            return ValueConverter.identityString((String)value, context);
	    }
		// Unlike the other dispatchers, unknown classes are not cast straight to Bounds.
		// TypeHelper.coerce is tried for Bounds and then for BigNumber, with a null result meaning
		// no match, and anything else falls back to toString.
		Bounds intt = TypeHelper.coerce(value, Bounds.class);
		if(intt != null)
			return intt.toStr(context);
		
		BigNumber bigNumber = TypeHelper.coerce(value, BigNumber.class);
		if(bigNumber != null)
			return bigNumber.format(null, context);
				
		return (value != null) ? value.toString() : StringHelper.EMPTY;
	}

    public static String toBaseString(int value, int toBase)
	{
        // Only bases 2, 8, 10 and 16 are accepted; base 3 throws ArgumentException2.
        if ((toBase != 2) && (toBase != 8) && (toBase != 10) && (toBase != 16))
		{
            throw new ArgumentException2("Invalid Base.");
        }
        String returnValue = toBase == 10 ? Integer.toString(value, toBase) : Integer.toUnsignedString(value, toBase);
        // Outside base 10 the value is written as unsigned two's complement, so -10 in base 16
        // gives "fffffff6".
        if ((toBase != 10) && returnValue.startsWith("-"))
		{
            returnValue = returnValue.substring(1);
        }

        return returnValue;
    }

    public static String booleanToStr(Boolean value, ConversionContext context)
	{
        // The context is not used; BooleanHelper.formatBoolean alone decides the text.
        return BooleanHelper.formatBoolean(value.booleanValue());
    }

    public static String charToStr(Character value, ConversionContext context)
	{
        return Character.toString(value.charValue());
    }

    public static String byteToStr(Byte value, ConversionContext context)
	{
		// ByteHelper.toString gets the raw signed byte; no 0xFF mask is applied here.
		return ByteHelper.toString(value.byteValue(), context);
    }

    public static String shortToStr(Short value, ConversionContext context)
	{
        return LabelSize.formatShort(value.shortValue(), context);
    }

    public static String integerToStr(Integer value, ConversionContext context)
	{
        return IntFormatter.formatInt(value.intValue(), context);
    }

    public static String longToStr(Long value, ConversionContext context)
	{
        return CacheAwareAllocator.formatLong(value.longValue(), context);
    }

    public static String toStr(Float value)
	{
        // The current culture serves as the context.
        return floatToStr(value, CultureSettings.current());
    }

    public static String floatToStr(Float value, ConversionContext context)
	{
        return SingleUtils.toStringWithProvider(value, context);
    }

    public static String doubleToStr(Double value, ConversionContext context)
	{
        return DoubleUtils.formatWithProvider((double)value, context);
    }

    public static String decimalToStr(Decimal value, ConversionContext context)
	{
        // A null format string is passed, so Decimal.format uses its own default layout with the
        // given context.
        return value.format(null, context);
    }

    public static String dateTimeToStr(DateValue value, ConversionContext context)
	{
        // The cast gives the null argument a static type of String, which selects
        // DateValue.format's String overload.
        return value.format((String)null, context);
    }

    public static String identityString(String value, ConversionContext context)
	{
        return value;
    }

    public static byte[] decodeBase64(String value)
		throws FormulaException
	{
        // Base64Decoder.decode signals bad input by returning null, which becomes a
        // FormulaException.
        byte[] returnValue = Base64Decoder.decode(value);
        if (returnValue == null)
		{
            throw new FormulaException("The string contains invalid characters");
        }
        return returnValue;
    }

    public static int encodeToChars(byte[] inArray, int offsetIn, int length, 
			char[] output, int offsetOut)
	{
        throw new NotImplementedException2();
    }

    public static String toBase64String(byte[] inArray)
	{
        if (inArray == null)
		{
            throw new ArgumentNullException3("inArray");
        }
        // The whole array is encoded from offset 0.
        return toBase64String(inArray, 0, inArray.length);
    }

    public static String toBase64String(byte[] inArray, int offsetIn, int length)
	{
        if (inArray == null)
		{
            throw new ArgumentNullException3("inArray");
        }
        // Negative offset or length is rejected before the bounds test.
        if (offsetIn < 0 || length < 0)
		{
            throw new ArgumentOutOfRangeException2("offset < 0 || length < 0");
        }
        // Written as a subtraction so offset + length can't overflow int. For example, an array of
        // 10 with offset 8 and length 3 fails, since 8 > 7.
        if (offsetIn > (inArray.length - length))
		{
            throw new ArgumentOutOfRangeException2("offset + length > array.Length");
        }
        // encodeBytes builds the Base64 bytes, and CryptoProvider's encoder turns them into the
        // result string.
        byte[] base64Array = encodeBytes(inArray, offsetIn, length);
        String result = CryptoProvider.getEncoder().encode(base64Array);
        return result;
    }

    /**
     * Index is a 6-bit group value 0..63, so 0 maps to 'A' and 63 to '/'. The array is public,
     * static and writable, and every encoding in this class reads it, so any change to it alters
     * all later output.
     */
    public static byte base64Alphabet[] = {
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
        'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j',
        'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1',
        '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
    };

    static void encodeBlock(byte[] inArray, int offset, int len, byte[] outArray, int pos)
	{
        // Masking with 0xff gives 0..255, so the right shifts below can't pull sign bits into the
        // indices. Three bytes must exist from offset.
        int nThree = inArray[offset] & 0xff;
        int nB = 0;
        nB = inArray[offset + 1] & 0xff;
        int nC = 0;
        nC = inArray[offset + 2] & 0xff;

        // Splits 24 bits into four 6-bit indices. For example, the bytes 77, 97, 110 give indices
        // 19, 22, 5, 46, which is "TWFu".
        outArray[pos] = base64Alphabet[nThree >> 2];
        outArray[pos + 1] = base64Alphabet[((nThree << 4) & 0X30) | (nB >> 4)];
        outArray[pos + 2] = base64Alphabet[((nB << 2) & 0X3C) | (nC >> 6)];
        outArray[pos + 3] = base64Alphabet[nC & 0X3F];
    }

    public static byte[] encodeBytes(byte[] inArray, int offsetIn, int length)
	{
        int blocksize = 3;
        int n = 4;
        // Full 3-byte groups become 4 output bytes each, and extra holds the 0, 1 or 2 bytes left
        // over.
        int blocklen = length / blocksize;
        int extra = length % blocksize;
        // Rounds up to whole groups of four. For example, length 5 gives (7 / 3) * 4 = 8 output
        // bytes.
        int size = (length == 0) ? 0 : (((length + 2) / blocksize) * n); 
        byte[] output = new byte[size];

        int posOfOutput = 0;
        int offset = offsetIn;
        for (int i = 0; i < blocklen; i++)
		{
            encodeBlock(inArray, offset, blocksize, output, posOfOutput);
            offset = offset + blocksize;
            posOfOutput = posOfOutput + n;
        }
        switch (extra)
		{
            case 1:
                {
                    // One leftover byte gives two characters and two '=' pads; for example, byte
                    // 77 gives "TQ==".
                    int nThree = inArray[offset] & 0xff;
                    output[posOfOutput] = base64Alphabet[nThree >> 2];
                    output[posOfOutput + 1] = base64Alphabet[(nThree << 4) & 0X30];
                    output[posOfOutput + 2] = (byte)'=';
                    output[posOfOutput + 3] = (byte)'=';
                    break;
                }
            case 2:
                {
                    // Two leftover bytes give three characters and one '=' pad; for example, bytes
                    // 77, 97 give "TWE=".
                    int nThree = inArray[offset] & 0xff;
                    int nB = 0;
                    nB = inArray[offset + 1] & 0xff;
                    output[posOfOutput] = base64Alphabet[nThree >> 2];
                    output[posOfOutput + 1] = base64Alphabet[((nThree << 4) & 0X30) | (nB >> 4)];
                    output[posOfOutput + 2] = base64Alphabet[((nB << 2) & 0X3C)];
                    output[posOfOutput + 3] = (byte)'=';
                    break;
                }
             case 0:
                 break;          
        }
        return output;
    }

    public static String toBase64Formatted(byte[] inArray, int formattingOptions)
	{
        if (inArray == null)
		{
            throw new ArgumentNullException3("inArray");
        }
        // The whole array is encoded from offset 0.
        return toBase64Formatted(inArray, 0, inArray.length, formattingOptions);
    }

    public static String toBase64Formatted(byte[] inArray, int offsetIn, int length, 
			int formattingOptions)
	{
        if (inArray == null)
		{
            throw new ArgumentNullException3("inArray");
        }
        if (offsetIn < 0 || length < 0)
		{
            throw new ArgumentOutOfRangeException2("offset < 0 || length < 0");
        }
        // Same overflow-safe bounds test as toBase64String.
        if (offsetIn > (inArray.length - length))
		{
            throw new ArgumentOutOfRangeException2("offset + length > array.Length");
        }
        // Returns the empty string early, which also keeps encodeLines from running on zero bytes.
        if (length == 0)
		{
            return StringHelper.EMPTY;
        }

        // Option 1 asks for line breaks; any other value gives one unbroken Base64 string.
        if (formattingOptions == 1)
		{
            return encodeLines(inArray, offsetIn, length).toString();
        }
			
        byte[] base64Array = encodeBytes(inArray, offsetIn, length);
        return CryptoProvider.getEncoder().encode(base64Array);
    }

    static StringBuilder encodeLines(byte[] inArray, int offsetIn, int length)
	{
        StringBuilder result = new StringBuilder();

        // 57 input bytes give exactly 76 Base64 characters, with no padding inside a full line.
        int maxChunkSize = 57;
        int quotient = length / maxChunkSize;
        int remainder = length % maxChunkSize;
        int offset = offsetIn;
        // Each full chunk becomes one line followed by "\r\n". For example, 120 bytes give two
        // 76-character lines and then an 8-character line built from the remaining 6 bytes.
        for (int i = 0; i < quotient; ++i)
		{
            byte[] base64Block = encodeBytes(inArray, offset, maxChunkSize);
            String nextResult = CryptoProvider.getEncoder().encode(base64Block);
            result.append(nextResult);
            result.append("\r\n");
            offset += maxChunkSize;
        }

        // Here length is a positive multiple of 57, since the caller returns early for zero, so at
        // least one line and separator exist to trim.
        if (remainder == 0)
		{
            //chop last CRLF 
            int resultLength = result.length();
            result = result.delete(resultLength - Platform.name.length(), resultLength); 
        }
        else
		{
            // The short last chunk is padded by encodeBytes and gets no trailing separator.
            byte[] base64Block = encodeBytes(inArray, offset, remainder);
       		String nextResult = CryptoProvider.getEncoder().encode(base64Block);
         	result.append(nextResult);	
        }

        return result;
    }

    public static Object convertTo(Object value, TypeInfo2 conversionType)
	{
        // Only a non-null value with a null target throws here. A null value with a null target
        // reaches convertInternal and gives null.
        if (value != null && conversionType == null)
		{
            throw new ArgumentNullException3("conversionType");
        }
		
		// The current culture is read once per call. A DateValue target gets its date-time context
		// and every other target its default context.
		CultureSettings culture = CultureSettings.current();
		ConversionContext context;
		// These == comparisons only match when TypeHelper.getTypeInfo returns the same TypeInfo2
		// instance for a class, and convertInternal depends on the same thing.
		if (conversionType == TypeHelper.getTypeInfo(DateValue.class))
        	context = culture.forDateTime();
		else
			context = culture.forDefault();

        // Passing true means an unmatched target returns the value unchanged instead of throwing.
        return convertInternal(
                value,
                conversionType,
				context,
				true
        );
    }

    private static TypeInfo2 typeForCode(int typeCode)
	{
        // Maps numeric type codes to TypeInfo2. Each signed and unsigned pair shares one Java
        // type: 5 and 6 give Byte, 7 and 8 give Short, 9 and 10 give Integer, 11 and 12 give Long.
        // Codes 0 and 17 give null, and any other code throws ArgumentException2.
        switch (typeCode)
		{
            case 0: //Empty
            case 17:
                return null;
            case 18: //String
                return TypeHelper.getTypeInfo(String.class);
            case 3: //Boolean
                return TypeHelper.getTypeInfo(Boolean.class);
            case 5: //SByte
            case 6: //Byte
                return TypeHelper.getTypeInfo(Byte.class);
            case 4: //Char
                // Code 4 resolves to CharType, not Character.
                return TypeHelper.getTypeInfo(CharType.class);
            case 7: //Int16
            case 8: //UInt16
                return TypeHelper.getTypeInfo(Short.class);
            case 9: //Int32
            case 10: //UInt32
                return TypeHelper.getTypeInfo(Integer.class);
            case 11: //Int64
            case 12: //UInt64
                return TypeHelper.getTypeInfo(Long.class);
            case 13: //Single
                return TypeHelper.getTypeInfo(Float.class);
            case 14: //Double
                return TypeHelper.getTypeInfo(Double.class);
            case 15: //Decimal
                return TypeHelper.getTypeInfo(Decimal.class);
            case 16: //DateTime
                return TypeHelper.getTypeInfo(DateValue.class);
            case 1: //Object
                return TypeHelper.getTypeInfo(Object.class);
            case 2: //DBNull
                return TypeHelper.getTypeInfo(DbNull.class);
            default:
                throw new ArgumentException2("typeCode");
        }
    }

    private static Object convertInternal(Object value, TypeInfo2 conversionType, ConversionContext context, boolean doNontrivialChecks)
	{
        if (value == null)
		{
            // A null value can't become a value type and throws; for a reference-type target it
            // gives null.
            if (conversionType != null && conversionType.isValueType())
			{
                throw new ArrayTypeMismatchException2("Null object can not be converted to a value type.");
            }
            return null;
        }
        if (conversionType == null)
		{
            throw new ArrayTypeMismatchException2("Cannot cast to destination type.");
        }
		
        TypeInfo2 valueType = TypeHelper.getTypeInfo(value.getClass());
        // An exact type match skips all conversion, so an Integer value with an Integer target
        // comes back as the same object.
        if (valueType == conversionType)
		{
            return value;
        }
		
        if (conversionType == null)
		{
            throw new ArgumentNullException3();
        }
		
        // An Object target accepts any value unchanged.
        if (conversionType == typeForCode(1 /*Object*/))
		{
            return value;
        }
        if (conversionType == typeForCode(2 /*DBNull*/))
		{
            throw new ArrayTypeMismatchException2("Cannot cast to DBNull, it's not IConvertible");
        }
        // Results come back as primitives and are boxed into the Object return, so boolean becomes
        // Boolean.
        if (conversionType == typeForCode(3 /*Boolean*/))
		{
            return toBoolean(value, context);
        }
		
        if (conversionType == typeForCode(4 /*Char*/))
		{
            return toChar(value, context);
        }
		
        // Codes 5 and 6 resolve to the same Byte type, so a Byte target stops here and toSByte is
        // used. In the same way, Short, Integer and Long targets stop at the signed checks for
        // codes 7, 9 and 11 before the unsigned ones.
        if (conversionType == typeForCode(5 /*SByte*/))
		{
            return toSByte(value, context);
        }
		
        if (conversionType == typeForCode(6 /*Byte*/))
		{
            return toByte(value, context);
        }
		
        if (conversionType == typeForCode(7 /*Int16*/))
		{
            return toInt16(value, context);
        }
		
        if (conversionType == typeForCode(8 /*UInt16*/))
		{
            return toUInt16(value, context);
        }
		
        if (conversionType == typeForCode(9 /*Int32*/))
		{
            return toInt32(value, context);
        }
		
        if (conversionType == typeForCode(10 /*UInt32*/))
		{
            return toUInt32(value, context);
        }
		
        if (conversionType == typeForCode(11 /*Int64*/))
		{
            return toInt64(value, context);
        }
		
        if (conversionType == typeForCode(12 /*UInt64*/))
		{
            return toUInt64(value, context);
        }
		
        if (conversionType == typeForCode(13 /*Single*/))
		{
            return toSingle(value, context);
        }
		
        if (conversionType == typeForCode(14 /*Double*/))
		{
            return toDouble(value, context);
        }
		
        if (conversionType == typeForCode(15 /*Decimal*/))
		{
            return toDecimal(value, context);
        }
		
        if (conversionType == typeForCode(16 /*DateTime*/))
		{
            return toDateTime(value, context);
        }
		
        if (conversionType == typeForCode(18 /*String*/))
		{
            return toStr(value, context);
        }
		
        // With true, as convertTo passes, an unmatched target returns the value unchanged; with
        // false, it throws the exception below.
        if (doNontrivialChecks)
		{
            return value;
        }
		
        throw new ArrayTypeMismatchException2("Value is not a convertible object: "
                + TypeHelper.getTypeInfo(value.getClass()).toString() + " to "
                + conversionType.getName());
    }
}
