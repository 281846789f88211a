/*
 * Implements the record handler contract with an empty body. Processing any record through it
 * changes no renderer or metafile state and never throws.
 */
package com.belvovio.viewer.internal.core.media.graphics.lib.handlers;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class NullRecordHandler implements RecordHandler {
    @Override
    public void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2 {
    }
}
