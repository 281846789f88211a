/*
 * Enumerable, mutable list of ColorNode items with indexed read, append, count and clearing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;

public interface ColorList extends Enumerable<ColorNode> {
    ColorNode itemAt(int index);

    int getCount();

    void add(ColorNode color);

    void clear();
}
