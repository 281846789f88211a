/*
 * Singly linked node carrying a FontEntry, its TrueTypeFont context and its owning FontTables.
 * Only the next link can change after construction, and getTable forwards to the held FontEntry's
 * table.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class GlyphNode {
    final GlyphNode getNext() {
        return this.next;
    }

    final void setNext(GlyphNode next) {
        this.next = next;
    }

    private FontEntry entry;
    private FontTables owner;
    private GlyphNode next = null;
    private TrueTypeFont context;

    public IndexEntry getTable() {
        return this.entry.getTable();
    }

    public IndexEntry getTable(int i) {
        return this.entry.getTable();
    }

    public final FontTables getOwner() {
        return owner;
    }

    public final TrueTypeFont getContext() {
        return context;
    }

    public GlyphNode(FontEntry fontEntry, TrueTypeFont trueTypeFont, FontTables fontTables) {
        this.entry = fontEntry;
        this.owner = fontTables;
        this.context = trueTypeFont;
    }
}
