/*
 * Handles STEP drawing output. b decides from the options and E.class through c.b. a passes the
 * output, options and drawing to a new iM.a and calls its l with the given bounds, then returns
 * false.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fi;

import com.belvovio.viewer.internal.c.a.cd.saveoptions.E;
import com.belvovio.viewer.internal.ifc.types.c;
import com.belvovio.viewer.internal.cad.render.t;
import com.belvovio.viewer.internal.c.a.cd.g.path.i;
import com.belvovio.viewer.internal.io.file.e;
import com.belvovio.viewer.internal.codepages.CadSaveOptions;

public class StpDrawHandler extends t {
	@Override
	protected boolean a(com.belvovio.viewer.internal.c.a.cd.SavableDrawing image, CadSaveOptions options, e output,
			i bounds) {
		new com.belvovio.viewer.internal.c.a.cd.g.iM.a(output, options, image).l(bounds);
		return false;
	}

	@Override
	protected boolean b(CadSaveOptions options) {
		return c.b(options, E.class);
	}
}
