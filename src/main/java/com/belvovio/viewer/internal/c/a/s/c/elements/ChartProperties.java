/*
 * Holds the chart:, style: and text: properties of one chart style element, plus an optional
 * symbol image child and any number of other child elements. The reader constructor first loads
 * defaults, then overwrites fields from recognised attributes and walks the child elements up to
 * the matching end tag. Each field starts at a sentinel: -1 for tri-state bytes, NaN for doubles,
 * 0 or a DEFAULT_* code for enums, or a fixed number. writeTo emits an attribute only when its
 * field differs from that sentinel, so a parsed element writes back only what it set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * The static block must have set the DEFAULT_* codes and ATTRIBUTE_KEYS before initDefaults reads
 * them; Java class initialisation ensures this before any constructor runs.
 */
public class ChartProperties extends XmlElementBase {
	/**
	 * Defaults to true, so the attribute is written only when it is false.
	 */
	private boolean scaleText;
	/**
	 * Tri-state byte, like the other byte fields: -1 means absent, 1 means true and any other
	 * value writes "false".
	 */
	private byte threeDimensional;
	private byte deep;
	private int symbolType;
	private int symbolName;
	/**
	 * Kept as the raw attribute text with no parsing; null means absent and suppresses output.
	 */
	private String symbolWidth;
	private String symbolHeight;
	private boolean vertical;
	private boolean connectBars;
	private int gapWidth;
	private int overlap;
	private boolean japaneseCandleStick;
	private int interpolation;
	/**
	 * The long fields hold unsigned 32-bit values; writeTo compares only their low 32 bits against
	 * the default.
	 */
	private long splineOrder;
	private long splineResolution;
	private long pieOffset;
	private boolean lines;
	private int solidType;
	private boolean stacked;
	private boolean percentage;
	private byte linkDataStyleToSource;
	private byte visible;
	private byte logarithmic;
	/**
	 * NaN marks each double field as not set.
	 */
	private double maximum;
	private double minimum;
	private double origin;
	private double intervalMajor;
	private long intervalMinorDivisor;
	private byte tickMarksMajorInner;
	private byte tickMarksMajorOuter;
	private byte tickMarksMinorInner;
	private byte tickMarksMinorOuter;
	private byte displayLabel;
	private byte textOverlap;
	private byte lineBreak;
	private int labelArrangement;
	private int direction;
	private long rotationAngle;
	private int dataLabelNumber;
	private byte dataLabelText;
	private byte dataLabelSymbol;
	private byte meanValue;
	private int errorCategory;
	private double errorPercentage;
	private double errorMargin;
	private double errorLowerLimit;
	private double errorUpperLimit;
	private byte errorUpperIndicator;
	private byte errorLowerIndicator;
	private int seriesSource;
	private int regressionType;
	/**
	 * Null unless a "symbol-image" child was read; a second such child replaces the first.
	 */
	private SymbolImage symbolImage;
	/**
	 * Holds every child element other than "symbol-image", in document order, and is written back
	 * in that order.
	 */
	private ItemList<ExtensionList3> series;
	/**
	 * These codes come from the codec classes' names for each default, so they stay in step with
	 * those codecs.
	 */
	public static final int DEFAULT_INTERPOLATION;
	public static final int DEFAULT_SOLID_TYPE;
	public static final int DEFAULT_LABEL_ARRANGEMENT;
	public static final int DEFAULT_ERROR_CATEGORY;
	public static final int DEFAULT_SERIES_SOURCE;
	public static final int DEFAULT_REGRESSION_TYPE;
	/**
	 * Attribute names at indexes 0 to 50 match the switch cases; index 51 is the child element
	 * name "symbol-image", found through the same map.
	 */
	private static final StringIndexMap ATTRIBUTE_KEYS;

	public ChartProperties(final XmlReader reader) {
		// Defaults go in first, so any attribute missing from the input keeps its default value.
		this.initDefaults();
		this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
			@Override
			public boolean handleAttribute(final String name, final String value) {
				// A name the map lacks does not match cases 0 to 50 and returns false;
				// "symbol-image" (index 51) also returns false here, because it is looked up only
				// as a child.
				switch (ChartProperties.ATTRIBUTE_KEYS.indexOf(name)) {
				case 0: {
					ChartProperties.this.scaleText = ValueConverter.parseBoolean(value);
					return true;
				}
				case 1: {
					ChartProperties.this.threeDimensional = XmlElementBase.parseBooleanByte(value);
					return true;
				}
				case 2: {
					ChartProperties.this.deep = XmlElementBase.parseBooleanByte(value);
					return true;
				}
				case 3: {
					// SymbolTypeCodec yields 0 for an unknown name, and 0 means not set, so
					// writeTo drops an unrecognised symbol type.
					ChartProperties.this.symbolType = SymbolTypeCodec.parse(value);
					return true;
				}
				case 4: {
					ChartProperties.this.symbolName = MarkerSymbol3.parse(value);
					return true;
				}
				case 5: {
					// Width and height are stored verbatim, with no unit check.
					ChartProperties.this.symbolWidth = value;
					return true;
				}
				case 6: {
					ChartProperties.this.symbolHeight = value;
					return true;
				}
				case 7: {
					ChartProperties.this.vertical = ValueConverter.parseBoolean(value);
					return true;
				}
				case 8: {
					ChartProperties.this.connectBars = ValueConverter.parseBoolean(value);
					return true;
				}
				case 9: {
					ChartProperties.this.gapWidth = ValueConverter.parseInt(value);
					return true;
				}
				case 10: {
					ChartProperties.this.overlap = ValueConverter.parseInt(value);
					return true;
				}
				case 11: {
					ChartProperties.this.japaneseCandleStick = ValueConverter.parseBoolean(value);
					return true;
				}
				case 12: {
					ChartProperties.this.interpolation = TrendlineTypeCodec.parse(value);
					return true;
				}
				case 13: {
					// Parsed as unsigned; writeTo masks the value to 32 bits before comparing it
					// with the default of 2.
					ChartProperties.this.splineOrder = XmlElementBase.parseUnsignedLong(value);
					return true;
				}
				case 14: {
					ChartProperties.this.splineResolution = XmlElementBase.parseUnsignedLong(value);
					return true;
				}
				case 15: {
					ChartProperties.this.pieOffset = XmlElementBase.parseUnsignedLong(value);
					return true;
				}
				case 16: {
					ChartProperties.this.lines = ValueConverter.parseBoolean(value);
					return true;
				}
				case 17: {
					ChartProperties.this.solidType = Shape3DTypes.fromName(value);
					return true;
				}
				case 18: {
					ChartProperties.this.stacked = ValueConverter.parseBoolean(value);
					return true;
				}
				case 19: {
					ChartProperties.this.percentage = ValueConverter.parseBoolean(value);
					return true;
				}
				case 20: {
					ChartProperties.this.linkDataStyleToSource = XmlElementBase.parseBooleanByte(value);
					return true;
				}
				case 21: {
					ChartProperties.this.visible = XmlElementBase.parseBooleanByte(value);
					return true;
				}
				case 22: {
					ChartProperties.this.logarithmic = XmlElementBase.parseBooleanByte(value);
					return true;
				}
				case 23: {
					// Doubles overwrite the NaN default; writeTo formats them back only while they
					// are not NaN.
					ChartProperties.this.maximum = XmlElementBase.parseDouble(value);
					return true;
				}
				case 24: {
					ChartProperties.this.minimum = XmlElementBase.parseDouble(value);
					return true;
				}
				case 25: {
					ChartProperties.this.origin = XmlElementBase.parseDouble(value);
					return true;
				}
				case 26: {
					ChartProperties.this.intervalMajor = XmlElementBase.parseDouble(value);
					return true;
				}
				case 27: {
					ChartProperties.this.intervalMinorDivisor = XmlElementBase.parseUnsignedLong(value);
					return true;
				}
				case 28: {
					ChartProperties.this.tickMarksMajorInner = XmlElementBase.parseBooleanByte(value);
					return true;
				}
				case 29: {
					ChartProperties.this.tickMarksMajorOuter = XmlElementBase.parseBooleanByte(value);
					return true;
				}
				case 30: {
					ChartProperties.this.tickMarksMinorInner = XmlElementBase.parseBooleanByte(value);
					return true;
				}
				case 31: {
					ChartProperties.this.tickMarksMinorOuter = XmlElementBase.parseBooleanByte(value);
					return true;
				}
				case 32: {
					ChartProperties.this.displayLabel = XmlElementBase.parseBooleanByte(value);
					return true;
				}
				case 33: {
					ChartProperties.this.textOverlap = XmlElementBase.parseBooleanByte(value);
					return true;
				}
				case 34: {
					ChartProperties.this.lineBreak = XmlElementBase.parseBooleanByte(value);
					return true;
				}
				case 35: {
					ChartProperties.this.labelArrangement = ChartBarLayout.parse(value);
					return true;
				}
				case 36: {
					ChartProperties.this.direction = DirectionValues.parse(value);
					return true;
				}
				case 37: {
					ChartProperties.this.rotationAngle = XmlElementBase.parseUnsignedLong(value);
					return true;
				}
				case 38: {
					ChartProperties.this.dataLabelNumber = NumericTypeValues.fromName(value);
					return true;
				}
				case 39: {
					ChartProperties.this.dataLabelText = XmlElementBase.parseBooleanByte(value);
					return true;
				}
				case 40: {
					ChartProperties.this.dataLabelSymbol = XmlElementBase.parseBooleanByte(value);
					return true;
				}
				case 41: {
					ChartProperties.this.meanValue = XmlElementBase.parseBooleanByte(value);
					return true;
				}
				case 42: {
					ChartProperties.this.errorCategory = ErrorBarType.parse(value);
					return true;
				}
				case 43: {
					ChartProperties.this.errorPercentage = XmlElementBase.parseDouble(value);
					return true;
				}
				case 44: {
					ChartProperties.this.errorMargin = XmlElementBase.parseDouble(value);
					return true;
				}
				case 45: {
					ChartProperties.this.errorLowerLimit = XmlElementBase.parseDouble(value);
					return true;
				}
				case 46: {
					ChartProperties.this.errorUpperLimit = XmlElementBase.parseDouble(value);
					return true;
				}
				case 47: {
					ChartProperties.this.errorUpperIndicator = XmlElementBase.parseBooleanByte(value);
					return true;
				}
				case 48: {
					ChartProperties.this.errorLowerIndicator = XmlElementBase.parseBooleanByte(value);
					return true;
				}
				case 49: {
					ChartProperties.this.seriesSource = GridDirectionCodes.parse(value);
					return true;
				}
				case 50: {
					ChartProperties.this.regressionType = ScaleType2.parse(value);
					return true;
				}
				default: {
					return false;
				}
				}
			}
		});
		// With a self-closing element there are no children, so symbolImage stays null and series
		// stays empty.
		if (reader.isEmptyElement()) {
			return;
		}
		// Kept so the loop stops at the end tag with this name and not at a nested end tag.
		final String startName = reader.getLocalName();
		// Set after a child constructor has consumed its element; the next pass then tests the
		// reader's current node without reading again, unless the reader is at end of file.
		boolean skipReading = false;
		// Read child elements until the end element (node type 15) matching the start element.
		while ((skipReading && !reader.isEof() || reader.read())
				&& (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), startName))) {
			// Cleared at once, so a skipped read applies to only one iteration.
			skipReading = false;
			// Only start elements (type 1) are handled; text, comments and other end tags are
			// passed over.
			if (reader.getNodeType() != 1) {
				continue;
			}
			switch (ChartProperties.ATTRIBUTE_KEYS.indexOf(reader.getLocalName())) {
			case 51: {
				this.symbolImage = new SymbolImage(reader);
				continue;
			}
			default: {
				// Any unrecognised child element becomes an ExtensionList3, which takes over
				// reading that element.
				this.series.addItem(new ExtensionList3(reader));
				skipReading = true;
				continue;
			}
			}
		}
	}

	/**
	 * Builds an element with all defaults and an empty series list, with no reader input.
	 */
	public ChartProperties() {
		this.initDefaults();
	}

	/**
	 * Every field that writeTo compares must be reset here, because its sentinel is what keeps an
	 * unset attribute out of the output.
	 */
	private void initDefaults() {
		// True by default, unlike the other booleans, so writeTo inverts the test for this one.
		this.scaleText = true;
		this.threeDimensional = -1;
		this.deep = -1;
		this.symbolType = 0;
		this.symbolName = 0;
		this.vertical = false;
		this.connectBars = false;
		this.gapWidth = 0;
		this.overlap = 0;
		this.japaneseCandleStick = false;
		this.interpolation = ChartProperties.DEFAULT_INTERPOLATION;
		// The defaults 2 and 20 match the 0x2 and 0x14 constants that writeTo checks.
		this.splineOrder = 2L;
		this.splineResolution = 20L;
		this.pieOffset = 0L;
		this.lines = false;
		this.solidType = ChartProperties.DEFAULT_SOLID_TYPE;
		this.stacked = false;
		this.percentage = false;
		this.linkDataStyleToSource = -1;
		this.visible = -1;
		this.logarithmic = -1;
		// NaN marks all of the axis bounds and intervals as unset.
		this.maximum = Double.NaN;
		this.minimum = Double.NaN;
		this.origin = Double.NaN;
		this.intervalMajor = Double.NaN;
		// 4294967295 is 0xffffffff, the largest 32-bit unsigned value; writeTo compares the masked
		// field against it, so only a parsed value is written.
		this.intervalMinorDivisor = 4294967295L;
		this.tickMarksMajorInner = -1;
		this.tickMarksMajorOuter = -1;
		this.tickMarksMinorInner = -1;
		this.tickMarksMinorOuter = -1;
		this.displayLabel = -1;
		this.textOverlap = -1;
		this.lineBreak = -1;
		this.labelArrangement = ChartProperties.DEFAULT_LABEL_ARRANGEMENT;
		this.direction = 0;
		this.rotationAngle = 4294967295L;
		this.dataLabelNumber = 0;
		this.dataLabelText = -1;
		this.dataLabelSymbol = -1;
		this.meanValue = -1;
		this.errorCategory = ChartProperties.DEFAULT_ERROR_CATEGORY;
		this.errorPercentage = Double.NaN;
		this.errorMargin = Double.NaN;
		this.errorLowerLimit = Double.NaN;
		this.errorUpperLimit = Double.NaN;
		this.errorUpperIndicator = -1;
		this.errorLowerIndicator = -1;
		this.seriesSource = ChartProperties.DEFAULT_SERIES_SOURCE;
		this.regressionType = ChartProperties.DEFAULT_REGRESSION_TYPE;
		// Created here so that both constructors have a non-null list to add to and iterate.
		this.series = new ItemList<ExtensionList3>();
	}

	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
		// addRelationship is called first, then every setAttribute call, then any child writes;
		// writeEndElement comes last.
		writer.addRelationship(prefix, localName, null);
		// This branch runs only when scaleText is false, so it always writes "false".
		if (!this.scaleText) {
			writer.setAttribute("chart:scale-text", this.scaleText ? "true" : "false");
		}
		// Each tri-state byte is written only when parsed: 1 becomes "true" and any other non-(-1)
		// value becomes "false".
		if (this.threeDimensional != -1) {
			writer.setAttribute("chart:three-dimensional", (this.threeDimensional == 1) ? "true" : "false");
		}
		if (this.deep != -1) {
			writer.setAttribute("chart:deep", (this.deep == 1) ? "true" : "false");
		}
		if (this.symbolType != 0) {
			writer.setAttribute("chart:symbol-type", SymbolTypeCodec.format(this.symbolType));
		}
		if (this.symbolName != 0) {
			writer.setAttribute("chart:symbol-name", MarkerSymbol3.format(this.symbolName));
		}
		if (this.symbolWidth != null) {
			writer.setAttribute("chart:symbol-width", this.symbolWidth);
		}
		if (this.symbolHeight != null) {
			writer.setAttribute("chart:symbol-height", this.symbolHeight);
		}
		// These booleans default to false and are written only when true, so the ternary always
		// gives "true".
		if (this.vertical) {
			writer.setAttribute("chart:vertical", this.vertical ? "true" : "false");
		}
		if (this.connectBars) {
			writer.setAttribute("chart:connect-bars", this.connectBars ? "true" : "false");
		}
		if (this.gapWidth != 0) {
			writer.setAttribute("chart:gap-width", ValueConverter.formatInt(this.gapWidth));
		}
		if (this.overlap != 0) {
			writer.setAttribute("chart:overlap", ValueConverter.formatInt(this.overlap));
		}
		if (this.japaneseCandleStick) {
			writer.setAttribute("chart:japanese-candle-stick", this.japaneseCandleStick ? "true" : "false");
		}
		// Enum codes are compared with their DEFAULT_* code, not with 0, because the codec's
		// default name may not map to 0.
		if (this.interpolation != ChartProperties.DEFAULT_INTERPOLATION) {
			writer.setAttribute("chart:interpolation", TrendlineTypeCodec.format(this.interpolation));
		}
		// For example, a parsed order of 3 gives 3, which is not 2, so "3" is written; a default
		// of 2 is skipped.
		if ((this.splineOrder & 0xffffffffL) != 0x2L) {
			writer.setAttribute("chart:spline-order", ValueConverter.formatUnsignedInt(this.splineOrder));
		}
		if ((this.splineResolution & 0xffffffffL) != 0x14L) {
			writer.setAttribute("chart:spline-resolution", ValueConverter.formatUnsignedInt(this.splineResolution));
		}
		// Pie offset defaults to 0, so only a non-zero offset after masking is written.
		if ((this.pieOffset & 0xffffffffL) != 0x0L) {
			writer.setAttribute("chart:pie-offset", ValueConverter.formatUnsignedInt(this.pieOffset));
		}
		if (this.lines) {
			writer.setAttribute("chart:lines", this.lines ? "true" : "false");
		}
		if (this.solidType != ChartProperties.DEFAULT_SOLID_TYPE) {
			writer.setAttribute("chart:solid-type", Shape3DTypes.toName(this.solidType));
		}
		if (this.stacked) {
			writer.setAttribute("chart:stacked", this.stacked ? "true" : "false");
		}
		if (this.percentage) {
			writer.setAttribute("chart:percentage", this.percentage ? "true" : "false");
		}
		if (this.linkDataStyleToSource != -1) {
			writer.setAttribute("chart:link-data-style-to-source", (this.linkDataStyleToSource == 1) ? "true" : "false");
		}
		if (this.visible != -1) {
			writer.setAttribute("chart:visible", (this.visible == 1) ? "true" : "false");
		}
		if (this.logarithmic != -1) {
			writer.setAttribute("chart:logarithmic", (this.logarithmic == 1) ? "true" : "false");
		}
		// The doubles are written only when not NaN, so an explicit value of 0.0 is still written.
		if (!DoubleHelper.isNaN(this.maximum)) {
			writer.setAttribute("chart:maximum", ValueConverter.formatDouble(this.maximum));
		}
		if (!DoubleHelper.isNaN(this.minimum)) {
			writer.setAttribute("chart:minimum", ValueConverter.formatDouble(this.minimum));
		}
		if (!DoubleHelper.isNaN(this.origin)) {
			writer.setAttribute("chart:origin", ValueConverter.formatDouble(this.origin));
		}
		if (!DoubleHelper.isNaN(this.intervalMajor)) {
			writer.setAttribute("chart:interval-major", ValueConverter.formatDouble(this.intervalMajor));
		}
		if ((this.intervalMinorDivisor & 0xffffffffL) != 4294967295L) {
			writer.setAttribute("chart:interval-minor-divisor", ValueConverter.formatUnsignedInt(this.intervalMinorDivisor));
		}
		if (this.tickMarksMajorInner != -1) {
			writer.setAttribute("chart:tick-marks-major-inner", (this.tickMarksMajorInner == 1) ? "true" : "false");
		}
		if (this.tickMarksMajorOuter != -1) {
			writer.setAttribute("chart:tick-marks-major-outer", (this.tickMarksMajorOuter == 1) ? "true" : "false");
		}
		if (this.tickMarksMinorInner != -1) {
			writer.setAttribute("chart:tick-marks-minor-inner", (this.tickMarksMinorInner == 1) ? "true" : "false");
		}
		if (this.tickMarksMinorOuter != -1) {
			writer.setAttribute("chart:tick-marks-minor-outer", (this.tickMarksMinorOuter == 1) ? "true" : "false");
		}
		if (this.displayLabel != -1) {
			writer.setAttribute("chart:display-label", (this.displayLabel == 1) ? "true" : "false");
		}
		if (this.textOverlap != -1) {
			writer.setAttribute("chart:text-overlap", (this.textOverlap == 1) ? "true" : "false");
		}
		// This one uses the text: prefix, as in ATTRIBUTE_KEYS, not chart:.
		if (this.lineBreak != -1) {
			writer.setAttribute("text:line-break", (this.lineBreak == 1) ? "true" : "false");
		}
		if (this.labelArrangement != ChartProperties.DEFAULT_LABEL_ARRANGEMENT) {
			writer.setAttribute("chart:label-arrangement", ChartBarLayout.toName(this.labelArrangement));
		}
		if (this.direction != 0) {
			writer.setAttribute("style:direction", DirectionValues.format(this.direction));
		}
		// Same sentinel test as the minor divisor: an angle is written only when its low 32 bits
		// are not all ones.
		if ((this.rotationAngle & 0xffffffffL) != 4294967295L) {
			writer.setAttribute("style:rotation-angle", ValueConverter.formatUnsignedInt(this.rotationAngle));
		}
		if (this.dataLabelNumber != 0) {
			writer.setAttribute("chart:data-label-number", NumericTypeValues.toName(this.dataLabelNumber));
		}
		if (this.dataLabelText != -1) {
			writer.setAttribute("chart:data-label-text", (this.dataLabelText == 1) ? "true" : "false");
		}
		if (this.dataLabelSymbol != -1) {
			writer.setAttribute("chart:data-label-symbol", (this.dataLabelSymbol == 1) ? "true" : "false");
		}
		if (this.meanValue != -1) {
			writer.setAttribute("chart:mean-value", (this.meanValue == 1) ? "true" : "false");
		}
		if (this.errorCategory != ChartProperties.DEFAULT_ERROR_CATEGORY) {
			writer.setAttribute("chart:error-category", ErrorBarType.format(this.errorCategory));
		}
		if (!DoubleHelper.isNaN(this.errorPercentage)) {
			writer.setAttribute("chart:error-percentage", ValueConverter.formatDouble(this.errorPercentage));
		}
		if (!DoubleHelper.isNaN(this.errorMargin)) {
			writer.setAttribute("chart:error-margin", ValueConverter.formatDouble(this.errorMargin));
		}
		if (!DoubleHelper.isNaN(this.errorLowerLimit)) {
			writer.setAttribute("chart:error-lower-limit", ValueConverter.formatDouble(this.errorLowerLimit));
		}
		if (!DoubleHelper.isNaN(this.errorUpperLimit)) {
			writer.setAttribute("chart:error-upper-limit", ValueConverter.formatDouble(this.errorUpperLimit));
		}
		if (this.errorUpperIndicator != -1) {
			writer.setAttribute("chart:error-upper-indicator", (this.errorUpperIndicator == 1) ? "true" : "false");
		}
		if (this.errorLowerIndicator != -1) {
			writer.setAttribute("chart:error-lower-indicator", (this.errorLowerIndicator == 1) ? "true" : "false");
		}
		if (this.seriesSource != ChartProperties.DEFAULT_SERIES_SOURCE) {
			writer.setAttribute("chart:series-source", GridDirectionCodes.format(this.seriesSource));
		}
		if (this.regressionType != ChartProperties.DEFAULT_REGRESSION_TYPE) {
			writer.setAttribute("chart:regression-type", ScaleType2.format(this.regressionType));
		}
		// The symbol image is written after all attributes and before the series children, with
		// prefix "chart" and local name "symbol-image".
		if (this.symbolImage != null) {
			this.symbolImage.writeTo("chart", writer, "symbol-image");
		}
		final Iterator<ExtensionList3> iterator = this.series.getIterator();
		try {
			while (iterator.hasNext()) {
				// Each child gets an empty prefix and local name, so ExtensionList3 chooses its
				// own element name.
				iterator.next().writeTo("", writer, "");
			}
		} finally {
			// The finally block disposes the iterator when it is Disposable, even if a child's
			// writeTo throws.
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		writer.writeEndElement();
	}

	static {
		// The six defaults are found by name through each codec, and ATTRIBUTE_KEYS is built after
		// them.
		DEFAULT_INTERPOLATION = TrendlineTypeCodec.parse("none");
		DEFAULT_SOLID_TYPE = Shape3DTypes.fromName("cuboid");
		DEFAULT_LABEL_ARRANGEMENT = ChartBarLayout.parse("side-by-side");
		DEFAULT_ERROR_CATEGORY = ErrorBarType.parse("none");
		DEFAULT_SERIES_SOURCE = GridDirectionCodes.parse("columns");
		DEFAULT_REGRESSION_TYPE = ScaleType2.parse("none");
		ATTRIBUTE_KEYS = new StringIndexMap("chart:scale-text", "chart:three-dimensional", "chart:deep",
				"chart:symbol-type", "chart:symbol-name", "chart:symbol-width", "chart:symbol-height",
				"chart:vertical", "chart:connect-bars", "chart:gap-width", "chart:overlap",
				"chart:japanese-candle-stick", "chart:interpolation", "chart:spline-order", "chart:spline-resolution",
				"chart:pie-offset", "chart:lines", "chart:solid-type", "chart:stacked", "chart:percentage",
				"chart:link-data-style-to-source", "chart:visible", "chart:logarithmic", "chart:maximum",
				"chart:minimum", "chart:origin", "chart:interval-major", "chart:interval-minor-divisor",
				"chart:tick-marks-major-inner", "chart:tick-marks-major-outer", "chart:tick-marks-minor-inner",
				"chart:tick-marks-minor-outer", "chart:display-label", "chart:text-overlap", "text:line-break",
				"chart:label-arrangement", "style:direction", "style:rotation-angle", "chart:data-label-number",
				"chart:data-label-text", "chart:data-label-symbol", "chart:mean-value", "chart:error-category",
				"chart:error-percentage", "chart:error-margin", "chart:error-lower-limit", "chart:error-upper-limit",
				"chart:error-upper-indicator", "chart:error-lower-indicator", "chart:series-source",
				"chart:regression-type", "symbol-image");
	}
}
