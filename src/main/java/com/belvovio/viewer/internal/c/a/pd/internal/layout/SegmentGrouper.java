/*
 * Splits a cell's fragments, in stored order, into segments of fragments that barely overlap
 * vertically, and adds each segment to the cell as a TextFragment. groupSegments clears the cell's
 * segments and groups before the pass and calls finish after the last segment is added.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.flow2.FlowBox;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.FragmentGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;

public class SegmentGrouper extends BaseProcessor {
    /**
     * Each fragment's bottom is shifted by this fraction of its height before overlaps are
     * measured; a height of 10 adds 2.
     */
    public static double heightRatio = 0.2;

    public SegmentGrouper(EmptyOptions options) {
    }

    public SegmentGrouper() {
        initialize(this);
    }

    protected static void initialize(SegmentGrouper instance) {
    }

    /**
     * Groups the fragments of the cell into segments.
     * @param stylecell the cell whose fragments are grouped
     */
    public static void groupSegments(CellStyle stylecell) {
        stylecell.segments = new ObjectList<>();

        String text = "";

        stylecell.resetGroups();

        TextFragment2 prev = null;
        ObjectList<TextFragment2> segment = new ObjectList<TextFragment2>();
        double ratio;
        boolean flag;

        ObjectList fragments = stylecell.fragments;
        for (int i = 0; i < fragments.count; i++) {
            TextFragment2 chunk = (TextFragment2) fragments.get(i);
            // The first fragment skips the comparison and always opens the first segment.
            if (prev != null) {

                flag = true;
                // The chunk is compared with every fragment in the open segment; it stays in that
                // segment only if one comparison finds enough overlap.
                for (int j = 0; j < segment.count; j++) {
                    TextFragment2 part = (TextFragment2) segment.get(j);
                    ratio = FlowBox.overlapPercent(chunk.top, chunk.bottom + chunk.getHeight() * heightRatio,
                            part.top, part.bottom + part.getHeight() * heightRatio);

                    // Heights differing by more than 30% (for example 10 and 14) need an overlap
                    // above 17 rather than 35 to stay in the same segment.
                    if (part.getHeight() / chunk.getHeight() > 1.3 || chunk.getHeight() / part.getHeight() > 1.3) {
                        // Fragments of different heights that are far apart horizontally start a new segment.
                        if (chunk.distanceByX((LayoutElement) part) > 90d) {
                            break;
                        }
                        if (ratio > 17) {
                            flag = false;
                            break;
                        }
                    } else {
                        if (ratio > 35) {
                            flag = false;
                            break;
                        }
                    }
                }

                if (flag) {
                    FragmentGroup.addIntersectedXFragment(segment);
                    stylecell.addSegment(new TextFragment(stylecell, segment));

                    segment = new ObjectList<TextFragment2>();
                }
            }

            segment.add(chunk);
            prev = chunk;
        }
        // Flushes the last open segment, which is empty only when the cell had no fragments.
        if (segment.count > 0) {
            FragmentGroup.addIntersectedXFragment(segment);
            stylecell.addSegment(new TextFragment(stylecell, segment));
        }

        stylecell.finish();
    }
}
