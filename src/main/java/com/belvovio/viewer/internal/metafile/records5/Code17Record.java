/*
 * IntRecord with type code 17 that passes the inherited int value, unchanged, to the render
 * context as the stretch mode when rendered.
 */
package com.belvovio.viewer.internal.metafile.records5;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.IntRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public final class Code17Record extends IntRecord {
	@Override public int getRecordType() {
		return 17;
	}
	@Override protected void renderContent(EmfRenderContext ctx, Metafile2 metafile, int dx) throws EmfException {
		ctx.setStretchMode(value);
	}

}
