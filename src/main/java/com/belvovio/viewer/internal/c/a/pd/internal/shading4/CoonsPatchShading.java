/*
 * Type 6 mesh shading that only fixes the shading type. Loading by name, and building from a color
 * space, background, bit widths, decode array, optional function and raw data, are all handed to
 * MeshShading along with the type 6.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading4;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageNode;

public class CoonsPatchShading extends MeshShading {
    public CoonsPatchShading(PageNode page, PdfName2 name) {
        super(page, name, 6);
    }
    public CoonsPatchShading(PageNode page, ColorConverter2 colorSpace, Color2 background,
                     int bitsPerCoordinate, int bitsPerComponent, int bitsPerFlag, double[] decode, byte[] data) {
        super(page, colorSpace, background, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, decode, data, 6);
    }
    /**
     * Same as the previous constructor, but also passes a function to MeshShading.
     */
    public CoonsPatchShading(PageNode page, ColorConverter2 colorSpace, Color2 background,
                             int bitsPerCoordinate, int bitsPerComponent, int bitsPerFlag, double[] decode, PdfFunction function, byte[] data) {
        super(page, colorSpace, background, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, decode, function, data, 6);
    }

    @Override
    public int getShadingType() {
        return 6;
    }
}
