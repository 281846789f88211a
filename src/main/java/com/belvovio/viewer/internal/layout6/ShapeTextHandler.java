/*
 * Registers RecordTableOne and a HighFlagTableTwo with observer id 2. It then turns a series' tag
 * slices into a Placement, adding it to the output only when it has a positive matrix or a clip
 * height.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class ShapeTextHandler extends PageSectionRenderer {
  public ShapeTextHandler(Context context) {
    super(context);
  }

  @Override
  protected void initDefaults() {
    registerHandler(new RecordTableOne());
    registerHandler(new HighFlagTableTwo(getContext(), 2));
  }

  @Override
  protected void writeSeriesHeader(Cell4 output, PointList<ByteSlice2> tags, ByteSlice2 terminal) {
    // Null tags produce no Placement.
    if (tags == null) {
      return;
    }
    // The cast requires the registered table to be a RecordTableOne. The RecordTableThree
    // registered by ExtendedShapeHandler qualifies as a subclass.
    RecordTableOne header = (RecordTableOne) getTableInfo();
    Placement current = new Placement();
    ByteSlice2 data = new ByteSlice2();
    // A one-element array carries the slice out of copyInto. The returned boolean says whether the
    // tag was present.
    ByteSlice2[] bound0 = new ByteSlice2[] {data};
    boolean hasTag = tags.copyInto(header.getSize(205520913), bound0);
    data = bound0[0];
    if (hasTag) {
      current.setMatrix(BinaryDates.readDecimal(data.copy(), 0).copy());
    }
    // The current slice is placed back into the array before the second lookup.
    bound0[0] = data;
    hasTag = tags.copyInto(header.getSize(205520911), bound0);
    data = bound0[0];
    if (hasTag) {
      // The int at offset 0 is divided by 100.0, so 250 becomes 2.5, before conversion into the
      // scaled clip.
      current.setClip(getContext().withScale(BinaryDates.toMeasure(TypeHelper.toLong(Double.valueOf(BinaryDates.readInt(data.copy(), 0) / 100.0), 14)).value()).build());
    }
    // The shape is added only if the matrix exceeds 0 or the clip height is positive.
    if (Decimal.greaterThan(current.getMatrix(), TypeHelper.toVariant(Integer.valueOf(0), 9)) || current.getClip().getBounds().getHeight() > 0.0) {
      output.getShapes().insertShape(current);
    }
    // The coordinates are applied after the insertion decision, whether or not the shape was
    // added.
    PointBinder.applyY(current, tags, header.getOffset(157));
    PointBinder.applyX(current, tags, header.getOffset(158));
  }
}
