/*
 * Declares FBX as its only format. A request is accepted only when dh.c.b passes for the options
 * with f.k, and b then returns a new eb.c.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dQ;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.codepages.CadSaveOptions;

public class g implements com.belvovio.viewer.internal.c.a.cd.g.di.g {
    private final FileFormat[] gBD = new FileFormat[]{FileFormat.FBX};

    @Override
    public final FileFormat[] bRI() {
        return gBD;
    }

    @Override
    public final boolean a(CadDrawing image, CadSaveOptions options) {
        // The drawing plays no part here. The if and the two returns give the same boolean as the
        // call itself.
        if (!com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(options, com.belvovio.viewer.internal.c.a.cd.f.k.class)) {
            return false;
        }
        return true;
    }

    @Override
    public final com.belvovio.viewer.internal.c.a.cd.g.di.f b(CadDrawing image, CadSaveOptions options) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eb.c();
    }
}
