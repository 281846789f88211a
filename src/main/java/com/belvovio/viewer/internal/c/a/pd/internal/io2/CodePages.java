/*
 * Maps font charset numbers to code page numbers and detects a text encoding from a byte-order
 * mark. A static table filled once in the static block answers getCodePage, which falls back to
 * the caller's default for any charset it does not list. detectEncoding compares the start of a
 * buffer against the patterns in BOMS and returns the Encoding2 at the same index of ENCODINGS,
 * passing the matched mark's length back through a one-element array. BOMS and ENCODINGS are
 * parallel arrays, so any reordering must be done to both together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class CodePages
{
  public static final int SYMBOL = 2;
  public static final int OEM_US = 437;
  public static final int OEM_MULTILINGUAL = 850;
  public static final int UTF16_LE = 1200;
  public static final int UTF16_BE = 1201;
  public static final int WINDOWS_1252 = 1252;
  public static final int MAC_ROMAN = 10000;
  public static final int UTF32_LE = 12000;
  public static final int UTF32_BE = 12001;
  public static final int UTF7 = 65000;
  public static final int UTF8 = 65001;

  /**
   * Charset number to code page number; filled only in the static block and only read afterwards.
   */
  private static final Dictionary2<Integer, Integer> codePageMap;
  private static final byte[]  UTF7_BOM = new byte[] {0x2b,0x2f,0x76,0x38,0x2d};
  private static final byte[]  UTF8_BOM =    new byte[] {(byte)0xef, (byte)0xbb, (byte)0xbf};
  private static final byte[]  UTF16_LE_BOM = new byte[] {(byte)0xff, (byte)0xfe};
  private static final byte[]  UTF16_BE_BOM = new byte[] {(byte)0xfe, (byte)0xff};
  private static final byte[]  UTF32_LE_BOM = new byte[] {(byte)0xff, (byte)0xfe, 0, 0};
  private static final byte[]  UTF32_BE_BOM = new byte[] {0, 0, (byte)0xfe, (byte)0xff};
  /**
   * The first match wins, so order matters: UTF-32 LE (ff fe 00 00) is tried before UTF-16 LE (ff
   * fe). With the two swapped, a UTF-32 LE buffer would be reported as UTF-16 LE with a 2-byte
   * mark.
   */
  private static final byte[][]  BOMS =
      new byte[][]
      {
    		UTF8_BOM,
              UTF7_BOM,
              UTF32_LE_BOM,
              UTF32_BE_BOM,
              UTF16_LE_BOM,
              UTF16_BE_BOM
      };

  /**
   * Entry i is the encoding returned when BOMS[i] matches, so getUtf32 pairs with the
   * little-endian UTF-32 mark and getEncoding(UTF32_BE) with the big-endian one.
   */
  private static final Encoding2[]  ENCODINGS = new Encoding2[]
      {
          Encoding2.getUtf8(),
          Encoding2.getUtf7(),
          Encoding2.getUtf32(),
          Encoding2.getEncoding(UTF32_BE),
          Encoding2.getUnicode(),
          Encoding2.getBigEndianUnicode()
      };

  static
  {
    codePageMap = new Dictionary3<Integer, Integer>();

    // Maps font charset values to code pages.
    codePageMap.addItem(Integer.valueOf(0), Integer.valueOf(WINDOWS_1252));
    codePageMap.addItem(Integer.valueOf(1), Integer.valueOf(WINDOWS_1252));
    codePageMap.addItem(Integer.valueOf(77), Integer.valueOf(MAC_ROMAN));
    codePageMap.addItem(Integer.valueOf(78), Integer.valueOf(10001));
    codePageMap.addItem(Integer.valueOf(79), Integer.valueOf(10003));
    codePageMap.addItem(Integer.valueOf(80), Integer.valueOf(10008));
    codePageMap.addItem(Integer.valueOf(81), Integer.valueOf(10002));
    codePageMap.addItem(Integer.valueOf(83), Integer.valueOf(10005));
    codePageMap.addItem(Integer.valueOf(84), Integer.valueOf(10004));
    codePageMap.addItem(Integer.valueOf(85), Integer.valueOf(10006));
    codePageMap.addItem(Integer.valueOf(86), Integer.valueOf(10081));
    codePageMap.addItem(Integer.valueOf(87), Integer.valueOf(10021));
    codePageMap.addItem(Integer.valueOf(88), Integer.valueOf(10029));
    codePageMap.addItem(Integer.valueOf(89), Integer.valueOf(10007));
    codePageMap.addItem(Integer.valueOf(128), Integer.valueOf(932));
    codePageMap.addItem(Integer.valueOf(129), Integer.valueOf(949));
    codePageMap.addItem(Integer.valueOf(130), Integer.valueOf(1361));
    codePageMap.addItem(Integer.valueOf(134), Integer.valueOf(936));
    codePageMap.addItem(Integer.valueOf(136), Integer.valueOf(950));
    codePageMap.addItem(Integer.valueOf(161), Integer.valueOf(1253));
    codePageMap.addItem(Integer.valueOf(162), Integer.valueOf(1254));
    codePageMap.addItem(Integer.valueOf(163), Integer.valueOf(1258));
    codePageMap.addItem(Integer.valueOf(177), Integer.valueOf(1255));
    codePageMap.addItem(Integer.valueOf(178), Integer.valueOf(1256));
    codePageMap.addItem(Integer.valueOf(186), Integer.valueOf(1257));
    codePageMap.addItem(Integer.valueOf(204), Integer.valueOf(1251));
    codePageMap.addItem(Integer.valueOf(222), Integer.valueOf(874));
    codePageMap.addItem(Integer.valueOf(238), Integer.valueOf(1250));
    codePageMap.addItem(Integer.valueOf(254), Integer.valueOf(437));
    codePageMap.addItem(Integer.valueOf(255), Integer.valueOf(OEM_MULTILINGUAL));
  }

  /**
   * Example: charset 204 gives 1251, and a charset missing from the table, such as 2, gives
   * defaultCodePage.
   */
  public static int getCodePage(int windowsCharset, int defaultCodePage)
  {
    return codePageMap.containsKey(Integer.valueOf(windowsCharset)) ? codePageMap
        .get_Item(Integer.valueOf(windowsCharset)).intValue() : defaultCodePage;
  }

  /**
   * bytes must hold at least length valid bytes and bomLength needs at least one element. When no
   * mark matches, the result is null and bomLength[0] stays 0.
   */
  public static Encoding2  detectEncoding(byte[] bytes, int length, final int[] bomLength)
  {
    Encoding2  resultEncoding = null;
    // Reset first so a failed detection never leaves a stale length from an earlier call.
    bomLength[0] = 0;

    // detect by BOM at the beginning. Scans for longest BOMs.

    for (int i = 0; (i < BOMS.length && resultEncoding == null); ++i)
    {
      final byte[]  bom = BOMS[i];
      int bomLen = bom.length;
      // A mark longer than the valid data is skipped, so bytes is read only within the first
      // length bytes.
      if (bomLen <= length)
      {
        boolean bomFound = true;
        for (int j = 0; j < bomLen; ++j)
        {
          if ((bom[j] & 0xff) != (bytes[j] & 0xff))
          {
            bomFound = false;
            break;
          }
        }
        if (bomFound)
        {
          // Setting resultEncoding ends the loop through its condition, so later, shorter marks
          // are not tried.
          resultEncoding = ENCODINGS[i];
          bomLength[0] = bomLen;
        }
      }
    }
    return resultEncoding;
  }

  public static byte[]  getUtf7Bom()
  {
    // Returns the shared array itself, not a copy, so writing into it changes the mark that every
    // later caller receives.
    return UTF7_BOM;
  }
}
