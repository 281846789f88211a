package com.belvovio.viewer.internal.core.dotnet.port.system.misc;

import com.belvovio.viewer.internal.core.dotnet.port.system.calendars.NumberFormatInfo;
import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.dotnet.port.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.exceptions.DivideByZeroException2;
import com.belvovio.viewer.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.exceptions.InvalidCastException2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions.OverflowException2;
import com.belvovio.viewer.internal.core.dotnet.port.system.intparser.BitConverter;
import com.belvovio.viewer.internal.core.dotnet.port.system.intparser.NumberFormatter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Represents a decimal number with a maximum of 29 significant digits, backed by a BigDecimal.
 */

@ArrayMarker()
public class AutoShape extends TypedBase implements TextFormatter, ValueReader, Comparable
{
	/**
	 * This field is Read-Only.
	 */
    public static final AutoShape MIN_VALUE = new AutoShape("-79228162514264337593543950335", true);
	/**
	 * This field is Read-Only.
	 */
    public static final AutoShape MAX_VALUE = new AutoShape("79228162514264337593543950335", true);
	/**
	 * This field is Read-Only.
	 */
    public static final AutoShape NEGATIVE_ONE = ofIntRaw(-1, true);
	/**
	 * This field is Read-Only.
	 */
    public static final AutoShape ONE = ofIntRaw(1, true);
	/**
	 * This field is Read-Only.
	 */
    public static final AutoShape ZERO = ofIntRaw(0, true);
    private static AutoShape MAX_DIV_10 = dividedBy(AutoShape.MAX_VALUE, AutoShape.ofInt(10));

    private BigDecimal value;
    private final boolean readOnly;

	private AutoShape(BigDecimal value, boolean readOnly)
	{
		this.value = value;
		this.readOnly = readOnly;
	}
	
	private AutoShape(String value, boolean readOnly)
	{
		this(new BigDecimal(value), readOnly);
	}
	
	/**
	 *  Initializes a new instance of the AutoShape   structure to zero.
	 */
	
	public AutoShape()
	{
		this(BigDecimal.ZERO, false);
	}
	
	/**
	 *  Initializes a new instance of the Decimal   structure to a value.
	 */	
	
	public AutoShape(BigDecimal value)
	{
        if (value.compareTo(MAX_VALUE.value) > 0 || value.compareTo(MIN_VALUE.value) < 0)
            throw new OverflowException2();
		this.value = value;
		this.readOnly = false;
	}
	
	/**
	 *  Initializes a new instance of the Decimal   structure to a value.
	 */
	public AutoShape(String value)
	{
		this(value, false);
	}

    /**
     *  Initializes a new instance of the Decimal   structure to a 32-bit signed integer value.
     */
    public static AutoShape ofInt(int value)
    {
        return ofIntRaw(value, false);
    }

    private static AutoShape ofIntRaw(int value, boolean readOnly)
    {
        BigDecimal number = new BigDecimal(value);
        if (number.scale() > 10)
            number = number.setScale(10, BigDecimal.ROUND_HALF_UP);
        return new AutoShape(number, readOnly);
    }


    /**
     *  Initializes a new instance of the Decimal   structure to a 32-bit unsigned integer value.
     */
    public static AutoShape fromUInt32(long value)
    {
        BigDecimal number = new BigDecimal(value & ~0L);
        if (number.scale() > 10)
            number = number.setScale(10, BigDecimal.ROUND_HALF_UP);
        return new AutoShape(number);
    }

    /**
     *  Initializes a new instance of the Decimal   structure to a 64-bit signed integer value.
     */
    public static AutoShape fromInt64(long value)
    {
        BigDecimal number = new BigDecimal(value);
        if (number.scale() > 19)
            number = number.setScale(19, BigDecimal.ROUND_HALF_UP);

        return new AutoShape(number);
    }

    /**
     *  Initializes a new instance of the Decimal   structure to a 64-bit unsigned integer value.
     */
    public static AutoShape fromUInt64(long value)
    {
        BigDecimal number = new BigDecimal(Long.toUnsignedString(value));
        if (number.scale() > 20)
            number = number.setScale(20, BigDecimal.ROUND_HALF_UP);

        return new AutoShape(number);
    }

    /**
     *  Initializes a new instance of the Decimal   structure to a single-precision floating-point value.
     */
    public static AutoShape fromFloat(float value)
    {
        if (value >= Float.MAX_VALUE || value < -Float.MAX_VALUE || Float.isNaN(value) ||
                SingleHelper.isNegativeInfinity(value) || SingleHelper.isPositiveInfinity(value))
            throw new OverflowException2(StringUtils.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{Float.valueOf(value)}));

        BigDecimal number = new BigDecimal(value);
        if (number.scale() > countDigits(number))
        {
            if (countDigits(number) > 7)
            {
                int scale = 7 - (countDigits(number) - number.scale());
                number = number.setScale(scale, BigDecimal.ROUND_HALF_UP);
                if (number.scale() > 28) number = number.setScale(28, BigDecimal.ROUND_HALF_UP);
            }
        }
        else
        {
            if (countDigits(number) > 7)
            {
                int scale = 7 - (countDigits(number) - number.scale());
                number = number.setScale(scale, BigDecimal.ROUND_HALF_UP);
            }
        }

        return normalize(new AutoShape(number));
    }

    /**
     *  Initializes a new instance of the Decimal   structure to a double-precision floating-point value.
     */
    public static AutoShape fromDouble(double value)
    {
        if (Double.isNaN(value) || DoubleHelper.isNegativeInfinity(value) || DoubleHelper.isPositiveInfinity(value) || value > Double.MAX_VALUE || value < -Double.MAX_VALUE)
            throw new OverflowException2(StringUtils.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", new Object[]{Double.valueOf(value)}));

        BigDecimal number = new BigDecimal(value);

        if (number.scale() > countDigits(number))
        {
            if (countDigits(number) > 15 + 14)
            {
                int scale = 15 - (countDigits(number) - number.scale());
                number = number.setScale(scale, BigDecimal.ROUND_HALF_UP);
                if (number.scale() > 28) number = number.setScale(28, BigDecimal.ROUND_HALF_UP);

            }
        }
        else
        {
            if (countDigits(number) > 15)
            {
                int scale = 15 - (countDigits(number) - number.scale());
                number = number.setScale(scale, BigDecimal.ROUND_HALF_UP);
            }
        }
        if (number.compareTo(MAX_VALUE.value) > 0 || number.compareTo(MIN_VALUE.value) < 0)
            throw new OverflowException2();
        
        return normalize(new AutoShape(number));
    }

    private static int countDigits(BigDecimal value)
    {
        BigInteger unscaledValue = value.unscaledValue();
        boolean negative = unscaledValue.signum() == -1;
        int digits = unscaledValue.toString().length();
        if (negative) digits -= 1;
        return digits;
    }

	/**
	 *  Initializes a new instance of the AutoShape   structure to the value represented by the specified array of four 32-bit integers.
	 */
	public AutoShape(int[] bits)
	{
		if (bits == null)
            throw new ArgumentNullException2("Bits is a null reference");
            if (ArrayUtils.getDimensionLength(bits, 0) == 4) {
                byte[] array = new byte[12];
                byte[] fourBytes = ByteArrayConverter.getBytesInt(bits[3]);
                int signum = fourBytes[3] >>> 31;
                byte scale = fourBytes[2];
                if (scale > 28 || (bits[3] & 0x7F00FFFFL) != 0) 
                    throw new ArgumentException2("Invalid bits[3]");
                byte[] zero = ByteArrayConverter.getBytesInt(bits[0]);
                byte[] one = ByteArrayConverter.getBytesInt(bits[1]);
                byte[] two = ByteArrayConverter.getBytesInt(bits[2]);
                array[11] = zero[0];
                array[10] = zero[1];
                array[9] = zero[2];
                array[8] = zero[3];
                array[7] = one[0];
                array[6] = one[1];
                array[5] = one[2];
                array[4] = one[3];
                array[3] = two[0];
                array[2] = two[1];
                array[1] = two[2];
                array[0] = two[3];
                BigInteger unscaledValue = new BigInteger(signum == 0 ? 1 : -1, array);
                this.value = new BigDecimal(unscaledValue, scale);
            } else 
                throw new ArgumentException2("bits does not contain four values");
            this.readOnly = false;
	}

    /**
     * Returns the binary representation of the specified value as four 32-bit integers.
     */
    public static int[] toBits(AutoShape d)
    {
        int[] bits = new int[4];
    
        byte sign = 0;
        AutoShape drt = d;
        if (lessThan(d, ZERO))
        {
            sign = 1;
            drt = negate(d);
        }
        
        BigDecimal bd = drt.value;

        int scale = bd.scale();
        if (scale < 0)
        {
            bd = bd.setScale(0);
            scale = 0;
        }

        BigInteger biOriginal = bd.unscaledValue();
        byte[] array = biOriginal.toByteArray();
        int len = array.length;
        byte[] newarray = new byte[12];

        len = newarray.length;

        for (int i = len - 1, j = array.length - 1; i >= 0; i--)
        {
            newarray[i] = array[j--];
            if (j < 0) break;
        }

        byte[] flags = new byte[4];
        if (scale > 0)
            flags[1] = (byte)scale;
        if (sign != 0)
            flags[0] = (byte)128;

        byte[] zero = new byte[4];
        byte[] one = new byte[4];
        byte[] two = new byte[4];

        zero[3] = newarray[11];
        zero[2] = newarray[10];
        zero[1] = newarray[9];
        zero[0] = newarray[8];
        one[3] = newarray[7];
        one[2] = newarray[6];
        one[1] = newarray[5];
        one[0] = newarray[4];
        two[3] = newarray[3];
        two[2] = newarray[2];
        two[1] = newarray[1];
        two[0] = newarray[0];

        bits[0] = BitConverter.toInt32(zero, 0, false);
        bits[1] = BitConverter.toInt32(one, 0, false);
        bits[2] = BitConverter.toInt32(two, 0, false);
        bits[3] = BitConverter.toInt32(flags, 0, false);

        return bits;
    }	

    /**
     *    Normalize decimal. Cut last zero digits.
     */
    public static AutoShape normalize(AutoShape decial)
    {
        BigDecimal pd = decial.value;
        String s = pd.toPlainString();
        String dot = ".";
        while (s.endsWith("0") && s.indexOf(dot) != -1)
        {
            pd = pd.setScale(pd.scale() - 1);
            s = pd.toPlainString();
        }
        
        return new AutoShape(pd);
    }
    
    public boolean isZero()
    {
    	return this.equalsDecimal(ZERO);
    }
    
	/**
	 *  Returns the result of multiplying the secified AutoShape   value by negative one.
	 */
	public static AutoShape negate(AutoShape d)
	{
		return new AutoShape(d.value.negate());
	}

	/**
	 *  Adds two specified AutoShape values.
	 */
	public static AutoShape add(AutoShape d1, AutoShape d2)
	{
        if ((d1 == null) || (d2 == null))
        {
            return null;
        }
		return fromBigDecimal(d1.value.add(d2.value));
	}
	
	/**
	 *  Subtracts two specified AutoShape values.
	 */	

	public static AutoShape subtract(AutoShape d1, AutoShape d2)
	{
        if ((d1 == null) || (d2 == null))
        {
            return null;
        }
		return fromBigDecimal(d1.value.subtract(d2.value));
	}

	@Override
	public int hashCode()
	{
		return this.value.stripTrailingZeros().hashCode();
	}
	
	/**
	 *  Returns the result of adding two specified values.
	 */
	public static AutoShape plus(AutoShape d1, AutoShape d2)
	{
		return add(d1, d2);
	}
	
	/**
	 *  Increments the operand of a AutoShape variable by 1.
	 */
	public static AutoShape increment(AutoShape d)
	{
		return fromBigDecimal(d.value.add(BigDecimal.ONE));
	}
	
	/**
	 *  Returns the result of subtracting a specified value from another specified value.
	 */
	public static AutoShape minus(AutoShape d1, AutoShape d2)
	{
		return subtract(d1, d2);
	}

	/**
	 *  Returns the result of multiplying two specified values.
	 */
	public static AutoShape times(AutoShape d1, AutoShape d2)
	{
		return multiply(d1, d2);
	}

	/**
	 *  Divides two specified values.
	 */
	public static AutoShape dividedBy(AutoShape d1, AutoShape d2)
	{
		return divide(d1, d2);
	}
	
	private static long toLong(AutoShape value)
	{
		return value.value.longValue();
	}
	
	public static char toChar(AutoShape value)
	{
		if (greaterThan(value, AutoShape.ofInt(0xFFFF)) || lessThan(value, AutoShape.fromInt64(0L)))
		    throw new OverflowException2("Value was either too large or too small for an Char.");
	
	  return (char) toLong(value);
	}
	
	public static float toSingle(AutoShape value)
	{
		return value.value.floatValue();
	}
	
	public static double toDoubleValue(AutoShape value)
	{
		return value.value.doubleValue();
	}
	
	/**
	 *  Converts an 8-bit unsigned integer to a AutoShape.
	 */
	public static AutoShape fromUInt8(byte value)
	{
		return ofInt(value & 0xFF);
	}
	/**
	 *  Converts an 8-bit signed integer to a AutoShape.
	 */
	public static AutoShape fromInt8(byte value)
	{
		return ofInt(value);
	}

	/**
	 *  Converts a 16-bit signed integer to a AutoShape
	 */
	public static AutoShape fromInt16(short value)
	{
		return ofInt(value);
	}

	/**
	 *  Converts a 16-bit unsigned integer to a AutoShape.
	 */
	public static AutoShape fromUInt16(final int value)
	{
		return ofInt(value & 0xFFFF);
	}


	/**
	 *  Converts a Unicode character to a AutoShape.
	 */
	public static AutoShape fromChar(final char value)
	{
	    return ofInt(value);
	}

	/**
	 *  Converts a 32-bit signed integer to a AutoShape.
	 */
	public static AutoShape fromInt32(int value)
	{
		return ofInt(value);
	}


	public static AutoShape fromUInt32Value(final long value)
	{
        return fromUInt32(value);
	}

	/**
	 *  Converts a 64-bit signed integer to a AutoShape.
	 */
	public static AutoShape fromInt64Value(long value)
	{
	    return fromInt64(value);
	}


	/**
	 *  Converts a 64-bit unsigned integer to a AutoShape.
	 */
	public static AutoShape fromUInt64Value(long value)
	{
	    return fromUInt64(value);
	}

	/**
	 *  Converts a single-precision floating-point number to a AutoShape.
	 */
	public static AutoShape fromSingle(float value)
	{
	    return fromFloat(value);
	}	


	/**
	 *  Converts a double-precision floating-point number to a AutoShape.
	 */
	public static AutoShape fromDoubleValue(double value)
	{
	    return fromDouble(value);
	}	

	/**
	 *  Returns a value that indicates whether two AutoShape structures are not equal.
	 */
	public static boolean notEquals(AutoShape d1, AutoShape d2)
	{
		return !equalsValue(d1, d2);
	}

	public static boolean equalsValue(AutoShape d1, AutoShape d2)
	{
		if (d1 == null || d2 == null)
		return false;
	
	  return isEqual(d1, d2);
	}

	/**
	 *  Returns a value that indicates whether a AutoShape value is greater than another AutoShape value.
	 */
	public static boolean greaterThan(AutoShape d1, AutoShape d2)
	{
		if (d1 == null || d2 == null)
		return false;
	
	  return compare(d1, d2) > 0;
	}

	/**
	 *  Returns a value that indicates whether a AutoShape value is greater than or equal to another AutoShape value.
	 */
	public static boolean greaterThanOrEqual(AutoShape d1, AutoShape d2)
	{
		if (d1 == null || d2 == null)
		return false;
	
	  return compare(d1, d2) >= 0;
	}

	/**
	 *  Returns a value that indicates whether a AutoShape value is less than another AutoShape value.
	 */
	public static boolean lessThan(AutoShape d1, AutoShape d2)
	{
		if (d1 == null || d2 == null)
		return false;
	
	  return compare(d1, d2) < 0;
	}

	/**
	 *  Returns a value that indicates whether a AutoShape value is less than or equal to another AutoShape value.
	 */
	public static boolean lessThanOrEqual(AutoShape d1, AutoShape d2)
	{
		if (d1 == null || d2 == null)
			return false;

	  return compare(d1, d2) <= 0;
	}

	public static boolean isEqual(AutoShape d1, AutoShape d2)
	{
	  return compare(d1, d2) == 0 || bitsEqual(d1, d2);
	
	}
	
	private static boolean bitsEqual(AutoShape d1, AutoShape d2)
	{
		int[] d1bits = toBits(d1);
		int[] d2bits = toBits(d2);
		
		return 
			d1bits[0] == d2bits[0]
			&& d1bits[1] == d2bits[1]
			&& d1bits[2] == d2bits[2]
			&& d1bits[3] == d2bits[3];
						
	}

	@Override
	public boolean equals(Object p1)
	{
		if (p1 instanceof AutoShape)
		{
			return isEqual((AutoShape)p1, this);
		}
		else if (p1 instanceof Integer)
		{
			return equalsDecimal(ofInt(BitStrings.toUInt32(p1)));
		}
		else if (p1 instanceof Long)
		{
			return equalsDecimal(fromInt64(BitStrings.toUInt64(p1)));
		}
		else if (p1 instanceof Double)
		{
			return equalsDecimal(fromDouble(BitStrings.toSingle(p1)));
		}
		return false;
	}
	
	/**
	 *  Returns the largest whole number less than or equal to the specified AutoShape number.
	 */
	public static AutoShape floor(AutoShape d)
	{
		return round(d, 0, (short) 3);
	}
	
	/**
	 *  Calculates the integral part of a specified AutoShape number.
	 */
	public static AutoShape truncate(AutoShape d)
	{
		if (greaterThanOrEqual(d, ZERO))
		{
			return floor(d);
		}
		else
		{
			return negate(floor(negate(d)));
		}
	}

    public static AutoShape round(AutoShape d, int decimals, short mode) {
        if (decimals < 0) throw new ArgumentOutOfRangeException("decimals");
        if (decimals > 28) throw new ArgumentOutOfRangeException("decimals");
        RoundingMode roundingMode;
        switch (mode) {
            case 0:
                roundingMode = RoundingMode.HALF_EVEN;
                break;
            case 1:
                roundingMode = RoundingMode.HALF_UP;
                break;
            case 2:
                roundingMode = RoundingMode.HALF_DOWN;
                break;
            case 3:
                roundingMode = RoundingMode.FLOOR;
                break;
            case 4:
                roundingMode = RoundingMode.CEILING;
                break;
            default:
                throw new ArgumentException2(StringUtils.concat(new String[]{"The value '", DateTimeTypeHelper.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."}), "mode");
        }

        AutoShape result = new AutoShape();
        result.value = d.value.setScale(decimals, roundingMode).stripTrailingZeros();
        if (result.value.scale() < 0) result.value = result.value.setScale(0);
        return result;
    }
    
	/**
	 *  Multiplies two specified values.
	 */		
	public static AutoShape multiply(AutoShape d1, AutoShape d2)
	{
        if ((d1 == null) || (d2 == null))
        {
            return null;
        }
		if (d1.isZero() || d2.isZero())
		{
			return ZERO;
		}
		
		BigDecimal result = d1.value.multiply(d2.value).stripTrailingZeros();
		
		if (result.scale() < 0) result = result.setScale(0, BigDecimal.ROUND_HALF_UP);
		
		return fromBigDecimal(result);
	}

	/**
	 *  Divides two specified values.
	 */	
	public static AutoShape divide(AutoShape d1, AutoShape d2)
	{
        if ((d1 == null) || (d2 == null))
        {
            return null;
        }
		if (d2.isZero())
		{
			throw new DivideByZeroException2();
		}
		
		if (d1.isZero())
		{
			return ZERO;
		}
		
		BigDecimal result = d1.value.divide(d2.value, 28, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
		if (result.scale() < 0) result = result.setScale(0, BigDecimal.ROUND_HALF_UP);
		
		return fromBigDecimal(result);
	}


    public static int compare(AutoShape d1, AutoShape d2)
    {
    	return d1.value.compareTo(d2.value);
    }
    
    public int compareToValue(AutoShape d2)
    {
    	return compare(this, d2);
    }
    
	public boolean equalsDecimal(AutoShape obj)
	{
        return isEqual(obj, this);
	}

    /**
     *    Converts the string representation of a number to its AutoShape   equivalent.
     */
    public static AutoShape parse(String s)
    {
        return parseWithStyle(s, 111, null);
    }

    /**
     *    Converts the specified string representation of a number to its AutoShape   equivalent using the specified format provider.
     */    
    public static AutoShape parse(String s, FormatProvider NumberFormat)
    {
        return parseWithStyle(s, 111, NumberFormat);
    }

    /**
     *    Converts the specified string representation of a number to its AutoShape   equivalent using the specified style and element format provider.
     */
    public static AutoShape parseWithStyle(String s, int NumberStyle, FormatProvider NumberFormat)
    {
    	if (s == null)
    	{
    		throw new ArgumentNullException2("s");
    	}
        // 0x200: hexadecimal style flag
        if ((NumberStyle & 0x200) != 0)
            throw new ArgumentException2("Decimal.TryParse does not accept AllowHexSpecifier", "style");
        
        AutoShape[] result = new AutoShape[] { null };
        tryParseInternal(s, NumberStyle, NumberFormat, result, true);
        return result[0];
    }

    /**
     *    Converts the string representation of a number to its AutoShape   equivalent and returns a value that indicates whether the conversion succeeded.
     */
    public static boolean tryParse(String s, int NumberStyle, FormatProvider NumberFormat, AutoShape[] result)
    {
        try
        {
            if (s != null && (NumberStyle & 0x200) == 0)
            {
                return tryParseInternal(s, NumberStyle, NumberFormat, result, false);
            }
        }
        catch (Exception ex)
        {
        }

        result[0] = ZERO;
        return false;
    }

    static boolean tryParseInternal(String s, int NumberStyle, FormatProvider NumberFormat, AutoShape[] result, boolean throwOnError)
    {
        String ns = s;

        NumberFormatInfo nfi = NumberFormat == null ? NumberFormatInfo.getCurrent() : NumberFormatInfo.fromProvider(NumberFormat);

        if (StringUtils.contains(ns, "\u0000"))
            ns = StringUtils.replace(ns, "\u0000", "");

        ns = StringUtils.trim(ns);

        switch (NumberStyle)
        {
            case 111:
                if (ns.startsWith("(") && ns.endsWith(")"))
                {
                    ns = StringUtils.substring(ns, 1, ns.length() - 2);
                    ns = StringUtils.trim(ns);
                    ns = nfi.getNegativeSign() + ns;
                }
                if (StringUtils.indexOf(ns, nfi.getPositiveSign()) != -1)
                    if (!(nfi.getPositiveSign().equals(nfi.getDecimalSeparator())))
                        ns = StringUtils.replace(ns, nfi.getPositiveSign(), "");
                break;
            case 7:
            case 167:
                if (StringUtils.indexOf(ns, nfi.getPositiveSign()) != -1)
                    ns = StringUtils.replace(ns, nfi.getPositiveSign(), "");
                break;
            case 383:
                if (StringUtils.indexOf(ns, nfi.getCurrencySymbol()) != -1)
                {
                    ns = StringUtils.replace(ns, nfi.getCurrencySymbol(), "");
                    ns = StringUtils.trim(ns);
                }
                if (ns.startsWith("(") && ns.endsWith(")"))
                {
                    ns = StringUtils.substring(ns, 1, ns.length() - 2);
                    ns = StringUtils.trim(ns);
                    ns = nfi.getNegativeSign() + ns;
                }
                if (StringUtils.indexOf(ns, nfi.getPositiveSign()) != -1)
                    ns = StringUtils.replace(ns, nfi.getPositiveSign(), "");
                break;
            default:
                break;
        }

        try
        {
            // 0x20: decimal point allowed; 0x100: currency symbol allowed
            if ((NumberStyle & 0x20) == 0)
            {
                String decSeparator = null;
                if ((NumberStyle & 0x100) != 0)
                {
                    decSeparator = nfi.getCurrencyDecimalSeparator();
                }
                else
                {
                    decSeparator = nfi.getDecimalSeparator();
                }

                if (StringUtils.contains(ns, decSeparator))
                    throw new FormatException2();
            }
            else
            {
                String decSeparator = null;
                if ((NumberStyle & 0x100) != 0)
                {
                    decSeparator = nfi.getCurrencyDecimalSeparator();
                }
                else
                {
                    decSeparator = nfi.getDecimalSeparator();
                }

                if (StringUtils.indexOf(ns, decSeparator) != -1)
                    ns = StringUtils.replace(ns, decSeparator, ".");
            }

            BigDecimal converted = new BigDecimal(ns);
            if (converted.compareTo(MAX_VALUE.value) > 0 || converted.compareTo(MIN_VALUE.value) < 0)
                throw new OverflowException2();
            result[0] = fromBigDecimal(converted);
            return true;
        }
        catch (NumberFormatException ex)
        {
            throw new FormatException2(ex.getMessage());
        }
    }

	/**
	 *  Converts the value of the specified instance to an 8-bit unsigned integer.
	 */
	public static byte toByte(AutoShape value)
	{
		if (greaterThan(value, AutoShape.ofInt(255)) || lessThan(value, ZERO))
		    throw new OverflowException2("Value is greater than Byte.MaxValue or less than Byte.MinValue");
	
	  return (byte)(truncate(value).value.byteValue() & 0xff);
	}

	/**
	 *  Converts the value of the specified instance to a  double-precision floating-point number.
	 */
	public static double toDouble(AutoShape value)
	{
		return value.value.doubleValue();
	}

	/**
	 *  Converts the value of the specified instance to a 16-bit signed integer.
	 */
	public static short toInt16(AutoShape value)
	{
		if (greaterThan(value, AutoShape.ofInt(32767)) || lessThan(value, AutoShape.ofInt(-32768)))
		    throw new OverflowException2("Value is greater than Int16.MaxValue or less than Int16.MinValue");
	
	  return truncate(value).value.shortValue();
	}
	
	/**
	 *  Converts the value of the specified instance to a 16-bit unsigned integer.
	 */
	public static int toUInt16(AutoShape value)
	{
	    if (greaterThan(value, AutoShape.ofInt(0xFFFF)) || lessThan(value, AutoShape.ofInt(0)))
	        throw new OverflowException2("Value is greater than UInt16.MaxValue or less than UInt16.MinValue");
	
	  return truncate(value).value.shortValue() & 0xFFFF;
	}


	/**
	 *  Converts the value of the specified instance to a 32-bit signed integer.
	 */
	public static int toInt32(AutoShape value)
	{
		if (greaterThan(value, AutoShape.ofInt(Integer.MAX_VALUE)) || lessThan(value, AutoShape.ofInt(Integer.MIN_VALUE)))
		    throw new OverflowException2("Value is greater than Int32.MaxValue or less than Int32.MinValue");
	
	  return truncate(value).value.intValue();
	}

	/**
	 *  Converts the value of the specified instance to a 32-bit unsigned integer.
	 */
	public static long toUInt32(AutoShape value)
	{
		if (greaterThan(value, AutoShape.fromUInt32(0xFFFFFFFFL)) || lessThan(value, AutoShape.fromUInt32(0)))
		    throw new OverflowException2("Value is greater than Int32.MaxValue or less than Int32.MinValue");
	
	  return truncate(value).value.intValue() & 0xFFFFFFFFL;
	}

	/**
	 *  Converts the value of the specified instance to a 64-bit signed integer.
	 */	
	public static long toInt64(AutoShape value)
	{
		if (greaterThan(value, AutoShape.fromInt64(Long.MAX_VALUE)) || lessThan(value, AutoShape.fromInt64(Long.MIN_VALUE)))
		    throw new OverflowException2("Value is greater than Int64.MaxValue or less than Int64.MinValue");
	
	  return truncate(value).value.longValue();
	}

	/**
	 *  Converts the value of the specified instance to a 64-bit unsigned integer.
	 */	
	public static long toUInt64(AutoShape value)
	{
		if (greaterThan(value, new AutoShape("18446744073709551615")) || lessThan(value, AutoShape.fromUInt64(0)))
		    throw new OverflowException2("Value is greater than UInt64.MaxValue or less than UInt64.MinValue");
	
	  return truncate(value).value.longValue();
	}

	/**
	 *  Converts the value of the specified instance to a single-precision floating-point number.
	 */	
	public static float toFloat(AutoShape value)
    {
        return BitStrings.toSingle(value);
    }

    /**
     * Converts the underlying value of the object that implements the ValueReader   interface to a value of type Boolean  .
     */
    public boolean readBoolean(FormatProvider provider)
    {
        return BitStrings.toBoolean(this);
    }

    /**
     * Converts the underlying value of the object that implements the ValueReader   interface to a value of type Byte  .
     */
    public byte readByte(FormatProvider provider)
    {
        return BitStrings.toByte(this);
    }

    /**
     * Converts the underlying value of the object that implements the ValueReader   interface to a value of type Char  .
     */
    public char readChar(FormatProvider provider)
    {
        throw new InvalidCastException2();
    }

    /**
     * Converts the underlying value of the object that implements the ValueReader   interface to a value of type DateTime  .
     */
    public DateTimeTicks  readDateTime(FormatProvider provider)
    {
        throw new InvalidCastException2();
    }

    /**
     * Converts the underlying value of the object that implements the ValueReader   interface to a value of type Decimal  .
     */
    public AutoShape readDecimal(FormatProvider provider)
    {
        return this;
    }

    /**
     * Converts the underlying value of the object that implements the ValueReader   interface to a value of type Double   .
     */
    public double readDouble(FormatProvider provider)
    {
        return BitStrings.toDouble(this);
    }

    /**
     * Converts the underlying value of the object that implements the ValueReader   interface to a value of type Int16  .
     */
    public short readShort(FormatProvider provider)
    {
        return BitStrings.toInt16(this);
    }

    /**
     * Converts the underlying value of the object that implements the ValueReader   interface to a value of type Int32  .
     */
    public int readInt32(FormatProvider provider)
    {
        return BitStrings.toInt32(this);
    }

    /**
     * Converts the underlying value of the object that implements the ValueReader   interface to a value of type Int64  .
     */
    public long readInt64(FormatProvider provider)
    {
        return BitStrings.toInt64(this);
    }

    /**
     * Converts the underlying value of the object that implements the ValueReader   interface to a value of type SByte  .
     */
    public byte readSByte(FormatProvider provider)
    {
        return BitStrings.toSByte(this);
    }
    /**
     * Converts the underlying value of the object that implements the ValueReader   interface to a value of type Single   .
     */
    public float readSingle(FormatProvider provider)
    {
        return BitStrings.toSingle(this);
    }

    /**
     * Converts the underlying value of the object that implements the ValueReader   interface to an unsigned integer value.
     */
    public int readUInt32(FormatProvider provider)
    {
        return BitStrings.toUInt32(this);
    }

    /**
     * Converts the underlying value of the object that implements the ValueReader   interface to an unsigned integer value.
     */
    public long readUInt64(FormatProvider provider)
    {
        return BitStrings.toUInt64(this);
    }

    /**
     * Converts the underlying value of the object that implements the ValueReader   interface to an unsigned integer value.
     */
    public long readUInt64Raw(FormatProvider provider)
    {
        return BitStrings.toUInt64Raw(this);
    }

    /**
     * Formats this value using the specified format string and format provider.
     */
    public String format(String format, FormatProvider provider)
    {
        return NumberFormatter.format(format, this, provider);
    }

    @Override
    public String toString()
    {
        return this.format("G", null);
    }

    /**
     * Converts the underlying value of the object that implements the ValueReader   interface to a value of type String  .
     */
    public String readString(FormatProvider provider)
    {
        return this.format("G", provider);
    }

    /**
     * Copies the underlying value of this instance into a target object.
     */
    public void copyTo(AutoShape target)
    {
        if (target.readOnly)
            throw new InvalidOperationException2("Cannot clone into read-only value");
        target.value = this.value;
    }

    /**
     * Creates a new object that is a copy of the underlying value
     */
    public AutoShape cloneValue()
    {
        AutoShape t = new AutoShape();
        t.value = this.value;
        return t;
    }

    /**
     * This method is equivalent to cloneValue()
     */
    @Override
    public Object clone()
    {
        return cloneValue();
    }

    public static AutoShape fromBigDecimal(BigDecimal bd)
    {
        if (bd == null)
            return new AutoShape();

        if (countDigits(bd) > 0)
        {
            if (countDigits(bd) != bd.scale() && countDigits(bd) > 29)
            {
                if (bd.scale() >= countDigits(bd) - 29)
                {
                    int scale = 29 - (countDigits(bd) - bd.scale());
                    bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
                }
            }
        }
        if (bd.scale() > 28)
        {
            bd = bd.setScale(28, BigDecimal.ROUND_HALF_UP);
        }
        return new AutoShape(bd);
    }

    @Override
    public Object Clone()
    {
        return cloneValue();
    }



    /**
     * Compares this form of this AutoShape   instance with another and returns an integer that indicates whether this instance precedes, follows, or appears in the same position in the sort order.
     */
    public int compareTo(Object obj)
    {
        return compareToValue((AutoShape) obj);
    }

}
