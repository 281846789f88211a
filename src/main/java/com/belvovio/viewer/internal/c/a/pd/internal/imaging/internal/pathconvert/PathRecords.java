/*
 * Helpers used by the path conversion: one splits a flat record sequence into groups of
 * consecutive lI node records, and the other flattens a group's points into a single scaled array.
 * Iterators that are ld are disposed in finally blocks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pathconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.l7p;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.l8y;
import com.belvovio.viewer.internal.c.a.pd.internal.paths2.lI;
import com.belvovio.viewer.internal.c.a.pd.internal.paths2.le;
import com.belvovio.viewer.internal.c.a.pd.internal.l58k.lh;
import com.belvovio.viewer.internal.c.a.pd.internal.l58k.lt;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.ld;

import java.util.Iterator;

public final class PathRecords {
    private PathRecords() {
    }

    public static lh<lh<lI>> groupSubpathRecords(lt<le> records) {
        if (records == null) {
            throw new ArgumentNullException("records");
        }

        lh<lh<lI>> listList = new lh<lh<lI>>();
        lh<lI> nodeInfoList = new lh<lI>();

        Iterator<le> recordEnumerator = records.iterator();
        try {
            while (recordEnumerator.hasNext()) {
                // Records that are not lI come back null here, and they end the current group.
                lI nodeInfo = TypeHelper.as(recordEnumerator.next(), lI.class);
                if (nodeInfo != null) {
                    nodeInfoList.addItem(nodeInfo);
                } else {
                    // any other record closes the current group of nodes
                    if (nodeInfoList.size() > 0) {
                        listList.addItem(nodeInfoList);
                        // A fresh list is started so the group just added is not changed
                        // afterwards. Consecutive non-lI records, or one at the very start, add no
                        // empty groups. For example, [x, n1, n2, y, z, n3] gives [[n1, n2], [n3]].
                        nodeInfoList = new lh<lI>();
                    }
                }
            }
        } finally {
            if (TypeHelper.is(recordEnumerator, ld.class)) {
                ((ld) recordEnumerator).dispose();
            }
        }

        // Node records after the last non-lI record still form a final group.
        if (nodeInfoList.size() > 0) {
            listList.addItem(nodeInfoList);
        }

        return listList;
    }

    /**
     * For example, two records of three points each give six points, in record order and then
     * point order, each with x times width and y times height.
     */
    public static l7p[] extractScaledPoints(lt<lI> records, l8y size) {
        if (records == null) {
            throw new ArgumentNullException("records");
        }

        lh<l7p> scaledPoints = new lh<l7p>();
        Iterator<lI> recordEnumerator = records.iterator();
        try {
            while (recordEnumerator.hasNext()) {
                l7p[] knots = recordEnumerator.next().lI();

                for (l7p point : knots) {
                    scaledPoints.addItem(PointScaler.scalePoint(point.Clone(), size.Clone()).Clone());
                }
            }
        } finally {
            if (TypeHelper.is(recordEnumerator, ld.class)) {
                ((ld) recordEnumerator).dispose();
            }
        }

        return scaledPoints.toArray(new l7p[0]);
    }
}
