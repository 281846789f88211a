// Stand-in for an absent class of the bundled engine: the fragments found on a page, in reading order.
package com.belvovio.viewer.internal.pdf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Found text fragments.
 */
public class TextFragmentList implements Iterable<TextFragment> {
    private final List<TextFragment> items = new ArrayList<>();

    void add(final TextFragment fragment) { this.items.add(fragment); }

    /** @return the count */
    public int size() { return this.items.size(); }

    @Override
    public Iterator<TextFragment> iterator() { return this.items.iterator(); }
}
