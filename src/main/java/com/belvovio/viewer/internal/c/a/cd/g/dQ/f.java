/*
 * Same shape as e, but for DXFCadR11. The options must pass dh.c.b with f.h, and et.a.d must give
 * a non-null result for the drawing and options. An accepted request gets a new render.p.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dQ;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.cad.render.p;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.codepages.CadSaveOptions;

public class f implements com.belvovio.viewer.internal.c.a.cd.g.di.g {
    private final FileFormat[] gBC = new FileFormat[]{FileFormat.DXFCadR11};

    @Override
    public final FileFormat[] bRI() {
        return gBC;
    }

    @Override
    public final boolean a(CadDrawing image, CadSaveOptions options) {
        // A null from et.a.d rejects the request even when the options match. The non-null value
        // is not kept, so b starts without it.
        return com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(options, com.belvovio.viewer.internal.c.a.cd.f.h.class) &&
               com.belvovio.viewer.internal.c.a.cd.g.et.a.d(image, options) != null;
    }

    @Override
    public final com.belvovio.viewer.internal.c.a.cd.g.di.f b(CadDrawing image, CadSaveOptions options) {
        return new p();
    }
}
