/*
 * Collects text painters into block lists, one per distinct y coordinate, keeping a map for lookup
 * by y and the inherited keyed list for lookup by position. add creates the block list for a new y
 * on first use and registers it in both places, so the two lookups stay in step.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.blocks.BlockList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.KeyedList;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ValueMap;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;

/**
 * Groups painters into block lists keyed by their y coordinate.
 */
public class BlockListMap extends KeyedList {
    private ValueMap<Double, BlockList> blocks = new ValueMap<>();

    public void add(double yCoord, AbstractTextPainter item) {
        BlockList blockList = blocks.getValue(yCoord);
        if (blockList == null) {
            blockList = new BlockList();
            blocks.addItem(yCoord, blockList);
            super.addEntry(yCoord, blockList);
        }
        blockList.add(item);
    }

    public BlockList get(double yCoord) {
        return blocks.getValue(yCoord);
    }

    public BlockList get(int index) {
        return (BlockList) super.getByIndex(index);
    }

    public AbstractTextPainter last() {
        BlockList headerBlockGroups = get(size() - 1);
        return headerBlockGroups.getPainter(headerBlockGroups.size() - 1);
    }

    public AbstractTextPainter first() {
        // The int literal selects get(int), the first list by position, not the list at y 0;
        // looking up y 0 needs get(0.0).
        BlockList headerBlockGroups = get(0);
        if (headerBlockGroups != null) {
            if (headerBlockGroups.size() > 0) {
                return headerBlockGroups.getPainter(0);
            }
        }
        return null;
    }
}
