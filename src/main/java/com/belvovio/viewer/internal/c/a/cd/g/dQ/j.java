/*
 * Handles STP output: a accepts when dh.c.b passes for the options with saveoptions.E, ignoring
 * the drawing. b returns a new fi.d each time.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dQ;

import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.E;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.codepages.CadSaveOptions;

public class j implements com.belvovio.viewer.internal.c.a.cd.g.di.g {
    /**
     * bRI returns this same array, so a change made through its result is seen by every later
     * caller of that instance.
     */
    private final FileFormat[] gBG = new FileFormat[]{FileFormat.STP};

    @Override
    public final FileFormat[] bRI() {
        return gBG;
    }

    @Override
    public final boolean a(CadDrawing image, CadSaveOptions options) {
        return com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(options, E.class);
    }

    @Override
    public final com.belvovio.viewer.internal.c.a.cd.g.di.f b(CadDrawing image, CadSaveOptions options) {
        return new com.belvovio.viewer.internal.c.a.cd.g.fi.d();
    }
}
