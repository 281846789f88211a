/*
 * Fills a region taken from the renderer's object table with a paint built from a Depth record.
 * The enabled flag decides whether the depth field is an ARGB colour for a solid brush or the
 * index of a stored BrushHolder. The region object sits at the record's low-byte index.
 * GeometryConverter turns it into a ClipRegion, which the render context fills.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.converters.BrushConverter;
import com.belvovio.viewer.internal.converters.GeometryConverter;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.errors.ImageException;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.ClipRegion;
import com.belvovio.viewer.internal.drawing10.SolidBrush2;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.model.BrushHolder;
import com.belvovio.viewer.internal.c.a.t.b.model.ObjectTable;
import com.belvovio.viewer.internal.c.a.t.b.records4.Depth;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.source.Metafile;

/**
 * Fills a region with a brush
 */
public class DrawBrushFill implements RecordHandler {

    @Override
    public void process(StyleBase style, MetafileRenderer renderer, Metafile metafile) throws ImageException {
        Depth fillRecord = (Depth) style;
        TransformablePaint brush;
        // The depth field means a colour or an index depending on this flag, so both branches read
        // the same getter.
        if (fillRecord.isEnabled()) {
            brush = new SolidBrush2(ArgbColor.fromArgbInt(fillRecord.getDepth()));
        } else {
            BrushHolder brushHolder = (BrushHolder) renderer.getObject(fillRecord.getDepth());
            brush = BrushConverter.toBrush(brushHolder);
        }
        // Masking keeps only the low eight bits, so the index lies in 0–255. A low-byte value of
        // -2 or 0x1FE both map to slot 254. The slot must hold an ObjectTable or the cast fails.
        ClipRegion region = GeometryConverter.convertGeometry((ObjectTable) renderer.getObject(fillRecord.getLowByteValue() & 0xFF));
        renderer.getRenderContext().fillRegion(brush, region);
    }
}
