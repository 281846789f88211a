/*
 * Declares the drawing target used by shape renderers. It sets a level, adds matrix items, answers
 * box and visibility queries for a segment query, and measures a font's string height. It also
 * creates or draws text in filled, styled and numbered forms, and each text operation returns a
 * TextSize.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SegmentQuery;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.common.Drawable;
import com.belvovio.viewer.internal.drawing2.Matrix2;

interface ShapeBuilder2 extends Drawable
{
	void setLevel(int pathKey);

	void addItem(Matrix2 matrix);

	RectangleF2 createBox(SegmentQuery query);

	boolean isVisible(SegmentQuery query);

	float measureStringHeight(Font2 font);

	TextSize createText(String text, Font2 font);

	TextSize drawFilledText(String text, Font2 font, PointF2 position, TextStyle textStyle);

	TextSize drawStyledText(String text, Font2 font, TextSize rectangle, TextStyle textStyle);

	TextSize drawNumberedText(String text, Font2 font, int layoutMode, TextStyle metadata);
}
