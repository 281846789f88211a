/*
 * Holds the values a content writer last emitted for the PDF graphics and text state, so repeated
 * operators can be skipped. The initial values match PDF defaults: DeviceGray black for stroke and
 * fill, alpha 1, line width 1 and miter limit 10, with zero leading, spacing, rendering mode, cap
 * and join. copy() makes the independent snapshot a q save needs.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.engine.render.core.internal.drawing.Color2;
import com.belvovio.viewer.internal.drawing5.Matrix2;

class GraphicsState2
{
	/**
	 * The matrix is handed out by reference through getMatrix, and ContentWriter multiplies it in
	 * place.
	 */
	private Matrix2 matrix = new Matrix2();
	private ColorSpace2 strokeColorSpace = ColorSpace2.getDeviceGray();
	private ColorSpace2 fillColorSpace = ColorSpace2.getDeviceGray();
	private Color2 strokeColor = Color2.BLACK;
	private Color2 fillColor = Color2.BLACK;
	private float strokeAlpha = 1.0f;
	private float fillAlpha = 1.0f;
	private float leading;
	/**
	 * Null until a font is set, so the first Tf always differs from it.
	 */
	private PdfFontResource font;
	private float fontSize;
	private int renderingMode;
	private float charSpacing;
	private float lineWidth = 1.0f;
	private int lineCap;
	private int lineJoin;
	private float miterLimit = 10.0f;

	GraphicsState2 copy()
	{
		// copyState shares the matrix object, so the copy gets its own matrix here. Without that,
		// a cm after q would also change the saved state, and Q would not undo it.
		GraphicsState2 copy = (GraphicsState2)copyState();
		copy.matrix = this.matrix.copy();
		return copy;
	}

	Matrix2 getMatrix()
	{
		return matrix;
	}

	void setMatrix(Matrix2 value)
	{
		matrix = value;
	}

	ColorSpace2 getStrokeColorSpace()
	{
		return strokeColorSpace;
	}

	void setStrokeColorSpace(ColorSpace2 value)
	{
		strokeColorSpace = value;
	}

	ColorSpace2 getFillColorSpace()
	{
		return fillColorSpace;
	}

	void setFillColorSpace(ColorSpace2 value)
	{
		fillColorSpace = value;
	}

	Color2 getStrokeColor()
	{
		return strokeColor;
	}

	void setStrokeColor(Color2 value)
	{
		strokeColor = value;
	}

	float getStrokeAlpha()
	{
		return strokeAlpha;
	}

	void setStrokeAlpha(float value)
	{
		strokeAlpha = value;
	}

	float getFillAlpha()
	{
		return fillAlpha;
	}

	void setFillAlpha(float value)
	{
		fillAlpha = value;
	}

	Color2 getFillColor()
	{
		return fillColor;
	}

	void setFillColor(Color2 value)
	{
		fillColor = value;
	}

	float getLeading()
	{
		return leading;
	}

	void setLeading(float value)
	{
		leading = value;
	}

	PdfFontResource getFont()
	{
		return font;
	}

	void setFont(PdfFontResource value)
	{
		font = value;
	}

	float getFontSize()
	{
		return fontSize;
	}

	void setFontSize(float value)
	{
		fontSize = value;
	}

	int getRenderingMode()
	{
		return renderingMode;
	}

	void setRenderingMode(int value)
	{
		renderingMode = value;
	}

	float getCharSpacing()
	{
		return charSpacing;
	}

	void setCharSpacing(float value)
	{
		charSpacing = value;
	}

	float getLineWidth()
	{
		return lineWidth;
	}

	void setLineWidth(float value)
	{
		lineWidth = value;
	}

	int getLineCap()
	{
		return lineCap;
	}

	void setLineCap(int value)
	{
		lineCap = value;
	}

	int getLineJoin()
	{
		return lineJoin;
	}

	void setLineJoin(int value)
	{
		lineJoin = value;
	}

	float getMiterLimit()
	{
		return miterLimit;
	}

	void setMiterLimit(float value)
	{
		miterLimit = value;
	}

	protected Object copyState()
	{
		// Every field is assigned below, so a new field needs its own line here, or copies fall
		// back to its default.
		GraphicsState2 state = new GraphicsState2();
		state.lineCap = this.lineCap;
		state.lineJoin = this.lineJoin;
		state.lineWidth = this.lineWidth;
		state.miterLimit = this.miterLimit;
		state.fillAlpha = this.fillAlpha;
		// Colours, colour spaces and the font are shared by reference; copy() replaces only the
		// matrix.
		state.fillColor = this.fillColor;
		state.fillColorSpace = this.fillColorSpace;
		state.strokeAlpha = this.strokeAlpha;
		state.strokeColor = this.strokeColor;
		state.strokeColorSpace = this.strokeColorSpace;
		state.charSpacing = this.charSpacing;
		state.font = this.font;
		state.fontSize = this.fontSize;
		state.leading = this.leading;
		state.renderingMode = this.renderingMode;
		state.matrix = this.matrix;
		return state;
	}
}
