/*
 * Builds or reads an axial shading dictionary with ShadingType 2, whose required Coords array
 * holds four elements. Every building constructor ends up in the five-argument one, which checks
 * coords and functions and writes ShadingType and Coords. The domain variants then add Domain as
 * reals and Extend as two booleans. The single-function variants wrap their function in a
 * one-element array. Getters read Coords, Domain and Extend on first use and cache them, with
 * defaults for the last two.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shadings;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBooleanObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;

public final class AxialShading extends FunctionBasedShading {
    /**
     * Caches filled either by the constructors or lazily by the getters.
     */
    private PdfArray coords;
    private PdfArray extend;
    private double[] domain;

    public AxialShading(PdfDictionary2 dictionary) {
        super(dictionary);
    }

    public AxialShading(EngineObjectStore engineObjectStore, PdfArray coords, PdfFunction[] functions,
                        ColorConverter2 colorSpace, Color2 background) {
        super(engineObjectStore, colorSpace, background, functions);
        if (coords == null) {
            throw new ArgumentNullException2("coords");
        }
        if (functions == null) {
            throw new ArgumentNullException2("functions");
        }
        // Only the element count is checked, so a three-element array is rejected while any four
        // elements pass.
        if (coords.size25() != 4) {
            throw new ArgumentException3("coords");
        }
        this.put("ShadingType", PdfObjectFactory.createInteger(2));
        this.coords = coords;
        this.put("Coords", this.coords);
    }

    public AxialShading(EngineObjectStore engineObjectStore, PdfArray coords, PdfFunction[] functions,
                        ColorConverter2 colorSpace, Color2 background, double[] domain) {
        // Without explicit flags, both Extend values are written as false.
        this(engineObjectStore, coords, functions, colorSpace, background, domain, false, false);
    }

    public AxialShading(EngineObjectStore engineObjectStore, PdfArray coords, PdfFunction[] functions,
                        ColorConverter2 colorSpace, Color2 background, double[] domain, boolean extendBegin, boolean extendEnd) {
        this(engineObjectStore, coords, functions, colorSpace, background);
        if (domain == null) {
            throw new ArgumentNullException2("domain");
        }
        if (domain.length != 2) {
            throw new ArgumentException3("Invalid domain");
        }
        // The caller's array itself is kept, so changing it later alters what getDomain returns
        // but not the Domain entry already written.
        this.domain = domain;
        PdfArray domainPdfArray = PdfObjectFactory.createArray(engineObjectStore);
        for (double value : domain) {
            domainPdfArray.add(PdfObjectFactory.createReal(value));
        }
        this.put("Domain", domainPdfArray);
        PdfArray extendPdfArray = PdfObjectFactory.createArray(engineObjectStore);
        extendPdfArray.add(new PdfBooleanObject(extendBegin));
        extendPdfArray.add(new PdfBooleanObject(extendEnd));
        this.put("Extend", extendPdfArray);
    }

    public AxialShading(EngineObjectStore engineObjectStore, PdfArray coords, PdfFunction function,
                        ColorConverter2 colorSpace, Color2 background, double[] domain) {
        this(engineObjectStore, coords, function, colorSpace, background, domain, false, false);
    }

    public AxialShading(EngineObjectStore engineObjectStore, PdfArray coords, PdfFunction function,
                        ColorConverter2 colorSpace, Color2 background, double[] domain, boolean extendBegin, boolean extendEnd) {
        this(engineObjectStore, coords, new PdfFunction[]{function}, colorSpace, background, domain, extendBegin, extendEnd);
    }

    public PdfArray getCoords() {
        if (this.coords == null) {
            // A null lookup result is reported as a missing required entry.
            this.coords = this.get("Coords").asArray();
            if (this.coords == null) {
                throw new InvalidOperationException2("Coords is required.");
            }
        }
        return this.coords;
    }

    public double[] getDomain() {
        if (this.domain == null) {
            if (this.containsKey("Domain")) {
                PdfArray doaminArray = this.get("Domain").asArray();
                // The length follows the stored array rather than a fixed two; for example, Domain
                // [0 2] yields {0.0, 2.0}.
                this.domain = new double[doaminArray.size25()];
                int i = 0;
                for (PdfObject element : doaminArray) {
                    this.domain[i++] = element.asNumber().doubleValue();
                }
            } else {
                // Used when Domain is absent, including for objects from the five-argument
                // constructor, which writes no Domain.
                this.domain = new double[]{0d, 1d};
            }
        }
        return this.domain;
    }

    public PdfArray getExtend() {
        if (this.extend == null) {
            if (this.containsKey("Extend")) {
                this.extend = this.get("Extend").asArray();
            } else {
                // The two default false values are cached in the field but not put into the
                // dictionary, so the Extend entry stays missing.
                this.extend = PdfObjectFactory.createArray((EngineObjectStore) this);
                this.extend.add(PdfObjectFactory.createBoolean(false));
                this.extend.add(PdfObjectFactory.createBoolean(false));
            }
        }
        return this.extend;
    }
}
