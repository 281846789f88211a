/*
 * Holds a count and parallel int key and value arrays, stored as three 16-bit header fields then
 * one int key and int value per entry.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;

final class PairTable {
    int count;
    int[] keys;
    int[] values;

    PairTable(int count, int size) {
        this.count = count;
        this.keys = new int[size];
        this.values = new int[size];
    }

    PairTable(BinaryReader reader) throws Exception {
        // Masking with 0xFFFF reads the short as unsigned, so 0xFFFF gives 65535, not -1.
        this.count = reader.readShort() & '\uffff';
        int size = reader.readShort() & '\uffff';
        this.keys = new int[size];
        this.values = new int[size];
        // The third header field is read and ignored; writeTo always writes 0 there.
        reader.readShort();

        for(int i = 0; i < size; ++i) {
            this.keys[i] = reader.readInt();
            this.values[i] = reader.readInt();
        }

    }

    final void writeTo(BinaryOutput output) throws Exception {
        // The casts keep only the low 16 bits, so count and length must stay within 0 to 65535 to
        // read back unchanged.
        output.writeShort((short)this.count);
        output.writeShort((short)this.keys.length);
        output.writeShort((short)0);

        for(int i = 0; i < this.keys.length; ++i) {
            output.writeInt(this.keys[i]);
            output.writeInt(this.values[i]);
        }

    }
}
