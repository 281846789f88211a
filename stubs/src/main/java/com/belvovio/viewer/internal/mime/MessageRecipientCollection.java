// Stand-in for an absent class of the bundled engine: the recipients of a stored message.
package com.belvovio.viewer.internal.mime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Recipients of a message.
 */
public class MessageRecipientCollection implements Iterable<MessageRecipient> {
    private final List<MessageRecipient> items = new ArrayList<>();

    void add(final MessageRecipient recipient) {
        this.items.add(recipient);
    }

    @Override
    public Iterator<MessageRecipient> iterator() {
        return this.items.iterator();
    }
}
