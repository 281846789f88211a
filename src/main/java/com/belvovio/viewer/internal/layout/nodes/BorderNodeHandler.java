package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.core.base.common.render.paths.PathFactory;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.SizeBytePlayer;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;

/**
 * Handler for the path data of the copy context, drawn as a closed path.
 * <p>
 * The path data is converted into a Path2 object, the current transformation
 * matrix and the converted pen are applied, and the path is added to the
 * rendering container.
 * </p>
 */
 public class BorderNodeHandler extends SizeBytePlayer {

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
    // Returns the same dispatcher instance on every call. It was created once with this handler
    // passed in.
    return dispatcher;
  }

  /**
   * Writes the path data of the copy context to the rendering context.
   * <p>
   * This method:
   * <ul>
   * <li>Converting path data to unsigned bytes using ModelConverter</li>
   * <li>Creating a closed Path2 object from the path data points and byte flags</li>
   * <li>Applying the transformation matrix from the copy context to position the path correctly</li>
   * <li>Setting the converted pen of the copy context</li>
   * <li>Adding the resulting path to the current rendering container</li>
   * </ul>
   * </p>
   *
   * @param copyContext The copy context containing transformation matrices, path data, and rendering settings.
   */
  @Override
  public void writeBody(CopyContext copyContext) {
    // The point types are converted here and then passed alongside the context's points. The
    // closing of the path does not depend on them.
    int[] pointTypes = ModelConverter.toUnsignedBytes(copyContext.getPathData());
    // The path is always closed (true), whatever the last point type holds. PathNodeHandler
    // instead decides this from the 0x80 bit.
    Path2 pathShape =
            PathFactory.createPathWithFlags(copyContext.getPathData().getPoints(), pointTypes, true);

    pathShape.setTransform(ModelConverter.fromMatrixRecord(copyContext.getMatrix()));
    // The fill is the converted pen, not the context's text item as in PathNodeHandler.
    pathShape.setFill(ModelConverter.convertNode(copyContext.getPen()));
    ((Container2) copyContext.getContainer()).addChild(pathShape);
  }
}
