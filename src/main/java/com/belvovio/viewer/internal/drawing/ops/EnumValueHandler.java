/*
 * Takes the font reference from a FontRefRecord, converts it into style info with
 * ValueConverter.toStyleInfo, and applies the result through the renderer's applyTransform.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.converters.ValueConverter;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.records4.FontRefRecord;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class EnumValueHandler implements RecordHandler {
    @Override
    public void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2 {
        // The cast and the conversion happen inline, so a record of another type fails with
        // ClassCastException before applyTransform runs.
        renderer.applyTransform(
                ValueConverter.toStyleInfo(((FontRefRecord) record).getFontRef()));
    }
}
