/*
 * Finds which layers of a PSD image's flat layer array belong to a group, where a PaletteLayer
 * opens a section and a LayerRecord closes it. Positions are looked up by unique id. A forward or
 * backward scan then counts nested sections to pair each marker with its partner, and
 * getGroupLayers copies the slice between the pair.
 */
package com.belvovio.viewer.internal.psd.layer;

import com.belvovio.viewer.internal.psd.image.PsdImage;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;

final class LayerGroupFinder {
    private final PsdImage psdImage;

    LayerGroupFinder(PsdImage psdImage) {
        if (psdImage == null) {
            throw new ArgumentNullException("The psdImage argument cannot be NULL.");
        }
        this.psdImage = psdImage;
    }

    public final int indexOf(PsdLayer layer) {
        return indexOfLayer(this.psdImage.getLayers(), layer);
    }

    protected static PsdLayer[] getGroupLayers(LayerRecord group) {
        return getGroupLayers(group, false);
    }

    /**
     * Returns the layers strictly between the group's opening marker and the group itself, or with
     * selfIncluded both markers as well. If either index is -1 the result is empty. Example: a
     * range of {2, 6} gives indices 3 to 5, or 2 to 6 when selfIncluded is true.
     */
    static PsdLayer[] getGroupLayers(LayerRecord group, boolean selfIncluded) {
        LayerGroupFinder finder = new LayerGroupFinder((PsdImage) group.getContainer());
        int[] groupRange = finder.findGroupEndRange(group);
        if (groupRange[0] != -1 && groupRange[1] != -1) {
            int start = groupRange[0] + 1;
            int length = groupRange[1] - start;
            if (selfIncluded) {
                start--;
                length += 2;
            }
            return copyLayers((PsdImage) group.getContainer(), start, length);
        } else {
            return new PsdLayer[0];
        }
    }

    /**
     * Returns {index of the matching opening PaletteLayer, index of the group}, found by scanning
     * backward from the group; either entry is -1 when not found.
     */
    final int[] findGroupEndRange(LayerRecord group) {
        int groupStart = this.indexOf(group);
        int groupEnd = findMatchingStart(groupStart, this.psdImage.getLayers());
        return new int[]{groupEnd, groupStart};
    }

    final int[] findGroupStartRange(PaletteLayer section) {
        int groupStart = this.indexOf(section);
        int groupEnd = findMatchingEnd(groupStart, this.psdImage.getLayers());
        return new int[]{groupStart, groupEnd};
    }

    /**
     * Each PaletteLayer raises the depth and each LayerRecord lowers it, so the first LayerRecord
     * seen at depth zero closes the section. Other layer types are skipped, and -1 is returned if
     * the array ends first.
     */
    private static int findMatchingEnd(int groupStart, PsdLayer[] layers) {
        int nextLayerIndex = groupStart + 1;
        int nestedSections = 0;

        while (nextLayerIndex < layers.length) {
            PsdLayer nextLayer = layers[nextLayerIndex];
            if (TypeHelper.isInstance(nextLayer, PaletteLayer.class)) {
                ++nestedSections;
            } else if (TypeHelper.isInstance(nextLayer, LayerRecord.class)) {
                if (nestedSections == 0) {
                    return nextLayerIndex;
                }

                --nestedSections;
            }

            ++nextLayerIndex;
        }

        return -1;
    }

    /**
     * Mirrors findMatchingEnd but walks backward, with LayerRecords raising the depth. A groupEnd
     * of -1 skips the loop and returns -1.
     */
    private static int findMatchingStart(int groupEnd, PsdLayer[] layers) {
        int prevLayerIndex = groupEnd - 1;
        int nestedSections = 0;

        while (prevLayerIndex >= 0) {
            PsdLayer prevLayer = layers[prevLayerIndex];
            if (TypeHelper.isInstance(prevLayer, PaletteLayer.class)) {
                if (nestedSections == 0) {
                    return prevLayerIndex;
                }

                --nestedSections;
            } else if (TypeHelper.isInstance(prevLayer, LayerRecord.class)) {
                ++nestedSections;
            }

            --prevLayerIndex;
        }

        return -1;
    }

    private static PsdLayer[] copyLayers(PsdImage image, int sourceIndex, int length) {
        PsdLayer[] psdLayers = image.getLayers();
        PsdLayer[] resultList = new PsdLayer[length];
        Array2.copy(psdLayers, sourceIndex, resultList, 0, length);
        return resultList;
    }

    /**
     * Matches on unique id rather than on reference, and returns the first hit or -1.
     */
    private static int indexOfLayer(PsdLayer[] layers, PsdLayer layer) {
        if (layer == null) {
            throw new ArgumentNullException("layer");
        }

        for (int i = 0; i < layers.length; ++i) {
            if (StringFormatter.isEqual(layers[i].getUniqueId(), layer.getUniqueId())) {
                return i;
            }
        }
        return -1;
    }
}
