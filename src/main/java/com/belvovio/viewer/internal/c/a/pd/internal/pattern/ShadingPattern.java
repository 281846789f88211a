/*
 * Wraps a shading pattern, either one already in a document and reached through its reference, or
 * a new one built in a store around a given shading dictionary. getShading reads the ShadingType
 * entry of the Shading sub-dictionary and builds the matching shading object once, then caches it.
 * getUnnamedEntry is a plain lookup that returns null or the stored value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pattern;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.shading3.AxialShading;
import com.belvovio.viewer.internal.c.a.pd.internal.shading3.CoonsPatchShading;
import com.belvovio.viewer.internal.c.a.pd.internal.shading3.FreeFormShading;
import com.belvovio.viewer.internal.c.a.pd.internal.shading3.FunctionBasedShading2;
import com.belvovio.viewer.internal.c.a.pd.internal.shading3.LatticeShading;
import com.belvovio.viewer.internal.c.a.pd.internal.shading3.RadialShading;
import com.belvovio.viewer.internal.c.a.pd.internal.shading3.Shading;
import com.belvovio.viewer.internal.c.a.pd.internal.shading3.TensorPatchMesh;

/**
 * Represents a shading pattern object.
 */
public class ShadingPattern extends PatternBase {
    /**
     * Initializes a new instance of {@link ShadingPattern} class
     */
    public ShadingPattern(PdfReference reference) {
        super(reference);
    }

    /**
     * Initializes a new instance of {@link ShadingPattern} class
     */
    public ShadingPattern(EngineObjectStore store, PdfDictionary2 shadingDict) {
        super(store);
        // The pattern dictionary is created in the same store that allocated this object's number.
        PdfDictionary2 dict = PdfObjectFactory.createDictionaryIn(store);
        dict.put("Type", PdfObjectFactory.createName2("Pattern"));
        // PatternType 2 marks a shading pattern in PDF, and getPatternType reads this value back.
        dict.put("PatternType", PdfObjectFactory.createInteger(2));
        dict.put("Shading", shadingDict);
        // Accessors read the dictionary through getPrimitive, so the dictionary must be installed
        // here before any of them is used.
        this.setPrimitive(dict);
    }

    /**
     * Built lazily by getShading and never rebuilt, so later edits to the Shading entry are not
     * reflected.
     */
    private Shading shading;

    /**
     * Gets the shading resource of the current pattern.
     */
    public Shading getShading() {
        if (shading == null) {
            PdfDictionary2 shadingDict = this.getPatternDictionary().getOrDefault("Shading").asString();
            // For example, ShadingType 3 yields a RadialShading over the same dictionary, while 6
            // casts the dictionary to Array2 and yields a CoonsPatchShading; any value outside 1
            // to 7 reaches the default branch.
            switch (shadingDict.getOrDefault("ShadingType").asTrailer().intValue()) {
                case ShadingType.FUNCTION:
                    shading = new FunctionBasedShading2(shadingDict);
                    break;
                case ShadingType.AXIAL:
                    shading = new AxialShading(shadingDict);
                    break;
                case ShadingType.RADIAL:
                    shading = new RadialShading(shadingDict);
                    break;
                case ShadingType.FREE:
                    // Mesh types 4 through 7 need the shading as an Array2, so TypeHelper.cast is
                    // applied before construction.
                    shading = new FreeFormShading(TypeHelper.cast(shadingDict, Array2.class));
                    break;
                case ShadingType.LATTICE:
                    shading = new LatticeShading(TypeHelper.cast(shadingDict, Array2.class));
                    break;
                case ShadingType.COONS:
                    shading = new CoonsPatchShading(TypeHelper.cast(shadingDict, Array2.class));
                    break;
                case ShadingType.TENSOR:
                    shading = new TensorPatchMesh(TypeHelper.cast(shadingDict, Array2.class));
                    break;
                default:
                    // The exception leaves the cache null, so each later call reads the type again
                    // and throws again.
                    throw new ArgumentOutOfRangeException2();
            }
        }
        return shading;
    }

    /**
     * Gets the entry with an empty name.
     */
    public PdfDictionary2 getUnnamedEntry() {
        // Returns null when the key is absent instead of a default entry.
        if (this.getPatternDictionary().containsKey("")) {
            return this.getPatternDictionary().getOrDefault("").asString();
        }
        return null;
    }
}
