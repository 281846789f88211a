package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.codepages.L;
import com.belvovio.viewer.internal.codepages.R;
import com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a_2;
import com.belvovio.viewer.internal.codepages.e_2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.DwgImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.pageandsection.writer.CadWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.pageandsection.writer.ICadWriter;
import com.belvovio.viewer.internal.cad.render.a;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;

/**
 * Handler that writes DWG and CAD images with a CAD writer.
 *
 * <p>
 * Pages are first converted into a CAD image which is then laid out and
 * written the same way.
 * </p>
 */
public class CadImageHandler extends a {
    /**
     * Set only by the three-argument a with an output parameter. The page overload reads it, so
     * that a must run first or null is passed on.
     */
    private com.belvovio.viewer.internal.c.a.cd.i.c.e output;

    /**
     * @return always true
     */
    @Override
    public boolean b() {
        return true;
    }

    /**
     * Returns the unit scale for CAD image rendering.
     *
     * @param options render options
     * @return always returns 1.0
     */
    @Override
    public double c(com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options) {
        return 1;
    }

    /**
     * Stores the output for later writing.
     *
     * @param output target output stream
     * @param options export options
     * @param bounds bounding rectangle
     */
    @Override
    public void a(com.belvovio.viewer.internal.c.a.cd.i.c.e output, com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options, L bounds) {
        this.output = output;
    }

    /**
     * Builds a CAD image from the shapes of the page and lays it out.
     *
     * @param pageSize the page to render
     * @param options rendering options
     * @param bounds bounding rectangle (unused)
     */
    @Override
    public void a(com.belvovio.viewer.internal.c.a.cd.g.lX.i pageSize, com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options, L bounds) {

        // The result of pathRenderer.c feeds layerConverter.a. Those pages, the page and the
        // options then build the image that is laid out below.
        com.belvovio.viewer.internal.c.a.cd.g.fs.a pathRenderer = new com.belvovio.viewer.internal.c.a.cd.g.fs.a(new com.belvovio.viewer.internal.c.a.cd.f.h());
        com.belvovio.viewer.internal.c.a.cd.g.fr.c[] shapeGroups = pathRenderer.c(pageSize);
        com.belvovio.viewer.internal.c.a.cd.g.fu.a layerConverter = new com.belvovio.viewer.internal.c.a.cd.g.fu.a();
        a_2[] pages = layerConverter.a(shapeGroups);

        // The options must be of type f.g, or the cast throws ClassCastException. The stored
        // output is used here, not a parameter.
        a(new com.belvovio.viewer.internal.c.a.cd.g.hk.a().a(pages, pageSize, (com.belvovio.viewer.internal.c.a.cd.f.g) options), output, options);
    }

    /**
     * Layouts the page image. If the image is a DWG or CAD image, it writes it
     * directly. Otherwise, it uses the base rendering method.
     *
     * @param image image to render
     * @param output target output stream
     * @param options export options
     * @param bounds bounding rectangle
     */
    @Override
    public void a(com.belvovio.viewer.internal.c.a.cd.SavableDrawing image, com.belvovio.viewer.internal.c.a.cd.i.c.e output,
            com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options, L bounds) {
        // Only these two image types are written directly. Anything else goes to the base handler
        // with bounds.bok(), so bounds must be non-null on that path.
        if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(image, DwgImage.class) || com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(image, CadImage.class)) {
            CadImage cadImage = (CadImage) image;
            writeCadImage(cadImage, output, (com.belvovio.viewer.internal.c.a.cd.f.g) options);
        } else {
            super.a(image, output, options, bounds.bok());
        }
    }

    /**
     * Both hooks are left empty, so the base calls do nothing for this handler.
     */
    @Override
    protected void a(com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options, int n) {
    }

    @Override
    protected void b(com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options, int n) {
    }

    /**
     * Writes a CAD image to the output stream using a CAD writer.
     *
     * @param cadImage image to export
     * @param output output sink
     * @param cadOptions rendering options
     */
    private void writeCadImage(CadImage cadImage, com.belvovio.viewer.internal.c.a.cd.i.c.e output, com.belvovio.viewer.internal.c.a.cd.f.g cadOptions) {
        // The writer is given a stream over the output, and the writer may be null. In that case
        // nothing is written and no error is raised.
        ICadWriter cadWriter = CadWriter.a(output, new R(output.toInputStream()), cadImage, e_2.Default, F.a_4);
        if (cadWriter != null) {
            cadWriter.write();
        }
    }
}
