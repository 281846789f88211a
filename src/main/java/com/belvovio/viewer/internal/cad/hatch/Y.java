package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfImage;

/**
 * Converter for DWF underlays that names the ".dwf" extension. Its e() draws the attached drawing
 * with a new dU.b renderer that has jE(true) set and is passed the save options with mode 0, then
 * returns its bUS() result.
 */
public class Y extends com.belvovio.viewer.internal.c.a.cd.g.ex.b {
    @Override
    protected String V_() {
        return ".dwf";
    }

    @Override
    public CadEntityTypeName bVi() {
        return CadEntityTypeName.DWFUNDERLAY;
    }

    @Override
    protected com.belvovio.viewer.internal.c.a.cd.g.lX.i e(com.belvovio.viewer.internal.c.a.cd.SavableDrawing cadImage,
            com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options) {
        // The cast throws ClassCastException if the drawing is not a DwfImage, and the renderer is
        // created with the argument 0.
        com.belvovio.viewer.internal.c.a.cd.g.dU.b imageRenderer = new com.belvovio.viewer.internal.c.a.cd.g.dU.b((DwfImage) cadImage, 0);
        imageRenderer.jE(true);
        imageRenderer.a(options, 0);
        return imageRenderer.bUS();
    }
}
