/*
 * Parses and writes the JPEG APP14 segment that begins with a five-character tag and holds a
 * version, two flag words and a transform byte. read takes a MarkerReader positioned at the
 * segment's length field. write emits the whole segment, marker bytes included, to a Stream2.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

import com.belvovio.viewer.internal.io.stream2.Stream2;

public class AdobeMarker
{
 private int flags0;
 private int flags1;
 private byte transform;
 private int version;

 public int getFlags0()
 {
  return flags0;
 }
 
 public void setFlags0(int value)
 {
  flags0 = value;
 }
 
 public int getFlags1()
 {
  return flags1;
 }
 
 public void setFlags1(int value)
 {
  flags1 = value;
 }
 
 public byte getTransform()
 {
  return transform;
 }
 
 public void setTransform(byte value)
 {
  transform = value;
 }
 
 public int getVersion()
 {
  return version;
 }
 
 public void setVersion(int value)
 {
  version = value;
 }

 /**
  * The length word counts its own two bytes, so a length of 16 leaves a 14-byte payload. Null is
  * returned when the length is below 2, when the payload is under 12 bytes, or when the tag does
  * not match; in the last two cases the payload has already been consumed.
  */
 public static AdobeMarker read(MarkerReader reader)
 {
  AdobeMarker result = new AdobeMarker();
  int[] vp5 = new int[] { 0 };
  reader.readWord(vp5);
  int markerLength = vp5[0];
  if (markerLength < 2)
  {
   return null;
  }

  byte[] data = new byte[markerLength - 2];
  reader.readBytes(data, data.length);
  if (data.length < 12)
  {
   return null;
  }
  if (((data[0] & 0xFF) != 'A') || ((data[1] & 0xFF) != 'd') || ((data[2] & 0xFF) != 'o') || ((data[3] & 0xFF) != 'b') || ((data[4] & 0xFF) != 'e'))
  {
   return null;
  }

  // Each word is big-endian, so bytes 0x00 and 0x65 give 101.
  result.setVersion(((data[5] & 0xFF) << 8) + (data[6] & 0xFF));
  result.setFlags0(((data[7] & 0xFF) << 8) + (data[8] & 0xFF));
  result.setFlags1(((data[9] & 0xFF) << 8) + (data[10] & 0xFF));
  result.setTransform(data[11]);

  return result;
 }

 public static void write(Stream2 stream, AdobeMarker marker)
 {
  // 0xFF 0xEE is the APP14 marker, and the length 14 covers the two length bytes plus the 12
  // payload bytes.
  stream.writeByte((byte)0xFF);
  stream.writeByte((byte)0xEE);
  stream.writeByte((byte)0);
  stream.writeByte((byte)14);
  // Only the low 16 bits of the version and of each flag word reach the output, since each is
  // split into two byte casts.
  stream.write(new byte[] { (byte)'A', (byte)'d', (byte)'o', (byte)'b', (byte)'e',
   (byte)(marker.version >> 8), (byte)(marker.version & 0xFF),
   (byte)(marker.flags0 >> 8), (byte)(marker.flags0 & 0xFF),
   (byte)(marker.flags1 >> 8), (byte)(marker.flags1 & 0xFF),
   marker.transform
  }, 0, 12);
 }
}
