package com.belvovio.viewer.internal.properties;

import com.belvovio.viewer.internal.bindings.ListAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.collections.SVGListBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedTransformList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransformList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents a transform-list used in animations.
 */
public class AnimatedTransformList extends ListAttribute
{
	public AnimatedTransformList( SVGElement element, String attribute )
	{
		// The defaults are the empty string and an ignore-notation value of zero.
		this( element, attribute, StringHelper.Empty, 0 );
	}

	public AnimatedTransformList( SVGElement element, String attribute, int ignoreNotation )
	{
		// Only the ignore-notation value is set; the default string stays empty.
		this( element, attribute, StringHelper.Empty, ignoreNotation );
	}

	public AnimatedTransformList( SVGElement element, String attribute, String defaultValue )
	{
		// Only the default string is set; the ignore-notation value stays zero.
		this( element, attribute, defaultValue, 0 );
	}

	/**
	 * Initializes a new instance of the AnimatedTransformList class.
	 *
	 * @param element
	 *            The element.
	 * @param attribute
	 *            The attribute.
	 * @param defaultValue
	 *            The default value.
	 * @param ignoreNotation
	 *            The ignore-notation value.
	 */
	public AnimatedTransformList( SVGElement element, String attribute, String defaultValue, int ignoreNotation )
	{
		super( element, attribute, defaultValue, ignoreNotation );
	}

	/**
	 * Creates and returns animated-list.
	 *
	 * @param value
	 *            The initial value.
	 * @param binding
	 *            The binding.
	 * @return Returns animated-list.
	 */
	protected SVGAnimatedTransformList createAnimatedTransformList( SVGTransformList value, AsyncFunc1<SVGTransformList, SVGTransformList> binding )
	{
		return new SVGAnimatedTransformList( value, binding );
	}

	/**
	 * Creates and returns list.
	 *
	 * @return Returns list.
	 */
	protected SVGTransformList createTransformList()
	{
		// Each call builds a new, empty list; no instance is shared between calls.
		return new SVGTransformList();
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected SVGAnimatedValue createProperty( SVGListBase value, AsyncFunc1 binding )
	{
		// The list must be an SVGTransformList, so a list of another SVG kind fails the cast.
		return createAnimatedTransformList( ( SVGTransformList )value, binding );
	}

	@Override
	protected SVGListBase refresh()
	{
		// refresh returns a fresh empty transform list, never the current value.
		return createTransformList();
	}
}
