package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;

/// 	Interface <code>SVGPoint</code> defines a single point in a
/// 	coordinate system.
/// 	
/// 	<para>See: <a href="http://www.w3.org/TR/SVG11/types.html#DataTypeSVGPoint">SVGPoint specification</a></para>
/// 
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGPoint")
public class SVGPoint extends SVGValueType
{
	/// X-coordinate value.
	
	private float x;
	/// Y-coordinate value.
	
	private float y;

	public SVGPoint()
	{
		// Defaults to the origin (0, 0).
		this(0, 0);
	}

	/// Initializes a new instance of the <see cref="SVGPoint"/> class.
	public SVGPoint(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	/// Gets the x-coordinate value.
	///
	@DOMNameAttribute(name = "x")
	public float getX()
	{
		return x;
	}

	/// Sets the x-coordinate value.
	@DOMNameAttribute(name = "x")
	public void setX(float value)
	{
		// Read-only is checked before the comparison, so writing the current value still throws.
		if (this.isReadOnly())
		{
			throw DomExceptions.noModificationAllowedError();
		}
		// setField runs only when the coordinate actually changes.
		if (!ObjectHelper.areEqual(x, value))
		{
			x = value;
			this.setField("X");
		}
	}

	/// Gets the y-coordinate value.

	@DOMNameAttribute(name = "y")
	public float getY()
	{
		return y;
	}

	/// Sets the y-coordinate value.
	@DOMNameAttribute(name = "y")
	public void setY(float value)
	{
		if (this.isReadOnly())
		{
			throw DomExceptions.noModificationAllowedError();
		}
		if (!ObjectHelper.areEqual(y, value))
		{
			y = value;
			this.setField("Y");
		}
	}

	/// Applies the specified transformation matrix to the <see cref="SVGPoint"/> instance.
	/// <param name="matrix">Transformation matrix.</param>
	/// <returns>A new transformed point.</returns>
	@DOMNameAttribute(name = "matrixTransform")
	public SVGPoint matrixTransform(SVGMatrix matrix)
	{
		return new SVGPoint(matrix.getA() * x + matrix.getC() * y + matrix.getE(), matrix.getB() * x + matrix.getD() * y + matrix.getF());
	}

	/// Function to clone SVGPoint instance.
	/// 
	/// <returns>System.Object.</returns>
	@Override
	public Object deepClone()
	{
		SVGPoint clone = new SVGPoint(x, y);
		return clone;
	}
}
