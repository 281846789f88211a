/*
 * Registers two named values, ToEven as 0 and AwayFromZero as 1, with Short as the underlying type
 * when the class loads.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class MidpointRounding extends EnumDefinitions {

	static {
		EnumDefinitions.register(new EnumDefinitions.EnumValueBuilder(MidpointRounding.class,
				Short.class) {
			{
				addValue("ToEven", 0L);
				addValue("AwayFromZero", 1L);
			}
		});
	}
}
