package com.belvovio.viewer.internal.pdf.internal.raster;

import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.RasterWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.LittleEndianBinaryWriter;

import java.io.IOException;
import java.util.Arrays;

/**
 * Copies uncompressed row data into the raster writer.
 */
public class RowDataCopier {

    /**
     * Copies a single row from the data array starting at offset 0
     */
    public static int copyRow(RasterWriter rasterWriter, byte[] data, int length, LittleEndianBinaryWriter imageWriter) throws IOException {
        return copyRowSegment(rasterWriter, data, 0, length, imageWriter);
    }

    /**
     * Copies a specified segment of data array as a row.
     * @return the length of data row.
     */
    public static int copyRowSegment(RasterWriter rasterWriter, byte[] data, int offset, int length, LittleEndianBinaryWriter imageWriter) throws IOException {
        if (offset > data.length) {
            throw new IllegalArgumentException("Offset greater than length of the data row.");
        }

        if (offset + length > data.length) {
            length = data.length - offset;
        }

        int bytesPerRow = rasterWriter.getBytesPerRow();
        if (length > bytesPerRow) {
            length = bytesPerRow;
        }

        byte[] row = new byte[bytesPerRow];
        Arrays.fill(row, (byte) 0x0);
        System.arraycopy(data, offset, row, 0, length);
        byte[] rowCopy = Arrays.copyOf(row, row.length);
        rasterWriter.addPlane(rasterWriter.new Plane(rowCopy));
        rasterWriter.setRowBuffer(row);
        rasterWriter.updateMaxRowCount(length);
        return bytesPerRow;
    }

}
