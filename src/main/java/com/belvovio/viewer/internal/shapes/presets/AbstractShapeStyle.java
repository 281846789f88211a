/*
 * Builds a TextBodyProperties from a copy of a base object, replacing its line format, right
 * margin and all four borders with values chosen from three variant fields. Each private resolver
 * checks its field's runtime type: one type keeps the matching value read from baseProperties, the
 * other types supply their own value, and any other type throws NotSupportedException2. That
 * includes null, since instanceof is false for null. The fields are final and set once in the
 * constructor, so repeated createStyle calls resolve the same way.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.core.base.shared.exceptions.NotSupportedException2;

/// Abstract shape style.
abstract class AbstractShapeStyle extends GroupShape {
    private final ShapeElement fillFormat;
    private final GeometryBase2 strokeFormat;
    private final CopyableShapeBase geometryAdjust;
    private final ShapeParam4 lineDash;
    private final TextBodyProperties baseProperties;

    /// Initializes a new instance of the AbstractShapeStyle class.
    protected AbstractShapeStyle(ShapeElement fillFormat, GeometryBase2 strokeFormat, CopyableShapeBase geometryAdjust, ShapeParam4 lineDash, TextBodyProperties baseProperties) {
        this.fillFormat = fillFormat;
        this.strokeFormat = strokeFormat;
        this.geometryAdjust = geometryAdjust;
        this.lineDash = lineDash;
        this.baseProperties = baseProperties;
    }

    /// Fill format.
    public ShapeElement getFillFormat() {
        return this.fillFormat;
    }

    /// Create style.
    protected TextBodyProperties createStyle() {
        // All setters below act on the object returned by baseProperties.copy(), while the
        // resolvers still read the original baseProperties.
        TextBodyProperties props = this.baseProperties.copy();
        props.setLineFormat(this.buildStrokeFormat());
        props.setMarginRight(this.resolveAdjustment());
        // Resolved once and passed to all four border setters, so the four borders receive the
        // same ShapeOptions instance.
        ShapeOptions effect = this.resolveEffect();
        props.setTopBorder(effect);
        props.setRightBorder(effect);
        props.setLeftBorder(effect);
        props.setBottomBorder(effect);
        return props;
    }

    /**
     * A LineStroke keeps the base line format through copyTyped(), while a ValueHolder becomes a
     * new SolidFill holding its value.
     */
    private AbstractGeometryCopy buildStrokeFormat() {
        LineStroke lineFormat = null;
        AbstractGeometryCopy properties;
        if (null != (lineFormat = (this.strokeFormat instanceof LineStroke ? (LineStroke) this.strokeFormat : null))) {
            properties = this.baseProperties.getLineFormat().copyTyped();
        } else {
            ValueHolder select = null;
            if (null != (select = (this.strokeFormat instanceof ValueHolder ? (ValueHolder) this.strokeFormat : null))) {
                properties = new SolidFill(select.getValue());
            } else {
                throw new NotSupportedException2();
            }
        }
        return properties;
    }

    /**
     * A SectionElement keeps the base right margin, and a BoundedDoubleValue scales it by value /
     * 100000: base 20 with value 50000 gives 20 * 50000 / 100000 = 10. A PositiveDoubleValue
     * replaces the margin outright with its own value. The checks run in this order, so an object
     * matching more than one type takes the first branch.
     */
    private double resolveAdjustment() {
        double results;
        SectionElement auto = null;
        if (null != (auto = (this.geometryAdjust instanceof SectionElement ? (SectionElement) this.geometryAdjust : null))) {
            results = this.baseProperties.getMarginRight();
        } else {
            BoundedDoubleValue fixedPercentage = null;
            if (null != (fixedPercentage = (this.geometryAdjust instanceof BoundedDoubleValue ? (BoundedDoubleValue) this.geometryAdjust : null))) {
                results = this.baseProperties.getMarginRight() * fixedPercentage.getValue() / 100000.0;
            } else {
                PositiveDoubleValue fixedAngle = null;
                if (null != (fixedAngle = (this.geometryAdjust instanceof PositiveDoubleValue ? (PositiveDoubleValue) this.geometryAdjust : null))) {
                    results = fixedAngle.getValue();
                } else {
                    throw new NotSupportedException2();
                }
            }
        }
        return (double) results;
    }

    private ShapeOptions resolveEffect() {
        ShapeParam4 reference = null;
        ShapeOptions result;
        // With a CopyableFillMode, all four borders receive the base's left-border value, not
        // their own base values.
        if (null != (reference = (this.lineDash instanceof CopyableFillMode ? this.lineDash : null))) {
            result = this.baseProperties.getLeftBorder();
        } else {
            AttributeMap directValue = null;
            if (null != (directValue = (this.lineDash instanceof AttributeMap ? (AttributeMap) this.lineDash : null))) {
                result = directValue.getOptions();
            } else {
                throw new NotSupportedException2();
            }
        }
        return result;
    }
}
