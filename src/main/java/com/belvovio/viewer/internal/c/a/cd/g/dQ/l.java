/*
 * Handles ThreeDS output: a accepts when dh.c.b passes for the options with saveoptions.G,
 * whatever the drawing. b returns a new fl.d.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dQ;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.G;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.codepages.CadSaveOptions;

public class l implements com.belvovio.viewer.internal.c.a.cd.g.di.g {
    private final FileFormat[] gBI = new FileFormat[]{FileFormat.ThreeDS};

    @Override
    public final FileFormat[] bRI() {
        return gBI;
    }

    @Override
    public final boolean a(CadDrawing image, CadSaveOptions options) {
        return com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(options, G.class);
    }

    @Override
    public final com.belvovio.viewer.internal.c.a.cd.g.di.f b(CadDrawing image, CadSaveOptions options) {
        // A fresh instance per call, so two accepted requests never share one fl.d.
        return new com.belvovio.viewer.internal.c.a.cd.g.fl.d();
    }
}
