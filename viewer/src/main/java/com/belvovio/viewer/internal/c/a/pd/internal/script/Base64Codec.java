/*
 * Encodes bytes to the standard Base64 alphabet with '=' padding, and decodes them back. encode
 * turns every 3 input bytes into 4 characters through ENCODE_TABLE and pads a 1- or 2-byte tail.
 * It ends a line after every 19 groups and after the last group. decode strips spaces, tabs, CR
 * and LF, then maps characters back through DECODE_TABLE 4 at a time. It returns null for a bad
 * length, a character outside the alphabet, misplaced padding or nonzero leftover bits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.script;

public final class Base64Codec {

  private static final int DECODE_TABLE_SIZE   = 'ÿ';                // = 255
  private static final int ENCODE_TABLE_SIZE   = '@';                // = 64
  private static final int BITS_PER_GROUP      = 24;
  private static final int BITS_PER_BYTE       = 8;
  private static final int BITS_PER_TWO_BYTES  = 16;
  private static final int CHARS_PER_GROUP     = 4;
  private static final int SIGN_BIT            = -128;
  private static final char PAD_CHAR           = '=';
  /**
   * Indexed by character code; entries left at 0xff mark characters outside the alphabet.
   */
  private static final byte[] DECODE_TABLE     = new byte[DECODE_TABLE_SIZE];
  private static final char[] ENCODE_TABLE     = new char[ENCODE_TABLE_SIZE];

  static {
    // Filling every slot with 0xff first is what lets isBase64Char reject all characters not set
    // below.
    for (int i = 0; i < DECODE_TABLE.length ; i++)
      DECODE_TABLE[i] = (byte) 0xff;
    // 'A'-'Z' map to 0-25, 'a'-'z' to 26-51 and '0'-'9' to 52-61, then '+' is 62 and '/' is 63;
    // ENCODE_TABLE below is the inverse.
    for (int i = 'Z'; i >= 'A'; i--)
      DECODE_TABLE[i] = (byte) (i - 'A' + 0x00);
    for (int i = 'z'; i >= 'a'; i--)
      DECODE_TABLE[i] = (byte) (i - 'a' + 26);
    for (int i = '9'; i >= '0'; i--)
      DECODE_TABLE[i] = (byte) (i - '0' + 52);
    DECODE_TABLE['+'] = (byte) (62);
    DECODE_TABLE['/'] = (byte) (63);
    for (int i = 0; i <= 25; i++)
      ENCODE_TABLE[i] = (char) ('A' + i);
    for (int i = 26,j = 0; i <= 51; i++, j++)
      ENCODE_TABLE[i] = (char) ('a' + j);
    for (int i = 52,j = 0; i <= 61; i++, j++)
      ENCODE_TABLE[i] = (char) ('0' + j);
    ENCODE_TABLE[62] = (char) ('+');
    ENCODE_TABLE[63] = (char) ('/');
  }

  protected static boolean isWhitespace(char octet) {
    return (octet == 0x20 || octet == 0xd || octet == 0xa || octet == 0x9);
  }

  protected static boolean isPadding(char octet) {
    return (octet == PAD_CHAR);
  }

  protected static boolean isBase64Char(char octet) {
    // The length test comes first, so characters at or beyond the table size are rejected instead
    // of indexing out of bounds; (byte) 0xFFFFFFFF is the same -1 as the 0xff marker.
    return (octet < DECODE_TABLE.length && DECODE_TABLE[octet] != (byte) 0xFFFFFFFF);
  }

  protected static boolean isIgnorable(char octet){
    return (isWhitespace(octet) || isPadding(octet) || isBase64Char(octet));
  }

  public static String encode(byte[] decodedData) {
    if (decodedData == null) {
      return null;
    }
    int decodedSizeInBits = decodedData.length * BITS_PER_BYTE;
    if (decodedSizeInBits == 0){
      return "";
    }
    // bitsLeft is 0, 8 or 16 for 0, 1 or 2 trailing bytes; e.g. 5 bytes give 40 bits, one full
    // group, bitsLeft 16 and groupsNum 2.
    int bitsLeft = decodedSizeInBits % BITS_PER_GROUP;
    int fullGroupsNum = decodedSizeInBits / BITS_PER_GROUP;
    int groupsNum = fullGroupsNum;
    if (bitsLeft != 0) {
      groupsNum += 1;
    }
    // A line break follows every 19 groups and ends the output.
    int sectionsNum = ((groupsNum - 1) / 19) + 1;
    // Four characters per group plus one line break per section; e.g. 20 groups give sectionsNum 2
    // and 82 characters.
    char[] encodedData = new char[(CHARS_PER_GROUP * groupsNum) + sectionsNum];

    byte exp1,exp2,exp3,exp4;
    int in = 0;
    int out = 0;
    int section = 0;
    int group = 0;

    // Every section but the last takes exactly 19 full groups, so the inner loop never reads past
    // the input; the loops below finish the last section.
    while (section < (sectionsNum - 1)) {
      for (int sg = 0; sg < 19; sg++) {
        byte ib1 = decodedData[in++];
        byte ib2 = decodedData[in++];
        byte ib3 = decodedData[in++];

        // cutTicks2 keeps the second byte's low 4 bits for the third character, and cutTicks1
        // keeps the first byte's low 2 bits for the second character.
        byte cutTicks2 = (byte) (ib2 & 0x0f);

        byte cutTicks1 = (byte) (ib1 & 0x03);
        // Shifting a negative byte right copies the sign bit into the top bits, and the XOR clears
        // those copies; e.g. for 0xFF, -1 >> 2 is -1, and -1 ^ 0xc0 narrowed to a byte is 63.
        if ((ib1 & SIGN_BIT) == 0)
          exp1 = (byte) (ib1 >> 2);
        else
          exp1 = (byte) ((ib1 >> 2) ^ 0xc0);
        if ((ib2 & SIGN_BIT) == 0)
          exp2 = (byte) (ib2 >> 4);
        else
          exp2 = (byte) ((ib2 >> 4) ^ 0xf0);
        if ((ib3 & SIGN_BIT) == 0)
          exp3 = (byte) (ib3 >> 6);
        else
          exp3 = (byte) ((ib3 >> 6) ^ 0xfc);
        byte val1 = (byte) (cutTicks1 << 4);
        exp2 |= val1;
        val1 = (byte) (cutTicks2 << 2);
        exp3 |= val1;
        exp4 = (byte) (ib3 & 0x3f);

        // Example: 'M', 'a', 'n' (77, 97, 110) give exp1 19, exp2 6|16 = 22, exp3 1|4 = 5 and exp4
        // 46, written as "TWFu".
        encodedData[out++] = ENCODE_TABLE[exp1];
        encodedData[out++] = ENCODE_TABLE[exp2];
        encodedData[out++] = ENCODE_TABLE[exp3];
        encodedData[out++] = ENCODE_TABLE[exp4];
        group++;
      }
      encodedData[out++] = (char) 0xa;
      section++;
    }

    while (group < fullGroupsNum) {
      byte ib1 = decodedData[in++];
      byte ib2 = decodedData[in++];
      byte ib3 = decodedData[in++];

      byte cutTicks2 = (byte) (ib2 & 0x0f);

      byte cutTicks1 = (byte) (ib1 & 0x03);
      if ((ib1 & SIGN_BIT) == 0)
        exp1 = (byte) (ib1 >> 2);
      else
        exp1 = (byte) ((ib1 >> 2) ^ 0xc0);
      if ((ib2 & SIGN_BIT) == 0)
        exp2 = (byte) (ib2 >> 4);
      else
        exp2 = (byte) ((ib2 >> 4) ^ 0xf0);
      if ((ib3 & SIGN_BIT) == 0)
        exp3 = (byte) (ib3 >> 6);
      else
        exp3 = (byte) ((ib3 >> 6) ^ 0xfc);
      byte val1 = (byte) (cutTicks1 << 4);
      exp2 |= val1;
      val1 = (byte) (cutTicks2 << 2);
      exp3 |= val1;
      exp4 = (byte) (ib3 & 0x3f);

      encodedData[out++] = ENCODE_TABLE[exp1];
      encodedData[out++] = ENCODE_TABLE[exp2];
      encodedData[out++] = ENCODE_TABLE[exp3];
      encodedData[out++] = ENCODE_TABLE[exp4];

      group++;
    }

    // One trailing byte gives two characters and two pad characters; e.g. 77 gives exp1 19 and
    // exp2 16, so "TQ==".
    if (bitsLeft == BITS_PER_BYTE) {
      byte b1 = decodedData[in];
      byte cutTicks1 = (byte) (b1 & 0x03);
      if ((b1 & SIGN_BIT) == 0)
        exp1 = (byte) (b1 >> 2);
      else
        exp1 = (byte) ((b1 >> 2) ^ 0xc0);

      exp2 = (byte) (cutTicks1 << 4);

      encodedData[out++] = ENCODE_TABLE[exp1];
      encodedData[out++] = ENCODE_TABLE[exp2];
      encodedData[out++] = PAD_CHAR;
      encodedData[out++] = PAD_CHAR;
    } else if (bitsLeft == BITS_PER_TWO_BYTES) {
      byte b1 = decodedData[in];
      byte b2 = decodedData[in + 1];
      byte cutTicks2 = (byte) (b2 & 0x0f);
      byte cutTicks1 = (byte) (b1 & 0x03);
      if ((b1 & SIGN_BIT) == 0)
        exp1 = (byte) (b1 >> 2);
      else
        exp1 = (byte) ((b1 >> 2) ^ 0xc0);
      if ((b2 & SIGN_BIT) == 0)
        exp2 = (byte) (b2 >> 4);
      else
        exp2 = (byte) ((b2 >> 4) ^ 0xf0);

      byte val1 = (byte) (cutTicks1 << 4);
      exp2 |= val1;
      exp3 = (byte) (cutTicks2 << 2);

      encodedData[out++] = ENCODE_TABLE[exp1];
      encodedData[out++] = ENCODE_TABLE[exp2];
      encodedData[out++] = ENCODE_TABLE[exp3];
      encodedData[out++] = PAD_CHAR;
    }

    encodedData[out] = 0xa;

    return new String(encodedData);
  }

  public static byte[] decode(String encodedData) {
    if (encodedData == null) {
      return null;
    }
    
    char[] chars = encodedData.toCharArray();
    int len = removeWhitespace(chars);

    // Checked after whitespace removal, so only alphabet and pad characters count toward the
    // multiple of 4.
    if (len % CHARS_PER_GROUP != 0) {
      return null;
    }
    int sectionsNum = len / CHARS_PER_GROUP;

    if (sectionsNum == 0) {
      return new byte[0];
    }

    byte valueA,valueB,valueC,valueD;
    char sh1,sh2,sh3,sh4;
    int section = 0;
    int in = 0;
    int out = 0;
    byte[] decodedData = new byte[sectionsNum * 3];

    // Every group but the last must be four alphabet characters, so a '=' before the final group
    // returns null.
    while (section < sectionsNum - 1) {
      sh1 = chars[in++];
      sh2 = chars[in++];
      sh3 = chars[in++];
      sh4 = chars[in++];

      if (!isBase64Char(sh1) || !isBase64Char(sh2) || !isBase64Char(sh3)
          || !isBase64Char(sh4)) {
        return null;
      }

      valueA = DECODE_TABLE[sh1];
      valueB = DECODE_TABLE[sh2];
      valueC = DECODE_TABLE[sh3];
      valueD = DECODE_TABLE[sh4];

      // Reassembles the 24 bits: "TWFu" gives 19, 22, 5, 46, so 76|1 = 77, 96|1 = 97 and 320|46 =
      // 366, which narrows to 110.
      decodedData[out++] = (byte) (valueA << 2 | valueB >> 4);
      decodedData[out++] = (byte) ((valueB & 0x0f) << 4 | valueC >> 2 & 0x0f);
      decodedData[out++] = (byte) (valueC << 6 | valueD);
      section++;
    }

    // Last group, checking the padding of the last 4 chars.
    sh1 = chars[in++];
    sh2 = chars[in++];
    sh3 = chars[in++];
    sh4 = chars[in++];

    if (!isBase64Char(sh1) || !isBase64Char(sh2)) {
      return null;
    }

    valueA = DECODE_TABLE[sh1];
    valueB = DECODE_TABLE[sh2];

    if (isBase64Char(sh3) && isBase64Char(sh4)) { // "xxxx"
      valueC = DECODE_TABLE[sh3];
      valueD = DECODE_TABLE[sh4];

      decodedData[out++] = (byte) (valueA << 2 | valueB >> 4);
      decodedData[out++] = (byte) ((valueB & 0x0f) << 4 | valueC >> 2 & 0x0f);
      decodedData[out++] = (byte) (valueC << 6 | valueD);
    } else if (isPadding(sh3) && isPadding(sh4)) { // "xx=="
      // Nonzero low bits would be data that no whole byte can hold, so such input is refused.
      if ((valueB & 0x0f) != 0) // Last 4 bits must be zeros
        return null;

      // out equals section * 3 here, so the one new byte lands right after the full groups; "TQ=="
      // gives 76|1 = 77.
      byte[] tmp = new byte[section * 3 + 1];
      System.arraycopy(decodedData, 0, tmp, 0, section * 3);

      tmp[out] = (byte) (valueA << 2 | valueB >> 4);

      return tmp;
    } else if (isBase64Char(sh3) && isPadding(sh4)) { // "xxx="
      valueC = DECODE_TABLE[sh3];

      // Two output bytes use only the top 4 bits of valueC; "TWE=" gives valueC 4, so the bytes
      // are 77 and 97.
      if ((valueC & 0x03) != 0) // Last 2 bits must be zeros
        return null;

      byte[] tmp = new byte[section * 3 + 2];
      System.arraycopy(decodedData, 0, tmp, 0, section * 3);

      tmp[out++] = (byte) (valueA << 2 | valueB >> 4);
      tmp[out] = (byte) ((valueB & 0x0f) << 4 | valueC >> 2 & 0x0f);

      return tmp;
    } else {
      return null;
    }

    return decodedData;
  }

  /**
   * Shifts the kept characters to the front; slots past the returned length keep their old
   * contents, and a null array counts as empty.
   */
  protected static int removeWhitespace(char[] data) {
    if (data == null) {
      return 0;
    }

    int newSize = 0;
    int len = data.length;
    for (int i = 0; i < len; i++) {
      if (!isWhitespace(data[i])) {
        data[newSize++] = data[i];
      }
    }
    return newSize;
  }
}
