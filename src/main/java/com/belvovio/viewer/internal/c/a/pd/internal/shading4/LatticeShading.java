/*
 * Wraps a shading of type 5. It is either found by name in a page's pattern dictionary or created
 * by the factory from packed lattice data, where verticesPerRow sets the row width. For a new
 * shading, the factory registers it in the page's resources and returns the resource name, which
 * becomes the color operand.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading4;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfPage;

public class LatticeShading extends ShadingPattern {
    public LatticeShading(PdfPage page, PdfName2 patternName) {
        // Throws ArgumentException3 if the name is missing from the page's pattern dictionary or
        // its shading type isn't 5.
        super(page, patternName, 5);
    }

    public LatticeShading(PdfPage page, com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2 colorSpace, Color2 backgroundColor, int bitsPerCoordinate, int bitsPerComponent, int verticesPerRow, double[] decode, byte[] data) {
        // Delegates with a null function.
        this(page, colorSpace, backgroundColor, bitsPerCoordinate, bitsPerComponent, verticesPerRow, decode, null, data);
    }

    public LatticeShading(PdfPage page, com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2 colorSpace, Color2 backgroundColor, int bitsPerCoordinate, int bitsPerComponent, int verticesPerRow, double[] decode, PdfFunction funcs, byte[] data) {
        // The factory returns the registered resource name through this array
        PdfName2[] name = new PdfName2[]{this.patternName};
        // No super constructor has set patternName yet, so the factory receives a null slot in
        // name. Whatever name it registers is left in name[0].
        this.setShading(PdfObjectFactory.createLatticeShading(page.getPageNode().getResources(), colorSpace, backgroundColor, bitsPerCoordinate, bitsPerComponent, verticesPerRow, funcs, decode, data, name));
        // The name must be copied back after the factory call, or getColors would report null.
        this.patternName = name[0];
    }

    @Override
    public int getShadingType() {
        // Matches the 5 used by the lookup constructor.
        return 5;
    }
}
