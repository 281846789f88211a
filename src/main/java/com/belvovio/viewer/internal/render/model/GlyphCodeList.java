/*
 * Ordered store of glyph codes backed by an ObjectStack that reports changes to registered
 * listeners. Adding a code notifies each entry of glyphs as a GlyphAddedListener with a new
 * GlyphCodeEvent, and clearing notifies each entry of changeListeners as a GlyphClearedListener.
 * Lookups rely on GlyphCode.equals.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.c.a.cd.support.containers.Countable;
import com.belvovio.viewer.internal.c.a.cd.support.containers.Enumerator;
import com.belvovio.viewer.internal.c.a.cd.support.containers.ObjectStack;
import com.belvovio.viewer.internal.c.a.cd.support.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class GlyphCodeList implements Countable {

    /**
     * Entries must implement GlyphAddedListener; any other type fails the cast in fireAdded.
     */
    public GlyphCollection glyphs;

    public ChangeListeners listeners;

    /**
     * Entries must implement GlyphClearedListener; only fireCleared reads this collection.
     */
    public ContourList changeListeners;

    private ObjectStack codes = new ObjectStack();

    public GlyphCodeList() {
        glyphs = new GlyphCollection();
        listeners = new ChangeListeners();
        changeListeners = new ContourList();
    }

    public final void add(GlyphCode glyph) {
        // Stores before notifying, so listeners already see the new code through size and
        // iteration.
        this.codes.addItem(glyph);
        this.fireAdded(glyph);
    }

    public final void clear() {
        this.codes.clear();
        this.fireCleared();
    }

    public final int size() {
        return this.codes.size();
    }

    /**
     * Linear scan using each stored code's equals; the iterator is disposed in finally, including
     * when a match returns early.
     */
    public final boolean contains(GlyphCode glyph) {
        Iterator iterator = this.codes.iterator();
        try {
            while (iterator.hasNext()) {
                GlyphCode item = (GlyphCode) iterator.next();
                if (item.equals(glyph))
                    return true;
            }
        } finally {
            if (TypeHelper.isOfType(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return false;
    }

    @Override
    public final Enumerator iterator() {
        return this.codes.iterator();
    }

    private void fireAdded(GlyphCode glyph) {
        // A null or empty listener collection skips the loop; each listener receives its own event
        // object.
        if (glyphs != null && glyphs.size() != 0) {
            Iterator iterator = this.glyphs.iterator();
            while (iterator.hasNext()) {
                GlyphAddedListener listener = (GlyphAddedListener) iterator.next();
                listener.onGlyphAdded(this, new GlyphCodeEvent(glyph));
            }
        }
    }

    private void fireCleared() {
        if (changeListeners != null && changeListeners.size() != 0) {
            Iterator iterator = this.changeListeners.iterator();
            while (iterator.hasNext()) {
                GlyphClearedListener listener = (GlyphClearedListener) iterator.next();
                listener.onGlyphsCleared(this);
            }
        }
    }

}
