/*
 * Loads facets in three ordered steps that subclasses supply: read a name from the header source,
 * use that name to obtain a reader from the index source, then read a facet queue from the facet
 * source. Each step reports success as a boolean and hands back its value through a one-element
 * array. The reader is loaded from the primary and secondary streams as soon as it is stored, and
 * the facet queue is kept for getFacets.
 */
package com.belvovio.viewer.internal.c.a.cd.support.facetloader;

import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.TriangularFacet;
import com.belvovio.viewer.internal.c.a.cd.g.collections.RingQueue;
import com.belvovio.viewer.internal.c.a.cd.support.facets.FacetInput;
import com.belvovio.viewer.internal.c.a.cd.support.facetsource.FacetSource;
import com.belvovio.viewer.internal.c.a.cd.g.parser.FacetParser;
import com.belvovio.viewer.internal.c.a.cd.g.reader.FormatProvider;
import com.belvovio.viewer.internal.c.a.cd.g.reader.ReaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reader.StlReader;
import com.belvovio.viewer.internal.c.a.cd.g.source.ByteTextConverter;
import com.belvovio.viewer.internal.c.a.cd.g.source.RandomAccessSource;

public abstract class AbstractFacetSource implements FacetSource {

    /**
     * Set only through setFontInfo, which also loads it; it stays set even if the later facet step
     * fails.
     */
    private StlReader fontInfo;
    private RingQueue<TriangularFacet> facets;

    @Override
    public RingQueue<TriangularFacet> getFacets() {
        return facets;
    }

    private void setFacets(RingQueue<TriangularFacet> value) {
        facets = value;
    }

    protected abstract FacetInput getFacetSource();

    protected abstract RandomAccessSource getPrimaryStream();

    protected abstract ByteTextConverter getSecondaryStream();

    protected abstract FacetParser getHeaderSource();

    protected abstract ReaderFactory getTableSource();

    protected abstract FormatProvider getIndexSource();

    protected final StlReader getFontInfo() {
        return fontInfo;
    }

    /**
     * Storing null skips loading; a non-null reader is loaded at once from getPrimaryStream and
     * getSecondaryStream, so both must be ready by the time load reaches this call.
     */
    protected final void setFontInfo(StlReader value) {
        fontInfo = value;
        if (fontInfo == null) return;
        fontInfo.load(getPrimaryStream(), getSecondaryStream());
    }

    @Override
    public final boolean load() {
        // One-element arrays serve as out parameters for the abstract steps; a false return stops
        // load before the later steps run and keeps whatever earlier steps already stored.
        String[] data = {null};
        if (!this.readName(this.getHeaderSource(), data))
            return false;

        StlReader[] index = {null};
        if (!this.readIndex(data[0], this.getIndexSource(), index))
            return false;

        setFontInfo(index[0]);
        @SuppressWarnings("unchecked")
        RingQueue<TriangularFacet>[] segments = new RingQueue[]{null};
        if (!this.readFacets(this.getFacetSource(), segments))
            return false;

        setFacets(segments[0]);
        return true;
    }

    protected abstract boolean readFacets(FacetInput indexSource, RingQueue<TriangularFacet>[] segments);

    protected abstract boolean readIndex(String name, FormatProvider headerSource, StlReader[] fontInfo);

    protected abstract boolean readName(FacetParser source, String[] name);

    @Override
    public boolean hasFacets() {
        // Runs the full load on every call, so each check re-reads name, index and facets; a
        // failed load, a null queue or an empty queue each give false.
        if (!load()) return false;
        if (getFacets() == null) return false;
        return (getFacets().size() > 0);
    }
}
