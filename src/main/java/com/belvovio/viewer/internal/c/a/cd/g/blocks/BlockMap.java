/*
 * Builds a lookup from each frame component, keyed by the low byte of getQuantId(), to the filter
 * that resamples its plane up to the largest sampling factors. The constructor classifies each
 * component once by comparing getFlagsHigh() with max_h and getFlagsLow() with max_v. getBlock
 * later reads the stored filter back.
 */
package com.belvovio.viewer.internal.c.a.cd.g.blocks;

import com.belvovio.viewer.internal.jpeg3.ComponentFilter;
import com.belvovio.viewer.internal.jpeg3.HorizontalUpsampler;
import com.belvovio.viewer.internal.jpeg3.NoOpFilter;
import com.belvovio.viewer.internal.jpeg3.ScaleUpsampler;
import com.belvovio.viewer.internal.jpeg2.FrameHeader;
import com.belvovio.viewer.internal.jpeg2.FrameHeader2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class BlockMap {
    private final Dictionary2<Integer, ComponentFilter> blocks;

    public BlockMap(FrameHeader2 frame, FrameHeader[] components, int max_h, int max_v) {
        blocks = new Dictionary2<>();

        // choose a filter by how the component is sampled relative to the maximum factors
        for (int i = 0; i < components.length; i++) {
            FrameHeader comp = components[i];

            // Branches are tested in order and the first match wins. With a 2×2 maximum, a 2×2
            // component gets NoOpFilter, 1 across by 2 down gets HorizontalUpsampler, and 1×1 gets
            // Upsampler. With a 4×4 maximum, a 1×1 component fails the doubling tests and reaches
            // ScaleUpsampler.
            if ((comp.getFlagsHigh() & 0xff) == max_h && (comp.getFlagsLow() & 0xff) == max_v) {
                blocks.addItem(comp.getQuantId() & 0xff, new NoOpFilter());
            } else if ((comp.getFlagsHigh() & 0xff) * 2 == max_h && (comp.getFlagsLow() & 0xff) == max_v) {
                blocks.addItem(comp.getQuantId() & 0xff, new HorizontalUpsampler(comp, i));
            } else if ((comp.getFlagsHigh() & 0xff) * 2 == max_h && (comp.getFlagsLow() & 0xff) * 2 == max_v) {
                blocks.addItem(comp.getQuantId() & 0xff, new Upsampler(comp, i));
            } else if (max_h % (comp.getFlagsHigh() & 0xff) == 0 && max_v % (comp.getFlagsLow() & 0xff) == 0) {
                // A factor that does not divide the maximum, such as 3 against 4, matches no
                // branch and registers no filter.
                blocks.addItem(comp.getQuantId() & 0xff, new ScaleUpsampler(comp, i, max_h, max_v));
            }
        }
    }

    /**
     * Returns null for a component whose key has no registered filter.
     */
    public ComponentFilter getBlock(FrameHeader comp) {
        var value = blocks.get_Item(comp.getQuantId() & 0xff);

        if (value != null) {
            return value;
        }

        return null;
    }
}
