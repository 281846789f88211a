/*
 * Parses a lookup tag whose header carries five offsets counted from the tag start. For each
 * nonzero offset it seeks there and reads one element: C curves, a 12-element matrix, B curves,
 * the CLUT or A curves. Each element is created through the lazy TransformTagBase getters, so an
 * absent element leaves its field null.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.system.exceptions.FontFormatException2;

class CurveSetTag extends TransformTagBase
{
  private int channelCount;

  @Override
  public void read(BinaryReader b)
  {
    // The start position is captured before the signature is read, because the stored offsets
    // count from the tag's first byte.
    long startOffset = b.getPosition25();
    tagSignature = TypeUtil.toInt(b.readUInt32(), 10);
    checkSignature();
    typeSignature = b.readUInt32();
    inputChannels = b.readByte();
    outputChannels = b.readByte();
    channelCount = b.readUInt16();
    long[] offsets = b.readUInt32Array(5);

    if (TypeUtil.toLong(Long.valueOf(offsets[0]), 10) != 0L)
    {
      b.setPosition20(startOffset + TypeUtil.toLongValue(offsets[0], 10));
      readCurves(getCurvesC(), b);
    }

    if (TypeUtil.toLong(Long.valueOf(offsets[1]), 10) != 0L)
    {
      b.setPosition20(startOffset + TypeUtil.toLongValue(offsets[1], 10));
      getMatrix(b.readFixed16Array(12));
    }

    if (TypeUtil.toLong(Long.valueOf(offsets[2]), 10) != 0L)
    {
      b.setPosition20(startOffset + TypeUtil.toLongValue(offsets[2], 10));
      readCurves(getCurvesB(), b);
    }

    if (TypeUtil.toLong(Long.valueOf(offsets[3]), 10) != 0L)
    {
      b.setPosition20(startOffset + TypeUtil.toLongValue(offsets[3], 10));
      // The grid size and slot count are passed as 0 here, whereas MatrixCurveTag passes its
      // precision byte and slot count.
      getClut((byte) 0, (byte) 0).read(b);
    }

    if (TypeUtil.toLong(Long.valueOf(offsets[4]), 10) != 0L)
    {
      b.setPosition20(startOffset + TypeUtil.toLongValue(offsets[4], 10));
      readCurves(getCurvesA(), b);
    }
  }

  @Override
  protected void checkSignature()
  {
    // 'mBA '
    if (tagSignature != 1833058592)
      throw new TagTypeException();
  }

  /**
   * Fills one slot per array entry. Each curve's type is peeked and the position rewound, so the
   * created tag reads its own signature. Padding is measured from the first curve's position: a
   * curve ending 14 bytes past base gives 14 % 4 = 2, so 2 bytes are skipped to reach 16.
   */
  private static void readCurves(Curve2[] curves, BinaryReader b)
  {
    long base = b.getPosition();
    for (byte i = 0; TypeUtil.toInt(i, 6) < curves.length; i++)
    {
      long offset = b.getPosition25();
      int curveTag = TypeUtil.toInt(b.readUInt32(), 10);
      b.setPosition20(offset);
      // 'curv' or 'para'
      if (curveTag != 1668641398 && curveTag != 1885434465)
        throw new FontFormatException2("Only CurveType and ParametricCurveType tags can be here");
      curves[TypeUtil.toInt(i, 6)] = (Curve2) TagBase.createTag(curveTag);
      curves[TypeUtil.toInt(i, 6)].read(b);
      // Each curve is padded to a 4-byte boundary.
      long pad = (b.getPosition() - base) % 4;
      if (pad != 0)
        b.setPosition(b.getPosition() + 4 - pad);
    }
  }
}
