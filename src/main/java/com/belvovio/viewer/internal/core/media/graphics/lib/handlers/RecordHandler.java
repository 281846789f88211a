/*
 * Contract for processing one record. An implementation receives the record, the renderer and the
 * metafile, and may signal failure with ImageException2.
 */
package com.belvovio.viewer.internal.core.media.graphics.lib.handlers;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public interface RecordHandler {
    void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2;
}
