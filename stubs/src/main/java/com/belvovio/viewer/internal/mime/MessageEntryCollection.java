// Stand-in for an absent class of the bundled engine: the message entries of a storage folder.
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.c.a.a.MessageEntryList;

/**
 * Message entries of a folder.
 */
public class MessageEntryCollection extends MessageEntryList {
    /** Removes count entries from the index on. */
    public void removeRange(final int index, final int count) {
        this.items.subList(index, Math.min(this.items.size(), index + count)).clear();
    }

    /** Adds every entry of the list. */
    public void addAll(final MessageEntryList list) {
        for (MessageEntry entry : list) {
            this.items.add(entry);
        }
    }

    /** The entries from index on, at most count of them. */
    public MessageEntryList getRange(final int index, final int count) {
        MessageEntryList page = new MessageEntryList();
        for (int n = index; n < Math.min(this.items.size(), index + count); n++) {
            page.add(this.items.get(n));
        }
        return page;
    }
}
