/*
 * Builds a drawing Pen from an EMF+ pen record. The fill comes from EmfPlusBrushes.convertBrush
 * and a base width is computed from the outline size and scale. Optional attributes are then
 * applied one by one, each switched on by its own bit in a flag word. Custom line caps are turned
 * into FillStrokePath or Arrowhead objects, with EmfPlusPaths converting any cap paths.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.emfplus;

import com.belvovio.viewer.internal.c.a.a.c.graphics.DpiDefaults;
import com.belvovio.viewer.internal.drawing.paint.Arrowhead;
import com.belvovio.viewer.internal.drawing.paint.FillStrokePath;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplusrecords.DefaultState;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplusrecords.LongHash;
import com.belvovio.viewer.internal.c.a.a.c.ba.StyleRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.ItemRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.StateRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.TextRecord;
import com.belvovio.viewer.internal.drawing.Pen;

public class EmfPlusPens {

    public static Pen convertPen(StyleRecord properties) {
        Pen res = new Pen(EmfPlusBrushes.convertBrush(properties.getBrush()));
        TextRecord outline = properties.getOutline();
        float scale = outline.getScale();
        // The base width comes from DpiDefaults.computeDpi using the outline size, the constant 2
        // and the scale. Bit 32 below can replace it, because that check runs later.
        res.setWidth((float) DpiDefaults.computeDpi(outline.getSize(), 2, (double) scale));
        LongHash font = outline.getFont();
        if (font != null) {
            // Each bit gates one setter, so a flag of 0x0A (2 | 8) sets only the start cap and the
            // line join. When the optional data is null, no bit is read at all.
            int flag = outline.getFontId();
            if ((flag & 1) > 0) {
                res.setTransform(EmfPlusCommon.convertMatrix(font.getTransform()));
            }
            if ((flag & 2) > 0) {
                res.setStartCap(font.getStartCap());
            }
            if ((flag & 4) > 0) {
                res.setEndCap(font.getEndCap());
            }
            if ((flag & 8) > 0) {
                res.setLineJoin(font.getLineJoin());
            }
            if ((flag & 16) > 0) {
                res.setMiterLimit(font.getMiterLimit());
            }
            if ((flag & 32) > 0) {
                res.setWidth(font.getWidth());
            }
            if ((flag & 64) > 0) {
                res.setDashPattern(font.getDashPattern());
            }
            if ((flag & 128) > 0) {
                res.setCompoundArray(font.getCompound());
            }
            if ((flag & 256) > 0) {
                // The dash cap and, further down, the alignment are unwrapped from their records
                // through getValue.
                res.setDashCap(font.getDashCapRecord().getValue());
            }
            if ((flag & 512) > 0) {
                res.setDashOffset(font.getDashOffset());
            }
            if ((flag & 1024) > 0) {
                res.setAlignment(font.getAlignmentRecord().getValue());
            }
            if ((flag & 2048) > 0) {
                // Custom caps are read through the cap data's getLineCap and then dispatched by
                // convertCustomLineCap.
                res.setCustomStartCap(convertCustomLineCap(font.getCustomStartCapData().getLineCap()));
            }
            if ((flag & 4096) > 0) {
                res.setCustomEndCap(convertCustomLineCap(font.getCustomEndCapData().getLineCap()));
            }
        }
        return res;
    }

    private static FillStrokePath convertCustomLineCap(ItemRecord value) {
        // The length field selects the cap kind: 0 for DefaultState records and 1 for StateRecord
        // records. Any other value throws IllegalArgumentException, with that value in the
        // message.
        switch (value.getLength()) {
            case 0:
                return convertAdjustableArrowCap((DefaultState) value.getTarget());
            case 1:
                return convertCustomCap((StateRecord) value.getTarget());
        }
        throw new IllegalArgumentException("Unexpected type of CustomLineCap: " + value.getLength());
    }

    private static FillStrokePath convertAdjustableArrowCap(DefaultState record) {
        // A cap path is converted only when both the cap container and that particular path exist.
        // Otherwise null is passed for that end.
        VectorPath startCap = record.getCap() != null && record.getCap().getStartCapPath() != null ? EmfPlusPaths.convertPath(record.getCap().getStartCapPath().getShape()) : null;
        VectorPath endCap = record.getCap() != null && record.getCap().getEndCapPath() != null ? EmfPlusPaths.convertPath(record.getCap().getEndCapPath().getShape()) : null;
        FillStrokePath res = new FillStrokePath(startCap, endCap);
        res.setFillMode(record.getFillMode());
        res.setMiterLimit(record.getMiterLimit());
        res.setPosition(record.getPositionX(), record.getPositionY());
        res.setPointCount(record.getPointCount());
        res.setFlatness(record.getFlatness());

        return res;
    }


    private static Arrowhead convertCustomCap(StateRecord value) {
        // Width, height and the closed flag go to the constructor. The tail, size and inset are
        // then set from the record.
        Arrowhead res = new Arrowhead(value.getWidth(), value.getHeight(), value.isClosed());
        res.setTail(value.getTail());
        res.setSize(value.getSizeX(), value.getSizeY());
        res.setTail(value.getTailOffset());
        res.setInset(value.getInset());
        res.setInset(value.getInset());
        return res;
    }
}
