/*
 * Views a PDF dictionary as a FunctionSpec. The "F" entry becomes a PdfFunction and the optional
 * "I" entry becomes a DocumentInfo. Each is built by PdfObjectFactory on first request and then
 * cached in a field.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.functions2;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.DocumentInfo;

public class FunctionDictionary extends PdfDictionary implements FunctionSpec {
    private PdfFunction domainFunction;
    private DocumentInfo rangeFunction;

    public FunctionDictionary(PdfDictionary2 dictionary) {
        super(dictionary);
    }

    FunctionDictionary(EngineObjectStore store) {
        super(store);
    }

    @Override
    public PdfName2 getType() {
        // Reads the name on each call without caching, and returns null when "Type" is missing.
        if (this.containsKey("Type")) {
            return this.get("Type").asName();
        }
        return null;
    }
    
    @Override
    public PdfFunction getFunction() {
        // "F" is read without a containsKey check. A null result from the factory is not cached,
        // so the entry is converted again on the next call.
        if (domainFunction == null) {
            domainFunction = PdfObjectFactory.createPdfFunction(this.get("F").asObject());
        }
        return domainFunction;
    }
    
    @Override
    public DocumentInfo getRangeFunction() {
        // Both conditions must hold. A missing "I" always yields null, and an existing cached
        // value is never rebuilt.
        if (this.containsKey("I") && rangeFunction == null) {
            rangeFunction = PdfObjectFactory.createRangeFunction(this.get("I").asObject());
        }
        return rangeFunction;
    }
}
