/*
 * A comparator over cells that also lets callers add cells and test whether one is present.
 */
package com.belvovio.viewer.internal.layout6;

import java.util.Comparator;

interface SortedItems extends Comparator<Cell> {

    void add(Cell cell);

    boolean contains(Cell cell);
}
