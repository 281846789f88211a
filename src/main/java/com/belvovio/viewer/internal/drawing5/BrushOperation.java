/*
 * Holds a wrap mode plus a start and end color for a brush, and rejects null for either color on
 * every path that sets it.
 */
package com.belvovio.viewer.internal.drawing5;

import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentNullException;

public class BrushOperation extends Brush2 {
    private int wrapMode;
    private Color2 startColor;
    private Color2 endColor;

    /**
     * Colors go through the setters, so a null argument throws ArgumentNullException during
     * construction. The wrap mode is stored as given, with no range check.
     */
    public BrushOperation(int wrapMode, Color2 startColor, Color2 endColor) {
        super(1);
        this.wrapMode = wrapMode;
        setStartColor(startColor);
        setEndColor(endColor);
    }

    public int getWrapMode() {
        return this.wrapMode;
    }

    /**
     * Any int is accepted here, the same as in the constructor.
     */
    public void setWrapMode(int value) {
        this.wrapMode = value;
    }

    public Color2 getStartColor() {
        return this.startColor;
    }

    public void setStartColor(Color2 value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        this.startColor = value;
    }

    public Color2 getEndColor() {
        return this.endColor;
    }

    public void setEndColor(Color2 value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        this.endColor = value;
    }
}
