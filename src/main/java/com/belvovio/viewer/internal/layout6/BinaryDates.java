/*
 * Static helpers that decode and encode the mostly little-endian fields of a binary format:
 * integers of 2, 4, 6 and 8 bytes, dates and time spans counted from BASE_DATE, colors, font
 * records, hex text and zero-terminated one-byte and two-byte strings. Many readers come in pairs,
 * one over a raw byte array and one over a ByteSlice2, with the same logic, built on
 * readLittleEndian or byte loops. Date and span readers turn stored units into ticks, using
 * 10,000,000 ticks per second. Missing values come back as DateValue.MinValue, EnumValue.Zero, an
 * empty Nullable or null. writeDate writes the same four-byte days-and-tenths layout that
 * readNullableTimeSpan decodes.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.a.ArrayTypeMismatchException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteConverter2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringHelper;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class BinaryDates {
   // Stored dates are counted from this day.
   public static final DateValue BASE_DATE = new DateValue(1983, 12, 31);
   /**
    * Decimal's limits as doubles; the decimal readers reject any double outside this range before
    * converting it.
    */
   static final double MAX_VALUE_D = TypeHelper.toDouble(Decimal.MaxValue, 15);
   static final double MIN_VALUE_D = TypeHelper.toDouble(Decimal.MinValue, 15);

   // Length in bytes up to the first two-byte null terminator.
   private static int nullTermUnicodeLength(byte[] data, int offset, int length) {
      int end;
      // Steps two bytes at a time and stops at a pair of zero bytes or when fewer than two bytes
      // remain. The result is always even: with length 5 and no terminator, end moves 0, 2, 4 and
      // stops, giving 4.
      for(end = offset; end + 1 < offset + length && ((data[end] & 255) != 0 || (data[end + 1] & 255) != 0); end += 2) {
         ;
      }

      return end - offset;
   }

   private static int nullTermUnicodeLength(ByteSlice2 slice, int offset, int length) {
      int end;
      for(end = offset; end + 1 < offset + length && ((slice.byteAt(end) & 255) != 0 || (slice.byteAt(end + 1) & 255) != 0); end += 2) {
         ;
      }

      return end - offset;
   }

   public static byte[] fromHex(String hex) {
      // An odd-length string drops its last character; "ABC" gives one byte, 0xAB.
      int count = hex.length() / 2;
      byte[] result = new byte[count];

      for(int index = 0; index < count; ++index) {
         // High digit shifted left four bits plus the low digit, so "7f" gives 0x7F.
         result[index] = (byte)(((hexDigit(hex.charAt(index * 2)) & 255) << 4) + (hexDigit(hex.charAt(index * 2 + 1)) & 255));
      }

      return result;
   }

   private static byte hexDigit(char ch) {
      // '0'-'9' subtract 48, 'a'-'f' subtract 87 and 'A'-'F' subtract 55, all giving 0-15. Any
      // other character leaves a value that, read unsigned, exceeds 15 and so throws below; 'g'
      // gives 16, and characters below '0' wrap negative.
      byte value = (byte)(ch - (ch <= '9' ? 48 : (ch >= 'a' ? 87 : (ch >= 'A' ? 55 : 0))));
      if ((value & 255) > 15) {
         throw new ArrayTypeMismatchException2(StringDecoder.decode(new byte[]{}));
      } else {
         return value;
      }
   }

   public static byte[] toBytes(DateValue date) {
      byte[] result = new byte[4];
      // Writes into a fresh four-byte buffer, so the result holds only the days-and-tenths
      // encoding, or four 0xFF bytes for DateValue.MinValue.
      writeDate(date.copy(), result, 0);
      return result;
   }

   public static String formatByUnit(int unit, int value) {
      // Zero yields an empty string whatever the unit; a unit not listed below does too.
      if (value == 0) {
         return StringHelper.EMPTY;
      } else {
         switch (unit) {
            case 10:
               return StringHelper.format(StringDecoder.decode(new byte[]{}), (new Object[]{Integer.valueOf(value)}));
            case 600:
               return StringHelper.format(StringDecoder.decode(new byte[]{}), (new Object[]{Integer.valueOf(value)}));
            case 4200:
               return StringHelper.format(StringDecoder.decode(new byte[]{}), (new Object[]{Integer.valueOf(value)}));
            case 14400:
               return StringHelper.format(StringDecoder.decode(new byte[]{}), (new Object[]{Integer.valueOf(value)}));
            case 21000:
               return StringHelper.format(StringDecoder.decode(new byte[]{}), (new Object[]{Integer.valueOf(value)}));
            case 84000:
               return StringHelper.format(StringDecoder.decode(new byte[]{}), (new Object[]{Integer.valueOf(value)}));
            case 100800:
               return StringHelper.format(StringDecoder.decode(new byte[]{}), (new Object[]{Integer.valueOf(value)}));
            case 432000:
               return StringHelper.format(StringDecoder.decode(new byte[]{}), (new Object[]{Integer.valueOf(value)}));
            default:
               return StringHelper.EMPTY;
         }
      }
   }

   public static DateValue getBaseDate() {
      // Hands out a copy so callers cannot modify the shared BASE_DATE.
      return BASE_DATE.copy();
   }

   public static byte[] intToBytes(int value) {
      byte[] result = new byte[4];
      writeInt32(value, result, 0);
      return result;
   }

   public static int align4(int value) {
      // Rounds up to a multiple of four: 5 gives 8, 8 stays 8, 0 stays 0.
      return 4 * ((value + 3) / 4);
   }

   public static byte[] readBytes(Stream2 stream, int count) {
      byte[] buffer = new byte[count];
      // The count returned by read is not checked, so bytes not delivered by the stream stay zero.
      stream.read(buffer, 0, buffer.length);
      return buffer;
   }

   public static ArgbColor readRgb(ByteSlice2 slice, int offset) {
      // Takes the color only when the slice extends past offset + 3, even though just three bytes
      // are read; otherwise falls back to knownColor35.
      return slice.getLength() > offset + 3 ? ArgbColor.fromRgb(slice.byteAt(offset) & 255, slice.byteAt(offset + 1) & 255, slice.byteAt(offset + 2) & 255) : ArgbColor.knownColor35();
   }

   // Days since the base date; 0xFFFF means no date.
   public static DateValue readDate(ByteSlice2 slice, int offset) {
      long days = (long)readUInt16(slice.copy(), offset) & 65535L;
      // Each day is 24*60*60*10,000,000 ticks, so a stored 2 is two days after BASE_DATE; 0xFFFF
      // gives MinValue instead.
      return (days == 65535L ? DateValue.MinValue : new DateValue(getBaseDate().getTicks() + days * 24L * 60L * 60L * 10000000L)).copy();
   }

   public static DateValue readDateFromBytes(byte[] data, int offset) {
      Nullable span = readNullableTimeSpan(data, offset).copy();
      DateValue result = new DateValue();
      // No stored value, including the all-zero and 0xFFFF-days cases, maps to MinValue, which
      // writeDate turns back into four 0xFF bytes.
      if (!span.hasValue()) {
         DateValue.MinValue.copyTo(result);
         return result;
      } else {
         DateValue.add(getBaseDate(), (EnumValue)span.getValue()).copyTo(result);
         return result;
      }
   }

   public static DateValue readDateFromSlice(ByteSlice2 slice, int offset) {
      Nullable span = readNullableTimeSpan(slice.copy(), offset).copy();
      DateValue result = new DateValue();
      if (!span.hasValue()) {
         DateValue.MinValue.copyTo(result);
         return result;
      } else {
         DateValue.add(getBaseDate(), (EnumValue)span.getValue()).copyTo(result);
         return result;
      }
   }

   public static DateValue readDateTicks(ByteSlice2 slice, int offset) {
      // Each stored unit is 6 * 10,000,000 ticks, six seconds or a tenth of a minute, so 10 means
      // one minute after BASE_DATE.
      return DateValue.add(getBaseDate(), new EnumValue((long)readInt32(slice.copy(), offset) * 6L * 10000000L));
   }

   public static Decimal readDecimalFromBits(ByteSlice2 slice, int offset) {
      if (!slice.isNotEmpty()) {
         return new Decimal(StringDecoder.decode(new byte[]{}));
      } else {
         // The eight little-endian bytes are handed to ByteConverter2.int64ToDouble, then NaN and
         // out-of-range values fall back to the Decimal built from the decoded string.
         double value = ByteConverter2.int64ToDouble(readInt64(slice.copy(), offset));
         return !DoubleUtils.isNaN(value) && !(value < MIN_VALUE_D) && !(value > MAX_VALUE_D) ? TypeHelper.toVariant(value, 14) : new Decimal(StringDecoder.decode(new byte[]{}));
      }
   }

   public static Decimal readDecimalFromDouble(ByteSlice2 slice, int offset) {
      if (slice.getLength() == 0) {
         return new Decimal(StringDecoder.decode(new byte[]{}));
      } else {
         double value = slice.doubleAt(offset);
         // In-range doubles are converted and then divided by the Decimal built from the decoded
         // string; NaN and out-of-range values return that fallback.
         return !DoubleUtils.isNaN(value) && !(value < MIN_VALUE_D) && !(value > MAX_VALUE_D) ? Decimal.divide(TypeHelper.toVariant(Double.valueOf(value), 14), new Decimal(StringDecoder.decode(new byte[]{}))) : new Decimal(StringDecoder.decode(new byte[]{}));
      }
   }

   public static double readDoubleOrZero(byte[] data, int offset) {
      // A null or empty array reads as 0 instead of failing.
      return (double)(data != null && data.length > 0 ? ByteConverter2.readDouble(data, offset) : 0);
   }

   public static double readDouble(ByteSlice2 slice, int offset) {
      return slice.doubleAt(offset);
   }

   public static EnumValue readTimeSpan(ByteSlice2 slice, int offset) {
      // Checks only that the slice holds four bytes, not that offset + 4 fits; a stored 600 gives
      // 3600 seconds.
      return slice.getLength() < 4 ? EnumValue.Zero : new EnumValue((long)readInt32(slice.copy(), offset) * 6L * 10000000L);
   }

   public static EnumValue readScaledTimeSpan(ByteSlice2 slice, int offset) {
      // The stored value is eighths of a tenth of a minute: 80 becomes 10 tenths, 600,000,000
      // ticks, one minute.
      return new EnumValue(TypeHelper.toLong(Double.valueOf((double)readInt32(slice.copy(), offset) / 8.0D * 6.0D * 10000000.0D), 14));
   }

   public static int readIntOrZero(ByteSlice2 slice, int offset) {
      int value = readInt32(slice.copy(), offset);
      // -1 (all four bytes 0xFF) is read as 0.
      return value == -1 ? 0 : value;
   }

   public static DateValue readDateFromRaw(byte[] data, int offset) {
      return DateValue.fromInt64(readInt64(data, offset));
   }

   public static int lowFourBits(byte value) {
      int bit0 = ((value & 255) & 1) != 0 ? 1 : 0;
      int bit1 = ((value & 255) & 2) != 0 ? 1 : 0;
      int bit2 = ((value & 255) & 4) != 0 ? 1 : 0;
      int bit3 = ((value & 255) & 8) != 0 ? 1 : 0;
      // Same result as value & 15: 0xAB gives 11.
      return (bit0 != 0 ? 1 : 0) | (bit1 != 0 ? 2 : 0) | (bit2 != 0 ? 4 : 0) | (bit3 != 0 ? 8 : 0);
   }

   public static FontInfo readFontInfo(byte[] data, int offset) {
      // Sixteen bytes in all: an unsigned 32-bit value, two unsigned 16-bit values, then eight
      // single bytes. The mask keeps the first value non-negative when its top bit is set.
      long first = (long)readInt32(data, offset) & 4294967295L;
      offset += 4;
      int second = readUInt16(data, offset);
      offset += 2;
      int third = readUInt16(data, offset);
      offset += 2;
      // Casting a byte to short keeps its sign, so a stored 0xFF reaches FontInfo as -1.
      return new FontInfo(first, second, third, (short)data[offset], (short)data[offset + 1], (short)data[offset + 2], (short)data[offset + 3], (short)data[offset + 4], (short)data[offset + 5], (short)data[offset + 6], (short)data[offset + 7]);
   }

   public static FontInfo readFontInfo(ByteSlice2 slice, int offset) {
      long first = (long)readInt32(slice.copy(), offset) & 4294967295L;
      offset += 4;
      int second = readUInt16(slice.copy(), offset);
      offset += 2;
      int third = readUInt16(slice.copy(), offset);
      offset += 2;
      return new FontInfo(first, second, third, (short)slice.byteAt(offset), (short)slice.byteAt(offset + 1), (short)slice.byteAt(offset + 2), (short)slice.byteAt(offset + 3), (short)slice.byteAt(offset + 4), (short)slice.byteAt(offset + 5), (short)slice.byteAt(offset + 6), (short)slice.byteAt(offset + 7));
   }

   // Big-endian 64-bit value.
   public static long readInt64(Stream2 stream) {
      long result = 0L;
      byte[] buffer = readBytes(stream, 8);

      for(int index = 0; index < 8; ++index) {
         // Each step shifts earlier bytes up by eight, so the first byte read ends up most
         // significant.
         result = (result << 8) + TypeHelper.toLongClamped(buffer[index], 6);
      }

      return result;
   }

   public static int readUInt(Stream2 stream, int count) {
      byte[] buffer = new byte[count];
      stream.read(buffer, 0, buffer.length);
      // The long is cast to int, so for count above 4 only the low 32 bits survive.
      return (int)readLittleEndian(buffer, 0, count);
   }

   public static int readInt32(Stream2 stream) {
      // Bytes are read left to right, so the first is least significant and the fourth supplies
      // bits 24-31.
      return stream.readByte() | stream.readByte() << 8 | stream.readByte() << 16 | stream.readByte() << 24;
   }

   public static int readInt32(byte[] data, int offset) {
      return (int)readLittleEndian(data, offset, 4);
   }

   public static int readInt32(ByteSlice2 slice, int offset) {
      return (int)readLittleEndian(slice.copy(), offset, 4);
   }

   public static short readInt16(ByteSlice2 slice, int offset) {
      // Signed result: bytes 0xFF, 0xFF give -1, and 0x34, 0x12 give 0x1234.
      return (short)((slice.byteAt(offset) & 255) | ((slice.byteAt(offset + 1) & 255) << 8));
   }

   public static long readInt64(byte[] data, int offset) {
      long result = 0L;

      for(int index = 0; index < 8; ++index) {
         // Byte i is shifted by 8*i, so the first byte is least significant.
         result += TypeHelper.toLong(data[offset + index], 6) << 8 * index;
      }

      return result;
   }

   public static long readInt64(ByteSlice2 slice, int offset) {
      long result = 0L;

      for(int index = 0; index < 8; ++index) {
         result += TypeHelper.toLong(slice.byteAt(offset + index), 6) << 8 * index;
      }

      return result;
   }

   public static long readInt48(ByteSlice2 slice, int offset) {
      long result = 0L;

      for(int index = 0; index < 6; ++index) {
         // Only six bytes are read, so bits 48-63 of the result are whatever the byte conversion
         // leaves there.
         result += TypeHelper.toLong(slice.byteAt(offset + index), 6) << 8 * index;
      }

      return result;
   }

   public static Nullable<DateValue> readNullableDate(byte[] data, int offset) {
      Nullable span = readNullableTimeSpan(data, offset).copy();
      // A stored value becomes BASE_DATE plus the span; no value gives an empty Nullable, not
      // MinValue.
      return !span.hasValue() ? new Nullable<>() : new Nullable<>(DateValue.add(getBaseDate(), (EnumValue)span.getValue()).copy());
   }

   public static Nullable<DateValue> readNullableDate(ByteSlice2 slice, int offset) {
      Nullable span = readNullableTimeSpan(slice.copy(), offset).copy();
      return !span.hasValue() ? new Nullable<>() : new Nullable<>(DateValue.add(getBaseDate(), (EnumValue)span.getValue()).copy());
   }

   // High word: days, low word: tenths of a minute. Days of 0xFFFF or both words zero mean no value.
   private static Nullable<EnumValue> readNullableTimeSpan(byte[] data, int offset) {
      if (data != null && data.length >= 4) {
         int days = readUInt16(data, offset + 2);
         // 0xFFFF in the days word means no value, whatever the low word holds.
         if (days == 65535) {
            return new Nullable<>();
         } else {
            long tenthsOfMinute = (long)readUInt16(data, offset) & 65535L;
            if ((days & 0xffff) == 0 && tenthsOfMinute == 0L) {
               return new Nullable<>();
            } else {
               // 0xFFFF in the tenths word with valid days counts as midnight of that day.
               if (tenthsOfMinute == 65535L) {
                  tenthsOfMinute = 0L;
               }

               // Days 3 and tenths 3600 give 3 days plus 3600 * 60,000,000 ticks, six hours.
               EnumValue span = new EnumValue((long)(days & 0xffff) * 24L * 60L * 60L * 10000000L + tenthsOfMinute * 6L * 10000000L);
               return new Nullable<>(span);
            }
         }
      } else {
         return new Nullable<>();
      }
   }

   private static Nullable<EnumValue> readNullableTimeSpan(ByteSlice2 slice, int offset) {
      // Only the slice length is checked here, not offset + 4.
      if (slice.getLength() < 4) {
         return new Nullable<>();
      } else {
         int days = readUInt16(slice.copy(), offset + 2);
         if (days == 65535) {
            return new Nullable<>();
         } else {
            long tenthsOfMinute = (long)readUInt16(slice.copy(), offset) & 65535L;
            if ((days & 0xffff) == 0 && tenthsOfMinute == 0L) {
               return new Nullable<>();
            } else {
               if (tenthsOfMinute == 65535L) {
                  tenthsOfMinute = 0L;
               }

               EnumValue span = new EnumValue((long)(days & 0xffff) * 24L * 60L * 60L * 10000000L + tenthsOfMinute * 6L * 10000000L);
               return new Nullable<>(span);
            }
         }
      }
   }

   public static int readUInt16(byte[] data, int offset) {
      return (int)readLittleEndian(data, offset, 2);
   }

   public static int readUInt16(ByteSlice2 slice, int offset) {
      return (int)readLittleEndian(slice.copy(), offset, 2);
   }

   public static String readCString(byte[] data, int offset) {
      TextBuilder builder = new TextBuilder();

      int index;
      for(index = 0; offset + index < data.length; ++index) {
         // Each byte becomes the char with the same code 0-255, so non-ASCII bytes map one to one
         // rather than being decoded as UTF-8.
         char ch = (char)(data[offset + index] & 255);
         if (ch == 0) {
            break;
         }

         builder.appendChar(ch);
      }

      return builder.toString();
   }

   public static String readCString(ByteSlice2 slice, int offset) {
      TextBuilder builder = new TextBuilder();

      int index;
      // Stops at the first zero byte or the end of the slice; no terminator means the rest of the
      // slice is read.
      for(index = 0; offset + index < slice.getLength(); ++index) {
         char ch = (char)(slice.byteAt(offset + index) & 255);
         if (ch == 0) {
            break;
         }

         builder.appendChar(ch);
      }

      return builder.toString();
   }

   // Bytes are red, green, blue and inverted alpha; all zero means an empty color.
   public static ArgbColor readArgb(ByteSlice2 slice, int offset) {
      if (slice.getLength() > offset + 3) {
         byte red = slice.byteAt(offset);
         byte green = slice.byteAt(offset + 1);
         byte blue = slice.byteAt(offset + 2);
         byte inverseAlpha = slice.byteAt(offset + 3);
         // Bytes 10, 20, 30, 0x40 give alpha 255 - 64 = 191; a fourth byte of 0 gives full
         // opacity, unless all four bytes are zero.
         return (red & 255) == 0 && (green & 255) == 0 && (blue & 255) == 0 && (inverseAlpha & 255) == 0 ? ArgbColor.EMPTY : ArgbColor.fromArgb(255 - (inverseAlpha & 255), red & 255, green & 255, blue & 255);
      } else {
         return ArgbColor.knownColor35();
      }
   }

   public static DateValue readTimeOfDay(ByteSlice2 slice, int offset) {
      // The stored tenths of a minute are divided by 10, so 7500 gives 750 minutes, 12:30, set on
      // the first of January of year 10.
      int minutes = (readUInt16(slice.copy(), offset) & 0xffff) / 10;
      return new DateValue(10, 1, 1, minutes / 60, minutes % 60, 0);
   }

   public static EnumValue readMinutesSpan(ByteSlice2 slice, int offset) {
      // Each unit is 60,000,000 ticks, six seconds, so 10 units make one minute.
      return EnumValue.fromTicks((long)readInt32(slice.copy(), offset) * 60000000L);
   }

   public static EnumValue readDoubleSpan(ByteSlice2 slice, int offset) {
      double value = readDouble(slice.copy(), offset);
      // Each whole unit is 600,000 ticks, a thousandth of a minute, so 1000.0 gives one minute;
      // NaN gives zero.
      return DoubleUtils.isNaN(value) ? EnumValue.Zero : new EnumValue(TypeHelper.toLong(Double.valueOf(value * 100000.0D * 6.0D), 14));
   }

   public static EnumValue spanFromMinutes(long value) {
      // Values of 999999999999 or more return zero; below that each unit is 60,000,000 ticks.
      return value >= 999999999999L ? EnumValue.Zero : new EnumValue(60000000L * value);
   }

   public static EnumValue spanFromMinutes(int value) {
      // The int is widened before multiplying, so large values do not overflow 32 bits.
      return new EnumValue(60000000L * (long)value);
   }

   public static String decodeUnicode(byte[] data) {
      if (data != null) {
         // Scans the entire array for the two-byte terminator, so the terminator and anything
         // after it are excluded from the decoded text.
         int length = nullTermUnicodeLength(data, 0, data.length);
         return CryptoProvider.getUnicode().getString(data, 0, length);
      } else {
         return null;
      }
   }

   public static String readUnicodeString(ByteSlice2 slice) {
      if (slice.getLength() == 0) {
         // An empty slice gives null, not an empty string; a slice starting with two zero bytes
         // gives a zero-length prefix.
         return null;
      } else {
         int length = nullTermUnicodeLength(slice.copy(), 0, slice.getLength());
         return slice.toStringPrefix(length);
      }
   }

   public static String readStringRange(ByteSlice2 slice, int offset, int maxLength) {
      if (slice.isNotEmpty()) {
         // maxLength caps the scan in bytes starting at offset, so the string never extends past
         // offset + maxLength.
         int length = nullTermUnicodeLength(slice.copy(), offset, maxLength);
         return slice.toStringRange(offset, length);
      } else {
         return null;
      }
   }

   public static String readStringTail(ByteSlice2 slice, int offset) {
      if (!slice.isNotEmpty()) {
         return null;
      } else {
         // Scans from offset to the end of the slice; a slice with data but a leading terminator
         // at offset gives a zero-length range.
         int length = nullTermUnicodeLength(slice.copy(), offset, slice.getLength() - offset);
         return slice.toStringRange(offset, length);
      }
   }

   public static long readLittleEndian(byte[] data, int offset, int count) {
      long result = 0L;

      // Walks from the last byte back to the first, multiplying by 256 each time, so bytes 0x34,
      // 0x12 with count 2 give 0x1234 = 4660.
      for(int index = offset + count - 1; index >= offset; --index) {
         result = result * 256L + (long)(data[index] & 255);
      }

      return result;
   }

   public static long readLittleEndian(ByteSlice2 slice, int offset, int count) {
      long result = 0L;

      for(int index = offset + count - 1; index >= offset; --index) {
         result = result * 256L + (long)(slice.byteAt(index) & 255);
      }

      return result;
   }

   public static boolean tryReadDate(PointList<ByteSlice2> list, int index, DateValue[] result) {
      ByteSlice2 slice = new ByteSlice2();
      ByteSlice2[] holder = new ByteSlice2[]{slice};
      // copyInto may replace holder[0], so the result is copied back into slice before it is used.
      boolean missing = !list.copyInto(index, holder);
      holder[0].copyTo(slice);
      if (missing) {
         // Results are copied into the DateValue already held in result[0], not stored as a new
         // one, so callers pass a one-element array holding an instance.
         DateValue.MinValue.copyTo(result[0]);
         return false;
      } else {
         // Reads at offset 0 of the fetched slice, using the days-and-tenths decoding with its
         // no-value cases mapped to MinValue.
         readDateFromSlice(slice.copy(), 0).copyTo(result[0]);
         return true;
      }
   }

   public static boolean tryReadTimeSpan(PointList<ByteSlice2> list, int index, EnumValue[] result) {
      ByteSlice2 slice = new ByteSlice2();
      ByteSlice2[] holder = new ByteSlice2[]{slice};
      boolean missing = !list.copyInto(index, holder);
      holder[0].copyTo(slice);
      if (missing) {
         // A missing entry leaves zero in result[0] and returns false; a present one reads a
         // four-byte count of tenths of a minute.
         EnumValue.Zero.copyTo(result[0]);
         return false;
      } else {
         readTimeSpan(slice.copy(), 0).copyTo(result[0]);
         return true;
      }
   }

   // Low word: tenths of a minute within the day, high word: days since the base date.
   public static void writeDate(DateValue date, byte[] bytes, int offset) {
      if (DateValue.areEqual(date, DateValue.MinValue)) {
         // Four 0xFF bytes make the days word 0xFFFF, which readNullableTimeSpan reads as no
         // value.
         bytes[offset] = -1;
         bytes[offset + 1] = -1;
         bytes[offset + 2] = -1;
         bytes[offset + 3] = -1;
      } else {
         EnumValue elapsed = DateValue.subtract(date, BASE_DATE).copy();
         // For 1984-01-02 06:00 the elapsed time is 2.25 days, which converts to 2 here; the
         // remaining six hours divided by 60,000,000 ticks give 3600 tenths.
         int days = TypeHelper.toInt(Double.valueOf(elapsed.getTotalDays()), 14);
         // The remainder after whole days is written first, at offset, as tenths of a minute; 3600
         // is stored as 0x10, 0x0E.
         writeUInt16((int)(EnumValue.subtract(elapsed, new EnumValue(days, 0, 0, 0, 0)).getTicks() / 60000000L), bytes, offset);
         writeUInt16(days, bytes, offset + 2);
      }

   }

   public static void writeInt32(int value, byte[] bytes, int offset) {
      writeUInt32Bytes(value, bytes, offset);
   }

   private static void writeUInt32Bytes(int value, byte[] bytes, int offset) {
      // The mask makes the value unsigned, so -1 is treated as 0xFFFFFFFF and written as four 0xFF
      // bytes.
      long remaining = (long)value & 4294967295L;

      for(int index = 0; index < 4; ++index) {
         // Lowest byte first: 0x12345678 is written as 0x78, 0x56, 0x34, 0x12.
         bytes[offset + index] = (byte)(int)((remaining & 4294967295L & 255L) & 4294967295L);
         remaining = (remaining & 4294967295L) >> 8 & 4294967295L;
      }

   }

   public static void writeUInt16(int value, byte[] bytes, int offset) {
      writeUInt16Bytes(value, bytes, offset);
   }

   private static void writeUInt16Bytes(int value, byte[] bytes, int offset) {
      long remaining = (long)value & 4294967295L;

      // Only two bytes are written, so bits above 16 are dropped: 70000 (0x11170) is written as
      // 0x70, 0x11.
      for(int index = 0; index < 2; ++index) {
         bytes[offset + index] = (byte)(int)((remaining & 4294967295L & 255L) & 4294967295L);
         remaining = (remaining & 4294967295L) >> 8 & 4294967295L;
      }

   }
}
