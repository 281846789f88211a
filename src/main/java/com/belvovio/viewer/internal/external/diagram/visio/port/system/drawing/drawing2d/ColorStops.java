/*
 * Holds parallel arrays of gradient stop positions and colors. The getters and setters pass the
 * arrays by reference, while copy builds independent arrays.
 */
package com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d;

import com.belvovio.viewer.internal.visio.Color;

public class ColorStops {
    /**
     * Both arrays start with one slot each, so a fresh instance is never empty.
     */
    private float[] positions = new float[1];
    private Color[] colors = new Color[1];

    public float[] getPositions() {
        return this.positions;
    }

    public void setPositions(float[] value) {
        this.positions = value;
    }

    public Color[] getColors() {
        return this.colors;
    }

    public void setColors(Color[] value) {
        this.colors = value;
    }

    public ColorStops copy() {
        ColorStops t = new ColorStops();
        if (this.colors != null) {
            Color[] c = new Color[this.colors.length];
            for (int i = 0; i < this.colors.length; i++) {
                // Each color is duplicated with its own copy method. A null array in the source
                // leaves the copy with its default one-slot array rather than null.
                c[i] = this.colors[i].copy();
            }
            t.colors = c;
        }
        if (this.positions != null) {
            float[] p = new float[this.positions.length];
            for (int i = 0; i < this.positions.length; i++) {
                p[i] = this.positions[i];
            }
            t.positions = p;
        }
        return t;
    }
}
