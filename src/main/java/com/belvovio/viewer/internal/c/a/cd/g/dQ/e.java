/*
 * Offers CadR2018 output through a new render.o. A request is accepted only when the options pass
 * dh.c.b with f.g and et.a.d returns non-null for that drawing and those options.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dQ;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.cad.render.o;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.codepages.CadSaveOptions;

public class e implements com.belvovio.viewer.internal.c.a.cd.g.di.g {
    @Override
    public final FileFormat[] bRI() {
        // Builds a new one-element array on each call, unlike f or c, which hand back a stored
        // field.
        return new FileFormat[]{FileFormat.CadR2018};
    }

    @Override
    public final boolean a(CadDrawing image, CadSaveOptions options) {
        // && keeps et.a.d from running when the options test fails. Its result is only compared
        // with null and then dropped, so b never receives it.
        return com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(options, com.belvovio.viewer.internal.c.a.cd.f.g.class) &&
               com.belvovio.viewer.internal.c.a.cd.g.et.a.d(image, options) != null;
    }

    @Override
    public final com.belvovio.viewer.internal.c.a.cd.g.di.f b(CadDrawing image, CadSaveOptions options) {
        return new o();
    }
}
