/*
 * Covers Dwf and Dwfx output for drawings where dh.c.b with DwfImage.class is false, provided
 * dh.c.b also passes for the options with f.f. d handles the opposite drawing result, and each
 * class returns its own ea type.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dQ;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfImage;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.codepages.CadSaveOptions;

public class c implements com.belvovio.viewer.internal.c.a.cd.g.di.g {
    private final FileFormat[] gBA = new FileFormat[]{FileFormat.Dwf, FileFormat.Dwfx};

    @Override
    public final FileFormat[] bRI() {
        return gBA;
    }

    // Only sources that are not a DwfImage; DwfImage sources go to d.
    @Override
    public final boolean a(CadDrawing image, CadSaveOptions options) {
        // Because of &&, the options test runs only when the negated drawing test is true. With a
        // DwfImage-type result the options are never looked at.
        return !com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(image, DwfImage.class)
                && com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(options, com.belvovio.viewer.internal.c.a.cd.f.f.class);
    }

    @Override
    public final com.belvovio.viewer.internal.c.a.cd.g.di.f b(CadDrawing image, CadSaveOptions options) {
        // A new ea.a per call; neither argument is handed to it.
        return new com.belvovio.viewer.internal.c.a.cd.g.ea.a();
    }
}
