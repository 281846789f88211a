/*
 * Walks the child rules of a CssRule by index, passing over those the filter accepts, and yields
 * every rule when no filter is given. hasNext does the advancing and stores the rule it finds,
 * while next only returns that rule. Each next call must therefore follow its own hasNext call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.scanner;

import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.c.a.i.internal.lo.CssRule;

class FilteredIterator implements Enumerator {

    private CssRule items;
    private int index;
    private final ItemFilter filter;
    private CssRule current;

    public FilteredIterator(final CssRule items) {
        this(items, null);
    }

    public FilteredIterator(final CssRule items, final ItemFilter filter) {
        this.items = items;
        this.filter = filter;
    }

    @Override
    public void dispose() {
        items = null;
    }

    @Override
    public boolean hasNext() {
        if (index >= items.getCount()) {
            return false;
        }
        // Each call moves past at least one rule, so calling hasNext twice without next skips an
        // item.
        while (index < items.getCount()) {
            CssRule rule = this.items.get(index++);
            if (filter == null) {
                current = rule;
                return true;
            }
            // items matched by the filter are skipped
            if (!filter.accepts(rule)) {
                current = rule;
                return true;
            }
        }
        return false;

    }

    @Override
    public void reset() {
        // Only the position goes back to the start; getCurrent keeps the last rule found until
        // hasNext finds another.
        index = 0;
    }

    public CssRule getCurrent() {
        return current;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getCurrent();
    }
}
