/*
 * Wraps a TrueTypeFont2 and forwards its name, style, name-record and char-map queries to it. It
 * also keeps a GlyphCache in step with its own observable handler list. The wrapper registers
 * itself for the list's add, remove and clear events, and each handler turns the glyph item into a
 * name through resolveName before it changes the cache inside a beginUpdate/endUpdate pair.
 * getGlyph answers only for glyphs already in that list. getFontProgram hands out the wrapped font
 * once setInner has run, and the constructor calls setInner.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EventCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Operators;

class CachedFontWrapper extends TrueTypeFont2 implements IFontSource, SymbolFont, IGlyphCache, IFontListener {
    private ObservableItemList handlers;
    private GlyphCache cache;
    private TrueTypeFont2 inner;
    private Object lock = new Object();
    private boolean initialized;

    CachedFontWrapper(TrueTypeFont2 inner) {
        // The wrapped font must be non-null, because its source data is read here before any field
        // of this object is set.
        super(inner.getSourceData());
        setInner(inner);
        handlers = new ObservableItemList();
        handlers.addListeners.add(this);
        handlers.removeListeners.add(this);
        handlers.clearListeners.add(this);
        cache = new GlyphCache();
        cache.endUpdate();
    }

    @Override
    public String getFamilyName() {
        return inner.getFamilyName();
    }

    @Override
    public String getFontName() {
        return inner.getFontName();
    }

    @Override
    public int getStyleCount() {
        return inner.getStyleCount();
    }

    @Override
    public String getStyleName() {
        return inner.getStyleName();
    }

    @Override
    public FontDescriptor2 getNameRecord() {
        return inner.getNameRecord();
    }

    @Override
    public CharMap getCharMap() {
        return inner.getCharMap();
    }

    @Override
    public ObservableItemList getHandlers() {
        return handlers;
    }

    GlyphCache getCache() {
        return cache;
    }

    @Override
    public FontProgram getFontProgram() {
        return requireInner();
    }

    @Override
    public DrawingObject getGlyph(Paint2 glyph) {
        if (getHandlers().containsItem(glyph)) {
            return super.getGlyph(glyph);
        }
        return null;
    }

    private FontProgram requireInner() {
        // Both checks read initialized, which setInner sets and the constructor reaches through
        // setInner, so the exception arises only if that call has not yet completed.
        if (!initialized) {
            synchronized (lock) {
                if (!initialized) {
                    throw new NotSupportedException4();
                }
            }
        }
        return inner;
    }

    void setInner(TrueTypeFont2 inner) {
        this.inner = inner;
        initialized = true;
    }

    @EventCallback
    @Override
    public void onCleared(Object sender) {
        // beginUpdate sits inside the try, so endUpdate still runs when beginUpdate or the cache
        // change throws.
        try {
            cache.beginUpdate();
            cache.clear();
        } finally {
            cache.endUpdate();
        }
    }

    @EventCallback
    @Override
    public void onItemRemoved(Object sender, ItemEventArgs args) {
        try {
            cache.beginUpdate();
            cache.removeItemByKey(resolveName(args.item));
        } finally {
            cache.endUpdate();
        }
    }

    @EventCallback
    @Override
    public void onItemAdded(Object sender, ItemEventArgs args) {
        try {
            cache.beginUpdate();
            cache.addGlyph(resolveName(args.item));
        } finally {
            cache.endUpdate();
        }
    }

    String resolveName(Paint2 glyph) {
        LongObject longGlyph;
        if ((longGlyph = Operators.tryCast(glyph, LongObject.class)) != null) {
            // A numeric item is taken as a character code: the long is narrowed to int and then to
            // char, which keeps its low 16 bits, so 65601 (0x10041) looks up 'A' (65); a char-map
            // result that is not a GlyphName gives null.
            GlyphName result = Operators.tryCast(getCharMap().findGlyph((char) (int) longGlyph.getValue()), GlyphName.class);
            return result != null ? result.getName() : null;
        }
        GlyphName glyphName;
        if ((glyphName = Operators.tryCast(glyph, GlyphName.class)) != null) {
            return glyphName.getName();
        }
        // Any item that is neither a LongObject nor a GlyphName maps to the name of the glyph from
        // GlyphName.getNotdef().
        return GlyphName.getNotdef().getName();
    }

}
