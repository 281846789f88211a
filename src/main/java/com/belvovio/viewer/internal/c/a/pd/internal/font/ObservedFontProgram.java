/*
 * Wraps another font program and tracks which of its glyphs are in use. getUsedGlyphs returns an
 * observable list, and this object subscribes itself to that list's add, remove and clear events.
 * Those events keep a GlyphNameCache of the used glyphs' names in step with the list. The cache
 * stays locked except inside those handlers, which unlock it for one change and relock it in a
 * finally block. Descriptive queries go to the wrapped program, while getGlyph returns an outline
 * only for codes already in the used list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.EventHandlerMethod;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

class ObservedFontProgram extends FontProgram4 implements GlyphListHandler, SymbolFont, GlyphListListener, GlyphListObserver {
    private Object initLock = new Object();
    private FontProgram4 wrapped;
    private ObservableItemList observers;
    private GlyphNameCache cache;
    private boolean initialized;

    /**
     * wrap runs before anything else, so initialized is true from construction on.
     */
    ObservedFontProgram(FontProgram4 fontProgram) {
        super(fontProgram.getSource());
        wrap(fontProgram);
        this.observers = new ObservableItemList();
        this.observers.addListeners.add(this);
        this.observers.removeListeners.add(this);
        this.observers.clearListeners.add(this);
        this.cache = new GlyphNameCache();
        this.cache.lock();
    }

    @Override
    public String getFamilyName() {
        return this.wrapped.getFamilyName();
    }

    @Override
    public String getFontName() {
        return this.wrapped.getFontName();
    }

    @Override
    public int getStyleCount() {
        return this.wrapped.getStyleCount();
    }

    @Override
    public String getStyleName() {
        return this.wrapped.getStyleName();
    }

    @Override
    public FontInfo getFontInfo() {
        return this.wrapped.getFontInfo();
    }

    @Override
    public CharMap getCharMap() {
        return this.wrapped.getCharMap();
    }

    @Override
    public ObservableItemList getUsedGlyphs() {
        return this.observers;
    }

    GlyphNameCache getCache() {
        return this.cache;
    }

    /**
     * Returns the wrapped program, and throws NotSupportedException4 if wrap has not set it.
     */
    @Override
    public FontProgram getFontProgram() {
        return requireWrapped();
    }

    @Override
    public DrawingObject getGlyph(Paint2 code) {
        if (getUsedGlyphs().containsItem(code)) {
            // The outline comes from the inherited getGlyph, not from the wrapped program.
            return super.getGlyph(code);
        }
        return null;
    }

    private FontProgram requireWrapped() {
        // The check is double-checked under initLock; it only throws or passes, and never
        // initializes anything.
        if (!this.initialized) {
            synchronized (this.initLock) {
                if (!this.initialized) {
                    throw new NotSupportedException4();
                }
            }
        }
        return this.wrapped;
    }

    void wrap(FontProgram4 fontProgram) {
        this.wrapped = fontProgram;
        this.initialized = true;
    }

    /**
     * When the used list is cleared, the name cache is emptied too.
     */
    @Override
    @EventHandlerMethod
    public void onCleared(Object sender) {
        try {
            this.cache.unlock();
            this.cache.clear();
        } finally {
            this.cache.lock();
        }
    }

    /**
     * Removal and addition first map the item to its glyph name, so the cache is keyed by name
     * rather than by code.
     */
    @Override
    @EventHandlerMethod
    public void onItemRemoved(Object sender, ItemEventArgs args) {
        try {
            this.cache.unlock();
            this.cache.removeItemByKey(getGlyphName(args.item));
        } finally {
            this.cache.lock();
        }
    }

    @Override
    @EventHandlerMethod
    public void onItemAdded(Object sender, ItemEventArgs args) {
        try {
            this.cache.unlock();
            this.cache.add(getGlyphName(args.item));
        } finally {
            this.cache.lock();
        }
    }

    /**
     * A numeric code is narrowed to a char and looked up in the char map; 65 is looked up as 'A',
     * and so is 65601, because only the low 16 bits are kept. A mapped code that isn't a GlyphName
     * yields null. A GlyphName gives its own name, and anything else yields the name of
     * GlyphName.getNotdef().
     */
    String getGlyphName(Paint2 glyphName) {
        LongObject charCode = TypeHelper.safeCast(glyphName, LongObject.class);
        if (charCode != null) {
            GlyphName name = TypeHelper.safeCast(this.getCharMap().getGlyphCode((char) (int) charCode.getValue()),
                    GlyphName.class);
            return name != null ? name.getName() : null;
        }

        GlyphName name = TypeHelper.safeCast(glyphName, GlyphName.class);
        if (name != null) {
            return name.getName();
        }
        return GlyphName.getNotdef().getName();
    }
}
