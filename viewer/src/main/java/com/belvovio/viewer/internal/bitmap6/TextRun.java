/*
 * Holds one piece of styled text: its origin, string, font, color and an optional transform, read
 * back through getters.
 */
package com.belvovio.viewer.internal.bitmap6;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public final class TextRun {
    float originX;
    float originY;
    String text;
    Font font;
    Color color;
    AffineTransform transform;

    public TextRun(float originX, float originY, String text, Font font, Color color, AffineTransform transform) {
        this.originX = originX;
        this.originY = originY;
        this.text = text;
        this.font = font;
        this.color = color;
        this.transform = transform;
    }

    public String getText() {
        return text;
    }

    /**
     * A new point is returned on each call, so changing it leaves the run's origin as it was.
     */
    public Point2D.Float getLocation() {
        return new Point2D.Float(originX, originY);
    }

    public Font getFont() {
        return font;
    }

    public Color getColor() {
        return color;
    }

    public AffineTransform getTransform() {
        // A clone is returned so callers cannot alter the stored transform; null means the run has
        // none.
        if (transform != null) {
            return (AffineTransform) transform.clone();
        }
        return null;
    }
}
