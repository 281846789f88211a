/*
 * Parses one version record at a given offset into a CacheVersion and appends it to the context's
 * version list. Every helper reads from and advances the reader's single position, so they must
 * run in the order shown: a length-prefixed value and description first, then a two-byte tag that
 * picks the short or extended tag layout. Each length-prefixed block is a four-byte size followed
 * by that many bytes, decoded to text.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;

/**
 * Reads version records from the data and adds them to the context's versions.
 */
class ChunkReader extends RecordReader2 {
    ChunkReader(CacheSettings ctx, byte[] data) {
        super(ctx, data);
    }

    /**
     * Reads the record that starts at cursor.
     * @return the cursor position advanced past the record
     */
    @Override
    int parseAt(int cursor) {
        setPosition(cursor);
        // Skips two leading bytes that are not read.
        setPosition(getPosition() + 2);
        CacheVersion change = new CacheVersion();
        readValueAndDescription(change);
        int tagId = (int)BinaryDates.readUInt(getData(), getPosition(), 2);
        setPosition(getPosition() + 2);
        // Other tags add a record holding only value and description, with the cursor left just
        // past the tag.
        switch (tagId) {
            case 13:
                readShortTag(change);
                break;
            case 0x33:
                readExtended(change);
        }
        getContext().getVersions().add(change);
        return getPosition();
    }

    private void readValueAndDescription(CacheVersion change) {
        int size = (int)BinaryDates.readUInt(getData(), getPosition(), 4);
        setPosition(getPosition() + 4);
        byte[] buf = ByteUtils.copyRange(getData(), getPosition(), size);
        setPosition(getPosition() + size);
        change.setValue(CryptoProvider.getDefault().decode(buf));
        // A 0x3e marker must separate value and description; any other marker throws before the
        // description is read.
        if ((BinaryDates.readUInt(getData(), getPosition(), 2) & (long)0xffffffffL) != 0x3e) {
            throw new InvalidOperationException2();
        }
        setPosition(getPosition() + 2);
        int altSize = (int)BinaryDates.readUInt(getData(), getPosition(), 4);
        setPosition(getPosition() + 4);
        byte[] altBuf = ByteUtils.copyRange(getData(), getPosition(), altSize);
        setPosition(getPosition() + altSize);
        change.setDescription(CryptoProvider.getAlternate().decode(altBuf));
    }

    private void readExtended(CacheVersion change) {
        readTag(change);
        // Without a 0x2f marker the extended record ends right after its tag.
        if (BinaryDates.readUInt(getData(), getPosition(), 2) != 0x2f) {
            return;
        }
        setPosition(getPosition() + 2);
        setPosition(getPosition() + 4);
        int size = (int)BinaryDates.readUInt(getData(), getPosition(), 4);
        setPosition(getPosition() + 4);
        byte[] buf = ByteUtils.copyRange(getData(), getPosition(), size);
        CryptoProvider.getDefault().decode(buf);
        setPosition(getPosition() + size);
        // When a 0x16 marker follows, a second value and description are read and replace those
        // set in parseAt.
        setPosition(getPosition() + 6);
        if (BinaryDates.readUInt(getData(), getPosition(), 2) == 0x16) {
            setPosition(getPosition() + 2);
            readValueAndDescription(change);
        }
        setPosition(getPosition() + 2);
        setPosition(getPosition() + 4);
        int size2 = (int)BinaryDates.readUInt(getData(), getPosition(), 4);
        setPosition(getPosition() + 4);
        byte[] buf2 = ByteUtils.copyRange(getData(), getPosition(), size2);
        CryptoProvider.getDefault().decode(buf2);
        setPosition(getPosition() + size2);
        setPosition(getPosition() + 6);
        // The record ends with 6, 16 and 4 fixed bytes, 26 in all, skipped unread.
        setPosition(getPosition() + 16);
        setPosition(getPosition() + 4);
    }

    private void readTag(CacheVersion change) {
        int size = (int)BinaryDates.readUInt(getData(), getPosition(), 4);
        setPosition(getPosition() + 4);
        byte[] buf = ByteUtils.copyRange(getData(), getPosition(), size);
        change.setTag(CryptoProvider.getDefault().decode(buf));
        setPosition(getPosition() + size);
    }

    /**
     * Consumes 4 skipped bytes, the sized tag and 6 trailing bytes; a tag of 5 bytes advances the
     * cursor by 19.
     */
    private void readShortTag(CacheVersion change) {
        setPosition(getPosition() + 4);
        int size = (int)BinaryDates.readUInt(getData(), getPosition(), 4);
        setPosition(getPosition() + 4);
        byte[] buf = ByteUtils.copyRange(getData(), getPosition(), size);
        change.setTag(CryptoProvider.getDefault().decode(buf));
        setPosition(getPosition() + size);
        setPosition(getPosition() + 6);
    }
}
