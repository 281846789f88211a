/*
 * Builds a Pen from a Frame record: the brush comes from the frame header through BrushConverter,
 * and the width is the segment weight passed through FontMath.convertUnit. When the segment
 * carries a Node2, the segment kind is a bitmask and each set bit copies one node field onto the
 * pen, so unset bits leave the pen's own values. Bits 2048 and 4096 build custom caps through
 * convertLineCap, which turns a type-0 record into a FillStrokePath from a Shape2 and a type-1
 * record into an AdjustableLineCap from a Transform3.
 */
package com.belvovio.viewer.internal.c.a.i.internal.converters;

import com.belvovio.viewer.internal.c.a.i.internal.patterns.AdjustableLineCap;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.FillStrokePath;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Frame;
import com.belvovio.viewer.internal.c.a.i.internal.records10.LineCapRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Node2;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Segment;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Shape2;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Transform3;
import com.belvovio.viewer.internal.drawing6.Pen;
import com.belvovio.viewer.internal.shaded.graphics.rendering.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.shaded.graphics.rendering.internal.units.FontMath;


public class StrokeConverter {
    public static Pen convert(Frame frameRecord) {
        Pen pen = new Pen(BrushConverter.convertBrush(frameRecord.getHeader()));

        Segment segment = frameRecord.getBody();
        float width = segment.getWeight();
        // The segment flags and the fixed value 2 are handed to convertUnit together with the
        // weight, and the double result is narrowed to float.
        pen.setWidth((float)FontMath.convertUnit(segment.getFlags(), 2, width));

        Node2 node = segment.getNode();
        // Without a node only the brush and width are set.
        if (node != null) {
            int flags = segment.getKind();
            // Bits are tested independently, so kind 0x0003 sets only the color and the start cap,
            // and kind 0 sets nothing here.
            if ((flags & 1) > 0)
                pen.setColor(ObjectConverter.toColor(node.getColor()));
            if ((flags & 2) > 0)
                pen.setStartCap(node.getLeft());
            if ((flags & 4) > 0)
                pen.setEndCap(node.getTop());
            if ((flags & 8) > 0)
                pen.setLineJoin(node.getWidth());
            if ((flags & 16) > 0)
                pen.setMiterLimit(node.getOpacity());
            if ((flags & 32) > 0)
                pen.setDashStyle(node.getRadius());
            if ((flags & 64) > 0)
                pen.setDashCap(node.getHeight());
            if ((flags & 128) > 0)
                pen.setDashOffset(node.getAngle());
            // With bit 256 or 1024 set, the shadow or image holder on the node must be present,
            // since its values are read without a null check.
            if ((flags & 256) > 0)
                pen.setDashPattern(node.getShadow().getValues());
            if ((flags & 512) > 0)
                pen.setAlignment(node.getMode());
            if ((flags & 1024) > 0)
                pen.setCompoundArray(node.getImage().getValues());
            // A cap record of a type other than 0 or 1 makes convertLineCap throw, which aborts
            // the whole pen conversion.
            if ((flags & 2048) > 0)
                pen.setCustomStartCap(convertLineCap(node.getText().getLineCap()));
            if ((flags & 4096) > 0)
                pen.setCustomEndCap(convertLineCap(node.getEffects().getLineCap()));

        }

        return pen;
    }

    /**
     * Types 0 and 1 return a cap. Any type that reaches the end of the switch raises
     * IllegalArgumentException naming that type.
     */
    private static FillStrokePath convertLineCap(LineCapRecord lineCapRecord) {
        switch (lineCapRecord.getType()) {
            case 0:
                // The data object is cast to the class matching the type, so a record holding the
                // other class throws ClassCastException.
                return convertCustomLineCap((Shape2)lineCapRecord.getData());
            case 1:
                return convertAdjustableCap((Transform3)lineCapRecord.getData());
        }

        throw new IllegalArgumentException("Unexpected type of CustomLineCap: " + lineCapRecord.getType());
    }

    /**
     * Each of the two paths is null when the clip is missing or lacks its fill or line part, and
     * both are passed to FillStrokePath in that order.
     */
    private static FillStrokePath convertCustomLineCap(Shape2 record) {
        GraphicsPath startCap = record.getClip() == null || record.getClip().getFillData() == null ? null : PathConverter.convertPath(record.getClip().getFillData().getPath());
        GraphicsPath endCap = record.getClip() == null || record.getClip().getLineData() == null ? null : PathConverter.convertPath(record.getClip().getLineData().getLinePath());

        FillStrokePath fillStrokePath = new FillStrokePath(startCap, endCap);
        // The remaining record fields are copied onto the cap one to one, with depth and level
        // forming the offset pair.
        fillStrokePath.setLineCap(record.getCount());
        fillStrokePath.setStrokeWidth(record.getRotation());
        fillStrokePath.setOffset(record.getDepth(), record.getLevel());
        fillStrokePath.setLineJoin(record.getOrder());
        fillStrokePath.setFlatness(record.getScaleY());

        return fillStrokePath;
    }

    private static AdjustableLineCap convertAdjustableCap(Transform3 record) {

        // Unlike the type-0 cap, no path is converted here; every value is copied straight from
        // the Transform3 fields.
        AdjustableLineCap adjustableLineCap = new AdjustableLineCap(
                record.getOffsetX(), record.getOffsetY(), record.getVisible()
        );

        adjustableLineCap.setMiddleInset(record.getAngle());
        adjustableLineCap.setOffset(record.getColorIndex(), record.getPenIndex());
        adjustableLineCap.setLineJoin(record.getStyle());
        adjustableLineCap.setFlatness(record.getMiterLimit());
        adjustableLineCap.setFlatness(record.getMiterLimit());

        return adjustableLineCap;
    }
}
