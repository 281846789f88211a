/*
 * Converts between primitive values and byte arrays by delegating to ByteOrderConverter, passing
 * true as its last flag on every encode and decode so all calls use one setting. Readers pass the
 * index shifted left by three, that is multiplied by eight, as the position; unsigned readers mask
 * the decoded value into a wider non-negative type, and unsigned writers keep only the low bits
 * before encoding. int64ToDouble and doubleToInt64 pair a writer with a reader to carry a bit
 * pattern across types, and the hex methods copy a slice before formatting it.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.common.port.runtime.system.binary.ByteOrderConverter;

public class ByteConverter2 {


   public static int readUInt16(  byte[] b,  int i )
   {
      // The mask maps the signed 16-bit result into 0 to 65535; a decoded -1 becomes 65535.
      return ByteOrderConverter.decodeInt16( b, i << 3, true ) & 0xFFFF;
   }

   public static long readUInt32( byte[] b, int i )
   {
      // Masking in long keeps the result in 0 to 4294967295, which an int could not hold.
      return ByteOrderConverter.decodeInt32( b, i << 3, true ) & 0xFFFFFFFFL;
   }

   public static long readUInt64( byte[] b, int i )
   {
      // No mask is possible in a long, so values above Long.MAX_VALUE come back negative.
      return ByteOrderConverter.decodeInt64( b, i << 3, true );
   }

   public static int readInt16( byte[] b, int i )
   {
      return ByteOrderConverter.decodeInt16( b, i << 3, true );
   }

   public static int readInt32( byte[] b, int i )
   {
      return ByteOrderConverter.decodeInt32( b, i << 3, true );
   }

   public static long readInt64( byte[] b, int i )
   {
      return ByteOrderConverter.decodeInt64( b, i << 3, true );
   }

   public static char readChar( byte[] b, int i )
   {
      return (char) ByteOrderConverter.decodeInt16( b, i << 3, true );
   }

   public static float readSingle( byte[] array, int i )
   {
      return ByteOrderConverter.decodeSingle( array, i << 3, true );
   }

   public static double readDouble( byte[] array, int i )
   {
      return ByteOrderConverter.decodeDouble( array, i << 3, true );
   }

   public static byte[] getBytesDouble( double i )
   {
      return ByteOrderConverter.encodeDouble( i, true );
   }

   public static byte[] getBytesSingle( float i )
   {
      return ByteOrderConverter.encodeSingle( i, true );
   }

   public static byte[] getBytesInt16( short i )
   {
      return ByteOrderConverter.encodeInt16( i, true );
   }

   public static byte[] getBytesUInt16( int i )
   {
      // Only the low 16 bits are kept; 65535 becomes short -1, which has the same bits.
      short value = (short) ( i & 0xFFFF );
      return ByteOrderConverter.encodeInt16( value, true );
   }

   public static byte[] getBytesInt32( int i )
   {
      return ByteOrderConverter.encodeInt32( i, true );
   }

   public static byte[] getBytesUInt32( long i )
   {
      // Only the low 32 bits are kept, so 4294967295 is encoded with the bits of int -1.
      int value = (int) ( i & 0xFFFFFFFFL );
      return ByteOrderConverter.encodeInt32( value, true );
   }

   public static byte[] getBytesInt64( long i )
   {
      return ByteOrderConverter.encodeInt64( i, true );
   }

   public static byte[] getBytesUInt64( long i )
   {
      // Encoded exactly like the signed form; the caller decides how the 64 bits are read.
      return ByteOrderConverter.encodeInt64( i, true );
   }

   public static String toHexString( byte[] value )
   {
      return ByteConverter2.toHexStringFrom(value, 0);
   }

   public static String toHexStringFrom( byte[] value, int startIndex )
   {
      // The range runs from startIndex to the end of the array.
      return ByteConverter2.toHexStringRange(value, startIndex, (value.length - startIndex));
   }

   public static String toHexStringRange( byte[] value, int startIndex, int length )
   {
      byte[] bytes = new byte[ length ];
      // An invalid startIndex or length makes System.arraycopy throw IndexOutOfBoundsException
      // before anything is formatted.
      System.arraycopy( value, startIndex, bytes, 0, length );

      return ByteOrderConverter.toHexString( bytes, ByteOrderConverter.Style.STANDARD,
              ByteOrderConverter.Separator.HYPHEN, false, ByteOrderConverter.Layout.DEFAULT );
   }


   public static double int64ToDouble( long value )
   {
      // Not a numeric conversion: the eight encoded bytes of the long are read back as a double,
      // keeping the bit pattern.
      return readDouble( getBytesInt64( value ), 0 );
   }

   public static long doubleToInt64( double value )
   {
      return readInt64( getBytesDouble( value ), 0 );
   }
}
