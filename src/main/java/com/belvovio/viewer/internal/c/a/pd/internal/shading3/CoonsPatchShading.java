/*
 * Coons patch mesh shading that leaves storage and validation to MeshShading; each creating
 * overload passes its arguments through unchanged and appends the same constant 6 as the last
 * argument.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading3;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;

/**
 * Final, so the mesh behaviour comes entirely from MeshShading and these constructors.
 */
public final class CoonsPatchShading extends MeshShading {

    /**
     * Wraps an existing array source; nothing is checked here.
     */
    public CoonsPatchShading(Array2 source) {
        super(source);
    }

    /**
     * Single-function overload, forwarded as one function object rather than an array.
     */
    public CoonsPatchShading(EngineObjectStore store, ColorConverter2 colorSpace, Color2 background,
                             PdfNumber bitsPerCoordinate, PdfNumber bitsPerComponent, PdfNumber bitsPerFlag,
                             PdfArray decode, PdfFunction function, byte[] data) {
        super(store, colorSpace, background, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, decode, function,
                data, 6);
    }

    /**
     * Overload taking several functions, forwarded as an array.
     */
    public CoonsPatchShading(EngineObjectStore store, ColorConverter2 colorSpace, Color2 background,
                             PdfNumber bitsPerCoordinate, PdfNumber bitsPerComponent, PdfNumber bitsPerFlag,
                             PdfArray decode, PdfFunction[] functions, byte[] data) {
        super(store, colorSpace, background, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, decode, functions, data, 6);
    }

    /**
     * Overload without functions; only the bit widths, Decode array and data are forwarded.
     */
    public CoonsPatchShading(EngineObjectStore store, ColorConverter2 colorSpace, Color2 background,
                             PdfNumber bitsPerCoordinate, PdfNumber bitsPerComponent, PdfNumber bitsPerFlag,
                             PdfArray decode, byte[] data) {
        super(store, colorSpace, background, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, decode, data, 6);
    }

}
