/*
 * Exports STEP drawings by passing them to an StpRenderer built for page 1. a() names StpImage as
 * the drawing type served, and any other drawing makes the export method throw instead of
 * rendering.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fi;

import com.belvovio.viewer.internal.codepages.L;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stp.StpImage;
import com.belvovio.viewer.internal.ifc.types.c;
import com.belvovio.viewer.internal.cad.format.support.A;
import com.belvovio.viewer.internal.cad.render.e;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.codepages.CadSaveOptions;

@A(a = 6)
public class StpExporter extends e {
	@Override
	public Class<?> a() {
		return StpImage.class;
	}

	@Override
	public void a(CadDrawing image, com.belvovio.viewer.internal.c.a.cd.i.c.e output, CadSaveOptions options, L bounds) {
		// The cast below relies on this test against StpImage; the renderer, output, options and
		// bounds.bok() then go to the inherited a overload.
		if (c.b(image, StpImage.class)) {
			StpImage stpImage = (StpImage) image;
			a(image, new StpRenderer(stpImage, 1), output, options, bounds.bok());
		} else {
			throw new com.belvovio.viewer.internal.c.a.cd.g.e.c("Export of this type not supported");
		}
	}
}
