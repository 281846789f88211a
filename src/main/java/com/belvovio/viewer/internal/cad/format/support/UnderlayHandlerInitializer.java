/*
 * Registers one new instance each of the DGN and DWF underlay handlers with EntityHandlerRegistry,
 * the DGN handler first.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.cad.entity.convert.EntityHandlerRegistry;
import com.belvovio.viewer.internal.cad.hatch.DgnUnderlayHandler;
import com.belvovio.viewer.internal.cad.hatch.DwfUnderlayHandler;

class UnderlayHandlerInitializer
{
	static void initialize()
	{
		EntityHandlerRegistry.register( new DgnUnderlayHandler() );
		EntityHandlerRegistry.register( new DwfUnderlayHandler() );
	}
}
