package com.belvovio.viewer.internal.c.a.e.a.reflect;

import com.belvovio.viewer.internal.compat.runtime.dotnet.lang.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.e.a.core.Type2;
import com.belvovio.viewer.internal.globalization.CultureInfo2;

import java.lang.reflect.Constructor;

/**
 * Discovers the attributes of a class constructor and provides access to
 * constructor metadata.
 */
public abstract class ConstructorMember extends CallableMember

{
	/**
	 * Fixed member names for instance and static constructors.
	 */
	public static String CONSTRUCTOR_NAME = ".ctor";

	public static String STATIC_CONSTRUCTOR_NAME = ".cctor";

	protected ConstructorMember()
	{
	}

	@Override
	public int getKind()
	{
		// Kind code 1 marks constructors; FieldMember uses 4 and MethodMember 8.
		return 1;
	}
	
	/**
	 * Returns the {@link java.lang.reflect.Constructor} associated to this ConstructorMember.
	 * 
	 * @return the {@link java.lang.reflect.Constructor} associated to this ConstructorMember.
	 */
	public abstract Constructor getConstructor();

	@Override
	public Type2 getReturnType()
	{
		// Constructors have no return type, so this always throws.
		throw new NotSupportedException2();
	}

	/**
	 * Invokes the reflected constructor with the given arguments.
	 */
	public Object invoke(Object[] args)
	{
		// Binding attributes 0, no binder and no culture.
		return invokeBound(0, null, args, null);
	}

	/**
	 * Invokes the dynamically-discovered constructor that most closely matches
	 * the given parameters.
	 */
	public abstract Object invokeBound(int bindingAttr, Binder binder,
			Object[] parameters, CultureInfo2 culture);
}
