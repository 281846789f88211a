/*
 * Collects font source groups and answers name lookups through a substitutor built lazily from
 * every source of every group added so far. The first call to findFont, getNames or clear builds
 * that index under the lock; because nothing resets the index, groups added afterwards are not
 * searched.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontSourceGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;

public class FontCache extends FontResolver {

    private final Object lock = new Object();
    private FontSubstitutor index;
    private GenericList<FontSourceGroup> items = new GenericList<FontSourceGroup>();

    public FontCache add(FontSourceGroup group) {
        synchronized (this.lock) {
            this.items.addItem(group);
        }
        return this;
    }

    private FontSubstitutor buildIndex() {
        GenericList<FontSource2> sources = new GenericList<FontSource2>();

        if (this.items != null) {
            // Groups are flattened in insertion order into one source array.
            for (FontSourceGroup g : this.items) {
                for (FontSourceEntry src : g.getSources()) {
                    sources.addItem(src);
                }
            }
        }

        return new FontSubstitutor(sources.toArray(new FontSource2[0]));
    }

    @Override
    public OpenTypeFont findFont(String name, int attributes) {
        return getIndex().openFont(name, attributes, false);
    }

    @Override
    public OpenTypeFont findDefaultFont(int attributes) {
        throw new NotSupportedException();
    }

    @Override
    public OpenTypeFont findAnyFont() {
        throw new NotSupportedException();
    }

    public IGenericList<String> getNames() {
        return getIndex().getFontNames();
    }

    public void clear() {
        synchronized (this.lock) {
            // getIndex may take the same lock again, and Java monitors are reentrant, so this does
            // not deadlock.
            getIndex().clear();
        }
    }

    private FontSubstitutor getIndex() {
        // The outer check skips locking once the index exists; the inner check stops two threads
        // from both building it.
        if (this.index == null) {
            synchronized (this.lock) {
                if (this.index == null) {
                    this.index = buildIndex();
                }
            }
        }
        return this.index;
    }

}
