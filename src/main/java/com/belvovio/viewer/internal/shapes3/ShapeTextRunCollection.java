/*
 * Enumerable set of fills with a current run style, lookup of runs by style, and a way to add a
 * run for a style over a start and an index range.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeTextRunCollection extends com.belvovio.viewer.internal.c.a.connector.collections.Enumerable<Fill>
{
    int getCount();
    void clear();
    Fill get( int index );
    ShapeElement getRunStyle();
    void setRunStyle(ShapeElement value);
    Fill[] findRuns(ShapeElement style);
    int indexOfRun(ShapeElement style);
    Fill addRun(ShapeElement style, int start, int firstIndex, int lastIndex);
}
