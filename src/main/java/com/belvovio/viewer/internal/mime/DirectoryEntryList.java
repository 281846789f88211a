/*
 * List of directory records addressed by unsigned 32-bit indexes held in longs; it looks entries
 * up and serialises the whole list into a memory stream.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.thirdparty.mail.mime.support.collections.generic.ItemList;
import com.belvovio.viewer.internal.thirdparty.mail.mime.support.streams.MemoryStream2;
import com.belvovio.viewer.internal.thirdparty.mail.mime.support.streams.SeekableStream;
import com.belvovio.viewer.internal.fileio.BinaryWriter;
import com.belvovio.viewer.internal.encoding4.Encoding2;

class DirectoryEntryList extends ItemList<DirectoryEntry3> {
    DirectoryEntryList() {
    }

    final DirectoryEntry3 getEntry(long index) {
        return super.get_Item((int)(index & 4294967295L));
    }

    /**
     * Returns null for the 4294967295 no-entry marker or any index past the end, instead of
     * failing.
     */
    final DirectoryEntry3 findEntry(long index) {
        return index != 4294967295L && (index & 4294967295L) < this.size() ? this.getEntry(index) : null;
    }

    /**
     * Writes every entry in order with a UTF-16 writer, then appends default empty records until
     * the stream length is a whole multiple of the sector size; a list that is already aligned
     * gets no padding.
     */
    final SeekableStream toStream(SectorMath sectorMath) {
        MemoryStream2 stream = new MemoryStream2();
        BinaryWriter writer = new BinaryWriter(stream, Encoding2.getUnicodeEncoding());

        for(long index = 0L; (index & 4294967295L) < this.size(); ++index) {
            this.getEntry(index).write(writer);
        }

        // pad with empty entries up to a whole sector
        DirectoryEntry3 entry = new DirectoryEntry3();

        while(stream.getLength() % (long)sectorMath.getSectorSize() != 0L) {
            entry.write(writer);
        }

        return stream;
    }
}
