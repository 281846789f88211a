/*
 * Converts chart attribute names to integer codes and back, using one lookup table per attribute
 * kind. The static initializer fills the tables once, when the class is first used. After that,
 * each parse or format method reads a table that is already filled, and the class keeps no other
 * state. Each parse method gives getValue a fixed fallback code, and each format method gives
 * getKey an empty fallback name. Together, a reader can turn a name into its code and a writer can
 * turn a code back into its name.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringIntMap;

final class ChartEnumTables
{
	/**
	 * Each table is assigned once, in the static initializer below. Within a table, both the names
	 * and the codes are unique, so a reverse lookup by code finds at most one name.
	 */
	private static StringIntMap edgePositions;
	private static StringIntMap barDirections;
	private static StringIntMap barGroupings;
	private static StringIntMap displayUnits;
	private static StringIntMap axisCrossBetweenValues;
	private static StringIntMap axisCrossesValues;
	private static StringIntMap dataLabelPositions;
	private static StringIntMap blanksAsValues;
	private static StringIntMap errorDirections;
	private static StringIntMap errorBarTypes;
	private static StringIntMap errorValueTypes;
	private static StringIntMap textAlignments;
	private static StringIntMap layoutTargets;
	private static StringIntMap layoutModes;
	private static StringIntMap legendPositions;
	private static StringIntMap markerSymbols;
	private static StringIntMap chartGroups;
	private static StringIntMap axisOrientations;
	private static StringIntMap pictureFormats;
	private static StringIntMap radarStyles;
	private static StringIntMap lineChartStyles;
	private static StringIntMap shapeTypes;
	private static StringIntMap areaTypes;
	private static StringIntMap labelValueSources;
	private static StringIntMap tickLabelPositions;
	private static StringIntMap tickMarkTypes;
	private static StringIntMap timeUnits;
	private static StringIntMap trendlineKinds;
	private static StringIntMap dataLabelFields;
	private static StringIntMap plotByValues;
	private static StringIntMap titleSides;
	private static StringIntMap anchors;
	private static StringIntMap chartTypesEx;
	private static StringIntMap overlapModes;
	private static StringIntMap legendOverlays;
	private static StringIntMap sideLRValues;
	private static StringIntMap boundsValues;
	
	/**
	 * Reads an edge name. The fallback 0 is the code of "b".
	 */
	static int parseEdgePosition(final String s)
	{
		return ChartEnumTables.edgePositions.getValue(s, 0);
	}
	
	/**
	 * Reverse of parseEdgePosition: looks up the name whose code is n. For example, 3 gives "t".
	 */
	static String formatEdgePosition(final int n)
	{
		return ChartEnumTables.edgePositions.getKey(n, "");
	}
	
	/**
	 * The fallback 1 is the code of "col", so the fallback direction is column rather than bar.
	 */
	static int parseBarDirection(final String s)
	{
		return ChartEnumTables.barDirections.getValue(s, 1);
	}
	
	static String formatBarDirection(final int n)
	{
		return ChartEnumTables.barDirections.getKey(n, "");
	}
	
	/**
	 * The fallback 0 is the code of "clustered", the first entry in its table.
	 */
	static int parseBarGrouping(final String s)
	{
		return ChartEnumTables.barGroupings.getValue(s, 0);
	}
	
	static String formatBarGrouping(final int n)
	{
		return ChartEnumTables.barGroupings.getKey(n, "");
	}
	
	/**
	 * Display unit codes start at 2, not 0. The fallback 9 is the code of "thousands".
	 */
	static int parseDisplayUnit(final String s)
	{
		return ChartEnumTables.displayUnits.getValue(s, 9);
	}
	
	static String formatDisplayUnit(final int n)
	{
		return ChartEnumTables.displayUnits.getKey(n, "");
	}
	
	/**
	 * The fallback 0 is the code of "between".
	 */
	static int parseAxisCrossBetween(final String s)
	{
		return ChartEnumTables.axisCrossBetweenValues.getValue(s, 0);
	}
	
	static String formatAxisCrossBetween(final int n)
	{
		return ChartEnumTables.axisCrossBetweenValues.getKey(n, "");
	}
	
	/**
	 * The fallback 0 is the code of "autoZero".
	 */
	static int parseAxisCrosses(final String s)
	{
		return ChartEnumTables.axisCrossesValues.getValue(s, 0);
	}
	
	static String formatAxisCrosses(final int n)
	{
		return ChartEnumTables.axisCrossesValues.getKey(n, "");
	}
	
	/**
	 * No name in this table has code 0, so the fallback 0 does not match any listed position.
	 */
	static int parseDataLabelPosition(final String s)
	{
		return ChartEnumTables.dataLabelPositions.getValue(s, 0);
	}
	
	/**
	 * Codes here run from 1 to 9. For example, 7 gives "outEnd".
	 */
	static String formatDataLabelPosition(final int n)
	{
		return ChartEnumTables.dataLabelPositions.getKey(n, "");
	}
	
	/**
	 * The fallback 2 is the code of "zero".
	 */
	static int parseBlanksAs(final String s)
	{
		return ChartEnumTables.blanksAsValues.getValue(s, 2);
	}
	
	static String formatBlanksAs(final int n)
	{
		return ChartEnumTables.blanksAsValues.getKey(n, "");
	}
	
	/**
	 * The fallback 0 is the code of "x".
	 */
	static int parseErrorDirection(final String s)
	{
		return ChartEnumTables.errorDirections.getValue(s, 0);
	}
	
	static String formatErrorDirection(final int n)
	{
		return ChartEnumTables.errorDirections.getKey(n, "");
	}
	
	/**
	 * The fallback 0 is the code of "both".
	 */
	static int parseErrorBarType(final String s)
	{
		return ChartEnumTables.errorBarTypes.getValue(s, 0);
	}
	
	static String formatErrorBarType(final int n)
	{
		return ChartEnumTables.errorBarTypes.getKey(n, "");
	}
	
	/**
	 * The fallback 1 is the code of "fixedVal".
	 */
	static int parseErrorValueType(final String s)
	{
		return ChartEnumTables.errorValueTypes.getValue(s, 1);
	}
	
	static String formatErrorValueType(final int n)
	{
		return ChartEnumTables.errorValueTypes.getKey(n, "");
	}
	
	/**
	 * The fallback 1 is the code of "ctr", the first entry of a table whose codes start at 1.
	 */
	static int parseTextAlignment(final String s)
	{
		return ChartEnumTables.textAlignments.getValue(s, 1);
	}
	
	static String formatTextAlignment(final int n)
	{
		return ChartEnumTables.textAlignments.getKey(n, "");
	}
	
	/**
	 * The fallback 1 is the code of "factor".
	 */
	static int parseLayoutTarget(final String s)
	{
		return ChartEnumTables.layoutTargets.getValue(s, 1);
	}
	
	static String formatLayoutTarget(final int n)
	{
		return ChartEnumTables.layoutTargets.getKey(n, "");
	}
	
	/**
	 * The fallback 1 is the code of "outer".
	 */
	static int parseLayoutMode(final String s)
	{
		return ChartEnumTables.layoutModes.getValue(s, 1);
	}
	
	static String formatLayoutMode(final int n)
	{
		return ChartEnumTables.layoutModes.getKey(n, "");
	}
	
	/**
	 * The fallback 3 is the code of "r".
	 */
	static int parseLegendPosition(final String s)
	{
		return ChartEnumTables.legendPositions.getValue(s, 3);
	}
	
	static String formatLegendPosition(final int n)
	{
		return ChartEnumTables.legendPositions.getKey(n, "");
	}
	
	/**
	 * Marker codes run from 1 to 11, so the fallback 0 matches no listed symbol.
	 */
	static int parseMarkerSymbol(final String s)
	{
		return ChartEnumTables.markerSymbols.getValue(s, 0);
	}
	
	/**
	 * For example, 5 gives "none" and 11 gives "x".
	 */
	static String formatMarkerSymbol(final int n)
	{
		return ChartEnumTables.markerSymbols.getKey(n, "");
	}
	
	/**
	 * The fallback 1 is the code of "pie".
	 */
	static int parseChartGroup(final String s)
	{
		return ChartEnumTables.chartGroups.getValue(s, 1);
	}
	
	static String formatChartGroup(final int n)
	{
		return ChartEnumTables.chartGroups.getKey(n, "");
	}
	
	/**
	 * The fallback 1 is the code of "minMax".
	 */
	static int parseAxisOrientation(final String s)
	{
		return ChartEnumTables.axisOrientations.getValue(s, 1);
	}
	
	static String formatAxisOrientation(final int n)
	{
		return ChartEnumTables.axisOrientations.getKey(n, "");
	}
	
	/**
	 * The fallback 0 is the code of "stack".
	 */
	static int parsePictureFormat(final String s)
	{
		return ChartEnumTables.pictureFormats.getValue(s, 0);
	}
	
	static String formatPictureFormat(final int n)
	{
		return ChartEnumTables.pictureFormats.getKey(n, "");
	}
	
	/**
	 * The fallback 2 is the code of "standard".
	 */
	static int parseRadarStyle(final String s)
	{
		return ChartEnumTables.radarStyles.getValue(s, 2);
	}
	
	static String formatRadarStyle(final int n)
	{
		return ChartEnumTables.radarStyles.getKey(n, "");
	}
	
	/**
	 * The fallback 2 is the code of "marker".
	 */
	static int parseLineChartStyle(final String s)
	{
		return ChartEnumTables.lineChartStyles.getValue(s, 2);
	}
	
	static String formatLineChartStyle(final int n)
	{
		return ChartEnumTables.lineChartStyles.getKey(n, "");
	}
	
	/**
	 * The fallback 0 is the code of "box".
	 */
	static int parseShapeType(final String s)
	{
		return ChartEnumTables.shapeTypes.getValue(s, 0);
	}
	
	static String formatShapeType(final int n)
	{
		return ChartEnumTables.shapeTypes.getKey(n, "");
	}
	
	static int parseAreaType(final String s)
	{
		return ChartEnumTables.areaTypes.getValue(s, 0);
	}
	
	static String formatAreaType(final int n)
	{
		return ChartEnumTables.areaTypes.getKey(n, "");
	}
	
	/**
	 * The fallback 0 is the code of "auto".
	 */
	static int parseLabelValueSource(final String s)
	{
		return ChartEnumTables.labelValueSources.getValue(s, 0);
	}
	
	static String formatLabelValueSource(final int n)
	{
		return ChartEnumTables.labelValueSources.getKey(n, "");
	}
	
	/**
	 * The fallback 2 is the code of "nextTo".
	 */
	static int parseTickLabelPosition(final String s)
	{
		return ChartEnumTables.tickLabelPositions.getValue(s, 2);
	}
	
	static String formatTickLabelPosition(final int n)
	{
		return ChartEnumTables.tickLabelPositions.getKey(n, "");
	}
	
	/**
	 * The fallback 3 is the code of "none", not "out". This table does not number its entries in
	 * array order.
	 */
	static int parseTickMarkType(final String s)
	{
		return ChartEnumTables.tickMarkTypes.getValue(s, 3);
	}
	
	/**
	 * For example, 2 gives "out" and 3 gives "none".
	 */
	static String formatTickMarkType(final int n)
	{
		return ChartEnumTables.tickMarkTypes.getKey(n, "");
	}
	
	/**
	 * The fallback 1 is the code of "days". Time unit codes start at 1.
	 */
	static int parseTimeUnit(final String s)
	{
		return ChartEnumTables.timeUnits.getValue(s, 1);
	}
	
	static String formatTimeUnit(final int n)
	{
		return ChartEnumTables.timeUnits.getKey(n, "");
	}
	
	/**
	 * The fallback 1 is the code of "linear".
	 */
	static int parseTrendlineKind(final String s)
	{
		return ChartEnumTables.trendlineKinds.getValue(s, 1);
	}
	
	static String formatTrendlineKind(final int n)
	{
		return ChartEnumTables.trendlineKinds.getKey(n, "");
	}
	
	/**
	 * The fallback 0 is the code of "val".
	 */
	static int parseDataLabelField(final String s)
	{
		return ChartEnumTables.dataLabelFields.getValue(s, 0);
	}
	
	static String formatDataLabelField(final int n)
	{
		return ChartEnumTables.dataLabelFields.getKey(n, "");
	}
	
	/**
	 * The fallback 0 is the code of "col".
	 */
	static int parsePlotBy(final String s)
	{
		return ChartEnumTables.plotByValues.getValue(s, 0);
	}
	
	static String formatPlotBy(final int n)
	{
		return ChartEnumTables.plotByValues.getKey(n, "");
	}
	
	/**
	 * The fallback 1 is the code of "t" in titleSides.
	 */
	static int parseTitleSide(final String s, final int n)
	{
		return ChartEnumTables.titleSides.getValue(s, 1);
	}
	
	static String formatTitleSide(final int n)
	{
		return ChartEnumTables.titleSides.getKey(n, "");
	}
	
	/**
	 * The fallback 1 is the code of "ctr".
	 */
	static int parseAnchor(final String s)
	{
		return ChartEnumTables.anchors.getValue(s, 1);
	}
	
	static String formatAnchor(final int n)
	{
		return ChartEnumTables.anchors.getKey(n, "");
	}
	
	/**
	 * The fallback 0 is the code of "boxWhisker".
	 */
	static int parseChartTypeEx(final String s)
	{
		return ChartEnumTables.chartTypesEx.getValue(s, 0);
	}
	
	static String formatChartTypeEx(final int n)
	{
		return ChartEnumTables.chartTypesEx.getKey(n, "");
	}
	
	/**
	 * The fallback 0 is the code of "none".
	 */
	static int parseOverlapMode(final String s)
	{
		return ChartEnumTables.overlapModes.getValue(s, 0);
	}
	
	static String formatOverlapMode(final int n)
	{
		return ChartEnumTables.overlapModes.getKey(n, "");
	}
	
	/**
	 * The fallback 0 is the code of "none".
	 */
	static int parseLegendOverlay(final String s)
	{
		return ChartEnumTables.legendOverlays.getValue(s, 0);
	}
	
	static String formatLegendOverlay(final int n)
	{
		return ChartEnumTables.legendOverlays.getKey(n, "");
	}
	
	static int parseSideLR(final String s)
	{
		return ChartEnumTables.sideLRValues.getValue(s, 0);
	}
	
	static String formatSideLR(final int n)
	{
		return ChartEnumTables.sideLRValues.getKey(n, "");
	}
	
	/**
	 * The fallback 0 is the code of "inclusive".
	 */
	static int parseBounds(final String s)
	{
		return ChartEnumTables.boundsValues.getValue(s, 0);
	}
	
	static String formatBounds(final int n)
	{
		return ChartEnumTables.boundsValues.getKey(n, "");
	}
	
	/**
	 * Runs during class initialization, before any parse or format method can run, so no method
	 * reads a table that is still null. Each name is paired with the code at the same array
	 * position.
	 */
	static
	{
		ChartEnumTables.edgePositions = NodeHelper.createMap(new String[] { "b", "l", "r", "t" }, new int[] { 0, 1, 2, 3 });
		ChartEnumTables.barDirections = NodeHelper.createMap(new String[] { "bar", "col" }, new int[] { 0, 1 });
		ChartEnumTables.barGroupings = NodeHelper.createMap(new String[] { "clustered", "percentStacked", "stacked", "standard" }, new int[] { 0, 1, 2, 3 });
		// Codes run from 2 to 11 in array order, so "billions" is 2 and "percentage" is 11. Codes
		// 0 and 1 name no unit.
		ChartEnumTables.displayUnits = NodeHelper.createMap(new String[] { "billions", "hundredMillions", "hundreds", "hundredThousands", "millions", "tenMillions", "tenThousands", "thousands", "trillions", "percentage" }, new int[] { 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 });
		ChartEnumTables.axisCrossBetweenValues = NodeHelper.createMap(new String[] { "between", "midCat" }, new int[] { 0, 1 });
		ChartEnumTables.axisCrossesValues = NodeHelper.createMap(new String[] { "autoZero", "max", "min" }, new int[] { 0, 1, 2 });
		// Codes start at 1, so "b" is 1 here but 0 in edgePositions.
		ChartEnumTables.dataLabelPositions = NodeHelper.createMap(new String[] { "b", "bestFit", "ctr", "inBase", "inEnd", "l", "outEnd", "r", "t" }, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 });
		ChartEnumTables.blanksAsValues = NodeHelper.createMap(new String[] { "gap", "span", "zero" }, new int[] { 0, 1, 2 });
		ChartEnumTables.errorDirections = NodeHelper.createMap(new String[] { "x", "y" }, new int[] { 0, 1 });
		ChartEnumTables.errorBarTypes = NodeHelper.createMap(new String[] { "both", "minus", "plus" }, new int[] { 0, 1, 2 });
		ChartEnumTables.errorValueTypes = NodeHelper.createMap(new String[] { "cust", "fixedVal", "percentage", "stdDev", "stdErr" }, new int[] { 0, 1, 2, 3, 4 });
		// Codes start at 1: "ctr" is 1, "l" is 2 and "r" is 3.
		ChartEnumTables.textAlignments = NodeHelper.createMap(new String[] { "ctr", "l", "r" }, new int[] { 1, 2, 3 });
		ChartEnumTables.layoutTargets = NodeHelper.createMap(new String[] { "edge", "factor" }, new int[] { 0, 1 });
		ChartEnumTables.layoutModes = NodeHelper.createMap(new String[] { "inner", "outer" }, new int[] { 0, 1 });
		// Codes start at 1, so "b" is 1 and "tr" is 5.
		ChartEnumTables.legendPositions = NodeHelper.createMap(new String[] { "b", "l", "r", "t", "tr" }, new int[] { 1, 2, 3, 4, 5 });
		// Codes follow array order from 1, so "circle" is 1 and "x" is 11.
		ChartEnumTables.markerSymbols = NodeHelper.createMap(new String[] { "circle", "dash", "diamond", "dot", "none", "picture", "plus", "square", "star", "triangle", "x" }, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 });
		ChartEnumTables.chartGroups = NodeHelper.createMap(new String[] { "bar", "pie" }, new int[] { 0, 1 });
		ChartEnumTables.axisOrientations = NodeHelper.createMap(new String[] { "maxMin", "minMax" }, new int[] { 0, 1 });
		NodeHelper.createMap(new String[] { "default", "landscape", "portrait" }, new int[] { 0, 1, 2 });
		ChartEnumTables.pictureFormats = NodeHelper.createMap(new String[] { "stack", "stackScale", "stretch" }, new int[] { 0, 1, 2 });
		ChartEnumTables.radarStyles = NodeHelper.createMap(new String[] { "filled", "marker", "standard" }, new int[] { 0, 1, 2 });
		ChartEnumTables.lineChartStyles = NodeHelper.createMap(new String[] { "line", "lineMarker", "marker", "none", "smooth", "smoothMarker" }, new int[] { 0, 1, 2, 3, 4, 5 });
		ChartEnumTables.shapeTypes = NodeHelper.createMap(new String[] { "box", "cone", "coneToMax", "cylinder", "pyramid", "pyramidToMax" }, new int[] { 0, 1, 2, 3, 4, 5 });
		ChartEnumTables.areaTypes = NodeHelper.createMap(new String[] { "area", "w" }, new int[] { 0, 1 });
		ChartEnumTables.labelValueSources = NodeHelper.createMap(new String[] { "auto", "cust", "percent", "pos", "val" }, new int[] { 0, 1, 2, 3, 4 });
		ChartEnumTables.tickLabelPositions = NodeHelper.createMap(new String[] { "high", "low", "nextTo", "none" }, new int[] { 0, 1, 2, 3 });
		// The last two codes break array order: "none" gets 3 and "out" gets 2. This is why
		// parseTickMarkType's fallback 3 means "none".
		ChartEnumTables.tickMarkTypes = NodeHelper.createMap(new String[] { "cross", "in", "none", "out" }, new int[] { 0, 1, 3, 2 });
		// Codes start at 1: "days" is 1 and "years" is 3.
		ChartEnumTables.timeUnits = NodeHelper.createMap(new String[] { "days", "months", "years" }, new int[] { 1, 2, 3 });
		ChartEnumTables.trendlineKinds = NodeHelper.createMap(new String[] { "exp", "linear", "log", "movingAvg", "poly", "power" }, new int[] { 0, 1, 2, 3, 4, 5 });
		// The entries are not in alphabetical order but are still numbered by position, so "cat"
		// is 4 and "colorVal" is 5.
		ChartEnumTables.dataLabelFields = NodeHelper.createMap(new String[] { "val", "x", "y", "size", "cat", "colorVal" }, new int[] { 0, 1, 2, 3, 4, 5 });
		ChartEnumTables.plotByValues = NodeHelper.createMap(new String[] { "col", "row" }, new int[] { 0, 1 });
		// The order l, t, r, b differs from edgePositions, so "l" is 0 here but 1 there.
		ChartEnumTables.titleSides = NodeHelper.createMap(new String[] { "l", "t", "r", "b" }, new int[] { 0, 1, 2, 3 });
		ChartEnumTables.anchors = NodeHelper.createMap(new String[] { "min", "ctr", "max" }, new int[] { 0, 1, 2 });
		ChartEnumTables.chartTypesEx = NodeHelper.createMap(new String[] { "boxWhisker", "clusteredColumn", "funnel", "paretoLine", "regionMap", "sunburst", "treemap", "waterfall" }, new int[] { 0, 1, 2, 3, 4, 5, 6, 7 });
		// "none" is 0 here, as it is in legendOverlays.
		ChartEnumTables.overlapModes = NodeHelper.createMap(new String[] { "none", "bestFitOnly", "showAll" }, new int[] { 0, 1, 2 });
		ChartEnumTables.legendOverlays = NodeHelper.createMap(new String[] { "none", "banner", "overlapping" }, new int[] { 0, 1, 2 });
		ChartEnumTables.sideLRValues = NodeHelper.createMap(new String[] { "l", "r" }, new int[] { 0, 1 });
		ChartEnumTables.boundsValues = NodeHelper.createMap(new String[] { "inclusive", "exclusive" }, new int[] { 0, 1 });
	}
}
