/*
 * Reads one triangle as three vertex indices from a record. When applied to a vertex array, it
 * adds a filled and stroked triangle path to the drawing context's current group.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.shapes.ArgbColor;

public class TriangleFace extends Handler
{
  private long index1;
  private long index2;
  private long index3;
  private DrawingContext2 context;

  public TriangleFace(RecordReader reader, DrawingContext2 context)
    throws Exception
  {
    // Masking to long keeps indices above Integer.MAX_VALUE positive, so the range check in apply
    // rejects them instead of comparing negatives.
    index1 = (reader.readUInt32() & 0xFFFFFFFFL);
    index2 = (reader.readUInt32() & 0xFFFFFFFFL);
    index3 = (reader.readUInt32() & 0xFFFFFFFFL);
    this.context = context;
  }

  @Override
  public void apply(ShadingVertex[] vertices)
  {
    if (vertices == null || index1 >= vertices.length || index2 >= vertices.length || index3 >= vertices.length) {
      return;
    }
    PathElement path = PathElement.createTriangle(
      new PointF2(vertices[((int)index1)].x, vertices[((int)index1)].y), 
      new PointF2(vertices[((int)index2)].x, vertices[((int)index2)].y), 
      new PointF2(vertices[((int)index3)].x, vertices[((int)index3)].y));
    // Only the first vertex's colour is used, forced to full alpha; the pen comes from the current
    // render state.
    path.setPaint(new SolidBrush2(ArgbColor.withAlpha(255, vertices[((int)index1)].color)));
    path.setStroke(context.getRenderState().getPen());

    context.getCurrentGroup().addChild(path);
  }
}
