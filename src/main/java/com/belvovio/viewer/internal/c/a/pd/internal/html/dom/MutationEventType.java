/*
 * Defines byte constants for node mutation kinds and registers each one under a display name with
 * the enum base, so a value can be mapped to its name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Represents the set of mutation types.
 */
public final class MutationEventType extends EnumBase
{
	/**
	 * These values must match the numbers registered in the static block, so adding a kind means
	 * changing both places.
	 */
	public static final byte NODE_CLONED = 0x01;
	public static final byte NODE_IMPORTED = 0x02;
	public static final byte NODE_DELETED = 0x03;
	public static final byte NODE_RENAMED = 0x04;
	public static final byte NODE_ADOPTED = 0x05;


	static
	{
		register(new EnumBuilder(MutationEventType.class, Byte.class)
		{
			{
				add("NodeCloned", 1L);
				add("NodeImported", 2L);
				add("NodeDeleted", 3L);
				add("NodeRenamed", 4L);
				add("NodeAdopted", 5L);
			}
		});
	}


	private MutationEventType()
	{
	}
}
