/*
 * Static lookup from integer color codes 27 through 167 to a display name and a packed ARGB int.
 * Both tables are filled once by the static initializer, before any lookup can run. The two tables
 * use the same 141 keys, so a code that has a name also has a value. getArgb and getName copy a
 * table hit out of a one-element array and return 0 or null for any code outside that range.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.collections.hashing.IntIntDictionary;

public final class NamedColors {
  /**
   * Code-to-name table; keys are added in ascending order from 27 with no gaps.
   */
  private static final IndexedCollection<String> names = new IndexedCollection<String>();

  /**
   * Code-to-ARGB table with the same keys as names; values are stored as signed ints, so all but
   * the first are negative.
   */
  private static final IntIntDictionary argbValues = new IntIntDictionary();

  static {
    // Runs once when the class loads; the two init methods fill separate tables, so their relative
    // order does not matter.
    initArgbValues();
    initNames();
  }

  /**
   * Looks the code up with tryGetValue and returns the stored int; e.g. getArgb(35) returns
   * -16777216 and getArgb(164) returns -1.
   */
  public static int getArgb(int knownColor) {
    // One-element array serves as the out parameter for tryGetValue and is seeded with 0.
    int[] output = new int[] { 0 };
    if (argbValues.tryGetValue(knownColor, output) ) {
      return output[0];
    }

    // No stored value is 0 (code 27 holds 16777215 and every other value is negative), so a 0
    // result always means the code is unknown, e.g. getArgb(26) or getArgb(168).
    return 0;
  }

  /**
   * Uses the same out-parameter pattern as getArgb with a null seed; e.g. getName(35) returns
   * "Black" and getName(0) returns null.
   */
  public static String getName(int knownColor) {
    String[] nameOut = new String[] { null };
    if (names.tryGetValue(knownColor, nameOut)) {
      return nameOut[0];
    }

    return null;
  }

  /**
   * One unique name per code from 27 to 167. Several names share one ARGB value in the other
   * table, so a value cannot be mapped back to a single name.
   */
  private static void initNames() {
    // First code, paired with 16777215, the only non-negative entry in argbValues.
    names.add(27, "Transparent");
    names.add(28, "AliceBlue");
    names.add(29, "AntiqueWhite");
    names.add(30, "Aqua");
    names.add(31, "Aquamarine");
    names.add(32, "Azure");
    names.add(33, "Beige");
    names.add(34, "Bisque");
    names.add(35, "Black");
    names.add(36, "BlanchedAlmond");
    names.add(37, "Blue");
    names.add(38, "BlueViolet");
    names.add(39, "Brown");
    names.add(40, "BurlyWood");
    names.add(41, "CadetBlue");
    names.add(42, "Chartreuse");
    names.add(43, "Chocolate");
    names.add(44, "Coral");
    names.add(45, "CornflowerBlue");
    names.add(46, "Cornsilk");
    names.add(47, "Crimson");
    names.add(48, "Cyan");
    names.add(49, "DarkBlue");
    names.add(50, "DarkCyan");
    names.add(51, "DarkGoldenrod");
    names.add(52, "DarkGray");
    names.add(53, "DarkGreen");
    names.add(54, "DarkKhaki");
    names.add(55, "DarkMagenta");
    names.add(56, "DarkOliveGreen");
    names.add(57, "DarkOrange");
    names.add(58, "DarkOrchid");
    names.add(59, "DarkRed");
    names.add(60, "DarkSalmon");
    names.add(61, "DarkSeaGreen");
    names.add(62, "DarkSlateBlue");
    names.add(63, "DarkSlateGray");
    names.add(64, "DarkTurquoise");
    names.add(65, "DarkViolet");
    names.add(66, "DeepPink");
    names.add(67, "DeepSkyBlue");
    names.add(68, "DimGray");
    names.add(69, "DodgerBlue");
    names.add(70, "Firebrick");
    names.add(71, "FloralWhite");
    names.add(72, "ForestGreen");
    names.add(73, "Fuchsia");
    names.add(74, "Gainsboro");
    names.add(75, "GhostWhite");
    names.add(76, "Gold");
    names.add(77, "Goldenrod");
    names.add(78, "Gray");
    names.add(79, "Green");
    names.add(80, "GreenYellow");
    names.add(81, "Honeydew");
    names.add(82, "HotPink");
    names.add(83, "IndianRed");
    names.add(84, "Indigo");
    names.add(85, "Ivory");
    names.add(86, "Khaki");
    names.add(87, "Lavender");
    names.add(88, "LavenderBlush");
    names.add(89, "LawnGreen");
    names.add(90, "LemonChiffon");
    names.add(91, "LightBlue");
    names.add(92, "LightCoral");
    names.add(93, "LightCyan");
    names.add(94, "LightGoldenrodYellow");
    names.add(95, "LightGray");
    names.add(96, "LightGreen");
    names.add(97, "LightPink");
    names.add(98, "LightSalmon");
    names.add(99, "LightSeaGreen");
    names.add(100, "LightSkyBlue");
    names.add(101, "LightSlateGray");
    names.add(102, "LightSteelBlue");
    names.add(103, "LightYellow");
    names.add(104, "Lime");
    names.add(105, "LimeGreen");
    names.add(106, "Linen");
    names.add(107, "Magenta");
    names.add(108, "Maroon");
    names.add(109, "MediumAquamarine");
    names.add(110, "MediumBlue");
    names.add(111, "MediumOrchid");
    names.add(112, "MediumPurple");
    names.add(113, "MediumSeaGreen");
    names.add(114, "MediumSlateBlue");
    names.add(115, "MediumSpringGreen");
    names.add(116, "MediumTurquoise");
    names.add(117, "MediumVioletRed");
    names.add(118, "MidnightBlue");
    names.add(119, "MintCream");
    names.add(120, "MistyRose");
    names.add(121, "Moccasin");
    names.add(122, "NavajoWhite");
    names.add(123, "Navy");
    names.add(124, "OldLace");
    names.add(125, "Olive");
    names.add(126, "OliveDrab");
    names.add(127, "Orange");
    names.add(128, "OrangeRed");
    names.add(129, "Orchid");
    names.add(130, "PaleGoldenrod");
    names.add(131, "PaleGreen");
    names.add(132, "PaleTurquoise");
    names.add(133, "PaleVioletRed");
    names.add(134, "PapayaWhip");
    names.add(135, "PeachPuff");
    names.add(136, "Peru");
    names.add(137, "Pink");
    names.add(138, "Plum");
    names.add(139, "PowderBlue");
    names.add(140, "Purple");
    names.add(141, "Red");
    names.add(142, "RosyBrown");
    names.add(143, "RoyalBlue");
    names.add(144, "SaddleBrown");
    names.add(145, "Salmon");
    names.add(146, "SandyBrown");
    names.add(147, "SeaGreen");
    names.add(148, "SeaShell");
    names.add(149, "Sienna");
    names.add(150, "Silver");
    names.add(151, "SkyBlue");
    names.add(152, "SlateBlue");
    names.add(153, "SlateGray");
    names.add(154, "Snow");
    names.add(155, "SpringGreen");
    names.add(156, "SteelBlue");
    names.add(157, "Tan");
    names.add(158, "Teal");
    names.add(159, "Thistle");
    names.add(160, "Tomato");
    names.add(161, "Turquoise");
    names.add(162, "Violet");
    names.add(163, "Wheat");
    names.add(164, "White");
    names.add(165, "WhiteSmoke");
    names.add(166, "Yellow");
    names.add(167, "YellowGreen");
  }

  /**
   * Each key here must also appear in initNames. A code added to only one table would make getName
   * and getArgb disagree about which codes are known.
   */
  private static void initArgbValues() {
    argbValues.put(27, 16777215);
    argbValues.put(28, -984833);
    argbValues.put(29, -332841);
    argbValues.put(30, -16711681);
    argbValues.put(31, -8388652);
    argbValues.put(32, -983041);
    argbValues.put(33, -657956);
    argbValues.put(34, -6972);
    argbValues.put(35, -16777216);
    argbValues.put(36, -5171);
    argbValues.put(37, -16776961);
    argbValues.put(38, -7722014);
    argbValues.put(39, -5952982);
    argbValues.put(40, -2180985);
    argbValues.put(41, -10510688);
    argbValues.put(42, -8388864);
    argbValues.put(43, -2987746);
    argbValues.put(44, -32944);
    argbValues.put(45, -10185235);
    argbValues.put(46, -1828);
    argbValues.put(47, -2354116);
    // Same value as code 30; codes 73 and 107 also share one value, so two names lead to the same
    // color in each case.
    argbValues.put(48, -16711681);
    argbValues.put(49, -16777077);
    argbValues.put(50, -16741493);
    argbValues.put(51, -4684277);
    argbValues.put(52, -5658199);
    argbValues.put(53, -16751616);
    argbValues.put(54, -4343957);
    argbValues.put(55, -7667573);
    argbValues.put(56, -11179217);
    argbValues.put(57, -29696);
    argbValues.put(58, -6737204);
    argbValues.put(59, -7667712);
    argbValues.put(60, -1468806);
    argbValues.put(61, -7357301);
    argbValues.put(62, -12042869);
    argbValues.put(63, -13676721);
    argbValues.put(64, -16724271);
    argbValues.put(65, -7077677);
    argbValues.put(66, -60269);
    argbValues.put(67, -16728065);
    argbValues.put(68, -9868951);
    argbValues.put(69, -14774017);
    argbValues.put(70, -5103070);
    argbValues.put(71, -1296);
    argbValues.put(72, -14513374);
    argbValues.put(73, -65281);
    argbValues.put(74, -2302756);
    argbValues.put(75, -460545);
    argbValues.put(76, -10496);
    argbValues.put(77, -2448096);
    argbValues.put(78, -8355712);
    argbValues.put(79, -16744448);
    argbValues.put(80, -5374161);
    argbValues.put(81, -983056);
    argbValues.put(82, -38476);
    argbValues.put(83, -3318692);
    argbValues.put(84, -11861886);
    argbValues.put(85, -16);
    argbValues.put(86, -989556);
    argbValues.put(87, -1644806);
    argbValues.put(88, -3851);
    argbValues.put(89, -8586240);
    argbValues.put(90, -1331);
    argbValues.put(91, -5383962);
    argbValues.put(92, -1015680);
    argbValues.put(93, -2031617);
    argbValues.put(94, -329006);
    argbValues.put(95, -2894893);
    argbValues.put(96, -7278960);
    argbValues.put(97, -18751);
    argbValues.put(98, -24454);
    argbValues.put(99, -14634326);
    argbValues.put(100, -7876870);
    argbValues.put(101, -8943463);
    argbValues.put(102, -5192482);
    argbValues.put(103, -32);
    argbValues.put(104, -16711936);
    argbValues.put(105, -13447886);
    argbValues.put(106, -331546);
    argbValues.put(107, -65281);
    argbValues.put(108, -8388608);
    argbValues.put(109, -10039894);
    argbValues.put(110, -16777011);
    argbValues.put(111, -4565549);
    argbValues.put(112, -7114533);
    argbValues.put(113, -12799119);
    argbValues.put(114, -8689426);
    argbValues.put(115, -16713062);
    argbValues.put(116, -12004916);
    argbValues.put(117, -3730043);
    argbValues.put(118, -15132304);
    argbValues.put(119, -655366);
    argbValues.put(120, -6943);
    argbValues.put(121, -6987);
    argbValues.put(122, -8531);
    argbValues.put(123, -16777088);
    argbValues.put(124, -133658);
    argbValues.put(125, -8355840);
    argbValues.put(126, -9728477);
    argbValues.put(127, -23296);
    argbValues.put(128, -47872);
    argbValues.put(129, -2461482);
    argbValues.put(130, -1120086);
    argbValues.put(131, -6751336);
    argbValues.put(132, -5247250);
    argbValues.put(133, -2396013);
    argbValues.put(134, -4139);
    argbValues.put(135, -9543);
    argbValues.put(136, -3308225);
    argbValues.put(137, -16181);
    argbValues.put(138, -2252579);
    argbValues.put(139, -5185306);
    argbValues.put(140, -8388480);
    argbValues.put(141, -65536);
    argbValues.put(142, -4419697);
    argbValues.put(143, -12490271);
    argbValues.put(144, -7650029);
    argbValues.put(145, -360334);
    argbValues.put(146, -744352);
    argbValues.put(147, -13726889);
    argbValues.put(148, -2578);
    argbValues.put(149, -6270419);
    argbValues.put(150, -4144960);
    argbValues.put(151, -7876885);
    argbValues.put(152, -9807155);
    argbValues.put(153, -9404272);
    argbValues.put(154, -1286);
    argbValues.put(155, -16711809);
    argbValues.put(156, -12156236);
    argbValues.put(157, -2968436);
    argbValues.put(158, -16744320);
    argbValues.put(159, -2572328);
    argbValues.put(160, -40121);
    argbValues.put(161, -12525360);
    argbValues.put(162, -1146130);
    argbValues.put(163, -663885);
    argbValues.put(164, -1);
    argbValues.put(165, -657931);
    argbValues.put(166, -256);
    // Highest code in both tables; anything above it falls through to the 0 and null defaults.
    argbValues.put(167, -6632142);
  }

  /**
   * Private constructor so callers cannot create instances; the class is used through its static
   * methods.
   */
  private NamedColors() {

  }
}
