/*
 * Type 1 shading pattern, either looked up by name in a page's or the document's resources, or
 * created through PdfObjectFactory from a color space, optional background, function and optional
 * domain. Name lookups check the loaded shading dictionary and throw ArgumentException3 when its
 * type is not 1, so a mismatched name fails at construction. The creating constructors read back
 * the pattern name that the factory leaves in the array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading4;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageNode;

public class FunctionShading extends ShadingPattern {
    public FunctionShading(PageNode page, PdfName2 name) {
        super(page, name, 1);
        // Runs after the base constructor and reads the dictionary of the shading it loaded for
        // this name. A name that resolves to another shading type is rejected.
        if (getShading().getDictionary().getShadingType() != 1) {
            throw new ArgumentException3("Invalid shading type. Should be Function-Based");
        }
    }
    public FunctionShading(PdfResources documentResources, PdfName2 name) {
        super(documentResources, name, 1);
        if (getShading().getDictionary().getShadingType() != 1) {
            throw new ArgumentException3("Invalid shading type. Should be Function-Based");
        }
    }
    /**
     * Delegates with a null background.
     */
    public FunctionShading(PageNode page, ColorConverter2 colorSpace, PdfFunction function) {
        this(page, colorSpace, null, function);
    }
    public FunctionShading(PageNode page, ColorConverter2 colorSpace, Color2 background,
                           PdfFunction function) {
        PdfName2[] pdfNames = new PdfName2[] { patternName };
        setShading(PdfObjectFactory.createFunctionShading(page.getPage().getResources(), colorSpace, background, function, pdfNames));
        patternName = pdfNames[0]; // For case when patternName was changed, e.g. generated new name.
    }

    /**
     * Like the constructor above, but also hands a domain array to the factory.
     */
    public FunctionShading(PageNode page, ColorConverter2 colorSpace, Color2 background,
                           PdfFunction function, double[] domain) {
        PdfName2[] pdfNames = new PdfName2[] { patternName };
        setShading(PdfObjectFactory.createFunctionShading(page.getPage().getResources(), colorSpace,
            background, function, domain, pdfNames));
        patternName = pdfNames[0]; // For case when patternName was changed, e.g. generated new name.
    }

    @Override
    public int getShadingType() {
        return 1;
    }
}
