/*
 * Represents a type 3 shading defined by a six-number Coords array and colour functions, wrapping
 * a parsed dictionary or building one from arguments. The basic constructor writes ShadingType and
 * Coords; the domain-taking forms chain through it and add Domain and Extend entries. The
 * single-function forms wrap their function in a one-element array. Getters fill fields lazily
 * from the dictionary, defaulting Domain to {0, 1} and Extend to two false values when those
 * entries are absent.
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
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBooleanObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;

public final class RadialShading extends FunctionBasedShading {

    /**
     * Cached after the first read; no constructor sets this field, so getExtend always reads the
     * dictionary or builds the default on its first call.
     */
    private PdfArray coords;

    private PdfArray extend;

    private double[] domain;

    public RadialShading(PdfDictionary2 dictionary) {
        super(dictionary);
    }

    public RadialShading(EngineObjectStore store, PdfArray coords, PdfFunction[] functions, ColorConverter2 colorConverter2, Color2 background) {
        // The functions array reaches the base constructor before the null check here, because
        // Java requires the super call first.
        super(store, colorConverter2, background, functions);
        if (coords == null) {
            throw new ArgumentNullException2("coords");
        }
        if (functions == null) {
            throw new ArgumentNullException2("functions");
        }
        // Coords must hold exactly six entries; their values are not checked.
        if (coords.size25() != 6) {
            throw new ArgumentException3("coords");
        }
        put("ShadingType", PdfObjectFactory.createInteger(3));
        this.coords = coords;
        put("Coords", this.coords);
    }

    public RadialShading(EngineObjectStore store, PdfArray coords, PdfFunction[] functions, ColorConverter2 colorConverter2, Color2 background, double[] domain) {
        // Omitting start and end writes an explicit Extend of two false values, matching the
        // getter default.
        this(store, coords, functions, colorConverter2, background, domain, false, false);
    }

    public RadialShading(EngineObjectStore store, PdfArray coords, PdfFunction[] functions, ColorConverter2 colorConverter2, Color2 background, double[] domain, boolean start, boolean end) {
        // Domain is checked only after the basic constructor has written ShadingType and Coords,
        // so a bad domain leaves those entries set.
        this(store, coords, functions, colorConverter2, background);
        if (domain == null) {
            throw new ArgumentNullException2("domain");
        }
        // Exactly two values are required; their order is not checked, so {1, 0} is accepted.
        if (domain.length != 2) {
            throw new ArgumentException3("Invalid domain");
        }
        this.domain = domain;
        PdfArray arr = PdfObjectFactory.createArray(store);
        for (double val : domain) {
            arr.add(PdfObjectFactory.createReal(val));
        }
        put("Domain", arr);
        PdfArray extend2 = PdfObjectFactory.createArray(store);
        extend2.add(new PdfBooleanObject(start));
        extend2.add(new PdfBooleanObject(end));
        put("Extend", extend2);
    }

    public RadialShading(EngineObjectStore store, PdfArray coords, PdfFunction function, ColorConverter2 colorConverter2, Color2 background) {
        this(store, coords, new PdfFunction[]{function}, colorConverter2, background);
    }

    public RadialShading(EngineObjectStore store, PdfArray coords, PdfFunction function, ColorConverter2 colorConverter2, Color2 background, double[] domain) {
        this(store, coords, new PdfFunction[]{function}, colorConverter2, background, domain);
    }

    public RadialShading(EngineObjectStore store, PdfArray coords, PdfFunction function, ColorConverter2 colorConverter2, Color2 background, double[] domain, boolean start, boolean end) {
        this(store, coords, new PdfFunction[]{function}, colorConverter2, background, domain, start, end);
    }

    public PdfArray getCoords() {
        if (this.coords == null) {
            // A null from asArray becomes InitializationException; the length of a parsed Coords
            // array is not checked again.
            this.coords = getOrDefault("Coords").asArray();
            if (this.coords == null) {
                throw new InitializationException("Coords is required.");
            }
        }
        return this.coords;
    }

    public double[] getDomain() {
        if (this.domain == null) {
            if (containsKey("Domain")) {
                // Example: a Domain of [0.2 0.8] gives {0.2, 0.8}; the array takes whatever length
                // the entry has.
                PdfArray domainArray = getOrDefault("Domain").asArray();
                this.domain = new double[domainArray.size25()];
                int index = 0;
                for (PdfObject item : domainArray) {
                    this.domain[index++] = item.asNumber().doubleValue();
                }
            } else {
                this.domain = new double[]{0.0d, 1.0d};
            }
        }
        return this.domain;
    }

    public PdfArray getExtend() {
        if (this.extend == null) {
            if (containsKey("Extend")) {
                this.extend = getOrDefault("Extend").asArray();
            } else {
                // The default of two false values is cached in the field but not put into the
                // dictionary.
                this.extend = PdfObjectFactory.createArray((EngineObjectStore) this);
                this.extend.add(PdfObjectFactory.createBoolean(false));
                this.extend.add(PdfObjectFactory.createBoolean(false));
            }
        }
        return this.extend;
    }
}
