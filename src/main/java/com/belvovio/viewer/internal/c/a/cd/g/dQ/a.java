/*
 * Links a drawing check to a builder. c asks dh.c.b about the drawing with CadImage.class. a wraps
 * the drawing, cast to CadImage, and the padding in a new et.l.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dQ;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.codepages.CadDrawing;

public class a implements com.belvovio.viewer.internal.c.a.cd.g.di.k {
    @Override
    public final boolean c(CadDrawing image) {
        return com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(image, CadImage.class);
    }

    @Override
    public final com.belvovio.viewer.internal.c.a.cd.g.di.j a(CadDrawing image, int padding) {
        // The cast throws ClassCastException if image is not a CadImage, so this relies on the
        // caller having seen c return true first.
        return new com.belvovio.viewer.internal.c.a.cd.g.et.l((CadImage) image, padding);
    }
}
