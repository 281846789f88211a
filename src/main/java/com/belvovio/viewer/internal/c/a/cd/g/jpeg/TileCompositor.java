/*
 * Collects pixel pieces of one image region into a buffer and, once the region is complete, splits
 * it into per-component planes with TileDownscaler and writes them as JPEG marker segments to a
 * JpegWriter. writePixels handles each piece: a piece covering the whole region is written at
 * once, while other pieces are copied into a lazily allocated buffer until the bottom-right piece
 * arrives. compositeTiles writes the frame segment, then the scans, and then writes out the
 * collected segments.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.flatarray.ByteArray;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;

public class TileCompositor extends ResourceBase implements BytePixelSink {
  private final JpegWriter surface;
  private final TileLayout layout;
  /**
   * Holds a copy of the region passed at construction, so later changes to the caller's rectangle
   * do not affect it.
   */
  private final Rectangle2 clipBounds = new Rectangle2();
  private final MemoryManager tileFactory;
  /**
   * Interleaved region buffer with width times component count bytes per row; it is created on the
   * first partial piece and released in releaseManagedResources.
   */
  private ByteRegionBuffer tileBuffer;

  public TileCompositor(JpegWriter targetSurface, TileLayout metaInfo, Rectangle2 imageBounds, MemoryManager memoryManager) {
    this.surface = targetSurface;
    this.layout = metaInfo;
    imageBounds.copyTo(clipBounds);
    this.tileFactory = memoryManager;
  }

  public static void compositeTiles(ByteBuffer2[] source, int[] offsets, JpegWriter surface, TileLayout layout) {
    MarkerSegmentWriter headerWriter = new MarkerSegmentWriter(surface);
    int componentCount = layout.getComponentCount();

    // The frame header goes first: size, horizontal step, component count and per-component
    // sampling factors.
    headerWriter.addSegment(MarkerSegment.createFrameSegment(layout.getWidth(), layout.getHeight(), layout.getHorizontalStep(), componentCount, layout.getXIndices(), layout.getYIndices()));

    // A sample precision of 0 writes one scan per component from its own buffer and offset; any
    // other value writes all components in a single scan.
    if (layout.getSamplePrecision() == 0) {
      for (int i = 0; i < componentCount; ++i) {
        headerWriter.addScan(i, source[i], offsets[i], layout);
      }
    } else {
      headerWriter.addScan(source, offsets, layout);
    }

    headerWriter.writeSegments();
  }

  @Override
  public void writePixels(Rectangle2 imageBounds, byte[] buffer, Point2 destination, Point2 origin, ContextOptions settings) {
    // Only the four-argument overload is supported; this one throws.
    throw new NotImplementedException2();
  }

  @Override
  public void writePixels(Rectangle2 imageBounds, byte[] buffer, Point2 destination, Point2 origin) {
    // check if source buffer is equals to tile image size:
    if (Rectangle2.areEqual(imageBounds, clipBounds)) {
      // A full-region piece needs no copy; it is wrapped and written directly, leaving tileBuffer
      // untouched.
      blendTile(new ByteArray(buffer));
      return;
    }

    // copy tile into temporary buffer:
    copyRegion(buffer, imageBounds);

    // check if buffer contains last tile:
    final boolean isLastRectangle = imageBounds.getRight() == clipBounds.getRight() && imageBounds.getBottom() == clipBounds.getBottom();

    // blend tile into surface:
    if (isLastRectangle) {
      // Only the piece whose right and bottom edges meet the region's edges triggers output, so
      // pieces must arrive with that one last; earlier pieces are only buffered.
      blendTile(this.tileBuffer);
    }
  }

  @Override
  protected void releaseManagedResources() {
    if (tileBuffer != null) {
      // Setting the field to null after dispose means a second release skips this buffer.
      tileBuffer.dispose();
      tileBuffer = null;
    }

    super.releaseManagedResources();
  }

  private void copyRegion(byte[] buffer, Rectangle2 imageBounds) {
    if (this.tileBuffer == null) {
      // Sized as width times component count by height, which matches the interleaved layout of
      // the pieces.
      tileBuffer = tileFactory.createByteBuffer(new Rectangle2(Point2.getEmpty(), new Size2(clipBounds.getWidth() * layout.getComponentCount(), clipBounds.getHeight())));
    }

    final int imageHeight = imageBounds.getHeight();
    if (imageBounds.getLeft() == clipBounds.getLeft() && imageBounds.getWidth() == clipBounds.getWidth()) {
      // A full-width piece is one contiguous copy. With a region 100 wide, 3 components and a
      // piece starting 20 rows down, the copy lands at 20*100*3 = 6000.
      ByteRegionBuffer.copyRange(new ByteArray(buffer),
          0L,
          this.tileBuffer,
          (imageBounds.getTop() - clipBounds.getTop()) * imageBounds.getWidth() * layout.getComponentCount(),
          imageBounds.getWidth() * imageHeight * layout.getComponentCount());
    } else {
      for (int y = 0; y < imageHeight; ++y) {
        // Narrower pieces are copied row by row, to the index (row in region * region width +
        // column in region) * components.
        ByteRegionBuffer.copyRange(new ByteArray(buffer),
            y * imageBounds.getWidth() * layout.getComponentCount(),
            this.tileBuffer,
            ((imageBounds.getTop() + y - clipBounds.getTop()) * clipBounds.getWidth() + imageBounds.getLeft() - clipBounds.getLeft()) * layout.getComponentCount(),
            imageBounds.getWidth() * layout.getComponentCount());
      }
    }
  }

  private void blendTile(ByteBuffer2 sourceBuffer) {
    // downscale multiple components:
    TileDownscaler tileDownscaler = new TileDownscaler();
    tileDownscaler.setCurrent(tileFactory);
    // Splits the interleaved buffer into one downsampled plane per component.
    ByteRegionBuffer[] tiles = tileDownscaler.splitTiles(sourceBuffer, 0, layout, clipBounds.copy());

    // write tiles into output stream:
    ByteBuffer2[] buffers = new ByteBuffer2[tiles.length];
    // Copies the planes into a ByteBuffer2 array, the type compositeTiles takes.
    for (int i = 0; i < tiles.length; ++i) {
      buffers[i] = tiles[i];
    }

    // Each component's scan starts at offset 0 of its own plane.
    compositeTiles(buffers,
        new int[layout.getComponentCount()],
        surface,
        layout);

    for (ByteRegionBuffer tile : tiles) {
      // The planes are disposed after the segments are written.
      tile.dispose();
    }
  }
}
