/*
 * Adds one rectangular path per entry of a rectangle list to the copy context's container, each
 * positioned with the context's matrix and filled from the context's pen. An empty list adds
 * nothing to the container.
 */
package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.core.base.common.render.emfrecords.RectangleListRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.core.base.common.render.players.ListPlayer;
import com.belvovio.viewer.internal.brush.RectangleRecord;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;

public class ListNodeHandler extends ListPlayer {

	private final DrawingPlayer dispatcher = new PageRenderStrategy(this);

	@Override
	public DrawingPlayer getPlayer() {
		return dispatcher;
	}

	@Override
	protected void writeBody(RectangleListRecord rectList, CopyContext copyContext) {
		for (RectangleRecord rect : rectList.getRects()) {
			Path2 rect2 = Path2.fromShape(rect.toRectangle().copy());
			rect2.setTransform(ModelConverter.fromMatrixRecord(copyContext.getMatrix()));
			// The fill comes from the pen, whereas ItemListHandler fills its rectangles from the
			// text item.
			rect2.setFill(ModelConverter.convertNode(copyContext.getPen()));
			((Container2)copyContext.getContainer()).addChild(rect2);
		}
	}
}
