/*
 * Reads and rebuilds a tree of 128-byte directory records held in a stream that begins at the
 * header's first directory sector. load takes record 0 as the root and follows the ids stored in
 * each record. Records of type 1 or 5 become nested StorageEntry nodes, and other nonzero types
 * become PropertySetStream leaves. During one load the recursive readers share visitedIds, which
 * keeps any id from being read twice. buildEntryList goes the other way: flatten relinks each
 * level by compareName, entries are numbered in pre-order, and each one is encoded back into a
 * record.
 */
package com.belvovio.viewer.internal.c.a.s.c.compoundfile;

import com.belvovio.viewer.internal.core.engine.document.impl.encoding.ArchiveException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.HashSet;
import java.util.Set;

class DirectoryReader {
    private StorageEntry rootEntry = null;
    private StreamSource2 source = null;
    /**
     * Ids of records already read in the current load; load clears it before and after reading, so
     * nothing carries over between loads.
     */
    private final Set<Integer> visitedIds = new HashSet<Integer>();

    public final void load(StreamSource2 source) {
        this.source = source;

        CompoundFileHeader hdr = source.getHeader();
        MiniFatTable minifat = source.getMiniFat();

        // Masking keeps the first directory sector as an unsigned 32-bit value, so one with the
        // top bit set does not become negative.
        PropertySetStream rootStream = new PropertySetStream(hdr.getFirstDirectorySector() & 0xFFFFFFFFL,
                                                             minifat, source);
        byte[] buf = readSector(0, rootStream);
        visitedIds.clear();
        // Record 0 is the root; marking id 0 up front means a link pointing back to the root
        // yields nothing instead of a second read.
        visitedIds.add(0);
        try {
            rootEntry = (StorageEntry) readTree(buf, rootStream);
        } finally {
            visitedIds.clear();
        }

        buf = null;
        rootStream = null;
    }

    private DirectoryEntry readTree(byte[] rootData, PropertySetStream rootStream) {
        StorageEntry se = parseRootEntry(rootData);
        // The level below a record starts at the id stored at offset 76, the slot that encodeEntry
        // fills from the entry's left-sibling link.
        ItemList<byte[]> children = readSectorChain(getChildId(rootData), rootStream);

        for (int i = 0; i < children.size(); i++) {
            byte[] data = TypeUtil.cast(children.get_Item(i), byte[].class);

            // The type is a signed byte; with the unsigned test below, every nonzero type other
            // than 1 and 5, including values above 127, becomes a leaf, and type 0 records are
            // dropped.
            byte eType = getEntryType(data);
            // entry types 1 and 5 carry their own child entries
            if (eType == 1 || eType == 5) {
                DirectoryEntry e = readTree(data, rootStream);
                se.addChild(e);
            } else if ((eType & 0xFF) != 0) {
                DirectoryEntry child = toChildEntry(data);
                se.addChild(child);
            }
        }
        return se;
    }

    /**
     * Reads the name whose length sits at byte 64, the size at 116, the start id at 120 (kept as
     * the directory id) and the 16-byte class id at 80.
     */
    private StorageEntry parseRootEntry(byte[] data) {
        StorageEntry se = new StorageEntry();
        se.setName(getEntryName(data));
        se.setSize(getStreamSize(data));
        se.setDirectoryId(getStartSector(data));
        se.setStreamData(getClassId(data));
        return se;
    }

    private PropertySetStream toChildEntry(byte[] data) {
        CompoundFileHeader hdr = source.getHeader();

        PropertySetStream pss = new PropertySetStream(getStartSector(data));
        pss.setSize(getStreamSize(data));
        pss.setName(getEntryName(data));
        pss.setDirectoryId(getStartSector(data));
        pss.setStreamData(getClassId(data));
        return pss;
    }

    /**
     * Clears all three links on every entry, then inserts the second and later entries below the
     * first through insertEntry, so the first becomes the top of the level; an empty list gives
     * null.
     */
    private DirectoryEntry linkSiblings(ItemList<DirectoryEntry> children) {
        if (children.size() == 0) {
            return null;
        }

        for (int i = 0; i < children.size(); i++) {
            DirectoryEntry de = children.get_Item(i);
            de.setLeftSibling(null);
            de.setRightSibling(null);
            de.setChild(null);
        }

        DirectoryEntry ce = children.get_Item(0);
        for (int i = 1; i < children.size(); i++) {
            insertEntry(ce, children.get_Item(i));
        }
        return ce;
    }

    /**
     * Needs rootEntry from load or setRootEntry; flatten relinks the whole tree as a side effect
     * before the pre-order list comes back.
     */
    public final ItemList<DirectoryEntry> getEntries() {
        return flatten(rootEntry);
    }

    public final PropertySetStream buildEntryList() {
        rootEntry.setObjectType((short) 5);

        ItemList<DirectoryEntry> entries = flatten(rootEntry);

        // Start sectors must equal list positions before any record is encoded, because
        // encodeEntry writes each linked entry's start sector as its id; the root gets 0 and the
        // entry after it gets 1.
        for (int i = 0; i < entries.size(); i++) {
            entries.get_Item(i).setStartSector(i);
        }

        PropertySetStream rootStream = new PropertySetStream();

        for (int i = 0; i < entries.size(); i++) {
            byte[] data = encodeEntry(entries.get_Item(i));
            // Records are appended in list order, so entry i lands at byte i * 128, which is where
            // readSector looks for id i.
            rootStream.append(data);
        }

        return rootStream;
    }

    // serializes one entry into a 128-byte directory record
    private byte[] encodeEntry(DirectoryEntry e) {
        byte[] buf = new byte[128];

        String name = e.getName().length() > 31 ? StringUtil.substring(e.getName(), 0, 31) : e.getName();

        byte[] nb = new ArchiveException().encode(name);
        System.arraycopy(nb, 0, buf, 0, nb.length);

        // Byte 64 holds the encoded length plus two, and getEntryName takes the two off again; an
        // 8-byte encoded name stores 10. Byte 65 is zeroed, so only the low byte of the length is
        // kept.
        buf[64] = (byte) (nb.length + 2);
        buf[65] = 0;

        buf[66] = (byte) e.getObjectType();

        // Links are written little-endian: right sibling at 68, child at 72 and left sibling at
        // 76, each 0xFFFFFFFF when absent. readSectorChain follows 68 and 72, and readTree starts
        // a level from 76.
        if (e.getRightSibling() != null) {
            buf[68] = (byte) (e.getRightSibling().getStartSector() & 0xFF);
            buf[69] = (byte) ((e.getRightSibling().getStartSector() >> 8) & 0xFF);
            buf[70] = (byte) ((e.getRightSibling().getStartSector() >> 16) & 0xFF);
            buf[71] = (byte) ((e.getRightSibling().getStartSector() >> 24) & 0xFF);
        } else {
            buf[68] = (byte) 0xFF;
            buf[69] = (byte) 0xFF;
            buf[70] = (byte) 0xFF;
            buf[71] = (byte) 0xFF;
        }

        if (e.getChild() != null) {
            buf[72] = (byte) (e.getChild().getStartSector() & 0xFF);
            buf[73] = (byte) ((e.getChild().getStartSector() >> 8) & 0xFF);
            buf[74] = (byte) ((e.getChild().getStartSector() >> 16) & 0xFF);
            buf[75] = (byte) ((e.getChild().getStartSector() >> 24) & 0xFF);
        } else {
            buf[72] = (byte) 0xFF;
            buf[73] = (byte) 0xFF;
            buf[74] = (byte) 0xFF;
            buf[75] = (byte) 0xFF;
        }

        if (e.getLeftSibling() != null) {
            buf[76] = (byte) (e.getLeftSibling().getStartSector() & 0xFF);
            buf[77] = (byte) ((e.getLeftSibling().getStartSector() >> 8) & 0xFF);
            buf[78] = (byte) ((e.getLeftSibling().getStartSector() >> 16) & 0xFF);
            buf[79] = (byte) ((e.getLeftSibling().getStartSector() >> 24) & 0xFF);
        } else {
            buf[76] = (byte) 0xFF;
            buf[77] = (byte) 0xFF;
            buf[78] = (byte) 0xFF;
            buf[79] = (byte) 0xFF;
        }

        // Without a class id, bytes 80 to 95 stay zero; a class id that is present must hold at
        // least 16 bytes.
        byte[] guid = e.getStreamData();
        if (guid != null) {
            for (int i = 0; i < 16; i++) {
                buf[80 + i] = guid[i];
            }
        }

        buf[116] = (byte) (e.getSize() & 0xFF);
        buf[117] = (byte) ((e.getSize() >> 8) & 0xFF);
        buf[118] = (byte) ((e.getSize() >> 16) & 0xFF);
        buf[119] = (byte) ((e.getSize() >> 24) & 0xFF);

        buf[120] = (byte) (e.getDirectoryId() & 0xFF);
        buf[121] = (byte) ((e.getDirectoryId() >> 8) & 0xFF);
        buf[122] = (byte) ((e.getDirectoryId() >> 16) & 0xFF);
        buf[123] = (byte) ((e.getDirectoryId() >> 24) & 0xFF);
        return buf;
    }

    /**
     * Relinks se's direct children into one tree whose top becomes se's left sibling, then lists
     * se followed by each child, expanding StorageEntry children recursively. A level is linked
     * before a nested storage is flattened, so a storage's right-sibling and child fields belong
     * to its own level, while its left-sibling field points at the top of its children.
     */
    private ItemList<DirectoryEntry> flatten(StorageEntry se) {
        ItemList<DirectoryEntry> result = new ItemList<DirectoryEntry>();

        ItemList<DirectoryEntry> children = se.getChildren();
        se.setLeftSibling(linkSiblings(children));

        result.addItem(se);

        for (int i = 0; i < children.size(); i++) {
            DirectoryEntry de = children.get_Item(i);

            if (TypeUtil.isInstance(de, StorageEntry.class)) {
                ItemList<DirectoryEntry> list1 = flatten((StorageEntry) de);
                result.addRange(list1);
            } else {
                result.addItem(de);
            }
        }
        return result;
    }

    /**
     * Returns the record at dirId and, when its type is nonzero, the records reached through the
     * ids at 68 and then 72, so a sibling tree comes out in pre-order. A negative id or one
     * already visited gives an empty list.
     */
    private ItemList<byte[]> readSectorChain(int dirId, PropertySetStream rootStream) {
        ItemList<byte[]> data = new ItemList<byte[]>(1);

        if (dirId < 0) {
            return data;
        }
        // each directory entry is visited at most once, so looping references end here
        if (!visitedIds.add(dirId)) {
            return data;
        }

        byte[] buf = readSector(dirId, rootStream);
        if (getEntryType(buf) == 0) {
            data.addItem(buf);
            return data;
        }

        data.addItem(buf);

        int lsi = getLeftSiblingId(buf);
        int rsi = getRightSiblingId(buf);

        if (lsi > -1) {
            ItemList<byte[]> list1 = readSectorChain(lsi, rootStream);
            data.addRange(list1);
        }
        if (rsi > -1) {
            ItemList<byte[]> list1 = readSectorChain(rsi, rootStream);
            data.addRange(list1);
        }
        return data;
    }

    public final StorageEntry getRootEntry() {
        return rootEntry;
    }

    public final void setRootEntry(StorageEntry value) {
        rootEntry = value;
    }

    /**
     * Reads only record 0 of src and returns its size; the local rootEntry shadows the field, so
     * the reader's state stays as it was.
     */
    public final long getRootSize(StreamSource2 src) {
        src.getHeader();
        MiniFatTable minifat = src.getMiniFat();
        CompoundFileHeader hdr = src.getHeader();

        PropertySetStream rootStream = new PropertySetStream(hdr.getFirstDirectorySector() & 0xFFFFFFFFL, minifat, src);
        byte[] buf = readSector(0, rootStream);
        StorageEntry rootEntry = parseRootEntry(buf);
        return rootEntry.getSize();
    }

    /**
     * Descends from current until an empty slot turns up. A positive compareName result sends de
     * to the right-sibling side; anything else, equal names included, sends it to the child side.
     */
    private void insertEntry(DirectoryEntry current, DirectoryEntry de) {
        int result = current.compareName(de);

        if (result > 0) {
            if (current.getRightSibling() != null) {
                insertEntry(current.getRightSibling(), de);
            } else {
                current.setRightSibling(de);
            }
        } else if (current.getChild() != null) {
            insertEntry(current.getChild(), de);
        } else {
            current.setChild(de);
        }
    }

    private byte getEntryType(byte[] data) {
        return data[66];
    }

    private int getLeftSiblingId(byte[] data) {
        return ByteUtils.readInt32Le(data, 68);
    }

    private int getRightSiblingId(byte[] data) {
        return ByteUtils.readInt32Le(data, 72);
    }

    private int getChildId(byte[] data) {
        return ByteUtils.readInt32Le(data, 76);
    }

    private byte[] getClassId(byte[] data) {
        byte[] clsid = new byte[16];
        for (int i = 0; i < 16; i++) {
            clsid[i] = data[80 + i];
        }
        return clsid;
    }

    private long getStreamSize(byte[] data) {
        return ByteUtils.readUInt32Le(data, 116) & 0xFFFFFFFFL;
    }

    private int getStartSector(byte[] data) {
        return ByteUtils.readInt32Le(data, 120);
    }

    private String getEntryName(byte[] data) {
        // Byte 64 is read unsigned and the two added by encodeEntry are removed; byte 65 is not
        // read.
        int len = data[64] & 0xFF;
        return new ArchiveException().decode(data, 0, len - 2);
    }

    private byte[] readSector(int dirId, PropertySetStream rootStream) {
        byte[] buf = new byte[128];
        byte[] streamData = rootStream.getData();
        // The offset is computed as a long, so a large id cannot overflow before the range check.
        // For example, id 3 needs at least 512 bytes of data and copies bytes 384 to 511.
        long offset = (long) dirId * 128L;
        if (dirId < 0 || offset + 128L > streamData.length) {
            throw new IndexOutOfBoundsException("Directory entry " + dirId + " is out of range.");
        }
        System.arraycopy(streamData, (int) offset, buf, 0, 128);
        return buf;
    }
}
