package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.IntProperty;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyList;
import com.belvovio.viewer.internal.c.a.s.c.records.Style3DFlags;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Recognises the preset geometries encoded in a shape's property list
 * and turns them into effect settings, and writes the matching
 * property block back from effect settings.
 */
class ShapeGeometry2 {
    /**
     * Effects are cleared and rebuilt only when a known geometry matches; otherwise they stay as
     * they were.
     */
    static void applyConnectorStyle(Effects effects, PresentationContext shape) {
        PropertyHolder shape2 = shape.getShapeRecord();
        ShapeGeometry2.GeometryProperties shapeProps = new ShapeGeometry2.GeometryProperties(shape2);

        if (matchesKnownGeometry(shapeProps)) {
            // These may be null when the properties are absent; they are passed on unchecked.
            IntProperty adj1 = TypeUtil.cast(shape2.getPropertyList().findProperty(517), IntProperty.class);
            IntProperty adj2 = TypeUtil.cast(shape2.getPropertyList().findProperty(518), IntProperty.class);

            effects.clear();

            EffectSettings settings1 = effects.getSettings();

            // Several effects can be added: a TypeFour match also satisfies TypeTwo (same checks
            // plus param2), and TypeSix likewise satisfies TypeThree.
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
            // FiveOnly and FiveWithAdjust exclude each other, so a type-5 shape adds exactly one
            // of effects 8 and 9.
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

            // Colour operations come from properties 513 to 516, with 8421504 as the fallback.
            ColorOperationWriter.writeWithDefaults(settings1.getOperations(), shape, 513, 516, 8421504L);
        }
    }
    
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
    
    private static boolean matchesTypeTwo(ShapeGeometry2.GeometryProperties shapeProps) {
        return shapeProps.shapeType != null && (shapeProps.shapeType.getValue() & 0xffffffffL) == 2L &&
               shapeProps.param1 != null && (shapeProps.param1.getValue() & 0xffffffffL) == 92680L &&
               shapeProps.param3 != null && shapeProps.param3.getValue() == 4294967280L &&
               shapeProps.param4 != null && shapeProps.param4.getValue() == 4294934528L &&
               shapeProps.param5 != null && (shapeProps.param5.getValue() & 0xffffffffL) == 32768L;
    }
    
    private static boolean matchesTypeThree(ShapeGeometry2.GeometryProperties shapeProps) {
        return shapeProps.shapeType != null && (shapeProps.shapeType.getValue() & 0xffffffffL) == 2L &&
               shapeProps.param1 != null && shapeProps.param1.getValue() == 4294874616L &&
               shapeProps.param3 != null && shapeProps.param3.getValue() == 4294967280L &&
               shapeProps.param4 != null && (shapeProps.param4.getValue() & 0xffffffffL) == 32768L &&
               shapeProps.param5 != null && (shapeProps.param5.getValue() & 0xffffffffL) == 32768L;
    }
    
    private static boolean matchesTypeOne(ShapeGeometry2.GeometryProperties shapeProps) {
        return shapeProps.shapeType != null && (shapeProps.shapeType.getValue() & 0xffffffffL) == 1L;
    }
    
    private static boolean matchesTypeFour(ShapeGeometry2.GeometryProperties shapeProps) {
        return shapeProps.shapeType != null && (shapeProps.shapeType.getValue() & 0xffffffffL) == 2L &&
               shapeProps.param1 != null && (shapeProps.param1.getValue() & 0xffffffffL) == 92680L &&
               shapeProps.param2 != null && shapeProps.param2.getValue() == 4294901760L &&
               shapeProps.param3 != null && shapeProps.param3.getValue() == 4294967280L &&
               shapeProps.param4 != null && shapeProps.param4.getValue() == 4294934528L &&
               shapeProps.param5 != null && (shapeProps.param5.getValue() & 0xffffffffL) == 32768L;
    }
    
    private static boolean matchesTypeSix(ShapeGeometry2.GeometryProperties shapeProps) {
        return shapeProps.shapeType != null && (shapeProps.shapeType.getValue() & 0xffffffffL) == 2L &&
               shapeProps.param1 != null && shapeProps.param1.getValue() == 4294874616L &&
               shapeProps.param2 != null && shapeProps.param2.getValue() == 4294901760L &&
               shapeProps.param3 != null && shapeProps.param3.getValue() == 4294967280L &&
               shapeProps.param4 != null && (shapeProps.param4.getValue() & 0xffffffffL) == 32768L &&
               shapeProps.param5 != null && (shapeProps.param5.getValue() & 0xffffffffL) == 32768L;
    }
    
    private static boolean matchesTypeFiveOnly(ShapeGeometry2.GeometryProperties shapeProps) {
        return shapeProps.shapeType != null && (shapeProps.shapeType.getValue() & 0xffffffffL) == 5L && 
               !matchesTypeFiveWithAdjust(shapeProps);
    }
    
    private static boolean matchesTypeFiveWithAdjust(ShapeGeometry2.GeometryProperties shapeProps) {
        return shapeProps.shapeType != null && (shapeProps.shapeType.getValue() & 0xffffffffL) == 5L &&
               shapeProps.param6 != null && shapeProps.param6.getValue() == 4294954596L &&
               shapeProps.param7 != null && shapeProps.param7.getValue() == 4294954596L;
    }

    /**
     * A null shape is a no-op. A non-null one must be a FormatData. The child record is reset
     * before position, colours and preset are written.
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

        // The document colour serves as the fallback colour.
        ColorOperationWriter.writeColorOperations(onsave.borders.getOperations(), props, 513, 516, shape.getParent().getDocument().getColor());

        applyGeometryPreset(onsave.getPresetType(), props);
    }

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
     * Writes the same property values that the matchers check, so a written preset is recognised
     * again on read. Preset types without a case write nothing.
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
                // Doubled in unsigned 32-bit, for example 1000 becomes 2000, and 2147483648 wraps
                // to 0.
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

            case 8:
            case 9:
                // Both 8 and 9 write type 5. On read, 9 is recovered only when 517 and 518 hold
                // the value that matchesTypeFiveWithAdjust checks; otherwise it reads as 8.
                props.add(new IntProperty(512, 5L));
                props.add(new IntProperty(514, 275121139L));
                // Negated adjustment values
                IntProperty adj8_1 = TypeUtil.cast(props.findProperty(517), IntProperty.class);
                // Two's-complement negation in 32 bits: 1000 becomes 4294966296, and 0 stays 0.
                if (adj8_1 != null) props.add(new IntProperty(519, -(adj8_1.getValue() & 4294967295L) & 4294967295L));
                IntProperty adj8_2 = TypeUtil.cast(props.findProperty(518), IntProperty.class);
                if (adj8_2 != null) props.add(new IntProperty(520, -(adj8_2.getValue() & 4294967295L) & 4294967295L));
                // Add flag
                props.add(new IntProperty(268, 271778803L));
                // Reuses an existing property 703 if present, otherwise adds one, then sets its
                // flag.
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
     * Fields for absent or non-IntProperty entries count as no match, since every matcher checks
     * for null first.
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
}
