/*
 * Decodes paragraph style records from a byte buffer into a VersionedList held by the inherited
 * collector. readPrimary reads the list at a fixed position through readSecondary. readSecondary
 * replaces the collected items when its count byte is nonzero, then adds one 195-byte record per
 * style. readTertiary decodes a separate run of 71-byte records into a fresh list. It links each
 * of those records to a collected style whose short value equals the record's key, so parents are
 * found only after readPrimary or readSecondary has filled the items on the same instance.
 */
package com.belvovio.viewer.internal.layout6;

import java.util.Iterator;

final class RecordListParser extends BitmaskCollector {
    // Remaps a few record ids; any other id is returned unchanged.
    private static int mapRecordId(int id) {
        // The mapping is applied once: 188744963 becomes 188743715 and is returned as that, not
        // carried on to 188745018 as a direct 188743715 would be.
        switch (id) {
            case 188743715:
                return 188745018;
            case 188743716:
                return 188745019;
            case 188744963:
            case 188744965:
                return 188743715;
            case 188744964:
            case 188744966:
                return 188743716;
            case 188744967:
                return 188743709;
            default:
                return id;
        }
    }

    @Override
    public com.belvovio.viewer.internal.collections7.VersionedList<ParagraphStyle> readSecondary(
            ByteSlice2 buffer, int offset) {
        // The count is one unsigned byte, so at most 255 styles. A zero count returns whatever
        // list the collector already holds rather than clearing it.
        int count = (int) (buffer.byteAt(offset) & 0xFF);
        if (count == 0) return getItems();
        // A nonzero count discards earlier items; the new list's capacity is count + 1.
        setItems(new com.belvovio.viewer.internal.collections7.VersionedList<ParagraphStyle>(
                count + 1));
        // Records start 12 bytes after the count byte and are 195 bytes apart.
        int pos = offset + 12;
        for (int index = 0; index < count; index++) {
            ParagraphStyle style = new ParagraphStyle();
            style.setStyleName(BinaryDates.readString(buffer.copy(), pos + 91));
            style.setIndentIndex((int) (buffer.byteAt(pos) & 0xFF));
            style.setLineSpacing((int) (buffer.byteAt(pos + 1) & 0xFF));
            style.setTabStops(BinaryDates.readColor(buffer.copy(), pos + 2).duplicate());
            // One byte packs two values as byte % 25 and byte / 25; a byte of 77 gives spacing
            // index 2 and contextual spacing 3. The byte at pos + 28 is split the same way.
            style.setSpacingIndex((int) ((buffer.byteAt(pos + 15) & 0xFF) % 25));
            style.setContextualSpacing((int) ((buffer.byteAt(pos + 15) & 0xFF) / 25));
            style.setLineBreaks(BinaryDates.readColor(buffer.copy(), pos + 16).duplicate());
            style.setSpacingRule((int) ((buffer.byteAt(pos + 28) & 0xFF) % 25));
            style.setFirstLineIndent((int) ((buffer.byteAt(pos + 28) & 0xFF) / 25));
            style.setPaddingStyle(BinaryDates.readColor(buffer.copy(), pos + 29).duplicate());
            // Both ids are 188743680 plus an unsigned 16-bit field, then remapped: a field of 35
            // gives 188743715, which mapRecordId turns into 188745018.
            style.setHangingIndent(
                    mapRecordId(188743680 + (BinaryDates.readUInt16(buffer.copy(), pos + 41) & 0xFFFF)));
            style.setPageBreakBefore(
                    mapRecordId(188743680 + (BinaryDates.readUInt16(buffer.copy(), pos + 45) & 0xFFFF)));
            // The stored byte is shifted by one, so a byte of 0 gives heading level 1.
            style.setHeadingLevel((int) (buffer.byteAt(pos + 65) & 0xFF) + 1);
            style.setSpaceAfter(BinaryDates.readSignedInt32(buffer.copy(), pos + 67));
            style.setLineHeight(BinaryDates.readSignedInt32(buffer.copy(), pos + 71));
            style.setLevel(BinaryDates.readSignedInt32(buffer.copy(), pos + 75));
            style.setLeftIndent(BinaryDates.readSignedInt32(buffer.copy(), pos + 79));
            style.setSpaceBefore(BinaryDates.readSignedInt32(buffer.copy(), pos + 83));
            // The 16-bit value at pos + 89 is kept wrapped in a Nullable.
            style.setShortTabs(
                    new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Short>(Short.valueOf(
                            BinaryDates.readInt16(buffer.copy(), pos + 89))));

            // Two 64-bit masks at pos + 49 and pos + 57 go to addBitItems with base values 0 and
            // 64.
            addBitItems(style, 0, BinaryDates.readInt64(buffer.copy(), pos + 49));
            addBitItems(style, 64, BinaryDates.readInt64(buffer.copy(), pos + 57));
            getItems().addItem(style);
            pos += 195;
        }
        return getItems();
    }

    @Override
    public com.belvovio.viewer.internal.collections7.VersionedList<ParagraphStyle> readPrimary(
            ByteSlice2 buffer) {
        // Uses a fixed start of 2243 for the count byte, so records begin at 2255.
        return readSecondary(buffer.copy(), 2243);
    }

    @Override
    public com.belvovio.viewer.internal.collections7.VersionedList<ParagraphStyle> readTertiary(
            ByteSlice2 buffer) {
        com.belvovio.viewer.internal.collections7.VersionedList<ParagraphStyle> result =
                new com.belvovio.viewer.internal.collections7.VersionedList<ParagraphStyle>();
        // Record count is length / 71 with any remainder ignored: a 150-byte buffer yields two
        // records and 8 unread bytes. Under 71 bytes the result is an empty list. The result is
        // not stored in the collector.
        if (buffer.getLength() >= 71) {
            int count = buffer.getLength() / 71;
            int pos = 0;
            for (int index = 0; index < count; index++) {
                ParagraphStyle style = new ParagraphStyle();
                int id = BinaryDates.readInt32(buffer.copy(), pos);
                style.setNumberingLevels(
                        new com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable<Integer>(Integer.valueOf(id)));
                short key = BinaryDates.readInt16(buffer.copy(), pos + 4);
                // Scans the collected items in order and takes the first whose getCopyShortTabs
                // has a value equal to key. With no match, or with no items collected yet, the
                // parent stays unset.
                Iterator iterator = getItems().getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        ParagraphStyle match = (ParagraphStyle) iterator.next();
                        if (match.getCopyShortTabs().hasValue()
                                && ((Short) match.getCopyShortTabs().getValueOrDefault(short.class)) == key) {
                            style.setParentStyle(match);
                            break;
                        }
                    }
                } finally {
                    // Runs on break and on exceptions alike, closing the iterator when it is a
                    // CloseableIterator.
                    if (com.belvovio.viewer.internal.reflection4.TypeHelper.isSpecialIterator(
                            iterator, com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator.class)) {
                        ((com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator) iterator).close();
                    }
                }
                // These are the same fields as in the 195-byte records but at different offsets,
                // with no name, ids, heading level, short value or bit masks.
                style.setIndentIndex((int) (buffer.byteAt(pos + 6) & 0xFF));
                style.setLineSpacing((int) (buffer.byteAt(pos + 7) & 0xFF));
                style.setTabStops(BinaryDates.readColor(buffer.copy(), pos + 8).duplicate());
                style.setSpacingIndex((int) ((buffer.byteAt(pos + 20) & 0xFF) % 25));
                style.setContextualSpacing((int) ((buffer.byteAt(pos + 20) & 0xFF) / 25));
                style.setLineBreaks(BinaryDates.readColor(buffer.copy(), pos + 21).duplicate());
                style.setSpacingRule((int) ((buffer.byteAt(pos + 33) & 0xFF) % 25));
                style.setFirstLineIndent((int) ((buffer.byteAt(pos + 33) & 0xFF) / 25));
                style.setPaddingStyle(BinaryDates.readColor(buffer.copy(), pos + 34).duplicate());
                style.setSpaceAfter(BinaryDates.readSignedInt32(buffer.copy(), pos + 49));
                style.setLineHeight(BinaryDates.readSignedInt32(buffer.copy(), pos + 53));
                style.setLevel(BinaryDates.readSignedInt32(buffer.copy(), pos + 57));
                style.setLeftIndent(BinaryDates.readSignedInt32(buffer.copy(), pos + 61));
                style.setSpaceBefore(BinaryDates.readSignedInt32(buffer.copy(), pos + 65));
                result.add(style);
                pos += 71;
            }
        }
        return result;
    }
}
