/*
 * Applies the render context's pending clip for whichever state id is current at the moment the
 * record is handled. The record and the metafile are not read.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.imaging.metafile.drawing.errors.ImageException;
import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.core.imaging.metafile.drawing.source.Metafile;

/**
 * Restore canvas state
 */
public class RestoreState implements RecordHandler {

	@Override
	public void process(StyleBase style, MetafileRenderer renderer, Metafile metafile) throws ImageException {
		// The id is fetched from the same context immediately before the call.
		renderer.getRenderContext().applyPendingClip(renderer.getRenderContext().currentStateId());
	}

}
