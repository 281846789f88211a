package com.belvovio.viewer.internal.lib.graphics.imaging.internal.control;

import com.belvovio.viewer.internal.lib.graphics.imaging.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;

import java.awt.Color;
import java.io.IOException;

/**
 * Specifies the end of an enhanced metafile.
 */
public final class EmfEofRecord extends Record {
    /**
     * Reads record data from the specified metafile
     *
     * @param buffer Buffer for record data
     * @param offset Offset, specifies the span where the data belongs
     * @param count Count, specifies the span where the data belongs
     **/
    @Override
    public void read(byte[] buffer, int offset, int count) throws FormatException2, IOException {
        // Check size of EMREOF struct
        int size = BinaryIo.readInt(buffer, offset + count - 4);
        if (size == 0) return; // Allow wrong eof structure
        if (size - 8 != count) throw new IOException("Error in EMREOF record");

        int dP = offset - 8; // header is already read, so we should set the base offset of reading
        int cP = offset;
        // 5. DWORD PalEntries;
        int palEntries = BinaryIo.readInt(buffer, cP);
        cP += 4;
        // 6. DWORD PalEntryBuffer;
        int paletteBuffer = BinaryIo.readInt(buffer, cP) + dP;
        cP += 4;

        // 7. (optional, variable - List of RGBQUAD) RestOfPalEntryBuffer;
        if (palEntries > 0) {
            if (paletteBuffer < cP || paletteBuffer + palEntries * 4 > offset + count - 4)
                throw new IOException("Error reading palette");

            this.palette = new Color[palEntries];
            for (int n = 0; n < palEntries; n++) {
                this.palette[n] = BinaryIo.readColor(buffer, paletteBuffer);
                paletteBuffer += 4;
            }
        }
    }

    /**
     * Retrieve type of record, must be implemented in derived classes.
     *
     * @return 14
     **/
    @Override
    public int getType() {
        return 0x0E;
    }

    /**
     * Retrieve size of body data.
     *
     * @return Size of body
     **/
    @Override
    public int getBodySize() {
        // 1. DWORD Size;
        // 2. DWORD Type;
        return
                4 + // 3. DWORD PalEntries;
                        4 + // 4. DWORD PaletteEntryBuffer;
                        (this.palette != null ? this.palette.length : 0) * 4 + // 5. (optional, variable - List of RGBQUAD) RestOfPalEntryBuffer;
                        4 // 6. DWORD SizeLast;
                ;
    }

    /**
     * Writes record data to the specified metafile
     *
     * @param buffer Buffer for record data
     * @param offset Offset, specifies the span where the data will be written
     **/
    @Override
    public int write(byte[] buffer, int offset) {
        int cP = offset;
        int dP = offset - 8;

        int nEntries = (this.palette != null) ? this.palette.length : 0;

        BinaryIo.writeInt(buffer, cP, nEntries);
        cP += 4;

        BinaryIo.writeInt(buffer, cP, nEntries > 0 ? cP - dP + 4 : 0);
        cP += 4;

        for (int n = 0; n < nEntries; n++) {
            BinaryIo.writeColor(buffer, cP, this.palette[n]);
            cP += 4;
        }

        BinaryIo.writeInt(buffer, cP, cP - dP + 4);
        cP += 4;

        return cP;
    }


    // Calculated fields
    Color[] palette;
}
