/*
 * Holds a cell style's settings on top of ElementStyleBase: a position, a size value, a locked
 * flag and five format objects of different element types. Each property is a plain final
 * getter/setter pair with no validation, so unset properties keep Java defaults (0, false, null).
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ColorScale;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementWrapper;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionListElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.SpatialSource;

class CellStyleInfo extends ElementStyleBase {
    /**
     * Both long properties, position and sizeValue, are stored exactly as given; negative or
     * out-of-range values are not rejected here.
     */
    private long position;
    private ElementWrapper fillFormat;
    private DrawingContainer fontFormat;
    private SpatialSource alignmentFormat;
    private ColorScale protectionFormat;
    /**
     * Set only through setLocked; nothing in this class derives it from the protection format
     * object.
     */
    private boolean locked;
    private long sizeValue;
    private ExtensionListElement numberFormat;

    public final long getPosition() {
        return this.position;
    }

    public final void setPosition(long value) {
        this.position = value;
    }

    public final ElementWrapper getFillFormat() {
        return this.fillFormat;
    }

    public final void setFillFormat(ElementWrapper value) {
        this.fillFormat = value;
    }

    public final DrawingContainer getFontFormat() {
        return this.fontFormat;
    }

    public final void setFontFormat(DrawingContainer value) {
        this.fontFormat = value;
    }

    public final ExtensionListElement getNumberFormat() {
        return this.numberFormat;
    }

    public final void setNumberFormat(ExtensionListElement value) {
        this.numberFormat = value;
    }

    public final SpatialSource getAlignmentFormat() {
        return this.alignmentFormat;
    }

    public final void setAlignmentFormat(SpatialSource value) {
        this.alignmentFormat = value;
    }

    public final ColorScale getProtectionFormat() {
        return this.protectionFormat;
    }

    public final void setProtectionFormat(ColorScale value) {
        this.protectionFormat = value;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setLocked(boolean value) {
        this.locked = value;
    }

    public final long getSizeValue() {
        return this.sizeValue;
    }

    public final void setSizeValue(long value) {
        this.sizeValue = value;
    }
}
