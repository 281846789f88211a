/*
 * Reads the object-table entry indexed by the rectangle record's left field and casts it to
 * ColorPalette2, writing nothing back to the state or the palette. A record that is not a
 * RectangleRecord makes the first downcast throw ClassCastException.
 */
package com.belvovio.viewer.internal.pageops;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.ColorPalette2;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.paint2.ContentRenderer;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.RectangleRecord;

/**
 * Looks up the referenced palette without changing any state.
 */
public class CheckPresenceHandler extends ContentRenderer {
    @Override
    public void paintBody(DocumentObject r, GraphicsState s) {
        RectangleRecord rec = (RectangleRecord) r;
        // The record's left coordinate serves as the object-table index.
        DeepCopyable obj = s.getObjectTable().getObject(rec.getLeft());
        ColorPalette2 palette = TypeUtil.cast(obj, ColorPalette2.class);
    }
}
