/*
 * Binds an attribute to an animated list of points. createProperty wraps an SVGPointList and its
 * binding in an SVGAnimatedPointList, and refresh supplies a new empty SVGPointList through
 * createPointList.
 */
package com.belvovio.viewer.internal.properties;

import com.belvovio.viewer.internal.bindings.ListAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.collections.SVGListBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedPointList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPointList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents a point-list used in animations.
 */
public class AnimatedPointList extends ListAttribute
{
	public AnimatedPointList( SVGElement element, String attribute )
	{
		// An empty default string is used when the caller does not supply one.
		this( element, attribute, StringHelper.Empty );
	}

	public AnimatedPointList( SVGElement element, String attribute,
							  String defaultValue )
	{
		super( element, attribute, defaultValue );
	}

	/**
	 * Creates and returns list.
	 *
	 * @return Returns list.
	 */
	protected SVGPointList createPointList()
	{
		// Each call builds a new empty list, so separate callers never share one instance.
		return new SVGPointList();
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
	protected SVGAnimatedPointList createAnimatedPointList( SVGPointList value, AsyncFunc1<SVGPointList, SVGPointList> binding )
	{
		return new SVGAnimatedPointList( value, binding );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected SVGAnimatedValue createProperty( SVGListBase value, AsyncFunc1 binding )
	{
		// The value must be an SVGPointList, or the cast throws a ClassCastException.
		return createAnimatedPointList( ( SVGPointList )value, binding );
	}

	@Override
	protected SVGListBase refresh()
	{
		// Returns a fresh empty list instead of clearing the current one.
		return createPointList();
	}
}
