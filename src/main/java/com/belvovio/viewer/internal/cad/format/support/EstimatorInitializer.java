/*
 * Registers one CAD image handler as a layout factory with BoundsHelper, where findFactory can
 * pick it.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.c.a.cd.g.dQ.CadImageHandler;

class EstimatorInitializer
{
	static void initialize()
	{
		// Register layout estimators
		BoundsHelper.register( new CadImageHandler() );
	}
}
