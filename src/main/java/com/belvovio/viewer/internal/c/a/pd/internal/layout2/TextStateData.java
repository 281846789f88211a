/*
 * Holds text state values for one level behind the ColorParams interface, whose accessor names
 * differ from the fields they store: getOpacity is charSpacing, getWidth is horizontalScaling,
 * getHeight is textLeading, getX is fontSize, getY is textRise, getScale is wordSpacing,
 * getTransform is the font, and getTag is externalFont. getForeground and getBackground return the
 * two text matrices, each created lazily as an identity matrix. applyBrush combines the scale and
 * rise values with the foreground matrix.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.ColorParams;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.PresenterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Matrix2;

class TextStateData extends ClonableNode implements ColorParams
{
	private double charSpacing;
	/**
	 * Defaults to 100, while the other numeric fields start at zero.
	 */
	private double horizontalScaling = 100;
	private Font2 font;
	private double fontSize;
	private int renderingMode;
	private double textRise;
	private double wordSpacing;
	private Matrix2 textMatrix;
	private Matrix2 textLineMatrix;
	private double textLeading;
	private Object externalFont;

	public TextStateData(int level)
	{
		super(level);
	}

	@Override
	public Object deepClone()
	{
		// The two matrices are copied, and are created on the source first if still null; the font
		// and the tag object are shared by reference.
		TextStateData clone = new TextStateData(this.getLevel5());

		clone.font = this.getTransform();
		clone.textLeading = this.getHeight();
		clone.horizontalScaling = this.getWidth();
		clone.renderingMode = this.getRenderMode();
		clone.charSpacing = this.getOpacity();
		clone.fontSize = this.getX();
		clone.textRise = this.getY();
		clone.wordSpacing = this.getScale();

		clone.textMatrix = this.getForeground().copy();
		clone.textLineMatrix = this.getBackground().copy();
		clone.externalFont = this.getTag();

		return clone;
	}

	@Override
	public void dispose()
	{
	}

	@Override
	public double getOpacity()
	{
		return charSpacing;
	}

	@Override
	public void setOpacity(double value)
	{
		charSpacing = value;
	}

	@Override
	public double getWidth()
	{
		return horizontalScaling;
	}

	@Override
	public void setWidth(double value)
	{
		horizontalScaling = value;
	}

	@Override
	public double getHeight()
	{
		return textLeading;
	}

	@Override
	public void setHeight(double value)
	{
		textLeading = value;
	}

	@Override
	public Font2 getTransform()
	{
		return font;
	}

	@Override
	public void setTransform(Font2 value)
	{
		font = value;
	}

	@Override
	public double getX()
	{
		return fontSize;
	}

	@Override
	public void setX(double value)
	{
		fontSize = value;
	}

	@Override
	public int getRenderMode()
	{
		return renderingMode;
	}

	@Override
	public void setRenderMode(int value)
	{
		renderingMode = value;
	}

	@Override
	public double getY()
	{
		return textRise;
	}

	@Override
	public void setY(double value)
	{
		textRise = value;
	}

	@Override
	public double getScale()
	{
		return wordSpacing;
	}

	@Override
	public void setScale(double value)
	{
		wordSpacing = value;
	}

	@Override
	public Matrix2 getForeground()
	{
		if (textMatrix == null)
		{
			textMatrix = PresenterFactory.createMatrix(1, 0, 0, 1, 0, 0, this.getLevel5());
		}

		return textMatrix;
	}

	@Override
	public Matrix2 getBackground()
	{
		if (textLineMatrix == null)
		{
			textLineMatrix = PresenterFactory.createMatrix(1, 0, 0, 1, 0, 0, this.getLevel5());
		}

		return textLineMatrix;
	}

	@Override
	public Object getTag()
	{
		return externalFont;
	}

	@Override
	public void setTag(Object value)
	{
		externalFont = value;
	}

	@Override
	public Matrix2 applyBrush(Matrix2 brush)
	{
		// Builds a scale-and-shift matrix from getHeight times getWidth, getHeight and getY; for
		// example, height 12, width 100 and rise 3 give entries 1200, 0, 0, 12, 0, 3. This new
		// matrix is then multiplied in place by the text matrix and then by brush, in that order.
		Matrix2 mat = PresenterFactory.createMatrix((float)(this.getHeight() * this.getWidth()), 0, 0, (float)this.getHeight(), 0,
			(float)this.getY(), this.getLevel5());
		mat.multiply(getForeground());
		mat.multiply(brush);
		return mat;
	}
}
