package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.codepages.L;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.z;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.exceptions2.e_2;
import com.belvovio.viewer.internal.cad.render.a;

/**
 * Handler that builds a CAD image from a page and writes CAD images to the
 * output stream.
 */
public class DwgImageHandler extends a {
    /**
     * These fields are set in the three-argument a with an output parameter. The page overload
     * reads this.output and this.options, so that call must come first.
     */
    private com.belvovio.viewer.internal.c.a.cd.i.c.e output;
    private com.belvovio.viewer.internal.c.a.cd.g.lX.i image;
    private com.belvovio.viewer.internal.c.a.cd.f.h options;

    /**
     * @return always true
     */
    @Override
    public boolean b() {
        return true;
    }

    /**
     * Prepares the handler for rendering the page.
     *
     * @param output output stream
     * @param options export options
     * @param bounds empty image bounding rectangle
     */
    @Override
    public void a(com.belvovio.viewer.internal.c.a.cd.i.c.e output, com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options, L bounds) {
        this.output = output;
        this.options = ((com.belvovio.viewer.internal.c.a.cd.f.h) (options));
        // Throws e_2 when L.d holds. Output and options have already been stored by then.
        if (L.d(bounds, L.boi())) {
            throw new e_2("boundsRectangle", "Support only empty image bounds rectangle.");
        }
    }

    /**
     * Builds a CAD image from the given page and lays it out.
     *
     * @param pageSize input page
     * @param options export options
     * @param bounds empty image bounding rectangle
     */
    @Override
    public void a(com.belvovio.viewer.internal.c.a.cd.g.lX.i pageSize, com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options, L bounds) {
        // Checked again because this path can be reached with bounds other than those given at
        // setup.
        if (L.d(bounds, L.boi())) {
            throw new e_2("boundsRectangle", "Support only empty image bounds rectangle.");
        }
        this.image = pageSize;
        com.belvovio.viewer.internal.c.a.cd.g.cU.b backgroundColor = com.belvovio.viewer.internal.c.a.cd.g.cU.b.gsf;
        // The parameter is checked but this.options is dereferenced, so setup must have run or a
        // NullPointerException follows.
        if (options.getRenderOptions() != null) {
            backgroundColor = new com.belvovio.viewer.internal.c.a.cd.g.cU.b(
                    this.options.getRenderOptions().getBackgroundColor().toArgb());
        }

        // The page is wrapped in a one-element array, so the built image holds only this page.
        com.belvovio.viewer.internal.c.a.cd.g.fp.t cadImageBuilder = new com.belvovio.viewer.internal.c.a.cd.g.fp.t(new com.belvovio.viewer.internal.c.a.cd.g.lX.i[]{this.image});
        final com.belvovio.viewer.internal.c.a.cd.f.h dxfOptions = ((com.belvovio.viewer.internal.c.a.cd.f.h) (options));
        com.belvovio.viewer.internal.c.a.cd.SavableDrawing handledObject = (com.belvovio.viewer.internal.c.a.cd.SavableDrawing) cadImageBuilder.a(dxfOptions);
        // Laid out through the inherited three-argument a, using the output stored at setup.
        a(handledObject, output, dxfOptions);
    }

    @Override
    public void a(com.belvovio.viewer.internal.c.a.cd.SavableDrawing image, com.belvovio.viewer.internal.c.a.cd.i.c.e output,
            com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options, L bounds) {
        // Only CadImage instances are written directly. Others go to the base handler with
        // bounds.bok(), so bounds must be non-null there.
        if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(image, CadImage.class)) {
            CadImage cadImage = (CadImage) image;
            com.belvovio.viewer.internal.c.a.cd.f.h dxfOptions = ((com.belvovio.viewer.internal.c.a.cd.f.h) (options));
            writeCadImage(cadImage, output, dxfOptions);
        } else {
            super.a(image, output, options, bounds.bok());
        }
    }

    @Override
    public double c(com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options) {
        return 1;
    }

    @Override
    protected void a(com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options, int n) {
    }

    @Override
    protected void b(com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options, int n) {
    }

    /// <summary>
    /// Writes the CAD image to output.
    /// </summary>
    /// <param name="cadImage">The image.</param>
    /// <param name="output">The output.</param>
    /// <param name="dxfOptions">The export options.</param>
    private void writeCadImage(CadImage cadImage, com.belvovio.viewer.internal.c.a.cd.i.c.e output, com.belvovio.viewer.internal.c.a.cd.f.h dxfOptions) {
        // The page settings must be of type CadRenderOptions and non-null, or the cast or the call
        // chain throws.
        z qualityLevel = ((com.belvovio.viewer.internal.c.a.cd.f.CadRenderOptions) (dxfOptions.getRenderOptions())).bps().bqr();

        final com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a dxfWriter = new com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a(output.toInputStream(), cadImage, qualityLevel, dxfOptions.bpI());

        dxfWriter.write();
    }
}
