package com.belvovio.viewer.internal.c.a.s.c.stylesheet;

import com.belvovio.viewer.internal.core.api.system.modules.navigation.Navigator;

/**
 * Function found by StyleContext.resolveFunction. Arguments reach invoke as an Object array.
 */
public interface StyleFunction {
	int getMinArgs();

	int getMaxArgs();

	int getResultType();

	/**
	 * Invoke the function
	 * @param context Current context
	 * @param args arguments
	 * @param doc Stylesheet document
	 * @return The result
	 */
	Object invoke(StyleContext context, Object[] args, Navigator doc);
}
