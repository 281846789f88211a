package com.belvovio.viewer.internal.properties;

import com.belvovio.viewer.internal.bindings.ValueAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedInteger;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;

/**
 * Represents an integer-value used in animations.
 */
public class AnimatedInteger extends ValueAttribute
{
	/**
	 * Initializes a new instance of the AnimatedInteger class.
	 *
	 * @param element
	 *            The element.
	 * @param attribute
	 *            The attribute.
	 */
	public AnimatedInteger( SVGElement element, String attribute )
	{
		// The default is the text "0".
		this( element, attribute, "0" );
	}

	public AnimatedInteger( SVGElement element, String attribute,
						    String defaultValue )
	{
		super( element, attribute, defaultValue );
	}

	/**
	 * Creates and returns an animated-integer instance.
	 *
	 * @param value
	 *            The initial value.
	 * @param binding
	 *            The binding.
	 * @return Returns the animated-integer instance.
	 */
	protected SVGAnimatedInteger createAnimatedInteger( Long value, AsyncFunc1<Long, Long> binding )
	{
		return new SVGAnimatedInteger( value, binding );
	}

	/**
	 * Sets the base value.
	 *
	 * @param value
	 *            The value.
	 */
	protected void setBaseInteger( Long value )
	{
		(( SVGAnimatedInteger ) getValue()).setBaseVal( value );
	}

	@Override
	protected void applyValue( 	Object value )
	{
		// The value must be a Long. Only the base of the current animated integer changes; no new
		// wrapper is built.
		setBaseInteger( ( Long ) value );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected SVGAnimatedValue createProperty( 	Object value,
												AsyncFunc1 binding )
	{
		// The value must be a Long, and it becomes the initial base of the new animated integer
		// tied to the binding.
		return createAnimatedInteger( ( Long ) value, binding );
	}
}
