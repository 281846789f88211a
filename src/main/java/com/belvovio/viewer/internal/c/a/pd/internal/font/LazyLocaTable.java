/*
 * Stands in for a loca table whose offsets are recomputed for the subset of glyphs in a
 * LazyTableWrapper's glyph map. attachFont must run before getOffsets, since it supplies that map
 * and subscribes this table to the wrapper's item list, so that any add, remove or clear marks the
 * offsets stale. getOffsets then rebuilds them once under a lock.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.ListenerMethod;

class LazyLocaTable extends IndexToLocationTable implements IItemAddedListener, IListClearedListener, IItemRemovedListener {
    private IndexToLocationTable source;
    private GlyphOffsets offsets2;
    private boolean dirty3 = true;
    private Object lock4 = new Object();
    private LazyTableWrapper font;

    LazyLocaTable(IndexToLocationTable fontTable) {
        super(fontTable.getDirectory(), 0, 0, 0);
        // Sized like the source and filled with zeros; the real values appear only after the first
        // computeOffsets.
        this.offsets2 = new GlyphOffsets(fontTable.getOffsets().size());
        for (int i = 0; i < fontTable.getOffsets().size(); i++) {
            this.offsets2.addInt(0);
        }
        source = fontTable;
    }

    void attachFont(LazyTableWrapper font)
    {
        this.font = font;
        font.getItems().addListeners.add(this);
        font.getItems().removeListeners.add(this);
        font.getItems().clearListeners.add(this);
    }

    
    @Override
    public GlyphOffsets getOffsets()
    {
        computeOffsets();
        return offsets2;
    }
    private void computeOffsets() {
        if (dirty3) {
            synchronized (lock4) {
                if (dirty3) {
                    long offset = 0;
                    // Each index gets the running total, after which a mapped glyph adds its
                    // source length and an unmapped one has zero length. Source offsets 0, 10, 30,
                    // 45 with glyphs 0 and 2 mapped give 0, 10, 10, 25.
                    for (int i = 0; i < offsets2.size(); i++) {
                        offsets2.setOffset(i, offset);
                        if (font.getGlyphMap().containsKey(i)) {
                            offsets2.setOffset(i, offset);
                            long low = source.getOffsets().getOffset(i);
                            long high = source.getOffsets().getOffset(i + 1);
                            offset = (offset & 0xFFFFFFFFL) + ((high & 0xFFFFFFFFL) - (low & 0xFFFFFFFFL) & 0xFFFFFFFFL);
                        }
                    }
                    dirty3 = false;
                }
            }
        }
    }

    @ListenerMethod
    @Override
    public void onItemAdded(Object sender, ChangeArgs args) {
        dirty3 = true;
    }

    @ListenerMethod
    @Override
    public void onListCleared(Object sender) {
        dirty3 = true;
    }

    @ListenerMethod
    @Override
    public void onItemRemoved(Object sender, ChangeArgs args) {
        dirty3 = true;
    }
}
