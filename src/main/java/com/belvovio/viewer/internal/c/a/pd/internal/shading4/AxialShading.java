/*
 * Wraps a type 2 shading pattern, which is either looked up by name in a page's or the document's
 * resources, or built from a color space, background, function and coordinate array. The building
 * constructors create the shading object through PdfObjectFactory, store it with setShading, and
 * then pick up the pattern name that the factory reports back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading4;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageNode;

public class AxialShading extends ShadingPattern {
    public AxialShading(PageNode page, PdfName2 name) {
        // The type 2 passed to the base constructor matches what getShadingType returns.
        super(page, name, 2);
    }
    public AxialShading(PdfResources documentResources, PdfName2 name) {
        super(documentResources, name, 2);
    }
    public AxialShading(PageNode page, ColorConverter2 colorSpace, Color2 background,
                        PdfFunction function, double [] coords) {
        // The one-element array acts as an out parameter: the factory may replace slot 0, and that
        // slot is read back after the call.
        PdfName2[] pdfNames = new PdfName2[] { patternName };
        setShading(PdfObjectFactory.createAxialShading(page.getPage().getResources(), colorSpace,
            background, function, coords, pdfNames));
        patternName = pdfNames[0]; // For case when patternName was changed, e.g. generated new name.
    }

    public AxialShading(PdfResources documentResources, ColorConverter2 colorSpace, Color2 background,
                        PdfFunction function, double [] coords) {
        PdfName2[] pdfNames = new PdfName2[] { patternName };
        setShading(PdfObjectFactory.createAxialShading(documentResources, colorSpace,
            background, function, coords, pdfNames));
        patternName = pdfNames[0]; // For case when patternName was changed, e.g. generated new name.
    }

    @Override
    public int getShadingType() {
        return 2;
    }
}
