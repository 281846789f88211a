/*
 * Reduces the rows stored in rowBuffer from start by 2x2 averaging in place. The results go into
 * the top-left quarter, which keeps the same row stride.
 */
package com.belvovio.viewer.internal.jpeg7;

public class HaarTransform implements RowFilter {
    
    @Override
    public final void filterRow(short[] rowBuffer, int start, int bucketCapacity, int rowLength) {
        
        int height = bucketCapacity / rowLength;
        int halfWidth = rowLength >> 1;
        int halfHeight = height >> 1;
        int lp = start;
        for (int i = 0; i < height; i++) {
            
            int j2 = 0;
            for (int j = 0; j < halfWidth; j++, j2 += 2) {
                
                // The first pass sums each horizontal pair into the left half of its row. Write
                // index j never passes read index j2, so no sample is overwritten before it is
                // read.
                rowBuffer[lp + j] = (short)(rowBuffer[lp + j2] + rowBuffer[lp + j2 + 1]);
            }
            
            lp += rowLength;
        }
        
        int k = start;
        int kLevel = start;
        for (int i = 0; i < halfHeight; i++, k += rowLength, kLevel += (rowLength << 1)) {
            
            for (int j = 0; j < halfWidth; j++) {
                
                // The second pass adds vertically adjacent pair sums and divides by 4 rounding
                // down: 21 + 25 = 46, and 46 >> 2 = 11.
                rowBuffer[k + j] = (short)(rowBuffer[kLevel + j] + rowBuffer[kLevel + rowLength + j] >> 2);
            }
        }
    }
}
