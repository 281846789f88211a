/*
 * Encodes one component plane as a JPEG segment. It builds a scan encoder from the layout and
 * block info, wraps the plane and offset in a sink sized by the component's scaled width, and
 * hands that sink to processBand.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;

public class TileJob extends JpegSegment {
  private final ByteBuffer2 sourceTile;
  private final int sourceOffset;
  private final TileLayout layout;
  private final int tileIndex;

  public TileJob(int tileIndex, ByteBuffer2 sourceTile, int sourceOffset, TileLayout layout) {
    this.tileIndex = tileIndex;
    this.sourceTile = sourceTile;
    this.sourceOffset = sourceOffset;
    this.layout = layout;
  }

  @Override
  public void encode(JpegWriter writer) {
    PredictiveCoder encoder = createScanEncoder(writer, layout, layout.getBlockInfo());
    ComponentSink sink = createCoefficientBuffer(tileIndex, sourceTile, sourceOffset, layout, layout.getScaledXIndices()[tileIndex]);

    encoder.processBand(tileIndex, sink);
  }
}
