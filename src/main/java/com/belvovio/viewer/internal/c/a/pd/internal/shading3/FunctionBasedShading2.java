/*
 * Represents a type 1 shading whose colour comes from functions of two inputs, either wrapping a
 * parsed dictionary or building a new one from arguments. The building constructors validate their
 * arguments, keep them in fields and write matching ShadingType, Domain and Matrix entries. The
 * getters fill each field lazily from the dictionary on first use and fall back to defaults when
 * an entry is absent. Cached arrays are returned by reference, so changes a caller makes to them
 * persist in this object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading3;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;

public final class FunctionBasedShading2 extends FunctionBasedShading {

    /**
     * Cached Matrix entry; null until the full constructor sets it or getMatrix first reads it.
     */
    private PdfArray matrix;

    /**
     * Cached Domain as four doubles, filled by the full constructor or lazily by getDomain.
     */
    private double[] domain;

    /**
     * Cached functions; stays null for dictionary-wrapped instances until getFunctions parses the
     * Function entry.
     */
    private PdfFunction[] functions;

    /**
     * Wraps an existing dictionary without validation; every field starts null and is read on
     * demand.
     */
    public FunctionBasedShading2(PdfDictionary2 dictionary) {
        super(dictionary);
    }

    public FunctionBasedShading2(EngineObjectStore store, PdfFunction function, ColorConverter2 colorConverter2, Color2 background) {
        this(store, new PdfFunction[]{function}, colorConverter2, background);
    }

    public FunctionBasedShading2(EngineObjectStore store, PdfFunction function, ColorConverter2 colorConverter2, Color2 background, double[] domain, PdfArray matrix2) {
        this(store, new PdfFunction[]{function}, colorConverter2, background, domain, matrix2);
    }

    public FunctionBasedShading2(EngineObjectStore store, PdfFunction[] functions2, ColorConverter2 colorConverter2, Color2 background) {
        // Java requires the super call first, so the null check on functions2 runs only after the
        // base constructor has already received the array.
        super(store, colorConverter2, background, functions2);
        if (functions2 == null) {
            throw new ArgumentNullException2("functions");
        }
        this.functions = functions2;
        put("ShadingType", PdfObjectFactory.createInteger(1));
    }

    public FunctionBasedShading2(EngineObjectStore store, PdfFunction[] functions2, ColorConverter2 colorConverter2, Color2 background, double[] domain2, PdfArray matrix2) {
        // Delegates first, so ShadingType is written before Domain and Matrix are checked; a
        // failing check leaves that entry already in place.
        this(store, functions2, colorConverter2, background);
        if (domain2 == null) {
            throw new ArgumentNullException2("domain");
        }
        if (matrix2 == null) {
            throw new ArgumentNullException2("matrix");
        }
        // Exactly four domain numbers and six matrix entries are required; the values themselves
        // are not range-checked.
        if (domain2.length != 4) {
            throw new ArgumentException3("Invalid domain");
        }
        if (matrix2.size25() != 6) {
            throw new ArgumentException3("Invalid matrix");
        }
        this.domain = domain2;
        this.matrix = matrix2;
        // Domain is re-encoded as a new array of reals, while Matrix is stored as the same
        // PdfArray the caller passed.
        PdfArray domainArray = PdfObjectFactory.createArray(store);
        for (double val : domain2) {
            domainArray.add(PdfObjectFactory.createReal(val));
        }
        put("Domain", domainArray);
        put("Matrix", this.matrix);
    }

    public double[] getDomain() {
        if (this.domain == null) {
            // Example: a Domain of [0 2 0 1] becomes {0.0, 2.0, 0.0, 1.0}; the entry count is not
            // checked here, so the array takes whatever length the dictionary holds.
            if (containsKey("Domain")) {
                PdfArray domainArray = getOrDefault("Domain").asArray();
                this.domain = new double[domainArray.size25()];
                int index = 0;
                for (PdfObject item : domainArray) {
                    this.domain[index++] = item.asNumber().doubleValue();
                }
            } else {
                // Default unit square {0, 1, 0, 1} when no Domain entry exists.
                this.domain = new double[]{0.0d, 1.0d, 0.0d, 1.0d};
            }
        }
        return this.domain;
    }

    public PdfArray getMatrix() {
        if (this.matrix == null) {
            if (containsKey("Matrix")) {
                this.matrix = getOrDefault("Matrix").asArray();
            } else {
                // Identity matrix by default
                this.matrix = PdfObjectFactory.createArray((EngineObjectStore) this);
                // Entries go in the order 1 0 0 1 0 0; this default array is cached in the field
                // but not put back into the dictionary.
                this.matrix.add(PdfObjectFactory.createInteger(1));
                this.matrix.add(PdfObjectFactory.createInteger(0));
                this.matrix.add(PdfObjectFactory.createInteger(0));
                this.matrix.add(PdfObjectFactory.createInteger(1));
                this.matrix.add(PdfObjectFactory.createInteger(0));
                this.matrix.add(PdfObjectFactory.createInteger(0));
            }
        }
        return this.matrix;
    }

    @Override
    public PdfFunction[] getFunctions() {
        // Parsed once; an array value must hold only two-input, one-output functions, while a
        // single stream has only its input count checked.
        if (this.functions == null) {
            PdfObject functionObject = getOrDefault("Function");
            if (functionObject == null) {
                throw new InitializationException("Function is required.");
            }
            if (functionObject.isArray()) {
                PdfArray functionArray = functionObject.asArray();
                this.functions = new PdfFunction[functionArray.size25()];
                for (int index = 0; index < functionArray.size25(); index++) {
                    this.functions[index] = PdfObjectFactory.createFunction(functionArray.get(index).resolve());
                    if (this.functions[index].getInputCount() != 2 || this.functions[index].getOutputCount() != 1) {
                        throw new InitializationException("Invalid function.");
                    }
                }
            } else if (functionObject.isStream()) {
                this.functions = new PdfFunction[1];
                this.functions[0] = PdfObjectFactory.createFunction(functionObject.resolve());
                if (this.functions[0].getInputCount() != 2) {
                    throw new InitializationException("Invalid function.");
                }
            } else {
                // Any Function value that is neither an array nor a stream is rejected here.
                throw new UnsupportedOperationException("Unknown type of function");
            }
        }
        return this.functions;
    }
}
