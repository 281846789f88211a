/*
 * Factories for default bounds (0, 0, 1024, 1024) and a default size (1024, -1024); each call
 * builds a new instance.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;

public class GraphicsDefaults {
    public static RectangleF2 defaultBounds() {
        return new RectangleF2(0.0F, 0.0F, 1024.0F, 1024.0F);
    }

    public static SizeF2 defaultMatrix() {
        return new SizeF2(1024.0F, -1024.0F);
    }
}
