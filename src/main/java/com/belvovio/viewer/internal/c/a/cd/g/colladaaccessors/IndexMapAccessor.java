/*
 * Exposes a Dictionary2 from PolyLineSegment2 keys to Integer values, plus a method setting an int
 * for one segment key.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colladaaccessors;

import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public interface IndexMapAccessor {

    public Dictionary2<PolyLineSegment2, Integer> getIndexMap();
    public void setIndex(PolyLineSegment2 key, int value);
}
