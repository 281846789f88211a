package com.belvovio.viewer.internal.formatloaders;

import com.belvovio.viewer.internal.c.a.cd.g.collections.RingQueue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.support.facetloader.AbstractFacetSource;
import com.belvovio.viewer.internal.c.a.cd.g.reader.FormatProvider;
import com.belvovio.viewer.internal.c.a.cd.core.index.IndexReader;
import com.belvovio.viewer.internal.c.a.cd.g.reader.ReaderFactory;
import com.belvovio.viewer.internal.c.a.cd.g.loader.InterpreterLoader;
import com.belvovio.viewer.internal.c.a.cd.g.loader.InterpreterScanner;
import com.belvovio.viewer.internal.c.a.cd.g.parser.FacetParser;
import com.belvovio.viewer.internal.c.a.cd.g.states.FacetParserImpl;
import com.belvovio.viewer.internal.c.a.cd.g.states.SolidHeaderState;
import com.belvovio.viewer.internal.c.a.cd.core.providers.FacetProvider;
import com.belvovio.viewer.internal.c.a.cd.g.collect.FacetCollector;
import com.belvovio.viewer.internal.c.a.cd.g.source.ByteTextConverter;
import com.belvovio.viewer.internal.c.a.cd.g.source.RandomAccessSource;
import com.belvovio.viewer.internal.c.a.cd.g.decode.PrintableTextConverter;
import com.belvovio.viewer.internal.c.a.cd.g.decode.StreamSource2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.stlobjects.TriangularFacet;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * The data source for STL-file.
 */
public class StlReader extends AbstractFacetSource {
    /**
     * The opened stream.
     */
    private OutputSink stream;


    /**
     * Initializes a new instance of the StlReader class.
     *
     * @param stream The stream with file data.
     */
    protected StlReader(OutputSink stream) {
        // The stream may be null. hasFacets then returns false instead of reading.
        setStream(stream);
    }

    @Override
    protected FacetProvider getFacetSource() {
        return new FacetCollector(getFontInfo());
    }

    @Override
    protected RandomAccessSource getPrimaryStream() {
        // Wraps the stream in a new source on every call, so each header parser built below gets
        // its own wrapper over the same stream.
        return new StreamSource2(getStream());
    }

    @Override
    protected ByteTextConverter getSecondaryStream() {
        return new PrintableTextConverter();
    }

    @Override
    protected FacetParser getHeaderSource() {
        // Both stream getters create new objects, so every call builds an independent parser.
        return new FacetParserImpl(
                new SolidHeaderState(getPrimaryStream(), getSecondaryStream()));
    }

    @Override
    protected ReaderFactory getTableSource() {
        return new InterpreterScanner();
    }

    @Override
    protected FormatProvider getIndexSource() {
        // Builds a new scanner through getTableSource on every call.
        return new InterpreterLoader(getTableSource());
    }

    /**
     * Gets the stream with file data.
     *
     * @return The opened stream.
     */
    protected OutputSink getStream() {
        return stream;
    }

    /**
     * Sets the stream with file data.
     *
     * @param value The stream with file data.
     */
    private void setStream(OutputSink value) {
        stream = value;
    }

    /**
     * Indicates whether the stream contains facets.
     */
    @Override
    public final boolean hasFacets() {
        // Guards the base-class read against a null stream passed to the constructor.
        if (getStream() == null) {
            return false;
        }
        return super.hasFacets();
    }

    /**
     * Reads facets from the stream.
     *
     * @param facetSource The object that provides facets.
     * @param facets      When this method returns, contains a collection of facets.
     * @return true if the facets are successfully read from the stream; otherwise, false.
     */
    @Override
    protected boolean readFacets(FacetProvider facetSource, RingQueue<TriangularFacet>[] facets) {
        // facets[0] is written on every path, and is null whenever false is returned.
        if (facetSource == null) {
            facets[0] = null;
            return false;
        }
        RingQueue<TriangularFacet> result = facetSource.getFacets();
        // An empty collection counts as a failed read, so this method never hands back an empty
        // queue.
        if (result.size() == 0) {
            facets[0] = null;
            return false;
        }
        facets[0] = result;
        return true;
    }

    /**
     * Reads index data from the stream.
     *
     * @param path        The path to index file.
     * @param formatIndex Object that provides access to the index.
     * @param reader      When this method returns, the object for reading data from index.
     * @return true if index is successfully read; otherwise, false.
     */
    @Override
    protected boolean readIndex(String path, FormatProvider formatIndex, IndexReader[] reader) {
        if (formatIndex == null) {
            reader[0] = null;
            return false;
        }

        // A null reader from openReader means failure; reader[0] is left null in that case.
        reader[0] = formatIndex.openReader(path);
        if (reader[0] == null) {
            return false;
        }
        return true;
    }

    /**
     * Reads the name of the stream.
     *
     * @param source The object for reading header.
     * @param name   When this method returns, contains the name of the stream.
     * @return true if the name of the stream is successfully read; otherwise, false.
     */
    @Override
    protected boolean readName(FacetParser source, String[] name) {
        // On failure, name[0] is always the empty string, never null.
        if (source == null) {
            name[0] = Strings.EMPTY;
            return false;
        }

        String[] parsedName = {null};
        boolean failed = !source.parse(parsedName);
        String facetName = parsedName[0];
        if (failed) {
            name[0] = Strings.EMPTY;
            return false;
        }

        // On success the parsed name is passed on as is. It stays null if parse returned true
        // without setting it.
        name[0] = facetName;
        return true;
    }
}
