/*
 * Holds the segments of one column inside a section and takes each new segment's position and
 * height from that section. addSegment appends a segment, dropping a trailing finished one first,
 * so the newest segment is always last. isAllComplete reports whether every segment is finished,
 * and apply passes line settings down to the segments in list order. The section is read on every
 * addSegment, getLeft and getTop call, so it must stay usable for the life of this item.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout24;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.LineSettings;

import java.util.Iterator;

public class ColumnContent extends ContentItem {
    private Section section;
    private GenericList<Segment> segments;
    /**
     * Cached answer of isAllComplete: it starts true and is rescanned on each call while true, but
     * once false it never returns to true.
     */
    private boolean allComplete = true;

    public ColumnContent(final Section section) {
        this.segments = new GenericList<Segment>();
        this.section = section;
        // Every instance carries the CLIP property set to true from construction on.
        this.setProperty(PropertyKeys.CLIP, true);
    }

    public Segment addSegment(final boolean bookmark) {
        // Replaces a finished last segment rather than stacking a new one after it; the size check
        // keeps getLastSegment from reading index -1 on an empty list.
        if (this.segments.size() > 0 && this.getLastSegment().isFinished()) {
            this.segments.removeAt(this.segments.size() - 1);
        }
        final Padding margins = this.section.getMargins();
        // Height left for the segment, e.g. section height 500 with bounds() 20 and visible() 10
        // gives 470.
        final int y = this.section.getHeight() - margins.bounds() - margins.visible();
        // A bookmark segment takes 1 as its first argument instead of the section's x; both kinds
        // start at the section's y.
        this.segments.addItem(new Segment((bookmark ? 1 : this.getLeft()), this.getTop(), y));
        return this.getLastSegment();
    }

    public GenericList<Segment> getSegments() {
        return this.segments;
    }

    public void setSegments(final GenericList<Segment> segments) {
        this.segments = new GenericList<Segment>(segments);
    }

    public Segment getLastSegment() {
        // Needs at least one segment, since it reads index size - 1.
        return this.segments.get_Item(this.segments.size() - 1);
    }

    public boolean isAllComplete() {
        // once an unfinished segment is seen, the result stays false
        if (this.allComplete && this.segments != null) {
            final Iterator<Segment> iterator = this.segments.iterator();
            try {
                while (iterator.hasNext()) {
                    if (!iterator.next().isFinished()) {
                        this.allComplete = false;
                        break;
                    }
                }
            } finally {
                // Runs in finally so the iterator is disposed even when isFinished throws.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return this.allComplete;
    }

    public int getLeft() {
        return this.section.getX();
    }

    public int getTop() {
        return this.section.getY();
    }

    @Override
    public void apply(final LineSettings lineSettings) {
        // Each segment receives the same LineSettings instance.
        final Iterator<Segment> iterator = this.getSegments().iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().apply(lineSettings);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
