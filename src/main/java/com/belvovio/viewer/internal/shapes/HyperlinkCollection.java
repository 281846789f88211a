/*
 * Keeps the hyperlinks of an owner that counts as a worksheet only when it is a Worksheet2;
 * without one, cell lookups and styling are skipped. add checks bounds and the 65530 cap, builds a
 * Hyperlink over the area, appends it and returns its index. removeAt and clear reset the styles
 * of covered cells. The shift and insert-adjust methods move or drop link areas in place, and
 * copyRangeTo copies links from a source area to a destination, first splitting existing links
 * that the destination overlaps.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.Iterator;
import com.belvovio.viewer.internal.shapes.system.util.collections.ListUtils;

public class HyperlinkCollection extends ItemList6 {
    private Object owner;

    HyperlinkCollection(Object owner) {
        this.owner = owner;
    }

    Worksheet2 getWorksheet() {
        return owner instanceof Worksheet2 ? (Worksheet2) owner : null;
    }

    /**
     * Rejects a new link once 65530 exist, then inserts with the www-to-http check on and text
     * mode 3, so the text is written to the cell and the hyperlink style is applied.
     */
    public int add(int columnIndex, int rowIndex, int columnCount, int rowCount, String address) {
        if (this.getCount() >= 65530) {
            throw new com.belvovio.viewer.internal.shapes.FormatException2(10, "The count of Hyperlinks cannot be larger than 65530.");
        }
        return this.insert(columnIndex, rowIndex, columnCount, rowCount, address, true, 3);
    }

    int insert(int columnIndex, int rowIndex, int columnCount, int rowCount, String address, boolean check, int textMode) {
        com.belvovio.viewer.internal.shapes.BitMaskUtil.checkBounds(columnIndex, rowIndex, columnIndex + columnCount - 1, rowIndex + rowCount - 1);
        CellArea rg = CellArea.of(columnIndex, rowIndex, columnIndex + columnCount - 1, rowIndex + rowCount - 1);
        Hyperlink link = new Hyperlink(this, rg);
        link.setAddress(address, check);
        link.setText(address, textMode);
        ListUtils.add(this.items, link);
        return this.items.size() - 1;
    }

    /**
     * Appends with no bounds or count check and returns the new index; the link keeps whatever
     * owner it was built with.
     */
    int addItem(Hyperlink value) {
        ListUtils.add(this.items, value);
        return this.items.size() - 1;
    }

    public Hyperlink getHyperlink(int index) {
        return this.items.get(index);
    }

    /**
     * Removes the link without touching cell styles, unlike removeAt; the shift and copy methods
     * use this.
     */
    void removeInternal(int index) {
        this.items.remove(index);
    }

    /**
     * Removes the link first. Then, if owned by a worksheet, it sets the style of each existing
     * cell the loops reach over the link's area to null, skipping rows or cells that don't exist.
     */
    @Override
    public void removeAt(int index) {
        Hyperlink link = this.items.get(index);
        this.items.remove(index);
        Worksheet2 host = this.getWorksheet();
        if (host == null) {
            return;
        }

        CellArea rg = link.getRange();
        Cell table = host.getCells().getCellTable();

        for (int x = rg.startColumn; x <= rg.endColumn; ++x) {
            Row row = table.getRow(x, true, false, false);
            if (row != null) {
                for (int y = rg.startRow; y <= rg.endRow; ++y) {
                    Cell2 cell = row.getCell(y);
                    if (cell != null) {
                        cell.setStyle((com.belvovio.viewer.internal.shapes.CellStyle) null);
                    }
                }
            }
        }

    }

    /**
     * Before emptying the list, sets every existing cell under each link to style 15; with no
     * worksheet the loop stops at once and only the list is cleared.
     */
    @Override
    public void clear() {
        for (int i = 0; i < this.getCount(); ++i) {
            Hyperlink link = this.items.get(i);
            Worksheet2 host = this.getWorksheet();
            if (host == null) {
                break;
            }

            CellArea rg = link.getRange();
            Cell table = host.getCells().getCellTable();

            for (int x = rg.startColumn; x <= rg.endColumn; ++x) {
                Row row = table.getRow(x, true, false, false);
                if (row != null) {
                    for (int y = rg.startRow; y <= rg.endRow; ++y) {
                        Cell2 cell = row.getCell(y);
                        if (cell != null) {
                            cell.setStyle(15);
                        }
                    }
                }
            }
        }

        this.items.clear();
    }

    /**
     * Replaces all items with copies of hc's links, each owned by this collection; the copy's
     * range is taken again through CellArea.copy.
     */
    void copyFrom(HyperlinkCollection hc, com.belvovio.viewer.internal.shapes.CopyContext cpx) {
        this.items.clear();

        for (int i = 0; i < hc.items.size(); ++i) {
            Hyperlink link = hc.items.get(i);
            Hyperlink nl = new Hyperlink(this, link.range);
            nl.copyFrom(link, cpx);
            ListUtils.add(this.items, nl);
        }

    }

    /**
     * Asks CellRangeOps for each link's moved area. When it flags removal, the link is dropped and
     * i steps back, so the link that slid into that slot is not skipped.
     */
    void shiftRows(int row, int rows) {
        for (int i = 0; i < this.items.size(); ++i) {
            Hyperlink link = this.getHyperlink(i);
            CellArea src = link.getRange();
            boolean[] remove = new boolean[]{false};
            CellArea dst = com.belvovio.viewer.internal.shapes.CellRangeOps.shiftColumns(src, row, rows, remove);
            if (remove[0]) {
                this.removeInternal(i--);
            } else {
                link.setRange(dst);
            }
        }

    }

    /**
     * Same removal-aware loop as shiftRows, driven by the column arguments.
     */
    void shiftColumns(int column, int columns) {
        for (int i = 0; i < this.items.size(); ++i) {
            Hyperlink link = this.getHyperlink(i);
            CellArea src = link.getRange();
            boolean[] remove = new boolean[]{false};
            CellArea dst = com.belvovio.viewer.internal.shapes.CellRangeOps.shiftRows(src, column, columns, remove);
            if (remove[0]) {
                this.removeInternal(i--);
            } else {
                link.setRange(dst);
            }
        }

    }

    /**
     * Only links whose rows lie inside rg's rows change. If rg starts at or before the link's
     * first column, the whole area moves by rows: columns 3..5 become 5..7 for rows = 2. If rg
     * starts inside the area, only its end grows.
     */
    void adjustForRowInsert(CellArea rg, int rows) {
        for (int i = 0; i < this.items.size(); ++i) {
            Hyperlink link = this.getHyperlink(i);
            CellArea linkRange = link.getRange();
            if (rg.startRow <= linkRange.startRow && rg.endRow >= linkRange.endRow) {
                if (rg.startColumn <= linkRange.startColumn) {
                    linkRange.startColumn += rows;
                    linkRange.endColumn += rows;
                } else if (rg.startColumn <= linkRange.endColumn) {
                    linkRange.endColumn += rows;
                }

                link.setRange(linkRange);
            }
        }

    }

    /**
     * Links whose columns lie inside rg's columns have their rows moved or their end row extended
     * by cols; the area object is changed in place, so no setRange is needed.
     */
    void adjustForColumnInsert(CellArea rg, int cols) {
        for (int i = 0; i < this.items.size(); ++i) {
            CellArea linkRange = this.getHyperlink(i).getRange();
            if (rg.startColumn <= linkRange.startColumn && rg.endColumn >= linkRange.endColumn) {
                if (rg.startRow <= linkRange.startRow) {
                    linkRange.startRow += cols;
                    linkRange.endRow += cols;
                } else if (rg.startRow <= linkRange.endRow) {
                    linkRange.endRow += cols;
                }
            }
        }

    }

    /**
     * Builds two areas num columns wide covering rows 0 to 16383, the source starting at column
     * startColumn and the destination at column startRow, and passes them to copyRangeTo.
     */
    void copyRange(HyperlinkCollection source, int startColumn, int startRow, int num, com.belvovio.viewer.internal.shapes.CopyContext cpx) {
        CellArea rg1 = CellArea.of(startColumn, 0, startColumn + num - 1, 16383);
        CellArea rg2 = CellArea.of(startRow, 0, startRow + num - 1, 16383);
        this.copyRangeTo(source, rg1, rg2, cpx);
    }

    /**
     * Does nothing once 65530 links exist. Each source link overlapping range is copied to the
     * same offset from destRange's corner. Given (column, row) corners, range at (2,4), an overlap
     * starting at (3,6) and destRange at (7,9) give a copy starting at (8,11).
     */
    void copyRangeTo(HyperlinkCollection source, CellArea range, CellArea destRange, com.belvovio.viewer.internal.shapes.CopyContext cpx) {
        if (this.getCount() < 65530) {
            boolean sameSheet = source.getWorksheet() == this.getWorksheet();
            int count;
            // From another sheet, existing links here that overlap destRange are cut: the parts
            // outside the overlap are appended as new links and the original is removed.
            if (!sameSheet) {
                count = this.getCount();

                for (int i = 0; i < count; ++i) {
                    Hyperlink link = this.getHyperlink(i);
                    Object overlap = com.belvovio.viewer.internal.shapes.CellRangeOps.intersect(link.getRange(), destRange);
                    if (overlap != null) {
                        ArrayList list = com.belvovio.viewer.internal.shapes.CellRangeOps.subtract(link.range, (CellArea) overlap);
                        if (list.size() != 0) {
                            Iterator iterator = list.iterator();

                            while (iterator.hasNext()) {
                                CellArea rg = (CellArea) iterator.next();
                                Hyperlink nl = new Hyperlink(this, rg);
                                nl.copyAndSync(link, cpx);
                                this.addItem(nl);
                            }
                        }

                        // Stepping i and count back keeps the loop on the link that moved into
                        // this slot; the appended pieces sit at or beyond count and are not
                        // visited again.
                        this.removeInternal(i);
                        --count;
                        --i;
                    }
                }
            }

            count = source.getCount();

            for (int i = 0; i < count; ++i) {
                Hyperlink link = source.getHyperlink(i);
                Object match = null;
                // On the same sheet the source is this collection, so an overlapping link is split
                // here the same way and the index is stepped back.
                if (sameSheet) {
                    Object overlap = com.belvovio.viewer.internal.shapes.CellRangeOps.intersect(link.getRange(), destRange);
                    if (overlap != null) {
                        ArrayList list = com.belvovio.viewer.internal.shapes.CellRangeOps.subtract(link.range, (CellArea) overlap);
                        if (list.size() != 0) {
                            Iterator iterator = list.iterator();

                            while (iterator.hasNext()) {
                                CellArea rg = (CellArea) iterator.next();
                                Hyperlink nl = new Hyperlink(this, rg);
                                nl.copyAndSync(link, cpx);
                                this.addItem(nl);
                            }
                        }

                        this.removeInternal(i);
                        --count;
                        --i;
                    }
                }

                Object intersection = com.belvovio.viewer.internal.shapes.CellRangeOps.intersect(link.getRange(), range);
                if (intersection != null) {
                    CellArea r0 = (CellArea) intersection;
                    int di = r0.startColumn - range.startColumn;
                    int dj = r0.startRow - range.startRow;
                    int di2 = destRange.startColumn + di;
                    int dj2 = destRange.startRow + dj;
                    CellArea dest = new CellArea();
                    dest.startColumn = di2;
                    dest.startRow = dj2;
                    dest.endColumn = di2 + r0.endColumn - r0.startColumn;
                    dest.endRow = dj2 + r0.endRow - r0.startRow;
                    // When the context shifts ranges on the same sheet, the copy is merged into
                    // the source link's own area if CellRangeOps allows it, and no new link is
                    // made.
                    if (sameSheet && cpx.shiftsRanges()) {
                        CellArea linkRange = link.range;
                        boolean[] mr = new boolean[]{true};
                        CellArea res = com.belvovio.viewer.internal.shapes.CellRangeOps.mergeInto(linkRange, dest, mr);
                        if (mr[0]) {
                            link.range = res;
                            continue;
                        }
                    }

                    Hyperlink n = new Hyperlink(this, dest);
                    n.copyAndSync(link, cpx);
                    // Same-sheet copies are appended directly; copies from another sheet go
                    // through mergeItem so they can join an identical link.
                    if (sameSheet) {
                        this.addItem(n);
                    } else {
                        this.mergeItem(n);
                    }
                }
            }

        }
    }

    /**
     * Finds the first link with the same address, target and text whose area CellRangeOps can
     * merge with h's; that link's area grows and h is dropped. If there is no such link, h is
     * appended.
     */
    private void mergeItem(Hyperlink h) {
        CellArea hr = h.range;

        for (int i = 0; i < this.getCount(); ++i) {
            Hyperlink link = this.getHyperlink(i);
            if (h.isSameAs(link)) {
                boolean[] mr = new boolean[]{false};
                CellArea linkRange = link.range;
                CellArea res = com.belvovio.viewer.internal.shapes.CellRangeOps.mergeInto(linkRange, hr, mr);
                if (mr[0]) {
                    link.range = res;
                    return;
                }
            }
        }

        this.addItem(h);
    }

    /**
     * Returns the Hyperlink at index as an Object for the base list's generic access.
     */
    @Override
    public Object get(int index) {
        return this.getHyperlink(index);
    }


}
