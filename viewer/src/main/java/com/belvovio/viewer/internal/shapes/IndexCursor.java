/*
 * Steps through positions in a row raster; callers in this package stop when nextIndex returns a
 * negative value.
 */
package com.belvovio.viewer.internal.shapes;

interface IndexCursor {
    int nextIndex();

    void moveTo(int position);

    void reset();

    void addRange(int start, int end);
}
