/*
 * Serializes property values from a CachedObjectStore into a binary buffer through a BinaryWriter,
 * with each subclass choosing which properties to emit in writeBody. writeSource installs the
 * store, rewinds the stream, runs writeBody and returns the bytes written. The copy helpers read a
 * value by source id and pass it to the matching write helper, and these emit nothing for a null
 * value or an empty record or shape, so absent properties leave no trace. Sized blocks need a
 * beginSizedBlock/endSizedBlock pair to backfill a length byte. Revision content re-enters
 * writeBody on a swapped source, and queued ids are released in order through writePendingItem.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;

abstract class BinaryPropertyWriter {
    /**
     * Store the copy helpers read from; writeSource replaces it and writeGroupContent swaps it
     * temporarily.
     */
    protected CachedObjectStore source;
    protected BinaryWriter writer;
    /**
     * Lookup used to turn a revision author into the index written in group content.
     */
    protected ValueList3 context;
    /**
     * True only between beginSizedBlock and endSizedBlock; a single flag, so blocks are not
     * tracked when nested.
     */
    private boolean inSizedBlock;
    /**
     * True only while writeBody runs on revision properties inside writeGroupContent.
     */
    private boolean inNestedGroup;
    /**
     * Ids queued by setPendingIds, kept in the order given and added with a value of 0;
     * pendingIndex is the next one to flush.
     */
    private IntegerList<Object> pendingIds;
    private int pendingIndex;

    /**
     * Each instance owns a fresh ByteBuffer2, which is reused across calls to writeSource.
     */
    protected BinaryPropertyWriter(ElementBundle ctx) throws Exception {
        this.context = ctx.context;
        this.writer = new BinaryWriter(new ByteBuffer2());
    }

    // Maps a 1-based index to its flag value; unknown indexes give 0.
    private static int toBitFlag(int bit) {
        switch (bit) {
            case 1:
                return 1;
            case 2:
                return 4;
            case 3:
                return 2;
            case 4:
                return 8;
            case 5:
                return 64;
            case 6:
                return 16;
            case 7:
                return 128;
            case 8:
                return 32;
            case 9:
                return 512;
            case 10:
                return 256;
            case 11:
                return 2048;
            case 12:
                return 1024;
            default:
                return 0;
        }
    }

    /**
     * The stream is rewound but not cleared, so a longer earlier output may remain past the new
     * end; takeBuffer uses the position after writeBody as the length, so those stale bytes are
     * never returned.
     */
    protected final byte[] writeSource(CachedObjectStore src) throws Exception {
        this.source = src;
        this.writer.getStream().setPosition(0);
        writeBody();
        return takeBuffer();
    }

    /**
     * Copies bytes from 0 up to the current position, and leaves the stream rewound to 0 as a side
     * effect.
     */
    protected final byte[] takeBuffer() throws Exception {
        byte[] result = new byte[(int) writer.getStream().getPosition()];
        writer.getStream().setPosition(0);
        writer.getStream().read(result, 0, (int) result.length);
        return result;
    }

    protected abstract void writeBody() throws Exception;

    protected final void copyBoolean(int propId, int srcId) throws Exception {
        Object v = source.getDirectValue(srcId);
        writeBoolean(propId, v);
    }

    /**
     * A null value means the property is absent, so not even the id is written; a non-Boolean
     * value fails the cast.
     */
    protected final void writeBoolean(int propId, Object value) throws Exception {
        if (value != null) {
            writer.putBool(propId, ((Boolean) value).booleanValue());
        }
    }

    protected final void copyNegatedBoolean(int propId, int srcId) throws Exception {
        Object v = source.getDirectValue(srcId);
        if (v == null) {
            return;
        }
        // Writes the inverse, so a stored true becomes false.
        writer.putBool(propId, ((Boolean) v).booleanValue() ? false : true);
    }

    protected final void copyInt(int propId, int srcId) throws Exception {
        Object v = source.getDirectValue(srcId);
        writeInt(propId, v);
    }

    protected final void writeInt(int propId, Object value) throws Exception {
        if (value == null) {
            return;
        }
        // An Integer is used as is, an IndirectValue goes through its own toInt, and any other
        // type goes through ArchiveUtil.toInt.
        int i = value instanceof Integer
                ? (int) ((Integer) value).intValue()
                : (value instanceof IndirectValue
                        ? (int) ((IndirectValue) value).toInt()
                        : (int) ArchiveUtil.toInt(value));
        writer.putInt(propId, i);
    }

    protected final void copyLongValue(int propId, int srcId) throws Exception {
        Object v = source.getDirectValue(srcId);
        writeLongValue(propId, v);
    }

    protected final void copyShort(int propId, int srcId) throws Exception {
        Object v = source.getDirectValue(srcId);
        writeShort(propId, v);
    }

    private void writeShort(int propId, Object value) throws Exception {
        if (value != null) {
            writer.putShort(propId, ArchiveUtil.toInt(value));
        }
    }

    /**
     * The value is converted with ArchiveUtil.toInt before putLong, so it passes through int
     * range.
     */
    protected final void writeLongValue(int propId, Object value) throws Exception {
        if (value != null) {
            writer.putLong(propId, ArchiveUtil.toInt(value));
        }
    }

    protected final void copyByte(int propId, int srcId) throws Exception {
        Object v = source.getDirectValue(srcId);
        writeByte(propId, v);
    }

    protected final void writeByte(int propId, Object value) throws Exception {
        if (value != null) {
            writer.putByte(propId, ArchiveUtil.toInt(value));
        }
    }

    /**
     * The value must be a DrColor2; PaletteColorMapper turns it into the int that gets written.
     */
    protected final void writeColorValue(int propId, Object value) throws Exception {
        if (value != null) {
            writer.putInt(propId, PaletteColorMapper.toColorValue((DrColor2) value));
        }
    }

    protected final void copyColorRef(int dstPropId, int srcPropId) throws Exception {
        Object srcVal = source.getDirectValue(160);
        writeColorRef(26736, srcVal);
    }

    /**
     * Writes the palette index from PaletteColorMapper as a single byte rather than the full color
     * value.
     */
    protected final void writeColorRef(int propId, Object value) throws Exception {
        if (value != null) {
            writer.putByte(propId, PaletteColorMapper.toColorIndex((DrColor2) value));
        }
    }

    protected final void copyRecord(int propId, int srcId) throws Exception {
        Object v = source.getDirectValue(srcId);
        writeRecord(propId, v);
    }

    /**
     * Null or empty records emit nothing; otherwise the id goes out as an unsigned short, followed
     * by NodeHelper's encoding of the record.
     */
    protected final void writeRecord(int propId, Object value) throws Exception {
        Countable r = (Countable) value;
        if (r != null && !r.isEmpty()) {
            writer.writeUShort((short) propId);
            NodeHelper.writeRecord(r, writer, true);
        }
    }

    protected final void copyTypedRecord(int propId, int srcId) throws Exception {
        Object v = source.getDirectValue(srcId);
        writeTypedRecord(propId, v);
    }

    protected final void writeTypedRecord(int propId, Object value) throws Exception {
        Countable r = (Countable) value;
        if (r != null && !r.isEmpty()) {
            writer.writeUShort((short) propId);
            // Type byte 8 sits between the id and the body, which is how this form differs from
            // writeRecord.
            writer.writeByte((byte) 8);
            NodeHelper.writeTypedRecord(r, writer, true);
        }
    }

    /**
     * Untyped form: the id followed directly by ShapeWriter output, with no type byte.
     */
    protected final void writeShape(int propId, Object value) throws Exception {
        Stream2 s = (Stream2) value;
        if (s != null && !s.isEmpty()) {
            writer.writeUShort((short) propId);
            ShapeWriter.write(s, writer);
        }
    }

    /**
     * Uses the typed shape form, which carries type byte 10.
     */
    protected final void copyShape(int propId, int srcId) throws Exception {
        Object v = source.getDirectValue(srcId);
        writeTypedShape(propId, v);
    }

    protected final void writeTypedShape(int propId, Object value) throws Exception {
        Stream2 s = (Stream2) value;
        if (s != null && !s.isEmpty()) {
            writer.writeUShort((short) propId);
            writer.writeByte((byte) 10);
            ShapeWriter.writeTyped(s, writer);
        }
    }

    // Writes a placeholder size byte and returns its position for endSizedBlock.
    protected final long beginSizedBlock(int propId, int dataSize) throws Exception {
        // Layout: id (2 bytes), size byte, flag ushort from toBitFlag(dataSize); startPos points
        // at the size byte.
        inSizedBlock = true;
        writer.writeUShort((short) propId);
        long startPos = (int) writer.getStream().getPosition();
        writer.writeByte((byte) 0);
        writer.writeUShort((short) toBitFlag(dataSize));
        return startPos;
    }

    // Goes back to the placeholder and stores the block length, then returns to the end.
    protected final void endSizedBlock(long startPos) throws Exception {
        long endPos = writer.getStream().getPosition();
        writer.getStream().setPosition(startPos);
        // The size excludes the size byte itself. For example, with the size byte at 10, the flag
        // at 11–12 and 5 data bytes, the end is 18 and 18 − 10 − 1 = 7 is stored. The cast keeps
        // only the low 8 bits.
        writer.writeByte((byte) (int) (endPos - startPos - 1L));
        writer.getStream().setPosition(endPos);
        inSizedBlock = false;
    }

    /**
     * Does nothing unless the source has a revision. Otherwise it writes the group header (id,
     * bytes 7 and 1, the author index as a short, the date), sets the flag property to true, and
     * then runs writeBody on the revision's properties so their output follows inline before the
     * original source is restored.
     */
    protected final void writeGroupContent(int groupPropId, int flagPropId) throws Exception {
        if (source.hasRevision()) {
            Revision rev = source.getRevision();
            writer.writeUShort((short) groupPropId);
            writer.writeByte((byte) 7);
            writer.writeByte((byte) 1);
            writer.writeShort((short) context.indexOf(rev.getAuthor()));
            NodeHelper.writeDate(rev.getDate(), writer);
            writer.putBool(flagPropId, true);
            inNestedGroup = true;
            CachedObjectStore saved = source;
            source = rev.getProperties();
            writeBody();
            source = saved;
            inNestedGroup = false;
        }
    }

    /**
     * Runs if either key is present. The unit comes from keyB: if it is 0, keyA's value is used
     * (for example 4 becomes 5 when addOne is set); otherwise UnitScale.scaleValue(unit) is
     * written and keyA is not read.
     */
    protected final void writeScaledValue(int propId, int keyA, int keyB, boolean addOne) throws Exception {
        if (source.hasValue(keyA) || source.hasValue(keyB)) {
            int unit = ((Integer) source.getValue(keyB)).intValue();
            int scaled;
            if (unit == 0) {
                scaled = addOne ? ((Integer) source.getValue(keyA)).intValue() + 1 : ((Integer) source.getValue(keyA)).intValue();
            } else {
                scaled = (int) UnitScale.scaleValue(unit);
            }
            writer.putLong(propId, scaled);
        }
    }

    protected final void copyScaledValue(int dstPropId, int unusedSrcPropId, int srcDefaultId) throws Exception {
        writeScaledValue(33816, 1292, 1290, false);
    }

    /**
     * Same selection as writeScaledValue, except that a nonzero unit goes through
     * scaleSecondaryValue.
     */
    protected final void writeScaledValueAlt(int propId, int keyA, int keyB, boolean addOne) throws Exception {
        if (source.hasValue(keyA) || source.hasValue(keyB)) {
            int unit = ((Integer) source.getValue(keyB)).intValue();
            int scaled;
            if (unit == 0) {
                scaled = addOne ? ((Integer) source.getValue(keyA)).intValue() + 1 : ((Integer) source.getValue(keyA)).intValue();
            } else {
                scaled = (int) UnitScale.scaleSecondaryValue(unit);
            }
            writer.putLong(propId, scaled);
        }
    }

    protected final void copyScaledValueAlt(int dstPropId, int unusedSrcPropId, int srcDefaultId) throws Exception {
        writeScaledValueAlt(33817, 1302, 1300, false);
    }

    protected final void copyPackedFlags(int dstPropId, int keyA, int keyB) throws Exception {
        if (source.hasValue(keyA) || source.hasValue(keyB)) {
            // keyB's flag is shifted to bit 4 and keyA's to bit 6. For example, flags 1 and 2 give
            // 16 | 128 = 144.
            int packed = (UnitScale.toLowFlag((Integer) source.getValue(keyB)) << 4) | (UnitScale.toHighFlag((Integer) source.getValue(keyA)) << 6);
            writer.putInt(dstPropId, packed);
        }
    }

    protected final boolean isInSizedBlock() {
        return inSizedBlock;
    }

    protected final boolean isInNestedGroup() {
        return inNestedGroup;
    }

    /**
     * Clears any earlier queue and restarts at index 0, so ids from a previous call are dropped
     * even if they were never flushed.
     */
    protected final void setPendingIds(int[] ids) {
        if (pendingIds == null) {
            pendingIds = new IntegerList<>();
        } else {
            pendingIds.clear();
        }
        for (int id : ids) {
            pendingIds.add(id, 0);
        }
        pendingIndex = 0;
    }

    /**
     * setPendingIds must run first, because pendingIds is null until then. Flushing stops at the
     * first id not below the threshold: with ids [3, 7, 12] and a threshold of 8, it writes 3 and
     * 7 and leaves the index at 2. A smaller id queued after a larger one waits behind it.
     */
    protected final void flushPendingBefore(int threshold) throws Exception {
        while (pendingIndex < pendingIds.getCount() && pendingIds.getKey(pendingIndex) < threshold) {
            writePendingItem(pendingIds.getKey(pendingIndex));
            pendingIndex++;
        }
    }

    /**
     * Flushes every remaining id below Integer.MAX_VALUE; an id equal to MAX_VALUE stays queued.
     */
    protected final void flushAllPending() throws Exception {
        flushPendingBefore(Integer.MAX_VALUE);
    }

    protected abstract void writePendingItem(int item) throws Exception;
}
