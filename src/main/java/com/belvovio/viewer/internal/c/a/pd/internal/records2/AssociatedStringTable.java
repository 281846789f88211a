/*
 * Reads and writes a table of 18 optional strings after a fixed three-value 16-bit header, with
 * each slot stored as a 16-bit length followed by that many two-byte units of text. A zero length
 * leaves a slot null on read, and a null slot is written as a zero length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class AssociatedStringTable extends AbstractMlWriter {
    /**
     * Both loops index slots 0 to 17, so an array given to setStrings needs at least 18 entries.
     */
    private String[] strings = new String[18];

    public String[] getStrings() {
        return strings;
    }

    public void setStrings(String[] strings) {
        this.strings = strings;
    }

    @Override
    protected void writeText(BinaryReader reader) {
        // The && chain stops at the first mismatch, so when the exception is thrown the reader is
        // left partway into the header.
        if (BitConverter2.readUInt16(reader) == 0xFFFF
                && BitConverter2.readUInt16(reader) == 0x0012
                && BitConverter2.readUInt16(reader) == 0x0000) {
            for (int i = 0; i < 0x12; i++) {
                int length = BitConverter2.readUInt16(reader);
                if (length != 0) {
                    // Lengths count two-byte units, so a length of 5 reads 10 bytes.
                    byte[] str = reader.readBytes(length * 2);
                    strings[i] = Encoding2.getInstance().decode(str);
                }
            }
        } else {
            throw new ArgumentException2("'SttbfAssoc' structure is not valid");
        }
    }

    @Override
    protected void writeBinary(BinaryWriter writer) {
        BitConverter2.writeUInt16(writer, 0xFFFF);
        BitConverter2.writeUInt16(writer, 0x0012);
        BitConverter2.writeUInt16(writer, 0x0000);

        // entries 6 and 7 are always replaced with a fixed name
        strings[6] = "ExampleSoft";
        strings[7] = "ExampleSoft";

        // The two assignments above change the held array itself, so getStrings shows the replaced
        // entries after a write.
        for (int i = 0; i < 0x12; i++) {
            if (strings[i] != null) {
                BitConverter2.writeUInt16(writer, strings[i].length());
                writer.write(Encoding2.getInstance().encode(strings[i]));
            } else {
                BitConverter2.writeUInt16(writer, 0x0000);
            }
        }
    }


}
