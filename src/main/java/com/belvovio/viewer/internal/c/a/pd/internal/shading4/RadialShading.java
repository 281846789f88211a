/*
 * Wraps a shading of type 3. It is either found by name or created by the factory from a function
 * and a coords array. A new shading is registered either in a page's resources or in a given
 * resource set, and the factory returns the registered name, which is then kept as the color
 * operand.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading4;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfPage;

public class RadialShading extends ShadingPattern {
    public RadialShading(PdfPage page, PdfName2 patternName) {
        // Throws ArgumentException3 unless the page's pattern dictionary holds the name with
        // shading type 3.
        super(page, patternName, 3);
    }

    public RadialShading(PdfPage page, ColorConverter2 colorSpace, Color2 backgroundColor, PdfFunction funcs, double[] coords) {
        PdfName2[] name = new PdfName2[]{this.patternName};
        // The page path resolves to the page node's resources. The registered name comes back
        // through name[0].
        this.setShading(PdfObjectFactory.createRadialShading(page.getPageNode().getResources(), colorSpace, backgroundColor, funcs, coords, name));
        this.patternName = name[0];
    }

    public RadialShading(PdfResources pdfContentEditor, ColorConverter2 colorSpace, Color2 backgroundColor, PdfFunction funcs, double[] coords) {
        PdfName2[] name = new PdfName2[]{this.patternName};
        // Same as the page path, but the shading is registered directly in the given resource set.
        this.setShading(PdfObjectFactory.createRadialShading(pdfContentEditor, colorSpace, backgroundColor, funcs, coords, name));
        this.patternName = name[0];
    }

    public RadialShading(PdfResources pdfContentEditor, PdfName2 patternName) {
        // Checks the pattern dictionary first, then the shading dictionary.
        super(pdfContentEditor, patternName, 3);
        if (this.getShading().getShadingObject().getShadingType() != 3) {
            throw new ArgumentException3("Invalid shading type. Should be Radial");
        }
    }

    @Override
    public int getShadingType() {
        // Matches the 3 passed to both lookup constructors.
        return 3;
    }
}
