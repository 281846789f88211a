/*
 * Maps print-schema media names (keys starting with "psk:") to page sizes, and turns a given page
 * size back into one of those names. A static initializer fills one shared dictionary when the
 * class loads. After that, only findMediaSizeName reads the dictionary: it walks the entries and
 * returns the key of the first size that matches within a fixed tolerance, or
 * "psk:CustomMediaSize" when none does. Nothing writes to the table after loading, so every lookup
 * is read-only.
 */
package com.belvovio.viewer.internal.html.rendering.xps;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;

import java.util.Iterator;

public class PaperSizes {
    /**
     * The static block below is the only code that fills this table, and only findMediaSizeName
     * reads it. Entry sizes are compared directly against a tolerance given in points, so the
     * stored values are expected to be in points as well (A4 is 595.25 by 841.85).
     */
    private static final StringDictionary paperSizes = new StringDictionary();
    /**
     * Two centimetres in points, about 56.69 (2 / 2.54 * 72). Utils.approximatelyEqual uses it to
     * decide whether an entry is close enough to the requested size.
     */
    private static final double tolerance = UnitConverter.cmToPoints(2.0);

    static {
        // findMediaSizeName returns whichever matching entry the dictionary's iterator yields
        // first. Where entries lie close together, that iteration order picks the name: ISOB4 here
        // and ISOB4Envelope further down differ by only 0.01 and 0.03 points.
        paperSizes.add("psk:ISOA3", new SizeF2(841.850f, 1190.550f));
        paperSizes.add("psk:ISOA4", new SizeF2(595.250f, 841.850f));
        paperSizes.add("psk:ISOA5", new SizeF2(419.500f, 595.250f));
        paperSizes.add("psk:ISOB4", new SizeF2(708.650f, 1000.600f));
        paperSizes.add("psk:ISOB5Envelope", new SizeF2(498.850f, 708.650f));
        // Almost the same as ISODLEnvelope (311.81 by 623.62), a gap of about 0.02 points and far
        // inside the tolerance. A size near either one can therefore resolve to either name.
        paperSizes.add("psk:PRC5Envelope", new SizeF2(311.800f, 623.600f));
        paperSizes.add("psk:NorthAmericaExecutive", new SizeF2(522f, 756f));
        paperSizes.add("psk:OtherMetricFolio", new SizeF2(576f, 936f));
        paperSizes.add("psk:NorthAmerica11x17", new SizeF2(792f, 1224f));
        paperSizes.add("psk:NorthAmericaLegal", new SizeF2(612f, 1008f));
        paperSizes.add("psk:NorthAmericaLetter", new SizeF2(612f, 792f));
        paperSizes.add("psk:NorthAmerica10x14", new SizeF2(720f, 1008f));
        paperSizes.add("psk:NorthAmerica8x10", new SizeF2(576f, 720f));
        paperSizes.add("psk:NorthAmericaStatement", new SizeF2(396f, 612f));
        paperSizes.add("psk:ISODLEnvelope", new SizeF2(311.810f, 623.620f));
        paperSizes.add("psk:ISOA5Extra", new SizeF2(493.230f, 666.140f));
        paperSizes.add("psk:ISOB10", new SizeF2(87.870f, 124.720f));
        paperSizes.add("psk:ISOB9", new SizeF2(124.720f, 175.750f));
        paperSizes.add("psk:ISOB8", new SizeF2(175.750f, 249.450f));
        paperSizes.add("psk:ISOA10", new SizeF2(73.700f, 104.880f));
        paperSizes.add("psk:ISOA9", new SizeF2(104.880f, 147.400f));
        paperSizes.add("psk:ISOB7", new SizeF2(249.450f, 354.330f));
        paperSizes.add("psk:ISOB1", new SizeF2(2004.090f, 2834.650f));
        paperSizes.add("psk:ISOB0", new SizeF2(2834.650f, 4008.190f));
        paperSizes.add("psk:ISOB3", new SizeF2(1000.630f, 1417.320f));
        paperSizes.add("psk:ISOB2", new SizeF2(1417.320f, 2004.090f));
        paperSizes.add("psk:ISOA6", new SizeF2(297.640f, 419.530f));
        paperSizes.add("psk:ISOA1", new SizeF2(1683.780f, 2383.940f));
        paperSizes.add("psk:ISOA0", new SizeF2(2383.940f, 3370.390f));
        paperSizes.add("psk:ISOA2", new SizeF2(1190.550f, 1683.780f));
        paperSizes.add("psk:ISOA4Extra", new SizeF2(667.560f, 913.610f));
        paperSizes.add("psk:ISOC7", new SizeF2(229.610f, 323.150f));
        paperSizes.add("psk:ISOC6", new SizeF2(323.150f, 459.210f));
        paperSizes.add("psk:ISOA8", new SizeF2(147.400f, 209.760f));
        paperSizes.add("psk:ISOA7", new SizeF2(209.760f, 297.640f));
        paperSizes.add("psk:ISOB5Extra", new SizeF2(569.760f, 782.360f));
        paperSizes.add("psk:ISOB4Envelope", new SizeF2(708.660f, 1000.630f));
        paperSizes.add("psk:ISOA3Extra", new SizeF2(912.760f, 1261.420f));
        paperSizes.add("psk:ISOC6C5Envelope", new SizeF2(323.150f, 649.130f));
        paperSizes.add("psk:ISOSRA3", new SizeF2(907.090f, 1275.590f));
        paperSizes.add("psk:ISOC10", new SizeF2(79.370f, 113.390f));
        paperSizes.add("psk:ISOC9", new SizeF2(113.390f, 161.570f));
        paperSizes.add("psk:ISOC8", new SizeF2(161.570f, 229.610f));
        paperSizes.add("psk:ISOC5", new SizeF2(459.210f, 649.130f));
        paperSizes.add("psk:ISOC4", new SizeF2(649.130f, 918.430f));
        paperSizes.add("psk:ISOC1", new SizeF2(1836.850f, 2599.370f));
        paperSizes.add("psk:ISOC0", new SizeF2(2599.370f, 3676.540f));
        paperSizes.add("psk:ISOC3", new SizeF2(918.430f, 1298.270f));
        paperSizes.add("psk:ISOC2", new SizeF2(1298.270f, 1836.850f));
        paperSizes.add("psk:NorthAmericaNumber14Envelope", new SizeF2(360f, 828f));
        paperSizes.add("psk:NorthAmericaSuperB", new SizeF2(864.570f, 1380.470f));
        paperSizes.add("psk:NorthAmericaLetterExtra", new SizeF2(684f, 864f));
        paperSizes.add("psk:NorthAmericaDSheet", new SizeF2(1584f, 2448f));
        paperSizes.add("psk:NorthAmericaNumber12Envelope", new SizeF2(342f, 792f));
        paperSizes.add("psk:NorthAmerica4x6", new SizeF2(288f, 432f));
        paperSizes.add("psk:NorthAmerica4x8", new SizeF2(288f, 576f));
        paperSizes.add("psk:NorthAmericaMonarchEnvelope", new SizeF2(279f, 540f));
        paperSizes.add("psk:NorthAmerica10x11", new SizeF2(720f, 792f));
        paperSizes.add("psk:NorthAmericaPersonalEnvelope", new SizeF2(261f, 468f));
        paperSizes.add("psk:NorthAmericaQuarto", new SizeF2(609.450f, 779.530f));
        paperSizes.add("psk:NorthAmericaNumber10Envelope", new SizeF2(297f, 684f));
        paperSizes.add("psk:NorthAmericaNumber11Envelope", new SizeF2(324f, 747f));
        paperSizes.add("psk:NorthAmericaCSheet", new SizeF2(1224f, 1584f));
        paperSizes.add("psk:NorthAmerica9x11", new SizeF2(648f, 792f));
        paperSizes.add("psk:NorthAmerica10x12", new SizeF2(720f, 864f));
        paperSizes.add("psk:NorthAmericaGermanStandardFanfold", new SizeF2(612f, 864f));
        paperSizes.add("psk:NorthAmericaArchitectureDSheet", new SizeF2(1728f, 2592f));
        paperSizes.add("psk:NorthAmericaSuperA", new SizeF2(643.460f, 1009.130f));
        paperSizes.add("psk:NorthAmericaArchitectureASheet", new SizeF2(648f, 864f));
        paperSizes.add("psk:NorthAmericaNumber9Envelope", new SizeF2(279f, 639f));
        paperSizes.add("psk:NorthAmericaTabloidExtra", new SizeF2(841.680f, 1296f));
        paperSizes.add("psk:NorthAmericaLetterPlus", new SizeF2(612f, 913.680f));
        paperSizes.add("psk:NorthAmerica14x17", new SizeF2(1008f, 1224f));
        paperSizes.add("psk:NorthAmerica5x7", new SizeF2(360f, 504f));
        paperSizes.add("psk:NorthAmericaArchitectureBSheet", new SizeF2(864f, 1296f));
        paperSizes.add("psk:NorthAmericaArchitectureCSheet", new SizeF2(1296f, 1728f));
        paperSizes.add("psk:NorthAmericaGermanLegalFanfold", new SizeF2(612f, 936f));
        paperSizes.add("psk:NorthAmericaArchitectureESheet", new SizeF2(2592f, 3456f));
        paperSizes.add("psk:NorthAmericaESheet", new SizeF2(2448f, 3168f));
        paperSizes.add("psk:PRC2Envelope", new SizeF2(289.130f, 498.900f));
        paperSizes.add("psk:PRC7Envelope", new SizeF2(453.540f, 651.970f));
        paperSizes.add("psk:PRC8Envelope", new SizeF2(340.160f, 875.910f));
        paperSizes.add("psk:PRC6Envelope", new SizeF2(340.160f, 651.970f));
        paperSizes.add("psk:PRC4Envelope", new SizeF2(311.810f, 589.610f));
        paperSizes.add("psk:PRC1Envelope", new SizeF2(289.130f, 467.720f));
        paperSizes.add("psk:PRC16K", new SizeF2(413.860f, 609.450f));
        paperSizes.add("psk:PRC32KBig", new SizeF2(274.960f, 428.030f));
        // Identical to PRC32KBig on the line above, so any input that matches one also matches the
        // other. Only the iteration order decides which of the two keys is returned.
        paperSizes.add("psk:PRC32K", new SizeF2(274.960f, 428.030f));
        paperSizes.add("psk:PRC3Envelope", new SizeF2(354.330f, 498.900f));
        paperSizes.add("psk:JapanLPhoto", new SizeF2(252.280f, 360f));
        paperSizes.add("psk:JapanYou3Envelope", new SizeF2(277.800f, 419.530f));
        paperSizes.add("psk:JapanHagakiPostcard", new SizeF2(283.460f, 419.530f));
        // Width is larger than height here, unlike every other entry in the table
        // (OtherMetricInviteEnvelope is square). This entry therefore describes the sheet in
        // landscape orientation.
        paperSizes.add("psk:JapanDoubleHagakiPostcard", new SizeF2(566.930f, 419.530f));
        paperSizes.add("psk:JapanYou1Envelope", new SizeF2(340.160f, 498.900f));
        paperSizes.add("psk:JapanQuadrupleHagakiPostcard", new SizeF2(566.930f, 839.060f));
        paperSizes.add("psk:Japan2LPhoto", new SizeF2(360f, 504.570f));
        paperSizes.add("psk:JapanYou4Envelope", new SizeF2(297.640f, 666.140f));
        paperSizes.add("psk:JapanKaku2Envelope", new SizeF2(680.310f, 941.100f));
        paperSizes.add("psk:JapanChou4Envelope", new SizeF2(255.120f, 581.100f));
        paperSizes.add("psk:JapanKaku3Envelope", new SizeF2(612.280f, 785.200f));
        paperSizes.add("psk:JapanChou3Envelope", new SizeF2(340.160f, 666.140f));
        paperSizes.add("psk:JapanYou6Envelope", new SizeF2(277.800f, 538.580f));
        paperSizes.add("psk:JISB10", new SizeF2(90.710f, 127.560f));
        paperSizes.add("psk:JISB8", new SizeF2(181.420f, 257.950f));
        paperSizes.add("psk:JISB9", new SizeF2(127.560f, 181.420f));
        paperSizes.add("psk:JISB2", new SizeF2(1459.840f, 2063.620f));
        paperSizes.add("psk:JISB3", new SizeF2(1031.810f, 1459.840f));
        paperSizes.add("psk:JISB0", new SizeF2(2919.690f, 4127.240f));
        paperSizes.add("psk:JISB1", new SizeF2(2063.620f, 2919.690f));
        paperSizes.add("psk:JISB6", new SizeF2(362.830f, 515.910f));
        paperSizes.add("psk:JISB7", new SizeF2(257.950f, 362.830f));
        paperSizes.add("psk:JISB4", new SizeF2(728.500f, 1031.810f));
        paperSizes.add("psk:JISB5", new SizeF2(515.910f, 728.500f));
        paperSizes.add("psk:BusinessCard", new SizeF2(155.910f, 257.950f));
        paperSizes.add("psk:OtherMetricA4Plus", new SizeF2(595.280f, 935.430f));
        paperSizes.add("psk:CreditCard", new SizeF2(153.070f, 243.780f));
        paperSizes.add("psk:OtherMetricInviteEnvelope", new SizeF2(623.620f, 623.620f));
        paperSizes.add("psk:OtherMetricA3Plus", new SizeF2(932.600f, 1369.130f));
        paperSizes.add("psk:OtherMetricItalianEnvelope", new SizeF2(311.810f, 651.970f));
    }

    // Returns the name of the first known media size within the tolerance of the given size,
    // or the custom media size name when none matches.
    public static String findMediaSizeName(SizeF2 size) {
        // The iterator yields DictionaryEntry2 objects, with the media name as key and the SizeF2
        // as value. The finally block disposes of it however the method exits.
        Iterator iterator = paperSizes.iterator();
        try {
            SizeF2 paperSize;
            DictionaryEntry2 entry;
            // Each pass of this do-while takes the next entry and stops once its size is close
            // enough. The return inside the loop handles an exhausted table, so the statement
            // after the loop runs only when an entry matched.
            do {
                // Reached when no entry matched. For example, 5000 by 5000 points is wider than
                // every entry by far more than 56.69 points.
                if (!iterator.hasNext()) {
                    return "psk:CustomMediaSize";
                }
                entry = (DictionaryEntry2) iterator.next();
                // Casts the stored value back to SizeF2, because the dictionary hands it out as a
                // plain object.
                paperSize = TypeHelper.cast(entry.getValue(), SizeF2.class);
            } while (!Utils.approximatelyEqual(paperSize.copy().copy(), size.copy(), tolerance));
            return (String) entry.getKey();
        } finally {
            // Runs on every exit, including exceptions thrown by the cast or the comparison. The
            // type check skips cleanup for iterators that are not Disposable.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
