/*
 * Finishes loading a shape. It ensures the handler holds an AutoShape, sets its geometry from the
 * read shape type, and loads fill, line, effect and 3-D formatting unless the nested context skips
 * formatting. It then recomputes adjust values from preset defaults and stored extension
 * overrides, and for shape type 89 replaces the transform so the box spanned by two adjust angles
 * fills the bounds. finishShape and updateGeometry run last.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.common.records.ExtensionData;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/*package*/ class ShapeAdjuster extends ShapeGeometryConverter {
    static void adjustShape(ShapeLoader readData) {
        ShapeContext2 shapeData = readData.getHandler();
        PresentationContext preDefinedShapeReadData =
                TypeUtil.cast(readData.getDataContainer(), PresentationContext.class);

        // The handler's fill is reused only if it is already an AutoShape; otherwise a new one
        // from the parent data replaces it.
        AutoShape shape =
                TypeUtil.cast(shapeData.getFill(), AutoShape.class);
        if (shape == null) {
            shape = readData.getParentData().createAutoShape();
            shapeData.setFill(shape);
        }
        applyTextDirection(readData);

        shape.setPresetFlag(shape.getPresetData().getShapeType().getValue() == 202);


        // A non-zero mapped type names a geometry directly. A result of 0 sends the shape down the
        // custom or preset-adjustment branch.
        int shapeType = OperandCodes.toShapeType(preDefinedShapeReadData.getShapeType().getValue());
        if (shapeType == 0) {
            if (preDefinedShapeReadData.getShapeType().getValue() == 0 ||
                    preDefinedShapeReadData.getShapeType().getValue() == 100) {
                new ShapeGeometry7(shape.getGeometry(), preDefinedShapeReadData);
                // When a custom geometry has no paths, the shape is dropped from the handler and
                // the document map, and the method returns before finishShape runs.
                if (shape.getGeometry().getPaths() == null) {
                    shapeData.releaseFill();
                    shapeData.getDocument().getShapeMap().removeItemByKey(readData.getShapeId());
                    return;
                }
            } else {
                PairOperandsB preset =
                        PairOperandsB.getPreset(preDefinedShapeReadData.getShapeType().getValue());
                applyAdjustments(shape.getGeometry(), preset, preDefinedShapeReadData);
            }
        } else {
            if (preDefinedShapeReadData.getShapeType().hasValue()) {
                shape.getGeometry().setShapeType(shapeType);
            }
        }

        if (!shapeData.getNestedContext().isSkipFormatting()) {
            FillSerializer.applyFillStyle(shape.getFillFormat(), shapeData);
            LineFormatConverter.loadLineFormat(shape.getLineFormat(),
                    OperandCodes.convertShapeKind(shape.getShapeKind()), false, shapeData);
            ShapeStyleApplier2.applyStyleFromContext(shape.getEffectFormat(), shapeData);
            ThreeDSerializer.readThreeDFormat(shape.getThreeDFormat(), false, shapeData);
        }


        if (shape.getGeometry().getAdjustValues() != null) {
            Rectangle2 bounds = shape.getBounds();

            PairOperandsB preset =
                    PairOperandsB.getPreset(preDefinedShapeReadData.getShapeType().getValue());
            int[] presetValues;
            // Without preset defaults every value starts at 0. Otherwise the array takes the
            // longer of the two lengths and begins with the preset values; for example, 2 geometry
            // slots and 3 preset values give 3 entries.
            if (preset == null || preset.getAdjustValues() == null) {
                presetValues = new int[shape.getGeometry().getAdjustValues().length];
            } else {
                presetValues = new int[MathUtils.maxInt(shape.getGeometry().getAdjustValues().length,
                        preset.getAdjustValues().length)];
                SystemArray.copy(SystemArray.wrap(preset.getAdjustValues()),
                        SystemArray.wrap(presetValues), preset.getAdjustValues().length);
            }

            for (int i = 0; i < presetValues.length; i++) {
                // Extension property 327 + i, when present, overrides slot i, so slot 0 reads
                // property 327 and slot 1 reads property 328.
                ExtensionData extCustomShapeAdjustValue =
                        preDefinedShapeReadData.getExtensions() != null ?
                                TypeUtil.cast(preDefinedShapeReadData.getExtensions().getProperties().getProperty(
                                        i + 327), ExtensionData.class) : null;
                if (extCustomShapeAdjustValue != null) {
                    presetValues[i] = (int) extCustomShapeAdjustValue.getNumericValue();
                }
            }

            // Each geometry slot is replaced by a fresh value named adj0, adj1 and so on, which
            // calculateAdjustValues then fills from presetValues and the bounds.
            for (int i = 0; i < shape.getGeometry().getAdjustValues().length; i++) {
                shape.getGeometry().getAdjustValues()[i] =
                        new AdjustValue2(
                                StringUtil.concat("adj",
                                        IntUtils.toStringInvariant(i)), 0L);
            }

            OperandCodes.calculateAdjustValues(shape.getGeometry().getAdjustValues(),
                          shape.getGeometry().getGuides(), presetValues, bounds.getWidth(),
                                                     bounds.getHeight());

            if (shapeType == 89) {
                // The angles become points on a circle of radius 0.5 centred at (0.5, 0.5) in a
                // unit box; their bounding box is then widened to include the centre.
                double ang1 = shape.getGeometry().getAdjustValues()[0].getAngle() % 360;
                double ang2 = shape.getGeometry().getAdjustValues()[1].getAngle() % 360;
                double radians1 = (ang1 / 180.0) * Math.PI;
                double radians2 = (ang2 / 180.0) * Math.PI;
                double x1 = (MathUtils.cos(radians1) / 2) + 0.5;
                double y1 = (MathUtils.sin(radians1) / 2) + 0.5;
                double x2 = (MathUtils.cos(radians2) / 2) + 0.5;
                double y2 = (MathUtils.sin(radians2) / 2) + 0.5;

                double minX = MathUtils.minDouble(x1, x2);
                double minY = MathUtils.minDouble(y1, y2);
                double maxX = MathUtils.maxDouble(x1, x2);
                double maxY = MathUtils.maxDouble(y1, y2);

                if (minX > 0.5) {
                    minX = 0.5;
                }
                if (maxX < 0.5) {
                    maxX = 0.5;
                }
                if (minY > 0.5) {
                    minY = 0.5;
                }
                if (maxY < 0.5) {
                    maxY = 0.5;
                }

                // Moving ang2 past ang1 lets each axis crossing be tested once: passing 0/360 sets
                // maxX to 1, passing 90 sets maxY to 1, passing 180 sets minX to 0, and passing
                // 270 sets minY to 0.
                if (ang1 > ang2) {
                    ang2 += 360;
                }

                if (ang2 > 360) {
                    maxX = 1;
                }

                if ((ang1 < 90 && ang2 > 90) || ang2 > 450) {
                    maxY = 1;
                }

                if ((ang1 < 180 && ang2 > 180) || ang2 > 540) {
                    minX = 0;
                }
                if ((ang1 < 270 && ang2 > 270) || ang2 > 630) {
                    minY = 0;
                }

                // Scales the span from min to max onto the bounds. For example, angles 0 and 90
                // give x and y from 0.5 to 1, so each stretch is twice the width or height and the
                // translate shifts left and up by one width and height.
                double xStretch = bounds.getWidth() / (maxX - minX);
                double yStretch = bounds.getHeight() / (maxY - minY);

                double xTranslate = bounds.getX() - (xStretch * minX);
                double yTranslate = bounds.getY() - (yStretch * minY);

                shape.setTransform(
                        new ShapeBounds2(xTranslate, yTranslate,
                                               xStretch, yStretch,
                                               bounds.getFlipHorizontal(),
                                                         bounds.getFlipVertical(),
                                                                   bounds.getRotation()));
            }
        }

        finishShape(shapeData);
        shape.updateGeometry();
    }

    /**
     * Does nothing unless the handler's fill is an AutoShape; the finalizer runs before the nested
     * context is marked complete.
     */
    static void finishShape(ShapeContext2 shapeData) {
        if (TypeUtil.cast(shapeData.getFill(), AutoShape.class) == null) {
            return;
        }
        NestedContextFinalizer.finish(shapeData.getNestedContext());
        shapeData.getNestedContext().complete();
    }
}
