/*
 * Holds width, height and a border style, and maps flag-word bits 15, 14 and 11 to locked, hidden
 * and visible. Height is the only validated field. For flag word 0xC800, all three flags read
 * true.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

public class ExtendedRecord extends ParseException2 {
    private int width;
    private int height;
    private Array2 borderStyle;

    public ExtendedRecord(BaseRecord data) {
        super(data);
    }

    public final boolean isLocked() {
        return getFlag(15);
    }

    public final void setLocked(boolean value) {
        setFlag(15, value);
    }

    public final boolean isHidden() {
        return getFlag(14);
    }

    public final void setHidden(boolean value) {
        setFlag(14, value);
    }

    public final boolean isVisible() {
        // Bit 11 is mask 0x0800; bits 12 and 13, which lie between it and hidden, are not read
        // here.
        return getFlag(11);
    }

    public final void setVisible(boolean value) {
        setFlag(11, value);
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        // Width has no range check, so negative values are stored as given.
        this.width = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        // Heights below 3 throw ArgumentOutOfRangeException and keep the old height, so 3 is the
        // smallest accepted value; until a call succeeds, the field reads 0.
        if (value < 3) {
            throw new ArgumentOutOfRangeException("value");
        } else {
            this.height = value;
        }
    }

    public final Array2 getBorderStyle() {
        return this.borderStyle;
    }

    public final void setBorderStyle(Array2 value) {
        this.borderStyle = value;
    }
}
