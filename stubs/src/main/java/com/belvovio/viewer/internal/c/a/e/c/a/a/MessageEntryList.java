// Stand-in for an absent class of the bundled engine: a list of message entries of a storage folder.
package com.belvovio.viewer.internal.c.a.e.c.a.a;

import com.belvovio.viewer.internal.mime.MessageEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List of message entries.
 */
public class MessageEntryList implements Iterable<MessageEntry> {
    /** The entries. */
    protected final List<MessageEntry> items = new ArrayList<>();

    /** The number of entries. */
    public int size() {
        return this.items.size();
    }

    /** The entry at the index. */
    public MessageEntry get(final int index) {
        return this.items.get(index);
    }

    /** Adds an entry. */
    public void add(final MessageEntry entry) {
        this.items.add(entry);
    }

    @Override
    public Iterator<MessageEntry> iterator() {
        return this.items.iterator();
    }
}
