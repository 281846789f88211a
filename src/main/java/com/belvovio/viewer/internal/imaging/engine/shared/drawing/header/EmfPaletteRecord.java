/*
 * Reads an optional palette from a record payload into an array of colors; no rendering is defined
 * here, so the record only stores them.
 */
package com.belvovio.viewer.internal.imaging.engine.shared.drawing.header;

import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;

import java.awt.Color;
import java.io.IOException;

public final class EmfPaletteRecord extends Record {
    Color[] palette;

    /**
     * Reads the palette entries of the end-of-file record.
     *
     * @param buffer buffer
     * @param offset offset
     * @param size   The size
     * @throws EmfException exception
     * @throws IOException  exception
     */
    @Override
    public void read(byte[] buffer, int offset, int size) throws EmfException, IOException {
        int pointer = offset;
        int lastpointer = offset + size;
        // The last four payload bytes hold a size; zero means nothing more is read and the palette
        // stays null.
        int nSize = DataReader.readInt(buffer, lastpointer - 4);
        if (nSize == 0) {
            return;
        }

        // check correct of size
        if (nSize - 8 != size) {
            throw new IOException("Error in EMREOF record");
        }

        int zeroOffset = pointer - 8;
        int nPalEntries = DataReader.readInt(buffer, pointer); //0-4
        pointer = pointer + 4;
        // The palette offset counts from 8 bytes before the payload: a stored 16 with two entries
        // reads 4-byte colors at offset+8 and offset+12.
        int offPalEntries = zeroOffset + DataReader.readInt(buffer, pointer);//4 - 8
        pointer += 4;
        if (nPalEntries > 0) {
            // A palette starting before the end of the count and offset fields, or ending past the
            // checked limit, raises an IOException.
            if ((offPalEntries >= pointer) && (offPalEntries + nPalEntries * 4 <= pointer + size - 4)) {
                palette = new Color[nPalEntries];
                for (int j = 0; j < nPalEntries; j++) {
                    palette[j] = DataReader.readColor(buffer, offPalEntries);
                    offPalEntries += 4;
                }
            } else {
                throw new IOException("Error reading palette");
            }
        }
    }

    /**
     * Gets the type of the record.
     */
    @Override
    public int getRecordType() {
        return 14;
    }
}
