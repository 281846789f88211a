/*
 * Maps integer keys 27 through 167 to a color name and an int color value, held in two private
 * static tables filled once when the class loads. Both tables use the same keys, so getColorName
 * and getColorValue called with one key describe the same entry. A key outside that range yields
 * null from getColorName and 0 from getColorValue. Only the static initializer adds entries, so
 * after class loading the tables are only read through this class.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.c.a.cd.format.dictionaries.IntToIntMap;

public final class NamedColors {

    /**
     * Key-to-name table; from key 28 on, keys follow the alphabetical order of the names, and key
     * 27 sits ahead of that run.
     */
    private static final IntKeyedMap<String> colorNames = new IntKeyedMap<>();
    /**
     * Key-to-value table holding exactly the keys of colorNames; no stored value is 0, so a 0 from
     * getColorValue always means the key is absent.
     */
    private static final IntToIntMap colorValues = new IntToIntMap();

    static {
        // This block runs after the two field initializers above because static initializers
        // execute in text order; moving it above the field declarations would call add on null
        // fields. The two fills touch separate tables, so their order relative to each other does
        // not matter.
        initializeValues();
        initializeNames();
    }

    /**
     * Passes a one-element array to tryGetValue as an out parameter and relies only on the
     * returned flag, so a miss returns 0 without reading the array. Example: key 141 gives -65536,
     * while key 26, below the first key, gives 0.
     */
    public static int getColorValue(int key) {
        int[] result = new int[]{0};
        boolean r = colorValues.tryGetValue(key, result);
        return r ? result[0] : 0;
    }

    /**
     * Uses the same out-parameter pattern as getColorValue but returns null on a miss. Example:
     * key 141 gives "Red" and key 168 gives null. Because both tables share their keys, a non-null
     * name means getColorValue has a stored value for that key.
     */
    public static String getColorName(int key) {
        String[] result = new String[]{null};
        boolean r = colorNames.tryGetValue(key, result);
        return r ? result[0] : null;
    }

    /**
     * Adds 141 names, one for each key from 27 to 167 with no gaps. A new color needs the same key
     * here and in initializeValues, or the two lookups disagree about whether the key exists.
     */
    private static void initializeNames() {

        // The value stored for key 27, 16777215, is the only non-negative value in colorValues.
        colorNames.add(27, "Transparent");
        colorNames.add(28, "AliceBlue");
        colorNames.add(29, "AntiqueWhite");
        colorNames.add(30, "Aqua");
        colorNames.add(31, "Aquamarine");
        colorNames.add(32, "Azure");
        colorNames.add(33, "Beige");
        colorNames.add(34, "Bisque");
        colorNames.add(35, "Black");
        colorNames.add(36, "BlanchedAlmond");
        colorNames.add(37, "Blue");
        colorNames.add(38, "BlueViolet");
        colorNames.add(39, "Brown");
        colorNames.add(40, "BurlyWood");
        colorNames.add(41, "CadetBlue");
        colorNames.add(42, "Chartreuse");
        colorNames.add(43, "Chocolate");
        colorNames.add(44, "Coral");
        colorNames.add(45, "CornflowerBlue");
        colorNames.add(46, "Cornsilk");
        colorNames.add(47, "Crimson");
        // Cyan has the same value, -16711681, as Aqua at key 30, so a value cannot be mapped back
        // to a single name.
        colorNames.add(48, "Cyan");
        colorNames.add(49, "DarkBlue");
        colorNames.add(50, "DarkCyan");
        colorNames.add(51, "DarkGoldenrod");
        colorNames.add(52, "DarkGray");
        colorNames.add(53, "DarkGreen");
        colorNames.add(54, "DarkKhaki");
        colorNames.add(55, "DarkMagenta");
        colorNames.add(56, "DarkOliveGreen");
        colorNames.add(57, "DarkOrange");
        colorNames.add(58, "DarkOrchid");
        colorNames.add(59, "DarkRed");
        colorNames.add(60, "DarkSalmon");
        colorNames.add(61, "DarkSeaGreen");
        colorNames.add(62, "DarkSlateBlue");
        colorNames.add(63, "DarkSlateGray");
        colorNames.add(64, "DarkTurquoise");
        colorNames.add(65, "DarkViolet");
        colorNames.add(66, "DeepPink");
        colorNames.add(67, "DeepSkyBlue");
        colorNames.add(68, "DimGray");
        colorNames.add(69, "DodgerBlue");
        colorNames.add(70, "Firebrick");
        colorNames.add(71, "FloralWhite");
        colorNames.add(72, "ForestGreen");
        // Fuchsia and Magenta (key 107) both store -65281, which is the second pair of keys with
        // equal values.
        colorNames.add(73, "Fuchsia");
        colorNames.add(74, "Gainsboro");
        colorNames.add(75, "GhostWhite");
        colorNames.add(76, "Gold");
        colorNames.add(77, "Goldenrod");
        colorNames.add(78, "Gray");
        colorNames.add(79, "Green");
        colorNames.add(80, "GreenYellow");
        colorNames.add(81, "Honeydew");
        colorNames.add(82, "HotPink");
        colorNames.add(83, "IndianRed");
        colorNames.add(84, "Indigo");
        colorNames.add(85, "Ivory");
        colorNames.add(86, "Khaki");
        colorNames.add(87, "Lavender");
        colorNames.add(88, "LavenderBlush");
        colorNames.add(89, "LawnGreen");
        colorNames.add(90, "LemonChiffon");
        colorNames.add(91, "LightBlue");
        colorNames.add(92, "LightCoral");
        colorNames.add(93, "LightCyan");
        colorNames.add(94, "LightGoldenrodYellow");
        colorNames.add(95, "LightGray");
        colorNames.add(96, "LightGreen");
        colorNames.add(97, "LightPink");
        colorNames.add(98, "LightSalmon");
        colorNames.add(99, "LightSeaGreen");
        colorNames.add(100, "LightSkyBlue");
        colorNames.add(101, "LightSlateGray");
        colorNames.add(102, "LightSteelBlue");
        colorNames.add(103, "LightYellow");
        colorNames.add(104, "Lime");
        colorNames.add(105, "LimeGreen");
        colorNames.add(106, "Linen");
        colorNames.add(107, "Magenta");
        colorNames.add(108, "Maroon");
        colorNames.add(109, "MediumAquamarine");
        colorNames.add(110, "MediumBlue");
        colorNames.add(111, "MediumOrchid");
        colorNames.add(112, "MediumPurple");
        colorNames.add(113, "MediumSeaGreen");
        colorNames.add(114, "MediumSlateBlue");
        colorNames.add(115, "MediumSpringGreen");
        colorNames.add(116, "MediumTurquoise");
        colorNames.add(117, "MediumVioletRed");
        colorNames.add(118, "MidnightBlue");
        colorNames.add(119, "MintCream");
        colorNames.add(120, "MistyRose");
        colorNames.add(121, "Moccasin");
        colorNames.add(122, "NavajoWhite");
        colorNames.add(123, "Navy");
        colorNames.add(124, "OldLace");
        colorNames.add(125, "Olive");
        colorNames.add(126, "OliveDrab");
        colorNames.add(127, "Orange");
        colorNames.add(128, "OrangeRed");
        colorNames.add(129, "Orchid");
        colorNames.add(130, "PaleGoldenrod");
        colorNames.add(131, "PaleGreen");
        colorNames.add(132, "PaleTurquoise");
        colorNames.add(133, "PaleVioletRed");
        colorNames.add(134, "PapayaWhip");
        colorNames.add(135, "PeachPuff");
        colorNames.add(136, "Peru");
        colorNames.add(137, "Pink");
        colorNames.add(138, "Plum");
        colorNames.add(139, "PowderBlue");
        colorNames.add(140, "Purple");
        colorNames.add(141, "Red");
        colorNames.add(142, "RosyBrown");
        colorNames.add(143, "RoyalBlue");
        colorNames.add(144, "SaddleBrown");
        colorNames.add(145, "Salmon");
        colorNames.add(146, "SandyBrown");
        colorNames.add(147, "SeaGreen");
        colorNames.add(148, "SeaShell");
        colorNames.add(149, "Sienna");
        colorNames.add(150, "Silver");
        colorNames.add(151, "SkyBlue");
        colorNames.add(152, "SlateBlue");
        colorNames.add(153, "SlateGray");
        colorNames.add(154, "Snow");
        colorNames.add(155, "SpringGreen");
        colorNames.add(156, "SteelBlue");
        colorNames.add(157, "Tan");
        colorNames.add(158, "Teal");
        colorNames.add(159, "Thistle");
        colorNames.add(160, "Tomato");
        colorNames.add(161, "Turquoise");
        colorNames.add(162, "Violet");
        colorNames.add(163, "Wheat");
        colorNames.add(164, "White");
        colorNames.add(165, "WhiteSmoke");
        colorNames.add(166, "Yellow");
        colorNames.add(167, "YellowGreen");

    }

    /**
     * Stores one int per key from 27 to 167 in the same key order as initializeNames, so each row
     * here lines up with the name that has the same key. Values are written in decimal, and every
     * value except the one for key 27 is negative.
     */
    private static void initializeValues() {
        colorValues.add(27, 16777215);
        colorValues.add(28, -984833);
        colorValues.add(29, -332841);
        colorValues.add(30, -16711681);
        colorValues.add(31, -8388652);
        colorValues.add(32, -983041);
        colorValues.add(33, -657956);
        colorValues.add(34, -6972);
        // Key 35 is Black in the name table; its value, -16777216, is the smallest in this table.
        colorValues.add(35, -16777216);
        colorValues.add(36, -5171);
        colorValues.add(37, -16776961);
        colorValues.add(38, -7722014);
        colorValues.add(39, -5952982);
        colorValues.add(40, -2180985);
        colorValues.add(41, -10510688);
        colorValues.add(42, -8388864);
        colorValues.add(43, -2987746);
        colorValues.add(44, -32944);
        colorValues.add(45, -10185235);
        colorValues.add(46, -1828);
        colorValues.add(47, -2354116);
        // Same value as key 30; the duplicate is kept because each name needs its own entry.
        colorValues.add(48, -16711681);
        colorValues.add(49, -16777077);
        colorValues.add(50, -16741493);
        colorValues.add(51, -4684277);
        colorValues.add(52, -5658199);
        colorValues.add(53, -16751616);
        colorValues.add(54, -4343957);
        colorValues.add(55, -7667573);
        colorValues.add(56, -11179217);
        colorValues.add(57, -29696);
        colorValues.add(58, -6737204);
        colorValues.add(59, -7667712);
        colorValues.add(60, -1468806);
        colorValues.add(61, -7357301);
        colorValues.add(62, -12042869);
        colorValues.add(63, -13676721);
        colorValues.add(64, -16724271);
        colorValues.add(65, -7077677);
        colorValues.add(66, -60269);
        colorValues.add(67, -16728065);
        colorValues.add(68, -9868951);
        colorValues.add(69, -14774017);
        colorValues.add(70, -5103070);
        colorValues.add(71, -1296);
        colorValues.add(72, -14513374);
        colorValues.add(73, -65281);
        colorValues.add(74, -2302756);
        colorValues.add(75, -460545);
        colorValues.add(76, -10496);
        colorValues.add(77, -2448096);
        colorValues.add(78, -8355712);
        colorValues.add(79, -16744448);
        colorValues.add(80, -5374161);
        colorValues.add(81, -983056);
        colorValues.add(82, -38476);
        colorValues.add(83, -3318692);
        colorValues.add(84, -11861886);
        colorValues.add(85, -16);
        colorValues.add(86, -989556);
        colorValues.add(87, -1644806);
        colorValues.add(88, -3851);
        colorValues.add(89, -8586240);
        colorValues.add(90, -1331);
        colorValues.add(91, -5383962);
        colorValues.add(92, -1015680);
        colorValues.add(93, -2031617);
        colorValues.add(94, -329006);
        colorValues.add(95, -2894893);
        colorValues.add(96, -7278960);
        colorValues.add(97, -18751);
        colorValues.add(98, -24454);
        colorValues.add(99, -14634326);
        colorValues.add(100, -7876870);
        colorValues.add(101, -8943463);
        colorValues.add(102, -5192482);
        colorValues.add(103, -32);
        colorValues.add(104, -16711936);
        colorValues.add(105, -13447886);
        colorValues.add(106, -331546);
        // Same value as key 73, matching the Fuchsia and Magenta pair in the name table.
        colorValues.add(107, -65281);
        colorValues.add(108, -8388608);
        colorValues.add(109, -10039894);
        colorValues.add(110, -16777011);
        colorValues.add(111, -4565549);
        colorValues.add(112, -7114533);
        colorValues.add(113, -12799119);
        colorValues.add(114, -8689426);
        colorValues.add(115, -16713062);
        colorValues.add(116, -12004916);
        colorValues.add(117, -3730043);
        colorValues.add(118, -15132304);
        colorValues.add(119, -655366);
        colorValues.add(120, -6943);
        colorValues.add(121, -6987);
        colorValues.add(122, -8531);
        colorValues.add(123, -16777088);
        colorValues.add(124, -133658);
        colorValues.add(125, -8355840);
        colorValues.add(126, -9728477);
        colorValues.add(127, -23296);
        colorValues.add(128, -47872);
        colorValues.add(129, -2461482);
        colorValues.add(130, -1120086);
        // Key 141, Red in the name table, is the value returned in the getColorValue example,
        // -65536.
        colorValues.add(131, -6751336);
        colorValues.add(132, -5247250);
        colorValues.add(133, -2396013);
        colorValues.add(134, -4139);
        colorValues.add(135, -9543);
        colorValues.add(136, -3308225);
        colorValues.add(137, -16181);
        colorValues.add(138, -2252579);
        colorValues.add(139, -5185306);
        colorValues.add(140, -8388480);
        colorValues.add(141, -65536);
        colorValues.add(142, -4419697);
        colorValues.add(143, -12490271);
        colorValues.add(144, -7650029);
        colorValues.add(145, -360334);
        colorValues.add(146, -744352);
        colorValues.add(147, -13726889);
        colorValues.add(148, -2578);
        colorValues.add(149, -6270419);
        colorValues.add(150, -4144960);
        colorValues.add(151, -7876885);
        colorValues.add(152, -9807155);
        colorValues.add(153, -9404272);
        colorValues.add(154, -1286);
        colorValues.add(155, -16711809);
        colorValues.add(156, -12156236);
        colorValues.add(157, -2968436);
        colorValues.add(158, -16744320);
        colorValues.add(159, -2572328);
        colorValues.add(160, -40121);
        colorValues.add(161, -12525360);
        colorValues.add(162, -1146130);
        colorValues.add(163, -663885);
        // Key 164 is White in the name table and stores -1, the largest value in this table.
        colorValues.add(164, -1);
        colorValues.add(165, -657931);
        colorValues.add(166, -256);
        colorValues.add(167, -6632142);
    }
}
