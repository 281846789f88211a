/*
 * Maps print-schema media names to page dimensions and resolves a measured Size back to one of
 * those names. The static block fills one shared HashMap once, at class initialization, and
 * nothing changes it afterwards. lookupName scans every entry and compares each through
 * ByteUtils.sameDimensions with a fixed 2 mm allowance. It returns the first name that matches, or
 * the custom-size keyword when none does. Many entries share or nearly share dimensions, so the
 * name returned for such a size depends on map iteration order.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.Size;
import java.util.HashMap;

public class PaperSizes {
    /**
     * Raw map from String name to Size, which lookupName relies on when it casts both without
     * checks. Several names have identical dimensions, for example psk:NorthAmericaLetter and
     * psk:NorthAmericaNote at 612 x 792, or psk:ISOC4, psk:ISOC4Envelope and psk:PRC9Envelope at
     * 649.13 x 918.43.
     */
    private static final HashMap paperSizes;
    /**
     * Slack handed to sameDimensions for every entry, set once from 2 mm through
     * UnitConverter.mmToPoints, so table values and queried sizes are compared in whatever unit
     * that method yields.
     */
    private static final double tolerance = UnitConverter.mmToPoints(2.0);

    // Returns the media size name whose dimensions match the given size within the tolerance.
    public static String lookupName(Size size) {
        // Snapshots the keys into an array and walks them in HashMap order, which insertion order
        // does not fix, so when several entries match, the returned name is not fixed either. For
        // example, if the tolerance exceeds about 0.02, a Size of 311.8 x 623.6 matches both
        // psk:PRC5Envelope and psk:ISODLEnvelope at 311.81 x 623.62.
        Object[] names = paperSizes.keySet().toArray();
        for (int i = 0; i < names.length; i++)
        {
            // Both casts hold because the static block stores only String keys and Size values.
            String name = (String) names[i];
            Size paperSize = (Size) paperSizes.get(name);
            // The queried size reaches sameDimensions unchanged, null included; how width, height
            // and tolerance are compared is decided there, and the loop stops at its first true
            // result.
            if (ByteUtils.sameDimensions(paperSize, size, tolerance))
                return name;
        }
        // Reached only after every entry has been tried without a match.
        return "psk:CustomMediaSize";
    }

    static {
        // Entries with equal or near-equal dimensions compete in lookupName, where map order picks
        // the winner.
        paperSizes = new HashMap();
        paperSizes.put("psk:ISOA3", new Size(841.85F, 1190.55F));
        paperSizes.put("psk:ISOA4", new Size(595.25F, 841.85F));
        paperSizes.put("psk:ISOA5", new Size(419.5F, 595.25F));
        paperSizes.put("psk:ISOB4", new Size(708.65F, 1000.6F));
        paperSizes.put("psk:ISOB5Envelope", new Size(498.85F, 708.65F));
        paperSizes.put("psk:PRC5Envelope", new Size(311.8F, 623.6F));
        paperSizes.put("psk:NorthAmericaExecutive", new Size(522.0F, 756.0F));
        paperSizes.put("psk:OtherMetricFolio", new Size(576.0F, 936.0F));
        paperSizes.put("psk:NorthAmerica11x17", new Size(792.0F, 1224.0F));
        paperSizes.put("psk:NorthAmericaLegal", new Size(612.0F, 1008.0F));
        paperSizes.put("psk:NorthAmericaLetter", new Size(612.0F, 792.0F));
        paperSizes.put("psk:NorthAmerica10x14", new Size(720.0F, 1008.0F));
        paperSizes.put("psk:NorthAmerica8x10", new Size(576.0F, 720.0F));
        paperSizes.put("psk:NorthAmericaStatement", new Size(396.0F, 612.0F));
        // Same width and height as psk:NorthAmerica11x17, so either name can come back for this
        // size.
        paperSizes.put("psk:NorthAmericaTabloid", new Size(792.0F, 1224.0F));
        // Within about 0.02 of psk:PRC5Envelope in each dimension.
        paperSizes.put("psk:ISODLEnvelope", new Size(311.81F, 623.62F));
        paperSizes.put("psk:ISOA5Extra", new Size(493.23F, 666.14F));
        paperSizes.put("psk:ISOB10", new Size(87.87F, 124.72F));
        paperSizes.put("psk:ISOB9", new Size(124.72F, 175.75F));
        paperSizes.put("psk:ISOB8", new Size(175.75F, 249.45F));
        paperSizes.put("psk:ISOA10", new Size(73.7F, 104.88F));
        paperSizes.put("psk:ISOA9", new Size(104.88F, 147.4F));
        paperSizes.put("psk:ISOB7", new Size(249.45F, 354.33F));
        paperSizes.put("psk:ISOB1", new Size(2004.09F, 2834.65F));
        paperSizes.put("psk:ISOB0", new Size(2834.65F, 4008.19F));
        paperSizes.put("psk:ISOB3", new Size(1000.63F, 1417.32F));
        paperSizes.put("psk:ISOB2", new Size(1417.32F, 2004.09F));
        paperSizes.put("psk:ISOA6", new Size(297.64F, 419.53F));
        paperSizes.put("psk:ISOA1", new Size(1683.78F, 2383.94F));
        paperSizes.put("psk:ISOA0", new Size(2383.94F, 3370.39F));
        paperSizes.put("psk:ISOA2", new Size(1190.55F, 1683.78F));
        paperSizes.put("psk:ISOA4Extra", new Size(667.56F, 913.61F));
        paperSizes.put("psk:ISOC7", new Size(229.61F, 323.15F));
        paperSizes.put("psk:ISOC6", new Size(323.15F, 459.21F));
        paperSizes.put("psk:ISOA8", new Size(147.4F, 209.76F));
        paperSizes.put("psk:ISOA7", new Size(209.76F, 297.64F));
        paperSizes.put("psk:ISOB5Extra", new Size(569.76F, 782.36F));
        // Within about 0.03 of psk:ISOB4, so the two overlap under any tolerance larger than that.
        paperSizes.put("psk:ISOB4Envelope", new Size(708.66F, 1000.63F));
        paperSizes.put("psk:ISOA3Extra", new Size(912.76F, 1261.42F));
        paperSizes.put("psk:ISOC6Envelope", new Size(323.15F, 459.21F));
        paperSizes.put("psk:ISOC6C5Envelope", new Size(323.15F, 649.13F));
        paperSizes.put("psk:ISOC4Envelope", new Size(649.13F, 918.43F));
        paperSizes.put("psk:ISOC5Envelope", new Size(459.21F, 649.13F));
        paperSizes.put("psk:ISOSRA3", new Size(907.09F, 1275.59F));
        paperSizes.put("psk:ISOC3Envelope", new Size(918.43F, 1298.27F));
        paperSizes.put("psk:ISOC10", new Size(79.37F, 113.39F));
        paperSizes.put("psk:ISOC9", new Size(113.39F, 161.57F));
        paperSizes.put("psk:ISOC8", new Size(161.57F, 229.61F));
        paperSizes.put("psk:ISOC5", new Size(459.21F, 649.13F));
        paperSizes.put("psk:ISOC4", new Size(649.13F, 918.43F));
        paperSizes.put("psk:ISOC1", new Size(1836.85F, 2599.37F));
        paperSizes.put("psk:ISOC0", new Size(2599.37F, 3676.54F));
        paperSizes.put("psk:ISOC3", new Size(918.43F, 1298.27F));
        paperSizes.put("psk:ISOC2", new Size(1298.27F, 1836.85F));
        paperSizes.put("psk:NorthAmericaNumber14Envelope", new Size(360.0F, 828.0F));
        paperSizes.put("psk:NorthAmericaSuperB", new Size(864.57F, 1380.47F));
        paperSizes.put("psk:NorthAmericaLetterExtra", new Size(684.0F, 864.0F));
        paperSizes.put("psk:NorthAmericaDSheet", new Size(1584.0F, 2448.0F));
        paperSizes.put("psk:NorthAmericaNumber12Envelope", new Size(342.0F, 792.0F));
        paperSizes.put("psk:NorthAmerica4x6", new Size(288.0F, 432.0F));
        paperSizes.put("psk:NorthAmerica4x8", new Size(288.0F, 576.0F));
        paperSizes.put("psk:NorthAmericaMonarchEnvelope", new Size(279.0F, 540.0F));
        paperSizes.put("psk:NorthAmerica10x11", new Size(720.0F, 792.0F));
        paperSizes.put("psk:NorthAmericaPersonalEnvelope", new Size(261.0F, 468.0F));
        paperSizes.put("psk:NorthAmericaQuarto", new Size(609.45F, 779.53F));
        paperSizes.put("psk:NorthAmericaNumber10Envelope", new Size(297.0F, 684.0F));
        paperSizes.put("psk:NorthAmericaNumber11Envelope", new Size(324.0F, 747.0F));
        paperSizes.put("psk:NorthAmericaCSheet", new Size(1224.0F, 1584.0F));
        paperSizes.put("psk:NorthAmerica9x11", new Size(648.0F, 792.0F));
        paperSizes.put("psk:NorthAmerica10x12", new Size(720.0F, 864.0F));
        paperSizes.put("psk:NorthAmericaGermanStandardFanfold", new Size(612.0F, 864.0F));
        paperSizes.put("psk:NorthAmericaArchitectureDSheet", new Size(1728.0F, 2592.0F));
        paperSizes.put("psk:NorthAmericaSuperA", new Size(643.46F, 1009.13F));
        paperSizes.put("psk:NorthAmericaArchitectureASheet", new Size(648.0F, 864.0F));
        paperSizes.put("psk:NorthAmericaNumber9Envelope", new Size(279.0F, 639.0F));
        paperSizes.put("psk:NorthAmericaTabloidExtra", new Size(841.68F, 1296.0F));
        paperSizes.put("psk:NorthAmericaLetterPlus", new Size(612.0F, 913.68F));
        paperSizes.put("psk:NorthAmerica14x17", new Size(1008.0F, 1224.0F));
        paperSizes.put("psk:NorthAmerica5x7", new Size(360.0F, 504.0F));
        paperSizes.put("psk:NorthAmericaArchitectureBSheet", new Size(864.0F, 1296.0F));
        paperSizes.put("psk:NorthAmericaArchitectureCSheet", new Size(1296.0F, 1728.0F));
        paperSizes.put("psk:NorthAmericaNote", new Size(612.0F, 792.0F));
        paperSizes.put("psk:NorthAmericaGermanLegalFanfold", new Size(612.0F, 936.0F));
        paperSizes.put("psk:NorthAmericaArchitectureESheet", new Size(2592.0F, 3456.0F));
        paperSizes.put("psk:NorthAmericaESheet", new Size(2448.0F, 3168.0F));
        paperSizes.put("psk:PRC2Envelope", new Size(289.13F, 498.9F));
        paperSizes.put("psk:PRC7Envelope", new Size(453.54F, 651.97F));
        paperSizes.put("psk:PRC8Envelope", new Size(340.16F, 875.91F));
        paperSizes.put("psk:PRC6Envelope", new Size(340.16F, 651.97F));
        paperSizes.put("psk:PRC4Envelope", new Size(311.81F, 589.61F));
        paperSizes.put("psk:PRC1Envelope", new Size(289.13F, 467.72F));
        // Repeats the 918.43 x 1298.27 of psk:ISOC3 and psk:ISOC3Envelope.
        paperSizes.put("psk:PRC10Envelope", new Size(918.43F, 1298.27F));
        paperSizes.put("psk:PRC16K", new Size(413.86F, 609.45F));
        paperSizes.put("psk:PRC32KBig", new Size(274.96F, 428.03F));
        paperSizes.put("psk:PRC9Envelope", new Size(649.13F, 918.43F));
        // Identical to psk:PRC32KBig at 274.96 x 428.03.
        paperSizes.put("psk:PRC32K", new Size(274.96F, 428.03F));
        paperSizes.put("psk:PRC3Envelope", new Size(354.33F, 498.9F));
        paperSizes.put("psk:JapanLPhoto", new Size(252.28F, 360.0F));
        paperSizes.put("psk:JapanYou3Envelope", new Size(277.8F, 419.53F));
        paperSizes.put("psk:JapanHagakiPostcard", new Size(283.46F, 419.53F));
        // Stored wider than tall, unlike the entries around it, so whether a portrait Size of this
        // sheet matches depends on how sameDimensions treats orientation.
        paperSizes.put("psk:JapanDoubleHagakiPostcard", new Size(566.93F, 419.53F));
        paperSizes.put("psk:JapanYou1Envelope", new Size(340.16F, 498.9F));
        // Same dimensions as psk:ISOC6 and psk:ISOC6Envelope.
        paperSizes.put("psk:JapanYou2Envelope", new Size(323.15F, 459.21F));
        paperSizes.put("psk:JapanQuadrupleHagakiPostcard", new Size(566.93F, 839.06F));
        paperSizes.put("psk:Japan2LPhoto", new Size(360.0F, 504.57F));
        paperSizes.put("psk:JapanYou4Envelope", new Size(297.64F, 666.14F));
        paperSizes.put("psk:JapanKaku2Envelope", new Size(680.31F, 941.1F));
        paperSizes.put("psk:JapanChou4Envelope", new Size(255.12F, 581.1F));
        paperSizes.put("psk:JapanKaku3Envelope", new Size(612.28F, 785.2F));
        paperSizes.put("psk:JapanChou3Envelope", new Size(340.16F, 666.14F));
        paperSizes.put("psk:JapanYou6Envelope", new Size(277.8F, 538.58F));
        paperSizes.put("psk:JISB10", new Size(90.71F, 127.56F));
        paperSizes.put("psk:JISB8", new Size(181.42F, 257.95F));
        paperSizes.put("psk:JISB9", new Size(127.56F, 181.42F));
        paperSizes.put("psk:JISB2", new Size(1459.84F, 2063.62F));
        paperSizes.put("psk:JISB3", new Size(1031.81F, 1459.84F));
        paperSizes.put("psk:JISB0", new Size(2919.69F, 4127.24F));
        paperSizes.put("psk:JISB1", new Size(2063.62F, 2919.69F));
        paperSizes.put("psk:JISB6", new Size(362.83F, 515.91F));
        paperSizes.put("psk:JISB7", new Size(257.95F, 362.83F));
        paperSizes.put("psk:JISB4", new Size(728.5F, 1031.81F));
        paperSizes.put("psk:JISB5", new Size(515.91F, 728.5F));
        paperSizes.put("psk:BusinessCard", new Size(155.91F, 257.95F));
        paperSizes.put("psk:OtherMetricA4Plus", new Size(595.28F, 935.43F));
        paperSizes.put("psk:CreditCard", new Size(153.07F, 243.78F));
        // Width and height are equal, so orientation cannot change whether this entry matches.
        paperSizes.put("psk:OtherMetricInviteEnvelope", new Size(623.62F, 623.62F));
        paperSizes.put("psk:OtherMetricA3Plus", new Size(932.6F, 1369.13F));
        paperSizes.put("psk:OtherMetricItalianEnvelope", new Size(311.81F, 651.97F));
    }
}
