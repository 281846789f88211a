/*
 * Builds a per-page layout summary from text fragments, keyed by page index. addSegment creates a
 * page state on its first fragment, shifts later fragments past their predecessor, and widens the
 * page's baseline, top, bottom and width; computeShift reads the first stored fragment's style.
 * The resolution given at construction goes to every new page state.
 */
package com.belvovio.viewer.internal.pagecache;

import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.DecodeState;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.Fragment;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class PageCache {
    private final IntKeyedMap<DecodeState> pageMap = new IntKeyedMap<>();
    private int resolution;

    public PageCache(int resolution) {
        this.resolution = resolution;
    }

    public final int getPageCount() {
        return pageMap.getCount();
    }

    /**
     * Returns a non-positive correction derived from the style of the first fragment on the fragment's page.
     */
    public final int computeShift(Fragment fragment) {
        int shift = 0;
        if (pageMap.containsKey(fragment.getPageIndex())) {
                                // Only bold raises the scale, to 1.3, or 1.365 with italic; italic
                                // alone leaves 1. Bold italic text of width 100 and 10 characters
                                // gives 10 * 0.365 = 3.65, which castToInt turns into the amount
                                // subtracted. Absent pages, non-bold style or empty text give 0.
                                float scale = 1;
            // Needs at least one stored fragment; pages created by addSegment always receive one.
            Fragment first = pageMap.get(fragment.getPageIndex()).getFragments().get_Item(0);
            if (first.getStyle().isBold()) {
                scale *= 1.3f;
                if (first.getStyle().isItalic()) {
                    scale *= 1.05f;
                }
            }
            if (scale > 1 && first.getText().length() > 0)
                shift -= TypeHelper.castToInt((float) first.getTextWidth() / first.getText().length() * (scale - 1));
        }
        return shift;
    }

    public final DecodeState getPage(int pageIndex) {
        return pageMap.get(pageIndex);
    }

    public final void removePage(int pageIndex) {
        pageMap.remove(pageIndex);
    }

    public final void addSegment(Fragment fragment, boolean force) {
        int pageIndex = fragment.getPageIndex();
        // Computed before the page is created, so a page's first fragment sets all bounds
        // outright.
        boolean isFirst = !pageMap.containsKey(pageIndex) || pageMap.get(pageIndex).getFragments().size() <= 0;
        if (!pageMap.containsKey(pageIndex)) {
            DecodeState pageDecodeState = new DecodeState(pageIndex, fragment.getPageWidth(), resolution);
            pageMap.add(pageIndex, pageDecodeState);
        } else if (!force && !isFirst) {
            // continue after the last fragment already stored for this page
            ItemList<Fragment> segmentList = pageMap.get(pageIndex).getFragments();
            Fragment pred = segmentList.get_Item(segmentList.size() - 1);
            // With a predecessor advance of 40, a fragment spanning 5 to 25 moves to 45 to 65;
            // force skips this shift.
            fragment.setStartX(fragment.getStartX() + pred.getAdvance());
            fragment.setEndX(fragment.getEndX() + pred.getAdvance());
        }
        int top = fragment.getTop();
        int bottom = fragment.getBottom();
        // Top is clamped to bottom so inverted bounds do not reach the page state.
        if (top > bottom) {
            top = bottom;
            fragment.setTop(bottom);
        }
        int baseline = fragment.getBaseline();
        // Baseline, top and bottom each keep the largest value seen on the page.
        if (isFirst || pageMap.get(pageIndex).getBaseline() < baseline) {
            pageMap.get(pageIndex).setBaseline(baseline);
        }
        // blank fragments do not widen the vertical bounds unless forced
        boolean ignoreBounds = (Strings.isNullOrEmpty(Strings.trim(fragment.getText()))) && !force;
        if (!ignoreBounds && (isFirst || pageMap.get(pageIndex).getTop() < top)) {
            pageMap.get(pageIndex).setTop(top);
        }
        if (!ignoreBounds && (isFirst || pageMap.get(pageIndex).getBottom() < bottom)) {
            pageMap.get(pageIndex).setBottom(bottom);
        }
        // Width accumulates the rounded fragment width plus its start, taken after any shift.
        pageMap.get(pageIndex).setWidth(pageMap.get(pageIndex).getWidth() + (int)MathOps.round(fragment.getWidth() + fragment.getStartX()));
        pageMap.get(pageIndex).getFragments().addItem(fragment);
    }
}
