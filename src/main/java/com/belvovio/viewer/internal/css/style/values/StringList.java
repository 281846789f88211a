/*
 * A chunk-iterable sequence of strings that adds no members.
 */
package com.belvovio.viewer.internal.css.style.values;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;

public interface StringList extends
        ChunkIterable<String> {

}
