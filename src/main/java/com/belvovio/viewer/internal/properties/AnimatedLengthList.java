/*
 * Binds an attribute to an animated list of lengths. createProperty wraps an SVGLengthList and its
 * binding in an SVGAnimatedLengthList, and refresh supplies a new empty SVGLengthList through
 * createLengthList.
 */
package com.belvovio.viewer.internal.properties;

import com.belvovio.viewer.internal.bindings.ListAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.collections.SVGListBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLengthList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLengthList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents a length-list used in animations.
 */
public class AnimatedLengthList extends ListAttribute
{
	public AnimatedLengthList( SVGElement element, String attribute )
	{
		// Calls super directly with an empty default, which has the same effect as chaining to the
		// three-argument constructor.
		super( element, attribute, StringHelper.Empty );
	}

	public AnimatedLengthList( SVGElement element, String attribute,
							   String defaultValue )
	{
		super( element, attribute, defaultValue );
	}

	/**
	 * Creates and returns list.
	 *
	 * @return Returns list.
	 */
	protected SVGLengthList createLengthList()
	{
		// Each call builds a new empty list, so separate callers never share one instance.
		return new SVGLengthList();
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
	protected SVGAnimatedLengthList createAnimatedLengthList( SVGLengthList value, AsyncFunc1<SVGLengthList, SVGLengthList> binding )
	{
		return new SVGAnimatedLengthList( value, binding );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected SVGAnimatedValue createProperty( SVGListBase value, AsyncFunc1 binding )
	{
		// The value must be an SVGLengthList, or the cast throws a ClassCastException.
		return createAnimatedLengthList( ( SVGLengthList ) value, binding );
	}

	@Override
	protected SVGListBase refresh()
	{
		// Returns a fresh empty list instead of clearing the current one.
		return createLengthList();
	}
}
