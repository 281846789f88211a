/*
 * Holds formatting for a shape and stores a copy, rather than the reference, of each object passed
 * to a setter. copy() builds a new format through the same setters, so the new one gets copies of
 * its own.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes.DeepCloneable;
import com.belvovio.viewer.internal.shapes.exceptions.ArgumentNullException;

public final class ShapeFormat extends Object implements DeepCloneable {
    public void setFill(AbstractGeometryCopy value) {
        // Passing the object already held does nothing. fill starts non-null and cannot be set to
        // null, so null always throws, unlike effects, shape options and shape style, which accept
        // it.
        if (this.fill != value) {
            if (value == null) {
                throw new ArgumentNullException("value");
            }
            this.fill = value.copyTyped();
        }
    }

    public void setLine(AbstractGeometryCopy value) {
        if (this.line != value) {
            if (value == null) {
                throw new ArgumentNullException("value");
            }
            this.line = value.copyTyped();
        }
    }

    public void setLineStyle(LineStyle value) {
        if (this.lineStyle != value) {
            if (value == null) {
                throw new ArgumentNullException("value");
            }
            this.lineStyle = value.copy();
        }
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public void setStyle(int value) {
        this.style = value;
    }

    public void setEffects(AbstractSelfCopy value) {
        if (this.effects != value) {
            this.effects = value != null ? value.copy() : null;
        }
    }

    public void setShapeOptions(FormatOptions value) {
        if (this.shapeOptions != value) {
            this.shapeOptions = value != null ? value.copy() : null;
        }
    }

    private boolean enabled;
    private int style;
    private AbstractSelfCopy effects;
    private FormatOptions shapeOptions;
    /**
     * Field initializers run before the constructor body, which replaces fill and line with new
     * SolidFill() instances, so a new format starts with those.
     */
    private AbstractGeometryCopy fill = new SolidFill(ArrowFormat.fromRgb(0x4F, 0x81, 0xBD));
    private AbstractGeometryCopy line = new SolidFill(ArrowFormat.fromRgb(0x38, 0x5D, 0x8A));
    private LineStyle lineStyle = new LineStyle();
    private ShapeStyle shapeStyle;

    public ShapeFormat() {
        this.fill = new SolidFill();
        this.line = new SolidFill();
    }

    public void setShapeStyle(ShapeStyle value) {
        if (value != this.shapeStyle) {
            this.shapeStyle = value != null ? value.deepCopy() : null;
        }
    }

    public ShapeFormat copy() {
        // The new format's fill and line are fresh objects, never the references held here, so
        // setFill and setLine always copy rather than skip.
        ShapeFormat format = new ShapeFormat();
        format.setFill(this.fill);
        format.setLine(this.line);
        format.setLineStyle(this.lineStyle);
        format.setShapeStyle(this.shapeStyle);
        format.setEnabled(this.enabled);
        format.setStyle(this.style);
        format.setShapeOptions(this.shapeOptions);
        format.setEffects(this.effects);
        return format;
    }

    @Override
    public Object clone() {
        return this.copy();
    }
}
