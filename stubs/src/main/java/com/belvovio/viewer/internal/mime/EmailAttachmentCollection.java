// Stand-in for an absent class of the bundled engine: the attachments of a message.
package com.belvovio.viewer.internal.mime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of attachments.
 */
public class EmailAttachmentCollection implements Iterable<EmailAttachment> {
    private final List<EmailAttachment> items = new ArrayList<>();

    /** Adds an attachment. */
    public void add(final EmailAttachment attachment) {
        this.items.add(attachment);
    }

    /** Removes every attachment. */
    public void clear() {
        this.items.clear();
    }

    /** The number of attachments. */
    public int size() {
        return this.items.size();
    }

    /** The attachment at the index. */
    public EmailAttachment get_Item(final int index) {
        return this.items.get(index);
    }

    @Override
    public Iterator<EmailAttachment> iterator() {
        return this.items.iterator();
    }
}
