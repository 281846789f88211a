/*
 * Prepares the connector shape that a shape loader is building from a presentation record. The
 * connector is taken from the handler's fill, or created and stored there. Text direction, preset
 * type, fill style, line format and style are then applied in turn, each reading the same handler
 * context. Adjust values are processed last, over whatever adjustment array the path data holds
 * once the preset type is set.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Applies the shape type, styles and adjust values of a {@link PresentationContext}
 * to its {@link Connector} shape; adjust values are rescaled from 21600 to 100000 units.
 */
class ShapeAdjustmentApplier extends ShapeGeometryConverter
{
    static void applyAdjustments(ShapeLoader loader)
    {
        final ShapeContext2 ctx = loader.getHandler();
        final PresentationContext presContext =
            TypeUtil.cast(loader.getDataContainer(), PresentationContext.class);

        final Connector dp = TypeUtil.cast(ctx.getFill(), Connector.class);

        // Reuses a connector already stored as the fill, or creates one from the parent data. A
        // new one is written back with setFill, so later steps reading the context see the same
        // object.
        final Connector shape = dp == null
            ? loader.getParentData().createConnector()
            : dp;

        if (dp == null)
            ctx.setFill(shape);

        applyTextDirection(loader);

        int shapeTypeCode = OperandCodes.mapShapeType(presContext.getChildRecord2().getShapeTypeId());
        shape.getPathData().setPresetType(shapeTypeCode);

        FillSerializer.applyFillStyle(shape.getTextStyle(), ctx);

        final ShapeTransform2 pos = shape.getPosition();
        // The line format gets a single flip flag. It is true when exactly one of the horizontal
        // and vertical flips is 1, so flipping both ways cancels out.
        boolean isFlipped = pos.getFlipH() == 1;
        isFlipped = isFlipped ^ pos.getFlipV() == 1;

        LineFormatConverter.loadLineFormat(shape.getEffects(), (byte) 2, isFlipped, ctx);

        ShapeStyleApplier2.applyStyleFromContext(shape.getTextBody(), ctx);

        // Replaces entries of the existing adjustment array in place without changing its length.
        // A path with no adjustment array is left alone.
        if (shape.getPathData().getAdjustments() != null)
        {
            for (int index = 0; index < shape.getPathData().getAdjustments().length; index++)
            {
                // Each slot's source record sits at position index + 0x147 in the third child
                // record's list. When there is no third child record, or no int property at that
                // position, the slot keeps its value or gets a default.
                final IntProperty addProps = presContext.getChildRecord3() != null
                    ? TypeUtil.cast(
                        presContext.getChildRecord3().getRecordList().getRecordAt(index + 0x147),
                        IntProperty.class)
                    : null;

                final AdjustValue2 adjVal = shape.getPathData().getAdjustments()[index];

                if (addProps != null)
                {
                    // Converts the record's angle, truncated to int, from the 21600 scale: 10800
                    // becomes 10800 / 21600 * 100000 = 50000. An existing name is kept, and a
                    // missing entry at index 0 is named "adj0".
                    shape.getPathData().getAdjustments()[index] =
                        new AdjustValue2(
                            adjVal != null
                                ? adjVal.getName()
                                : StringUtil.withPrefix("adj", IntUtils.toStringInvariant(index)),
                            TypeUtil.toInt(
                                Double.valueOf((int) addProps.getAngle() / 21600.0 * 100000.0),
                                14));
                }
                else if (adjVal == null)
                {
                    // A slot with neither a record nor a value gets zero under the generated name,
                    // so no null entries remain.
                    shape.getPathData().getAdjustments()[index] =
                        new AdjustValue2(
                            StringUtil.withPrefix("adj", IntUtils.toStringInvariant(index)),
                            0L);
                }
            }
        }
    }
}
