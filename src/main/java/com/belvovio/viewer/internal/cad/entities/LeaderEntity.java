/*
 * Adds the leader-specific extra fields to the shared leader serializer. On the read side the
 * extra header double and the eight extra flag fields are consumed and thrown away. On the write
 * side the same slots are filled with zero or false values, so the field order stays in step.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class LeaderEntity extends CadLeaderBase {

    public LeaderEntity(CadLeader entity, int baseHandle, DrawingHeader header) {
        super(entity, baseHandle, header);
    }


    @Override
    protected void readExtraHeader() {
        // The double is read only to move past it; writeExtraHeader writes 0.0 into this slot.
        readDouble();
    }


    @Override
    protected void writeExtraHeader() {
        streamHelper.writeDouble(0.0);
    }


    @Override
    protected void readExtraFlags() {
        // Each value is read only to advance the stream and is not kept; writeExtraPoints must
        // keep this exact short, double, bit, bit, short, short, bit, bit order.
        readBitShort();
        readDouble();
        readBit();
        readBit();
        readBitShort();
        readBitShort();
        readBit();
        readBit();
    }


    @Override
    protected void writeExtraPoints() {
        // Placeholder zero and false values written in the order that readExtraFlags consumes
        // them.
        short pathTypeField = 0;
        double bottomMarginField = 0.0;
        boolean isAnnotationHookLineSnappedField = false;
        boolean underlineEnabledField = false;
        short bottomTextAttachmentField = 0;
        short topTextAttachmentField = 0;
        boolean textAngleField = false;
        boolean horizontalSegmentDirectionField = false;
        streamHelper.writeShort(pathTypeField);
        streamHelper.writeDouble(bottomMarginField);
        streamHelper.writeBit(isAnnotationHookLineSnappedField);
        streamHelper.writeBit(underlineEnabledField);
        streamHelper.writeShort(bottomTextAttachmentField);
        streamHelper.writeShort(topTextAttachmentField);
        streamHelper.writeBit(textAngleField);
        streamHelper.writeBit(horizontalSegmentDirectionField);
    }
}
