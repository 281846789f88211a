// Stand-in for an absent class of the bundled engine: the addresses of one header of a message.
package com.belvovio.viewer.internal.mime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of mail addresses.
 */
public class EmailAddressCollection implements Iterable<EmailAddress> {
    private final List<EmailAddress> items = new ArrayList<>();

    /** Adds an address. */
    public void add(final EmailAddress address) {
        this.items.add(address);
    }

    /** The number of addresses. */
    public int size() {
        return this.items.size();
    }

    /** The addresses joined as in a header, e.g. "Ann <ann@example.com>, bob@example.com". */
    public String getIList() {
        StringBuilder sb = new StringBuilder();
        for (EmailAddress address : this.items) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(address.eBs());
        }
        return sb.toString();
    }

    @Override
    public Iterator<EmailAddress> iterator() {
        return this.items.iterator();
    }

    @Override
    public String toString() {
        return getIList();
    }
}
