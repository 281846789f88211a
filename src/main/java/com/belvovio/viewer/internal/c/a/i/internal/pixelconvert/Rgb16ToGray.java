/*
 * Decodes 16-bit 5-5-5 pixels through Rgb16Utils and writes a rounded luma gray byte followed by
 * an opaque 0xFF byte for each pixel.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class Rgb16ToGray extends PixelConverter {

    private static final int BYTES_PER_PIXEL = 2;

    @Override
    protected void convertRow(byte[] sourceData, int sourceOffset, int scanIndex, int width, int height, byte[] destinationData, int destinationOffset, int destinationRowBytes) {
        // A single Rgb8Color is allocated per call and refilled by unpackRgb555 for every pixel,
        // which avoids an allocation per pixel.
        Rgb16Utils.Rgb8Color rgbcolor = new Rgb16Utils.Rgb8Color();
        for (int l = 0; l < height; l++) {
            int index = sourceOffset + sourceLineSize * l;
            int i1 = l * destinationRowBytes + destinationOffset;
            int d = 0;
            for (int i = 0; i < width; i++) {
                int rgb = (sourceData[index + d] & 0xFF) | ((sourceData[index + d + 1] & 0xFF) << 8);

                Rgb16Utils.unpackRgb555(rgb, rgbcolor);

                int intVal = 2126 * rgbcolor.red + 7152 * rgbcolor.green + 722 * rgbcolor.blue;
                // Weights sum to 10000, so the division gives a 0..255 gray when the unpacked
                // channels are 0..255. A remainder of 5000 or more rounds up.
                destinationData[i1++] = (byte) ((intVal / 10000) + (intVal % 10000 < 5000 ? 0 : 1));
                // A second byte of 0xFF is always written, so the destination needs 2 bytes per
                // pixel.
                destinationData[i1++] = -1;

                d += 2;
            }
        }
    }
}
