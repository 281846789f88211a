/*
 * Converts the index carried by an IndexRecord into an ARGB color with ValueConverter.toArgbColor
 * and sets that color as the render context's fill color.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.converters.ValueConverter;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.records4.IndexRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class ColorOnlyHandler implements RecordHandler {
    @Override
    public void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2 {
        IndexRecord colorRecord = (IndexRecord) record;
        // This handler does no masking or range check on the index before conversion.
        renderer.getRenderContext()
                .setFillColor(ValueConverter.toArgbColor(colorRecord.getIndex()));
    }
}
