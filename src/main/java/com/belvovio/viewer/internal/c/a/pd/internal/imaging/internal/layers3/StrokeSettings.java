/*
 * Get and set contract for a stroke's brush color, integer width and integer opacity; no ranges
 * enforced.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;

public interface StrokeSettings {
    Color2 getBrush();

    void setBrush(Color2 brush);

    int getWidth();

    void setWidth(int width);

    int getOpacity();

    void setOpacity(int opacity);
}
