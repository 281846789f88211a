/*
 * Wraps a PDF dictionary and exposes its entries as typed objects built by PdfObjectFactory,
 * caching each built object in a field so later calls return the same instance. Both constructors
 * only pass their argument to PdfDictionary, so nothing is converted until a getter runs. The
 * "Type" and "T" getters check for their key first and return null when it is absent, while the
 * other getters read their key unconditionally.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.functions2;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.RangeList;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.SampleData;

public class ColorSpaceDictionary extends PdfDictionary implements PdfFunction {
    /**
     * Each cache field stays null until its getter first builds a value, and null also means "not
     * built yet".
     */
    private FunctionSpec indexBase;
    private PdfFunction nameOne;
    private PdfFunction nameTwo;
    private SampleData samples;
    private RangeList ranges;

    public ColorSpaceDictionary(PdfDictionary2 dictionary) {
        super(dictionary);
    }

    ColorSpaceDictionary(EngineObjectStore store) {
        super(store);
    }

    @Override
    public PdfName2 getType() {
        // Not cached: the name is looked up again on every call.
        if (this.containsKey("Type")) {
            return this.get("Type").asName();
        }
        return null;
    }

    @Override
    public FunctionSpec getIndexBase() {
        // Builds only when "T" exists and nothing is cached yet, so a dictionary without "T"
        // returns null on every call.
        if (this.containsKey("T") && indexBase == null) {
            indexBase = PdfObjectFactory.createFunctionSpec(this.get("T").asObject());
        }
        return indexBase;
    }

    @Override
    public PdfFunction getNameOne() {
        // If the factory returns null, the field stays null and the next call runs the lookup
        // again.
        if (nameOne == null) {
            nameOne = PdfObjectFactory.createPdfFunction(this.get("N").asObject());
        }
        return nameOne;
    }

    @Override
    public PdfFunction getNameTwo() {
        if (nameTwo == null) {
            nameTwo = PdfObjectFactory.createPdfFunction(this.get("N").asObject());
        }
        return nameTwo;
    }

    @Override
    public SampleData getSamples() {
        if (samples == null) {
            // The "P" entry is read as an array and turned into SampleData through
            // createDictionary.
            samples = PdfObjectFactory.createDictionary(this.get("P").asArray());
        }
        return samples;
    }
    
    @Override
    public RangeList getRanges() {
        if (ranges == null) {
            // The "R" entry is read as a list rather than an array before conversion.
            ranges = PdfObjectFactory.createRangeList(this.get("R").asList());
        }
        return ranges;
    }
}
