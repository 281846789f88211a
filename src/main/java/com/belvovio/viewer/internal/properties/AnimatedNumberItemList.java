/*
 * Binds an attribute to a list of animated numbers and keeps that list in step with incoming
 * values. createProperty builds one SVGAnimatedNumber per Float value, and updateValue passes a
 * new list to syncNumbers. syncNumbers keeps the existing items, copies base values across by
 * index, and then appends or trims so the current list ends up as long as the new one.
 */
package com.belvovio.viewer.internal.properties;

import com.belvovio.viewer.internal.bindings.AnimatedValueBinding;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.collections.SVGListBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;

/**
 * Represents a number-item list used in animations.
 */
public class AnimatedNumberItemList extends AnimatedValueBinding
{
	/**
	 * There is no two-argument constructor, so callers must always supply a default value.
	 */
	public AnimatedNumberItemList( SVGElement element, String attribute,
								   String defaultValue )
	{
		super( element, attribute, defaultValue );
	}

	/**
	 * Creates and returns a animated-number instance.
	 *
	 * @param value
	 *            The initial value.
	 * @param binding
	 *            The binding.
	 * @return Returns the animated-number instance.
	 */
	protected SVGAnimatedNumber createAnimatedNumber( Float value, AsyncFunc1<Float, Float> binding )
	{
		return new SVGAnimatedNumber( value, binding );
	}

	/**
	 * Synchronizes the items of this instance with the values of a given
	 * number-list.
	 *
	 * @param src
	 *            The source list.
	 */
	protected void syncNumbers( Enumerable<SVGAnimatedNumber> 	src )
	{
		// Both lists are cast to SVGListBase, so the Enumerable passed in must really be an
		// SVGListBase or a ClassCastException is thrown.
		SVGListBase target = ( SVGListBase ) getValue();
		SVGListBase source = ( SVGListBase ) src;

		if ( target.getLength() == source.getLength() )
		{
			for ( long i = 0; i < target.getLength(); i++ )
				(( SVGAnimatedNumber ) target.get_Item( i )).setBaseVal( (( SVGAnimatedNumber ) source.get_Item( i )).getBaseVal() );
		}
		else if ( target.getLength() < source.getLength() )
		{
			// Every branch first copies the overlapping indices, so existing target items keep
			// their identity and only their base values change.
			for ( long i = 0; i < target.getLength(); i++ )
				(( SVGAnimatedNumber ) target.get_Item( i )).setBaseVal( (( SVGAnimatedNumber ) source.get_Item( i )).getBaseVal() );

			// With a target of 1 item and a source of 3, index 0 is copied and then source items 1
			// and 2 are appended.
			for ( long i = target.getLength(); i < source.getLength(); i++ )
				target.appendItem( source.get_Item( i ) );
		}
		else
		{
			for ( long i = 0; i < source.getLength(); i++ )
				(( SVGAnimatedNumber ) target.get_Item( i )).setBaseVal( (( SVGAnimatedNumber ) source.get_Item( i )).getBaseVal() );

			// Trimming removes the last index each time, so no remaining item shifts; with a
			// target of 4 and a source of 2, index 3 goes and then index 2.
			while ( target.getLength() != source.getLength() )
				target.removeItem( target.getLength() - 1 );
		}
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected SVGAnimatedValue createProperty( Object value, AsyncFunc1 binding )
	{
		// The value must be a Float (or null), or the cast throws a ClassCastException.
		return createAnimatedNumber( ( Float )value, binding );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected void updateValue( Object value )
	{
		// The cast is unchecked, so a list with the wrong element type only fails at the
		// SVGAnimatedNumber casts inside syncNumbers.
		syncNumbers( ( Enumerable<SVGAnimatedNumber> )value );
	}
}
