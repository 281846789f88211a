/*
 * Reads a section whose header and two float-array values are present according to bits of the
 * flag word.
 */
package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.FloatArrayRecord;
import com.belvovio.viewer.internal.c.a.e.a.structures.SectionBlock;

class RegionFlagsReader {

    private final int flags;

    public RegionFlagsReader(int flags) {
        this.flags = flags;
    }

    public final SectionBlock readRegionFlags(final BinaryReader binaryReader) {
        SectionBlock regionFlags = new SectionBlock();
        // Bit 2 adds the header, which is read before the values.
        if ((flags & 2) > 0) {
            regionFlags.setHeader(ConnectionState.read(binaryReader));
        }

        // bits 4, 8 and 16 decide which of the two values are present and how they are read
        FloatArrayRecord[] values = new FloatArrayRecord[2];
        // Bit 8 alone fills value 1, and 8|16 fills both values with ConnectionFilter. Bit 4 alone
        // fills value 0 with BitWriter, and 4|16 fills it with ConnectionFilter. When neither 4
        // nor 8 is set, or both are, nothing is read and both values stay null.
        if ((flags & 4) == 0) {
            if ((flags & 8) == 0) {
                if ((flags & 16) == 0) {
                }
            } else {
                if ((flags & 16) == 0) {
                    values[1] = ConnectionFilter.read(binaryReader);
                } else {
                    values[0] = ConnectionFilter.read(binaryReader);
                    values[1] = ConnectionFilter.read(binaryReader);
                }
            }
        } else if ((flags & 8) == 0) {
            if ((flags & 16) == 0) {
                values[0] = BitWriter.read(binaryReader);
            } else {
                values[0] = ConnectionFilter.read(binaryReader);
            }
        }

        regionFlags.setItems(values);
        return regionFlags;
    }
}
