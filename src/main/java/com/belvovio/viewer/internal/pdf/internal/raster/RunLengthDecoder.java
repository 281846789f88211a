/*
 * Decodes one run-length encoded raster row into an array sized to the writer's bytes per row. A
 * copy of the row is added as a new plane, and the array itself becomes the writer's row buffer.
 */
package com.belvovio.viewer.internal.pdf.internal.raster;

import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.RasterWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.LittleEndianBinaryWriter;

import java.io.IOException;
import java.util.Arrays;

public class RunLengthDecoder {

    /**
     * Decodes run-length data starting at offset 0.
     */
    public static int decodeRunLength(RasterWriter rasterWriter, byte[] data, int length, LittleEndianBinaryWriter imageWriter) throws IOException {
        return decodeRunLengthSegment(rasterWriter, data, 0, length, imageWriter);
    }

    /**
     * Decodes pairs of (repeat count - 1, value) into one row.
     * @return the length of data row.
     */
    public static int decodeRunLengthSegment(RasterWriter rasterWriter, byte[] data, int offset, int length, LittleEndianBinaryWriter imageWriter) throws IOException {
        int pos = 0;
        int i = 0;
        // Fewer than two bytes cannot hold one count/value pair.
        if (data.length < 2) {
            throw new IllegalArgumentException("Invalid row data length for RunLength compression method. I must be multiple of 2.");
        }

        if (offset > data.length) {
            throw new IllegalArgumentException("Offset greater than length of the data block.");
        }

        if (offset + length > data.length) {
            length = data.length - offset;
        }


        byte[] row = new byte[rasterWriter.getBytesPerRow()];
        while ((i < length) && (pos < rasterWriter.getBytesPerRow())) { // read next chunk
            // The count byte is read unsigned plus one, so 0 means 1 byte and 255 means 256. For
            // example, 2, 0xAA, 0, 0x55 yields AA AA AA 55.
            int count = (data[offset + i] & 0x00FF) + 1;
            if (data[offset + i] < 0) {
            }
            // A trailing count byte with no value byte after it ends the row.
            if (i + 1 > length - 1) {
                break;
            }
            // Runs are cut at the row end, so output never exceeds bytesPerRow.
            if (pos + count > rasterWriter.getBytesPerRow()) {
                count = rasterWriter.getBytesPerRow() - pos;
            }
            Arrays.fill(row, pos, pos + count, data[offset + i + 1]); // run or repeat
            pos += count;
            i += 2;
        }

        if (pos < rasterWriter.getBytesPerRow()) {
            Arrays.fill(row, pos, row.length - 1, (byte) 0x00);
        }

        // The writer is told how many bytes the input produced, while the return value is always
        // the full bytes-per-row size.
        rasterWriter.updateMaxRowCount(pos);
        byte[] rowCopy = Arrays.copyOf(row, row.length);
        rasterWriter.addPlane(rasterWriter.new Plane(rowCopy));
        int val = rasterWriter.getBytesPerRow();
        rasterWriter.setRowBuffer(row);
        return val;
    }

}
