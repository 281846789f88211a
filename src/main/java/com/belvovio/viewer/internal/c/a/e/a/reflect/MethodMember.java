package com.belvovio.viewer.internal.c.a.e.a.reflect;

import com.belvovio.viewer.internal.compat.runtime.dotnet.lang.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.e.a.core.Type2;

import java.lang.reflect.Method;

/**
 * Discovers the attributes of a method and provides access to method metadata.
 */
public abstract class MethodMember extends CallableMember

{

	protected MethodMember()
	{
	}

	@Override
	public int getKind()
	{
		// Kind code 8 marks methods.
		return 8;
	}

	public abstract Method getMethod();

	public Type2 getOwnerType()
	{
		// Null by default; callers must allow for it.
		return null;
	}

	/**
	 * Not supported; always throws.
	 */
	public ParameterInfo getDefaultParameter()
	{
		throw new InvalidStateException();
	}

}
