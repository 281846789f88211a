// Stand-in for an absent class of the bundled engine: the addresses of one header of a message.
package com.belvovio.viewer.internal.mime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of mail addresses.
 */
public class aU implements Iterable<aT> {
    private final List<aT> items = new ArrayList<>();

    /** Adds an address. */
    public void add(final aT address) {
        this.items.add(address);
    }

    /** The number of addresses. */
    public int size() {
        return this.items.size();
    }

    /** The addresses joined as in a header, e.g. "Ann <ann@example.com>, bob@example.com". */
    public String getIList() {
        StringBuilder sb = new StringBuilder();
        for (aT address : this.items) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(address.eBs());
        }
        return sb.toString();
    }

    @Override
    public Iterator<aT> iterator() {
        return this.items.iterator();
    }

    @Override
    public String toString() {
        return getIList();
    }
}
