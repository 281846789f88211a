/*
 * Maps integer codes for fill, horizontal alignment, vertical alignment and border style to fixed
 * names. The maps are built once in the static initializer. Each getter looks the code up and
 * returns a default when the code is absent: "none" for fill and border, "general" for both
 * alignments.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.HashMap;

final class RtfValueNames
{
	/**
	 * Filled only by the static block; nothing in this class changes these maps afterwards.
	 */
	private static HashMap<Integer, String> fillNames;
	private static HashMap<Integer, String> alignNames;
	private static HashMap<Integer, String> verticalAlignNames;
	private static HashMap<Integer, String> borderNames;
	
	static {
		RtfValueNames.fillNames = new HashMap<Integer, String>();
		RtfValueNames.alignNames = new HashMap<Integer, String>();
		RtfValueNames.verticalAlignNames = new HashMap<Integer, String>();
		RtfValueNames.borderNames = new HashMap<Integer, String>();
		// Keys run without gaps: fill 0 to 4, alignment 0 to 7, vertical 0 to 4, border 0 to 13. A
		// code outside a map's range gets the getter's default.
		ArchiveUtil.put(RtfValueNames.fillNames, 2, "double");
		ArchiveUtil.put(RtfValueNames.fillNames, 4, "doubleAccounting");
		ArchiveUtil.put(RtfValueNames.fillNames, 0, "none");
		ArchiveUtil.put(RtfValueNames.fillNames, 1, "single");
		ArchiveUtil.put(RtfValueNames.fillNames, 3, "singleAccounting");
		ArchiveUtil.put(RtfValueNames.alignNames, 2, "center");
		ArchiveUtil.put(RtfValueNames.alignNames, 3, "centerContinuous");
		ArchiveUtil.put(RtfValueNames.alignNames, 6, "distributed");
		ArchiveUtil.put(RtfValueNames.alignNames, 7, "fill");
		ArchiveUtil.put(RtfValueNames.alignNames, 0, "general");
		ArchiveUtil.put(RtfValueNames.alignNames, 5, "justify");
		ArchiveUtil.put(RtfValueNames.alignNames, 1, "left");
		ArchiveUtil.put(RtfValueNames.alignNames, 4, "right");
		ArchiveUtil.put(RtfValueNames.verticalAlignNames, 0, "bottom");
		ArchiveUtil.put(RtfValueNames.verticalAlignNames, 1, "center");
		ArchiveUtil.put(RtfValueNames.verticalAlignNames, 4, "distributed");
		ArchiveUtil.put(RtfValueNames.verticalAlignNames, 3, "justify");
		ArchiveUtil.put(RtfValueNames.verticalAlignNames, 2, "top");
		ArchiveUtil.put(RtfValueNames.borderNames, 4, "dashDot");
		ArchiveUtil.put(RtfValueNames.borderNames, 7, "dashDotDot");
		ArchiveUtil.put(RtfValueNames.borderNames, 9, "dashed");
		ArchiveUtil.put(RtfValueNames.borderNames, 11, "dotted");
		ArchiveUtil.put(RtfValueNames.borderNames, 12, "double");
		ArchiveUtil.put(RtfValueNames.borderNames, 13, "hair");
		ArchiveUtil.put(RtfValueNames.borderNames, 2, "medium");
		ArchiveUtil.put(RtfValueNames.borderNames, 5, "mediumDashDot");
		ArchiveUtil.put(RtfValueNames.borderNames, 8, "mediumDashDotDot");
		ArchiveUtil.put(RtfValueNames.borderNames, 10, "mediumDashed");
		ArchiveUtil.put(RtfValueNames.borderNames, 0, "none");
		ArchiveUtil.put(RtfValueNames.borderNames, 6, "slantDashDot");
		ArchiveUtil.put(RtfValueNames.borderNames, 3, "thick");
		ArchiveUtil.put(RtfValueNames.borderNames, 1, "thin");
	}
	
	/**
	 * E.g. 4 gives "doubleAccounting" and 9, being unmapped, gives "none".
	 */
	static String getFillName(final int fillType) {
		final String name;
		if ((name = RtfValueNames.fillNames.get(fillType)) != null) {
			return name;
		}
		return "none";
	}
	
	static String getAlignName(final int alignment) {
		final String name;
		if ((name = RtfValueNames.alignNames.get(alignment)) != null) {
			return name;
		}
		return "general";
	}
	
	/**
	 * E.g. 2 gives "top" while 7, being unmapped, gives "general".
	 */
	static String getVerticalAlignName(final int verticalAlignment) {
		final String name;
		if ((name = RtfValueNames.verticalAlignNames.get(verticalAlignment)) != null) {
			return name;
		}
		return "general";
	}
	
	/**
	 * E.g. 13 gives "hair" and -1 gives "none".
	 */
	static String getBorderName(final int borderType) {
		final String name;
		if ((name = RtfValueNames.borderNames.get(borderType)) != null) {
			return name;
		}
		return "none";
	}
}
