/*
 * Renumbers custom style indices so they run consecutively from 15, then rewrites the references
 * it reaches to match. Those references are font, run and shape styles and table options during
 * the visitor pass, then font table entries and their items, then each style's own, base, next and
 * linked indices. The work is done by a fresh instance per call to process, because indexMap and
 * nextIndex build up during the run.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.IntIntMap;

import java.util.Iterator;

final class IndexRemapper extends StyleVisitor2 {
    private DocumentModel document;
    private IntIntMap indexMap;
    private int nextIndex;

    private IndexRemapper() {
        this.indexMap = new IntIntMap();
        // Indices 0 to 14 are left alone, so new numbers start right after them.
        this.nextIndex = 15;
    }

    static void process(DocumentModel doc) throws Exception {
        (new IndexRemapper()).run(doc);
    }

    @Override
    protected final void visitFontStyle(AttributeMap font) {
        if (font.contains(50)) {
            font.setStyleIndex(this.remap(font.getStyleIndex()));
        }

    }

    @Override
    protected final void visitRunStyle(PageBreakBox run) {
        if (run.contains(1000)) {
            run.setStyleIndex(this.remap(run.getStyleIndex()));
        }

    }

    @Override
    protected final void visitShapeStyle(CellStyle shape) {
        if (shape.contains(4005)) {
            shape.setStyleIndex(this.remap(shape.getStyleIndex()));
        }

    }

    @Override
    protected final void visitTableStyle(DocumentOptions options) {
        options.scale = this.remap(options.scale);
        options.languageId = this.remap(options.languageId);
    }

    /**
     * Order matters: the map must be filled before any remapping. remapReferences checks old ids
     * against the page list, so remapTables, which rewrites the styles' own indices and rebuilds
     * the index, comes last.
     */
    private void run(DocumentModel doc) throws Exception {
        this.document = doc;
        this.assignNewIds();
        this.accept(doc);
        this.remapReferences();
        this.remapTables();
    }

    // Gives every non built-in index a compact new value, in ascending order of the old one.
    private void assignNewIds() {
        // The array is sized by the largest index so each style drops into its own slot. Scanning
        // it then yields styles in ascending index order, and a later style with the same index
        // takes over the slot.
        GroupChild[] styles = new GroupChild[this.document.getPageList().getMaxStyleIndex() + 1];
        Iterator iterator = this.document.getPageList().iterator();

        while (iterator.hasNext()) {
            GroupChild style = (GroupChild) iterator.next();
            int materialsId = style.getStyleIndex();
            styles[materialsId] = style;
        }

        GroupChild[] ordered = styles;
        int count = styles.length;

        for (int i = 0; i < count; ++i) {
            GroupChild entry;
            if ((entry = ordered[i]) != null && entry.getStyleIndex() > 14) {
                this.indexMap.set(entry.getStyleIndex(), this.nextIndex);
                ++this.nextIndex;
            }
        }

    }

    private void remapTables() {
        Iterator iterator = this.document.getPageList().iterator();

        while (iterator.hasNext()) {
            GroupChild style = (GroupChild) iterator.next();
            int tableGrid = this.remap(style.getBaseStyleIndex());
            int nextStyle = this.remap(style.getNextStyleIndex());
            // A linked index that names no style in the page list is replaced by 12287 instead of
            // being remapped.
            int linkedStyle = this.document.getPageList().getByIndex(style.getLinkedStyleIndex(), false) != null ? this.remap(style.getLinkedStyleIndex()) : 12287;
            if (style.getStyleIndex() > 14) {
                style.setStyleIndex(this.remap(style.getStyleIndex()), false);
            }

            style.setBaseStyleIndex(tableGrid);
            style.setNextStyleIndex(nextStyle);
            style.setLinkedStyleIndex(linkedStyle);
        }

        this.document.getPageList().rebuildIndex();
    }

    private void remapReferences() {
        Iterator blocks = this.document.getFontTable().getEntries().iterator();

        while (blocks.hasNext()) {
            TreeNode2 block;
            (block = (TreeNode2) blocks.next()).setRelation(this.remap(block.getRelation()));
            Iterator items = block.getItems().iterator();

            while (items.hasNext()) {
                Paragraph3 item;
                (item = (Paragraph3) items.next()).setStyleId(this.document.getPageList().getByIndex(item.getStyleId(), false) != null ? this.remap(item.getStyleId()) : 12287);
            }
        }

    }

    // Indices up to 14 are built-in and never change.
    private int remap(int index) {
        if (index <= 14) {
            return index;
        } else {
            int mapped;
            if ((mapped = this.indexMap.get(index)) < 0) {
                // Unmapped indices below nextIndex go to nextIndex, and others pass through.
                // Example: if styles 20 and 35 map to 15 and 16, nextIndex ends at 17, so
                // remap(20) is 15, remap(16) is 17 and remap(40) is 40.
                mapped = index < this.nextIndex ? this.nextIndex : index;
            }

            return mapped;
        }
    }
}
