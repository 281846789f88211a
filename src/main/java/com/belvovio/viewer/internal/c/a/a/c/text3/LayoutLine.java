/*
 * Contract for one laid-out line of text: its character range, measured width and vertical
 * metrics, drawing at a position, and outline and highlight shapes.
 */
package com.belvovio.viewer.internal.c.a.a.c.text3;

import com.belvovio.viewer.internal.drawing.FontSpec;
import com.belvovio.viewer.internal.drawing.Graphics2;

import java.awt.Shape;

public interface LayoutLine {
   int getStart();

   int getEnd();

   float measureRange(int start, int end);

   float getWidth();

   float getAscent();

   float getDescent();

   float getLeading();

   float getBaseline();

   float getHeight();

   void draw(Graphics2 graphics, float x, float y);

   Shape getOutline(float x, float y, FontSpec font);

   Shape getHighlight(float x, float y);
}
