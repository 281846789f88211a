package com.belvovio.viewer.internal.properties;

import com.belvovio.viewer.internal.bindings.ValueAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAngle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedAngle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;

/**
 * Represents an animated angle property attribute.
 */
public class AnimatedAngle extends ValueAttribute
{
	public AnimatedAngle( SVGElement element, String attribute )
	{
		// The default is the text "0".
		this( element, attribute, "0" );
	}

	public AnimatedAngle( SVGElement element, String attribute,
						  String defaultValue )
	{
		super( element, attribute, defaultValue );
	}

	/**
	 * Creates and returns an animated-angle instance.
	 *
	 * @param value
	 *            The initial value.
	 * @param binding
	 *            The binding.
	 * @return Returns the animated-angle instance.
	 */
	protected SVGAnimatedAngle createAnimatedAngle( SVGAngle value, AsyncFunc1<SVGAngle, SVGAngle> binding )
	{
		return new SVGAnimatedAngle( value, binding );
	}

	/**
	 * Sets the base value.
	 *
	 * @param value
	 *            The value.
	 */
	protected void setBaseAngle( SVGAngle value )
	{
		(( SVGAnimatedAngle ) getValue()).getBaseVal().setValueAsString( value.getValueAsString() );
	}

	@Override
	protected void applyValue( Object value ) {
        // The value must be an SVGAngle. It is copied through its string form into the existing
        // base angle, so the unit text goes with the number and the wrapper object is kept.
        setBaseAngle( ( SVGAngle )value );
    }

	@SuppressWarnings( "unchecked" )
	@Override
	protected SVGAnimatedValue createProperty( 	Object 		value,
												AsyncFunc1 binding )
	{
		// The value must be an SVGAngle. It becomes the initial base of a new animated angle.
		return createAnimatedAngle( ( SVGAngle )value, binding );
	}
}
