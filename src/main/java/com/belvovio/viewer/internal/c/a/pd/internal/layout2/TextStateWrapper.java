/*
 * Wraps a ColorParams, forwarding every read to it; each setter stores the value first and then
 * calls notifyListeners with a fixed property name string. The names follow the setter, not the
 * wrapped field; for example, setHeight reports "FontSize" and setX reports "TextLeading". When
 * onStateChanged is called, the wrapper re-reads getInner(), so later calls go to the new inner
 * object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.ColorParams;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

public final class TextStateWrapper extends StatefulWrapper implements ColorParams
{
	private ColorParams wrapped;

	public TextStateWrapper(int level)
	{
		// Starts from a fresh TextStateData at the given level.
		this(new TextStateData(level));
	}

	public TextStateWrapper(ColorParams data)
	{
		super(data);
		// Kept as a typed reference to the same object that was handed to the base class.
		this.wrapped = data;
	}

	@Override
	public double getOpacity()
	{
		return wrapped.getOpacity();
	}

	@Override
	public void setOpacity(double value)
	{
		wrapped.setOpacity(value);
		notifyListeners("CharacterSpacing");
	}

	@Override
	public double getWidth()
	{
		return wrapped.getWidth();
	}

	@Override
	public void setWidth(double value)
	{
		wrapped.setWidth(value);
		notifyListeners("HorizontalScaling");
	}

	@Override
	public double getHeight()
	{
		return wrapped.getHeight();
	}

	@Override
	public void setHeight(double value)
	{
		wrapped.setHeight(value);
		notifyListeners("FontSize");
	}

	@Override
	public Font2 getTransform()
	{
		return wrapped.getTransform();
	}

	@Override
	public void setTransform(Font2 value)
	{
		wrapped.setTransform(value);
		notifyListeners("Font");
	}

	@Override
	public double getX()
	{
		return wrapped.getX();
	}

	@Override
	public void setX(double value)
	{
		wrapped.setX(value);
		notifyListeners("TextLeading");
	}

	@Override
	public int getRenderMode()
	{
		return wrapped.getRenderMode();
	}

	@Override
	public void setRenderMode(int value)
	{
		wrapped.setRenderMode(value);
		notifyListeners("RenderingMode");
	}

	@Override
	public double getY()
	{
		return wrapped.getY();
	}

	@Override
	public void setY(double value)
	{
		wrapped.setY(value);
		notifyListeners("TextRise");
	}

	@Override
	public double getScale()
	{
		return wrapped.getScale();
	}

	@Override
	public void setScale(double value)
	{
		wrapped.setScale(value);
		notifyListeners("WordSpacing");
	}

	@Override
	public Matrix2 getForeground()
	{
		return wrapped.getForeground();
	}

	@Override
	public Matrix2 getBackground()
	{
		return wrapped.getBackground();
	}

	@Override
	public Object getTag()
	{
		return wrapped.getTag();
	}

	@Override
	public void setTag(Object value)
	{
		wrapped.setTag(value);
		notifyListeners("ExternalFont");
	}

	@Override
	public Matrix2 applyBrush(Matrix2 brush)
	{
		// Always throws; this matrix building is available only on the wrapped data, not through
		// the wrapper.
		throw new NotSupportedException4();
	}

	@Override
	public Object deepClone()
	{
		// Deep-clones the wrapped data and wraps the copy in a new wrapper, so the two no longer
		// share state values.
		ColorParams clone = (ColorParams) wrapped.deepClone();
		return new TextStateWrapper(clone);
	}

	@Override
	void onStateChanged()
	{
		// The inner object must be a ColorParams, otherwise this cast throws ClassCastException.
		wrapped = (ColorParams) getInner();
	}
}
