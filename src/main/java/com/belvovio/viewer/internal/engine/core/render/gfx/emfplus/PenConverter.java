/*
 * Builds a Pen from an EMF+ pen record. The fill comes from BrushConverter, the width from the
 * header, and then up to thirteen optional settings are applied from the style block. Each setting
 * is applied only when its bit is set in the header's flag word. Custom start and end caps go
 * through convertLineCap, which builds either a StrokeCap whose outlines come from ImageConverter
 * or an ArrowStrokeCap.
 */
package com.belvovio.viewer.internal.engine.core.render.gfx.emfplus;

import com.belvovio.viewer.internal.c.a.s.c.drawing.BoxRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.ContainerRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.FrameRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Item;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Settings;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Style;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsHelper;
import com.belvovio.viewer.internal.c.a.s.c.path.ArrowStrokeCap;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.StrokeCap;
import com.belvovio.viewer.internal.drawing8.Pen;

public class PenConverter {

    public static Pen convertPen(Settings element) {
        Pen pen = new Pen(BrushConverter.convertBrush(element.getConfig()));

        Item header = element.getHeader3();
        float penWidth = header.getWeight();

        // The width set is GraphicsHelper.convertDouble of the header's height, 2 and the weight,
        // narrowed to float.
        pen.setWidth((float) GraphicsHelper.convertDouble(header.getHeight(), 2, penWidth));

        Style style = header.getStyle();

        // Without a style block every optional setting is skipped, even when bits are set in the
        // flag word.
        if (style != null) {
            // Each test below masks one bit. For example, 0x0006 applies only the start and end
            // caps, and 0x0000 leaves every default in place.
            int optionalFields = header.getWidth();
            if ((optionalFields & 0x0001) > 0) {
                pen.setTransform(ValueConverter.toBounds(style.getBounds()));
            }
            if ((optionalFields & 0x0002) > 0) {
                pen.setStartCap(style.getCount());
            }
            if ((optionalFields & 0x0004) > 0) {
                pen.setEndCap(style.getDepth());
            }
            if ((optionalFields & 0x0008) > 0) {
                pen.setLineJoin(style.getLevel());
            }
            if ((optionalFields & 0x0010) > 0) {
                pen.setMiterLimit(style.getScale());
            }
            if ((optionalFields & 0x0020) > 0) {
                pen.setDashStyle(style.getOrdinal());
            }
            if ((optionalFields & 0x0040) > 0) {
                pen.setDashCap(style.getExtent());
            }
            if ((optionalFields & 0x0080) > 0) {
                pen.setDashOffset(style.getAngle());
            }
            if ((optionalFields & 0x0100) > 0) {
                // The palette must be present whenever bit 0x0100 is set, or getValues is called
                // on null.
                pen.setCustomDashPattern(style.getPalette().getValues());
            }
            if ((optionalFields & 0x0200) > 0) {
                pen.setAlignment(style.getMode());
            }
            if ((optionalFields & 0x0400) > 0) {
                pen.setDashArray(style.getCurve().getValues());
            }
            if ((optionalFields & 0x0800) > 0) {
                // Custom caps read their ContainerRecord from two different style members, slot
                // for the start cap and config for the end cap.
                pen.setCustomStartCap(convertLineCap(style.getSlot().getCap()));
            }
            if ((optionalFields & 0x1000) > 0) {
                pen.setCustomEndCap(convertLineCap(style.getConfig().getCap()));
            }
        }

        return pen;
    }

    /**
     * Count 0 returns a cap built from the FrameRecord container and count 1 an adjustable cap.
     * Every other count reaches the exception below.
     */
    private static StrokeCap convertLineCap(ContainerRecord element) {
        switch (element.getCount()) {
            case 0:
                return convertCustomCap((FrameRecord) element.getContainer());
            case 1:
                return convertAdjustableCap((BoxRecord) element.getContainer());
            default:
                break;
        }
        throw new IllegalArgumentException("Unexpected type of CustomLineCap: " + element.getCount());
    }

    /**
     * A missing content block or outline gives a null path for that end, so either or both ends
     * can be null. The type, ratio, hit point, shape flags and scale are then copied from the
     * record.
     */
    private static StrokeCap convertCustomCap(FrameRecord cap) {
        GraphicsPath strokeStartCap = cap.getContent() != null &&
                cap.getContent().getStartOutline() != null ?
                ImageConverter.createImage(cap.getContent().getStartOutline().getTable()) :
                null;

        GraphicsPath strokeEndCap = cap.getContent() != null &&
                cap.getContent().getEndOutline() != null ?
                ImageConverter.createImage(cap.getContent().getEndOutline().getTable()) :
                null;

        StrokeCap strokeCap = new StrokeCap(strokeStartCap, strokeEndCap);
        strokeCap.setCapType(cap.getSize());
        strokeCap.setRatio(cap.getMargin());
        strokeCap.setHitPoint(cap.getDepth(), cap.getLeft());
        strokeCap.setShapeFlags(cap.getTop());
        strokeCap.setScale(cap.getPadding());

        return strokeCap;
    }

    private static ArrowStrokeCap convertAdjustableCap(BoxRecord cap) {
        // The arrow cap is built from the two scale values and the visibility flag. The notch, hit
        // point, shape flags and scale are then set from the record.
        ArrowStrokeCap arrowStrokeCap = new ArrowStrokeCap(cap.getScaleX(),
                cap.getScaleY(),
                cap.isVisible());

        arrowStrokeCap.setArrowNotch(cap.getMargin());
        arrowStrokeCap.setHitPoint(cap.getLeft(), cap.getTop());
        arrowStrokeCap.setShapeFlags(cap.getRight());
        arrowStrokeCap.setScale(cap.getPadding());
        arrowStrokeCap.setScale(cap.getPadding());

        return arrowStrokeCap;
    }
}
