/*
 * A chunk-iterable sequence of Node2 items that also reports a long length.
 */
package com.belvovio.viewer.internal.css.style.values;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;

public interface LengthList extends ChunkIterable<Node2> {
    long getLength();
}
