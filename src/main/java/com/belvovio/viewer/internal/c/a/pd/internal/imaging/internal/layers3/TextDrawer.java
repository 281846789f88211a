/*
 * Contract for an object that exposes a name, font, color and current text, and draws strings. The
 * drawText overloads take different mixes of position, font size and color; for any value an
 * overload omits, the implementation decides what to use.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;

public interface TextDrawer {

    String getName();

    Font2 getFont();

    Color2 getColor();

    String getText();

    void drawText(String text, Point2 pointF, float fontSize, Color2 color);

    void setText(String text);

    void drawText(String text, float fontSize);

    void drawText(String text, Color2 color);

    void drawText(String text, float fontSize, Color2 color);

    void drawText(String text, Point2 point, float fontSize);

    void drawText(String text, Point2 point, Color2 color);

    void drawText(String text, Point2 point);
}
