/*
 * Drains an StlReader into a single RingQueue of triangular facets, which is how it serves as a
 * FacetSource. The reader sits in a settable field and is fetched through getReader on every loop
 * step.
 */
package com.belvovio.viewer.internal.c.a.cd.g.collect;

import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.TriangularFacet;
import com.belvovio.viewer.internal.c.a.cd.g.facets.FacetSource;
import com.belvovio.viewer.internal.c.a.cd.g.reader.StlReader;
import com.belvovio.viewer.internal.c.a.cd.g.collections.RingQueue;

public class FacetCollector
    implements FacetSource {
    
    public FacetCollector(StlReader reader) {
        setReader(reader);
    }
    
    private StlReader reader;
    
    public final StlReader getReader() {
        return reader;
    }
    
    public final void setReader(StlReader value) {
        reader = value;
    }
    
    @Override
    public final RingQueue<TriangularFacet> getFacets() {
        RingQueue<TriangularFacet> output = new RingQueue<TriangularFacet>();
        // With no reader the result is an empty queue, not an error.
        if (getReader() == null) {
            return output;
        }
        // One-slot out parameter: readFacet stores the next facet in slot 0 and returns false when
        // no facet is left, which ends the loop.
        TriangularFacet[] buffer = new TriangularFacet[1];
        buffer[0] = null;
        while (getReader().readFacet(buffer)) {
            output.enqueue(buffer[0]);
        }
        return output;
    }
}
