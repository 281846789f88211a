/*
 * Walks the parameter list of a UrlSearchParams and gives each entry as a two-element array of key
 * and value. The count is taken once, at construction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.url;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;

public class UriSchemeEnumerator implements Enumerator<String[]> {
    private final int count;
    private UrlSearchParams source;
    private int index = -1;

    public UriSchemeEnumerator(UrlSearchParams source) {
        this.source = source;
        count = source.params.size();
    }

    @Override
    public void dispose() {
        this.source = null;
    }

    @Override
    public boolean hasNext() {
        // The index advances here, not in next, so each next call needs exactly one hasNext call
        // before it.
        index++;
        return index < count;
    }

    @Override
    public void reset() {
        this.index = -1;
    }

    public String[] getCurrent() {
        // Returns null before the first hasNext and after the end.
        if (index == -1 || index >= count) {
            return null;
        }
        return new String[]{source.params.get_Item(index).getKey(), source.params.get_Item(index).getValue()};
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
