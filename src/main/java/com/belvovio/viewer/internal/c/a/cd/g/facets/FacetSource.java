/*
 * Supplies facets as one RingQueue, as FacetCollector does by draining an StlReader.
 */
package com.belvovio.viewer.internal.c.a.cd.g.facets;

import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.TriangularFacet;
import com.belvovio.viewer.internal.c.a.cd.g.collections.RingQueue;

public interface FacetSource {
    RingQueue<TriangularFacet> getFacets();
}
