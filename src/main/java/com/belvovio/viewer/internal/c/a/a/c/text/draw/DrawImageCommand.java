package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusBrushes;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusRegions;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PaintBase;
import com.belvovio.viewer.internal.core.render.engine.graphics.drawing.Region2;
import com.belvovio.viewer.internal.drawing.SolidBrush2;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.ba.ClipRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.RecordGroup;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.SpacingFormat;

/**
 * Fills a region with a brush. The brush is either a solid colour built directly from an ARGB int
 * or a brush object taken from the recorder's object table, and isAutoSpacing picks which. The
 * region comes from a RecordGroup found by the masked low byte, and both go to the document's
 * fillRegion.
 */
public class DrawImageCommand implements Handler {
    @Override
    public void handle(FormatBase emfItem, EmfGraphicsRecorder graphicsRecorder, Metafile2 metafile) throws StreamException {
        SpacingFormat command = (SpacingFormat) emfItem;
        PaintBase brush;
        // getLineSpacing is read two ways. When isAutoSpacing is true it is a packed ARGB colour;
        // otherwise it is an object-table index whose slot must hold a ClipRecord.
        // DrawShapeCommand and DrawTextRunCommand use the same pattern.
        if (command.isAutoSpacing()) {
            brush = new SolidBrush2(ArgbColor.fromArgbInt(command.getLineSpacing()));
        } else {
            brush = EmfPlusBrushes.convertBrush((ClipRecord) graphicsRecorder.getObject(command.getLineSpacing()));
        }
        // The index is masked to 0..255 before lookup; a value such as 0x1FF would select slot
        // 0xFF.
        Region2 rgn = EmfPlusRegions.convertRegion((RecordGroup) graphicsRecorder.getObject(command.getLowByteOnly() & 0xFF));
        graphicsRecorder.getDocument().fillRegion(brush, rgn);
    }
}
