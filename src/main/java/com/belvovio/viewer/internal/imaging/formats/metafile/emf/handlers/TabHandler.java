/*
 * Converts the record's tab color field into a float rectangle and sets it as bounds on the inner
 * render context, together with the tab byte.
 */
package com.belvovio.viewer.internal.imaging.formats.metafile.emf.handlers;

import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.core.common.engine.format.records.TabRecord;
import com.belvovio.viewer.internal.vendor.lib.drawing.api.converters.RectConverter;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.playback.RecordHandler;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

/**
 * TAB handler.
 * Sets boundaries in render context.
 */
public class TabHandler implements RecordHandler {
    @Override
    public void apply(RecordHeader record, EmfRenderContext context, Metafile2 metafile) throws EmfException {
        TabRecord rec = (TabRecord)record;
        // The getTabColor result is turned into bounds with RectConverter.toRect, the same
        // converter ArcHandler applies to record sizes.
        FloatRectangle bounds = RectConverter.toRect(rec.getTabColor());
        // Masked to an unsigned 0..255, so a raw -1 is passed as 255.
        int tabByte = rec.getTabByte() & 0xFF;
        context.getRenderContext().setBounds(bounds, tabByte);
    }
}
