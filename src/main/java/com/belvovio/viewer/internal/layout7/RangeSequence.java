/*
 * Declares an iterable sequence of cell nodes with start and end positions, a unit result and
 * state flags.
 */
package com.belvovio.viewer.internal.layout7;

interface RangeSequence extends Iterable<CellNode> {

    boolean hasPrevious();

    boolean isDone();

    Position getStart();

    Position getEnd();

    LayoutResult getUnit();

    boolean isValid();
}
