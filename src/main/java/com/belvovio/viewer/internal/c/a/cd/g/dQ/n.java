/*
 * Handles Wmf output: a accepts when dh.c.b passes for the options with saveoptions.N. b returns a
 * new et.b, from the same et package whose l class is built in a.java.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dQ;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.N;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.codepages.CadSaveOptions;

public class n implements com.belvovio.viewer.internal.c.a.cd.g.di.g {
    private final FileFormat[] gBK = new FileFormat[]{FileFormat.Wmf};

    @Override
    public final FileFormat[] bRI() {
        return gBK;
    }

    @Override
    public final boolean a(CadDrawing image, CadSaveOptions options) {
        return com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(options, N.class);
    }

    @Override
    public final com.belvovio.viewer.internal.c.a.cd.g.di.f b(CadDrawing image, CadSaveOptions options) {
        // A new et.b per call; the drawing and options are ignored here.
        return new com.belvovio.viewer.internal.c.a.cd.g.et.b();
    }
}
