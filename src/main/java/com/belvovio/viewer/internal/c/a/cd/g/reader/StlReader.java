/*
 * Contract for facet readers that load from a RandomAccessSource with a ByteTextConverter and
 * report a facet count.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reader;

import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.TriangularFacet;
import com.belvovio.viewer.internal.c.a.cd.g.source.ByteTextConverter;
import com.belvovio.viewer.internal.c.a.cd.g.source.RandomAccessSource;

public interface StlReader {
    int getFacetCount();
    void load(RandomAccessSource source, ByteTextConverter converter);
    /**
     * Puts the next facet in slot 0 and returns false once none remain.
     */
    boolean readFacet(TriangularFacet[] output);
    int indexOf(String content);
}
