/*
 * Maps print-schema media size names, all prefixed "psk:", to width and height pairs, and finds a
 * name for a given size. The table is filled once, in the static initializer, when the class
 * loads. findMediaSizeName walks the entries and compares each stored size with the argument using
 * a tolerance of the square root of two. It returns the key of the first entry that matches, or
 * "psk:CustomMediaSize" when none does. The values fit units of 1/72 inch: NorthAmericaLetter is
 * 612 x 792, which is 8.5 x 11 inches.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xaml;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;

public final class PaperSizes
{
	/**
	 * Keys are media names and values are FloatSize instances; findMediaSizeName reads them in
	 * whatever order AttributeMap iterates. That order matters, because several entries lie within
	 * the tolerance of one another.
	 */
	private static final AttributeMap sizesByName = new AttributeMap();
	// tolerance used when matching a size against the known media sizes
	private static final double sqrtTwo = MathUtil.sqrt(2.0);

	/**
	 * Runs once when the class initializes, so the table is full before any call to
	 * findMediaSizeName.
	 */
	static
	{
		// Each entry is listed as width then height with the smaller side first, apart from
		// JapanDoubleHagakiPostcard (566.93 x 419.53) and the square OtherMetricInviteEnvelope.
		sizesByName.put("psk:ISOA3", new FloatSize(841.85f, 1190.55f));
		// At 72 per inch, 210 mm is 210 / 25.4 * 72, about 595.3, and 297 mm is about 841.9, which
		// gives these A4 values. Each larger A size takes the longer side of the next smaller one
		// as its width, so ISOA3 starts at 841.85.
		sizesByName.put("psk:ISOA4", new FloatSize(595.25f, 841.85f));
		sizesByName.put("psk:ISOA5", new FloatSize(419.5f, 595.25f));
		sizesByName.put("psk:ISOB4", new FloatSize(708.65f, 1000.6f));
		sizesByName.put("psk:ISOB5Envelope", new FloatSize(498.85f, 708.65f));
		// This entry and ISODLEnvelope differ by only 0.01 and 0.02, well inside the tolerance.
		// Which name is returned for either size depends on iteration order.
		sizesByName.put("psk:PRC5Envelope", new FloatSize(311.8f, 623.6f));
		sizesByName.put("psk:NorthAmericaExecutive", new FloatSize(522f, 756f));
		sizesByName.put("psk:OtherMetricFolio", new FloatSize(576f, 936f));
		sizesByName.put("psk:NorthAmerica11x17", new FloatSize(792f, 1224f));
		sizesByName.put("psk:NorthAmericaLegal", new FloatSize(612f, 1008f));
		sizesByName.put("psk:NorthAmericaLetter", new FloatSize(612f, 792f));
		sizesByName.put("psk:NorthAmerica10x14", new FloatSize(720f, 1008f));
		sizesByName.put("psk:NorthAmerica8x10", new FloatSize(576f, 720f));
		sizesByName.put("psk:NorthAmericaStatement", new FloatSize(396f, 612f));
		sizesByName.put("psk:ISODLEnvelope", new FloatSize(311.81f, 623.62f));
		sizesByName.put("psk:ISOA5Extra", new FloatSize(493.23f, 666.14f));
		sizesByName.put("psk:ISOB10", new FloatSize(87.87f, 124.72f));
		sizesByName.put("psk:ISOB9", new FloatSize(124.72f, 175.75f));
		sizesByName.put("psk:ISOB8", new FloatSize(175.75f, 249.45f));
		sizesByName.put("psk:ISOA10", new FloatSize(73.7f, 104.88f));
		sizesByName.put("psk:ISOA9", new FloatSize(104.88f, 147.4f));
		sizesByName.put("psk:ISOB7", new FloatSize(249.45f, 354.33f));
		sizesByName.put("psk:ISOB1", new FloatSize(2004.09f, 2834.65f));
		sizesByName.put("psk:ISOB0", new FloatSize(2834.65f, 4008.19f));
		sizesByName.put("psk:ISOB3", new FloatSize(1000.63f, 1417.32f));
		sizesByName.put("psk:ISOB2", new FloatSize(1417.32f, 2004.09f));
		sizesByName.put("psk:ISOA6", new FloatSize(297.64f, 419.53f));
		sizesByName.put("psk:ISOA1", new FloatSize(1683.78f, 2383.94f));
		sizesByName.put("psk:ISOA0", new FloatSize(2383.94f, 3370.39f));
		sizesByName.put("psk:ISOA2", new FloatSize(1190.55f, 1683.78f));
		sizesByName.put("psk:ISOA4Extra", new FloatSize(667.56f, 913.61f));
		sizesByName.put("psk:ISOC7", new FloatSize(229.61f, 323.15f));
		sizesByName.put("psk:ISOC6", new FloatSize(323.15f, 459.21f));
		sizesByName.put("psk:ISOA8", new FloatSize(147.4f, 209.76f));
		sizesByName.put("psk:ISOA7", new FloatSize(209.76f, 297.64f));
		sizesByName.put("psk:ISOB5Extra", new FloatSize(569.76f, 782.36f));
		// This entry lies within 0.03 of ISOB4 on both sides, so the two can match the same input.
		sizesByName.put("psk:ISOB4Envelope", new FloatSize(708.66f, 1000.63f));
		sizesByName.put("psk:ISOA3Extra", new FloatSize(912.76f, 1261.42f));
		sizesByName.put("psk:ISOC6C5Envelope", new FloatSize(323.15f, 649.13f));
		sizesByName.put("psk:ISOSRA3", new FloatSize(907.09f, 1275.59f));
		sizesByName.put("psk:ISOC10", new FloatSize(79.37f, 113.39f));
		sizesByName.put("psk:ISOC9", new FloatSize(113.39f, 161.57f));
		sizesByName.put("psk:ISOC8", new FloatSize(161.57f, 229.61f));
		sizesByName.put("psk:ISOC5", new FloatSize(459.21f, 649.13f));
		sizesByName.put("psk:ISOC4", new FloatSize(649.13f, 918.43f));
		sizesByName.put("psk:ISOC1", new FloatSize(1836.85f, 2599.37f));
		sizesByName.put("psk:ISOC0", new FloatSize(2599.37f, 3676.54f));
		sizesByName.put("psk:ISOC3", new FloatSize(918.43f, 1298.27f));
		sizesByName.put("psk:ISOC2", new FloatSize(1298.27f, 1836.85f));
		sizesByName.put("psk:NorthAmericaNumber14Envelope", new FloatSize(360f, 828f));
		sizesByName.put("psk:NorthAmericaSuperB", new FloatSize(864.57f, 1380.47f));
		sizesByName.put("psk:NorthAmericaLetterExtra", new FloatSize(684f, 864f));
		sizesByName.put("psk:NorthAmericaDSheet", new FloatSize(1584f, 2448f));
		sizesByName.put("psk:NorthAmericaNumber12Envelope", new FloatSize(342f, 792f));
		sizesByName.put("psk:NorthAmerica4x6", new FloatSize(288f, 432f));
		sizesByName.put("psk:NorthAmerica4x8", new FloatSize(288f, 576f));
		sizesByName.put("psk:NorthAmericaMonarchEnvelope", new FloatSize(279f, 540f));
		sizesByName.put("psk:NorthAmerica10x11", new FloatSize(720f, 792f));
		sizesByName.put("psk:NorthAmericaPersonalEnvelope", new FloatSize(261f, 468f));
		sizesByName.put("psk:NorthAmericaQuarto", new FloatSize(609.45f, 779.53f));
		sizesByName.put("psk:NorthAmericaNumber10Envelope", new FloatSize(297f, 684f));
		sizesByName.put("psk:NorthAmericaNumber11Envelope", new FloatSize(324f, 747f));
		sizesByName.put("psk:NorthAmericaCSheet", new FloatSize(1224f, 1584f));
		sizesByName.put("psk:NorthAmerica9x11", new FloatSize(648f, 792f));
		sizesByName.put("psk:NorthAmerica10x12", new FloatSize(720f, 864f));
		sizesByName.put("psk:NorthAmericaGermanStandardFanfold", new FloatSize(612f, 864f));
		sizesByName.put("psk:NorthAmericaArchitectureDSheet", new FloatSize(1728f, 2592f));
		sizesByName.put("psk:NorthAmericaSuperA", new FloatSize(643.46f, 1009.13f));
		sizesByName.put("psk:NorthAmericaArchitectureASheet", new FloatSize(648f, 864f));
		sizesByName.put("psk:NorthAmericaNumber9Envelope", new FloatSize(279f, 639f));
		sizesByName.put("psk:NorthAmericaTabloidExtra", new FloatSize(841.68f, 1296f));
		sizesByName.put("psk:NorthAmericaLetterPlus", new FloatSize(612f, 913.68f));
		sizesByName.put("psk:NorthAmerica14x17", new FloatSize(1008f, 1224f));
		sizesByName.put("psk:NorthAmerica5x7", new FloatSize(360f, 504f));
		sizesByName.put("psk:NorthAmericaArchitectureBSheet", new FloatSize(864f, 1296f));
		sizesByName.put("psk:NorthAmericaArchitectureCSheet", new FloatSize(1296f, 1728f));
		sizesByName.put("psk:NorthAmericaGermanLegalFanfold", new FloatSize(612f, 936f));
		sizesByName.put("psk:NorthAmericaArchitectureESheet", new FloatSize(2592f, 3456f));
		sizesByName.put("psk:NorthAmericaESheet", new FloatSize(2448f, 3168f));
		sizesByName.put("psk:PRC2Envelope", new FloatSize(289.13f, 498.9f));
		sizesByName.put("psk:PRC7Envelope", new FloatSize(453.54f, 651.97f));
		sizesByName.put("psk:PRC8Envelope", new FloatSize(340.16f, 875.91f));
		sizesByName.put("psk:PRC6Envelope", new FloatSize(340.16f, 651.97f));
		sizesByName.put("psk:PRC4Envelope", new FloatSize(311.81f, 589.61f));
		sizesByName.put("psk:PRC1Envelope", new FloatSize(289.13f, 467.72f));
		sizesByName.put("psk:PRC16K", new FloatSize(413.86f, 609.45f));
		sizesByName.put("psk:PRC32KBig", new FloatSize(274.96f, 428.03f));
		// This size is identical to PRC32KBig, so at most one of the two names can ever be
		// returned for it.
		sizesByName.put("psk:PRC32K", new FloatSize(274.96f, 428.03f));
		sizesByName.put("psk:PRC3Envelope", new FloatSize(354.33f, 498.9f));
		sizesByName.put("psk:JapanLPhoto", new FloatSize(252.28f, 360f));
		sizesByName.put("psk:JapanYou3Envelope", new FloatSize(277.8f, 419.53f));
		sizesByName.put("psk:JapanHagakiPostcard", new FloatSize(283.46f, 419.53f));
		// This is the one entry listed landscape, with width greater than height.
		sizesByName.put("psk:JapanDoubleHagakiPostcard", new FloatSize(566.93f, 419.53f));
		sizesByName.put("psk:JapanYou1Envelope", new FloatSize(340.16f, 498.9f));
		sizesByName.put("psk:JapanQuadrupleHagakiPostcard", new FloatSize(566.93f, 839.06f));
		sizesByName.put("psk:Japan2LPhoto", new FloatSize(360f, 504.57f));
		sizesByName.put("psk:JapanYou4Envelope", new FloatSize(297.64f, 666.14f));
		sizesByName.put("psk:JapanKaku2Envelope", new FloatSize(680.31f, 941.1f));
		sizesByName.put("psk:JapanChou4Envelope", new FloatSize(255.12f, 581.1f));
		sizesByName.put("psk:JapanKaku3Envelope", new FloatSize(612.28f, 785.2f));
		sizesByName.put("psk:JapanChou3Envelope", new FloatSize(340.16f, 666.14f));
		sizesByName.put("psk:JapanYou6Envelope", new FloatSize(277.8f, 538.58f));
		sizesByName.put("psk:JISB10", new FloatSize(90.71f, 127.56f));
		sizesByName.put("psk:JISB8", new FloatSize(181.42f, 257.95f));
		sizesByName.put("psk:JISB9", new FloatSize(127.56f, 181.42f));
		sizesByName.put("psk:JISB2", new FloatSize(1459.84f, 2063.62f));
		sizesByName.put("psk:JISB3", new FloatSize(1031.81f, 1459.84f));
		sizesByName.put("psk:JISB0", new FloatSize(2919.69f, 4127.24f));
		sizesByName.put("psk:JISB1", new FloatSize(2063.62f, 2919.69f));
		sizesByName.put("psk:JISB6", new FloatSize(362.83f, 515.91f));
		sizesByName.put("psk:JISB7", new FloatSize(257.95f, 362.83f));
		sizesByName.put("psk:JISB4", new FloatSize(728.5f, 1031.81f));
		sizesByName.put("psk:JISB5", new FloatSize(515.91f, 728.5f));
		sizesByName.put("psk:BusinessCard", new FloatSize(155.91f, 257.95f));
		// The width is 0.03 from ISOA4's width, but the height of 935.43 is far from 841.85, so
		// the two sizes do not collide.
		sizesByName.put("psk:OtherMetricA4Plus", new FloatSize(595.28f, 935.43f));
		sizesByName.put("psk:CreditCard", new FloatSize(153.07f, 243.78f));
		sizesByName.put("psk:OtherMetricInviteEnvelope", new FloatSize(623.62f, 623.62f));
		sizesByName.put("psk:OtherMetricA3Plus", new FloatSize(932.6f, 1369.13f));
		sizesByName.put("psk:OtherMetricItalianEnvelope", new FloatSize(311.81f, 651.97f));
	}

	/**
	 * Private so that the class is used only through its static members.
	 */
	private PaperSizes()
	{
	}

	/**
	 * Returns the name of the first known size close to the argument, or "psk:CustomMediaSize" if
	 * none is close. A null size fails with a NullPointerException on the first comparison,
	 * because the table is never empty.
	 */
	public static String findMediaSizeName(FloatSize size)
	{
		// The map is cast to Iterable so that each entry can be read as a key and value pair.
		for (AttributeEntry sizePair : (Iterable<AttributeEntry>) sizesByName)
		{
			FloatSize knownSize = (FloatSize) sizePair.getValue();
			// The tolerance is about 1.414. Near-duplicate entries, such as PRC5Envelope (311.8 x
			// 623.6) and ISODLEnvelope (311.81 x 623.62), both fall within it for the same input,
			// so the first one reached wins.
			if (ByteConverter2.approxEqual(knownSize.copy().copy(), size.copy(), sqrtTwo))
			{
				return (String) sizePair.getKey();
			}
		}

		// Returned whenever no entry falls within the tolerance, so callers always get a name and
		// never null.
		return "psk:CustomMediaSize";
	}
}
