/*
 * Keeps two parallel integer lists, starts and ends, created with the same initial capacity. size
 * counts only the starts, so it equals the number of ends only while both lists grow together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class ResourcePair {
    private GenericList<Integer> starts;
    private GenericList<Integer> ends;

    ResourcePair(int size) {
        this.starts = new GenericList<Integer>(size);
        this.ends = new GenericList<Integer>(size);
    }

    int size() {
        return this.starts.size();
    }

    GenericList<Integer> getStarts() {
        return this.starts;
    }

    GenericList<Integer> getEnds() {
        return this.ends;
    }

    /**
     * Each list is emptied and then its reference is dropped, so getStarts and getEnds return null
     * from then on.
     */
    void clear() {
        this.starts.clear();
        this.starts = null;

        this.ends.clear();
        this.ends = null;
    }
}
