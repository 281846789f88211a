/*
 * Declares CGM as its only output format and accepts a request by passing just the options, with
 * the f.d class, to dh.c.b. Each accepted request gets a new dM.d.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dQ;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.codepages.CadSaveOptions;

public class b implements com.belvovio.viewer.internal.c.a.cd.g.di.g {
    /**
     * Built once per instance, so bRI returns this same array on every call.
     */
    private final FileFormat[] gBz = new FileFormat[]{FileFormat.CGM};

    @Override
    public final FileFormat[] bRI() {
        return gBz;
    }

    @Override
    public final boolean a(CadDrawing image, CadSaveOptions options) {
        // The drawing is never consulted, so any source passes once the options do.
        return com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(options, com.belvovio.viewer.internal.c.a.cd.f.d.class);
    }

    @Override
    public final com.belvovio.viewer.internal.c.a.cd.g.di.f b(CadDrawing image, CadSaveOptions options) {
        // A fresh object on each call, built without the drawing or the options, so nothing from
        // the request reaches it here.
        return new com.belvovio.viewer.internal.c.a.cd.g.dM.d();
    }
}
