/*
 * Resolves a page size in points to a "psk:" media name by scanning a fixed table for the first
 * stored size within a tolerance of the input. The table and the tolerance are static and are
 * built once when the class is first initialized. After the static block runs, only
 * findMediaSizeName reads the table and nothing writes it, so every caller shares the same
 * entries. A size that matches no entry gets the fallback name psk:CustomMediaSize instead of
 * null, so callers always receive a usable name.
 */
package com.belvovio.viewer.internal.c.a.s.c.xamlbrush;

import com.belvovio.viewer.internal.shared.platform.core.collections.generic.Dictionary;
import com.belvovio.viewer.internal.shared.platform.core.collections.generic.KeyValuePair;
import com.belvovio.viewer.internal.shared.platform.core.framework.drawing.Size;
import com.belvovio.viewer.internal.shared.platform.core.framework.math.MathUtils;
import com.belvovio.viewer.internal.units.Units;
import com.belvovio.viewer.internal.shared.platform.core.framework.runtime.TypeCheck;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

/**
 * Maps {@link Size} instances to well-known paper size names.
 */
public class MediaSizes {
    // given in points
    private static final Dictionary<String, Size> mediaSizeTable = new Dictionary<String, Size>();
    /**
     * Units.toPoints runs once at class initialization, which puts the tolerance in points like
     * the table values. A larger value widens every match and makes near-identical entries more
     * likely to shadow each other, since the first passing entry wins.
     */
    private static final double tolerance = Units.toPoints(2.0);

    static {
        // Each entry is a name and a width and height in points, stored width first. Every entry
        // except psk:JapanDoubleHagakiPostcard and the square psk:OtherMetricInviteEnvelope has a
        // width smaller than its height. Adding a size only needs another addItem line here,
        // because the lookup scans whatever the table holds.
        mediaSizeTable.addItem("psk:ISOA3", new Size(841.85f, 1190.55f));
        mediaSizeTable.addItem("psk:ISOA4", new Size(595.25f, 841.85f));
        mediaSizeTable.addItem("psk:ISOA5", new Size(419.5f, 595.25f));
        mediaSizeTable.addItem("psk:ISOB4", new Size(708.65f, 1000.6f));
        // Near-duplicate values exist across names, so the lookup result depends on entry order.
        // For example, psk:ISOB4 (708.65 by 1000.6) and psk:ISOB4Envelope (708.66 by 1000.63)
        // differ by only 0.01 and 0.03 points.
        mediaSizeTable.addItem("psk:ISOB5Envelope", new Size(498.85f, 708.65f));
        // psk:PRC5Envelope (311.8 by 623.6) and psk:ISODLEnvelope (311.81 by 623.62) differ by
        // 0.01 and 0.02 points. Any tolerance covering one covers the other, so the name returned
        // is whichever one the iterator yields first.
        mediaSizeTable.addItem("psk:PRC5Envelope", new Size(311.8f, 623.6f));
        mediaSizeTable.addItem("psk:NorthAmericaExecutive", new Size(522f, 756f));
        mediaSizeTable.addItem("psk:OtherMetricFolio", new Size(576f, 936f));
        mediaSizeTable.addItem("psk:NorthAmerica11x17", new Size(792f, 1224f));
        mediaSizeTable.addItem("psk:NorthAmericaLegal", new Size(612f, 1008f));
        mediaSizeTable.addItem("psk:NorthAmericaLetter", new Size(612f, 792f));
        mediaSizeTable.addItem("psk:NorthAmerica10x14", new Size(720f, 1008f));
        mediaSizeTable.addItem("psk:NorthAmerica8x10", new Size(576f, 720f));
        mediaSizeTable.addItem("psk:NorthAmericaStatement", new Size(396f, 612f));
        mediaSizeTable.addItem("psk:ISODLEnvelope", new Size(311.81f, 623.62f));
        mediaSizeTable.addItem("psk:ISOA5Extra", new Size(493.23f, 666.14f));
        mediaSizeTable.addItem("psk:ISOB10", new Size(87.87f, 124.72f));
        mediaSizeTable.addItem("psk:ISOB9", new Size(124.72f, 175.75f));
        mediaSizeTable.addItem("psk:ISOB8", new Size(175.75f, 249.45f));
        mediaSizeTable.addItem("psk:ISOA10", new Size(73.7f, 104.88f));
        mediaSizeTable.addItem("psk:ISOA9", new Size(104.88f, 147.4f));
        mediaSizeTable.addItem("psk:ISOB7", new Size(249.45f, 354.33f));
        mediaSizeTable.addItem("psk:ISOB1", new Size(2004.09f, 2834.65f));
        mediaSizeTable.addItem("psk:ISOB0", new Size(2834.65f, 4008.19f));
        mediaSizeTable.addItem("psk:ISOB3", new Size(1000.63f, 1417.32f));
        mediaSizeTable.addItem("psk:ISOB2", new Size(1417.32f, 2004.09f));
        mediaSizeTable.addItem("psk:ISOA6", new Size(297.64f, 419.53f));
        mediaSizeTable.addItem("psk:ISOA1", new Size(1683.78f, 2383.94f));
        mediaSizeTable.addItem("psk:ISOA0", new Size(2383.94f, 3370.39f));
        mediaSizeTable.addItem("psk:ISOA2", new Size(1190.55f, 1683.78f));
        mediaSizeTable.addItem("psk:ISOA4Extra", new Size(667.56f, 913.61f));
        mediaSizeTable.addItem("psk:ISOC7", new Size(229.61f, 323.15f));
        mediaSizeTable.addItem("psk:ISOC6", new Size(323.15f, 459.21f));
        mediaSizeTable.addItem("psk:ISOA8", new Size(147.4f, 209.76f));
        mediaSizeTable.addItem("psk:ISOA7", new Size(209.76f, 297.64f));
        mediaSizeTable.addItem("psk:ISOB5Extra", new Size(569.76f, 782.36f));
        mediaSizeTable.addItem("psk:ISOB4Envelope", new Size(708.66f, 1000.63f));
        mediaSizeTable.addItem("psk:ISOA3Extra", new Size(912.76f, 1261.42f));
        mediaSizeTable.addItem("psk:ISOC6C5Envelope", new Size(323.15f, 649.13f));
        mediaSizeTable.addItem("psk:ISOSRA3", new Size(907.09f, 1275.59f));
        mediaSizeTable.addItem("psk:ISOC10", new Size(79.37f, 113.39f));
        mediaSizeTable.addItem("psk:ISOC9", new Size(113.39f, 161.57f));
        mediaSizeTable.addItem("psk:ISOC8", new Size(161.57f, 229.61f));
        mediaSizeTable.addItem("psk:ISOC5", new Size(459.21f, 649.13f));
        mediaSizeTable.addItem("psk:ISOC4", new Size(649.13f, 918.43f));
        mediaSizeTable.addItem("psk:ISOC1", new Size(1836.85f, 2599.37f));
        mediaSizeTable.addItem("psk:ISOC0", new Size(2599.37f, 3676.54f));
        mediaSizeTable.addItem("psk:ISOC3", new Size(918.43f, 1298.27f));
        mediaSizeTable.addItem("psk:ISOC2", new Size(1298.27f, 1836.85f));
        mediaSizeTable.addItem("psk:NorthAmericaNumber14Envelope", new Size(360f, 828f));
        mediaSizeTable.addItem("psk:NorthAmericaSuperB", new Size(864.57f, 1380.47f));
        mediaSizeTable.addItem("psk:NorthAmericaLetterExtra", new Size(684f, 864f));
        mediaSizeTable.addItem("psk:NorthAmericaDSheet", new Size(1584f, 2448f));
        mediaSizeTable.addItem("psk:NorthAmericaNumber12Envelope", new Size(342f, 792f));
        mediaSizeTable.addItem("psk:NorthAmerica4x6", new Size(288f, 432f));
        mediaSizeTable.addItem("psk:NorthAmerica4x8", new Size(288f, 576f));
        mediaSizeTable.addItem("psk:NorthAmericaMonarchEnvelope", new Size(279f, 540f));
        mediaSizeTable.addItem("psk:NorthAmerica10x11", new Size(720f, 792f));
        mediaSizeTable.addItem("psk:NorthAmericaPersonalEnvelope", new Size(261f, 468f));
        mediaSizeTable.addItem("psk:NorthAmericaQuarto", new Size(609.45f, 779.53f));
        mediaSizeTable.addItem("psk:NorthAmericaNumber10Envelope", new Size(297f, 684f));
        mediaSizeTable.addItem("psk:NorthAmericaNumber11Envelope", new Size(324f, 747f));
        mediaSizeTable.addItem("psk:NorthAmericaCSheet", new Size(1224f, 1584f));
        mediaSizeTable.addItem("psk:NorthAmerica9x11", new Size(648f, 792f));
        mediaSizeTable.addItem("psk:NorthAmerica10x12", new Size(720f, 864f));
        mediaSizeTable.addItem("psk:NorthAmericaGermanStandardFanfold", new Size(612f, 864f));
        mediaSizeTable.addItem("psk:NorthAmericaArchitectureDSheet", new Size(1728f, 2592f));
        mediaSizeTable.addItem("psk:NorthAmericaSuperA", new Size(643.46f, 1009.13f));
        mediaSizeTable.addItem("psk:NorthAmericaArchitectureASheet", new Size(648f, 864f));
        mediaSizeTable.addItem("psk:NorthAmericaNumber9Envelope", new Size(279f, 639f));
        mediaSizeTable.addItem("psk:NorthAmericaTabloidExtra", new Size(841.68f, 1296f));
        mediaSizeTable.addItem("psk:NorthAmericaLetterPlus", new Size(612f, 913.68f));
        mediaSizeTable.addItem("psk:NorthAmerica14x17", new Size(1008f, 1224f));
        mediaSizeTable.addItem("psk:NorthAmerica5x7", new Size(360f, 504f));
        mediaSizeTable.addItem("psk:NorthAmericaArchitectureBSheet", new Size(864f, 1296f));
        mediaSizeTable.addItem("psk:NorthAmericaArchitectureCSheet", new Size(1296f, 1728f));
        mediaSizeTable.addItem("psk:NorthAmericaGermanLegalFanfold", new Size(612f, 936f));
        mediaSizeTable.addItem("psk:NorthAmericaArchitectureESheet", new Size(2592f, 3456f));
        mediaSizeTable.addItem("psk:NorthAmericaESheet", new Size(2448f, 3168f));
        mediaSizeTable.addItem("psk:PRC2Envelope", new Size(289.13f, 498.9f));
        mediaSizeTable.addItem("psk:PRC7Envelope", new Size(453.54f, 651.97f));
        mediaSizeTable.addItem("psk:PRC8Envelope", new Size(340.16f, 875.91f));
        mediaSizeTable.addItem("psk:PRC6Envelope", new Size(340.16f, 651.97f));
        mediaSizeTable.addItem("psk:PRC4Envelope", new Size(311.81f, 589.61f));
        mediaSizeTable.addItem("psk:PRC1Envelope", new Size(289.13f, 467.72f));
        mediaSizeTable.addItem("psk:PRC16K", new Size(413.86f, 609.45f));
        mediaSizeTable.addItem("psk:PRC32KBig", new Size(274.96f, 428.03f));
        // psk:PRC32K has exactly the same size as psk:PRC32KBig above it. A matching input can
        // therefore only ever produce whichever of the two the dictionary's iterator reaches
        // first.
        mediaSizeTable.addItem("psk:PRC32K", new Size(274.96f, 428.03f));
        mediaSizeTable.addItem("psk:PRC3Envelope", new Size(354.33f, 498.9f));
        mediaSizeTable.addItem("psk:JapanLPhoto", new Size(252.28f, 360f));
        mediaSizeTable.addItem("psk:JapanYou3Envelope", new Size(277.8f, 419.53f));
        mediaSizeTable.addItem("psk:JapanHagakiPostcard", new Size(283.46f, 419.53f));
        // Stored landscape, with a width of 566.93 greater than its height of 419.53. A portrait
        // input of 419.53 by 566.93 matches this entry only if sizesWithinTolerance accepts
        // swapped dimensions.
        mediaSizeTable.addItem("psk:JapanDoubleHagakiPostcard", new Size(566.93f, 419.53f));
        mediaSizeTable.addItem("psk:JapanYou1Envelope", new Size(340.16f, 498.9f));
        mediaSizeTable.addItem("psk:JapanQuadrupleHagakiPostcard", new Size(566.93f, 839.06f));
        mediaSizeTable.addItem("psk:Japan2LPhoto", new Size(360f, 504.57f));
        mediaSizeTable.addItem("psk:JapanYou4Envelope", new Size(297.64f, 666.14f));
        mediaSizeTable.addItem("psk:JapanKaku2Envelope", new Size(680.31f, 941.1f));
        mediaSizeTable.addItem("psk:JapanChou4Envelope", new Size(255.12f, 581.1f));
        mediaSizeTable.addItem("psk:JapanKaku3Envelope", new Size(612.28f, 785.2f));
        mediaSizeTable.addItem("psk:JapanChou3Envelope", new Size(340.16f, 666.14f));
        mediaSizeTable.addItem("psk:JapanYou6Envelope", new Size(277.8f, 538.58f));
        mediaSizeTable.addItem("psk:JISB10", new Size(90.71f, 127.56f));
        mediaSizeTable.addItem("psk:JISB8", new Size(181.42f, 257.95f));
        mediaSizeTable.addItem("psk:JISB9", new Size(127.56f, 181.42f));
        mediaSizeTable.addItem("psk:JISB2", new Size(1459.84f, 2063.62f));
        mediaSizeTable.addItem("psk:JISB3", new Size(1031.81f, 1459.84f));
        mediaSizeTable.addItem("psk:JISB0", new Size(2919.69f, 4127.24f));
        mediaSizeTable.addItem("psk:JISB1", new Size(2063.62f, 2919.69f));
        mediaSizeTable.addItem("psk:JISB6", new Size(362.83f, 515.91f));
        mediaSizeTable.addItem("psk:JISB7", new Size(257.95f, 362.83f));
        mediaSizeTable.addItem("psk:JISB4", new Size(728.5f, 1031.81f));
        mediaSizeTable.addItem("psk:JISB5", new Size(515.91f, 728.5f));
        mediaSizeTable.addItem("psk:BusinessCard", new Size(155.91f, 257.95f));
        mediaSizeTable.addItem("psk:OtherMetricA4Plus", new Size(595.28f, 935.43f));
        mediaSizeTable.addItem("psk:CreditCard", new Size(153.07f, 243.78f));
        // A square entry, 623.62 by 623.62, so its width and height are interchangeable for
        // matching.
        mediaSizeTable.addItem("psk:OtherMetricInviteEnvelope", new Size(623.62f, 623.62f));
        mediaSizeTable.addItem("psk:OtherMetricA3Plus", new Size(932.6f, 1369.13f));
        mediaSizeTable.addItem("psk:OtherMetricItalianEnvelope", new Size(311.81f, 651.97f));
    }

    /**
     * Finds the name of a Media size given its width and height.
     *
     * @param size the size used for a search
     * @return Return value is a "psk:" string, not the suffix. Can return CustomMediaSize if nothing
     * matches.
     */
    public static String findMediaSizeName(Size size) {
        // A raw Iterator over the table's key/value entries. Its elements are cast back to
        // KeyValuePair, Size and String below, which depends on the table only ever holding String
        // keys and Size values.
        Iterator iterator = mediaSizeTable.entryIterator();
        // The try/finally covers both exits, the early match return and the fallback return, as
        // well as any exception thrown during the scan. The iterator therefore reaches the dispose
        // check on every path.
        try {
            // A linear scan whose cost grows with the number of entries. It stops at the first
            // entry that passes, so later near-matches are never considered even if they are
            // closer.
            while (iterator.hasNext()) {
                // Each element is a KeyValuePair whose key is the "psk:" name and whose value is
                // the Size in points.
                KeyValuePair item = (KeyValuePair) iterator.next();
                // The stored size and the requested size are both passed as copy() results into
                // MathUtils.sizesWithinTolerance with the shared tolerance. A null size argument
                // throws NullPointerException at size.copy() on the first pass, because the table
                // is never empty. The finally block still runs before the exception leaves the
                // method.
                if (MathUtils.sizesWithinTolerance(((Size) item.getValue()).copy().copy(), size.copy(), tolerance))
                    return (String) item.getKey();
            }
            // Reached only after every entry has failed the tolerance test, so an unknown size
            // yields this fixed name rather than null. Callers can compare against
            // "psk:CustomMediaSize" to detect a non-standard page.
            return "psk:CustomMediaSize";
        } finally {
            // the iterator may hold resources that need releasing
            if (TypeCheck.isInstanceOf(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }
    }
}
