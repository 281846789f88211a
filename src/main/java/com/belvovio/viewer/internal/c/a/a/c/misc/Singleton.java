package com.belvovio.viewer.internal.c.a.a.c.misc;

/**
 * Only INSTANCE exists, since the private constructor blocks any other instance.
 */
@ArrayMarker
public class Singleton
{
	public static final Singleton INSTANCE = new Singleton();

	/**
	 * private constructor to prevent outside instantiation
	 */
	private Singleton()
	{
	}
}
