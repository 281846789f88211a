/*
 * Handles U3D output: a accepts when dh.c.b passes for the options with saveoptions.I, regardless
 * of the drawing. b returns a new fm.d built without arguments.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dQ;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.I;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.codepages.CadSaveOptions;

public class m implements com.belvovio.viewer.internal.c.a.cd.g.di.g {
    private final FileFormat[] gBJ = new FileFormat[]{FileFormat.U3D};

    @Override
    public final FileFormat[] bRI() {
        return gBJ;
    }

    @Override
    public final boolean a(CadDrawing image, CadSaveOptions options) {
        return com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(options, I.class);
    }

    @Override
    public final com.belvovio.viewer.internal.c.a.cd.g.di.f b(CadDrawing image, CadSaveOptions options) {
        // Each call allocates its own fm.d, and neither argument is handed to it.
        return new com.belvovio.viewer.internal.c.a.cd.g.fm.d();
    }
}
