/*
 * Shared base for mesh shadings, where the caller supplies the shading type. It passes that type
 * either to the ShadingPattern lookup constructors or to the factory that builds a new mesh
 * shading from packed data. For example, CoonsShading always passes 7. The packed-data
 * constructors register the new shading in the page's resources and keep the name the factory
 * returns.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading4;

import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfPage;

abstract class MeshShading extends ShadingPattern {
    /**
     * Looks the name up in a resource set rather than a page. The lookup checks pattern entries
     * before shading entries.
     */
    public MeshShading(PdfResources pdfContentEditor, PdfName2 patternName, int shadingType) {
        super(pdfContentEditor, patternName, shadingType);
    }

    protected MeshShading(PdfPage page, PdfName2 patternName, int shadingType) {
        super(page, patternName, shadingType);
    }

    protected MeshShading(PdfPage page, com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2 colorSpace, Color2 backgroundColor, int bitsPerCoordinate, int bitsPerComponent, int bitsPerFlag, double[] decode, byte[] data, int mesh) {
        // Delegates with a null function, keeping mesh as the shading type.
        this(page, colorSpace, backgroundColor, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, decode, null, data, mesh);
    }

    protected MeshShading(PdfPage page, com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2 colorSpace, Color2 backgroundColor, int bitsPerCoordinate, int bitsPerComponent, int bitsPerFlag, double[] decode, PdfFunction funcs, byte[] data, int mesh) {
        // patternName is still null here, because only the implicit no-argument super constructor
        // has run.
        PdfName2[] name = new PdfName2[]{this.patternName};
        // mesh is the shading type for the factory. bitsPerFlag is passed along with the
        // coordinate and component bit depths.
        this.setShading(PdfObjectFactory.createMeshShading(page.getPageNode().getResources(), colorSpace, backgroundColor, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, funcs, decode, data, mesh, name));
        this.patternName = name[0];
    }
}
