package com.belvovio.viewer.internal.c.a.e.a.reflect;

import java.lang.reflect.Type;

/**
 * An instance of this class represents a callable descriptor, in other words a method or constructor of a class.
 */
public abstract class CallableMember extends Member
{
	/**
	 * Array of all parameters of this callable descriptor.
	 */
	ParameterInfo[] getParameters()
	{
		// Package-private alias of getParameterInfo.
		return getParameterInfo();
	}

	public abstract ParameterInfo[] getParameterInfo();
	
	/**
	 * Answer the system type of the parameters of this callable descriptor.
	 */
	abstract Type[] getGenericParameterTypes();
	
	/**
	 * Answer the system type of the returned object of this callable descriptor.
	 */
	abstract Type getGenericReturnType();

	protected CallableMember()
	{
	}
	
	/**
	 * Answer the modifiers of this callable descriptor.
	 */
	public abstract int getModifiers();
	
	/**
	 * Returns the binding flags of this callable descriptor.
	 */
	public int getBindingFlags()
	{
		// Default 1, so bit 2, which selectMostSpecific tests, is clear unless a subclass
		// overrides this.
		return 1;
	}
	
	/**
	 * Indicates whether this callable descriptor is final.
	 */
	public boolean isFinal()
	{
		// The masks here and below equal java.lang.reflect.Modifier FINAL, BRIDGE (0x40), ABSTRACT
		// and STRICT.
		return (getModifiers() & 0x10) != 0;
	}
	
	/**
	 * Indicates whether this callable descriptor is bridge.
	 */
	public boolean isBridge()
	{
		return (getModifiers() & 0x40) != 0;
	}
	
	/**
	 * Indicates whether this callable descriptor is abstract.
	 */
	public boolean isAbstract()
	{
		return (getModifiers() & 0x400) != 0;
	}
	
	/**
	 * Indicates whether this callable descriptor is strict.
	 */
	public boolean isStrict()
	{
		return (getModifiers() & 0x800) != 0;
	}
}
