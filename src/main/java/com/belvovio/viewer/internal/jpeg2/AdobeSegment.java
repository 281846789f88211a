/*
 * Parses and writes the Adobe APP14 segment. read takes a length-prefixed block from a
 * JpegBitReader, checks the five-byte Adobe identifier, and unpacks three big-endian 16-bit fields
 * and a transform byte. It returns null when the identifier is absent or fewer than 12 payload
 * bytes arrive, but it consumes the whole payload either way. write emits the marker, a fixed
 * length of 14 and the same 12-byte layout.
 */
package com.belvovio.viewer.internal.jpeg2;

import com.belvovio.viewer.internal.io.file.OutputSink;

public class AdobeSegment {
   private int flags0;
   private int flags1;
   private byte transform;
   private int version;

   public void setFlags0(int value) {
      this.flags0 = value;
   }

   public void setFlags1(int value) {
      this.flags1 = value;
   }

   public byte getTransform() {
      return this.transform;
   }

   public void setTransform(byte value) {
      this.transform = value;
   }

   public void setVersion(int value) {
      this.version = value;
   }

   public static AdobeSegment read(JpegBitReader reader) {
      AdobeSegment segment = new AdobeSegment();
      int length = 0;
      int[] lengthHolder = new int[]{0};
      reader.readUnsignedShort(lengthHolder);
      length = lengthHolder[0];
      // The length field counts its own two bytes, so the payload is length − 2; for example, 14
      // gives 12 bytes. Math.max keeps a declared length below 2 from producing a negative array
      // size.
      byte[] buffer = new byte[Math.max(length - 2, 0)];
      reader.readBytes(buffer, buffer.length);
      byte[] data = buffer;
      // The segment must start with the "Adobe" identifier
      if(data.length >= 12 && (data[0] & 255) == 65 && (data[1] & 255) == 100 && (data[2] & 255) == 111 && (data[3] & 255) == 98 && (data[4] & 255) == 101) {
         // All three fields are big-endian, so bytes 0x01, 0x02 give version 258.
         segment.setVersion(((data[5] & 255) << 8) + (data[6] & 255));
         segment.setFlags0(((data[7] & 255) << 8) + (data[8] & 255));
         segment.setFlags1(((data[9] & 255) << 8) + (data[10] & 255));
         segment.setTransform(data[11]);
         return segment;
      } else {
         return null;
      }
   }

   public static void write(OutputSink output, AdobeSegment segment) {
      // APP14 marker followed by the segment length (14)
      output.writeByte((byte)-1);
      output.writeByte((byte)-18);
      output.writeByte((byte)0);
      // 14 is the two length bytes plus the 12-byte body below. Only the low 16 bits of each int
      // field are written.
      output.writeByte((byte)14);
      byte[] buffer = new byte[12];
      byte[] data = buffer;
      data[0] = 65;
      data[1] = 100;
      data[2] = 111;
      data[3] = 98;
      data[4] = 101;
      data[5] = (byte)(segment.version >> 8);
      data[6] = (byte)(segment.version & 255);
      data[7] = (byte)(segment.flags0 >> 8);
      data[8] = (byte)(segment.flags0 & 255);
      data[9] = (byte)(segment.flags1 >> 8);
      data[10] = (byte)(segment.flags1 & 255);
      data[11] = segment.transform;
      output.write(buffer, 0, buffer.length);
   }
}
