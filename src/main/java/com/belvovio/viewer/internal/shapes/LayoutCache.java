/*
 * Applies each visited cell's source style to a TextCursor. For a dirty cursor, the merged result
 * is cached, so each bookmark, level and offset combination is merged only once.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.HashMap;

class LayoutCache implements CellVisitor {
    private TableCollection pageSource;
    private HashMap cache;

    public LayoutCache(TableCollection pageSource) {
        this.pageSource = pageSource;
        this.cache = new HashMap();
    }

    @Override
    public void visit(int bookmarkId, int offset, TextCursor cursor) {
        if (cursor.dirty) {
            // Packs bookmarkId from bit 48 up, cursor.level from bit 24 and offset into the low
            // bits. For example, bookmark 1, level 2, offset 5 gives 0x0001000002000005.
            long key = (long) bookmarkId << 48 | (long) cursor.level << 24 | offset;
            Object cached = this.cache.get(key);
            CellStyle style;
            if (cached != null) {
                style = (CellStyle) cached;
            } else {
                CellStyle source = this.pageSource.getTable(bookmarkId).getCell(offset);
                // A new style starts from the cursor's format, and the source cell is then layered
                // on top of it.
                style = new CellStyle(cursor.format.getStyle());
                style.copyFrom(cursor.format, null);
                CellStyleCopier.copyFrom(style, source, style.getStyle().getIndex());
                this.cache.put(key, style);
            }

            // The cursor is marked clean and given a new CellStyle filled from the cached one, so
            // it does not hold the cached object itself.
            cursor.dirty = false;
            cursor.format = new CellStyle(cursor.format.getStyle());
            cursor.format.copyFrom(style, null);
        } else {
            this.pageSource.getTable(bookmarkId).getCell(offset);
            // A clean cursor skips the cache, and the source cell is merged straight into its
            // current format.
            CellStyleCopier.copyFrom(cursor.format, this.pageSource.getTable(bookmarkId).getCell(offset), cursor.format.getStyle().getIndex());
        }

    }
}
