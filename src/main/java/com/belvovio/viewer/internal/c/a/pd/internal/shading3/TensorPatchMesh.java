/*
 * Fixes the mesh shading type to 7 and leaves all validation, dictionary entries and stream
 * writing to MeshShading, forwarding each constructor's arguments unchanged to the matching one
 * there.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading3;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;

public final class TensorPatchMesh extends MeshShading {
    /**
     * Wraps an existing object; bit widths, Decode and functions are read lazily by the inherited
     * getters.
     */
    public TensorPatchMesh(Array2 dictionary) {
        super(dictionary);
    }

    /**
     * A single function is forwarded to the one-function path, which only requires it to take one
     * input.
     */
    public TensorPatchMesh(EngineObjectStore store, ColorConverter2 colorConverter2, Color2 background, PdfNumber bitsPerCoordinate, PdfNumber bitsPerComponent, PdfNumber bitsPerFlag, PdfArray decode, PdfFunction function, byte[] data) {
        super(store, colorConverter2, background, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, decode, function, data, 7);
    }

    public TensorPatchMesh(EngineObjectStore store, ColorConverter2 colorConverter2, Color2 background, PdfNumber bitsPerCoordinate, PdfNumber bitsPerComponent, PdfNumber bitsPerFlag, PdfArray decode, PdfFunction[] functions, byte[] data) {
        super(store, colorConverter2, background, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, decode, functions, data, 7);
    }

    /**
     * Without functions no Function entry is written, so getMeshFunctions later returns an empty
     * array.
     */
    public TensorPatchMesh(EngineObjectStore store, ColorConverter2 colorConverter2, Color2 background, PdfNumber bitsPerCoordinate, PdfNumber bitsPerComponent, PdfNumber bitsPerFlag, PdfArray decode, byte[] data) {
        super(store, colorConverter2, background, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, decode, data, 7);
    }
}
