package com.belvovio.viewer.internal.c.a.pd.internal.shading4;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageNode;

/**
 * Free-form shading built on ShadingPattern rather than MeshShading. The type 4 passed by the name
 * constructors must agree with getShadingType.
 */
public class FreeFormShading extends ShadingPattern {
    public FreeFormShading(PageNode page, PdfName2 name) {
        super(page, name, 4);
    }
    public FreeFormShading(PdfResources documentResources, PdfName2 name) {
        super(documentResources, name, 4);
    }

    /**
     Creates instance of free-form shading pattern
     @param page Shading pattern will be added on this page
     @param colorSpace Color space that specifies value colors
     @param background Shading pattern's background color
     @param bitsPerCoordinate Number of bits used to represent each vertex coordinate.
     @param bitsPerComponent Number of bits used to represent each color component in a vertex.
     @param bitsPerFlag Number of bits used to represent the edge flag for each vertex
     @param decode Decode array
     @param data Shading patterns data
     */
    public FreeFormShading(PageNode page, ColorConverter2 colorSpace, Color2 background,
                           int bitsPerCoordinate, int bitsPerComponent, int bitsPerFlag, double[] decode, byte[] data) {
        // Delegates with a null function, which is passed on unchanged to the factory.
        this(page, colorSpace, background, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, decode, null, data);
    }

    /**
     Creates instance of free-form shading pattern
     @param page Shading pattern will be added on this page
     @param colorSpace Color space that specifies value colors
     @param background Shading pattern's background color
     @param bitsPerCoordinate Number of bits used to represent each vertex coordinate.
     @param bitsPerComponent Number of bits used to represent each color component in a vertex.
     @param bitsPerFlag Number of bits used to represent the edge flag for each vertex
     @param decode Decode array
     @param function Function to transform parametric value to colors; may be null.
     @param data Shading patterns data
     */
    public FreeFormShading(PageNode page, ColorConverter2 colorSpace, Color2 background,
                           int bitsPerCoordinate, int bitsPerComponent, int bitsPerFlag, double[] decode, PdfFunction function, byte[] data) {
        // The one-element array lets the factory hand back a different pattern name, which is
        // copied into patternName after the call.
        PdfName2[] pdfNames = new PdfName2[] { patternName };
        // The factory takes function before decode, the reverse of this constructor's parameter
        // order. Resources come from the page's own resources.
        setShading(PdfObjectFactory.createFreeFormShading(page.getPage().getResources(), colorSpace,
            background,
            bitsPerCoordinate, bitsPerComponent, bitsPerFlag,
            function, decode,
            data, pdfNames));
        patternName = pdfNames[0]; // For case when patternName was changed, e.g. generated new name.
    }

    @Override
    public int getShadingType() {
        return 4;
    }
}
