/*
 * Provides the shared base for PDF pattern objects held as indirect objects. One constructor binds
 * to an existing reference's object number and generation, and the other takes a new number from
 * the store's registry. Accessors read the pattern dictionary out of the object's primitive, so a
 * subclass must set that primitive before any accessor runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pattern;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

/**
 * PDF Pattern base abstract class.
 */
abstract class PatternBase extends IndirectObject implements Pattern {

    /**
     * Cache for getMatrix; it stays null until the first call and is then kept for the object's
     * lifetime.
     */
    protected PdfArray matrix;

    /**
     * Initializes a new instance of {@link PatternBase} class
     */
    protected PatternBase(PdfReference reference) {
        super(reference, reference.getObjectNumber(), reference.getGeneration());
    }

    /**
     * Initializes a new instance of {@link PatternBase} class
     */
    protected PatternBase(EngineObjectStore store) {
        // A new object takes the registry's next object number with generation 0.
        super(store, store.getRegistry().nextObjectNumber(), 0);
    }

    /**
     * Gets the pattern dictionary.
     */
    public PdfDictionary2 getPatternDictionary() {
        // The cast throws ClassCastException when the primitive is not a PdfDictionary2.
        return (PdfDictionary2) getPrimitive();
    }

    /**
     * Gets the type.
     */
    @Override
    public PdfName2 getType() {
        // An absent Type entry yields null instead of a default value.
        if (getPatternDictionary().containsKey("Type")) {
            return getPatternDictionary().getOrDefault("Type").asArray();
        }
        return null;
    }

    /**
     * Gets the type of Pattern.
     */
    @Override
    public int getPatternType() {
        return getPatternDictionary().getOrDefault("PatternType").asTrailer().intValue();
    }

    /**
     * Gets the pattern's transformation matrix.
     */
    @Override
    public PdfArray getMatrix() {
        // Once the matrix is cached, later edits to the Matrix entry are not seen by this getter.
        if (matrix == null) {
            if (getPatternDictionary().containsKey("Matrix")) {
                matrix = getPatternDictionary().getOrDefault("Matrix").asNumber();
            } else {
                // With no Matrix entry, an empty array owned by this object is built and cached in
                // place of null.
                matrix = PdfObjectFactory.createArray(this, new double[]{});
            }
        }
        return matrix;
    }
}
