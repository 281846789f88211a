/*
 * Binds an attribute to an animated list of numbers. createProperty wraps an SVGNumberList and its
 * binding in an SVGAnimatedNumberList, and refresh supplies a new empty SVGNumberList through
 * createNumberList.
 */
package com.belvovio.viewer.internal.properties;

import com.belvovio.viewer.internal.bindings.ListAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.collections.SVGListBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedNumberList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumberList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents a number-list used in animations.
 */
public class AnimatedNumberList extends ListAttribute
{
	public AnimatedNumberList( SVGElement element, String attribute )
	{
		// An empty default string is used when the caller does not supply one.
		this( element, attribute, StringHelper.Empty );
	}

	public AnimatedNumberList( SVGElement element, String attribute,
							   String defaultValue )
	{
		super( element, attribute, defaultValue );
	}

	/**
	 * Creates and returns list.
	 *
	 * @return Returns list.
	 */
	protected SVGNumberList createNumberList()
	{
		// Each call builds a new empty list, so separate callers never share one instance.
		return new SVGNumberList();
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
	protected SVGAnimatedNumberList createAnimatedNumberList( SVGNumberList value, AsyncFunc1<SVGNumberList, SVGNumberList> binding )
	{
		return new SVGAnimatedNumberList( value, binding );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected SVGAnimatedValue createProperty( 	SVGListBase value,
												AsyncFunc1 binding )
	{
		// The value must be an SVGNumberList, or the cast throws a ClassCastException.
		return createAnimatedNumberList( ( SVGNumberList ) value, binding );
	}

	@Override
	protected SVGListBase refresh()
	{
		// Returns a fresh empty list instead of clearing the current one.
		return createNumberList();
	}
}
