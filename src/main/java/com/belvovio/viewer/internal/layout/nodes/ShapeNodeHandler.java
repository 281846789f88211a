/*
 * Builds an arc path from an arc record's rectangle, start angle and sweep angle, and hands it
 * with the copy context's container to FrameWriter. No transform or fill is set on the path here.
 */
package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ArcRecord;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.core.base.common.render.paths.PathFactory;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.FlagBytePlayer;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;

public class ShapeNodeHandler extends FlagBytePlayer {

	private final DrawingPlayer dispatcher = new PageRenderStrategy(this);

	@Override
	public DrawingPlayer getPlayer() {
		return dispatcher;
	}

	@Override
	public void writeBody(ArcRecord arcRecord, CopyContext copyContext) {
		// Both angles are passed to PathFactory exactly as the record stores them, with no
		// conversion of unit or sign.
		Path2 path = PathFactory.createArcPath(arcRecord.getRect().toRectangle().copy(), arcRecord.getStartAngle(), arcRecord.getSweepAngle());
		FrameWriter.writeFrame((Container2) copyContext.getContainer(), path, copyContext);
	}
}
