package com.belvovio.viewer.internal.c.a.a.c.color2;

/**
 * Converts four-byte source samples into three destination bytes through the yccTable lookup
 * blocks inherited from RgbToYccTableBase.
 */
public class BgrLutConverter extends RgbToYccTableBase {
    /**
   * Writes the converted pixels of the specified rows.
   * @param data The source bytes.
   * @param start The offset of the first source row.
   * @param offsetX The horizontal offset of the first sample.
   * @param samples The number of samples in a row to process.
   * @param sourceRows The number of rows to process.
   * @param destination The array to write the result to.
   * @param destinationOffset The offset of the first destination row.
   * @param destinationBitmapWidth The destination row stride in bytes.
  */
  @Override
  protected void writeRows (byte [] data, int start, int offsetX, int samples, int sourceRows, byte[] destination, int destinationOffset, int destinationBitmapWidth)
  {
    for(int j = 0; j < sourceRows; j ++)
    {
      int index = start + lineSize * j;
      int destIdx = j * destinationBitmapWidth + destinationOffset;
      // Each sample reads four source bytes and writes three destination bytes. The fourth source
      // byte is skipped, and offsetX is not applied.
      for(int v = 0, idx0 = index; v < samples; ++v)
      {
        byte by = data[idx0 ++];
        byte bu = data[idx0 ++];
        byte bv= data[idx0 ++];
        ++idx0;
        // yccTable holds 256-entry blocks, with block n starting at n * 256. The third source byte
        // feeds block 0 here. Each sum is fixed point, and shifting right by 16 leaves the integer
        // part.
        int y = ((((yccTable[(bv & 0xff) + (0 * 256)] + yccTable[(bu & 0xff) + (1 * 256)] + yccTable[(by & 0xff) + (2 * 256)]) >> 16)));
        destination[destIdx++] = (byte) y;
        int u = ((((yccTable[(bv & 0xff) + (3 * 256)] + yccTable[(bu & 0xff) + (4 * 256)] + yccTable[(by & 0xff) + (5 * 256)]) >> 16)));
        destination[destIdx++] = (byte) u;
        int v0 = ((((yccTable[(bv & 0xff) + (5 * 256)] + yccTable[(bu & 0xff) + (6 * 256)] + yccTable[(by & 0xff) + (7 * 256)]) >> 16)));
        destination[destIdx++] = (byte) v0;
      }
    }
  }
}
