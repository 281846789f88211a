/*
 * Converts the record's font and background colors into float rectangles. It then asks the EMF
 * context to create a path from the record's size, both rectangles and the style value. The
 * context builds the path directly; the inner render context is not called here.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.emf.handlers;

import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.common.engine.format.records.TextStyleRecord;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.RectConverter;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * TEXT_STYLE handler.
 * Applies text style.
 */
public class TextStyleHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader record, EmfRenderContext context, Metafile2 metafile) throws EmfException {
        TextStyleRecord rec = (TextStyleRecord)record;
        // Both colors go through RectConverter, as bounds do in TabHandler, so createPath receives
        // them in rectangle form.
        FloatRectangle fontColor = RectConverter.toRect(rec.getFontColor());
        FloatRectangle backColor = RectConverter.toRect(rec.getBackColor());
        // The style byte is passed without masking to 0..255, so its value, sign included, reaches
        // createPath as getStyleByte returns it.
        int styleFlags = rec.getStyleByte();
        context.createPath(rec.getSize(), fontColor, backColor, styleFlags);
    }
}
