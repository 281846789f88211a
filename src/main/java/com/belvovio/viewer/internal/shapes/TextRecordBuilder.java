/*
 * Encodes a CellStyle as one binary record made of small typed sub-records. buildRecords checks
 * the style's flags and asks the private builders for each property present (font, fill or
 * gradient, alignment, borders, protection). It then joins them after a 6-byte header that holds
 * their count. Each sub-record starts with a 2-byte kind and a size at offset 2. Several builders
 * use the inherited bytes buffer as scratch, so buildRecords assigns the final buffer only after
 * every sub-record exists. The tag set at construction decides whether gradient flag records are
 * written.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.binary.io.ByteConverter2;
import com.belvovio.viewer.internal.cells.core.shapes.binary.io.util.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

class TextRecordBuilder extends RecordEncoder {

  /**
   * Holds the sub-record arrays in output order and is replaced on each buildRecords call.
   */
  private ArrayList records;


  TextRecordBuilder() {
    tag = 0x1FB;
  }


  /**
   * Tag 0x836 turns on the extra flag records in the gradient branch of buildRecords.
   */
  TextRecordBuilder(int tag) {
    this.tag = tag;
  }


  /**
   * When flag is true, the high bit of header byte 1 is set. The order of the checks below is the
   * order of sub-records in the output, so moving a check changes the encoding.
   */
  void buildRecords(CellStyle style, boolean flag, Workbook2 ctx) {
    records = new ArrayList();
    // Header size: four leading bytes, of which only byte 1 may be set, plus the 2-byte count.
    int len = 6;
    // Font sub-records are written only when a font spec exists and the style has flag 0x14; each
    // inner flag then adds one field.
    if (style.getFontSpec() != null && style.hasFlag(0x14)) {
      FontInfo fi = style.getFontInfo();
      if (style.hasFlag(0x3)) {
        // This one-element array works as an out parameter filled by resolveColor; when it comes
        // back true, buildColorRecord writes only marker 0x4 and no pattern.
        boolean[] hasColor = new boolean[] { false };
        int val = fi.resolveColor(false, hasColor);
        boolean isAuto = hasColor[0];
        ListUtils.add(records, buildColorRecord(0x5, fi.getColor(), val, isAuto, ctx));
      }
      if (style.hasFlag(0x2) && fi.getName() != null) {
        ListUtils.add(records, buildStringRecord(0x18, fi.getName()));
      }
      if (style.hasFlag(0x4)) {
        ListUtils.add(records, buildBooleanRecord(0x19, fi.isBold()));
      }
      if (style.hasFlag(0x6)) {
        ListUtils.add(records, buildByteRecord(0x1A, DecimalValues.toUnderlineCode(fi.getUnderline())));
      }
      if (style.hasFlag(0x8)) {
        ListUtils.add(records, buildShortRecord(0x1B, (int) fi.getEscapement()));
      }
      // The scheme record depends only on the scheme being non-null, not on any style flag.
      if (style.getFontInfo().getScheme() != null) {
        ListUtils.add(records, buildByteRecord(0x25, DecimalValues.toSchemeCode(style.getFontInfo().getScheme())));
      }
      if (style.hasFlag(0x5)) {
        ListUtils.add(records, buildBooleanRecord(0x1C, fi.isItalic()));
      }
      if (style.hasFlag(0x7)) {
        ListUtils.add(records, buildByteRecord(0x1D, fi.getStrikeout()));
      }
      if (style.hasFlag(0x9)) {
        ListUtils.add(records, buildShortRecord(0x23, fi.getFamily()));
      }
      if (style.hasFlag(0x1)) {
        ListUtils.add(records, buildIntRecord(0x24, fi.getHeight()));
      }
    }
    if (style.hasFlag(0x4000)) {
      // The 0x26 record carries getValue and the 0x29 record carries getIndex.
      int angle = style.getIndex();
      ListUtils.add(records, buildShortRecord(0x26, style.getValue()));
      ListUtils.add(records, buildShortRecord(0x29, angle));
    }
    // A chart reference takes priority: its path and stop records are written, and the plain
    // pattern and colour records are skipped even when their flags are set.
    if (style.hasFlag(0x400000) || style.hasFlag(0x800000) || style.hasFlag(0x1000000) || style.hasChartRef()) {
      if (style.hasChartRef()) {
        GradientFill refInfo = (ChartReference.read(style)).secondaryRef;
        ListUtils.add(records, buildPathRecord(0x3, refInfo));
        if (refInfo.values != null) {
          int refLen = refInfo.values.length;
          // values and flags are parallel arrays, with stop i written from values[i] and flags[i],
          // so flags must be at least as long as values.
          for (int i = 0; i < refLen; i++) {
            ListUtils.add(records, buildDoubleRecord(0x4, refInfo.values[i], refInfo.flags[i], ctx));
          }
        }
        // Only a builder made with tag 0x836 adds these records; with the default tag 0x1FB they
        // never appear.
        if (tag == 0x836) {
          if (style.hasFlag(0x800000)) {
            ListUtils.add(records, buildFlagRecord(1, 64, false, ctx));
          }
          if (style.hasFlag(0x1000000)) {
            ListUtils.add(records, buildFlagRecord(2, 65, true, ctx));
          }
        }
      } else {
        // The pattern code is computed here but used only when flag 0x400000 is set.
        int fillType = DecimalValues.toPatternCode(style.getFillPattern());
        if (style.hasFlag(0x400000)) {
          ListUtils.add(records, buildByteRecord(0x0, (byte) fillType));
        }
        if (style.hasFlag(0x800000)) {
          ListUtils.add(records, buildColorRecord(0x1, style.foregroundColor, style.getForegroundColorValue(), false, ctx));
        }
        if (style.hasFlag(0x1000000)) {
          ListUtils.add(records, buildColorRecord(0x2, style.backgroundColor, style.getBackgroundColorValue(), false, ctx));
        }
      }
    }
    if (style.hasFlag(0x200000)) {
      ListUtils.add(records, buildByteRecord(0xF, (byte) DecimalValues.toHorizontalAlignmentCode(style.getHorizontalAlignment())));
      ListUtils.add(records, buildByteRecord(0x10, (byte) DecimalValues.toVerticalAlignmentCode(style.getVerticalAlignment())));
      int angle = style.getRotation();
      // negative rotations are stored as 90 plus their magnitude
      if (angle < 0) {
        angle = 90 - angle;
      }
      // The cast keeps the low eight bits, so -45, turned into 135, is stored as byte 0x87.
      ListUtils.add(records, buildByteRecord(0x11, (byte) angle));
      ListUtils.add(records, buildBooleanRecord(0x12, style.hasIndent()));
      // Only reading orders 1 and 2 produce a 0x13 record; any other value leaves it out.
      if (style.getReadingOrder() == 0x1) {
        ListUtils.add(records, buildByteRecord(0x13, (byte) 0x1));
      } else if (style.getReadingOrder() == 0x2) {
        ListUtils.add(records, buildByteRecord(0x13, (byte) 0x2));
      }
      ListUtils.add(records, buildShortRecord(0x14, style.getTextWrap()));
      ListUtils.add(records, buildShortRecord(0x16, style.getShrinkToFit()));
    }
    // Each flag below picks a channel and a kind. For example, flag 0x400 writes channel 0x4 as
    // kind 0x6, and flag 0x20 maps to channel 0x80.
    if (style.hasFlag(0x3F60) && style.getChannels() != null) {
      ChannelSet channels = style.getChannels();
      CellFormat5 chan = channels.getChannel(0x4);
      if (style.hasFlag(0x400)) {
        ListUtils.add(records, buildFontRecord(0x6, 0x4, chan, style, false, ctx));
      }
      chan = channels.getChannel(0x8);
      if (style.hasFlag(0x800)) {
        ListUtils.add(records, buildFontRecord(0x7, 0x8, chan, style, false, ctx));
      }
      chan = channels.getChannel(0x1);
      if (style.hasFlag(0x100)) {
        ListUtils.add(records, buildFontRecord(0x8, 0x1, chan, style, false, ctx));
      }
      chan = channels.getChannel(0x2);
      if (style.hasFlag(0x200)) {
        ListUtils.add(records, buildFontRecord(0x9, 0x2, chan, style, false, ctx));
      }
      // Kind 0xA holds a single channel, and 0x2000 wins when both flags are set. The 0xD and 0xE
      // booleans below still record each flag on its own.
      if (style.hasFlag(0x2000)) {
        chan = channels.getChannel(0x20);
        ListUtils.add(records, buildFontRecord(0xA, 0x20, chan, style, false, ctx));
      } else if (style.hasFlag(0x1000)) {
        chan = channels.getChannel(0x10);
        ListUtils.add(records, buildFontRecord(0xA, 0x10, chan, style, false, ctx));
      }
      if (style.hasFlag(0x40)) {
        chan = channels.getChannel(0x40);
        ListUtils.add(records, buildFontRecord(0xB, 0x40, chan, style, false, ctx));
      }
      if (style.hasFlag(0x20)) {
        chan = channels.getChannel(0x80);
        ListUtils.add(records, buildFontRecord(0xC, 0x80, chan, style, false, ctx));
      }
      if (style.hasFlag(0x2000)) {
        ListUtils.add(records, buildBooleanRecord(0xD, true));
      }
      if (style.hasFlag(0x1000)) {
        ListUtils.add(records, buildBooleanRecord(0xE, true));
      }
    }
    if (style.hasFlag(0x4000000)) {
      ListUtils.add(records, buildBooleanRecord(0x2B, style.isLocked()));
      ListUtils.add(records, buildBooleanRecord(0x2C, style.isFormulaHidden()));
    }
    // Total size is the header plus every sub-record: a 5-byte boolean and an 8-byte int record
    // give 6 + 13 = 19 bytes, with count 2.
    int dataLen = len;
    for (int i = 0, n = records.size(); i < n; i++) {
      byte[] item = (byte[]) records.get(i);
      dataLen += item.length;
    }
    // Assigned only here because the builders reuse bytes as scratch. Their arrays are already
    // held in records, so this allocation does not disturb them.
    bytes = new byte[dataLen];
    // the record count follows a 4-byte header
    int pos = 2;
    if (flag) {
      bytes[1] = (byte) 0x80;
    }
    pos += 2;
    byte[] countBytes = ByteConverter2.getBytes(records.size());
    System.arraycopy(countBytes, 0, bytes, pos, 2); pos += 2;
    for (int i = 0, n = records.size(); i < n; i++) {
      byte[] item = (byte[]) records.get(i);
      System.arraycopy(item, 0, bytes, pos, item.length);
      pos += item.length;
    }
  }


  /**
   * 22-byte (0x16) gradient stop: kind, size, the double at offset 6, then putPattern output from
   * offset 14. Offsets 3 to 5 stay zero.
   */
  private byte[] buildDoubleRecord(int kind, double dec, BitFlags m, Workbook2 ctx) {
    byte[] data = new byte[22];
    byte[] tagBytes = ByteConverter2.getBytes(kind);
    System.arraycopy(tagBytes, 0, data, 0, 2);
    data[2] = (byte) 0x16;
    byte[] valueBytes = ByteConverter2.getBytes(dec);
    System.arraycopy(valueBytes, 0, data, 6, 8);
    putPattern(data, 14, m, 64, ctx);
    return data;
  }


  /**
   * 48-byte (0x30) record. Offset 4 holds 1 only when type equals "path" (a null type gives 0).
   * The angle, widened to double, goes at 8, and the four bounds at 16, 24, 32 and 40.
   */
  private byte[] buildPathRecord(int kind, GradientFill cl) {
    byte[] data = new byte[48];
    byte[] tagBytes = ByteConverter2.getBytes(kind);
    System.arraycopy(tagBytes, 0, data, 0, 2);
    data[2] = (byte) 0x30;
    if ("path".equals(cl.type)) {
      byte[] formatBytes = ByteConverter2.getBytes(0x1);
      System.arraycopy(formatBytes, 0, data, 4, 4);
    }
    byte[] floatBytes = ByteConverter2.getBytes((double)cl.angle);
    System.arraycopy(floatBytes, 0, data, 8, 8);
    byte[] doubleBytes = ByteConverter2.getBytes(cl.left);
    System.arraycopy(doubleBytes, 0, data, 16, 8);
    doubleBytes = ByteConverter2.getBytes(cl.top);
    System.arraycopy(doubleBytes, 0, data, 24, 8);
    doubleBytes = ByteConverter2.getBytes(cl.right);
    System.arraycopy(doubleBytes, 0, data, 32, 8);
    doubleBytes = ByteConverter2.getBytes(cl.bottom);
    System.arraycopy(doubleBytes, 0, data, 40, 8);
    return data;
  }


  /**
   * A boolean is stored as a 5-byte byte record holding 1 or 0.
   */
  private byte[] buildBooleanRecord(int kind, boolean flag) {
    byte value = flag ? (byte) 1 : 0;
    return buildByteRecord(kind, value);
  }


  /**
   * Layout: 2-byte kind, size 5 at offset 2, offset 3 zero, value at offset 4.
   */
  private byte[] buildByteRecord(int kind, byte value) {
    byte[] data = new byte[5];
    byte[] bytes = ByteConverter2.getBytes(kind);
    System.arraycopy(bytes, 0, data, 0, 2);
    data[2] = (byte) 0x5;
    data[4] = value;
    return data;
  }


  /**
   * Only the first two bytes of the converted value are copied to offset 4.
   */
  private byte[] buildShortRecord(int kind, int value) {
    byte[] data = new byte[6];
    byte[] bytes = ByteConverter2.getBytes(kind);
    System.arraycopy(bytes, 0, data, 0, 2);
    data[2] = (byte) 0x6;
    byte[] valueBytes = ByteConverter2.getBytes(value);
    System.arraycopy(valueBytes, 0, data, 4, 2);
    return data;
  }


  /**
   * Same layout, with all four converted bytes at offset 4.
   */
  private byte[] buildIntRecord(int kind, int value) {
    byte[] data = new byte[8];
    byte[] bytes = ByteConverter2.getBytes(kind);
    System.arraycopy(bytes, 0, data, 0, 2);
    data[2] = (byte) 0x8;
    byte[] valueBytes = ByteConverter2.getBytes(value);
    System.arraycopy(valueBytes, 0, data, 4, 4);
    return data;
  }


  /**
   * A fresh 12-byte array is put in the shared bytes field on each call, so every returned array
   * stays separate from those already in records.
   */
  private byte[] buildColorRecord(int kind, BitFlags pat, int color, boolean flag, Workbook2 ctx) {
    bytes = new byte[12];
    byte[] kBytes = ByteConverter2.getBytes(kind);
    System.arraycopy(kBytes, 0, bytes, 0, 2);
    bytes[2] = (byte) 0xC;
    // When flag is set, only marker 0x4 follows the header and pat is not read.
    if (flag) {
      bytes[4] = (byte) 0x4;
      return bytes;
    }
    putPattern(bytes, 0x4, pat, 64, ctx);
    // Written after putPattern, so colour type 2 always ends with 0xFF at offset 5.
    if (pat.getColorType() == 2) {
      bytes[5] = (byte) 0xFF;
    }
    return bytes;
  }


  /**
   * Fixed 12-byte record: marker 0x3 at offset 4, flag at 5, and offset 11 always 0xFF; fg also
   * fills offsets 8 to 10 with 0xFF. The callers pass 64 or 65.
   */
  private byte[] buildFlagRecord(int kind, int flag, boolean fg, Workbook2 ctx) {
    bytes = new byte[12];
    byte[] kBytes = ByteConverter2.getBytes(kind);
    System.arraycopy(kBytes, 0, bytes, 0, 2);
    bytes[2] = (byte) 0xC;
    bytes[4] = (byte) 0x3;
    bytes[0x5] = (byte) flag;
    if (fg) {
      bytes[0x8] = (byte) 0xFF;
      bytes[0x9] = (byte) 0xFF;
      bytes[0xA] = (byte) 0xFF;
    }
    bytes[0xB] = (byte) 0xFF;
    return bytes;
  }


  /**
   * Unlike the other builders, this one writes its size as a full 2-byte field: 6 header bytes
   * plus two per character, so "Arial" gives 16 bytes with count 5 at offset 4.
   */
  private byte[] buildStringRecord(int kind, String s) {
    byte[] data = new byte[6 + s.length() * 2];
    byte[] kBytes = ByteConverter2.getBytes(kind);
    System.arraycopy(kBytes, 0, data, 0, 2);
    byte[] dBytes = ByteConverter2.getBytes(data.length);
    System.arraycopy(dBytes, 0, data, 2, 2);
    byte[] sBytes = ByteConverter2.getBytes(s.length());
    System.arraycopy(sBytes, 0, data, 4, 2);
    sBytes = Encoding2.forUnicode().encode4(s);
    System.arraycopy(sBytes, 0, data, 6, sBytes.length);
    return data;
  }


  /**
   * Writes a 14-byte entry with the channel's putPattern output from offset 4 and the border style
   * code of cf.getLevel at offset 12. Every caller passes a as false, so the pattern is always
   * written.
   */
  private byte[] buildFontRecord(int kind, int chan, CellFormat5 cf, CellStyle st,
                                 boolean a, Workbook2 ctx) {
    bytes = new byte[14];
    byte[] kBytes = ByteConverter2.getBytes(kind);
    System.arraycopy(kBytes, 0, bytes, 0, 2);
    bytes[2] = (byte) 0xE;
    if (a) {
      bytes[4] = (byte) 0x4;
    } else {
      putPattern(bytes, 0x4, cf.color, 64, ctx);
    }
    kBytes = ByteConverter2.getBytes(DecimalValues.toBorderStyleCode(cf.getLevel()));
    System.arraycopy(kBytes, 0, bytes, 12, 2);
    return bytes;
  }

}
