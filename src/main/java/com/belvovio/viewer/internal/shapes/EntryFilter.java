/*
 * Decides which sheets of the source document get a page source, within lastIndex and the
 * checker's index; isFinished turns true once an opened sheet has kind 1 cells or the checker
 * reports content.
 */
package com.belvovio.viewer.internal.shapes;

class EntryFilter {

    final ObjectPool source;
    final RenderContext2 entries;
    final CellVisitor2 checker;

    protected final int lastIndex;
    private boolean matched;

    EntryFilter(ObjectPool source, CellVisitor2 checker) {
        this.source = source;
        this.entries = source.document.getSheets();
        this.checker = checker;

        // When the sheets end with a trailing entry, lastIndex stops one short, so that entry is
        // never opened.
        if (!FrameWalker.hasTrailingEntry(entries))
            lastIndex = entries.getCount() - 1;
        else
            lastIndex = entries.getCount() - 2;
    }

    void visitEntry(CellStyle item, int entryIndex){

    }

    PageSource2 openEntry(Worksheet2 entry) {
        int index = entry.getIndex();
        // Skipped sheets get null, and matched is overwritten by each sheet that opens, so it
        // reflects only the latest one.
        if (index <= lastIndex && checker.isIndexed(index)) {
            matched = entry.getCells().getKind() == 1;

            return new SheetPageSource(entry, checker, this);
        }
        return null;
    }

    boolean isFinished() {

            return matched || checker.hasContent();
    }
}
