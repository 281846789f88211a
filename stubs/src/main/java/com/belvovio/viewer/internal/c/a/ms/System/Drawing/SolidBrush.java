// Stand-in for an absent class of the bundled engine: the runtime's SolidBrush.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;

/**
 * A brush of one color.
 */
public final class SolidBrush extends Brush {
    private Color color;

    /**
     * Creates the brush of the color.
     */
    public SolidBrush(final Color color) {
        if (color == null) {
            throw new ArgumentNullException("color");
        }
        this.color = color;
    }

    @Override
    public java.awt.Paint toPaint() {
        return this.color.toAwtColor();
    }
}
