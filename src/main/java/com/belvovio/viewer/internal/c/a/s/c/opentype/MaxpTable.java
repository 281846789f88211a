/*
 * Reads a maximum profile table from a BinaryReader: a long version and an int count first, then
 * thirteen more ints only for one version. If the low 32 bits of the version are 0x00005000,
 * reading stops after the count. For 0x00010000 all thirteen are read, and any other version
 * throws FontFormatException2.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

import com.belvovio.viewer.internal.c.a.s.b.FontFormatException2;
import com.belvovio.viewer.internal.core.engine.shared.graphics.io.BinaryReader;

public class MaxpTable
        extends FontProviderBase {
    public long version;
    public int numFonts;
    public int value1;
    public int value2;
    public int value3;
    public int value4;
    public int value5;
    public int value6;
    public int value7;
    public int value8;
    public int value9;
    public int value10;
    public int value11;
    public int value12;
    public int value13;

    public MaxpTable(BinaryReader reader) {
        this.version = reader.readLong();
        this.numFonts = reader.readIntLe();
        // This early return leaves value1 to value13 at 0 and the reader just past the count.
        if ((version & 0xFFFFFFFFl) == 0x00005000l) return;

        if ((version & 0xFFFFFFFFl) != 0x00010000l) throw new FontFormatException2("Unsupported maximum profile version.");

        this.value1 = reader.readIntLe();
        this.value2 = reader.readIntLe();
        this.value3 = reader.readIntLe();
        this.value4 = reader.readIntLe();
        this.value5 = reader.readIntLe();
        this.value6 = reader.readIntLe();
        this.value7 = reader.readIntLe();
        this.value8 = reader.readIntLe();
        this.value9 = reader.readIntLe();
        this.value10 = reader.readIntLe();
        this.value11 = reader.readIntLe();
        this.value12 = reader.readIntLe();
        this.value13 = reader.readIntLe();
    }
}
