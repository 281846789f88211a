package com.belvovio.viewer.internal.properties;

import com.belvovio.viewer.internal.bindings.ValueAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents a string-value used in animations.
 */
public class AnimatedString extends ValueAttribute
{
	public AnimatedString( SVGElement element, String attribute )
	{
		// With no default given, the default is the empty string.
		this( element, attribute, StringHelper.Empty );
	}

	public AnimatedString( SVGElement element, String attribute,
						   String defaultValue )
	{
		super( element, attribute, defaultValue );
	}

	/**
	 * Initializes a new instance of the AnimatedString class.
	 *
	 * @param element
	 *            The element.
	 * @param attribute
	 *            The attribute.
	 * @param defaultValue
	 *            The default value.
	 * @param notation
	 *            The notation.
	 */
	public AnimatedString( SVGElement element, String attribute,
						   String defaultValue, String notation )
	{
		// Zero is passed as the ignore-notation value when the caller gives none.
		this( element, attribute, defaultValue, notation, 0 );
	}

	/**
	 * Initializes a new instance of the AnimatedString class.
	 *
	 * @param element
	 *            The element.
	 * @param attribute
	 *            The attribute.
	 * @param defaultValue
	 *            The default value.
	 * @param notation
	 *            The notation.
	 * @param ignoreNotation
	 *            The ignore-notation value.
	 */
	public AnimatedString( SVGElement element, String attribute,
						   String defaultValue,
						   String notation,
						   int ignoreNotation )
	{
		super( element, attribute, defaultValue, notation, ignoreNotation );
	}

	/**
	 * Constructs and returns SVGAnimatedString instance, using a given string
	 * value.
	 *
	 * @param value
	 *            The string value; the default string is used when null.
	 * @return Returns SVGAnimatedString instance.
	 */
	public SVGAnimatedString resolveString( String value )
	{
		// A null input falls back to the default string, so toProperty never receives null from
		// here.
		if ( value == null )
			value = getDefaultString();

		// The cast assumes toProperty builds its result through createProperty, which returns an
		// SVGAnimatedString.
		return ( SVGAnimatedString )toProperty( value );
	}

	/**
	 * Creates and returns an animated-string instance.
	 *
	 * @param value
	 *            The initial value.
	 * @param binding
	 *            The binding.
	 * @return Returns the animated-string instance.
	 */
	protected SVGAnimatedString createAnimatedString( String value, AsyncFunc1<String, String> binding )
	{
		return new SVGAnimatedString( value, binding );
	}

	/**
	 * Sets by string.
	 *
	 * @param value
	 *            The value string to set.
	 */
	protected void setBaseString( String value )
	{
		(( SVGAnimatedString ) getValue()).setBaseVal( value );
	}

	@Override
	protected void applyValue( 	Object value )
	{
		// The value must be a String. Only the base value of the current animated string changes;
		// no new wrapper is built.
		setBaseString( ( String ) value );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected SVGAnimatedValue createProperty( 	Object value,
												AsyncFunc1 binding )
	{
		// The value must be a String, and it becomes the initial base of the new animated string.
		return createAnimatedString( ( String ) value, binding );
	}

	@Override
	public Object parseValue( String value )
	{
		// Parsing goes through resolveString, so a null input yields the property for the default
		// string.
		return resolveString( value );
	}
}
