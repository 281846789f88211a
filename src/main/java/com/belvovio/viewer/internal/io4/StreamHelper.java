/*
 * Reads and writes fixed-size values on Stream2 objects and edits stream contents. readBytes is
 * the base for the numeric readers and for readString. It demands exactly the requested count from
 * one read call and throws otherwise. The integer readers can reverse the byte order before
 * conversion, and writeUInt16 can reverse it before writing. Only readString and writeString use
 * the instance's encoding. The other members are static.
 */
package com.belvovio.viewer.internal.io4;

import com.belvovio.viewer.internal.core.api.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.imaging.internal.collections.Array;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class StreamHelper {
   private static final String INPUT_PARAMETER_NAME = "input";
   private final Encoding2 encoding;

   public StreamHelper(Encoding2 encoding) {
      if(encoding == null) {
         throw new ArgumentNullException("encoding");
      } else {
         this.encoding = encoding;
      }
   }

   public Encoding2 getEncoding() {
      return this.encoding;
   }

   /**
    * A single read must return the full count. A short read throws rather than retrying, and a
    * negative count fails when the array is created.
    */
   public static byte[] readBytes(Stream2 input, int count) {
      if(input == null) {
         throw new ArgumentNullException("input");
      } else {
         byte[] bytes = new byte[count];
         if(input.read(bytes, 0, count) != bytes.length) {
            throw new ImagingException("Invalid bytes count.");
         } else {
            return bytes;
         }
      }
   }

   public static byte readByte(Stream2 input) {
      if(input == null) {
         throw new ArgumentNullException("input");
      } else {
         // A negative value from readByte marks the end of the stream and is turned into an
         // exception.
         int value = input.readByte();
         if(value < 0) {
            throw new ImagingException("Invalid bytes count.");
         } else {
            return (byte)value;
         }
      }
   }

   public String readString(Stream2 input, int count) {
      if(input == null) {
         throw new ArgumentNullException("input");
      } else {
         byte[] bytes = readBytes(input, count);
         return this.encoding.getString(bytes, 0, bytes.length);
      }
   }

   public static long readUInt32(Stream2 input, int count, boolean reverse) {
      if(input == null) {
         throw new ArgumentNullException("input");
      } else {
         byte[] bytes = readBytes(input, count);
         if(reverse) {
            // Reversal happens before conversion, which starts at index 0. With a count above the
            // value's size, the bytes read last end up first: 01 02 03 04 05 read with count 5
            // converts 05 04 03 02.
            Array.reverse(bytes);
         }

         return ByteConverter2.readUInt32(bytes, 0);
      }
   }

   public static int readInt32(Stream2 input, int count, boolean reverse) {
      if(input == null) {
         throw new ArgumentNullException("input");
      } else {
         byte[] bytes = readBytes(input, count);
         if(reverse) {
            Array.reverse(bytes);
         }

         return ByteConverter2.readSignedInt32(bytes, 0);
      }
   }

   public static int readUInt16(Stream2 input, int count, boolean reverse) {
      if(input == null) {
         throw new ArgumentNullException("input");
      } else {
         byte[] bytes = readBytes(input, count);
         if(reverse) {
            Array.reverse(bytes);
         }

         return ByteConverter2.readUInt16(bytes, 0);
      }
   }

   public static void writeBytes(Stream2 input, byte[] bytes) {
      if(input == null) {
         throw new ArgumentNullException("input");
      } else {
         input.write(bytes, 0, bytes.length);
      }
   }

   public static void writeUInt16(Stream2 input, int value, boolean reverse) {
      if(input == null) {
         throw new ArgumentNullException("input");
      } else {
         byte[] bytes = ByteConverter2.getBytesUInt16(value);
         if(reverse) {
            Array.reverse(bytes);
         }

         writeBytes(input, bytes);
      }
   }

   // Inserts the bytes at the given position, shifting the rest of the stream forward.
   public static void insertBytes(Stream2 input, long position, byte[] bytes) {
      if(input == null) {
         throw new ArgumentNullException("input");
      } else if(bytes == null) {
         throw new ArgumentNullException("bytes");
      } else {
         input.seek(position, 0);
         // The whole tail from position to the end is buffered in memory. The (int) cast limits it
         // to int range. Length 10 with position 4 buffers 6 bytes.
         byte[] tail = readBytes(input, (int)(input.getLength() - position));
         input.seek(position, 0);
         // Writing the new bytes and then the tail grows the stream by bytes.length, e.g. from 10
         // to 12 bytes with a 2-byte insert. The stream is left positioned after the tail.
         writeBytes(input, bytes);
         writeBytes(input, tail);
      }
   }

   public void writeString(Stream2 input, String value) {
      if(input == null) {
         throw new ArgumentNullException("input");
      } else {
         byte[] bytes = this.encoding.getBytes(value);
         writeBytes(input, bytes);
      }
   }

   // Copies the whole stream into a new one, leaving out the bytes read after the given offset.
   public static Stream2 removeBytes(Stream2 input, long offset, int count) {
      if(input == null) {
         throw new ArgumentNullException("input");
      } else {
         MemoryStream2 result = new MemoryStream2();
         input.seek(0L, 0);

         while(input.getPosition() < input.getLength()) {
            // The test happens before the read, so the skipped positions are offset + 1 through
            // offset + count. Offset 2 with count 3 drops the bytes at 3, 4 and 5.
            boolean skip = input.getPosition() > offset && input.getPosition() <= offset + count;
            byte value = (byte)input.readByte();
            if(!skip) {
               result.writeByte(value);
            }
         }

         // The input is left at its end. The result holds the kept bytes.
         return result;
      }
   }

   /**
    * Null arrays throw. Different lengths return false without comparing. Otherwise the arrays are
    * compared byte by byte and the first mismatch returns false.
    */
   public static boolean areEqual(byte[] first, byte[] second) {
      if(first == null) {
         throw new ArgumentNullException("first");
      } else if(second == null) {
         throw new ArgumentNullException("second");
      } else if(first.length != second.length) {
         return false;
      } else {
         for(int i = 0; i < first.length; i++) {
            if((first[i] & 255) != (second[i] & 255)) {
               return false;
            }
         }

         return true;
      }
   }
}
