/*
 * Turns two sets of flat coordinate rows into item lists, one list per row. Rows of the first set
 * become LineItems and rows of the second set become MoveItems, with one item for each x, y pair.
 */
package com.belvovio.viewer.internal.core.render.ps.engine.outline;

public class CurveSet implements com.belvovio.viewer.internal.core.common.graphics.support.paths.SubItem {
    private com.belvovio.viewer.internal.core.common.graphics.support.paths.ItemList[] firstCurves;
    private com.belvovio.viewer.internal.core.common.graphics.support.paths.ItemList[] secondCurves;

    public CurveSet(double[][] firstCurve, double[][] secondCurve) {
        firstCurves = new com.belvovio.viewer.internal.core.common.graphics.support.paths.ItemList[firstCurve.length];
        secondCurves = new com.belvovio.viewer.internal.core.common.graphics.support.paths.ItemList[secondCurve.length];

        for (int i = 0; i < firstCurve.length; i++) {
            firstCurves[i] = new com.belvovio.viewer.internal.core.common.graphics.support.paths.ItemList();
            for (int j = 0; j < firstCurve[i].length; j++) {
                // The ++j inside the call consumes the pair's y, so j moves by two per item: the
                // row {1, 2, 3, 4} yields items (1, 2) and (3, 4). A row of odd length reads past
                // its end and throws ArrayIndexOutOfBoundsException.
                firstCurves[i].add(new LineItem(firstCurve[i][j], firstCurve[i][++j]));
            }
        }

        for (int i = 0; i < secondCurve.length; i++) {
            secondCurves[i] = new com.belvovio.viewer.internal.core.common.graphics.support.paths.ItemList();
            for (int j = 0; j < secondCurve[i].length; j++) {
                secondCurves[i].add(new MoveItem(secondCurve[i][j], secondCurve[i][++j]));
            }
        }
    }
}
