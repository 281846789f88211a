/*
 * Reads cell entries from the primary buffer into the result's cell list. The count is an unsigned
 * 16-bit value at byte 10, and entries sit 71 bytes apart from byte 12. Each entry's style byte
 * selects a TextRun2 from the attributes, falling back to entry 0, and applyOptionalFields fills
 * the remaining fields.
 */
package com.belvovio.viewer.internal.layout6;

final class StyleEntryParser extends PictureProperties {
    StyleEntryParser(AttributeMap attributes) {
        super(attributes);
    }

    @Override
    protected void readRecords() {
        int count = BinaryDates.readUInt16(getPrimaryBuffer().copy(), 10) & 0xFFFF;
        int index = 0;
        int pos = 12;
        // An entry is read only while pos + 70 is inside the buffer: with 154 bytes, entries at 12
        // and 83 are read and the loop stops at 154.
        while (index < count && pos + 70 < getPrimaryBuffer().getLength()) {
            Cell3 cell = new Cell3();
            cell.setColumn(BinaryDates.readInt32(getPrimaryBuffer().copy(), pos));
            cell.setVisible((getPrimaryBuffer().byteAt(pos + 4) & 0xFF) != 0);
            int styleId = (int) (getPrimaryBuffer().byteAt(pos + 6) & 0xFF);
            TextRun2 run;
            if (getAttributes().containsKey(Integer.valueOf(styleId))) {
                run = (TextRun2) getAttributes().get(Integer.valueOf(styleId));
            } else {
                run = (TextRun2) getAttributes().get(Integer.valueOf(0));
            }

            int flags = BinaryDates.decodeFlags(getPrimaryBuffer().byteAt(pos + 9));
            cell.setFormat((flags != run.getLength()) ? new TextRun2(run, flags) : run);
            cell.setPadding(BinaryDates.readColor(getPrimaryBuffer().copy(), pos + 10).duplicate());
            cell.setBorders(BinaryDates.readColor(getPrimaryBuffer().copy(), pos + 22).duplicate());
            // Only the low four bits form the level, so it ranges from 0 to 15.
            cell.setLevel((byte) (getPrimaryBuffer().byteAt(pos + 34) & 0xFF & 0xF) & 0xFF);
            cell.setSpan(getPrimaryBuffer().byteAt(pos + 38) & 0xFF);
            applyOptionalFields(cell, pos, 47, 63);
            getResult().getCells().add(cell);
            index++;
            pos += 71;
        }
    }
}
