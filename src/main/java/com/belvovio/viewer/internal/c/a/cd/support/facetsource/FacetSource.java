/*
 * Contract for a source that loads triangular facets on demand, exposes the resulting queue and
 * reports whether it holds any.
 */
package com.belvovio.viewer.internal.c.a.cd.support.facetsource;

import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.TriangularFacet;
import com.belvovio.viewer.internal.c.a.cd.g.collections.RingQueue;

public interface FacetSource {

    RingQueue<TriangularFacet> getFacets();

    boolean load();

    boolean hasFacets();

}
