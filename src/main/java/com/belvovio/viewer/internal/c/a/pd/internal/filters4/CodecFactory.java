/*
 * Maps numeric filter types to codec instances. Type 2 yields a predictor filter, and type 0 or
 * any other number yields a pass-through codec. The name and PDF-object entry points both reduce
 * their input to a type number and then call createFilter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters4;

import com.belvovio.viewer.internal.c.a.pd.internal.predictor.PredictorFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.passthrough.PassThroughCodec;

public class CodecFactory
{
    public static Codec createFilter(final int filterType) {
        Codec codec = null;
        switch (filterType) {
            case 0: {
                codec = new PassThroughCodec();
                break;
            }
            case 2: {
                codec = new PredictorFilter();
                break;
            }
            // Unknown types fall back to pass-through without error; for example, type 9 returns a
            // PassThroughCodec.
            default: {
                codec = new PassThroughCodec();
                break;
            }
        }
        return codec;
    }
    
    /**
     * An unknown name never reaches that fallback, because getFilterIndex throws for names outside
     * its alias list.
     */
    public static Codec createFilterByName(final String name) {
        return createFilter(FilterNames.getFilterIndex(name));
    }
    
    /**
     * An engine reference supplies its value directly. Any other object is converted with toInt,
     * so a null filter throws NullPointerException.
     */
    public static Codec createFilterForObject(final PdfObject filter) {
        if (filter instanceof EngineReference) {
            return createFilter(((EngineReference)filter).getValue());
        }
        return createFilter(filter.toInt());
    }
}
