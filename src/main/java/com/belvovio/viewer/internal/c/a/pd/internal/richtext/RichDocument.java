/*
 * Top-level container that holds pages in order. After the pages are filled,
 * resolveHeadingPositions rewrites the positions of low-level headings, toString produces a
 * page-by-page debug dump, and applyStyles walks every block of every page with a visitor. Each
 * loop disposes its iterator in a finally block when the iterator is Disposable, so nested loops
 * release an inner iterator before taking the next outer element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.richtext;

import com.belvovio.viewer.internal.pdf.StructTree.LevelIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.imagemask.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.markdown.NodeVisitor;

import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

@SuppressWarnings("unchecked")
public class RichDocument {
	private GenericList<Page2> pages;
    public final GenericList<Page2> getPages() {
        return this.pages;
    }
    {
    	pages = new GenericList<Page2>();
    }
    
    public final void addPage(Page2 page) {
        this.getPages().addItem(page);
    }

    /**
     * Works in three passes. It first checks each page's flag, then gathers the positions of
     * qualifying headings from all pages, then replaces each such position with the result of
     * LevelIndex.findNearestIndex. Collecting finishes before any rewrite, so the set is built
     * only from original positions; rewriting inside the collecting loop would let new values leak
     * into it. If no page flag is set, no heading is changed.
     */
    public final void resolveHeadingPositions() {
        boolean hasTopHeading = false;
        Iterator<Page2> pageIterator = this.getPages().iterator();
        try {
            while (pageIterator.hasNext()) {
                // The loop does not stop at the first hit, but the result is the same as if it
                // did.
                if (pageIterator.next().hasTopHeading()) {
                    hasTopHeading = true;
                }
            }
        } finally {
            if (TypeHelper.isInstance(pageIterator, Disposable.class)) {
                ((Disposable) pageIterator).dispose();
            }
        }
        // Only headings of a level below 1 are re-positioned.
        if (hasTopHeading == false)
            return;
        // The TreeSet keeps positions sorted by the comparator and stores equal ones once, so
        // headings at 300.0, 120.0 and 300.0 yield two entries.
        SortedSet<Double> positions = new TreeSet<Double>(comparator);
        Iterator<Page2> collectIterator = this.getPages().iterator();
        try {
            while (collectIterator.hasNext()) {
                Iterator<Heading> headingIterator = collectIterator.next().getHeadings().iterator();
                try {
                    while (headingIterator.hasNext()) {
                        Heading heading = headingIterator.next();
                        if (heading.getLevel() < 1) {
                            positions.add(heading.getPosition());
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(headingIterator, Disposable.class)) {
                        ((Disposable) headingIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(collectIterator, Disposable.class)) {
                ((Disposable) collectIterator).dispose();
            }
        }
        // loadValues receives the sorted, deduplicated positions from every page, so each heading
        // is mapped against the same document-wide set.
        LevelIndex li = new LevelIndex();
        li.loadValues(positions);
        Iterator<Page2> updateIterator = this.getPages().iterator();
        try {
            while (updateIterator.hasNext()) {
                Iterator<Heading> headingIterator = updateIterator.next().getHeadings().iterator();
                try {
                    while (headingIterator.hasNext()) {
                        Heading heading = headingIterator.next();
                        if (heading.getLevel() < 1) {
                            heading.setPosition(li.findNearestIndex(heading.getPosition()));
                        }
                    }
                } finally {
                    if (TypeHelper.isInstance(headingIterator, Disposable.class)) {
                        ((Disposable) headingIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(updateIterator, Disposable.class)) {
                ((Disposable) updateIterator).dispose();
            }
        }
    }

    @Override
    public String toString() {
        // Pages are numbered from 1, and each page opens with a "Page N" banner between separator
        // lines. Each block is preceded by a short separator and written through its own toString.
        TextBuilder text = new TextBuilder();
        int pageNo = 1;
        Iterator<Page2> pageIterator = this.getPages().iterator();
        try {
            while (pageIterator.hasNext()) {
                Page2 page = pageIterator.next();
                text.append("\n ====================== \n").append(StringHelper.concat("Page ", IntParser.intToString((pageNo++)))).append("\n ======================");
                Iterator<BlockContainer> blockIterator = page.getBlocks().iterator();
                try {
                    while (blockIterator.hasNext()) {
                        BlockContainer block = blockIterator.next();
                        text.append("\n <---------> \n");
                        text.append(block);
                    }
                } finally {
                    if (TypeHelper.isInstance(blockIterator, Disposable.class)) {
                        ((Disposable) blockIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(pageIterator, Disposable.class)) {
                ((Disposable) pageIterator).dispose();
            }
        }
        return text.toString();
    }

    /**
     * Visits pages in order and, within a page, blocks in insertion order. The visitor is handed
     * to each block's accept, so Heading and Section each pass themselves to it.
     */
    public final void applyStyles(NodeVisitor styler) {
        Iterator<Page2> pageIterator = this.getPages().iterator();
        try {
            while (pageIterator.hasNext()) {
                Iterator<BlockContainer> blockIterator = pageIterator.next().getBlocks().iterator();
                try {
                    while (blockIterator.hasNext()) {
                        blockIterator.next().accept(styler);
                    }
                } finally {
                    if (TypeHelper.isInstance(blockIterator, Disposable.class)) {
                        ((Disposable) blockIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(pageIterator, Disposable.class)) {
                ((Disposable) pageIterator).dispose();
            }
        }
    }

    /**
     * A single static comparator, built once by passing DoubleComparator through
     * ActiveBlock.wrapComparator, orders the position set.
     */
    private static Comparator<Double> comparator = ActiveBlock.wrapComparator(new DoubleComparator());

    @SuppressWarnings({"rawtypes", "unchecked"})
    static class DoubleComparator implements Comparator {
        // Returns 1, -1 or 0 by plain comparison, so compareValues(2.5, 1.0) is 1. If either value
        // is NaN, both tests fail and 0 is returned.
        public final int compareValues(double a, double b) {
            if (a > b)
                return 1;
            else if (a < b)
                return -1;
            else
                return 0;
        }
        public int compareBoxed(Double a, Double b) {
            return compareValues(a.doubleValue(), b.doubleValue());
        }

        // Raw Comparator entry point that casts both arguments to Double, so any other argument
        // type fails with ClassCastException.
        @Override
        public int compare(Object x, Object y) {
            return compareBoxed((Double)x, (Double)y);
        }
    }
}
