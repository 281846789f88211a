/*
 * Declares a mutable property set extending Element2: double opacity, width, height, x, y and
 * scale, an int render mode, a Font2 transform, an untyped tag, read-only foreground and
 * background brushes, and applyBrush, which takes a Brush and returns one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics.state;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Brush;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;

public interface ColorParams extends Element2 {
	double getOpacity();
	void setOpacity(double opacity);
	double getWidth();
	void setWidth(double value);
	double getHeight();
	void setHeight(double height);
	Font2 getTransform();
	void setTransform(Font2 lowerLeftCorner);
	double getX();
	void setX(double width);
	void setY(double y);
	int getRenderMode();
	void setRenderMode(int renderMode);
	double getY();
	double getScale();
	void setScale(double scaleFactor);
	Brush getForeground();
	Brush getBackground();
	Object getTag();
	void setTag(Object tag);
	Brush applyBrush(Brush brush);
}
