/*
 * Abstract base for Pdf output. It fixes the format list and a default options test with
 * CadPdfOptions, and leaves b to subclasses.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dQ;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CadPdfOptions;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.codepages.CadSaveOptions;

public abstract class i implements com.belvovio.viewer.internal.c.a.cd.g.di.g {
    private final FileFormat[] gBF = new FileFormat[]{FileFormat.Pdf};

    @Override
    public final FileFormat[] bRI() {
        return gBF;
    }

    @Override
    public boolean a(CadDrawing image, CadSaveOptions options) {
        return com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(options, CadPdfOptions.class);
    }
}
