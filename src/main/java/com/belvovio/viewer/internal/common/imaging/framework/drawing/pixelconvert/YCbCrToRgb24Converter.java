/*
 * Converts three-byte Y, Cb, Cr pixels into three-byte R, G, B pixels using the base class
 * yccTable. Each channel adds three table entries, looked up by Cr, Cb and Y, and shifts the sum
 * right by 16 bits.
 */
package com.belvovio.viewer.internal.common.imaging.framework.drawing.pixelconvert;

public class YCbCrToRgb24Converter extends YCbCrConverterBase {

    @Override
    protected void convertLine(byte[] srcData, final int inpStartOffset, int inpSampleOffset, int pixelCount, int lineCount, byte[] dstData, int outStartOffset, int outputStride) {
        byte Y = (byte) 0xff;
        byte Cb = 0;
        byte Cr = 0;
        byte r = 0;
        byte g = 0;
        byte b = 0;
        int inOffset = 0;
        int outOffset = 0;

        for (int line = 0; line < lineCount; line++) {
            inOffset = inpStartOffset + line * srcLineSize;
            outOffset = outStartOffset + line * outputStride;
            for (int pixel = 0; pixel < pixelCount; pixel++) {
                Y = srcData[inOffset++];
                Cb = srcData[inOffset++];
                Cr = srcData[inOffset++];

                // The shift applies to the whole sum because + binds tighter than >>. The byte
                // cast keeps only the low eight bits, so no clamping happens here.
                r = (byte) (yccTable[0 * 256 + (Cr & 0xff)] + yccTable[1 * 256 + (Cb & 0xff)] + yccTable[2 * 256 + (Y & 0xff)] >> 16);
                g = (byte) (yccTable[3 * 256 + (Cr & 0xff)] + yccTable[4 * 256 + (Cb & 0xff)] + yccTable[5 * 256 + (Y & 0xff)] >> 16);
                b = (byte) (yccTable[5 * 256 + (Cr & 0xff)] + yccTable[6 * 256 + (Cb & 0xff)] + yccTable[7 * 256 + (Y & 0xff)] >> 16);

                dstData[outOffset++] = r;
                dstData[outOffset++] = g;
                dstData[outOffset++] = b;
            }
        }
    }
}
