/*
 * Registers a new instance of each exporter with ExporterFactory, one call per exporter, in the
 * order written. Through its annotation the class carries initialization order 1, against the 5 on
 * RendererInitializer.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.c.a.cd.g.dQ.CadR2018Handler;
import com.belvovio.viewer.internal.c.a.cd.g.dQ.CgmHandler;
import com.belvovio.viewer.internal.c.a.cd.g.dQ.DwfFallbackHandler;
import com.belvovio.viewer.internal.c.a.cd.g.dQ.DwfHandler;
import com.belvovio.viewer.internal.c.a.cd.g.dQ.DxfCadR11Handler;
import com.belvovio.viewer.internal.c.a.cd.g.dQ.FbxHandler;
import com.belvovio.viewer.internal.c.a.cd.g.dQ.ObjHandler;
import com.belvovio.viewer.internal.c.a.cd.g.dQ.StepHandler;
import com.belvovio.viewer.internal.c.a.cd.g.dQ.SvgHandler;
import com.belvovio.viewer.internal.c.a.cd.g.dQ.ThreeDsHandler;
import com.belvovio.viewer.internal.c.a.cd.g.dQ.U3dHandler;
import com.belvovio.viewer.internal.c.a.cd.g.dQ.WmfHandler;
import com.belvovio.viewer.internal.cad.render.LayoutDisabledHandler;
import com.belvovio.viewer.internal.cad.render.LayoutEnabledHandler;

@InitializationOrder( order = 1 )
public class ExporterInitializer
{
	static void initialize()
	{
		// Register exporters
		ExporterFactory.register( new ExporterRegistry() );
		// The two layout handlers go in right after ExporterRegistry and before every
		// format-specific handler; keep this sequence when adding exporters, since ExporterFactory
		// receives them in exactly this order.
		ExporterFactory.register( new LayoutDisabledHandler() );
		ExporterFactory.register( new LayoutEnabledHandler() );
		// The fallback DWF handler is registered immediately before DwfHandler, so the two stay
		// adjacent in the sequence.
		ExporterFactory.register( new DwfFallbackHandler() );
		ExporterFactory.register( new DwfHandler() );
		ExporterFactory.register( new DxfCadR11Handler() );
		ExporterFactory.register( new CadR2018Handler() );
		ExporterFactory.register( new ObjHandler() );
		ExporterFactory.register( new StepHandler() );
		ExporterFactory.register( new CgmHandler() );
		ExporterFactory.register( new FbxHandler() );
		ExporterFactory.register( new U3dHandler() );
		ExporterFactory.register( new ThreeDsHandler() );
		ExporterFactory.register( new WmfHandler() );
		ExporterFactory.register( new SvgHandler() );
	}
}
