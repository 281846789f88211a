/*
 * Turns filter type numbers, filter names and PDF Filter values into stream filter objects. It
 * also finds the decode parameters that belong to one filter in a chain. createFilters recurses
 * over arrays and wraps the results, in array order, in a CompositeFilter. ArgumentException2 and
 * NullReferenceException2 raised during creation are rethrown as TransformState. getDecodeParms
 * resolves indirect references and always returns a dictionary, creating an empty one when no
 * entry applies.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters4;

import com.belvovio.viewer.internal.c.a.pd.internal.ascii85.Ascii85Filter;
import com.belvovio.viewer.internal.codec.asciihex.AsciiHexFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ccitt.CcittFaxFilter;
import com.belvovio.viewer.internal.codec.imagefallback.ImageFallbackFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.predictor.PredictorFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.jbig2.Jbig2Filter;
import com.belvovio.viewer.internal.c.a.pd.internal.decode2.FlateFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters5.LzwFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.passthrough.PassThroughFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.codecs.RunLengthFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NullReferenceException2;

public class FilterFactory
{
    /**
     * Returns a new instance on every call. Type 0, and any number without its own case, gets a
     * pass-through filter built with that number; for example, type 10 gives
     * PassThroughFilter(10).
     */
    public static StreamFilter createFilter(final int filterType) {
        StreamFilter filter = null;
        switch (filterType) {
            case 0: {
                filter = new PassThroughFilter(0);
                break;
            }
            case 1: {
                filter = new LzwFilter();
                break;
            }
            case 2: {
                filter = new PredictorFilter();
                break;
            }
            case 3: {
                filter = new AsciiHexFilter();
                break;
            }
            case 4: {
                filter = new Ascii85Filter();
                break;
            }
            case 5: {
                filter = new CcittFaxFilter();
                break;
            }
            case 6: {
                filter = new RunLengthFilter();
                break;
            }
            case 7: {
                filter = new Jbig2Filter();
                break;
            }
            case 8: {
                filter = new ImageFallbackFilter();
                break;
            }
            case 9: {
                filter = new FlateFilter();
                break;
            }
            default: {
                filter = new PassThroughFilter(filterType);
                break;
            }
        }
        return filter;
    }
    
    /**
     * An ArgumentException2 raised during the name lookup is rethrown wrapped in TransformState.
     */
    public static StreamFilter createFilterByName(final String name) {
        try {
            return createFilter(FilterNames.getFilterIndex(name));
        }
        catch (ArgumentException2 e) {
            throw new TransformState(e);
        }
    }
    
    /**
     * A missing value or a PDF null means no filtering. An array such as [/ASCII85Decode
     * /FlateDecode] becomes a composite that runs its filters in that order, and a nested array
     * becomes a nested composite. A single value is read as a name, and its type comes from the
     * index stored on the name object rather than from FilterNames.
     */
    public static StreamFilter createFilters(final PdfObject filters) {
        try {
            if (filters == null || filters.isNull()) {
                return createFilter(0);
            }
            if (filters.asArray() != null) {
                final PdfArray dataFilters = filters.asArray();
                final StreamFilter[] buffer = new StreamFilter[dataFilters.size()];
                for (int i = 0; i < dataFilters.size(); ++i) {
                    buffer[i] = createFilters(dataFilters.get(i));
                }
                return new CompositeFilter(buffer);
            }
            return createFilter(filters.asName().getIndex());
        }
        catch (NullReferenceException2 e) {
            throw new TransformState(new ArgumentException2(e));
        }
    }
    
    // Returns the DecodeParms dictionary for the filter at the given position, or an empty one
    public static PdfDictionary2 getDecodeParms(final PdfDictionary2 dict, final int filterNumber) {
        // A DecodeParms value that is neither a dictionary nor an array, or an array entry that is
        // not a dictionary (for example null), leaves decodeParms null. Those cases fall through
        // to the empty dictionary below.
        PdfDictionary2 decodeParms = null;
        if (dict.containsKey("DecodeParms")) {
            PdfObject decodeParmsValue = dict.getOrDefault("DecodeParms");
            if (decodeParmsValue.isReference()) {
                decodeParmsValue = decodeParmsValue.asReference().resolve();
            }
            if (decodeParmsValue.isDictionary()) {
                decodeParms = decodeParmsValue.asDictionary();
            }
            else if (decodeParmsValue.isArray()) {
                final PdfArray decodeParmsArray = decodeParmsValue.asArray();
                if (decodeParmsArray.size() > 0) {
                    // filterNumber is used directly as the array index. For example, filterNumber
                    // 1 in [null <</Predictor 12>>] returns the Predictor dictionary, while
                    // filterNumber 0 gets the empty one.
                    PdfObject t = decodeParmsArray.get(filterNumber);
                    if (t.isReference()) {
                        t = t.asReference().resolve();
                    }
                    if (t.isDictionary()) {
                        decodeParms = t.asDictionary();
                    }
                }
            }
        }
        if (decodeParms == null) {
            // The empty dictionary is created from dict cast to EngineObjectStore, so a dict of
            // any other type throws ClassCastException here.
            decodeParms = PdfObjectFactory.createDictionary((EngineObjectStore)dict);
        }
        return decodeParms;
    }
}
