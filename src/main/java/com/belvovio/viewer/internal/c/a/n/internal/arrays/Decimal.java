package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.flags.CloneBase;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.DivideByZeroException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.FormatException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidCastException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.OverflowException;

import java.math.BigDecimal;
import java.math.BigInteger;

public class Decimal extends CloneBase implements Convertible, Formattable, Comparable {
    public static final Decimal MinValue = new Decimal("-79228162514264337593543950335");

    public static final Decimal MaxValue = new Decimal("79228162514264337593543950335");

    public static final Decimal NegativeOne = ofInt(-1);

    public static final Decimal One = ofInt(1);

    public static final Decimal Zero = ofInt(0);

    private static Decimal MaxDivTen = dividedBy(MaxValue, ofInt(10));

    private BigDecimal value;

    public Decimal() {
        value = BigDecimal.ZERO;
    }

    public Decimal(BigDecimal val) {
        if (val.compareTo(MaxValue.value) > 0 || val.compareTo(MinValue.value) < 0) {
            throw new OverflowException();
        }
        value = val;
    }

    public Decimal(String src) {
        value = new BigDecimal(src);
    }

    public static Decimal ofInt(int val) {
        BigDecimal value = new BigDecimal(val);
        if (value.scale() > 10) {
            value = value.setScale(10, BigDecimal.ROUND_HALF_UP);
        }
        return new Decimal(value);
    }

    public static Decimal ofUInt(long val) {
        BigDecimal value = new BigDecimal(val & 0xffffffffffffffffL);
        if (value.scale() > 10) {
            value = value.setScale(10, BigDecimal.ROUND_HALF_UP);
        }
        return new Decimal(value);
    }

    public static Decimal ofLong(long val) {
        BigDecimal value = new BigDecimal(val);
        if (value.scale() > 19) {
            value = value.setScale(19, BigDecimal.ROUND_HALF_UP);
        }
        return new Decimal(value);
    }

    public static Decimal ofULong(long val) {
        BigDecimal value = new BigDecimal(Long.toUnsignedString(val));
        if (value.scale() > 20) {
            value = value.setScale(20, BigDecimal.ROUND_HALF_UP);
        }
        return new Decimal(value);
    }

    public static Decimal ofFloat(float val) {

        if ((val >= Float.MAX_VALUE) || val < -Float.MAX_VALUE || Float.isNaN(val) || SingleUtils.isNegativeInfinity(val) || SingleUtils.isPositiveInfinity(val))
            throw new OverflowException(StringUtils.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", val));

        BigDecimal value = new BigDecimal(val);
        if (value.scale() > digitCount(value)) {
            if (digitCount(value) > 7) {
                value = value.setScale(7 - (digitCount(value) - value.scale()), BigDecimal.ROUND_HALF_UP);
                if (value.scale() > 28)
                    value = value.setScale(28, BigDecimal.ROUND_HALF_UP);
            }
        } else if (digitCount(value) > 7) {
            value = value.setScale(7 - (digitCount(value) - value.scale()), BigDecimal.ROUND_HALF_UP);
        }
        return normalize(new Decimal(value));
    }

    public static Decimal ofDouble(double val) {
        if (Double.isNaN(val) || DoubleUtil.isNegativeInfinity(val) || DoubleUtil.isPositiveInfinity(val) || val > Double.MAX_VALUE || val < -Double.MAX_VALUE)
            throw new OverflowException(StringUtils.format("Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue", val));

        BigDecimal value = new BigDecimal(val);
        if (value.scale() > digitCount(value)) {
            if (digitCount(value) > 29) {
                value = value.setScale(15 - (digitCount(value) - value.scale()), BigDecimal.ROUND_HALF_UP);
                if (value.scale() > 28)
                    value = value.setScale(28, BigDecimal.ROUND_HALF_UP);
            }
        } else if (digitCount(value) > 15) {
            value = value.setScale(15 - (digitCount(value) - value.scale()), BigDecimal.ROUND_HALF_UP);
        }
        if (value.compareTo(MaxValue.value) > 0 || value.compareTo(MinValue.value) < 0) {
            throw new OverflowException();
        }
        return normalize(new Decimal(value));
    }

    private static int digitCount(BigDecimal value) {
        BigInteger unscaledValue = value.unscaledValue();
        boolean isNegative = unscaledValue.signum() == -1;
        int result = unscaledValue.toString().length();
        return isNegative ? result - 1 : result;
    }

    public static int[] toBits(Decimal d) {
        int[] result = new int[4];
        Decimal src = d;
        int sign = 0;
        if (Decimal.lessThan(d, Decimal.Zero)) {
            src = Decimal.negate(d);
            sign = 1;
        }
        java.math.BigDecimal v = src.value;
        int scale = v.scale();
        if (scale < 0) {
            v = v.setScale(0);
            scale = 0;
        }
        byte[] unscaledValue = v.unscaledValue().toByteArray();
        byte[] bytes = new byte[12];
        int index = unscaledValue.length - 1;
        for (int i = bytes.length - 1; i >= 0; i--) {
            bytes[i] = unscaledValue[index--];
            if (index < 0) {
                break;
            }
        }
        byte[] scaleBytes = new byte[4];
        if (scale > 0) {
            scaleBytes[1] = (byte) scale;
        }
        if (sign != 0) {
            scaleBytes[0] = (byte) (1 << 7);
        }
        byte[] part1 = new byte[4];
        byte[] part2 = new byte[4];
        byte[] part3 = new byte[4];

        part1[3] = bytes[11];
        part1[2] = bytes[10];
        part1[1] = bytes[9];
        part1[0] = bytes[8];
        part2[3] = bytes[7];
        part2[2] = bytes[6];
        part2[1] = bytes[5];
        part2[0] = bytes[4];
        part3[3] = bytes[3];
        part3[2] = bytes[2];
        part3[1] = bytes[1];
        part3[0] = bytes[0];

        result[0] = com.belvovio.viewer.internal.core.runtime.dotnet.internal.numbers.BitConverter.toInt32(part1, 0, false);
        result[1] = com.belvovio.viewer.internal.core.runtime.dotnet.internal.numbers.BitConverter.toInt32(part2, 0, false);
        result[2] = com.belvovio.viewer.internal.core.runtime.dotnet.internal.numbers.BitConverter.toInt32(part3, 0, false);
        result[3] = com.belvovio.viewer.internal.core.runtime.dotnet.internal.numbers.BitConverter.toInt32(scaleBytes, 0, false);
        return result;
    }

    public static Decimal normalize(Decimal d) {
        BigDecimal b = d.value;
        String strval = b.toPlainString();
        String ds = ".";
        while (strval.endsWith("0") && strval.indexOf(ds) != -1) {
            b = b.setScale(b.scale() - 1);
            strval = b.toPlainString();
        }
        return new Decimal(b);
    }

    public boolean isZero() {
        return equalsValue(Zero);
    }

    public static Decimal negate(Decimal v1) {
        return new Decimal(v1.value.negate());
    }

    public static Decimal add(Decimal v1, Decimal v2) {
        if (v1 != null && v2 != null) {
            return fromBigDecimal(v1.value.add(v2.value));
        } else {
            return null;
        }
    }

    public static Decimal subtract(Decimal v1, Decimal v2) {
        if (v1 != null && v2 != null) {
            return fromBigDecimal(v1.value.subtract(v2.value));
        } else {
            return null;
        }
    }

    @Override
    public int hashCode() {
        return value.stripTrailingZeros().hashCode();
    }

    public static Decimal plus(Decimal v1, Decimal v2) {
        return add(v1, v2);
    }

    public static Decimal increment(Decimal v1) {
        return add(v1, One);
    }

    public static Decimal minus(Decimal v1, Decimal v2) {
        return subtract(v1, v2);
    }

    public static Decimal times(Decimal v1, Decimal v2) {
        return multiply(v1, v2);
    }

    public static Decimal dividedBy(Decimal v1, Decimal v2) {
        return divide(v1, v2);
    }

    public static float toFloat(Decimal d) {
        return d.value.floatValue();
    }

    public static double toDouble(Decimal d) {
        return d.value.doubleValue();
    }

    public static Decimal ofByte(byte s) {
        return ofInt((int) s & 0xFF);
    }

    public static Decimal ofShort(short d) {
        return ofInt(d);
    }

    public static Decimal wrapInt(int source) {
        return ofInt(source);
    }

    public static Decimal wrapLong(long source) {
        return ofLong(source);
    }

    public static Decimal wrapFloat(float source) {
        return ofFloat(source);
    }

    public static Decimal wrapDouble(double source) {
        return ofDouble(source);
    }

    public static boolean notEqual(Decimal v1, Decimal v2) {
        return !equal(v1, v2);
    }

    public static boolean equal(Decimal v1, Decimal v2) {
        if (v1 != null && v2 != null) {
            return valueEquals(v1, v2);
        } else {
            return false;
        }
    }

    public static boolean greaterThan(Decimal v1, Decimal v2) {
        if (v1 != null && v2 != null) {
            return compare(v1, v2) > 0;
        } else {
            return false;
        }
    }

    public static boolean greaterOrEqual(Decimal v1, Decimal v2) {
        if (v1 != null && v2 != null) {
            return compare(v1, v2) >= 0;
        } else {
            return false;
        }
    }

    public static boolean lessThan(Decimal v1, Decimal v2) {
        if (v1 != null && v2 != null) {
            return compare(v1, v2) < 0;
        } else {
            return false;
        }
    }

    public static boolean lessOrEqual(Decimal v1, Decimal v2) {
        if (v1 != null && v2 != null) {
            return compare(v1, v2) <= 0;
        } else {
            return false;
        }
    }

    public static boolean valueEquals(Decimal v1, Decimal v2) {
        return compare(v1, v2) == 0 || sameBits(v1, v2);
    }

    private static boolean sameBits(Decimal v1, Decimal v2) {
        int[] v1Bits = toBits(v1);
        int[] v2Bits = toBits(v2);
        return v1Bits[0] == v2Bits[0] &&
                v1Bits[1] == v2Bits[1] &&
                v1Bits[2] == v2Bits[2] &&
                v1Bits[3] == v2Bits[3];
    }

    @Override
    public boolean equals(Object o1) {
        if (o1 instanceof Decimal) {
            return valueEquals((Decimal) o1, this);
        } else if (o1 instanceof Integer) {
            return equalsValue(ofInt(DecimalConverter.toInt32(o1)));
        } else if (o1 instanceof Long) {
            return equalsValue(ofLong(DecimalConverter.toInt64(o1)));
        } else if (o1 instanceof Double) {
            return equalsValue(ofDouble(DecimalConverter.toDouble(o1)));
        } else
            return false;
    }

    public static Decimal floor(Decimal v) {
        return new Decimal(v.value.divide(BigDecimal.valueOf(1L), 0, BigDecimal.ROUND_FLOOR));
    }

    public static Decimal ceiling(Decimal v) {
        if (Decimal.greaterThan(v, Decimal.Zero)) {
            return floor(v);
        } else {
            return Decimal.negate(floor(Decimal.negate(v)));
        }
    }

    public static Decimal roundTo(Decimal v, int d, short mode) {
        if ((mode != 0) && (mode != 1)) {
            throw new ArgumentException(StringUtils.concat("The value '", EnumHelper.getName(MidpointRounding.class, mode), "' is not valid for this usage of the type MidpointRounding."), "mode");
        }
        if ((d < 0) || (d > 28)) {
            throw new ArgumentOutOfRangeException("decimals", "[0,28]");
        }
        boolean neg = (v.value.signum() < 0);
        if (neg) {
            v = Decimal.negate(v);
        }
        Decimal tp = ofDouble(MathUtils.pow(10.0, d));
        Decimal intVal = floor(v);
        Decimal fracVal = minus(v, intVal);
        Decimal maxScaleVal = new Decimal("10000000000000000000000000000");
        Decimal intPow = dividedBy(maxScaleVal, tp);
        Decimal fracResult = floor(multiply(fracVal, maxScaleVal));
        Decimal orgResult = divide(fracResult, intPow);
        Decimal roundResult = MathUtils.roundDecimal(orgResult, mode);
        Decimal returnValue = plus(intVal, divide(roundResult, tp));
        int scaleType = mode == 1 ? BigDecimal.ROUND_HALF_UP : BigDecimal.ROUND_HALF_EVEN;
        returnValue.value = returnValue.value.setScale(d, scaleType);
        if (neg)
            returnValue = Decimal.negate(returnValue);
        return returnValue;
    }

    public static Decimal multiply(Decimal v1, Decimal v2) {
        if (v1 == null || v2 == null) {
            return null;
        }
        if (v1.isZero() || v2.isZero()) {
            return Zero;
        }
        BigDecimal bd = v1.value.multiply(v2.value).stripTrailingZeros();
        if (bd.scale() < 0) {
            bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
        }
        return fromBigDecimal(bd);
    }

    public static Decimal divide(Decimal v1, Decimal v2) {
        if (v1 == null || v2 == null) {
            return null;
        }
        if (v2.isZero()) {
            throw new DivideByZeroException();
        }
        if (v1.isZero()) {
            return Zero;
        }
        BigDecimal bd = v1.value.divide(v2.value, 28, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        if (bd.scale() < 0) {
            bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
        }
        return fromBigDecimal(bd);
    }

    public static int compare(Decimal v1, Decimal v2) {
        return v1.value.compareTo(v2.value);
    }

    public int compareValue(Decimal value) {
        return compare(this, value);
    }

    public boolean equalsValue(Decimal value) {
        return valueEquals(value, this);
    }

    public static Decimal parse(String s) {
        return parseStyled(s, 111, null);
    }

    public static Decimal parseWith(String s, FormatProvider provider) {
        return parseStyled(s, 111, provider);
    }

    public static Decimal parseStyled(String s, int style, FormatProvider provider) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        if ((style & 512 /*NumberStyles.AllowHexSpecifier */) != 0) {
            throw new ArgumentException("Decimal.TryParse does not accept AllowHexSpecifier", "style");
        }
        Decimal[] ref = new Decimal[]{null};
        tryParseInto(s, style, provider, ref, true);
        return ref[0];
    }

    static boolean tryParseInto(String s, int style, FormatProvider provider, Decimal[] ref, boolean throwOnError) {
        NumberFormatInfo2 nfi;
        if (provider == null) {
            nfi = NumberFormatInfo2.getInvariantInfo();
        } else {
            nfi = NumberFormatInfo2.getInstance(provider);
        }

        if (StringUtils.contains(s, "\u0000")) {
            s = StringUtils.replace(s, "\u0000", "");
        }
        String str = StringUtils.trim(s);

        switch (style) {
            case 7:
            case 167:
                if (StringUtils.indexOf(str, nfi.getNumberGroupSeparator()) != -1) {
                    str = StringUtils.replace(str, nfi.getNumberGroupSeparator(), "");
                }
                break;
            case 111:
                if (str.startsWith("(") && str.endsWith(")")) {
                    String neg_str = StringUtils.trim(StringUtils.substring(str, 1, str.length() - 2));
                    str = nfi.getNegativeSign() + neg_str;
                }
                if (StringUtils.indexOf(str, nfi.getNumberGroupSeparator()) != -1 && !nfi.getNumberGroupSeparator().equals(nfi.getNumberDecimalSeparator())) {
                    str = StringUtils.replace(str, nfi.getNumberGroupSeparator(), "");
                }
                break;
            case 383:
                if (StringUtils.indexOf(str, nfi.getCurrencySymbol()) != -1) {
                    str = StringUtils.replace(str, nfi.getCurrencySymbol(), "");
                    str = StringUtils.trim(str);
                }
                if (str.startsWith("(") && str.endsWith(")")) {
                    String neg_str_0 = StringUtils.trim(StringUtils.substring(str, 1, str.length() - 2));
                    str = nfi.getNegativeSign() + neg_str_0;
                }
                if (StringUtils.indexOf(str, nfi.getNumberGroupSeparator()) != -1) {
                    str = StringUtils.replace(str, nfi.getNumberGroupSeparator(), "");
                }
                break;
        }

        try
        {
            String decimalSeparator = null;
            if (!((style & 32 /*NumberStyles.AllowDecimalPoint*/) != 0))
            {

                if ((style & 256/*NumberStyles.AllowCurrencySymbol*/) != 0)
                    decimalSeparator = nfi.getCurrencyDecimalSeparator();
                else
                    decimalSeparator = nfi.getNumberDecimalSeparator();
                if (StringUtils.contains(str, decimalSeparator))
                {
                    throw new FormatException();
                }
            }
            else
            {
                if ((style & 256/*NumberStyles.AllowCurrencySymbol*/) != 0)
                    decimalSeparator = nfi.getCurrencyDecimalSeparator();
                else
                    decimalSeparator = nfi.getNumberDecimalSeparator();
                if (StringUtils.indexOf(str, decimalSeparator) != -1)
                    str = StringUtils.replace(str, decimalSeparator, ".");

            }

            BigDecimal bd = new BigDecimal(str);
            if (bd.compareTo(MaxValue.value) > 0 || bd.compareTo(MinValue.value) < 0) {
                throw new OverflowException();
            }
            ref[0] = fromBigDecimal(bd);
            return true;
        } catch (NumberFormatException e) {
            throw new FormatException(e.getMessage());
        }
    }

    public static byte toByte(Decimal v) {
        if (Decimal.greaterThan(v, Decimal.ofInt(255)) || Decimal.lessThan(v, Decimal.Zero)) {
            throw new OverflowException("Value is greater than Byte.MaxValue or less than Byte.MinValue");
        }

        return (byte) (ceiling(v).value.byteValue() & 0xFF);
    }

    public static double toDoubleChecked(Decimal v) {
        return v.value.doubleValue();
    }

    public static short toShort(Decimal v) {
        if (Decimal.greaterThan(v, Decimal.ofInt(32767)) || Decimal.lessThan(v, Decimal.ofInt(-32768))) {
            throw new OverflowException("Value is greater than Int16.MaxValue or less than Int16.MinValue");
        }
        return (short) ceiling(v).value.shortValue();
    }

    public static int toUInt16(Decimal v) {
        if (Decimal.greaterThan(v, Decimal.ofInt(65535)) || Decimal.lessThan(v, Decimal.ofInt(0))) {
            throw new OverflowException("Value is greater than UInt16.MaxValue or less than UInt16.MinValue");
        }
        return ceiling(v).value.shortValue() & 0xFFFF;
    }

    public static int toInt32(Decimal v) {
        if (Decimal.greaterThan(v, Decimal.ofInt(0x7fffffff)) || Decimal.lessThan(v, Decimal.ofInt(0x80000000))) {
            throw new OverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }
        return ceiling(v).value.intValue();
    }

    public static long toUInt32(Decimal v) {
        if (Decimal.greaterThan(v, Decimal.ofUInt(0xffffffffL)) || Decimal.lessThan(v, Decimal.ofUInt(0))) {
            throw new OverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
        }
        return ceiling(v).value.intValue() & 0xffffffffL;
    }

    public static long toInt64(Decimal v) {
        if (Decimal.greaterThan(v, Decimal.ofLong(0x7fffffffffffffffL)) || Decimal.lessThan(v, Decimal.ofLong(0x8000000000000000L))) {
            throw new OverflowException("Value is greater than Int64.MaxValue or less than Int64.MinValue");
        }
        return ceiling(v).value.longValue();
    }

    public static long toUInt64(Decimal v) {
        if (Decimal.greaterThan(v, new Decimal("18446744073709551615")) || Decimal.lessThan(v, Decimal.ofULong(0))) {
            throw new OverflowException("Value is greater than UInt64.MaxValue or less than UInt64.MinValue");
        }

        return ceiling(v).value.longValue();
    }

    public static float toFloatChecked(Decimal v) {
        return DecimalConverter.toSingle(v);
    }

    @Override
    public boolean toBoolean(FormatProvider provider) {
        return DecimalConverter.toBoolean(this);
    }

    @Override
    public byte toByte(FormatProvider provider) {
        return DecimalConverter.toByte(this);
    }

    @Override
    public char toChar(FormatProvider provider) {
        throw new InvalidCastException();
    }

    @Override
    public Decimal toDecimal(FormatProvider provider) {
        return this;
    }

    @Override
    public double toDouble(FormatProvider provider) {
        return DecimalConverter.toDouble(this);
    }

    @Override
    public short toInt16(FormatProvider provider) {
        return DecimalConverter.toInt16(this);
    }

    @Override
    public int toInt32(FormatProvider provider) {
        return DecimalConverter.toInt32(this);
    }

    @Override
    public long toInt64(FormatProvider provider) {
        return DecimalConverter.toInt64(this);
    }

    @Override
    public float toSingle(FormatProvider provider) {
        return DecimalConverter.toSingle(this);
    }

    @Override
    public long toUInt64(FormatProvider provider) {
        return DecimalConverter.toUInt64(this);
    }

    @Override
    public String format(String format, FormatProvider provider) {
        return com.belvovio.viewer.internal.core.runtime.dotnet.internal.numbers.NumberFormatter.format(format, this, provider);
    }

    @Override
    public String toString() {
        return format("G", null);
    }

    public String formatWith(FormatProvider provider) {
        return format("G", provider);
    }

    public void copyTo(Decimal d) {
        d.value = value;
    }

    public Decimal duplicate() {
        Decimal copy = new Decimal();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    public static Decimal fromBigDecimal(BigDecimal src) {
        if (src == null) {
            return new Decimal();
        }
        int precision = digitCount(src);
        int scale = src.scale();
        if (precision > 0 && precision != scale && precision > 29 && scale >= precision - 29) {
            src = src.setScale(29 - (precision - scale), BigDecimal.ROUND_HALF_UP);
        }
        if (src.scale() > 28) {
            src = src.setScale(28, BigDecimal.ROUND_HALF_UP);
        }
        return new Decimal(src);
    }

    public static BigDecimal toBigDecimal(Decimal d) {
        if (d == null) {
            return null;
        }
        return d.value;
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public int compareTo(Object obj) {
        return compareValue((Decimal) obj);
    }
}
