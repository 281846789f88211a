/*
 * Overrides the table-based row writer for sources with four bytes per pixel, producing three
 * output bytes per pixel.
 */
package com.belvovio.viewer.internal.c.a.a.c.imageconvert;

import com.belvovio.viewer.internal.c.a.a.c.color2.RgbToYccTableBase;

class LookupRowConverter extends RgbToYccTableBase
{
    // Reads four bytes per pixel and writes three converted bytes per pixel
    @Override
    protected void writeRows(byte[] src, int srcPos, int y, int count, int linesCount, byte[] dst, int dstPos, int dstStep)
    {
        for (int index = 0; index < linesCount; index++)
        {
            // Source rows advance by the inherited lineSize and output rows by dstStep, so with
            // lineSize 400 the third line is read from srcPos + 800.
            int readPos = srcPos + lineSize*index;
            int writePos = dstPos + dstStep*index;

            for (int sIndex = readPos, dIndex = writePos, i = 0; i < count; i++)
            {
                // The first byte is read only to step past it; in TYPE_4BYTE_ABGR data that byte
                // is alpha, and the last byte (red) fills the first table section.
                byte c = src[sIndex++];
                byte m = src[sIndex++];
                byte yel = src[sIndex++];
                byte k = src[sIndex++];
                dst[dIndex++] = (byte)((yccTable[(k & 0xFF) + 0] + yccTable[(yel & 0xFF) + 256] + yccTable[(m & 0xFF) + 512]) >> 16);
                dst[dIndex++] = (byte)((yccTable[(k & 0xFF) + 768] + yccTable[(yel & 0xFF) + 1024] + yccTable[(m & 0xFF) + 1280]) >> 16);
                dst[dIndex++] = (byte)((yccTable[(k & 0xFF) + 1280] + yccTable[(yel & 0xFF) + 1536] + yccTable[(m & 0xFF) + 1792]) >> 16);
            }
        }
    }
}
