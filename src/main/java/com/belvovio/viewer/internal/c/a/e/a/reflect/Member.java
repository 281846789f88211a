package com.belvovio.viewer.internal.c.a.e.a.reflect;

import com.belvovio.viewer.internal.c.a.e.a.core.Type2;

/**
 * getKind values in this package: 1 for a constructor, 4 for a field, 8 for a method.
 */
public abstract class Member
{
	protected Member()
	{
	}

	/**
	 * Returns a value indicating what kind of member this is.
	 */
	public abstract int getKind();
	
	/**
	 * Returns the name of the member.
	 */
	public abstract String getName28();

	/**
	 * Returns the type that declares this member.
	 */
	public abstract Type2 getDeclaringType();
	
	/**
	 * ConstructorMember throws for this.
	 */
	public abstract Type2 getReturnType();
}
