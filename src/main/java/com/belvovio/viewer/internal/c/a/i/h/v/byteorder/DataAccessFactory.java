/*
 * Picks the concrete reader or writer for a byte-order value and a BigTiff flag. The value is
 * compared only with 19789, the "MM" code that DataReader.readByteOrder returns for a big-endian
 * header. Any other value, including an unrecognized one, selects the second class of each pair
 * instead of raising an error. The shorter methods pass false for the flag, so they always build
 * the non-BigTiff classes.
 */
package com.belvovio.viewer.internal.c.a.i.h.v.byteorder;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.h.v.tiff.writer.bigtiff.BigTiffHeaderWriter;
import com.belvovio.viewer.internal.c.a.i.h.v.tiff.writer.bigtiff.BigTiffIfdWriter;
import com.belvovio.viewer.internal.c.a.i.h.v.tiff.writer.bigtiff.BigTiffLegacyWriter;
import com.belvovio.viewer.internal.c.a.i.h.v.tiff.writer.bigtiff.BigTiffWriter;

public final class DataAccessFactory {

    /**
     * Private so the class serves only as a holder of static factory methods.
     */
    private DataAccessFactory() {
    }

    public static TiffStreamWriter2 createWriter(OffsetStream stream, int byteOrder) {
        return DataAccessFactory.createWriterVariant(stream, byteOrder, false);
    }

    public static TiffStreamWriter2 createWriterVariant(OffsetStream stream, int byteOrder, boolean isBigTiff) {
        TiffStreamWriter2 result;
        if (isBigTiff) {
            result = (byteOrder == 19789)
                    ? new BigTiffHeaderWriter(stream)
                    : new BigTiffIfdWriter(stream);
        } else {
            result = (byteOrder == 19789)
                    ? new BigEndianDataWriter(stream)
                    : new TiffStreamWriter2(stream);
        }

        return result;
    }

    public static DataReader createReader(OffsetStream stream, int byteOrder) {
        return DataAccessFactory.createReaderVariant(stream, byteOrder, false);
    }

    /**
     * The stream is not read here; its byte order has to be known first, for example from
     * DataReader.readByteOrder on the same stream.
     */
    public static DataReader createReaderVariant(OffsetStream stream, int byteOrder, boolean isBigTiff) {
        DataReader result;
        if (isBigTiff) {
            result = (byteOrder == 19789)
                    ? new BigTiffLegacyWriter(stream)
                    : new BigTiffWriter(stream);
        } else {
            result = (byteOrder == 19789)
                    ? new BigEndianDataReader(stream)
                    : new DataReader(stream);
        }

        return result;
    }

    public static DataReader createReaderFromBytes(byte[] data, int startIndex, int dataLength, int byteOrder) {
        return createReaderFromBytesVariant(data, startIndex, dataLength, byteOrder, false);
    }

    /**
     * In the non-BigTiff branch the DataReader constructor rejects a null array or a window
     * outside it, e.g. startIndex 8 with dataLength 4 on a 10-byte array.
     */
    public static DataReader createReaderFromBytesVariant(byte[] data, int startIndex, int dataLength, int byteOrder, boolean isBigTiff) {
        DataReader result;
        if (isBigTiff) {
            result = (byteOrder == 19789)
                    ? new BigTiffLegacyWriter(data, startIndex, dataLength)
                    : new BigTiffWriter(data, startIndex, dataLength);
        } else {
            result = (byteOrder == 19789)
                    ? new BigEndianDataReader(data, startIndex, dataLength)
                    : new DataReader(data, startIndex, dataLength);
        }

        return result;
    }
}
