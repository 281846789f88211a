package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;

/// 	 Interface <code>SVGNumber</code> corresponds to the &lt;number&gt;
/// 	basic data type.
/// 	
/// 	<para>See: <a href="http://www.w3.org/TR/SVG11/types.html#InterfaceSVGNumber">SVGNumber specification</a></para>
/// 
@DOMObjectAttribute
@DOMNameAttribute(name = "SVGNumber")
public class SVGNumber extends SVGValueType
{
	/// Number value.
	
	private float value;

	/// Initializes a new instance of the <see cref="SVGNumber"/> class.
	public SVGNumber()
	{
		// Defaults to 0.
		this(0);
	}

	/// Initializes a new instance of the <see cref="SVGNumber"/> class.
	public SVGNumber(float value)
	{
		this.value = value;
	}

	/// Gets the current number value for this object.
	
	@DOMNameAttribute(name = "value")
	public float getValue()
	{
		return value;
	}

	/// Sets the current number value for this object.
	@DOMNameAttribute(name = "value")
	public void setValue(float value)
	{
		// Read-only is checked first, so even writing the current value throws.
		if (this.isReadOnly())
		{
			throw DomExceptions.noModificationAllowedError();
		}
		// setField runs only on a real change, so writing the same value sends no notification.
		if (!ObjectHelper.areEqual(this.value, value))
		{
			this.value = value;
			this.setField("Value");
		}
	}

	/// Function to clone SVGNumber instance.
	/// 
	/// <returns>System.Object.</returns>
	@Override
	public Object deepClone()
	{
		SVGNumber clone = new SVGNumber(value);
		return clone;
	}
}
