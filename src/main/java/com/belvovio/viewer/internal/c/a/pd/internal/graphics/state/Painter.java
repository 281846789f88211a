/*
 * Declares a drawing surface that is both a RenderTarget and Disposable. It groups building a path
 * (beginPath, moveTo, lineTo, curveTo, rectangle, closePath) with stroking, filling and clipping.
 * It has paired begin and end calls for text, marked content, transparency groups, layers and
 * patterns, plus saveState and restoreState. It also has getters for stroke settings, the dash
 * pattern and colour parameters, and calls that end a page or a render.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics.state;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Brush;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.DrawingShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.PaintStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ResolvedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.PaintPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.GraphicsRecorder;

public interface Painter extends RenderTarget, Disposable {
	boolean isStrokeAdjusted();
	void setStrokeAdjusted(boolean strokeAdjusted);
	CommandBase getStrokeColor();
	void setStrokeColor(CommandBase value);
	RenderContext getDecodedImage();

	boolean isFilled();
	int getLineCap();
	int getLineJoin();
	void beginPath();
	void closePath();
	void strokePath();

	ObjectList<Brush> getDashPattern();
	void setDashPattern(ObjectList<Brush> dashPattern);
	/**
	 * The returned ColorParams bundles opacity, size, position, scale, render mode and foreground
	 * and background brushes.
	 */
	ColorParams getColorParams();
	Presenter getFontInfo();

	GraphicsPath getImageData();
	int getRenderOrder();
	PaintPattern getPattern();

	void beginText();
	void endText();
	void saveState();
	void restoreState();
	void beginMarkedContent();
	void endMarkedContent();
	void beginTransparencyGroup();
	void endTransparencyGroup();
	void beginLayer();
	void endLayer();
	void flushBuffer();
	void setAntiAlias(boolean value);
	void resetClip();
	void beginPattern();
	void endPattern();

	void clipEvenOdd();
	void setMatrix(float a0, float a1, float b0, float b1, float b2, float b3);
	void applyClip();
	void fillClip();
	/**
	 * These four act on whole DrawingShape objects, whereas moveTo through rectangle build the
	 * current path piece by piece.
	 */
	void drawObject(DrawingShape imageData);
	void fillObject(DrawingShape element);
	void drawObjectWithStyle(DrawingShape element, ResolvedColor colorParams);
	void clipObject(DrawingShape element);
	void flushGraphics();
	void finishRender();
	void moveTo(float x, float y);
	void curveTo(float x, float y, float param3, float param4, float param5, float param6);
	void lineTo(float x, float y);
	void rectangle(float x, float y, float width, float height);
	void setPaintStyle(PaintStyle style);
	void moveToRelative(float x, float y);
	void setBrush(RenderContext value);
	void applyTransform(GraphicsRecorder value);

	void drawText(String text);
	void endPage();
}
