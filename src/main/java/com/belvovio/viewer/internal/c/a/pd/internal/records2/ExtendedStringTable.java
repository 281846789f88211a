/*
 * Parses and writes an extended string table: a 32-bit marker whose low 16 bits must all be set, a
 * 16-bit string count of at most 16380, a 16-bit extra size that must be zero, then each string as
 * a 16-bit length in two-byte units followed by its bytes. Any broken limit throws
 * ArgumentException2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import java.util.ArrayList;
import java.util.List;

public class ExtendedStringTable extends AbstractMlWriter {
    /**
     * Defaults to 65535 so a table built in code rather than read still writes an accepted marker.
     */
    private int extendMarker = 65535;
    private short dataCount;
    private List<String> strings = new ArrayList<String>();

    public List<String> getStrings() {
        return strings;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        this.extendMarker = reader.readInt32();
        if ((this.extendMarker & 65535) != 65535) {
            throw new ArgumentException2("fExtend MUST be 0xFFFF.");
        }
        this.dataCount = reader.readInt16();
        if (this.dataCount > 16380) {
            throw new ArgumentException2("cData MUST NOT exceed 0x3FFC.");
        }
        if (reader.readInt16() != 0) {
            throw new ArgumentException2("cbExtra MUST be 0.");
        }

        short cchData;
        for (int i = 0; i < this.dataCount; ++i) {
            cchData = reader.readInt16();
            if (cchData > 40) {
                throw new ArgumentException2("cchData MUST NOT exceed 40");
            }
            // Decoded strings are appended to the existing list; a length of 40 reads 80 bytes.
            this.strings.add(Encoding2.getInstance().decode(reader.readBytes(cchData * 2)));
        }

    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        writer.write(this.extendMarker);
        // The count comes from the list size, not from dataCount, so strings added through
        // getStrings are counted.
        writer.write((short) this.strings.size());
        writer.write((short) 0);
        for (String str : strings)
        {
            byte[] data = Encoding2.getInstance().encode(str);

            // Checked after encoding: a string whose encoding takes 82 bytes gives 41 units and is
            // rejected before any of its bytes are written.
            if (data.length / 2 > 40) {
                throw new ArgumentException2("cchData MUST NOT exceed 40");
            }

            writer.write((short) (data.length / 2));
            writer.write(data);
        }
    }
}
