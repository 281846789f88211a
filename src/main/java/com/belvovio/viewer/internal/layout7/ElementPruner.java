/*
 * Walks a document's styles to mark reachable shape, style and color ids, then removes entries
 * that were never reached, as the export options allow. The visitor callbacks seed the marks, and
 * markShape and markStyle follow the links between entries; all three id lists are filled before
 * any removal. Font-table entries and definitions are removed only for isFitPage, and page-list
 * shapes only for isPrintable. Font embedding and index remapping run last, so they see the pruned
 * document.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;

final class ElementPruner extends StyleVisitor2 {
    private ExportOptions options;
    private DocumentModel document;
    private NodeArrayList<Integer> reachableShapeIds;
    private NodeArrayList<Integer> reachableStyleIds;
    private NodeArrayList<Integer> reachableColorIds;

    private ElementPruner(final ExportOptions options) {
        this.reachableShapeIds = new NodeArrayList<Integer>();
        this.reachableStyleIds = new NodeArrayList<Integer>();
        this.reachableColorIds = new NodeArrayList<Integer>();
        this.options = options;
    }

    static void pruneDocument(final DocumentModel documentModel, final ExportOptions exportOptions) throws Exception {
        new ElementPruner(exportOptions).prune(documentModel);
    }

    @Override
    protected final void visitFontStyle(final AttributeMap attributes) {
        markShape(attributes.getShapeId());
    }

    @Override
    protected final void visitRunStyle(final PageBreakBox box) {
        markShape(box.getShapeId());
        if (box.getStyleId() != 0) {
            markStyle(box.getStyleId());
        }
    }

    @Override
    protected final void visitShapeStyle(final CellStyle style) {
        markShape(style.getShapeId());
    }

    @Override
    protected final void visitTableStyle(final DocumentOptions tableOptions) {
        // Both table style ids are looked up in the page list; an id with no entry marks nothing.
        final GroupChild first = this.document.getPageList().findById(tableOptions.firstStyleId, false);
        if (first != null) {
            markShape(first.getStyleIndex());
        }
        final GroupChild second = this.document.getPageList().findById(tableOptions.secondStyleId, false);
        if (second != null) {
            markShape(second.getStyleIndex());
        }
    }

    private void prune(final DocumentModel document) throws Exception {
        // Must be set before accept, because the visit callbacks read it.
        this.document = document;
        accept(document);
        if (!this.options.isCompressed()) {
            this.markBackgroundShapes();
        }
        // Runs after all shape marking, because it checks each number format's style index against
        // reachableShapeIds.
        this.markLinkedStyles();
        if (this.options.isFitPage()) {
            this.removeUnreachableElements();
            this.removeUnreachableRefs();
        }
        if (this.options.isPrintable()) {
            this.removeUnreachableShapes();
        }
        if (this.options.isEmbedFonts()) {
            FontEmbedder.embed(document);
        }
        if (this.options.isPrintable() || this.options.isEmbedFonts()) {
            IndexRemapper.process(document);
        }
    }

    // 12287 marks a missing base or next entry.
    private void markShape(int i) {
        // Follows the next chain in this loop and the base chain by recursion. An id that is
        // already recorded ends the walk, which also stops cycles. Example: id 5 with base 2 and
        // next 7 marks 5, then 2 and its chain, then 7.
        while (!this.reachableShapeIds.contains(i)) {
            final GroupChild child = this.document.getPageList().findById(i, false);
            // Recorded before the null check, so an id with no entry is still marked once and not
            // looked up again.
            this.reachableShapeIds.add(i);
            if (child == null) {
                return;
            }
            if (child.getProperties().getStyleId() != 0) {
                this.markStyle(child.getProperties().getStyleId());
            }
            if (child.getBaseId() != 12287) {
                this.markShape(child.getBaseId());
            }
            if (child.getNextId() == 12287) {
                return;
            }
            i = child.getNextId();
        }
    }

    private void markStyle(final int n) {
        this.reachableStyleIds.add(n);
        final Paragraph paragraph = this.document.getFontTable().findById(n);
        if (paragraph != null) {
            final TreeNode2 style = paragraph.getStyle();
            // The style's index is recorded as a color id, which removeUnreachableRefs later
            // checks.
            this.markShape(style.getRelation());
            this.reachableColorIds.add(style.getIndex());
        }
    }

    private void markBackgroundShapes() {
        for (final GroupChild t : this.document.getPageList()) {
            if (t.hasStyleId()) {
                this.markShape(t.getStyleIndex());
            }
        }
    }

    private void markLinkedStyles() {
        for (final Paragraph p : this.document.getFontTable()) {
            if (p.getNumberFormat() != null && this.reachableShapeIds.contains(p.getNumberFormat().getStyleIndex())) {
                this.markStyle(p.getLevel());
            }
        }
    }

    private void removeUnreachableShapes() {
        // The index advances only when nothing was removed, because a removal shifts the later
        // items down.
        for (int i = 0; i < this.document.getPageList().getCount(); ) {
            final GroupChild n = this.document.getPageList().getAt(i);
            if (!this.reachableShapeIds.contains(n.getStyleIndex())) {
                this.document.getPageList().removeItem(n);
            }
            else {
                ++i;
            }
        }
    }

    private void removeUnreachableElements() {
        for (int i = 0; i < this.document.getFontTable().getCount(); ) {
            final Paragraph paragraph = this.document.getFontTable().getAt(i);
            if (this.isRemovable(paragraph.getLevel())) {
                // Removes by the paragraph's level id, not by position.
                this.document.getFontTable().removeById(paragraph.getLevel());
            }
            else {
                ++i;
            }
        }
    }

    private boolean isRemovable(final int n) {
        // When some styles are marked and the table holds exactly one entry, nothing is removable;
        // otherwise only unmarked ids are. Example: a single entry with no styles marked is
        // removable.
        return (this.reachableStyleIds.getCount() <= 0 || this.document.getFontTable().getCount() != 1) && !this.reachableStyleIds.contains(n);
    }

    private void removeUnreachableRefs() {
        // Uses the same in-place loop, keeping definitions whose index is in reachableColorIds.
        for (int i = 0; i < this.document.getFontTable().getDefinitions().size(); ) {
            final TreeNode2 treeNode2 = (TreeNode2) this.document.getFontTable().getDefinitions().get(i);
            if (!this.reachableColorIds.contains(treeNode2.getIndex())) {
                this.document.getFontTable().getDefinitions().remove(i);
            }
            else {
                ++i;
            }
        }
    }
}
