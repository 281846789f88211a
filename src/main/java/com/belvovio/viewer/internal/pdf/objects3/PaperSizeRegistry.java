/*
 * Maps a page size to a named media-size keyword by searching a fixed table of sizes for one that
 * matches within a tolerance. The table is a static HashMap that the static initializer fills
 * once. It is keyed by strings with a psk: prefix and holds SizeF2 values, nearly all with the
 * smaller dimension first, and nothing writes to it afterwards. findPaperSizeName walks the table
 * entry by entry and compares each stored size with the given one through
 * PdfHelper.pointsEqualWithin, using the shared tolerance. When nothing matches, it falls back to
 * a custom-size keyword.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.engine.formats.visio.drawing.base.collections.DictionaryEnumerator;
import com.belvovio.viewer.internal.engine.formats.visio.drawing.base.collections.DictionaryUtils;
import com.belvovio.viewer.internal.drawing.style.SizeF2;

import java.util.HashMap;

public class PaperSizeRegistry {
    /**
     * Raw-typed map from keyword to SizeF2, so keys and values must be cast when read in
     * findPaperSizeName. Only the static initializer below writes to it, and lookups never change
     * it.
     */
    private static final HashMap sizesByName = new HashMap();
    /**
     * Allowed difference passed to pointsEqualWithin, computed once at class load as
     * UnitConverter.toPoints(2), so it is in whatever unit toPoints returns and is compared
     * directly against the table's numbers.
     */
    private static final double tolerance = UnitConverter.toPoints(2);

    static {
        // Each entry is stored as width then height. Matching uses a tolerance rather than exact
        // equality, so two entries closer together than the tolerance can both match one query,
        // and the key returned then depends on enumeration order; several such pairs appear below.
        sizesByName.put("psk:ISOA3", new SizeF2(841.85f, 1190.55f));
        sizesByName.put("psk:ISOA4", new SizeF2(595.25f, 841.85f));
        sizesByName.put("psk:ISOA5", new SizeF2(419.5f, 595.25f));
        // ISOB4Envelope, registered further down, differs from this entry by only 0.01 in width
        // and 0.03 in height, so any query close enough to one of them is very likely close enough
        // to both.
        sizesByName.put("psk:ISOB4", new SizeF2(708.65f, 1000.6f));
        sizesByName.put("psk:ISOB5Envelope", new SizeF2(498.85f, 708.65f));
        // ISODLEnvelope, registered further down, differs from this entry by only 0.01 and 0.02,
        // so either name can come back for a size near both.
        sizesByName.put("psk:PRC5Envelope", new SizeF2(311.8f, 623.6f));
        sizesByName.put("psk:NorthAmericaExecutive", new SizeF2(522f, 756f));
        sizesByName.put("psk:OtherMetricFolio", new SizeF2(576f, 936f));
        sizesByName.put("psk:NorthAmerica11x17", new SizeF2(792f, 1224f));
        sizesByName.put("psk:NorthAmericaLegal", new SizeF2(612f, 1008f));
        sizesByName.put("psk:NorthAmericaLetter", new SizeF2(612f, 792f));
        sizesByName.put("psk:NorthAmerica10x14", new SizeF2(720f, 1008f));
        sizesByName.put("psk:NorthAmerica8x10", new SizeF2(576f, 720f));
        sizesByName.put("psk:NorthAmericaStatement", new SizeF2(396f, 612f));
        sizesByName.put("psk:ISODLEnvelope", new SizeF2(311.81f, 623.62f));
        sizesByName.put("psk:ISOA5Extra", new SizeF2(493.23f, 666.14f));
        sizesByName.put("psk:ISOB10", new SizeF2(87.87f, 124.72f));
        sizesByName.put("psk:ISOB9", new SizeF2(124.72f, 175.75f));
        sizesByName.put("psk:ISOB8", new SizeF2(175.75f, 249.45f));
        sizesByName.put("psk:ISOA10", new SizeF2(73.7f, 104.88f));
        sizesByName.put("psk:ISOA9", new SizeF2(104.88f, 147.4f));
        sizesByName.put("psk:ISOB7", new SizeF2(249.45f, 354.33f));
        sizesByName.put("psk:ISOB1", new SizeF2(2004.09f, 2834.65f));
        sizesByName.put("psk:ISOB0", new SizeF2(2834.65f, 4008.19f));
        sizesByName.put("psk:ISOB3", new SizeF2(1000.63f, 1417.32f));
        sizesByName.put("psk:ISOB2", new SizeF2(1417.32f, 2004.09f));
        sizesByName.put("psk:ISOA6", new SizeF2(297.64f, 419.53f));
        sizesByName.put("psk:ISOA1", new SizeF2(1683.78f, 2383.94f));
        sizesByName.put("psk:ISOA0", new SizeF2(2383.94f, 3370.39f));
        sizesByName.put("psk:ISOA2", new SizeF2(1190.55f, 1683.78f));
        sizesByName.put("psk:ISOA4Extra", new SizeF2(667.56f, 913.61f));
        sizesByName.put("psk:ISOC7", new SizeF2(229.61f, 323.15f));
        sizesByName.put("psk:ISOC6", new SizeF2(323.15f, 459.21f));
        sizesByName.put("psk:ISOA8", new SizeF2(147.4f, 209.76f));
        sizesByName.put("psk:ISOA7", new SizeF2(209.76f, 297.64f));
        sizesByName.put("psk:ISOB5Extra", new SizeF2(569.76f, 782.36f));
        sizesByName.put("psk:ISOB4Envelope", new SizeF2(708.66f, 1000.63f));
        sizesByName.put("psk:ISOA3Extra", new SizeF2(912.76f, 1261.42f));
        sizesByName.put("psk:ISOC6C5Envelope", new SizeF2(323.15f, 649.13f));
        sizesByName.put("psk:ISOSRA3", new SizeF2(907.09f, 1275.59f));
        sizesByName.put("psk:ISOC10", new SizeF2(79.37f, 113.39f));
        sizesByName.put("psk:ISOC9", new SizeF2(113.39f, 161.57f));
        sizesByName.put("psk:ISOC8", new SizeF2(161.57f, 229.61f));
        sizesByName.put("psk:ISOC5", new SizeF2(459.21f, 649.13f));
        sizesByName.put("psk:ISOC4", new SizeF2(649.13f, 918.43f));
        sizesByName.put("psk:ISOC1", new SizeF2(1836.85f, 2599.37f));
        sizesByName.put("psk:ISOC0", new SizeF2(2599.37f, 3676.54f));
        sizesByName.put("psk:ISOC3", new SizeF2(918.43f, 1298.27f));
        sizesByName.put("psk:ISOC2", new SizeF2(1298.27f, 1836.85f));
        sizesByName.put("psk:NorthAmericaNumber14Envelope", new SizeF2(360f, 828f));
        sizesByName.put("psk:NorthAmericaSuperB", new SizeF2(864.57f, 1380.47f));
        sizesByName.put("psk:NorthAmericaLetterExtra", new SizeF2(684f, 864f));
        sizesByName.put("psk:NorthAmericaDSheet", new SizeF2(1584f, 2448f));
        sizesByName.put("psk:NorthAmericaNumber12Envelope", new SizeF2(342f, 792f));
        sizesByName.put("psk:NorthAmerica4x6", new SizeF2(288f, 432f));
        sizesByName.put("psk:NorthAmerica4x8", new SizeF2(288f, 576f));
        sizesByName.put("psk:NorthAmericaMonarchEnvelope", new SizeF2(279f, 540f));
        sizesByName.put("psk:NorthAmerica10x11", new SizeF2(720f, 792f));
        sizesByName.put("psk:NorthAmericaPersonalEnvelope", new SizeF2(261f, 468f));
        sizesByName.put("psk:NorthAmericaQuarto", new SizeF2(609.45f, 779.53f));
        sizesByName.put("psk:NorthAmericaNumber10Envelope", new SizeF2(297f, 684f));
        sizesByName.put("psk:NorthAmericaNumber11Envelope", new SizeF2(324f, 747f));
        sizesByName.put("psk:NorthAmericaCSheet", new SizeF2(1224f, 1584f));
        sizesByName.put("psk:NorthAmerica9x11", new SizeF2(648f, 792f));
        sizesByName.put("psk:NorthAmerica10x12", new SizeF2(720f, 864f));
        sizesByName.put("psk:NorthAmericaGermanStandardFanfold", new SizeF2(612f, 864f));
        sizesByName.put("psk:NorthAmericaArchitectureDSheet", new SizeF2(1728f, 2592f));
        sizesByName.put("psk:NorthAmericaSuperA", new SizeF2(643.46f, 1009.13f));
        sizesByName.put("psk:NorthAmericaArchitectureASheet", new SizeF2(648f, 864f));
        // Integer literals are widened to float here, giving the same values as 279f and 639f.
        sizesByName.put("psk:NorthAmericaNumber9Envelope", new SizeF2(279, 639));
        sizesByName.put("psk:NorthAmericaTabloidExtra", new SizeF2(841.68f, 1296f));
        sizesByName.put("psk:NorthAmericaLetterPlus", new SizeF2(612f, 913.68f));
        sizesByName.put("psk:NorthAmerica14x17", new SizeF2(1008f, 1224f));
        sizesByName.put("psk:NorthAmerica5x7", new SizeF2(360f, 504f));
        sizesByName.put("psk:NorthAmericaArchitectureBSheet", new SizeF2(864f, 1296f));
        sizesByName.put("psk:NorthAmericaArchitectureCSheet", new SizeF2(1296f, 1728f));
        sizesByName.put("psk:NorthAmericaGermanLegalFanfold", new SizeF2(612f, 936f));
        sizesByName.put("psk:NorthAmericaArchitectureESheet", new SizeF2(2592f, 3456f));
        sizesByName.put("psk:NorthAmericaESheet", new SizeF2(2448f, 3168f));
        sizesByName.put("psk:PRC2Envelope", new SizeF2(289.13f, 498.9f));
        sizesByName.put("psk:PRC7Envelope", new SizeF2(453.54f, 651.97f));
        sizesByName.put("psk:PRC8Envelope", new SizeF2(340.16f, 875.91f));
        sizesByName.put("psk:PRC6Envelope", new SizeF2(340.16f, 651.97f));
        sizesByName.put("psk:PRC4Envelope", new SizeF2(311.81f, 589.61f));
        sizesByName.put("psk:PRC1Envelope", new SizeF2(289.13f, 467.72f));
        sizesByName.put("psk:PRC16K", new SizeF2(413.86f, 609.45f));
        // PRC32KBig and PRC32K hold identical sizes, so any query matching one matches the other
        // too, and only the enumeration order decides which name is returned.
        sizesByName.put("psk:PRC32KBig", new SizeF2(274.96f, 428.03f));
        sizesByName.put("psk:PRC32K", new SizeF2(274.96f, 428.03f));
        sizesByName.put("psk:PRC3Envelope", new SizeF2(354.33f, 498.9f));
        sizesByName.put("psk:JapanLPhoto", new SizeF2(252.28f, 360f));
        sizesByName.put("psk:JapanYou3Envelope", new SizeF2(277.8f, 419.53f));
        sizesByName.put("psk:JapanHagakiPostcard", new SizeF2(283.46f, 419.53f));
        // Unlike nearly every other entry, this one stores the larger dimension first (566.93
        // wide, 419.53 high). Whether a query with the two numbers swapped still matches depends
        // on how pointsEqualWithin compares the sizes.
        sizesByName.put("psk:JapanDoubleHagakiPostcard", new SizeF2(566.93f, 419.53f));
        sizesByName.put("psk:JapanYou1Envelope", new SizeF2(340.16f, 498.9f));
        sizesByName.put("psk:JapanQuadrupleHagakiPostcard", new SizeF2(566.93f, 839.06f));
        sizesByName.put("psk:Japan2LPhoto", new SizeF2(360f, 504.57f));
        sizesByName.put("psk:JapanYou4Envelope", new SizeF2(297.64f, 666.14f));
        sizesByName.put("psk:JapanKaku2Envelope", new SizeF2(680.31f, 941.1f));
        sizesByName.put("psk:JapanChou4Envelope", new SizeF2(255.12f, 581.1f));
        sizesByName.put("psk:JapanKaku3Envelope", new SizeF2(612.28f, 785.2f));
        sizesByName.put("psk:JapanChou3Envelope", new SizeF2(340.16f, 666.14f));
        sizesByName.put("psk:JapanYou6Envelope", new SizeF2(277.8f, 538.58f));
        sizesByName.put("psk:JISB10", new SizeF2(90.71f, 127.56f));
        sizesByName.put("psk:JISB8", new SizeF2(181.42f, 257.95f));
        sizesByName.put("psk:JISB9", new SizeF2(127.56f, 181.42f));
        sizesByName.put("psk:JISB2", new SizeF2(1459.84f, 2063.62f));
        sizesByName.put("psk:JISB3", new SizeF2(1031.81f, 1459.84f));
        sizesByName.put("psk:JISB0", new SizeF2(2919.69f, 4127.24f));
        sizesByName.put("psk:JISB1", new SizeF2(2063.62f, 2919.69f));
        sizesByName.put("psk:JISB6", new SizeF2(362.83f, 515.91f));
        sizesByName.put("psk:JISB7", new SizeF2(257.95f, 362.83f));
        sizesByName.put("psk:JISB4", new SizeF2(728.5f, 1031.81f));
        sizesByName.put("psk:JISB5", new SizeF2(515.91f, 728.5f));
        sizesByName.put("psk:BusinessCard", new SizeF2(155.91f, 257.95f));
        sizesByName.put("psk:OtherMetricA4Plus", new SizeF2(595.28f, 935.43f));
        sizesByName.put("psk:CreditCard", new SizeF2(153.07f, 243.78f));
        // Width and height are equal, so orientation makes no difference for this entry.
        sizesByName.put("psk:OtherMetricInviteEnvelope", new SizeF2(623.62f, 623.62f));
        sizesByName.put("psk:OtherMetricA3Plus", new SizeF2(932.6f, 1369.13f));
        sizesByName.put("psk:OtherMetricItalianEnvelope", new SizeF2(311.81f, 651.97f));
    }

    // Returns the first registered media-size key whose size matches within the tolerance.
    public static String findPaperSizeName(SizeF2 size) {
        // The visiting order comes from DictionaryUtils.enumerate over a HashMap, so it need not
        // follow the order of the put calls above. That order is what picks the winner when
        // several entries lie within tolerance.
        DictionaryEnumerator entries = DictionaryUtils.enumerate(sizesByName);

        // The scan stops at the first match, so later entries that are also within tolerance are
        // never looked at.
        while (entries.moveNext()) {
            // The cast is needed because the map is raw-typed. For example, a query of 612 by 792
            // matches NorthAmericaLetter, because both differences are 0.
            if (PdfHelper.pointsEqualWithin((SizeF2) entries.getValue(), size, tolerance)) {
                return (String) entries.getKey();
            }
        }

        // Returned when no stored size is within tolerance of the query, so callers always get a
        // non-null keyword.
        return "psk:CustomMediaSize";
    }

}
