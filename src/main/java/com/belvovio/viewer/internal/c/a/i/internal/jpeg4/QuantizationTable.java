/*
 * Holds one JPEG quantization table and reads and writes the DQT segment. The samplingFactors byte
 * packs two nibbles: the high one, read through getHorizontalSampling, chooses one-byte or
 * two-byte entries, and the low one carries the table id. Coefficients are stored in zigzag order
 * in the segment but kept in natural order in quantTable. createQuantizationTable scales a base
 * table, and the read and write methods handle every table in one segment.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

import com.belvovio.viewer.internal.lib.imaging.core.internal.jpegcore.JpegConstants2;
import com.belvovio.viewer.internal.lib.imaging.core.internal.jpegcore.ZigZag;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class QuantizationTable
{
 /**
  * Coefficients in natural order, each masked to 0-0xFFFF.
  */
 public int[] quantTable = new int[JpegConstants2.COEFFICIENT_COUNT];
 
 public byte samplingFactors;
 
 public byte getHorizontalSampling()
 {
  return (byte)((samplingFactors & 0xFF) >> 4);
 }
 
 public void setHorizontalSampling(byte value)
 {
  // Only the low four bits of value survive the shift into the byte, so setting 1 on 0x03 gives
  // 0x13.
  samplingFactors = (byte)((samplingFactors & 0xFF & 0x0F) | ((value & 0xFF) << 4));
 }
 
 public byte getVerticalSampling()
 {
  return (byte)((samplingFactors & 0xFF) & 0x0F);
 }
 
 public void setVerticalSampling(byte value)
 {
  samplingFactors = (byte)(((samplingFactors & 0xFF) & 0xF0) | (value & 0xFF));
 }

 /**
  * Each entry becomes base * scaleFactor / 100 rounded to the nearest integer, then clamped to
  * 1..0x7FFF, or to 1..255 when is8Bit; base 16 with scale 50 gives (800 + 50) / 100 = 8.
  */
 public static QuantizationTable createQuantizationTable(byte id, byte[] baseTable, int scaleFactor, boolean is8Bit)
 {
  QuantizationTable table = new QuantizationTable();
  table.setVerticalSampling(id);
  table.setHorizontalSampling((byte)0);
  for (int i = 0; i < JpegConstants2.COEFFICIENT_COUNT; i++)
  {
   int temp = ((baseTable[i] & 0xFF) * scaleFactor + 50) / 100;
   if (temp <= 0)
   {
    temp = 1;
   }
   if (temp > 0x7FFF)
   {
    temp = 0x7FFF;
   }
   if (is8Bit && temp > 255)
   {
    temp = 255;
   }
   table.quantTable[i] = temp & 0xFFFF;
   // Any entry above 255 switches the table to two-byte entries.
   if (temp > 255)
   {
    table.setHorizontalSampling((byte)1);
   }
  }

  return table;
 }
 
 /**
  * The length word counts its own two bytes, so remaining starts at 2 and grows with each byte
  * consumed; a length of 2 or less yields an empty array.
  */
 public static QuantizationTable[] readQuantizationTables(MarkerReader reader)
 {
  ObjectList tables = new ObjectList();
  int remaining = 0;
  int[] vp0 = new int[] { 0 };
  reader.readWord(vp0);
  int length = vp0[0];
  remaining += 2;
  while (remaining < length)
  {
   QuantizationTable table = new QuantizationTable();
   int temp = 0;
   int[] vp2 = new int[] { 0 };
   reader.readByte(vp2);
   table.samplingFactors = (byte)vp2[0];
   remaining++;
   
   // one-byte or two-byte entries, stored in zigzag order
   for (int i = 0; i < JpegConstants2.COEFFICIENT_COUNT; i++)
   {
    int[] vp3 = new int[] { 0 };
    if ((table.getHorizontalSampling() & 0xFF) == 0)
    {
     reader.readByte(vp3);
     temp = vp3[0];
     remaining++;
    }
    else
    {
     reader.readWord(vp3);
     temp = vp3[0];
     remaining += 2;
    }
    
    // The i-th stored value goes to natural position ZigZag.ORDER[i].
    table.quantTable[ZigZag.ORDER[i]] = temp & 0xFFFF;
   }
   
   tables.addItem(table);
  }
  
  return (QuantizationTable[]) tables.toArray(new QuantizationTable[0]);
 }
 
 static void writeQuantizationTables(JpegOutput output, QuantizationTable[] frames)
 {
  output.writeByte((byte)0xFF);
  output.writeByte((byte)0xDB);
  
  int length = 2;
  for (QuantizationTable frame : frames)
  {
   // 65 is the id byte plus one byte for each of 64 coefficients, and a high nibble of 1 adds a
   // second byte per coefficient; two one-byte tables give 2 + 65 + 65 = 132.
   length += 65 + (JpegConstants2.COEFFICIENT_COUNT * (frame.getHorizontalSampling() & 0xFF));
   length = length & 0xFFFF;
  }
  output.writeWord(length);
  
  for (QuantizationTable frame : frames)
  {
   output.writeByte(frame.samplingFactors);
   for (int i = 0; i < JpegConstants2.COEFFICIENT_COUNT; i++)
   {
    if ((frame.getHorizontalSampling() & 0xFF) == 0)
    {
     // One-byte tables write only the low byte of each entry.
     output.writeByte((byte)(frame.quantTable[ZigZag.ORDER[i]] & 0xFF));
    }
    else
    {
     output.writeWord(frame.quantTable[ZigZag.ORDER[i]]);
    }
   }
  }
 }
}
