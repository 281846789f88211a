package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.imaging.pipeline.IntRowSink;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;

/**
 * Represents pixels streaming modifier. Clips the pixel rectangle if required.
 */
public class ClippedPixelWriter extends DisposableObject2 implements IntRowSink {

  /** The inner writer */
  private final IntRowSink innerWriter;
  /** The renderer */
  private final RasterImage3 renderer;

  /**
   * Initializes a new instance of the {@link ClippedPixelWriter} class.
   * 
   * @param renderer
   *          The renderer.
   * @param innerWriter
   *          The next pixels writer.
   */
  public ClippedPixelWriter(RasterImage3 renderer, IntRowSink innerWriter) {
    this.innerWriter = innerWriter;
    this.renderer = renderer;
    initialize();
  }

  /**
   * Initialization.
   */
  private void initialize() {
  }

  /**
   * Outputs the pixels to the inner writer.
   * 
   * @param rectangle
   *          The rectangle represented by the data chunk.
   * @param data
   *          The pixels data.
   * @param start
   *          The chunk start point.
   * @param end
   *          The chunk end point.
   */
  @Override
  public final void processInts(IntRect rectangle, int[] data, IntPoint start, IntPoint end) {
    // Null pixel data is rejected before any rectangle check runs.
    if (data == null) {
      throw new ArgumentNullException3("pixels");
    }

    // for current implementation we just check input and pass all stuff to the
    // inner pipeline
    if (IntPoint.differs(start, rectangle.getLocation())) {
      // Only a chunk that covers the whole rectangle is accepted: start must equal the rectangle
      // location and end its right-bottom corner.
      throw new ArgumentOutOfRangeException2("start",
          "Start point should correspond to rectangle location. Other values currently not supported.");
    }

    if (IntPoint.differs(end, new IntPoint(rectangle.getRight(), rectangle.getBottom()))) {
      throw new ArgumentOutOfRangeException2("end",
          "End point should correspond to rectangle right bottom point. Other values currently not supported.");
    }

    // One int per pixel. For example, a 4 x 3 rectangle needs at least 12 values. Values past that
    // count are passed on untouched.
    int requiredLength = rectangle.getWidth() * rectangle.getHeight();
    if (data.length < requiredLength) {
      throw new ArgumentOutOfRangeException2("pixels", StringUtil.concat(
          "The pixels array cannot have less values than specified rectangle. Expected at least ",
          IntUtils.toStringInvariant(requiredLength), " integer values."));
    }

    // if there are several clipped writers - skip them and write to the first writer that is not a clipped one
    IntRowSink writer = innerWriter;
    // Nested clipped writers would only repeat the same checks, so the chain is walked down to the
    // first writer of another type.
    while (TypeUtil.isInstance(writer, ClippedPixelWriter.class)) {
      writer = ((ClippedPixelWriter) TypeUtil.cast(writer, ClippedPixelWriter.class)).innerWriter;
    }

    // The rectangle and points are handed on through copy(), not as the caller's own objects.
    writer.processInts(rectangle.copy(), data, start.copy(), end.copy());
  }

  /**
   * Releases the managed resources.
   */
  @Override
  protected void releaseManagedResources() {
    super.releaseManagedResources();
  }
}
