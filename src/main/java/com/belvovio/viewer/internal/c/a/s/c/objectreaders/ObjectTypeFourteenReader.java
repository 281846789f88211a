/*
 * Reads a 5 by 5 matrix of signed 32-bit integers row by row, 25 values or 100 bytes, so the first
 * five reads form row 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.PixelData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ObjectTypeFourteenReader extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader binaryReader) {
        PixelData pdata = new PixelData();
        int[][] arr = new int[5][];
        // Each row is a fresh array, so no two rows share storage.
        for (int i = 0; i < 5; i++) {
            int[] rows = new int[5];
            for (int i2 = 0; i2 < 5; i2++) {
                rows[i2] = binaryReader.readInt32();
            }
            arr[i] = rows;
        }
        pdata.setPixelMatrix(arr);
        return pdata;
    }


}
