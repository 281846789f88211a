/*
 * Decides whether a slide is a heading by matching it against the document's bookmark outline. The
 * constructor walks the whole outline tree once and collects each entry whose destination names a
 * page and a top coordinate. It groups these entries by the page's object number. A check takes
 * the page of the slide's first paragraph item and tries that page's entries in outline order. It
 * reports the level of the first entry whose top coordinate crosses the slide's boundary, allowing
 * a small vertical slack.
 */
package com.belvovio.viewer.internal.pdf.internal.headings;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.FitBoundingBoxDestination;
import com.belvovio.viewer.internal.pdf.FitBoundingBoxHorizontalDestination;
import com.belvovio.viewer.internal.pdf.FitHorizontalDestination;
import com.belvovio.viewer.internal.pdf.OutlineItem;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.Slide;
import com.belvovio.viewer.internal.c.a.pd.internal.imagemask.GeometryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageTreeNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class OutlineHeadingStrategy implements HeadingStrategy {
    /**
     * Shared empty list returned for pages without entries, so page lookups never yield null.
     */
    private final GenericList<OutlineEntry> emptyEntries;
    /**
     * Keyed by page object number; each list holds entries in depth-first outline order, which
     * decides the winner when several entries match.
     */
    private final Dictionary3<Integer, GenericList<OutlineEntry>> entriesByPage;
    private static final double HEIGHT_TOLERANCE = 0.1;

    public OutlineHeadingStrategy(Document2 document) {
        this.entriesByPage = buildEntriesByPage(document);
        this.emptyEntries = new GenericList<>();
    }

    @Override
    public final boolean detectHeading(Slide slide, int[] outlineLevel, double[] headingFontSize,
                                       int[] styleFlags) {
        outlineLevel[0] = -1;
        headingFontSize[0] = 0.0;
        styleFlags[0] = 0;
        // Without paragraph items there is no page to look up, so the slide is rejected with the
        // reset outputs.
        if (slide.getParagraphItems().size() == 0) {
            return false;
        }

        // Only the first item's page is used, so a slide that spans pages is matched only against
        // that page's entries.
        Page2 page = slide.getParagraphItems().get_Item(0).getBox();
        Iterator iterator = entriesForPage(pageIndex(page)).iterator();
        try {
            while (iterator.hasNext()) {
                OutlineHeadingStrategy.OutlineEntry entry = (OutlineHeadingStrategy.OutlineEntry) iterator.next();
                if (isOutlineMatch(page, entry, slide)) {
                    outlineLevel[0] = entry.getLevel();
                    if (slide.getParagraphItems().size() > 0) {
                        // The reported size is the first item's line height, not a font size; the
                        // style flags stay 0.
                        headingFontSize[0] = slide.getParagraphItems().get_Item(0).getState().getLineHeight();
                    }
                    return true;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return false;
    }

    /**
     * Decide whether an outline destination lines up with the slide. Tolerates a small y-offset
     * of a tenth of the first line's height.
     */
    private boolean isOutlineMatch(Page2 page, OutlineEntry entry, Slide slide) {
        // An entry is discarded when its top lies outside the range 0 to the page height.
        if (entry.getTop() < 0 || entry.getTop() > page.getPageSize().getHeight()) {
            return false;
        }

        // Left is NaN for destinations that carry no left edge, so only a known negative left
        // rejects the entry.
        if (!DoubleHelper.isNaN(entry.getLeft()) && entry.getLeft() < 0) {
            return false;
        }

        // The exact test comes first: a horizontal line at the entry's top that crosses the
        // slide's boundary counts as a match.
        if (GeometryUtils.isIntersectedByLine(entry.getTop(), slide.getBoundaryPoints())) {
            return true;
        }

        if (slide.getLines().size() == 0) {
            return false;
        }

        if (slide.getLines().get_Item(0).size() == 0) {
            return false;
        }

        // The slack is based on the height of the first item of the first line; the two empty
        // checks above guard this access.
        double fontHeight = slide.getLines().get_Item(0).get_Item(0).getBounds().getHeight();
        double heightTolerance = fontHeight * HEIGHT_TOLERANCE;

        // Tries top plus slack and then top minus slack; with a top of 700 and a slack of 1.2, the
        // lines at 701.2 and 698.8 are tested.
        if (GeometryUtils.isIntersectedByLine(entry.getTop() + heightTolerance, slide.getBoundaryPoints())) {
            return true;
        }

        return GeometryUtils.isIntersectedByLine(entry.getTop() - heightTolerance, slide.getBoundaryPoints());
    }

    private Dictionary3<Integer, GenericList<OutlineEntry>> buildEntriesByPage(Document2 document) {
        Dictionary3<Integer, GenericList<OutlineEntry>> result = new Dictionary3<Integer, GenericList<OutlineEntry>>();
        // A document without an outline yields an empty map, so every slide is then rejected.
        if (document.getOutline() == null || document.getOutline().size() == 0) {
            return result;
        }

        for (OutlineItem item : document.getOutline())
            collectEntries(item, result);

        return result;
    }

    /**
     * Records this item if its destination is one of the three kinds that give a page and a top,
     * then recurses into its children either way, so children of items with other destinations are
     * still collected.
     */
    private void collectEntries(OutlineItem outlineItem,
                                Dictionary3<Integer, GenericList<OutlineEntry>> result) {
        double top = -1;
        // Only the bounding-box destination supplies a left edge; NaN marks the left edge as
        // absent for the other kinds.
        double left = Double.NaN;
        Page2 page = null;
        if (TypeHelper.isInstance(outlineItem.getDestination(), FitBoundingBoxHorizontalDestination.class)) {
            page = ((FitBoundingBoxHorizontalDestination) outlineItem.getDestination()).getPage();
            top = ((FitBoundingBoxHorizontalDestination) outlineItem.getDestination()).getTop();
        } else if (TypeHelper.isInstance(outlineItem.getDestination(), FitHorizontalDestination.class)) {
            page = ((FitHorizontalDestination) outlineItem.getDestination()).getPage();
            top = ((FitHorizontalDestination) outlineItem.getDestination()).getTop();
        } else if (TypeHelper.isInstance(outlineItem.getDestination(), FitBoundingBoxDestination.class)) {
            page = ((FitBoundingBoxDestination) outlineItem.getDestination()).getPage();
            top = ((FitBoundingBoxDestination) outlineItem.getDestination()).getTop();
            left = ((FitBoundingBoxDestination) outlineItem.getDestination()).getLeft();
        }

        if (page != null) {
            int pageKey = pageIndex(page);
            // A page's list is created the first time an entry for that page appears.
            if (!result.containsKey(pageKey)) {
                result.set_Item(pageKey, new GenericList<OutlineEntry>());
            }

            result.get_Item(pageKey).addItem(
                    new OutlineEntry(outlineItem.getTitle(), left, top, outlineItem.getLevel()));
        }

        for (OutlineItem it : outlineItem) {
            collectEntries(it, result);
        }
    }

    private GenericList<OutlineEntry> entriesForPage(int pageIndex) {
        if (entriesByPage.containsKey(pageIndex)) {
            return entriesByPage.get_Item(pageIndex);
        }
        return emptyEntries;
    }

    /**
     * Both the stored entries and the lookups get their key from this method, so they always agree
     * on the page key.
     */
    private int pageIndex(Page2 page) {
        return ((PageTreeNode2) page.getPageObject()).getObjectNumber();
    }

    private static class OutlineEntry {
        private double top;

        public final double getTop() {
            return top;
        }

        private double left;

        public final double getLeft() {
            return left;
        }

        private String title;

        public final String getTitle() {
            return title;
        }

        private int level;

        public final int getLevel() {
            return level;
        }

        public OutlineEntry(String title, double left, double top, int level) {
            this.title = title;
            this.left = left;
            this.top = top;
            this.level = level;
        }
    }
}
