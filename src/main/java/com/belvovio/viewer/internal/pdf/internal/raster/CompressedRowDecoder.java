/*
 * Walks a block of compressed raster rows. Each block starts with a one-byte compression method
 * and a two-byte length. The RasterWriter decodes each block, and the row counts it reports are
 * summed.
 */
package com.belvovio.viewer.internal.pdf.internal.raster;

import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.RasterWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.LittleEndianBinaryWriter;

import java.nio.ByteBuffer;

public class CompressedRowDecoder {

    /**
     * Decodes the data row according to the informattion in the row header. Requires a row header at the beginning of the data array.
     */
    public static int decodeRows(RasterWriter rasterWriter, byte[] data, int length, LittleEndianBinaryWriter imageWriter, boolean overlay) {
        int pos = 0;
        int rowCount = 0;
        if (data.length < 3) {
            return 0;
        }

        if (length > data.length) {
            length = data.length;
        }

        ByteBuffer bb = ByteBuffer.wrap(data);

        while ((pos < length) && (pos + 1 < length)) {
            byte val = bb.get(pos);
            // Decoding stops on a method beyond ADAPTIVE, or when a method above DELTA_ROW has
            // fewer than three bytes left for its header.
            if ((val > CompressionMethod.DELTA_ROW.ordinal() && pos + 3 > length) || val > CompressionMethod.ADAPTIVE.ordinal()) {
                break;
            }
            int len;
            pos += 1;

            if (val == CompressionMethod.ADAPTIVE.ordinal()) {
                val = 6;
            }

            // ByteBuffer reads big-endian by default. For example, header bytes 0, 0, 5 give
            // method 0 and length 5, with data at 3..7 and the next header at 8.
            len = bb.getShort(pos);

            pos += 2;
            if (val < CompressionMethod.EMPTY_ROW.ordinal() && pos + len > length) {
                len = length - pos;
            }

            // decode row or rows
            int rows = rasterWriter.encodeRows(data, pos, len, CompressionMethod.allValues()[val], overlay);
            // A -1 from encodeRows stops the walk; rows counted so far are still returned.
            if (rows == -1) {
                break;
            }

            rowCount += rows;
            // For a method index of 4 or more, pos does not skip len bytes, so only the three
            // header bytes are consumed.
            if (val < 4) {
                pos += len;
            }
        }



        return rowCount;
    }


}
