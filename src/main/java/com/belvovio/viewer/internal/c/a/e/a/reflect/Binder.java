package com.belvovio.viewer.internal.c.a.e.a.reflect;

import com.belvovio.viewer.internal.c.a.e.a.core.Type2;

/**
 * Selects a member from a list of candidates, and performs type conversion from
 * the actual argument type to the formal argument type.
 */
public abstract class Binder
{

	/**
	 * Only subclasses are created; MethodResolver.bind returns null when no candidate fits.
	 */
	protected Binder()
	{
	}

	/**
	 * Selects a method to be called from the given set of methods, based on the
	 * arguments.
	 */
	public abstract CallableMember bind(int bindingAttr, CallableMember[] match, Type2[] types,
			ReflectionStub[] modifiers);
}
