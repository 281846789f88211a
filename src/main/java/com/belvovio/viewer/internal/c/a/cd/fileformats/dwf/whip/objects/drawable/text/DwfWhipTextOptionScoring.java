/*
 * Reads a list of glyph position indices for a text scoring option. The record kind chooses
 * between a byte-coded layout and a comma-delimited layout. Each read stores a fresh int array.
 * Only readOperation can assign it, because the setter is private.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.text;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.cd.core.io.WhipOpcode;
import com.belvovio.viewer.internal.c.a.cd.core.io.WhipStream;
import com.belvovio.viewer.internal.c.a.cd.core.text.CharConversions;

public class DwfWhipTextOptionScoring extends DwfWhipObject {
    private int[] positions;

    public int[] getPositions() {
        return this.positions;
    }

    private void setPositions(int[] value) {
        this.positions = value;
    }

    /**
     Reads common data and operation

     @param dwfReader W2D reader
     @param stream    Stream
     */
    @Override
    public void readOperation(WhipOpcode dwfReader, WhipStream stream) {
        super.readOperation(dwfReader, stream);
        if (dwfReader.getRecordKind() != 1) {
            // The count and each position are stored as one byte holding the value plus one. A
            // count byte of 3 gives 2 positions, and position bytes 1 and 5 give 0 and 4.
            int ordinalGlyphPositions = stream.readUnsignedByte();
            if (--ordinalGlyphPositions > 0xFFFF) {
                throw new InvalidFormatException("Corrupted file");
            }
            ordinalGlyphPositions &= 0xFFFF;

            this.setPositions(new int[ordinalGlyphPositions & 0xFFFF]);
            for (int i = 0; i < (ordinalGlyphPositions & 0xFFFF); i++) {
                int ordinalGlyphPosition = stream.readUnsignedByte();
                this.getPositions()[i] = (ordinalGlyphPosition & 0xFFFF) - 1;
            }
        } else {
            // This layout expects '(' after the prefix, then a 16-bit count, then that many 16-bit
            // values separated by commas with none after the last. For example, count 3 reads v
            // ',' v ',' v. A missing '(' or comma throws.
            stream.skipPrefix();
            if (CharConversions.byteToChar(stream.readBytes(1)[0]) != '(') {
                throw new InvalidFormatException("Corrupted file");
            }
            stream.skipToken();
            int numGlyphPositions = stream.readUnsignedShort();
            this.setPositions(new int[numGlyphPositions]);
            for (int i = 0; i < numGlyphPositions; i++) {
                this.getPositions()[i] = stream.readUnsignedShort();
                if (i + 1 < numGlyphPositions && CharConversions.byteToChar(stream.readBytes(1)[0]) != ',') {
                    throw new InvalidFormatException("Corrupted file");
                }
            }
            dwfReader.skipPending(stream);
        }
        this.setDirty(true);
    }
}
