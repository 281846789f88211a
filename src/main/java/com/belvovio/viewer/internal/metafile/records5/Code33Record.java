/*
 * SkippableRecord with type code 33 whose rendering calls endPath on the context; it carries no
 * data of its own, so only the context's path state is touched.
 */
package com.belvovio.viewer.internal.metafile.records5;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.SkippableRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public final class Code33Record extends SkippableRecord {
	@Override public int getRecordType() {
		return 33;
	}
	@Override protected void renderContent(EmfRenderContext ctx, Metafile2 metafile, int dx) throws EmfException  {
		ctx.endPath();
	}

}
