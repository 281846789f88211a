package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ArcObject;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.core.base.common.render.paths.PathFactory;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.SizePayloadPlayer;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;

/**
 * Handler for arc objects.
 * <p>
 * The arc is turned into a path using PathFactory, which is handed to
 * FrameWriter together with the current container.
 * </p>
 */
public class ImageNodeHandler extends SizePayloadPlayer {

	/**
	 * Embedded dispatcher of this handler.
	 */
	private final DrawingPlayer dispatcher = new PageRenderStrategy(this);

	/**
	 * Returns the dispatcher used by this handler.
	 *
	 * @return The embedded drawing dispatcher, never {@code null}.
	 */
	@Override
	public DrawingPlayer getPlayer() {
		// Returns the same dispatcher instance on every call. It was created once with this
		// handler passed in.
		return dispatcher;
	}

	/**
	 * Writes the body of an arc object to the rendering context.
	 * <p>
	 * This method:
	 * <ul>
	 * <li>Extracting the bounding rectangle and angles from the arc object</li>
	 * <li>Creating an arc path using PathFactory with the specified bounds, start angle, and sweep angle</li>
	 * <li>Writing the path to the current container using FrameWriter</li>
	 * </ul>
	 * </p>
	 *
	 * @param img         The arc object containing the arc definition (rectangle, start angle, sweep angle).
	 * @param copyContext The copy context containing the container and rendering settings.
	 */
	@Override
	protected void writeBody(ArcObject img, CopyContext copyContext) {
		// The rectangle is converted and copied before it reaches PathFactory. The start and sweep
		// angles are passed exactly as the arc object holds them, with start first.
		Path2 path = PathFactory.createArcPath(img.getRectData().toRectangle().copy(), img.getStartAngle(), img.getSweepAngle());
		// The container is cast to Container2 without a check. FrameWriter receives the container,
		// the arc path and the whole copy context.
		FrameWriter.writeFrame((Container2) copyContext.getContainer(), path, copyContext);
	}

}
