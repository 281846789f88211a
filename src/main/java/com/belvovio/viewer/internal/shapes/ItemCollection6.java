/*
 * Keeps the PageItems of one PageView in the inherited items list, which every method reads or
 * changes. getPage answers page requests by creating and appending a new item. orderItems builds a
 * display order: it splits items by type and series flag, and may reverse runs of same-kind series
 * depending on heading flags, right-to-left series and header or footer state. It then
 * insertion-sorts the type-1 items with ZOrderComparator and appends the type-2 items after them.
 * Lookup by index or id, pending counts, a check for type-2 items and bulk closing complete it.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.Collections;

import com.belvovio.viewer.internal.shapes.platform.system.collections.ListUtils;

class ItemCollection6 extends ItemList6 implements PageSource {

    private PageView view;

    ItemCollection6(PageView pageViewImpl) {
        view = pageViewImpl;
    }

    /**
     * An index at or past getCount() gives null instead of an exception.
     */
    public PageItem getItem(int i) {
        if (i < getCount()) return items.get(i);
        return null;
    }

      /**
       * Every call builds a new PageItem from the view, its overlay and pageIndex and appends it,
       * so asking twice for the same index adds two items.
       */
      @Override
    public DrawableElement getPage(int pageIndex) {
        final PageItem sourcePage = new PageItem(
                view, view.getOverlay(), pageIndex);
        ListUtils.add(items, sourcePage);
        return sourcePage;
    }

    void add(PageItem pageItem) {ListUtils.add(items, pageItem);}

    /**
     * Counts items whose isDone() is false; an empty collection gives 0.
     */
    int countPending() {
        int n = 0;
        for (PageItem item : items) {
            if (!item.isDone()) n++;
        }
        return n;
    }

    // Finds the page with the specified ID.
    PageItem findById(int pageId) {
        // Returns the first match, so with duplicate ids later items are never found; gives null
        // when none match.
        for (PageItem p : items) {
            if (p.getId() == pageId) return p;
        }
        return null;
    }

    /**
     * The isValueFirst flag decides whether the unflagged or the flagged groups come first. Only
     * the type-1 items are sorted; the type-2 items are appended afterwards in collection order or
     * reversed.
     */
    @SuppressWarnings("unchecked")
    ArrayList orderItems(boolean reverseY,
                          boolean xHeading1,
                          boolean xHeading2) {

        ArrayList ones = this.collectByTypeAndFlag(1, false);
        ArrayList ones1 = this.collectByTypeAndFlag(1, true);
        final ArrayList twos = this.collectByTypeAndFlag(2, false);
        final ArrayList twos1 = this.collectByTypeAndFlag(2, true);

        // Header state gates the unflagged groups and footer state gates the flagged ones.
        final boolean hasHeading = view.getHeader().isEnabled();
        final boolean hasFooter = view.getFooter().isEnabled();

        boolean isValueFirst = true;
        final ArrayList series = view.getElements().toList();

        // Only the first element of the view's list decides; with no elements the unflagged groups
        // stay first.
        if ((series.size()) > 0) {
            Series firstSeries = (Series) series.get(0);
            if (firstSeries.isFlagged()) {
                isValueFirst = false;
            }
        }

        final boolean yHeading1HasRtl = containsRtl(ones);
        final boolean yHeading2HasRtl = containsRtl(ones1);

        // Two cases reorder the unflagged groups. With xHeading1, no right-to-left series and no
        // header, every run is reversed. Without xHeading1, with a right-to-left series and
        // reverseY, only runs holding such a series are reversed. In both cases the unflagged
        // type-2 items are reversed as a whole.
        if (xHeading1) {
            if (!yHeading1HasRtl && !hasHeading) {
                ones = this.groupRuns(ones, false);
                Collections.reverse(twos);
            }
        } else if (yHeading1HasRtl && reverseY) {
            ones = this.groupRuns(ones, true);
            Collections.reverse(twos);
        }

        // Same rules for the flagged groups, with the footer in place of the header.
        if (xHeading2) {
            if (!yHeading2HasRtl && !hasFooter) {
                ones1 = this.groupRuns(ones1, false);
                Collections.reverse(twos1);
            }
        } else if (yHeading2HasRtl && reverseY) {
            ones1 = this.groupRuns(ones1, true);
            Collections.reverse(twos1);
        }

        ArrayList result = new ArrayList();

        if (isValueFirst) {
            ListUtils.addAll(result, ones);
            ListUtils.addAll(result, ones1);
            // The sort is stable, so order set by the reversals above survives only among items
            // ZOrderComparator ranks equal; type-2 items are added after the sort and keep their
            // order.
            sortByPosition(result);
            ListUtils.addAll(result, twos);
            ListUtils.addAll(result, twos1);
        } else {
            ListUtils.addAll(result, ones1);
            ListUtils.addAll(result, ones);
            sortByPosition(result);
            ListUtils.addAll(result, twos1);
            ListUtils.addAll(result, twos);
        }

        return result;
    }

    /**
     * Insertion sort in one pass: before step i the first i items are already ordered, so an item
     * smaller than its left neighbour is passed to insertSorted and moved back. For example,
     * positions [1, 3, 2] become [1, 2, 3] at i = 2.
     */
    private void sortByPosition(ArrayList visiblePages) {
        if (visiblePages.size() < 2) return;
        for (int i = 1; i < visiblePages.size(); i++) {
            final PageItem p1 = (PageItem) visiblePages.get(i - 1);
            final PageItem p2 = (PageItem) visiblePages.get(i);
            if (new ZOrderComparator().compare(p1, p2) <= 0) continue;
            insertSorted(p2, visiblePages, i - 1);
        }
    }

    private void insertSorted(PageItem itemToPos,
                               ArrayList list, int searchFrom) {
        // searchFrom is the index just before itemToPos, and the caller already found that element
        // larger. At 0 the item therefore goes straight to the front, so [3, 1] becomes [1, 3].
        if (searchFrom == 0) {
            list.remove(searchFrom + 1);
            list.add(0, itemToPos);
            return;
        }
        // Scans leftwards for the first element not larger than the item and places the item right
        // after it; stopping on an equal element keeps equal items in their original order.
        // Removing at searchFrom + 1 first is safe because the insert index j + 1 is never past
        // it.
        for (int j = searchFrom; j >= 0; j--) {
            final PageItem p4 = (PageItem) list.get(j);
            final int cmp = new ZOrderComparator().compare(p4, itemToPos);
            if (cmp == 0) {
                list.remove(searchFrom + 1);
                list.add(j + 1, itemToPos);
                return;
            } else if (cmp < 0) {
                list.remove(searchFrom + 1);
                list.add(j + 1, itemToPos);
                return;
            }
        }
        // No element was smaller or equal, so the item belongs at the front.
        list.remove(searchFrom + 1);
        list.add(0, itemToPos);
    }

    // Splits the list into consecutive runs whose series share a kind; each run
    // is reversed when `condition` is false or the run contains a right-to-left series.
    @SuppressWarnings("unchecked")
    private ArrayList groupRuns(ArrayList list, boolean condition) {
        final ArrayList mergeEntries = new ArrayList();

        // An empty list is returned as is, not copied.
        if (list.size() > 0) {
            // series tracks the kind of the current run, and a change of getKind() opens a new
            // run. For example, kinds [a, a, b] give runs [[1, 2], [3]], and with condition false
            // the result is [2, 1, 3].
            Series series = ((PageItem) list.get(0)).getSeries();

            ArrayList runs = new ArrayList();
            ListUtils.add(runs, list.get(0));
            ListUtils.add(mergeEntries, runs);

            for (int i = 1; i < list.size(); i++) {
                PageItem xf = (PageItem) list.get(i);
                if (xf.getSeries().getKind() ==
                        series.getKind()) {
                    ListUtils.add(
                            (ArrayList) mergeEntries.get(mergeEntries.size() - 1),
                            list.get(i));
                } else {
                    series = xf.getSeries();

                    runs = new ArrayList();
                    ListUtils.add(runs, list.get(i));
                    ListUtils.add(mergeEntries, runs);
                }
            }

            ArrayList result = new ArrayList();

            for (int k = 0; k < mergeEntries.size(); k++) {
                ArrayList current = (ArrayList) mergeEntries.get(k);
                boolean runHasRtl = containsRtl(current);

                if (!condition || runHasRtl) {
                    Collections.reverse(current);
                }
                ListUtils.addAll(result, current);
            }

            return result;
        }
        return list;
    }

    // Returns a new list containing all items of the specified type and flag,
    // preserving their relative order.
    private ArrayList collectByTypeAndFlag(int type,
                                            boolean flag) {
        final ArrayList collected = new ArrayList();

        // Walks by index through getItem, so the output keeps collection order.
        for (int i = 0; i < getCount(); i++) {
            PageItem item = getItem(i);
            final PageItem item1 = item;

            if (item1.getType() == type
                    && item1.getSeries().isFlagged() == flag) {
                ListUtils.add(collected, item1);
            }
        }

        return collected;
    }

    /**
     * True as soon as one item's series is right-to-left or mirrored; an empty list gives false.
     */
    private boolean containsRtl(ArrayList items) {
        for (int i = 0; i < items.size(); i++) {
            final PageItem item = (PageItem) items.get(i);

            if (item.getSeries().isRightToLeft() || item.getSeries().isMirrored()) return true;
        }

        return false;
    }

    public void insert(int index, PageItem pageView6) {
        items.add(index, pageView6);
    }

    /**
     * True if any item is type 2, or is type 1 with a series that requires a special run; a null
     * list or no such item gives false.
     */
    boolean hasSpecialRun() {
        if (items == null) return false;
        for (PageItem p : items) {
            if (p.getType() == 2) return true;
            if (p.getType() == 1 && p.getSeries().requiresSpecialRun())
                return true;
        }
        return false;
    }

    /**
     * Closes items in list order; an exception from one close stops the loop and leaves later
     * items unclosed.
     */
    void closeAll() throws Exception {
        for (PageItem p : items) p.close();
    }

    /**
     * Delegates to getItem, so an index past the end gives null.
     */
    @Override
    public Object get(int index) {
        return getItem(index);
    }

}
