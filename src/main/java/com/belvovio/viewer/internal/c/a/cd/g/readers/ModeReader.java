/*
 * Decodes a mode record from the color-space stream: a flags byte, an optional second flags byte,
 * then five values whose width depends on flag bit 0x80.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.records4.ModeRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ModeReader extends BaseReader {
    @Override
    public StyleElement createElement() {
        return new ModeRecord();
    }

    @Override
    public boolean parse(RenderState hoops, StyleElement element) {
        // Unlike the later checks, which return false, a null state throws a BaseException.
        if (hoops == null) {
            throw new BaseException("Null hoops parser.");
        }

        final ModeRecord record = TypeHelper.as(element, ModeRecord.class);
        if (record == null) {
            return false;
        }
        if (hoops.getColorSpace() == null) {
            return false;
        }

        try {
            // Masking with 0xFF turns the signed Java byte into a value from 0 to 255.
            record.setFlags(hoops.getColorSpace().readBytes(1)[0] & 0xFF);
            if ((record.getFlags() & 0x80) != 0) // Second octet
            {
                // The second byte is shifted into bits 8 to 15, so a first byte 0x85 and a second
                // byte 0x02 give flags 0x0285. Bit 0x80 stays set because it comes from the first
                // byte, and that is what the value reads below test.
                record.setFlags(record.getFlags()
                        | (((hoops.getColorSpace().readBytes(1)[0] & 0xFF) << 8) & 0xFF00));
            }

            // each value is a short when the 0x80 flag is set, else a byte
            if ((record.getFlags() & 0x80) != 0) {
                // With bit 0x80 set, the record takes 2 + 5 × 2 = 12 bytes. Without it the record
                // takes 1 + 5 = 6 bytes, for example flags 0x05 followed by five single bytes.
                record.setFirst(hoops.getColorSpace().readShort() & 0xFFFF);
            } else {
                record.setFirst(hoops.getColorSpace().readBytes(1)[0] & 0xFF);
            }

            if ((record.getFlags() & 0x80) != 0) {
                record.setSecond(hoops.getColorSpace().readShort() & 0xFFFF);
            } else {
                record.setSecond(hoops.getColorSpace().readBytes(1)[0] & 0xFF);
            }

            if ((record.getFlags() & 0x80) != 0) {
                record.setThird(hoops.getColorSpace().readShort() & 0xFFFF);
            } else {
                record.setThird(hoops.getColorSpace().readBytes(1)[0] & 0xFF);
            }

            if ((record.getFlags() & 0x80) != 0) {
                record.setFourth(hoops.getColorSpace().readShort() & 0xFFFF);
            } else {
                record.setFourth(hoops.getColorSpace().readBytes(1)[0] & 0xFF);
            }

            if ((record.getFlags() & 0x80) != 0) {
                record.setFifth(hoops.getColorSpace().readShort() & 0xFFFF);
            } else {
                record.setFifth(hoops.getColorSpace().readBytes(1)[0] & 0xFF);
            }

            return true;
        } catch (final RuntimeException ex) {
            return false;
        }
    }
}
