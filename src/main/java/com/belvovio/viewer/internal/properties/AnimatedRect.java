/*
 * Binds an attribute to an animated rectangle. createProperty wraps an SVGRect in an
 * SVGAnimatedRect, and applyValue later copies a new rectangle's fields into that existing base
 * value.
 */
package com.belvovio.viewer.internal.properties;

import com.belvovio.viewer.internal.bindings.ValueAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedRect;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;

/**
 * Represents a rect-value used in animations.
 */
public class AnimatedRect extends ValueAttribute
{
	public AnimatedRect( SVGElement element, String attribute )
	{
		// The default holds four zeros, one each for x, y, width and height.
		this( element, attribute, "0 0 0 0" );
	}

	public AnimatedRect( SVGElement element, String attribute,
						 String defaultValue )
	{
		super( element, attribute, defaultValue );
	}

	protected SVGAnimatedRect createAnimatedRect( SVGRect value, AsyncFunc1<SVGRect, SVGRect> binding )
	{
		return new SVGAnimatedRect( value, binding );
	}

	/**
	 * The four fields are copied into the existing base rectangle rather than replacing it, so
	 * anything holding that base object sees the new values; a null value throws on the first
	 * getter.
	 */
	protected void setBaseRect( SVGRect value )
	{
		(( SVGAnimatedRect ) getValue()).getBaseVal().setX( value.getX() );
		(( SVGAnimatedRect ) getValue()).getBaseVal().setY( value.getY() );
		(( SVGAnimatedRect ) getValue()).getBaseVal().setWidth( value.getWidth() );
		(( SVGAnimatedRect ) getValue()).getBaseVal().setHeight( value.getHeight() );
	}

	@Override
	protected void applyValue( Object value ) {
        // The value must be an SVGRect, or the cast throws a ClassCastException.
        setBaseRect( ( SVGRect )value );
    }

	@SuppressWarnings( "unchecked" )
	@Override
	protected SVGAnimatedValue createProperty( Object value, AsyncFunc1 binding ) {
        return createAnimatedRect( ( SVGRect )value, binding );
    }
}
