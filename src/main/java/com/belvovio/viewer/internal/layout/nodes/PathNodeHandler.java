package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.core.base.common.render.paths.PathFactory;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.PairBytePlayer;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;

/**
 * Handler for the path data of the copy context.
 * <p>
 * The path data is converted into a Path2 object, the current transformation
 * matrix and fill are applied, and the path is added to the rendering container.
 * </p>
 * <p>
 * The path is closed when the 0x80 bit of the last point type is set.
 * </p>
 */
public class PathNodeHandler extends PairBytePlayer {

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
	 * Writes the path data of the copy context to the rendering context.
	 * <p>
	 * This method:
	 * <ul>
	 * <li>Converting point type flags to unsigned bytes</li>
	 * <li>Detecting whether the path should be closed based on the last point type</li>
	 * <li>Creating a Path2 object from the point data and type flags</li>
	 * <li>Applying the transformation matrix from the copy context to position the path</li>
	 * <li>Setting the fill properties from the text item in the copy context</li>
	 * <li>Adding the resulting path to the current rendering container</li>
	 * </ul>
	 * </p>
	 *
	 * @param copyContext The copy context containing transformation matrices, path data, and rendering settings.
	 */
	@Override
	public void writeBody(CopyContext copyContext) {
		// The point types are read as unsigned values so the 0x80 test below sees bytes such as
		// 0x81 as 129.
		int[] pointTypes = ModelConverter.toUnsignedBytes(copyContext.getPathData());

		// The figure is closed only when the last point type has bit 0x80 set. For example, 0x81
		// gives a closed figure and 0x01 an open one. An empty type array gives an open figure
		// without indexing.
		boolean closeFigure = pointTypes.length > 0 &&
				(pointTypes[pointTypes.length - 1] & 0x80) == 0x80;

		Path2 pathShape =
				PathFactory.createPathWithFlags(copyContext.getPathData().getPoints(), pointTypes, closeFigure);

		// All points are placed through the copy context's matrix. PathFactory receives the points
		// untransformed.
		pathShape.setTransform(ModelConverter.fromMatrixRecord(copyContext.getMatrix()));
		// Unlike GroupNodeHandler, no null check is made on the text item here.
		pathShape.setFill(ModelConverter.convertTextItem(copyContext.getTextItem()));
		((Container2) copyContext.getContainer()).addChild(pathShape);
	}
}
