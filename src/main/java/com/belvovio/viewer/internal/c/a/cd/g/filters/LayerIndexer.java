/*
 * Finds positions in a PsdImage's flat layer array and the bounds of layer groups within it. In
 * that array a group is delimited by an ItemSelector before its members and a GroupLayer after
 * them. findGroupStart scans backward from a GroupLayer and findGroupEnd scans forward from an
 * ItemSelector, both counting nested delimiters. collectLayers copies the members between a
 * group's delimiters out of the parent image.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class LayerIndexer {
    private final PsdImage image;

    public LayerIndexer(PsdImage psdImage) {
        if (psdImage == null) {
            throw new ArgumentNullException2("The psdImage argument cannot be NULL.");
        }

        image = psdImage;
    }

    public final int getLayerIndex(PsdLayer layer) {
        return indexOfLayer(image.getLayers(), layer);
    }

    protected static PsdLayer[] getLayers(GroupLayer group) {
        return collectLayers(group, false);
    }

    static PsdLayer[] collectLayers(GroupLayer group, boolean includeDelimiters) {
        // The group's parent must be a PsdImage, or the cast throws.
        LayerIndexer indexer = new LayerIndexer((PsdImage) group.getParent());
        int[] range = indexer.findGroupRange(group);
        // Example: a range of {2, 6} gives startIndex 3 and count 3, or, with delimiters included,
        // startIndex 2 and count 5.
        int count = range[1] - (range[0] + 1);
        int startIndex = range[0] + 1;
        if (includeDelimiters) {
            startIndex = startIndex - 1;
            count = count + 2;
        }
        return sliceLayers((PsdImage) group.getParent(), startIndex, count);
    }

    /**
     * Returns {start delimiter index, group index}; either value is -1 when it is not found.
     */
    public int[] findGroupRange(GroupLayer group) {
        int[] results = new int[2];
        int idx = getLayerIndex(group);
        results[0] = findGroupStart(idx, image.getLayers());
        results[1] = idx;
        return results;
    }

    public int[] findMarkerRange(ItemSelector marker) {
        int[] results = new int[2];
        int idx = getLayerIndex(marker);
        results[0] = idx;
        results[1] = findGroupEnd(idx, image.getLayers());
        return results;
    }

    private static int findGroupEnd(int startIndex, PsdLayer[] layers) {
        int groupCounter = 0;
        // Mirrors findGroupStart: each ItemSelector opens a nested group, and that group's
        // GroupLayer must be skipped.
        for (int i = startIndex + 1; i < layers.length; i++) {
            PsdLayer layer = layers[i];
            if (TypeHelper.isInstance(layer, ItemSelector.class)) {
                groupCounter++;
            } else if (TypeHelper.isInstance(layer, GroupLayer.class) == true) {
                if (groupCounter == 0) {
                    return i;
                } else {
                    groupCounter--;
                }
            }
        }
        return -1;
    }

    private static int findGroupStart(int startIndex, PsdLayer[] layers) {
        int groupCounter = 0;
        // Each GroupLayer seen going backward closes a nested group, so one ItemSelector is
        // skipped for each counted GroupLayer.
        for (int i = startIndex - 1; i >= 0; i--) {
            PsdLayer layer = layers[i];
            if (TypeHelper.isInstance(layer, ItemSelector.class)) {
                if (groupCounter == 0) {
                    return i;
                } else {
                    groupCounter--;
                }
            } else if (TypeHelper.isInstance(layer, GroupLayer.class)) {
                groupCounter++;
            }
        }
        return -1;
    }

    private static PsdLayer[] sliceLayers(PsdImage psdImage, int offset, int length) {
        PsdLayer[] layers = psdImage.getLayers();
        PsdLayer[] slice = new PsdLayer[length];
        // offset and length must lie within the layer array.
        ArrayUtils2.copy(layers, offset, slice, 0, length);
        return slice;
    }

    /**
     * Matches by unique id string rather than identity and returns the first match, or -1 if there
     * is none.
     */
    private static int indexOfLayer(PsdLayer[] layers, PsdLayer layer) {
        if (layer == null) {
            throw new ArgumentNullException2("layer");
        }

        for (int idx = 0; idx < layers.length; idx++) {
            if (Strings.areEqual(layers[idx].getUniqueId(), layer.getUniqueId())) {
                return idx;
            }
        }
        return -1;
    }
}
