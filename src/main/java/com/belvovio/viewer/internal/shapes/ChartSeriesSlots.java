/*
 * Places chart dimension nodes into a fixed array of three slots according to where each node's
 * type string falls in a keyword index; assignSeries fills the slots and getSeries reads them
 * back, giving null for a slot never filled.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.system.text.lookup.KeywordIndex;

/**
 * Sorts chart data dimensions into up to three slots by their type name.
 */
class ChartSeriesSlots {

    int kind;

    private TextPainter[] seriesSlots = new TextPainter[3];

    private static final KeywordIndex CATEGORY_NAMES = new KeywordIndex(
            "cat",
            "x",
            "y",
            "val",
            "colorVal",
            "size"
    );

    /**
     * Index must be 0, 1 or 2, or the array access throws.
     */
    TextPainter getSeries(int index) { return this.seriesSlots[index]; }

    void assignSeries(TextPainter node) {
        switch (CATEGORY_NAMES.indexOf(node.type)) {
            case 0: // cat
            case 1: // x
                this.seriesSlots[0] = node; // series 0
                return;
            case 2: // y
            case 3: // val
            case 4: // colorVal
                this.seriesSlots[1] = node; // series 1
                return;
            case 5: // size
                // If size arrives while slot 1 is empty it takes slot 1, and a later y, val or
                // colorVal then replaces it there.
                if (this.seriesSlots[1] == null) {
                    this.seriesSlots[1] = node; // series 1
                } else {
                    this.seriesSlots[2] = node; // series 2
                }
                return;
            default:
                return;
        }
    }
}
