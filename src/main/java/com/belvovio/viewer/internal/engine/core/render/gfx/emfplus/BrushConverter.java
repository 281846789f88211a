/*
 * Turns a decoded EMF+ brush record into a paint object. convertBrush looks at the runtime class
 * of the segment's block and hands it to one of five builders, or throws IllegalArgumentException.
 * Colors go through ValueConverter.toEnum, matrices through ValueConverter.toBounds, and paths and
 * images through ImageConverter and ImageFactory. The two gradient builders share
 * convertLineGradient and convertGradientRamp for their optional interpolation-color and blend
 * data.
 */
package com.belvovio.viewer.internal.engine.core.render.gfx.emfplus;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Anchor;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Bundle;
import com.belvovio.viewer.internal.c.a.s.c.drawing.CompositeRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Entry;
import com.belvovio.viewer.internal.c.a.s.c.drawing.FloatArray;
import com.belvovio.viewer.internal.c.a.s.c.drawing.FloatArrayRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.HolderRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.IntArray;
import com.belvovio.viewer.internal.c.a.s.c.drawing.IntTriple;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Node2;
import com.belvovio.viewer.internal.engine.core.render.gfx.drawing.PathGradientRecord;
import com.belvovio.viewer.internal.engine.core.render.gfx.drawing.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Segment;
import com.belvovio.viewer.internal.c.a.s.c.drawing.ShapeRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Table;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Tag;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.PointConverter;
import com.belvovio.viewer.internal.core.lib.shared.graphics.converters.RectangleConverter;
import com.belvovio.viewer.internal.c.a.s.c.path.ColorBlend;
import com.belvovio.viewer.internal.c.a.s.c.path.ColorStops;
import com.belvovio.viewer.internal.c.a.s.c.path.GradientDefinition;
import com.belvovio.viewer.internal.c.a.s.c.path.PathGradientBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.SymbolPaint;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.drawing9.PointF2;

public class BrushConverter {

    /**
     * A null block fails every instanceof test and so reaches the exception as well.
     */
    public static TransformablePaint convertBrush(Segment element) {
        Node2 info = element.getBlock();

        if (info instanceof ShapeRecord) {
            return convertLinearGradient((ShapeRecord) info);
        } else if (info instanceof PathGradientRecord) {
            return convertTexture((PathGradientRecord) info);
        } else if (info instanceof Tag) {
            return convertSolid((Tag) info);
        } else if (info instanceof IntTriple) {
            return convertHatch((IntTriple) info);
        } else if (info instanceof Anchor) {
            return convertPathGradient((Anchor) info);
        } else {
            throw new IllegalArgumentException("Unknown type of EMF+ brush");
        }
    }

    /**
     * The record's size value is read as the single ARGB color code of the brush.
     */
    public static SolidBrush2 convertSolid(Tag record) {
        return new SolidBrush2(ValueConverter.toEnum(record.getSize()));
    }

    private static GradientDefinition convertLinearGradient(ShapeRecord record) {
        // The rectangle, two colors and wrap mode are always set. The last constructor argument is
        // fixed at 0.
        GradientDefinition brush = GradientDefinition.create(RectangleConverter.toRectangle(record.getFill()),
                ValueConverter.toEnum(record.getRight()),
                ValueConverter.toEnum(record.getSize()),
                0);

        brush.setWrapMode(record.getBottom());

        Bundle brushData = record.getSource();

        // With no source bundle the brush keeps only the rectangle, colors and wrap mode.
        if (brushData != null) {
            FloatArrayRecord[] optionals = brushData.getChildren();
            // Children are applied in array order, so when two of the same kind appear the later
            // setter call runs last. Children of any other type are skipped.
            if (optionals != null && optionals.length > 0) {
                for (FloatArrayRecord optional : optionals) {
                    if (optional instanceof IntArray) {
                        brush.setInterpolationColors(convertLineGradient(((IntArray) optional)));
                    } else if (optional instanceof FloatArray) {
                        brush.setBlend(convertGradientRamp((FloatArray) optional));
                    }
                }
            }

            if (brushData.getBounds() != null) {
                brush.setTransform(ValueConverter.toBounds(brushData.getBounds()));
            }
        }

        return brush;
    }

    /**
     * The head is either a HolderRecord, whose path outline seeds the brush, or else it is cast to
     * Table and all of its cells become the boundary points. Any other head type throws
     * ClassCastException. Wrap mode, center color, center point and preset colors are always
     * applied. Each optional part of the tail is then applied only when present.
     */
    private static PathGradientBrush convertTexture(PathGradientRecord record) {
        PathGradientBrush brush;

        PointF2[] points;

        if (record.getHead() instanceof HolderRecord) {
            HolderRecord texture = (HolderRecord) record.getHead();
            brush = new PathGradientBrush(ImageConverter.createImage(texture.getRoot()));
        } else {
            points = ((Table) record.getHead()).getCells();
            brush = new PathGradientBrush(PointConverter.toPoints(points, 0, points.length, false, false));
        }

        brush.setWrapMode(record.getKey());
        brush.setCenterColor(ValueConverter.toEnum(record.getFlags()));
        brush.setCenterPoint(PointConverter.toPoint(record.getInfo()));

        brush.setPresetColors(ValueConverter.toEnumArray(record.getIndices()));

        if (record.getTail() != null) {
            CompositeRecord optionalData = record.getTail();
            if (optionalData.getHeader() != null) {
                brush.setTransform23(ValueConverter.toBounds(optionalData.getHeader()));
            }
            if (optionalData.getBody() != null) {
                if (optionalData.getBody() instanceof IntArray) {
                    brush.setInterpolationColors(convertLineGradient(((IntArray) optionalData.getBody())));
                } else if (optionalData.getBody() instanceof FloatArray) {
                    brush.setBlend(convertGradientRamp((FloatArray) optionalData.getBody()));
                }
            }
            if (optionalData.getFooter() != null) {
                // Only the X and Y of this rectangle are used, as the focus point.
                Rect2 focusPoint = optionalData.getFooter();
                brush.setFocusPoint(new FloatPoint(focusPoint.getX(), focusPoint.getY()));
            }
        }

        return brush;
    }

    private static SymbolPaint convertHatch(IntTriple record) {
        // The offset is passed as is, and the size and count values are read as the two ARGB
        // colors.
        return new SymbolPaint(record.getOffset(),
                ValueConverter.toEnum(record.getSize()),
                ValueConverter.toEnum(record.getCount()));
    }

    /**
     * The image comes from ImageFactory, and the record's end value is handed to the TextureBrush
     * constructor with it. The image record's transform is applied only when it has bounds.
     */
    private static TextureBrush convertPathGradient(Anchor record) {
        Entry imageRecord = record.getSource();
        PixelFormats image = ImageFactory.createImage(imageRecord.getEntry());
        TextureBrush brush = new TextureBrush(image, record.getEnd());
        if (imageRecord.getBounds() != null) {
            brush.applyTransform(ValueConverter.toBounds(imageRecord.getBounds()));
        }
        return brush;
    }

    /**
     * Builds the stop list from the start color, the preset colors taken from the indices, and the
     * positions in that order.
     */
    public static ColorStops convertLineGradient(IntArray element) {
        ColorStops gradient = new ColorStops(element.getStartColor());
        gradient.setPresetColors(ValueConverter.toEnumArray(element.getIndices()));
        gradient.setValues(element.getPositions());
        return gradient;
    }

    private static ColorBlend convertGradientRamp(FloatArray array) {
        ColorBlend blend = new ColorBlend(array.getStartColor());
        blend.setValues(array.getValues6());
        // For example, a last position of 0.999995 differs from 1 by 5e-6, which is below 1e-5, so
        // it becomes 1.0F. An empty positions array would index -1 and throw
        // ArrayIndexOutOfBoundsException.
        float[] positions = array.getPositions();
        // snap a last position that is almost 1 to exactly 1
        if (Math.abs(positions[positions.length - 1] - 1.0F) < 1e-05) {
            positions[positions.length - 1] = 1.0F;
        }
        blend.setPositions(positions);
        return blend;
    }
}
