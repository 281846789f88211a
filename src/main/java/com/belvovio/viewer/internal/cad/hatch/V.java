/*
 * Converter for DGN underlays that names the ".dgn" extension. Its e() draws the attached drawing
 * with a new dR.d renderer that has jE(true) set and is passed the save options with mode 1, then
 * returns its bUS() result. Its f() returns the unit scale factor, 12 or 1, from the drawing's
 * unit and sub-unit types.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnImage;

public class V extends com.belvovio.viewer.internal.c.a.cd.g.ex.b {
    @Override
    protected String V_() {
        return ".dgn";
    }

    @Override
    public CadEntityTypeName bVi() {
        return CadEntityTypeName.DGNUNDERLAY;
    }

    @Override
    protected com.belvovio.viewer.internal.c.a.cd.g.lX.i e(com.belvovio.viewer.internal.c.a.cd.SavableDrawing cadImage,
            com.belvovio.viewer.internal.c.a.cd.DrawingSaveOptions options) {
        // The cast throws ClassCastException if the drawing is not a DgnImage, and the renderer is
        // created with the argument 0.
        com.belvovio.viewer.internal.c.a.cd.g.dR.d imageRenderer = new com.belvovio.viewer.internal.c.a.cd.g.dR.d((DgnImage) cadImage, 0);
        imageRenderer.jE(true);
        imageRenderer.a(options, 1);
        return imageRenderer.bUS();
    }

    @Override
    protected float f(com.belvovio.viewer.internal.c.a.cd.SavableDrawing image) {
        com.belvovio.viewer.internal.c.a.cd.saveoptions.J unitType = image.getUnitType();
        // Only these six unit types count as imperial; any other unit type leads to a factor of 1.
        boolean imperial = (unitType == com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Inch
                || unitType == com.belvovio.viewer.internal.c.a.cd.saveoptions.J.MicroInch
                || unitType == com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Mil
                || unitType == com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Foot
                || unitType == com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Yard
                || unitType == com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Mile);
        // imperial drawings with a defined sub-unit are scaled by 12
        if (imperial && ((DgnImage) image).getSubUnitType() != com.belvovio.viewer.internal.c.a.cd.saveoptions.J.Custom) {
            // For example, a drawing in Foot whose sub-unit is not Custom gets 12; the image is
            // cast to DgnImage here, so other drawing types would throw.
            return 12f;
        } else {
            // Non-imperial units, or imperial units with a Custom sub-unit, keep a factor of 1.
            return 1f;
        }
    }
}
