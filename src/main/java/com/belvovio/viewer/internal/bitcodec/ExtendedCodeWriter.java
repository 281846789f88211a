/*
 * Writes a short code whose top bits announce which extra 32-bit values follow, and overrides the
 * base writer so the int and handle values are actually written. writeExtended chooses the flag
 * bits and the order of the trailing ints, and ExtendedCountFlagsRecord.readCount decodes the same
 * layout.
 */
package com.belvovio.viewer.internal.bitcodec;

/**
 * Расширенная запись значения с дополнительными данными
 */
public class ExtendedCodeWriter extends CodeWriter {
    public ExtendedCodeWriter(com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer wr) {
        super(wr);
    }

    @Override
    public void writeExtended(int value, Integer intValue, Integer handeValue, boolean isHandleLink) {
        boolean useintWriter = intValue != null;
        boolean usehandlerWriter = handeValue != null;

        // After writeShort casts to short, only the low 16 bits of 0xffff8000 survive, which sets
        // bit 15; 0x4000 marks a handle link and 0x2000 a trailing handle. Example: value 5 with
        // intValue 7 and no handle writes short 0x8005 and then int 7, which the reader returns as
        // count 5 with max count 7.
        if (isHandleLink && !usehandlerWriter) {
            super.writeShort(value | 0xffff8000 | 0x4000);
        } else if (isHandleLink) {
            super.writeShort(value | 0xffff8000 | 0x4000 | 0x2000);
            writeHandleValue(handeValue);
        } else if (!usehandlerWriter && !useintWriter) {
            super.writeShort(value);
        } else if (useintWriter && !usehandlerWriter) {
            writeShort(value | 0xffff8000);
            writeIntValue(intValue);
        } else if (!useintWriter) { // только handle
            writeShort(value | 0x2000);
            writeHandleValue(handeValue);
        } else {
            writeShort(value | 0xffff8000 | 0x2000);
            writeIntValue(intValue);
            writeHandleValue(handeValue);
        }
    }

    @Override
    public void writeIntValue(int value) {
        BitIntCodec b = new BitIntCodec(getWriter());
        b.writeInt(value);
    }

    @Override
    public void writeHandleValue(int value) {
        BitIntCodec b = new BitIntCodec(getWriter());
        b.writeInt(value);
    }
}
