/*
 * Holds one fill entry (a kind, a name and two values) and converts it to and from a binary stream
 * through StringCodec. The stream type and the in-memory kind are swapped: kind 2 is written as
 * type 1 and read back as kind 2, while any other kind is written as type 2 and read back as kind
 * 1.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class FillRecord {
    private int kind;
    private String name;
    private String valueA;
    private String valueB;

    FillRecord(int kind, String name, String valueA, String valueB) {
        this.kind = kind;
        this.name = name;
        this.valueA = valueA;
        this.valueB = valueB;
    }

    static FillRecord read(BinaryReader reader) throws Exception {
        // The leading int is read and ignored; write puts 1281 in this position.
        reader.readInt();
        // Stream type 1 carries a name and two values; types 2 and 3 carry only a name.
        switch (reader.readInt()) {
            case 1:
                return new FillRecord(2, StringCodec.readString(reader), StringCodec.readString(reader), StringCodec.readString(reader));
            case 2:
            case 3:
                // The two ints after the name are read only to move past them, and both values
                // become empty strings.
                String name = StringCodec.readString(reader);
                reader.readInt();
                reader.readInt();
                return new FillRecord(1, name, "", "");
            // Unknown stream types yield null, so callers have to check the result.
            default:
                return null;
        }
    }

    final void write(BinaryOutput output) throws Exception {
        output.writeInt(1281);
        output.writeInt(kind == 2 ? 1 : 2);
        StringCodec.writeString(output, name);
        StringCodec.writeOptionalString(output, valueA);
        StringCodec.writeOptionalString(output, valueB);
    }

    final int getKind() {
        return kind;
    }

    final String getName() {
        return name;
    }

    final String getValueA() {
        return valueA;
    }

    final String getValueB() {
        return valueB;
    }
}
