/*
 * Handles OBJ output: a accepts whenever dh.c.b passes for the options with saveoptions.r. b
 * returns a new eh.d that takes neither the drawing nor the options.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dQ;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.r;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.codepages.CadSaveOptions;

public class h implements com.belvovio.viewer.internal.c.a.cd.g.di.g {
    private final FileFormat[] gBE = new FileFormat[]{FileFormat.OBJ};

    @Override
    public final FileFormat[] bRI() {
        return gBE;
    }

    @Override
    public final boolean a(CadDrawing image, CadSaveOptions options) {
        // Only the options decide; any drawing qualifies once they pass.
        return com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(options, r.class);
    }

    @Override
    public final com.belvovio.viewer.internal.c.a.cd.g.di.f b(CadDrawing image, CadSaveOptions options) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eh.d();
    }
}
