/*
 * Maps print-schema media-size keywords, all prefixed "psk:", to fixed width-height pairs and
 * back. A static table is built when the class loads. getPaperSize looks a name up exactly, while
 * findPaperSizeName scans the table for an entry within a fixed tolerance of a given size. A name
 * missing from the table gives SizeF2.Empty and a size with no nearby entry gives
 * psk:CustomMediaSize, so neither lookup returns null on a miss.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PaperSizes {
    /**
     * Assigned a fresh HashMap by each initPaperSizes call; the map itself is never handed out,
     * only its values.
     */
    private static Map<String, SizeF2> paperSizeMap = null;
    /**
     * Computed once from AngleMath.toPoints(2D) and passed straight to TextUtils.nearlyEquals with
     * the table values, so it has to be in the same unit as those values.
     */
    private static final double sizeTolerance = AngleMath.toPoints(2D);

    static {
        // Runs initPaperSizes before any method can be called, so the null checks in the lookups
        // rebuild the table only if the field is null at that point.
        initPaperSizes();
    }

    /**
     * Walks entries in HashMap iteration order, which is unspecified, and returns the first key
     * whose size is nearly equal to the argument. Where several entries lie within the tolerance,
     * which name comes back is not fixed by the table. Example: 612 by 792 equals the
     * NorthAmericaLetter entry, and the closest other entry with width 612,
     * NorthAmericaGermanStandardFanfold, is 72 higher. A null size throws NullPointerException at
     * size.copy().
     */
    public static String findPaperSizeName(SizeF2 size) {
        if (paperSizeMap == null)
            initPaperSizes();

        for (Map.Entry<String, SizeF2> pair : paperSizeMap.entrySet())
            if (TextUtils.nearlyEquals(pair.getValue().copy().copy(), size.copy(), sizeTolerance))
                return pair.getKey();

        // Returned when no entry lies within the tolerance. It is not a key of the table, so
        // passing it back to getPaperSize yields SizeF2.Empty.
        return "psk:CustomMediaSize";
    }

    /**
     * Exact, case-sensitive key lookup that needs the psk: prefix: "ISOA4" misses and yields
     * SizeF2.Empty, while "psk:ISOA4" gives 595.25 by 841.85. A null name is not a key, so it also
     * yields SizeF2.Empty. On a hit the stored SizeF2 instance itself is returned.
     */
    public static SizeF2 getPaperSize(String paperSizeName) {
        if (paperSizeMap == null)
            initPaperSizes();

        if (paperSizeMap.containsKey(paperSizeName))
            return paperSizeMap.get(paperSizeName);

        return SizeF2.Empty;
    }

    /**
     * Replaces any earlier table with a new one. Every key in the list is distinct, so no put
     * overwrites another; adding a repeated key would silently replace the earlier value. Each
     * entry is given as width then height, with width no greater than height except
     * JapanDoubleHagakiPostcard.
     */
    private static void initPaperSizes() {
        paperSizeMap = new HashMap<String, SizeF2>();
        paperSizeMap.put("psk:ISOA3", new SizeF2(841.85F, 1190.55F));
        paperSizeMap.put("psk:ISOA4", new SizeF2(595.25F, 841.85F));
        paperSizeMap.put("psk:ISOA5", new SizeF2(419.5F, 595.25F));
        paperSizeMap.put("psk:ISOB4", new SizeF2(708.65F, 1000.6F));
        paperSizeMap.put("psk:ISOB5Envelope", new SizeF2(498.85F, 708.65F));
        paperSizeMap.put("psk:PRC5Envelope", new SizeF2(311.8F, 623.6F));
        paperSizeMap.put("psk:NorthAmericaExecutive", new SizeF2(522F, 756F));
        paperSizeMap.put("psk:OtherMetricFolio", new SizeF2(576F, 936F));
        paperSizeMap.put("psk:NorthAmerica11x17", new SizeF2(792F, 1224F));
        paperSizeMap.put("psk:NorthAmericaLegal", new SizeF2(612F, 1008F));
        paperSizeMap.put("psk:NorthAmericaLetter", new SizeF2(612F, 792F));
        paperSizeMap.put("psk:NorthAmerica10x14", new SizeF2(720F, 1008F));
        paperSizeMap.put("psk:NorthAmerica8x10", new SizeF2(576F, 720F));
        paperSizeMap.put("psk:NorthAmericaStatement", new SizeF2(396F, 612F));
        // Differs from PRC5Envelope (311.8 by 623.6) by only 0.01 and 0.02, so a size near either
        // can be reported under either name.
        paperSizeMap.put("psk:ISODLEnvelope", new SizeF2(311.81F, 623.62F));
        paperSizeMap.put("psk:ISOA5Extra", new SizeF2(493.23F, 666.14F));
        paperSizeMap.put("psk:ISOB10", new SizeF2(87.87F, 124.72F));
        paperSizeMap.put("psk:ISOB9", new SizeF2(124.72F, 175.75F));
        paperSizeMap.put("psk:ISOB8", new SizeF2(175.75F, 249.45F));
        paperSizeMap.put("psk:ISOA10", new SizeF2(73.7F, 104.88F));
        paperSizeMap.put("psk:ISOA9", new SizeF2(104.88F, 147.4F));
        paperSizeMap.put("psk:ISOB7", new SizeF2(249.45F, 354.33F));
        paperSizeMap.put("psk:ISOB1", new SizeF2(2004.09F, 2834.65F));
        paperSizeMap.put("psk:ISOB0", new SizeF2(2834.65F, 4008.19F));
        paperSizeMap.put("psk:ISOB3", new SizeF2(1000.63F, 1417.32F));
        paperSizeMap.put("psk:ISOB2", new SizeF2(1417.32F, 2004.09F));
        paperSizeMap.put("psk:ISOA6", new SizeF2(297.64F, 419.53F));
        paperSizeMap.put("psk:ISOA1", new SizeF2(1683.78F, 2383.94F));
        paperSizeMap.put("psk:ISOA0", new SizeF2(2383.94F, 3370.39F));
        paperSizeMap.put("psk:ISOA2", new SizeF2(1190.55F, 1683.78F));
        paperSizeMap.put("psk:ISOA4Extra", new SizeF2(667.56F, 913.61F));
        paperSizeMap.put("psk:ISOC7", new SizeF2(229.61F, 323.15F));
        paperSizeMap.put("psk:ISOC6", new SizeF2(323.15F, 459.21F));
        paperSizeMap.put("psk:ISOA8", new SizeF2(147.4F, 209.76F));
        paperSizeMap.put("psk:ISOA7", new SizeF2(209.76F, 297.64F));
        paperSizeMap.put("psk:ISOB5Extra", new SizeF2(569.76F, 782.36F));
        // Almost the same as ISOB4 (708.65 by 1000.6), so findPaperSizeName can return either key
        // for such a size.
        paperSizeMap.put("psk:ISOB4Envelope", new SizeF2(708.66F, 1000.63F));
        paperSizeMap.put("psk:ISOA3Extra", new SizeF2(912.76F, 1261.42F));
        paperSizeMap.put("psk:ISOC6C5Envelope", new SizeF2(323.15F, 649.13F));
        paperSizeMap.put("psk:ISOSRA3", new SizeF2(907.09F, 1275.59F));
        paperSizeMap.put("psk:ISOC10", new SizeF2(79.37F, 113.39F));
        paperSizeMap.put("psk:ISOC9", new SizeF2(113.39F, 161.57F));
        paperSizeMap.put("psk:ISOC8", new SizeF2(161.57F, 229.61F));
        paperSizeMap.put("psk:ISOC5", new SizeF2(459.21F, 649.13F));
        paperSizeMap.put("psk:ISOC4", new SizeF2(649.13F, 918.43F));
        paperSizeMap.put("psk:ISOC1", new SizeF2(1836.85F, 2599.37F));
        paperSizeMap.put("psk:ISOC0", new SizeF2(2599.37F, 3676.54F));
        paperSizeMap.put("psk:ISOC3", new SizeF2(918.43F, 1298.27F));
        paperSizeMap.put("psk:ISOC2", new SizeF2(1298.27F, 1836.85F));
        paperSizeMap.put("psk:NorthAmericaNumber14Envelope", new SizeF2(360F, 828F));
        paperSizeMap.put("psk:NorthAmericaSuperB", new SizeF2(864.57F, 1380.47F));
        paperSizeMap.put("psk:NorthAmericaLetterExtra", new SizeF2(684F, 864F));
        paperSizeMap.put("psk:NorthAmericaDSheet", new SizeF2(1584F, 2448F));
        paperSizeMap.put("psk:NorthAmericaNumber12Envelope", new SizeF2(342F, 792F));
        paperSizeMap.put("psk:NorthAmerica4x6", new SizeF2(288F, 432F));
        paperSizeMap.put("psk:NorthAmerica4x8", new SizeF2(288F, 576F));
        paperSizeMap.put("psk:NorthAmericaMonarchEnvelope", new SizeF2(279F, 540F));
        paperSizeMap.put("psk:NorthAmerica10x11", new SizeF2(720F, 792F));
        paperSizeMap.put("psk:NorthAmericaPersonalEnvelope", new SizeF2(261F, 468F));
        paperSizeMap.put("psk:NorthAmericaQuarto", new SizeF2(609.45F, 779.53F));
        paperSizeMap.put("psk:NorthAmericaNumber10Envelope", new SizeF2(297F, 684F));
        paperSizeMap.put("psk:NorthAmericaNumber11Envelope", new SizeF2(324F, 747F));
        paperSizeMap.put("psk:NorthAmericaCSheet", new SizeF2(1224F, 1584F));
        paperSizeMap.put("psk:NorthAmerica9x11", new SizeF2(648F, 792F));
        paperSizeMap.put("psk:NorthAmerica10x12", new SizeF2(720F, 864F));
        paperSizeMap.put("psk:NorthAmericaGermanStandardFanfold", new SizeF2(612F, 864F));
        paperSizeMap.put("psk:NorthAmericaArchitectureDSheet", new SizeF2(1728F, 2592F));
        paperSizeMap.put("psk:NorthAmericaSuperA", new SizeF2(643.46F, 1009.13F));
        paperSizeMap.put("psk:NorthAmericaArchitectureASheet", new SizeF2(648F, 864F));
        paperSizeMap.put("psk:NorthAmericaNumber9Envelope", new SizeF2(279F, 639F));
        paperSizeMap.put("psk:NorthAmericaTabloidExtra", new SizeF2(841.68F, 1296F));
        paperSizeMap.put("psk:NorthAmericaLetterPlus", new SizeF2(612F, 913.68F));
        paperSizeMap.put("psk:NorthAmerica14x17", new SizeF2(1008F, 1224F));
        paperSizeMap.put("psk:NorthAmerica5x7", new SizeF2(360F, 504F));
        paperSizeMap.put("psk:NorthAmericaArchitectureBSheet", new SizeF2(864F, 1296F));
        paperSizeMap.put("psk:NorthAmericaArchitectureCSheet", new SizeF2(1296F, 1728F));
        paperSizeMap.put("psk:NorthAmericaGermanLegalFanfold", new SizeF2(612F, 936F));
        paperSizeMap.put("psk:NorthAmericaArchitectureESheet", new SizeF2(2592F, 3456F));
        paperSizeMap.put("psk:NorthAmericaESheet", new SizeF2(2448F, 3168F));
        paperSizeMap.put("psk:PRC2Envelope", new SizeF2(289.13F, 498.9F));
        paperSizeMap.put("psk:PRC7Envelope", new SizeF2(453.54F, 651.97F));
        paperSizeMap.put("psk:PRC8Envelope", new SizeF2(340.16F, 875.91F));
        paperSizeMap.put("psk:PRC6Envelope", new SizeF2(340.16F, 651.97F));
        paperSizeMap.put("psk:PRC4Envelope", new SizeF2(311.81F, 589.61F));
        paperSizeMap.put("psk:PRC1Envelope", new SizeF2(289.13F, 467.72F));
        paperSizeMap.put("psk:PRC16K", new SizeF2(413.86F, 609.45F));
        paperSizeMap.put("psk:PRC32KBig", new SizeF2(274.96F, 428.03F));
        // Identical to PRC32KBig, so a 274.96 by 428.03 size may be named either way depending on
        // iteration order.
        paperSizeMap.put("psk:PRC32K", new SizeF2(274.96F, 428.03F));
        paperSizeMap.put("psk:PRC3Envelope", new SizeF2(354.33F, 498.9F));
        paperSizeMap.put("psk:JapanLPhoto", new SizeF2(252.28F, 360F));
        paperSizeMap.put("psk:JapanYou3Envelope", new SizeF2(277.8F, 419.53F));
        paperSizeMap.put("psk:JapanHagakiPostcard", new SizeF2(283.46F, 419.53F));
        // Given wider than high, unlike the rest of the table, so here the first argument is the
        // larger value.
        paperSizeMap.put("psk:JapanDoubleHagakiPostcard", new SizeF2(566.93F, 419.53F));
        paperSizeMap.put("psk:JapanYou1Envelope", new SizeF2(340.16F, 498.9F));
        paperSizeMap.put("psk:JapanQuadrupleHagakiPostcard", new SizeF2(566.93F, 839.06F));
        paperSizeMap.put("psk:Japan2LPhoto", new SizeF2(360F, 504.57F));
        paperSizeMap.put("psk:JapanYou4Envelope", new SizeF2(297.64F, 666.14F));
        paperSizeMap.put("psk:JapanKaku2Envelope", new SizeF2(680.31F, 941.1F));
        paperSizeMap.put("psk:JapanChou4Envelope", new SizeF2(255.12F, 581.1F));
        paperSizeMap.put("psk:JapanKaku3Envelope", new SizeF2(612.28F, 785.2F));
        paperSizeMap.put("psk:JapanChou3Envelope", new SizeF2(340.16F, 666.14F));
        paperSizeMap.put("psk:JapanYou6Envelope", new SizeF2(277.8F, 538.58F));
        paperSizeMap.put("psk:JISB10", new SizeF2(90.71F, 127.56F));
        paperSizeMap.put("psk:JISB8", new SizeF2(181.42F, 257.95F));
        paperSizeMap.put("psk:JISB9", new SizeF2(127.56F, 181.42F));
        paperSizeMap.put("psk:JISB2", new SizeF2(1459.84F, 2063.62F));
        paperSizeMap.put("psk:JISB3", new SizeF2(1031.81F, 1459.84F));
        paperSizeMap.put("psk:JISB0", new SizeF2(2919.69F, 4127.24F));
        paperSizeMap.put("psk:JISB1", new SizeF2(2063.62F, 2919.69F));
        paperSizeMap.put("psk:JISB6", new SizeF2(362.83F, 515.91F));
        paperSizeMap.put("psk:JISB7", new SizeF2(257.95F, 362.83F));
        paperSizeMap.put("psk:JISB4", new SizeF2(728.5F, 1031.81F));
        paperSizeMap.put("psk:JISB5", new SizeF2(515.91F, 728.5F));
        paperSizeMap.put("psk:BusinessCard", new SizeF2(155.91F, 257.95F));
        paperSizeMap.put("psk:OtherMetricA4Plus", new SizeF2(595.28F, 935.43F));
        paperSizeMap.put("psk:CreditCard", new SizeF2(153.07F, 243.78F));
        paperSizeMap.put("psk:OtherMetricInviteEnvelope", new SizeF2(623.62F, 623.62F));
        paperSizeMap.put("psk:OtherMetricA3Plus", new SizeF2(932.6F, 1369.13F));
        paperSizeMap.put("psk:OtherMetricItalianEnvelope", new SizeF2(311.81F, 651.97F));
    }
}
