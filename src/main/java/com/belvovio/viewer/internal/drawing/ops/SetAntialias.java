/*
 * Sets the render context's font style from a TextRun record. ValueConverter turns the record's
 * font into style info, which is passed together with a bit mask of style flags built from the
 * record.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.converters.ValueConverter;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.errors.ImageException;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.c.a.t.b.records4.TextRun;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.source.Metafile;

/**
 * Sets font style for the drawing
 */
public class SetAntialias implements RecordHandler {

    @Override
    public void process(StyleBase style, MetafileRenderer renderer, Metafile metafile) throws ImageException {
        // The cast fails with ClassCastException for any other record type.
        TextRun fontStyleRecord = (TextRun) style;
        applyFontStyle(fontStyleRecord, renderer);
    }

    private void applyFontStyle(TextRun style, MetafileRenderer renderer) {
        // Only bit value 1 is ever set, for bold. A bold run gives 1 and a regular run gives 0,
        // and all other bits stay clear.
        int fontStyle = 0;
        if (style.isBold()) {
            fontStyle |= 1;
        }
        renderer.getRenderContext().setFontStyle(ValueConverter.toStyleInfo(style.getFont()), fontStyle);
    }
}
