/*
 * Holds an object number and generation pair that has no setters, and can write it out as a
 * two-element PDF array.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;

public final class IndirectReference {
    private int objectNumber;
    private int generation;

    public int getObjectNumber() {
        return this.objectNumber;
    }

    public int getGeneration() {
        return this.generation;
    }

    public IndirectReference(int objectNumber, int generation) {
        this.objectNumber = objectNumber;
        this.generation = generation;
    }

    /**
     * The new array belongs to the given store. Its order is object number then generation, so
     * (12, 0) becomes [12 0], each stored as a PdfReal.
     */
    PdfArray toPdfArray(EngineObjectStore engineObjectStore) {
        PdfArray array = new PdfArrayWrapper(engineObjectStore);
        array.addAll(new PdfObject[]{new PdfReal(this.objectNumber), new PdfReal(this.generation)});
        return array;
    }
}
