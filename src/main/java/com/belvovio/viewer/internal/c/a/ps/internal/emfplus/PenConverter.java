/*
 * Builds a stroke SharedResource from an EMF+ pen. Its fill comes from BrushConverter.convertBrush
 * and its width is converted through UnitConverter. Optional data is then applied field by field,
 * with each field gated by its own bit in the pen flags. Custom start and end caps go through
 * convertLineCap, which picks one of two cap builders by the cap type code.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.emfplus;

import com.belvovio.viewer.internal.c.a.ps.internal.graphics.SharedResource;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.CustomLineCap;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.PathGeometry;
import com.belvovio.viewer.internal.c.a.ps.internal.units.UnitConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusAdjustableArrowCapData;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusCustomLineCap;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusCustomLineCapData;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusPen;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusPenData;
import com.belvovio.viewer.internal.c.a.ps.internal.emfplusobjects.EmfPlusPenOptionalData;

/**
 * <p>
 * Converter from EMF+ pen to SharedResource
 * </p>
 */
public class PenConverter
{
    /**
     * The brush is converted first, because the SharedResource is constructed around it.
     */
    public static SharedResource convertPen(EmfPlusPen penData)
    {
        final SharedResource pen = new SharedResource(BrushConverter.convertBrush(penData.getBrush()));
        final EmfPlusPenData penInfo = penData.getPenData();
        float width = penInfo.getWidth();

        // Converts the width from the pen's own unit with a target argument of 2. The double
        // result is cast back to float.
        pen.setWidth((float) UnitConverter.convert(penInfo.getUnit(), 2, width));

        final EmfPlusPenOptionalData details = penInfo.getOptionalData();
        // The flags are read only when optional data exists. A pen without optional data keeps its
        // defaults for every other property.
        if (details != null)
        {
            // Each bit is tested on its own, so any mix of them may be set. For example, flags
            // 0x0006 set only the start and end caps.
            final int flags = penInfo.getFlags();

            if ((flags & 0x0001) > 0)
                pen.setTransform(ValueConverter.convertBrushData(details.getTransform()));

            if ((flags & 0x0002) > 0)
                pen.setStartCap(details.getStartCap());

            if ((flags & 0x0004) > 0)
                pen.setEndCap(details.getEndCap());

            if ((flags & 0x0008) > 0)
                pen.setLineJoin(details.getJoin());

            if ((flags & 0x0010) > 0)
                pen.setMiterLimit(details.getMiterLimit());

            if ((flags & 0x0020) > 0)
                pen.setDashStyle(details.getLineStyle());

            if ((flags & 0x0040) > 0)
                pen.setDashCap(details.getDashedLineCap());

            if ((flags & 0x0080) > 0)
                pen.setDashOffset(details.getDashedLineOffset());

            // The dash pattern values are passed on as given. If bit 0x0100 is set while the
            // dashed-line data is null, this throws NullPointerException.
            if ((flags & 0x0100) > 0)
                pen.setDashPattern(details.getDashedLineData().getValues());

            if ((flags & 0x0200) > 0)
                pen.setAlignment(details.getPenAlignment());

            if ((flags & 0x0400) > 0)
                pen.setCompoundArray(details.getCompoundLineData().getValues());

            // Bits 0x0800 and 0x1000 go through the nested cap wrapper, and then through
            // convertLineCap.
            if ((flags & 0x0800) > 0)
                pen.setCustomStartCap(convertLineCap(details.getCustomStartCap().getCustomLineCap()));

            if ((flags & 0x1000) > 0)
                pen.setCustomEndCap(convertLineCap(details.getCustomEndCap().getCustomLineCap()));
        }

        return pen;
    }

    /**
     * Type 0 casts its data to custom-line-cap data and builds it with convertAdjustableArrowCap.
     * Type 1 casts its data to arrow-cap data and builds it with convertCustomCap. A data class
     * that does not fit its type raises ClassCastException.
     */
    private static CustomLineCap convertLineCap(EmfPlusCustomLineCap cap)
    {
        switch (cap.getType())
        {
            case 0:
                return convertAdjustableArrowCap((EmfPlusCustomLineCapData) cap.getData());

            case 1:
                return convertCustomCap((EmfPlusAdjustableArrowCapData) cap.getData());
        }

        // Any type code other than 0 or 1 ends up here, and the code is included in the message.
        throw new IllegalArgumentException("Unexpected type of CustomLineCap: " + cap.getType());
    }

    /**
     * Convert EMF+ custom line cap data with fill and stroke paths
     * @param cap Cap from EMF+
     * @return Converted line cap
     */
    private static CustomLineCap convertAdjustableArrowCap(EmfPlusCustomLineCapData cap)
    {
        // The fill path is converted only when both the optional data and its fill data exist;
        // otherwise it is null.
        final PathGeometry fillData = cap.getOptionalData() != null && cap.getOptionalData().getFillData() != null
                ? TextureConverter.convertTexture(cap.getOptionalData().getFillData().getFillPath()) : null;

        // The same rule holds for the outline path. Either path, or both, may reach the
        // CustomLineCap constructor as null.
        final PathGeometry strokeData = cap.getOptionalData() != null && cap.getOptionalData().getOutlineData() != null
                ? TextureConverter.convertTexture(cap.getOptionalData().getOutlineData().getOutlinePath()) : null;

        final CustomLineCap result = new CustomLineCap(fillData, strokeData);
        result.setBaseCap(cap.getBaseCap());
        result.setBaseInset(cap.getBaseInset());
        // The start and end stroke caps are set in one call.
        result.setStrokeCaps(cap.getStrokeStartCap(), cap.getStrokeEndCap());
        result.setStrokeJoin(cap.getStrokeJoin());

        result.setWidthScale(cap.getWidthScale());

        return result;
    }

    /**
     * Convert EMF+ adjustable arrow cap data
     * @param cap Cap from EMF+
     * @return Converted arrow cap
     */
    private static com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.AdjustableArrowCap convertCustomCap(EmfPlusAdjustableArrowCapData cap)
    {
        // Width, height and fill state go to the constructor; inset, caps, join and width scale
        // are set afterwards.
        final com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.AdjustableArrowCap result = new com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.AdjustableArrowCap(cap.getWidth(), cap.getHeight(), cap.getFillState());
        result.setMiddleInset(cap.getMiddleInset());
        result.setStrokeCaps(cap.getStartCap(), cap.getEndCap());
        result.setStrokeJoin(cap.getJoin());
        result.setWidthScale(cap.getWidthScale());
        result.setWidthScale(cap.getWidthScale());
        return result;
    }
}
