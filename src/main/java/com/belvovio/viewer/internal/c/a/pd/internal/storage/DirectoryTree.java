/*
 * Keeps directory entries in a list indexed by their 32-bit ids and searches them by name. A
 * search starts at the child of entry 0 and walks the sibling links depth-first. toStream
 * serializes every entry in id order and pads the output to whole sectors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.storage;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class DirectoryTree {
    private final GenericList<DirectoryEntry> entries = new GenericList<DirectoryEntry>();

    public DirectoryEntry getEntry(long id) {
        return entries.get_Item((int) (id & 0xffffffffL));
    }

    public void setEntry(long id, DirectoryEntry value) {
        entries.set_Item((int) (id & 0xffffffffL), value);
    }

    public int getEntryCount() {
        return entries.size();
    }


    public void addEntry(DirectoryEntry entry) {
        entries.addItem(entry);
    }

    public DirectoryEntry findEntry(String name) {
        DirectoryEntry first = getEntryIfDifferent(getEntry(0), getEntry(0).child);
        return first == null ? null : searchSubtree(first, name);
    }

    /**
     * Searches in pre-order: the current entry, then the whole left-sibling subtree, then the
     * right. The first match wins, so with duplicate names the one visited first is returned.
     */
    private DirectoryEntry searchSubtree(DirectoryEntry current, String name) {
        if (StringHelper.areEqual(current.name, name)) {
            return current;
        }

        DirectoryEntry entry = getEntryIfDifferent(current, current.leftSibling);
        if (entry != null) {
            DirectoryEntry result = searchSubtree(entry, name);
            if (result != null)
                return result;
        }

        entry = getEntryIfDifferent(current, current.rightSibling);
        if (entry != null) {
            DirectoryEntry result = searchSubtree(entry, name);
            if (result != null)
                return result;
        }
        return null;
    }

    /**
     * Returns null for the no-link marker, for ids past the end of the list, and for a link that
     * points back at the given entry. That last case stops a self-link from recursing forever.
     */
    public DirectoryEntry getEntryIfDifferent(DirectoryEntry entry, long id) {
        // 0xFFFFFFFF marks the absence of a linked entry
        if (id == 0xffffffffL || (id & 0xffffffffL) < 0 || (id & 0xffffffffL) >= entries.size())
            return null;
        if (entry != getEntry(id))
            return getEntry(id);
        return null;
    }

    public MemoryStream2 toStream() {
        MemoryStream2 buffer = new MemoryStream2();
        BinaryWriter writer = new BinaryWriter(buffer, Encoding2.getUnicode());
        for (long i = 0; (i & 0xffffffffL) < entries.size(); i++) {
            DirectoryEntry item = getEntry(i);
            item.write(writer);
        }
        DirectoryEntry padding = new DirectoryEntry();
        // Blank entries are appended until the length is a multiple of SECTOR_SIZE, so the stream
        // ends on a sector boundary.
        while (buffer.getLength() % SectorHelper.SECTOR_SIZE != 0)
            padding.write(writer);

        return buffer;
    }
}
