/*
 * Builds one PixelFilter for each component of the scan at the cursor's index and stores it keyed
 * by the component index. The filter is chosen by comparing the component's sampling factors with
 * the header's width and tile width. A full match gets a filter that does nothing; half
 * horizontally gets HorizontalPairFilter, half vertically VerticalPairFilter, and half both ways
 * QuadAverageFilter; any other ratio throws ImageFormatException. The pair and quad filters keep
 * the cursor and overwrite samples in the block they are given.
 */
package com.belvovio.viewer.internal.jpeg7;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.ItemCollection3;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.GenericDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameCursor;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.ScanHeader;

/**
 * Pixel filter factory
 */
public class ComponentFilterFactory {

    /**
     * Filter map
     */
    private final GenericDictionary<PixelFilter> filterMap;

    /**
     * Initializes pixel filter
     *
     * @param component Frame cursor component
     */
    public ComponentFilterFactory(FrameCursor component) {
        filterMap = new GenericDictionary<PixelFilter>();

        // The tile list entry at the cursor's index must be a ScanHeader, or the cast fails; only
        // components named in this scan get filters.
        ScanHeader scan = (ScanHeader) component.getTileList().get_Item(component.index);

        for (int i = 0; i < scan.componentIds.length; i++) {
            int componentId = scan.componentIds[i];
            FrameComponent comp = component.getHeader().getComponents()[componentId];

            // Masking keeps the low 8 bits, so sampling factors compare as 0 to 255.
            int horizontal = comp.getHorizontalSampling() & 0xff;
            int vertical = comp.getVerticalSampling() & 0xff;

            if (horizontal == component.getHeader().getWidth() && vertical == component.getHeader().getTileWidth()) {
                filterMap.put(comp.getComponentIndex() & 0xff, new NoFilter());
            } else
            {
                // Example with width 2 and tile width 2: sampling 1x2 matches here, 2x1 matches
                // the next test and 1x1 the quad test.
                if ((horizontal * 2) == component.getHeader().getWidth() && (vertical) == component.getHeader().getTileWidth()) {
                    filterMap.put(comp.getComponentIndex() & 0xff, new HorizontalPairFilter(component));
                } else
                {
                    if ((horizontal == component.getHeader().getWidth()) && ((vertical * 2) == component.getHeader().getTileWidth())) {
                        filterMap.put(comp.getComponentIndex() & 0xff, new VerticalPairFilter(component));
                    } else
                    {
                        if (((horizontal * 2) == component.getHeader().getWidth()) && ((vertical * 2) == component.getHeader().getTileWidth())) {
                            filterMap.put(comp.getComponentIndex() & 0xff, new QuadAverageFilter(component));
                        } else {
                            // Any other ratio, such as a factor of 3 against 4 or a quarter, ends
                            // construction here.
                            throw new com.belvovio.viewer.internal.c.a.ps.c.b.ImageFormatException("Component configuration", new NotSupportedException("Jpeg component configuration not supported."));
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets pixel filter by index
     *
     * @param index Component index
     * @return PixelFilter
     */
    public PixelFilter getFilter(int index) {
        // The key is the masked component index, not the position in the scan.
        return filterMap.get(index);
    }

    /**
     * NoFilter
     */
    static class NoFilter implements PixelFilter {

        public void filterBlock(ItemCollection3 sources, int col, int row) {
            // no code (empty)
        }
    }

    /**
     * Filter that takes horizontal pairs
     */
    static class HorizontalPairFilter implements PixelFilter {

        private FrameCursor component;

        HorizontalPairFilter(FrameCursor cursor) {
            this.component = cursor;
        }

        public void filterBlock(ItemCollection3 block, int col, int row) {
            // The level is read on each call, so the filter uses the cursor's current level as the
            // row stride.
            int level = component.getLevel();

            // i0 and i1 are horizontal neighbours, and i2 and i3 are the pair one row below; with
            // level 8, col 2 and row 4 they are 34, 35, 42 and 43.
            int i0 = row * level + col;
            int i1 = i0 + 1;
            int i2 = i0 + level;
            int i3 = i2 + 1;

            // Addition binds before the shift, so this is the floor of the pair average, with 10
            // and 13 giving 11; i1 and i3 keep their values.
            block.set(i0, (short) (block.get(i0) + block.get(i1) >> 1));
            block.set(i2, (short) (block.get(i2) + block.get(i3) >> 1));
        }
    }

    /**
     * Filter that takes vertical pairs
     */
    static class VerticalPairFilter implements PixelFilter {

        private FrameCursor component;

        VerticalPairFilter(FrameCursor cursor) {
            this.component = cursor;
        }

        public void filterBlock(ItemCollection3 block, int col, int row) {
            int level = component.getLevel();

            int i0 = row * level + col;
            int i1 = i0 + 1;
            int i2 = i0 + level;
            int i3 = i2 + 1;

            // Averages each column pair instead and writes the results over the top row at i0 and
            // i1.
            block.set(i0, (short) (block.get(i0) + block.get(i2) >> 1));
            block.set(i1, (short) (block.get(i1) + block.get(i3) >> 1));
        }
    }

    /**
     * Filter that takes quad pair averages
     */
    static class QuadAverageFilter implements PixelFilter {

        private FrameCursor component;

        QuadAverageFilter(FrameCursor cursor) {
            this.component = cursor;
        }

        public void filterBlock(ItemCollection3 block, int col, int row) {
            int level = component.getLevel();

            int i0 = row * level + col;
            int i1 = i0 + 1;
            int i2 = i0 + level;
            int i3 = i2 + 1;

            // Floor average of all four samples, with 1, 2, 3 and 4 giving 10 >> 2 = 2, written
            // only to i0.
            block.set(i0, (short) ((block.get(i0) + block.get(i1) + block.get(i2) + block.get(i3)) >> 2));
        }
    }

}
