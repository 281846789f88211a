/*
 * Reads and writes a fixed 8-byte record in one field order: style type byte, flag byte, then
 * left, right and first indents as shorts.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class LevelProperties {
    LevelProperties() {
    }

    LevelProperties(BinaryReader stream) throws Exception {
        // Masking with 0xff reads the byte as unsigned, giving 0 to 255.
        styleType = stream.readByte() & 0xff;
        int flags = stream.readByte() & 0xff;
        // Bits 0 to 3 hold hidden, locked, quickStyle and defaultStyle. write sets the same bits.
        hidden = (flags & 0x01) != 0;
        locked = (flags & 0x02) != 0;
        quickStyle = (flags & 0x04) != 0;
        defaultStyle = (flags & 0x08) != 0;
        indentLeft = stream.readShort();
        indentRight = stream.readShort();
        indentFirst = stream.readShort();
    }

    int styleType;
    private boolean locked;
    boolean hidden;
    private boolean quickStyle;
    private boolean defaultStyle;
    int indentLeft;
    int indentRight;
    int indentFirst;

    final void write(BinaryOutput stream) throws Exception {
        // For example, hidden plus quickStyle gives 0x01 | 0x04 = 0x05.
        int flags = 0;
        flags |= hidden ? 0x01 : 0;
        flags |= locked ? 0x02 : 0;
        flags |= quickStyle ? 0x04 : 0;
        flags |= defaultStyle ? 0x08 : 0;
        // Only the low 8 bits survive, so a styleType of 300 is written as 44.
        stream.writeByte((byte) styleType);
        stream.writeByte((byte) flags);
        stream.writeShort((short) indentLeft);
        stream.writeShort((short) indentRight);
        stream.writeShort((short) indentFirst);
    }
}
