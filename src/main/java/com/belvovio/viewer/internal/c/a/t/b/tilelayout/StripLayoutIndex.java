package com.belvovio.viewer.internal.c.a.t.b.tilelayout;

import com.belvovio.viewer.internal.components.graphics.imaging.core.collections.generic.Dictionary;
import com.belvovio.viewer.internal.components.graphics.imaging.core.strips.StripDescriptor;

/**
 * Manage strip layout for tiled images
 */
public class StripLayoutIndex {
    // Load states indexed by descriptor id
    private final Dictionary<Integer, TileLoadState> loadStates = new Dictionary<Integer, TileLoadState>();

    /**
     * Create a strip layout index
     *
     * @param stripOffsets Strip offsets
     * @param tileWidth    Width of a tile
     * @param tileHeight   Height of a tile
     */
    public StripLayoutIndex(StripDescriptor[] stripOffsets, int tileWidth, int tileHeight) {
        // Each descriptor is checked against the branches in order, and the first match wins. An
        // exact size match comes first, then half width, then half width and half height, then any
        // integer ratio. So a descriptor that fits several is filed under the earliest. A
        // descriptor that fits none gets no entry.
        for (int i = 0; i < stripOffsets.length; i++) {
            StripDescriptor stripOffset = stripOffsets[i];

            // Same width and height factors
            if ((stripOffset.getWidthFactor() & 0xff) == tileWidth && (stripOffset.getHeightFactor() & 0xff) == tileHeight) {
                // Ids are masked to 0..255 here and in getLoadState, so both use the same key.
                loadStates.addItem((stripOffset.getId() & 0xff), new FullSizeLoadState());
            }

                // Half width
            else if ((stripOffset.getWidthFactor() & 0xff) * 2 == tileWidth && (stripOffset.getHeightFactor() & 0xff) == tileHeight) {
                // A tile count below 2, including 0, selects the single-tile state. The multi-tile
                // state also takes the tile height.
                if (stripOffset.getTileCount() < 2) {
                    // Single tile
                    loadStates.addItem((stripOffset.getId() & 0xff), new HalfWidthLoadState(stripOffset, i));
                } else {
                    // Multiple tiles
                    loadStates.addItem((stripOffset.getId() & 0xff), new HalfWidthMultiLoadState(stripOffset, i, tileHeight));
                }
            }

                // Half width and half height
            else if ((stripOffset.getWidthFactor() & 0xff) * 2 == tileWidth && (stripOffset.getHeightFactor() & 0xff) * 2 == tileHeight) {
                if (stripOffset.getTileCount() < 2) {
                    // Single tile
                    loadStates.addItem((stripOffset.getId() & 0xff), new HalfSizeLoadState(stripOffset, i));
                } else {
                    // Multiple tiles
                    loadStates.addItem((stripOffset.getId() & 0xff), new HalfSizeMultiLoadState(stripOffset, i, tileHeight));
                }
            }

                // Any other integer ratio of width and height
            else if (tileWidth % (stripOffset.getWidthFactor() & 0xff) == 0 && tileHeight % (stripOffset.getHeightFactor() & 0xff) == 0) {
                // Reached only when both factors divide the tile size. For example, factors 4 and
                // 8 against a 16x16 tile.
                loadStates.addItem((stripOffset.getId() & 0xff), new ScaledLoadState(stripOffset, i, tileWidth, tileHeight));
            }
        }
    }

    /**
     * Get load state for a tile from its strip offset descriptor
     *
     * @param strip Strip offset
     * @return Load state of the specified tile
     */
    public final TileLoadState getLoadState(StripDescriptor strip) {
        return this.loadStates.get_Item(strip.getId() & 0xff);
    }
}
