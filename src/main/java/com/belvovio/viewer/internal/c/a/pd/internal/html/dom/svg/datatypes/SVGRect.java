package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;

/// 	Interface <code>SVGRect</code> defines a rectangle by means of a corner point B,
/// 	and a width and height.
/// 	
/// 	<para>See: <a href="http://www.w3.org/TR/SVG11/types.html#InterfaceSVGRect">SVGRect specification</a></para>
/// 
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGRect")
public class SVGRect extends SVGValueType

{
	/// B-point x coordinate.
	
	private float x;
	/// B-point y coordinate.
	
	private float y;
	/// Width of the rectangle.
	
	private float width;
	/// Height of the rectangle.
	
	private float height;

	public SVGRect()
	{
		// Defaults to an empty rectangle at the origin.
		this(0, 0, 0, 0);
	}

	/// Initializes a new instance of the <see cref="SVGRect"/> class.
	public SVGRect(float x, float y, float width, float height)
	{
		// Width and height are not checked, so zero or negative sizes are stored as given.
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/// Gets the x-coordinate value.
	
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
		// setField runs only on a real change. The other setters in this class follow the same
		// pattern.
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

	/// Gets the width value.
	
	@DOMNameAttribute(name = "width")
	public float getWidth()
	{
		return width;
	}

	/// Sets the width value.
	@DOMNameAttribute(name = "width")
	public void setWidth(float value)
	{
		if (this.isReadOnly())
		{
			throw DomExceptions.noModificationAllowedError();
		}
		if (!ObjectHelper.areEqual(width, value))
		{
			width = value;
			this.setField("Width");
		}
	}

	/// Gets the height value.
	
	@DOMNameAttribute(name = "height")
	public float getHeight()
	{
		return height;
	}

	/// Sets the height value.
	@DOMNameAttribute(name = "height")
	public void setHeight(float value)
	{
		if (this.isReadOnly())
		{
			throw DomExceptions.noModificationAllowedError();
		}
		if (!ObjectHelper.areEqual(height, value))
		{
			height = value;
			this.setField("Height");
		}
	}

	/// Function to clone SVGRect instance.
	/// 
	/// <returns>System.Object.</returns>
	@Override
	public Object deepClone()
	{
		// All four fields are plain floats, so copying them gives a fully independent clone.
		SVGRect clone = new SVGRect(x, y, width, height);
		return clone;
	}
}
