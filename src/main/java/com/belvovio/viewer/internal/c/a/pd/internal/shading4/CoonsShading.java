/*
 * Wraps a shading whose type must be 7, passing that number into every MeshShading constructor.
 * Two constructors look up an existing named shading in a resource set or a page. The other two
 * build a new shading from packed mesh data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading4;

import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;

public class CoonsShading extends MeshShading {
    public CoonsShading(com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources pdfContentEditor, com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2 patternName) {
        // Searches the resource set's pattern dictionary, then its shading dictionary, and throws
        // ArgumentException3 if the name is missing or its type isn't 7.
        super(pdfContentEditor, patternName, 7);
    }

    public CoonsShading(com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfPage page, com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2 patternName) {
        // Searches only the page's pattern dictionary.
        super(page, patternName, 7);
    }

    public CoonsShading(com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfPage page, com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2 colorSpace, Color2 backgroundColor, int bitsPerCoordinate, int bitsPerComponent, int bitsPerFlag, double[] decode, byte[] data) {
        // Delegates with a null function.
        super(page, colorSpace, backgroundColor, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, decode, data, 7);
    }

    public CoonsShading(com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfPage page, com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2 colorSpace, Color2 backgroundColor, int bitsPerCoordinate, int bitsPerComponent, int bitsPerFlag, double[] decode, PdfFunction function, byte[] data) {
        super(page, colorSpace, backgroundColor, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, decode, function, data, 7);
    }

    @Override
    public int getShadingType() {
        // Reports the same number that every constructor passes to its super constructor.
        return 7;
    }
}
