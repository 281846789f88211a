/*
 * Exports STL drawings by passing them to an StlRenderer built for page 1. a() reports StlImage as
 * the drawing type this exporter serves, and the export method hands any other drawing an
 * exception instead of rendering it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fh;

import com.belvovio.viewer.internal.codepages.L;
import com.belvovio.viewer.internal.c.a.cd.fileformats.stl.StlImage;
import com.belvovio.viewer.internal.cad.format.support.A;
import com.belvovio.viewer.internal.exceptions2.c;
import com.belvovio.viewer.internal.cad.render.e;
import com.belvovio.viewer.internal.codepages.CadDrawing;
import com.belvovio.viewer.internal.codepages.CadSaveOptions;

@A(a = 6)
public class StlExporter extends e {
	@Override
	public Class<?> a() {
		return StlImage.class;
	}

	@Override
	public void a(CadDrawing image, com.belvovio.viewer.internal.c.a.cd.i.c.e output, CadSaveOptions options, L bounds) {
		// The cast on the next line relies on this test against StlImage; the renderer, output,
		// options and bounds.bok() then go to the inherited a overload.
		if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.b(image, StlImage.class)) {
			StlImage stlImage = (StlImage) image;
			a(image, new StlRenderer(stlImage, 1), output, options, bounds.bok());
		} else {
			throw new c("Export of this type not supported");
		}
	}
}
