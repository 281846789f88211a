/*
 * Ignores the record and the metafile and calls resetState on the renderer, so any record type can
 * be routed here without a cast failing.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.imaging.metafile.drawing.errors.ImageException;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.source.Metafile;

/**
 * Resets state in the renderer
 */
public class ResetState implements RecordHandler {

    @Override
    public void process(StyleBase style, MetafileRenderer renderer, Metafile metafile) throws ImageException {
        renderer.resetState();
    }
}
