/*
 * Mirrors c for Dwf and Dwfx: the same two formats and the same options test with f.f. It needs
 * the DwfImage.class check to be true, and it returns a new ea.b. If dh.c.b answers consistently,
 * a request that passes the options test matches exactly one of c and d.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dQ;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfImage;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.codepages.CadSaveOptions;

public class d implements com.belvovio.viewer.internal.c.a.cd.g.di.g {
    private final FileFormat[] gBB = new FileFormat[]{FileFormat.Dwf, FileFormat.Dwfx};

    @Override
    public final FileFormat[] bRI() {
        return gBB;
    }

    // Only DwfImage sources; all others go to c.
    @Override
    public boolean a(CadDrawing image, CadSaveOptions options) {
        return com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(image, DwfImage.class) &&
               com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(options, com.belvovio.viewer.internal.c.a.cd.f.f.class);
    }

    @Override
    public final com.belvovio.viewer.internal.c.a.cd.g.di.f b(CadDrawing image, CadSaveOptions options) {
        return new com.belvovio.viewer.internal.c.a.cd.g.ea.b();
    }
}
