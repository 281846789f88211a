/*
 * Handles Svg output: a request is accepted when dh.c.b passes for the options with CadSvgOptions.
 * Each accepted request gets a new fk.c built with no arguments.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dQ;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadSvgOptions;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.codepages.CadSaveOptions;

public class k implements com.belvovio.viewer.internal.c.a.cd.g.di.g {
    private final FileFormat[] gBH = new FileFormat[]{FileFormat.Svg};

    @Override
    public final FileFormat[] bRI() {
        return gBH;
    }

    @Override
    public final boolean a(CadDrawing image, CadSaveOptions options) {
        // Only options are tested against CadSvgOptions, and image is unused.
        return com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(options, CadSvgOptions.class);
    }

    @Override
    public final com.belvovio.viewer.internal.c.a.cd.g.di.f b(CadDrawing image, CadSaveOptions options) {
        // The drawing and options are not passed on, so the new fk.c gets nothing from this
        // request at construction.
        return new com.belvovio.viewer.internal.c.a.cd.g.fk.c();
    }
}
