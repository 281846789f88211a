// Stand-in for an absent class of the bundled engine: the recipients of a stored message.
package com.belvovio.viewer.internal.mime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Recipients of a message.
 */
public class ch implements Iterable<cg> {
    private final List<cg> items = new ArrayList<>();

    void add(final cg recipient) {
        this.items.add(recipient);
    }

    @Override
    public Iterator<cg> iterator() {
        return this.items.iterator();
    }
}
