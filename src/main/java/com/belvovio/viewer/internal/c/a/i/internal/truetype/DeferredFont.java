/*
 * Wraps an existing FontDictionary and forwards its font name, family, weight, style, font info
 * and glyph map to that base, while building on an OpenTypeFont obtained from the base's tables
 * through copyOf. It registers itself as the add, remove and clear listener of its own
 * ObservableList. It also registers with the glyph and location tables. It keeps an IntegerSet
 * that stays read-only except inside the change callbacks, which unlock it, update it and lock it
 * again. Shape entries are created only for descriptors that the listener list contains.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.core.api.impl.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.api.impl.internal.runtime.LockedMember;

class DeferredFont extends FontDictionary implements GroupRecord, DoubleRect, NameEntry, GlyphCacheListener {
    private FontDictionary baseFont;
    private ObservableList listeners;
    private IntegerSet cache;
    private Object monitor = new Object();
    private boolean resolved;

    DeferredFont(FontDictionary base) {
        super(base.getProgram(), OpenTypeFont.copyOf(base.getOpenTypeFont()));

        // setBaseFont also sets resolved, so from here on resolveBase returns the base instead of
        // throwing.
        setBaseFont(base);

        // listen for changes to the glyph table
        listeners = new ObservableList();
        listeners.addListeners.add(this);
        listeners.removeListeners.add(this);
        listeners.clearListeners.add(this);

        cache = new IntegerSet();
        // The cache starts locked. Each of the three change handlers unlocks it and relocks it in
        // a finally block, so a failing clear or remove still leaves it locked.
        cache.lockReadOnly();

        // register with the glyph and location tables
        ((GlyphSubset) getOpenTypeFont().getGlyf()).setOwner(this);
        ((LocationTable) getOpenTypeFont().getLoca()).register(this);
    }

    @Override
    public String getFontName() {
        return baseFont.getFontName();
    }

    @Override
    public String getFamilyName() {
        return baseFont.getFamilyName();
    }

    @Override
    public int getWeight() {
        return baseFont.getWeight();
    }

    @Override
    public String getStyleName() {
        return baseFont.getStyleName();
    }

    @Override
    public LanguageMap getFontInfo() {
        return baseFont.getFontInfo();
    }

    @Override
    public GlyphMap getGlyphMap() {
        return baseFont.getGlyphMap();
    }

    @Override
    public ObservableList getListeners() {
        return listeners;
    }

    IntegerSet getCache() {
        return cache;
    }

    @Override
    public Font2 getSource() {
        return resolveBase();
    }

    @Override
    public ShapeState createEntry(GlyphKey descriptor) {
        // Delegates to the superclass only for descriptors held in the listener list; any other
        // descriptor yields null, so callers must handle a null entry.
        if (getListeners().containsItem(descriptor))
            return super.createEntry(descriptor);

        return null;
    }

    private Font2 resolveBase() {
        // Double-checked test on resolved: the monitor is taken only while unresolved, and the
        // throw is reached only if resolved is still false inside the lock.
        if (!resolved) {
            synchronized (monitor) {
                if (!resolved) {
                    throw new NotImplementedException();
                }
            }
        }

        return baseFont;
    }

    void setBaseFont(FontDictionary value) {
        baseFont = value;
        resolved = true;
    }

    @Override
    @LockedMember
    public void clearCache(Object sender) {
        try {
            cache.unlockReadOnly();
            cache.clear();
        }
        finally {
            cache.lockReadOnly();
        }
    }

    @Override
    @LockedMember
    public void removeGlyph(Object sender, ChangeEventArgs args) {
        try {
            cache.unlockReadOnly();
            // The event key is mapped to a glyph index, and that long is narrowed to int before
            // the entry is removed from the cache.
            cache.removeItemByKey((int) getGlyphIndex(args.key));
        }
        finally {
            cache.lockReadOnly();
        }
    }

    @Override
    @LockedMember
    public void invalidateGlyph(Object sender, ChangeEventArgs args) {
        try {
            cache.unlockReadOnly();
            // Reinitialises the cache's buckets for the changed glyph's index, which is also
            // narrowed to int.
            cache.initBuckets((int) getGlyphIndex(args.key));
        }
        finally {
            cache.lockReadOnly();
        }
    }
}
