/*
 * Builds the byte payload of a record of type 0x00F4 from a group's cell style and its optional
 * shape collection. The constructor reads the style once. computeSize then adds up the bytes of
 * every section the style specifies, allocates data of exactly that length and calls writeRecord,
 * which fills those sections in the same order. Each section is chosen by the same group
 * isSpecified test in both methods, so the sizes added in computeSize and the offset steps in
 * writeRecord must stay in step. flags and options are shared by both methods and gain bits while
 * sections are sized and written.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.ByteConverter2;

class FontRecord2 extends DataRecord2
{
  private GroupRecord styleSource = null;
  private CellStyle fontProps = null;
  /**
   * Written as the first 4 bytes of the header. computeSize sets one high bit per present section,
   * and writeRecord adds a low bit for each unspecified member of a section.
   */
  private long flags = 0;
  /**
   * Written as bytes 4–5 of the header; computeSize adds bit 1 when the style has a non-empty
   * name.
   */
  private int options = 0x8006;

  FontRecord2(GroupRecord styleSource)
  {
    this.styleSource = styleSource;
    setTypeFromInt(0x00F4);
    fontProps = styleSource.getStyle();
    // Without a style, no size is computed and this constructor allocates no buffer.
    if (fontProps != null)
      computeSize();
  }

  private void computeSize()
  {
    // The first 6 bytes are the header: 4 bytes of flags followed by 2 of options.
    int size = 6;

    if (fontProps.isSpecified(16384))
    {
      String name = fontProps.getName();
      if (name != null && name.length() > 0)
      {
        options |= 1;
        // 4 bytes of overhead plus the encoded name. writeRecord puts the name at byte 8 and a
        // 2-byte length at bytes 6–7.
        size += (4 + StringEncoder.encodedLength(name));
      }
      else
      {
        // Without a name only two bytes are written: a zero byte and the style number.
        size += 2;
      }

      flags |= 0x02000000;
    }

    if (fontProps.isSpecified(20))
    {
      flags |= 0x04000000;
      // 118 bytes in all, matching offset += 118 in writeRecord; the font fields sit at fixed
      // positions up to +117.
      size += 2 + 8 + 2 + 32 + 2 + 64 + 8;
    }

    if (fontProps.isSpecified(4161664))
    {
      flags |= 0x08000000;
      size += 8;
    }

    if (fontProps.isSpecified(16224))
    {
      flags |= 0x10000000;
      size += 8;
    }

    if (fontProps.isSpecified(29360128))
    {
      flags |= 0x20000000;
      size += 4;
    }

    if (fontProps.isSpecified(201326592))
    {
      flags |= 0x40000000;
      size += 2;
    }

    ShapeCollection shapes = styleSource.getShapes();
    if (shapes != null)
    {
      // 8 bytes of shape header (a skipped 2-byte slot, a 0xFFFF marker, another skipped slot and
      // a 2-byte count) plus the shapes themselves.
      size += (8 + ShapeWriter.computeSize(shapes));
    }

    setDataLength((short)size);
    // The buffer is sized from getDataLength after the short cast, so data is exactly as long as
    // the stored length.
    data = new byte[getDataLength()];
    writeRecord(shapes);
  }

  private void writeRecord(ShapeCollection shapes)
  {
    int offset = 6;

    if (fontProps.isSpecified(16384))
    {
      String name = fontProps.getName();
      if (name != null && name.length() > 0)
      {
        offset += 2;
        // A one-element array lets the callee report where it stopped writing, and that position
        // becomes the new offset.
        int[] index = new int[]{8};
        int length = StringEncoder.writeStringWithLength(data, index, name);
        offset = index[0];
        // The 2-byte field at bytes 6–7 holds the returned length plus 2.
        System.arraycopy(ByteConverter2.getBytes((short)(length + 2)), 0, data, 6, 2);
      }
      else
      {
        data[offset] = 0;
        ++offset;
        data[offset] = (byte)fontProps.getNumber();
        ++offset;
      }
    }

    if (fontProps.isSpecified(20))
    {
      // Font face name: length byte followed by the characters, 64 bytes in all.
      for (int i = 0; i < 64; ++i)
        data[offset + i] = 0;
      if (fontProps.isSpecified(2))
      {
        StringEncoder.writeOptionalString(data, offset + 1, fontProps.getFont().getName());
        data[offset] = (byte)fontProps.getFont().getName().length();
      }
      if (fontProps.isSpecified(1))
      {
        // Size is stored in twentieths, so a size of 12 becomes 240; an unspecified size stores
        // 0xFFFFFFFF.
        System.arraycopy(ByteConverter2.getBytes(fontProps.getFont().getSize() * 20), 0, data, offset + 64, 4);
      }
      else
      {
        System.arraycopy(ByteConverter2.getBytes(0xffffffff), 0, data, offset + 64, 4);
      }
      if (fontProps.isSpecified(5))
      {
        if (fontProps.getFont().isItalic())
        {
          data[offset + 68] |= 0x02;
        }
      }
      else
      {
        // An unspecified italic or strikeout setting sets bit 0x02 or 0x80 in the byte at +88,
        // instead of the style byte at +68.
        data[offset + 88] |= 0x02;
      }
      if (fontProps.isSpecified(4))
      {
        System.arraycopy(ByteConverter2.getBytes(fontProps.getFont().getWeight()), 0, data, offset + 72, 2);
      }
      else
      {
        // An unspecified weight, sub/superscript or underline setting stores a 4-byte 1 at +100,
        // +92 or +96 respectively.
        System.arraycopy(ByteConverter2.getBytes(1), 0, data, offset + 100, 4);
      }
      if (fontProps.isSpecified(7))
      {
        if (fontProps.getFont().isStrikeout())
        {
          data[offset + 68] |= 0x80;
        }
      }
      else
      {
        data[offset + 88] |= 0x80;
      }
      if (fontProps.isSpecified(8))
      {
        // The value is 2 when the font is subscript, otherwise 1.
        short ss = 1;
        if (fontProps.getFont().isSubscript())
        {
          ss = 2;
        }
        System.arraycopy(ByteConverter2.getBytes(ss), 0, data, offset + 74, 2);
      }
      else
      {
        System.arraycopy(ByteConverter2.getBytes(1), 0, data, offset + 92, 4);
      }
      if (fontProps.isSpecified(6))
      {
        byte us = 0x00;
        // Underline styles 1–4 map to 0x01, 0x02, 0x21 and 0x22; any other value leaves 0.
        switch (fontProps.getFont().getUnderlineStyle())
        {
          case 1:
            us = 0x01;
            break;
          case 2:
            us = 0x02;
            break;
          case 3:
            us = 0x21;
            break;
          case 4:
            us = 0x22;
            break;
          default:
            break;
        }
        data[offset + 76] = us;
      }
      else
      {
        System.arraycopy(ByteConverter2.getBytes(1), 0, data, offset + 96, 4);
      }
      // -1 is stored when no colour is specified; a specified colour is turned into an index with
      // 0x7FFF as the second argument.
      int ci = -1;
      if (fontProps.isSpecified(3))
      {
        ci = fontProps.toColorIndex(fontProps.getFont().getColor(), 0x7FFF);
      }
      System.arraycopy(ByteConverter2.getBytes(ci), 0, data, offset + 80, 4);
      System.arraycopy(ByteConverter2.getBytes((short)1), 0, data, offset + 116, 2);
      offset += 118;
    }

    if (fontProps.isSpecified(4161664))
    {
      // Each unspecified member sets its own low flag bit (0x01, 0x02, 0x04, 0x08, 0x20, 0x40 or
      // 0x80000000), while 0x10 and 0x80 are set whenever this section is present.
      if (fontProps.isSpecified(32768))
      {
        data[offset] |= (byte)ColorCodec.toCode(fontProps.getLeftBorderStyle(), false);
      }
      else
      {
        flags |= 0x01L;
      }
      if (fontProps.isSpecified(65536))
      {
        // The left and right codes share byte 0, with the right one shifted up 4 bits; bit 0x08 of
        // the same byte marks colour association.
        data[offset] |= (byte)(ColorCodec.toCode(fontProps.getRightBorderStyle(), true) << 4);
      }
      else
      {
        flags |= 0x02L;
      }
      if (fontProps.isSpecified(524288))
      {
        if (fontProps.hasColorAssociation())
          data[offset] |= 0x08;
      }
      else
      {
        flags |= 0x04L;
      }
      if (fontProps.isSpecified(262144))
      {
        data[offset + 0x01] = (byte)fontProps.getTopBorderStyle();
      }
      else
      {
        flags |= 0x08L;
      }
      flags |= 0x10L;
      if (fontProps.isSpecified(131072))
      {
        // Alignments up to 0xF are ORed into byte 2, with 0xFF in byte 4. A larger value such as
        // 0x20 goes into byte 4 alone and leaves byte 2 untouched.
        if (fontProps.getHorizontalAlignment() <= 0xF)
        {
          data[offset + 0x2] |= (byte)fontProps.getHorizontalAlignment();
          data[offset + 0x4] = (byte)0xff;
        }
        else
        {
          data[offset + 0x4] = (byte)fontProps.getHorizontalAlignment();
        }
      }
      else
      {
        flags |= 0x20L;
      }
      if (fontProps.isSpecified(1048576))
      {
        if (fontProps.isWrapped())
          data[offset + 0x2] |= 0x10;
      }
      else
      {
        flags |= 0x40L;
      }
      flags |= 0x80L;

      if (fontProps.isSpecified(2097152))
      {
        int us = 0;
        switch (fontProps.getUnderlineColorStyle())
        {
          case 1:
            us = 0x01;
            break;
          case 2:
            us = 0x02;
            break;
          default:
            break;
        }
        // Underline colour style 1 or 2 goes into bits 6–7 of byte 2, which it shares with the
        // alignment bits and the 0x10 wrap bit.
        data[offset + 0x2] |= (byte)((us & 0xff) << 6);
      }
      else
      {
        flags |= 0x80000000L;
      }

      offset += 8;
    }

    if (fontProps.isSpecified(16224))
    {
      long mask = 0;
      if (fontProps.getMargins().dirty)
      {
        // Dirty margins set option bit 4.
        options |= 4;
      }
      // left packs the levels of channels 1, 2, 4 and 8 at shifts 0, 4, 8 and 12. right packs the
      // colour indexes of channels 1 and 2 at shifts 0 and 7, and mask takes those of channels 4
      // and 8 the same way. Channels 16 and 32 each add a level at shift 21 and a colour at shift
      // 14.
      int left = 0;
      int right = 0;
      if (fontProps.isSpecified(256))
      {
        left |= fontProps.getMargins().getChannel(1).getLevel();
        right |= fontProps.toColorIndex(fontProps.getMargins().getChannel(1).flags, 64);
      }
      else
      {
        flags |= 0x400L;
      }
      if (fontProps.isSpecified(512))
      {
        left |= fontProps.getMargins().getChannel(2).getLevel() << 4;
        right |= fontProps.toColorIndex(fontProps.getMargins().getChannel(2).flags, 64) << 7;
      }
      else
      {
        flags |= 0x800L;
      }
      if (fontProps.isSpecified(1024))
      {
        left |= fontProps.getMargins().getChannel(4).getLevel() << 8;
        mask |= fontProps.toColorIndex(fontProps.getMargins().getChannel(4).flags, 64);
      }
      else
      {
        flags |= 0x1000L;
      }
      if (fontProps.isSpecified(2048))
      {
        left |= fontProps.getMargins().getChannel(8).getLevel() << 12;
        mask |= fontProps.toColorIndex(fontProps.getMargins().getChannel(8).flags, 64) << 7;
      }
      else
      {
        flags |= 0x2000L;
      }
      if (fontProps.isSpecified(4096))
      {
        // 0x4000 and 0x8000 in right record whether channel 16 or channel 32 supplied bits to
        // mask.
        right |= 0x4000;
        mask |= fontProps.getMargins().getChannel(16).getLevel() << 21 |
                fontProps.toColorIndex(fontProps.getMargins().getChannel(16).flags, 64) << 14;
      }
      else
      {
        flags |= 0x4000L;
      }
      if (fontProps.isSpecified(8192))
      {
        right |= 0x8000;
        mask |= fontProps.getMargins().getChannel(32).getLevel() << 21 |
                fontProps.toColorIndex(fontProps.getMargins().getChannel(32).flags, 64) << 14;
      }
      else
      {
        flags |= 0x8000L;
      }

      // Only 2 bytes each of left and right are copied, while mask takes all 4.
      System.arraycopy(ByteConverter2.getBytes(left), 0, data, offset, 2);
      System.arraycopy(ByteConverter2.getBytes(right), 0, data, offset + 2, 2);
      System.arraycopy(ByteConverter2.getBytes(mask), 0, data, offset + 4, 4);

      offset += 8;
    }

    if (fontProps.isSpecified(29360128))
    {
      short condensed = 0;
      short contrast = 0;
      if (fontProps.isSpecified(4194304))
      {
        // The charset goes into the first 2-byte field shifted up 10 bits.
        condensed |= fontProps.getCharSet() << 10;
      }
      else
      {
        flags |= 0x10000L;
      }
      System.arraycopy(ByteConverter2.getBytes(condensed), 0, data, offset, 2);

      if (fontProps.isSpecified(8388608))
      {
        // The colour indexes for the condensed and contrast values pack into the second field at
        // shifts 0 and 7, using 64 and 65 as the second arguments.
        contrast |= fontProps.toColorIndex(fontProps.condensed, 64);
      }
      else
      {
        flags |= 0x20000L;
      }
      if (fontProps.isSpecified(16777216))
      {
        contrast |= fontProps.toColorIndex(fontProps.contrast, 65) << 7;
      }
      else
      {
        flags |= 0x40000L;
      }
      System.arraycopy(ByteConverter2.getBytes(contrast), 0, data, offset + 2, 2);

      offset += 4;
    }

    if (fontProps.isSpecified(201326592))
    {
      if (fontProps.isSpecified(67108864))
      {
        // Byte 0 gets 0x01 for locked and 0x02 for right-to-left; the second byte of this section
        // is never written.
        if (fontProps.isLocked())
          data[offset] |= 0x01;
      }
      else
      {
        flags |= 0x100L;
      }

      if (fontProps.isSpecified(134217728))
      {
        if (fontProps.isRightToLeft())
          data[offset] |= 0x02;
      }
      else
      {
        flags |= 0x200L;
      }

      offset += 2;
    }

    // Header: flags and options.
    System.arraycopy(ByteConverter2.getBytes(flags), 0, data, 0, 4);
    // The header is written last because the section writers above can still add bits to flags and
    // options; writing it earlier would lose those bits.
    System.arraycopy(ByteConverter2.getBytes(options), 0, data, 4, 2);

    if (shapes != null)
    {
      offset += 2;
      // The 0xFFFF marker sits between two skipped 2-byte slots and is followed by the shape
      // count; the shapes are then written starting at offset.
      data[offset] = (byte)0xff;
      data[offset + 1] = (byte)0xff;
      offset += 2;
      offset += 2;
      System.arraycopy(ByteConverter2.getBytes(shapes.getCount()), 0, data, offset, 2);
      offset += 2;
      ShapeWriter.writeShapes(shapes, data, offset);
    }
  }
}
