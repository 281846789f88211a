/*
 * Reads single tokens of a charstring byte program at the inherited position in a SegmentedBuffer.
 * getTokenType classifies the current byte, and then readNumber, readFixed or readOperator reads
 * it. These readers advance position only over the extra bytes they consume, which leaves it on
 * the last byte of the token. Instead of reading past getCurrentLength, they return 0 or "N/A".
 * charstringType decides whether byte 255 starts a 16.16 fixed value or a 32-bit integer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class CharStringReader extends CffTokenSource {
  /**
   * Only the value 2 changes behaviour, and only for byte 255 in getTokenType.
   */
  private int charstringType;

  public CharStringReader(SegmentedBuffer buffer, int charstringType) {
    super(buffer);
    this.charstringType = charstringType;
  }

  /**
   * Returns 1 for number bytes 28 and 32..254, 2 for byte 255 in type 2 (a fixed value), and 0 for
   * operator bytes, which are 0..31 other than 28.
   */
  public int getTokenType() {
    byte token = buffer.getByte(position);

    if (token == 28 || ((token & 0xFF) >= 32 && (token & 0xFF) < 255)) {
      return 1; // number;
    } else if ((token & 0xFF) == 255) {
      return charstringType == 2 ? 2 : 1;
    } else {
      return 0;
    }
  }

  /**
   * Reads the current byte as 0..255 without moving position.
   */
  public int readUnsignedByte() {
    return buffer.getByte(position) & 0xFF;
  }

  public int readNumber() {

    byte token = buffer.getByte(position);

    // Each branch checks that the bytes it needs exist after position; if they don't, it falls
    // through to return 0 with position unchanged.
    if (token == 28) {
      // Check for the safe positions;
      if (position + 2 < buffer.getCurrentLength()) {
        // Big-endian signed 16 bits: bytes 0xFF 0x38 give (short)0xFF38 = -200.
        short value = (short) (((buffer.getByte(++position) & 0xFF) << 8) | (buffer.getByte(++position) & 0xFF));
        return value;
      }
    } else if ((token & 0xFF) <= 246) {
      // The one-byte form covers -107..107; byte 139 gives 0.
      return (token & 0xFF) - 139;
    } else if ((token & 0xFF) <= 250) {
      // Two-byte positive form: (b0-247)*256 + b1 + 108. So 247 0x00 gives 108 and 250 0xFF gives
      // 1131.
      if (position + 1 < buffer.getCurrentLength())
        return ((token & 0xFF) - 247) * 256 + (buffer.getByte(++position) & 0xFF) + 108;
    } else if ((token & 0xFF) <= 254) {
      // Mirrored negative form: 251 0x10 gives -0*256 - 16 - 108 = -124.
      if (position + 1 < buffer.getCurrentLength())
        return -((token & 0xFF) - 251) * 256 - (buffer.getByte(++position) & 0xFF) - 108;
    } else if ((token & 0xFF) == 255) {
      // The four bytes after the marker form a big-endian 32-bit integer.
      if (position + 4 < buffer.getCurrentLength())
        return ((buffer.getByte(++position) & 0xFF) << 24) | ((buffer.getByte(++position) & 0xFF) << 16)
            | ((buffer.getByte(++position) & 0xFF) << 8) | (buffer.getByte(++position) & 0xFF);
    }

    return 0;
  }

  public double readFixed() {
    if ((buffer.getByte(position) & 0xFF) == 255) {
      // type 2 charstrings uses a 16.16 number format.
      if (position + 4 < buffer.getCurrentLength()) {
        // The integer half is signed and the fraction half unsigned. Bytes 0xFF 0x00 0x01 0x80
        // 0x00 give 1 + 32768/65536 = 1.5, and halves 0xFFFF 0x8000 give -1 + 0.5 = -0.5.
        short left = (short) (((buffer.getByte(++position) & 0xFF) << 8) | (buffer.getByte(++position) & 0xFF));
        int right = ((buffer.getByte(++position) & 0xFF) << 8) | (buffer.getByte(++position) & 0xFF);

        return left + right / (double) 0x10000;
      }
    }

    return 0;
  }

  public String readOperator() {

    byte token = buffer.getByte(position);

    // Bytes 0..31 are looked up by value; any higher byte is not an operator and raises
    // CffFormatException.
    if ((token & 0xFF) <= 31) {
      switch (token) {
        case 0x01:
          return "hstem";
        case 0x03:
          return "vstem";
        case 0x04:
          return "vmoveto";
        case 0x05:
          return "rlineto";
        case 0x06:
          return "hlineto";
        case 0x07:
          return "vlineto";
        case 0x08:
          return "rrcurveto";
        case 0x0A:
          return "callsubr";
        case 0x0B:
          return "return";
        case 0x0E:
          return "endchar";
        case 0x12:
          return "hstemhm";
        case 0x13:
          return "hintmask";
        case 0x14:
          return "cntrmask";
        case 0x15:
          return "rmoveto";
        case 0x16:
          return "hmoveto";
        case 0x17:
          return "vstemhm";
        case 0x18:
          return "rcurveline";
        case 0x19:
          return "rlinecurve";
        case 0x1A:
          return "vvcurveto";
        case 0x1B:
          return "hhcurveto";
        case 0x1D:
          return "callgsubr";
        case 0x1E:
          return "vhcurveto";
        case 0x1F:
          return "hvcurveto";
        case 0x0C:
          // Byte 12 is an escape: the next byte selects a two-byte operator, and position moves
          // onto it. If no byte follows, position stays put and "N/A" is returned. An unknown
          // second byte still leaves position advanced.
          if (position + 1 < buffer.getCurrentLength()) {
            position++;
            switch (buffer.getByte(position) & 0xFF) {
              case 0x03:
                return "and";
              case 0x04:
                return "or";
              case 0x05:
                return "not";
              case 0x09:
                return "abs";
              case 0x0A:
                return "add";
              case 0x0B:
                return "sub";
              case 0x0C:
                return "div";
              case 0x0E:
                return "neg";
              case 0x0F:
                return "eq";
              case 0x12:
                return "drop";
              case 0x14:
                return "put";
              case 0x15:
                return "get";
              case 0x16:
                return "ifelse";
              case 0x17:
                return "random";
              case 0x18:
                return "mul";
              case 0x1A:
                return "sqrt";
              case 0x1B:
                return "dup";
              case 0x1C:
                return "exch";
              case 0x1D:
                return "index";
              case 0x1E:
                return "roll";
              case 0x22:
                return "hflex";
              case 0x23:
                return "flex";
              case 0x24:
                return "hflex1";
              case 0x25:
                return "flex1";
              default:
                break;
            }
          }
          break;
        default:
          break;
      }
    } else // is this still operator?
    {
      throw new CffFormatException("Unexpected PS object type in PS program.");
    }

    // Reached for any operator byte or escape pair that has no name in the tables above.
    return "N/A";
  }
}
