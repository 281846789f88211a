/*
 * Orders TextRun2 objects by ascending getIndex value, casting both arguments to TextRun2.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Comparator;

class ItemComparator2 implements Comparator {
    @Override
    public int compare(Object x, Object y) {
        return ((TextRun2) x).getIndex() - ((TextRun2) y).getIndex();
    }
}
