/*
 * Turns Y, Cb, Cr samples into 4-byte pixels stored as blue, green, red and then an opaque 0xFF.
 * It reads a shared byte table from LookupTables, indexed by the luma value plus offsets that
 * depend on the chroma values. convertLine takes interleaved 3-byte samples, and convertPlanarRows
 * takes three separate planes.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.drawing8.IntRect;

public class YuvToRgba extends YCbCrConverter {
    @Override
    protected void convertLine(byte[] input, int inputOffset, int bitOffset, int width, int height, byte[] output, int outputstart, int diff) {
        int j = 0;
        int ycc_offset = LookupTables.getTableOffset();
        int ycc_index = 0;
        // Walks the entire input array three bytes at a time and writes output from index 0, so
        // output needs input.length / 3 * 4 bytes.
        while (ycc_index < input.length) {
            byte y = input[ycc_index];
            byte cb = input[ycc_index + 1];
            byte cr = input[ycc_index + 2];
            int ycc_pos = ycc_offset + (y & 0xff);
            byte r = LookupTables.getTable()[(ycc_pos + crToR[cr & 0xff])];
            // The two green offsets are summed and shifted right by 16, so those arrays hold
            // fixed-point values, while the red and blue offsets are added directly.
            byte g = LookupTables.getTable()[(ycc_pos + ((crToG[cr & 0xff] + cbToG[cb & 0xff]) >> 16))];
            byte b = LookupTables.getTable()[(ycc_pos + cbToB[cb & 0xff])];
            output[j++] = b;
            output[j++] = g;
            output[j++] = r;
            output[j++] = -1;
            ycc_index += 3;
        }
    }

    @Override
    protected void convertPlanarRows(IntRect rect, byte[][] channels, int offset, int bitOffset, int width, int blockHeight, byte[] output, int outputStart, int rowIndex, int blockWidth) {
        int j = 0;
        // diff is the gap from the right edge of one row to the left edge of the next. With
        // blockWidth 16 and a rectangle 8 wide, ptr covers 8 samples and then skips 8.
        int diff = blockWidth - rect.getWidth();
        int ptr = offset + rect.getLeft();
        int ycc_offset = LookupTables.getTableOffset();
        byte[] table = LookupTables.getTable();
        byte[] y_chanel = channels[0];
        byte[] u_chanel = channels[1];
        byte[] v_chanel = channels[2];
        // blockHeight sets the row count, and all three planes share the same index ptr.
        for (int h = 0; h < blockHeight; h++) {
            for (int column = rect.getLeft(); column < rect.getRight(); column++) {
                byte y = y_chanel[ptr];
                byte u = u_chanel[ptr];
                byte v = v_chanel[ptr];
                int ycc_pos = ycc_offset + (y & 0xff);
                byte r = table[(ycc_pos + crToR[v & 0xff])];
                byte g = table[(ycc_pos + ((crToG[v & 0xff] + cbToG[u & 0xff]) >> 16))];
                byte b = table[(ycc_pos + cbToB[u & 0xff])];
                output[j++] = b;
                output[j++] = g;
                output[j++] = r;
                output[j++] = -1;
                ptr++;
            }
            ptr += diff;
        }
    }
}
