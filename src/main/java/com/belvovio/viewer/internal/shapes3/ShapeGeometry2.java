/*
 * Reads a shape's property list into a GeometryProperties snapshot and tests it against fixed
 * value patterns. applyConnectorStyle turns each matching pattern into an effect code, with a
 * polar position and colour operations. In the other direction, applyShape and applyShapeReference
 * write the position and colour operations, and applyGeometryPreset adds the property block for
 * the same effect codes. applyGeometry and computeBounds separately derive a group shape's frame
 * (position, size, rotation, flips) from a container's child records.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyList;
import com.belvovio.viewer.internal.c.a.s.c.records.Style3DFlags;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.records.BoundsAccessor;
import com.belvovio.viewer.internal.c.a.s.c.records.ContainerRecord;
import com.belvovio.viewer.internal.shapes3.core.records.ShadowRecord;

/**
 * Recognises the preset geometries encoded in a shape's property list
 * and turns them into effect settings, and writes the matching
 * property block back from effect settings.
 */
class ShapeGeometry2 {
    /**
     * Does nothing unless some preset matches; otherwise it rebuilds the effects from scratch. The
     * matchers overlap. A type-four shape also satisfies type two and gets effects 2 and 6, and a
     * type-six shape likewise gets 3 and 7. The two type-5 matchers exclude each other, so only
     * one of 8 or 9 is added.
     */
    static void applyConnectorStyle(Effects effects, PresentationContext shape) {
        PropertyHolder shape2 = shape.getShapeRecord();
        ShapeGeometry2.GeometryProperties shapeProps = new ShapeGeometry2.GeometryProperties(shape2);

        if (matchesKnownGeometry(shapeProps)) {
            // Properties 517 and 518 are read here, before clearing, and computePolar later turns
            // them into radius and weight.
            IntProperty adj1 = TypeUtil.cast(shape2.getPropertyList().findProperty(517), IntProperty.class);
            IntProperty adj2 = TypeUtil.cast(shape2.getPropertyList().findProperty(518), IntProperty.class);

            effects.clear();

            EffectSettings settings1 = effects.getSettings();

            if (matchesTypeTwo(shapeProps)) {
                settings1.addEffect(2);
            }
            if (matchesTypeThree(shapeProps)) {
                settings1.addEffect(3);
            }
            if (matchesTypeOne(shapeProps)) {
                settings1.addEffect(4);
            }
            if (matchesTypeFour(shapeProps)) {
                settings1.addEffect(6);
            }
            if (matchesTypeSix(shapeProps)) {
                settings1.addEffect(7);
            }
            if (matchesTypeFiveOnly(shapeProps)) {
                settings1.addEffect(8);
            }
            if (matchesTypeFiveWithAdjust(shapeProps)) {
                settings1.addEffect(9);
            }

            // Position
            FormatLocation pos = VectorConverter.computePolar(adj1, adj2).copy();
            settings1.setRadius(pos.radius);
            settings1.setWeight(pos.weight);

            // Colour operations are written from properties 513 and 516, with 8421504 passed as
            // the fallback value.
            ColorOperationWriter.writeWithDefaults(settings1.getOperations(), shape, 513, 516, 8421504L);
        }
    }
    
    /**
     * Uses the same recognition that gates applyConnectorStyle, without changing anything.
     */
    static boolean hasPresetGeometry(PropertyHolder shape) {
        ShapeGeometry2.GeometryProperties shapeProps = new ShapeGeometry2.GeometryProperties(shape);
        return matchesKnownGeometry(shapeProps);
    }
    
    private static boolean matchesKnownGeometry(ShapeGeometry2.GeometryProperties shapeProps) {
        return matchesTypeTwo(shapeProps) || 
               matchesTypeThree(shapeProps) || 
               matchesTypeOne(shapeProps) || 
               matchesTypeFour(shapeProps) || 
               matchesTypeSix(shapeProps) || 
               matchesTypeFiveOnly(shapeProps) || 
               matchesTypeFiveWithAdjust(shapeProps);
    }
    
    /**
     * Requires shape type 2 and exact values in 522, 526, 528 and 529. Property 524 is not
     * checked, so every type-four snapshot matches here as well.
     */
    private static boolean matchesTypeTwo(ShapeGeometry2.GeometryProperties shapeProps) {
        return shapeProps.shapeType != null && (shapeProps.shapeType.getValue() & 0xffffffffL) == 2L &&
               shapeProps.param1 != null && (shapeProps.param1.getValue() & 0xffffffffL) == 92680L &&
               shapeProps.param3 != null && shapeProps.param3.getValue() == 4294967280L &&
               shapeProps.param4 != null && shapeProps.param4.getValue() == 4294934528L &&
               shapeProps.param5 != null && (shapeProps.param5.getValue() & 0xffffffffL) == 32768L;
    }
    
    /**
     * Differs from type two in 522, and in 528 being 32768. It also ignores 524, so every type-six
     * snapshot matches here too.
     */
    private static boolean matchesTypeThree(ShapeGeometry2.GeometryProperties shapeProps) {
        return shapeProps.shapeType != null && (shapeProps.shapeType.getValue() & 0xffffffffL) == 2L &&
               shapeProps.param1 != null && shapeProps.param1.getValue() == 4294874616L &&
               shapeProps.param3 != null && shapeProps.param3.getValue() == 4294967280L &&
               shapeProps.param4 != null && (shapeProps.param4.getValue() & 0xffffffffL) == 32768L &&
               shapeProps.param5 != null && (shapeProps.param5.getValue() & 0xffffffffL) == 32768L;
    }
    
    /**
     * Only the shape type is checked, so type 1 matches whatever the other properties hold.
     */
    private static boolean matchesTypeOne(ShapeGeometry2.GeometryProperties shapeProps) {
        return shapeProps.shapeType != null && (shapeProps.shapeType.getValue() & 0xffffffffL) == 1L;
    }
    
    /**
     * Type two's pattern plus 524 set to 4294901760.
     */
    private static boolean matchesTypeFour(ShapeGeometry2.GeometryProperties shapeProps) {
        return shapeProps.shapeType != null && (shapeProps.shapeType.getValue() & 0xffffffffL) == 2L &&
               shapeProps.param1 != null && (shapeProps.param1.getValue() & 0xffffffffL) == 92680L &&
               shapeProps.param2 != null && shapeProps.param2.getValue() == 4294901760L &&
               shapeProps.param3 != null && shapeProps.param3.getValue() == 4294967280L &&
               shapeProps.param4 != null && shapeProps.param4.getValue() == 4294934528L &&
               shapeProps.param5 != null && (shapeProps.param5.getValue() & 0xffffffffL) == 32768L;
    }
    
    /**
     * Type three's pattern plus the same 524 value as type four.
     */
    private static boolean matchesTypeSix(ShapeGeometry2.GeometryProperties shapeProps) {
        return shapeProps.shapeType != null && (shapeProps.shapeType.getValue() & 0xffffffffL) == 2L &&
               shapeProps.param1 != null && shapeProps.param1.getValue() == 4294874616L &&
               shapeProps.param2 != null && shapeProps.param2.getValue() == 4294901760L &&
               shapeProps.param3 != null && shapeProps.param3.getValue() == 4294967280L &&
               shapeProps.param4 != null && (shapeProps.param4.getValue() & 0xffffffffL) == 32768L &&
               shapeProps.param5 != null && (shapeProps.param5.getValue() & 0xffffffffL) == 32768L;
    }
    
    /**
     * Together with matchesTypeFiveWithAdjust, this puts every type-5 snapshot into exactly one of
     * effect 8 or 9.
     */
    private static boolean matchesTypeFiveOnly(ShapeGeometry2.GeometryProperties shapeProps) {
        return shapeProps.shapeType != null && (shapeProps.shapeType.getValue() & 0xffffffffL) == 5L && 
               !matchesTypeFiveWithAdjust(shapeProps);
    }
    
    /**
     * Both 517 and 518 must equal 4294954596 as full long values; they are not masked to 32 bits.
     */
    private static boolean matchesTypeFiveWithAdjust(ShapeGeometry2.GeometryProperties shapeProps) {
        return shapeProps.shapeType != null && (shapeProps.shapeType.getValue() & 0xffffffffL) == 5L &&
               shapeProps.param6 != null && shapeProps.param6.getValue() == 4294954596L &&
               shapeProps.param7 != null && shapeProps.param7.getValue() == 4294954596L;
    }

    /**
     * A null argument leaves the record untouched. Otherwise the container's child record is
     * reset, the point is written as the shape vector, and the border colour operations go to 513
     * and 516 with the document colour as fallback. The preset block is added last.
     */
    static void applyShapeReference(Formattable chartShape, ShapeFormatBase shape) {
        if (chartShape == null) {
            return;
        }

        FormatData onsave = TypeUtil.cast(chartShape, FormatData.class);
        PropertyHolder root = shape.getContainer().getShapeRecord();
        PropertyList props = root.getPropertyList();
        shape.getContainer().getChildRecord().reset();

        // Update position
        FormatLocation newPos = new FormatLocation(onsave.getPointX(), onsave.getPointY());
        VectorConverter.applyVector(newPos, root);

        ColorOperationWriter.writeColorOperations(onsave.borders.getOperations(), props, 513, 516, shape.getParent().getDocument().getColor());

        applyGeometryPreset(onsave.getPresetType(), props);
    }

    /**
     * Uses the same write sequence as applyShapeReference, but takes the settings directly and
     * does not reset the container's child record.
     */
    static void applyShape(EffectSettings chartShape, ShapeFormatBase shape) {
        if (chartShape == null) {
            return;
        }

        PropertyHolder connShape = shape.getContainer().getShapeRecord();
        PropertyList props = connShape.getPropertyList();

        // Update position
        FormatLocation newPos = new FormatLocation(chartShape.getPointX(), chartShape.getPointY());
        VectorConverter.applyVector(newPos, connShape);

        ColorOperationWriter.writeColorOperations(chartShape.getOperations(), props, 513, 516, shape.getParent().getDocument().getColor());

        applyGeometryPreset(chartShape.getPresetType(), props);
    }

    /**
     * Codes 2, 3, 6 and 7 add exactly the values their matchers test. Code 4 adds shape type 1,
     * and codes 8 and 9 share one block. Any other code adds nothing.
     */
    private static void applyGeometryPreset(int presetType, PropertyList props) {
        switch (presetType) {
            case 2:
                props.add(new IntProperty(512, 2L));
                props.add(new IntProperty(522, 92680L));
                props.add(new IntProperty(526, 4294967280L));
                props.add(new IntProperty(528, 4294934528L));
                props.add(new IntProperty(529, 32768L));
                break;

            case 3:
                props.add(new IntProperty(512, 2L));
                props.add(new IntProperty(522, 4294874616L));
                props.add(new IntProperty(526, 4294967280L));
                props.add(new IntProperty(528, 32768L));
                props.add(new IntProperty(529, 32768L));
                break;

            case 4:
                props.add(new IntProperty(512, 1L));
                props.add(new IntProperty(514, 275121139L));
                // Doubled adjustment values
                IntProperty adj1 = TypeUtil.cast(props.findProperty(517), IntProperty.class);
                // Properties 519 and 520 get twice 517 and 518, kept to 32 bits. For example, 3000
                // becomes 6000, and 2147483649 wraps to 2.
                if (adj1 != null) props.add(new IntProperty(519, (adj1.getValue() & 4294967295L) * 2L & 4294967295L));
                IntProperty adj2 = TypeUtil.cast(props.findProperty(518), IntProperty.class);
                if (adj2 != null) props.add(new IntProperty(520, (adj2.getValue() & 4294967295L) * 2L & 4294967295L));
                break;

            case 6:
                props.add(new IntProperty(512, 2L));
                props.add(new IntProperty(522, 92680L));
                props.add(new IntProperty(524, 4294901760L));
                props.add(new IntProperty(526, 4294967280L));
                props.add(new IntProperty(528, 4294934528L));
                props.add(new IntProperty(529, 32768L));
                break;

            case 7:
                props.add(new IntProperty(512, 2L));
                props.add(new IntProperty(522, 4294874616L));
                props.add(new IntProperty(524, 4294901760L));
                props.add(new IntProperty(526, 4294967280L));
                props.add(new IntProperty(528, 32768L));
                props.add(new IntProperty(529, 32768L));
                break;

            // Both codes write the same block, so which of them is recognised on reading depends
            // on whether 517 and 518 already hold the value matchesTypeFiveWithAdjust expects.
            case 8:
            case 9:
                props.add(new IntProperty(512, 5L));
                props.add(new IntProperty(514, 275121139L));
                // Negated adjustment values
                IntProperty adj8_1 = TypeUtil.cast(props.findProperty(517), IntProperty.class);
                // Stores the 32-bit two's complement negation. For example, 100 becomes 4294967296
                // - 100 = 4294967196, and 0 stays 0.
                if (adj8_1 != null) props.add(new IntProperty(519, -(adj8_1.getValue() & 4294967295L) & 4294967295L));
                IntProperty adj8_2 = TypeUtil.cast(props.findProperty(518), IntProperty.class);
                if (adj8_2 != null) props.add(new IntProperty(520, -(adj8_2.getValue() & 4294967295L) & 4294967295L));
                // Add flag
                props.add(new IntProperty(268, 271778803L));
                // Property 703 is created and added only when missing; either way its flag ends up
                // true.
                Style3DFlags flagProp = TypeUtil.cast(props.findProperty(703), Style3DFlags.class);
                if (flagProp == null) {
                    flagProp = new Style3DFlags();
                    props.add(flagProp);
                }
                flagProp.setFlag(true);
                break;
        }
    }

    /**
     * Snapshot of the eight properties the matchers test, taken once at construction; param6 and
     * param7 hold 517 and 518. Every matcher checks a field for null before reading it.
     */
    static class GeometryProperties {
        IntProperty shapeType;
        IntProperty param1;
        IntProperty param2;
        IntProperty param3;
        IntProperty param4;
        IntProperty param5;
        IntProperty param6;
        IntProperty param7;

        GeometryProperties(PropertyHolder shape) {
            PropertyList props = shape.getPropertyList();
            this.shapeType = TypeUtil.cast(props.findProperty(512), IntProperty.class);
            this.param1 = TypeUtil.cast(props.findProperty(522), IntProperty.class);
            this.param2 = TypeUtil.cast(props.findProperty(524), IntProperty.class);
            this.param3 = TypeUtil.cast(props.findProperty(526), IntProperty.class);
            this.param4 = TypeUtil.cast(props.findProperty(528), IntProperty.class);
            this.param5 = TypeUtil.cast(props.findProperty(529), IntProperty.class);
            this.param6 = TypeUtil.cast(props.findProperty(517), IntProperty.class);
            this.param7 = TypeUtil.cast(props.findProperty(518), IntProperty.class);
        }
    }

    /**
     * computeBounds returns its results through single-element arrays used as out parameters. With
     * a shadow record, the offset takes its left and top and the fourth frame value takes its
     * right and bottom, each divided by 12700.0. Without one, both are zero.
     */
    static void applyGeometry(final GroupShape2 shape, final ContainerRecord box) {
        PointD start = new PointD();
        PointD end = new PointD();
        TextSpacingState flip = new TextSpacingState();
        final PointD[] start2 = { start };
        final PointD[] end2 = { end };
        final TextSpacingState[] flip2 = { flip };
        computeBounds(box, start2, end2, flip2);
        start = start2[0];
        end = end2[0];
        flip = flip2[0];
        final ShadowRecord shadow = box.getChildRecord1();
        PointD shadowOffset = new PointD();
        if (shadow != null) {
            final double dx = shadow.getTop() / 12700.0;
            final double dy = shadow.getRight() / 12700.0;
            final double blurRadius = shadow.getBottom() / 12700.0;
            shape.setOffset(new PointD(shadow.getLeft() / 12700.0, dx));
            shadowOffset = new PointD(dy, blurRadius);
        }
        else {
            shape.setOffset(PointD.ZERO.copy());
            PointD.ZERO.copyTo(shadowOffset);
        }
        shape.setFrame(start.copy(), end.copy(), flip.copy(), shadowOffset.copy());
    }

    /**
     * Bounds come unchanged from getChildRecord6 when present, otherwise rescaled from
     * getChildRecord7. Position and size are divided by 12700.0 only at the end.
     */
    static void computeBounds(final ContainerRecord box, final PointD[] start, final PointD[] end, final TextSpacingState[] flip) {
        float rotation = 0.0f;
        // Flips stay at -1 when getChildRecord2 is absent. They are then equal, so the rotation is
        // not negated and neither flip flag is set.
        int horizontalFlip = -1;
        int verticalFlip = -1;
        final int fullBleed = 0;
        final int overlay = 0;
        final int offsetX = 0;
        final int offsetY = 0;
        int posX = 0;
        int posY = 0;
        int width = 0;
        int height = 0;
        final BoundsAccessor sp = box.getChildRecord6();
        if (sp != null) {
            posX = sp.getX();
            posY = sp.getY();
            width = sp.getWidth();
            height = sp.getHeight();
        }
        else {
            // Scaled by 3175 and then halved with rounding
            final BoundsAccessor over = box.getChildRecord7();
            final int scaledX = over.getX() * 3175;
            final int scaledY = over.getY() * 3175;
            final int scaledWidth = over.getWidth() * 3175;
            final int scaledHeight = over.getHeight() * 3175;
            // Odd positions round up, e.g. 1 gives (3175 + 1) >> 1 = 1588. A size rounds up only
            // when it is odd and its position was even, so x 2 with width 1 gives 1588, but x 1
            // with width 1 gives 1587.
            width = scaledWidth + ((scaledX ^ 0x1) & scaledWidth & 0x1) >> 1;
            height = scaledHeight + ((scaledY ^ 0x1) & scaledHeight & 0x1) >> 1;
            posX = scaledX + (scaledX & 0x1) >> 1;
            posY = scaledY + (scaledY & 0x1) >> 1;
        }
        if (box.getChildRecord2() != null) {
            horizontalFlip = (box.getChildRecord2().isFlipH() ? 1 : 0);
            verticalFlip = (box.getChildRecord2().isFlipV() ? 1 : 0);
        }
        if (box.getChildRecord3() != null) {
            final IntProperty prop = TypeUtil.cast(box.getChildRecord3().getProperties().getProperty(4), IntProperty.class);
            if (prop != null) {
                // The angle sits in the upper 16 bits of property 4. With bit 15 set it is read as
                // negative and mapped below 360, e.g. 65446 gives 360 - (65535 - 65446 + 1) = 270.
                long angle = (prop.getValue() & 0xFFFFFFFFL) >> 16;
                if ((angle & 0x8000L) != 0x0L) {
                    angle = 360L - ((65535L - angle & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                }
                rotation = (int)angle % 360.0f;
                if (rotation < 0.0f) {
                    rotation += 360.0f;
                }
                // For example, width 100 and height 40 give halves 50 and 20, so x moves by +30
                // and y by -30. The XOR swap then leaves width 40 and height 100.
                if ((rotation >= 45.0f && rotation < 135.0f) || (rotation >= 225.0f && rotation < 315.0f)) {
                    // Swap width and height around the same center
                    final int halfWidth = width + (width & 0x1) >> 1;
                    final int halfHeight = height + (height & 0x1) >> 1;
                    posX += halfWidth - halfHeight;
                    posY += halfHeight - halfWidth;
                    width ^= height;
                    height ^= width;
                    width ^= height;
                }
                // Exactly one flip reverses the direction, and the following check brings the
                // result back into range, e.g. 30 becomes 330.
                if (horizontalFlip != verticalFlip) {
                    rotation = -rotation;
                }
                if (rotation < 0.0f) {
                    rotation += 360.0f;
                }
            }
        }
        // underlineEnabled and strikeEnabled carry the horizontal and vertical flips, and spacing
        // carries the rotation in degrees.
        final TextSpacingState result = flip[0] = new TextSpacingState();
        result.spacing = rotation;
        result.underlineEnabled = (horizontalFlip == 1);
        result.strikeEnabled = (verticalFlip == 1);
        start[0] = new PointD(posX / 12700.0, posY / 12700.0);
        end[0] = new PointD(width / 12700.0, height / 12700.0);
    }
}
