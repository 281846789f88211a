/*
 * Maps each character position of a styled text to the style sheet covering it. The constructor
 * reads every style run from the parser, storing one parsed style per run and appending that run's
 * index once per unit of its length. Lookups then read the run index at a position and return that
 * run's style.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.components.imaging.psd.core.lists.DataElement;
import com.belvovio.viewer.internal.pdf.tokens.TextStyle;
import com.belvovio.viewer.internal.pdf.tokens.TextStyleParser;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class PageLookup {
    /**
     * One entry per position, holding the index of the run that covers it; run lengths 3 and 2
     * give entries 0, 0, 0, 1, 1.
     */
    private DataElement indexMap;

    private ItemList<TextStyle> layers;

    public PageLookup(TextStyleParser parser) {
        indexMap = new DataElement();
        layers = new ItemList<TextStyle>();
        initialize(parser);
    }

    /**
     * Leaves both lists null, so findLayerIndex returns -1 for every position.
     */
    public PageLookup() {
    }

    public TextStyle getLayerAt(int layerIndex) {
        int index = findLayerIndex(layerIndex);
        // A negative result, meaning the position is past the map or the lists are missing, falls
        // back to the first style.
        if (index < 0) {
            return layers.get_Item(0);
        }
        return layers.get_Item(index);
    }

    public int findLayerIndex(int layerIndex) {
        // Checking layers first keeps indexMap from being read when the no-argument constructor
        // left both null.
        if (layers == null || layerIndex >= indexMap.size()) {
            return -1;
        }
        return indexMap.indexAt(layerIndex);
    }

    private void initialize(TextStyleParser parser) {
        ItemList runs = parser.getStyleRunLengths();
        int size = runs.size();
        for (int i = 0; i < size; ++i) {
            int length = (Integer) runs.get_Item(i);
            TextStyle layer = parser.parseStyleSheet(i);
            layers.addItem(layer);
            for (int j = 0; j < length; ++j) {
                indexMap.add(i);
            }
        }
    }
}
