/*
 * Keeps shared formatting tables for fonts, borders, background fills, number formats and combined
 * cell styles, together with the page layouts they apply to, and hands out list positions for
 * their entries. Each get...Index method scans its table in order and returns the position of the
 * first equal entry; on a miss it appends the entry and returns the new position, so repeated
 * requests for the same look reuse one slot. getCellStyleIndex builds on the others: it resolves
 * font, border, background and format positions first, then deduplicates the combination of those
 * positions. The no-argument constructor seeds default entries at the front of the tables, while
 * the EmptyOptions constructor does not. The property and invoke overrides expose the same fields
 * and methods by string name to the BaseProcessor runtime.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow2;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.PropertyBag;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ListStyleCollection;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;
import com.belvovio.viewer.internal.pdf.internal.reflection.FontHelper2;
import com.belvovio.viewer.internal.pdf.internal.reflection.HorizontalAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.ColumnBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.NumberFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;

/**
 * The tables are public fields that setProperty can replace wholesale, so any position handed out
 * earlier refers to whatever list is current when it is used.
 */
public class StyleSheet extends BaseProcessor {
	/**
	 * Set only by addBlankColumnAtFirst or the "isBlankColumntAtFirst" property; the add method
	 * never reads it, so callers check hasBlankColumnAtFirst to avoid inserting a second column.
	 */
	public boolean isBlankColumnAtFirst;
	public ObjectList<Layout2> layouts;
	public ObjectList<ColorValue> backgroundColors;
	public ObjectList<Object> cellStyles;
	public ObjectList<Object> borderStyles;
	/**
	 * Starts empty, unlike the font, border, background and cell style tables, and its positions
	 * are reported 1-based, which leaves 0 to mean "no custom format" in getCellStyleIndex.
	 */
	public ObjectList<NumberFormat2> cellFormats;
	public ObjectList<Object> fontStyles;
	/**
	 * Both symbols start null in initialize and are only stored and read back through the property
	 * accessors.
	 */
	public String recognizedDigitGroupingSymbol;
	public String recognizedDecimalSymbol;
	
	public HeaderFooterProperties headersAndFooters;
	public int rowCounts;
	public ObjectList<Page2> pages;
	public int imageCount;
	public ListStyleCollection documentListStyles;

	/**
	 * Runs no initialization, so every field keeps its Java default (null lists, false, 0); the
	 * tables must be supplied, for example through setProperty, before any get...Index call walks
	 * them.
	 */
	public StyleSheet(EmptyOptions options) {
	}

	public StyleSheet() {
		StyleSheet.initialize(this);
	}
	
	/**
	 * Seeds the tables in a fixed order so the defaults sit at the front: the default font, border
	 * and cell style each at position 0, and two background entries at 0 and 1.
	 */
	protected static void initialize(StyleSheet parent) {
		parent.isBlankColumnAtFirst = false;
		parent.layouts = new ObjectList<Layout2>();
		parent.pages = new ObjectList<Page2>();
		parent.fontStyles = new ObjectList<Object>();
		parent.rowCounts = 0;

		parent.recognizedDecimalSymbol = null;
		parent.recognizedDigitGroupingSymbol = null;

		parent.fontStyles.add(CellStyle.getDefaultFontStyle());

		parent.borderStyles = new ObjectList<Object>();
		parent.borderStyles.add(CellStyle.getDefaultBorderStyle());

		parent.backgroundColors = new ObjectList<ColorValue>();
		// With these two seeded backgrounds, the first color added through getBackgroundIndex gets
		// position 2 unless its value matches one of them.
		parent.backgroundColors.add(new ColorValue(ValueConverter.asString("FFFFFFFF"), null));
		parent.backgroundColors.add(new ColorValue(ValueConverter.asString("gray125"), null));

		parent.cellStyles = new ObjectList<Object>();
		parent.cellStyles.add(CellStyle.getDefaultStyle());

		parent.documentListStyles = new ListStyleCollection();
		parent.documentListStyles.addDefaultStyles();
		parent.cellFormats = new ObjectList<NumberFormat2>();
		parent.headersAndFooters = new HeaderFooterProperties();

		parent.imageCount = 0;
	}

	public boolean hasBlankColumnAtFirst() {
		return isBlankColumnAtFirst;
	}

	/**
	 * Changes every row of every layout in place: each existing cell's columnSpan grows by one, a
	 * blank cell is inserted at the front of the row, and a 20.0-wide column bound is inserted at
	 * the front of the layout's columns. For example, a row whose cells span 1 and 2 becomes a
	 * blank cell followed by cells spanning 2 and 3. The flag is set at the end without being
	 * checked first, so a second call adds another column.
	 */
	public void addBlankColumnAtFirst() {
		int i = 0;
		ObjectList<Layout2> enumerator = layouts;
		while (i < enumerator.count) {
			Layout2 layout = enumerator.get(i++);
			int a = 0;
			ObjectList<TableRow> enumerator1 = layout.rows;
			while (a < enumerator1.count) {
				TableRow r = enumerator1.get(a++);
				int b = 0;
				ObjectList<CellStyle> enumerator2 = (ObjectList<CellStyle>) r.getCells();
				while (b < enumerator2.count) {
					CellStyle c = enumerator2.get(b++);
					// This loop runs before the insert below, so the new blank cell keeps its own
					// default span.
					c.columnSpan = c.columnSpan + 1;
				}

				CellStyle cell = new CellStyle();
				cell.isBlank = true;
				r.insertCell(0, cell);
			}

			// The new bound reuses the layout's columnLeft, columnTop and columnHeight and fixes
			// only its width; the existing bounds are left as they are.
			ColumnBounds bounds = new ColumnBounds(layout.columnLeft, 20.0, layout.columnTop, layout.columnHeight);
			layout.columns.insert(0, bounds);
		}

		isBlankColumnAtFirst = true;
	}

	public ObjectList<Object> getFontStyles() {
		return fontStyles;
	}

	public ObjectList<Layout2> getLayouts() {
		return layouts;
	}

	public ObjectList<Object> getBorderStyles() {
		return borderStyles;
	}

	public ObjectList<Object> getCellStyles() {
		return cellStyles;
	}

	public ObjectList<NumberFormat2> getCellFormats() {
		return cellFormats;
	}

	public ObjectList<ColorValue> getBackgroundColors() {
		return backgroundColors;
	}

	/**
	 * Compares against each stored entry in order with FontHelper2.areEqual, so the first equal
	 * entry wins. On a miss the caller's object is not stored; a fresh PropertyBag holding six of
	 * its members is appended instead, and add's result minus one gives that bag's position.
	 */
	public int getFontStyleIndex(Object fontStyle) {
		int index = 0;
		// Stores the font name back in its string form before comparing.
		ValueConverter.asString(ValueConverter.setMember(fontStyle, "fontName", ValueConverter.asString(ValueConverter.getMember(fontStyle, "fontName", true))));

		int i = 0;
		ObjectList<Object> enumerator = fontStyles;
		while (i < enumerator.count) {
			Object element = enumerator.get(i++);
			if (FontHelper2.areEqual(element, fontStyle)) {
				return index;
			}

			index = index + 1;
		}

		// The (int) casts truncate, so a size of 10.5 is stored as 10 in the new entry while the
		// comparison above saw the caller's object as it was.
		int _size = (int) ValueConverter.getNumber(fontStyle, "size", true);
		String _fontName = ValueConverter.asString(ValueConverter.getMember(fontStyle, "fontName", true));
		int _style = (int) ValueConverter.getNumber(fontStyle, "style", true);
		ColorValue _color = (ColorValue) ValueConverter.getMember(fontStyle, "color", true);
		boolean _superScript = ValueConverter.asBoolean((Boolean) ValueConverter.getMember(fontStyle, "isSuperScript", true));
        boolean _subScript = ValueConverter.asBoolean((Boolean) ValueConverter.getMember(fontStyle, "isSubScript", true));

		String[] names = new String[] { "color", "fontName", "isSubScript", "isSuperScript" };
        Object[] attrValues = new Object[] { _color, _fontName, _subScript, _superScript };

		// Object-valued and numeric members go into separate name and value arrays, each pair
		// matched by position.
		PropertyBag bag = new PropertyBag(names, attrValues, new String[] { "size", "style" },
				new double[] { _size, _style });

		return fontStyles.add(bag) - 1;
	}

	/**
	 * Compares only getValue() of each entry, so two ColorValue objects with equal values share
	 * one slot whatever else differs; on a miss the caller's instance is appended.
	 */
	public int getBackgroundIndex(ColorValue n) {
		int index = 0;
		int i = 0;
		ObjectList<ColorValue> enumerator = backgroundColors;
		while (i < enumerator.count) {
			ColorValue element = enumerator.get(i++);
			if (ValueConverter.areEqual(element.getValue(), n.getValue())) {
				return index;
			}

			index = index + 1;
		}

		return backgroundColors.add(n) - 1;
	}

	/**
	 * Two border styles match only when all eight members, style and color for the left, right,
	 * top and bottom sides, are equal as strings; the nested ifs stop at the first difference. On
	 * a miss the caller's object is appended.
	 */
	public int getBorderStyleIndex(Object borderStyle) {
		int index = 0;
		int i = 0;
		ObjectList<Object> enumerator = borderStyles;
		while (i < enumerator.count) {
			Object element = enumerator.get(i++);
			if (ValueConverter.areEqual(ValueConverter.asString(ValueConverter.getMember(element, "LeftStyle", true)), ValueConverter.asString(ValueConverter.getMember(borderStyle, "LeftStyle", true)))) {
				if (ValueConverter.areEqual(ValueConverter.asString(ValueConverter.getMember(element, "LeftColor", true)), ValueConverter.asString(ValueConverter.getMember(borderStyle, "LeftColor", true)))) {
					if (ValueConverter.areEqual(ValueConverter.asString(ValueConverter.getMember(element, "RightStyle", true)), ValueConverter.asString(ValueConverter.getMember(borderStyle, "RightStyle", true)))) {
						if (ValueConverter.areEqual(ValueConverter.asString(ValueConverter.getMember(element, "RightColor", true)), ValueConverter.asString(ValueConverter.getMember(borderStyle, "RightColor", true)))) {
							if (ValueConverter.areEqual(ValueConverter.asString(ValueConverter.getMember(element, "TopStyle", true)), ValueConverter.asString(ValueConverter.getMember(borderStyle, "TopStyle", true)))) {
								if (ValueConverter.areEqual(ValueConverter.asString(ValueConverter.getMember(element, "TopColor", true)), ValueConverter.asString(ValueConverter.getMember(borderStyle, "TopColor", true)))) {
									if (ValueConverter.areEqual(ValueConverter.asString(ValueConverter.getMember(element, "BottomStyle", true)), ValueConverter.asString(ValueConverter.getMember(borderStyle, "BottomStyle", true)))) {
										if (ValueConverter.areEqual(ValueConverter.asString(ValueConverter.getMember(element, "BottomColor", true)),
												ValueConverter.asString(ValueConverter.getMember(borderStyle, "BottomColor", true)))) {
											return index;
										}
									}
								}
							}
						}
					}
				}
			}

			index = index + 1;
		}

		return borderStyles.add(borderStyle) - 1;
	}

	// Format indexes are 1-based.
	public int getCellFormatIndex(NumberFormat2 n) {
		// Counting starts at 1 for the first element, and on a miss add's result is returned
		// without the -1 the other tables subtract: with two formats stored, a new code is
		// appended third and 3 is returned.
		int index = 1;
		int i = 0;
		ObjectList<NumberFormat2> enumerator = cellFormats;
		while (i < enumerator.count) {
			NumberFormat2 element = enumerator.get(i++);
			if (ValueConverter.areEqual(element.excelFormatCode, n.excelFormatCode)) {
				return index;
			}

			index = index + 1;
		}

		return cellFormats.add(n);
	}

	/**
	 * Resolving the parts comes first and can append to the font, border, background and format
	 * tables even when the combined style already exists. Missing parts fall back to 0: a null
	 * fontStyle uses font 0, a null backgroundColor uses background 0, and a number format that is
	 * absent or not custom uses format 0, the slot the 1-based format table leaves free.
	 */
	public int getCellStyleIndex(Object fontStyle, CellStyle cellStyle, boolean isWrap,
			HorizontalAlignment horizontalAlignment, ColorValue backgroundColor) {
		Object borderStyle = cellStyle.getBorderStyle();
		boolean isReadingOrderRtl = cellStyle.isRightToLeft;
		int i = 0;
		if (fontStyle == null) {
			i = 0;
		} else {
			i = getFontStyleIndex(fontStyle);
		}

		int borderIndex = getBorderStyleIndex(borderStyle);
		int backgroundIndex = 0;

		if (backgroundColor != null) {
			backgroundIndex = getBackgroundIndex(backgroundColor);
		}

		int formatIndex = 0;
		int readingOrder = 0;
		// Reading order is 2 for right-to-left and 0 otherwise; no other value is produced here.
		if (isReadingOrderRtl) {
			readingOrder = 2;
		}

		int index = 0;
		if (cellStyle.numberFormat != null) {
			if (cellStyle.numberFormat.isCustom) {
				formatIndex = getCellFormatIndex(cellStyle.numberFormat);
			}
		}

		// A stored style matches only when all seven resolved values agree; alignment is compared
		// with ==, the others as numbers or booleans.
		int i1 = 0;
		ObjectList<Object> enumerator = cellStyles;
		while (i1 < enumerator.count) {
			Object element = enumerator.get(i1++);
			if ((int) ValueConverter.getNumber(element, "FontIndex", true) == i) {
				if ((int) ValueConverter.getNumber(element, "BorderIndex", true) == borderIndex) {
					if (ValueConverter.asBoolean((Boolean) ValueConverter.getMember(element, "IsWrap", true)) == isWrap) {
						if ((HorizontalAlignment) ValueConverter.getMember(element, "HorizontalAlignment", true) == horizontalAlignment) {
							if ((int) ValueConverter.getNumber(element, "BackgroundIndex", true) == backgroundIndex) {
								if ((int) ValueConverter.getNumber(element, "ReadingOrder", true) == readingOrder) {
									if ((int) ValueConverter.getNumber(element, "FormatIndex", true) == formatIndex) {
										return index;
									}
								}
							}
						}
					}
				}
			}

			index = index + 1;
		}

		// The new entry holds both the source objects and their resolved positions, under the same
		// names the search loop above reads, with each value array in the same order as its names.
		PropertyBag s = new PropertyBag(
				new String[] { "BackgroundColor", "BorderStyle", "FontStyle", "HorizontalAlignment", "IsWrap" }, new Object[] { backgroundColor, borderStyle, fontStyle, horizontalAlignment, isWrap },
				new String[] { "BackgroundIndex", "BorderIndex", "FontIndex", "FormatIndex", "ReadingOrder" }, new double[] { backgroundIndex, borderIndex, i, formatIndex, readingOrder });

		return cellStyles.add((Object) s) - 1;
	}

	@Override
	public double setDoubleProperty(String propertyName, double value, boolean excludeOnRuntime) {
		// Null names go to the base class before the switch, because switching on a null String
		// throws NullPointerException; the other overrides guard the same way.
		if (propertyName == null) {
			return super.setDoubleProperty(propertyName, value, excludeOnRuntime);
		}
		switch (propertyName) {
		case "RowCounts": {
			// The (int) cast truncates, so 3.9 is stored as 3 while the unchanged value is
			// returned.
			rowCounts = (int)value;
			return value;
		}
		case "ImageCount": {
			imageCount = (int)value;
			return value;
		}

		default: {
			return super.setDoubleProperty(propertyName, value, excludeOnRuntime);
		}
		}
	}

	@Override
	public Object setProperty(String propertyName, Object value, boolean excludeOnRuntime) {
		if (propertyName == null) {
			return super.setProperty(propertyName, value, excludeOnRuntime);
		}
		switch (propertyName) {
		case "layouts": {
			layouts = (ObjectList<Layout2>) value;
			return value;
		}
		case "backgroundColors": {
			backgroundColors = (ObjectList<ColorValue>) value;
			return value;
		}
		case "cellStyles": {
			cellStyles = (ObjectList<Object>) value;
			return value;
		}
		case "borderStyles": {
			borderStyles = (ObjectList<Object>) value;
			return value;
		}
		case "cellFormats": {
			cellFormats = (ObjectList<NumberFormat2>) value;
			return value;
		}
		case "fontStyles": {
			fontStyles = (ObjectList<Object>) value;
			return value;
		}
		case "RecognizedDigitGroupingSymbol": {
			recognizedDigitGroupingSymbol = ValueConverter.asString(value);
			return value;
		}
		case "RecognizedDecimalSymbol": {
			recognizedDecimalSymbol = ValueConverter.asString(value);
			return value;
		}
		case "HeadersAndFooters": {
			headersAndFooters = (HeaderFooterProperties) value;
			return value;
		}
		case "RowCounts": {
			rowCounts = ValueConverter.asInt(value);
			return value;
		}
		case "Pages": {
			pages = (ObjectList<Page2>) value;
			return value;
		}
		case "ImageCount": {
			imageCount = ValueConverter.asInt(value);
			return value;
		}
		case "DocumentListStyles": {
			documentListStyles = (ListStyleCollection) value;
			return value;
		}
		case "isBlankColumntAtFirst": {
			isBlankColumnAtFirst = ValueConverter.asBoolean((Boolean) value);
			return value;
		}

		default: {
			return super.setProperty(propertyName, value, excludeOnRuntime);
		}
		}
	}

	@Override
	public Object getProperty(String propertyName, boolean onlyRuntime, boolean asScalar,
			boolean isDebugMode) {
		if (propertyName == null) {
			return super.getProperty(propertyName, onlyRuntime, asScalar, isDebugMode);
		}
		switch (propertyName) {
		case "layouts": {
			return layouts;
		}
		case "backgroundColors": {
			return backgroundColors;
		}
		case "cellStyles": {
			return cellStyles;
		}
		case "borderStyles": {
			return borderStyles;
		}
		case "cellFormats": {
			return cellFormats;
		}
		case "fontStyles": {
			return fontStyles;
		}
		case "RecognizedDigitGroupingSymbol": {
			return recognizedDigitGroupingSymbol;
		}
		case "RecognizedDecimalSymbol": {
			return recognizedDecimalSymbol;
		}
		case "HeadersAndFooters": {
			return headersAndFooters;
		}
		case "RowCounts": {
			return rowCounts;
		}
		case "Pages": {
			return pages;
		}
		case "ImageCount": {
			return imageCount;
		}
		case "isBlankColumntAtFirst": {
			return isBlankColumnAtFirst;
		}
		case "get_Layouts": {
			return new MethodReference(this, "get_Layouts");
		}
		case "getBorderStyleIndex": {
			return new MethodReference(this, "getBorderStyleIndex");
		}
		case "get_BorderStyles": {
			return new MethodReference(this, "get_BorderStyles");
		}
		case "hasBlankColumntAtFirst": {
			return new MethodReference(this, "hasBlankColumntAtFirst");
		}
		case "getFontStyleIndex": {
			return new MethodReference(this, "getFontStyleIndex");
		}
		case "get_CellFormats": {
			return new MethodReference(this, "get_CellFormats");
		}
		case "DocumentListStyles": {
			return documentListStyles;
		}
		case "get_FontStyles": {
			return new MethodReference(this, "get_FontStyles");
		}
		case "getCellStyleIndex": {
			return new MethodReference(this, "getCellStyleIndex");
		}
		case "addBlankColumntAtFirst": {
			return new MethodReference(this, "addBlankColumntAtFirst");
		}
		case "getCellFormatIndex": {
			return new MethodReference(this, "getCellFormatIndex");
		}
		case "get_BackgroundColors": {
			return new MethodReference(this, "get_BackgroundColors");
		}
		case "get_CellStyles": {
			return new MethodReference(this, "get_CellStyles");
		}
		case "getBackgroundIndex": {
			return new MethodReference(this, "getBackgroundIndex");
		}
		case "Layouts": {
			return getLayouts();
		}
		case "BackgroundColors": {
			return getBackgroundColors();
		}
		case "CellStyles": {
			return getCellStyles();
		}
		case "CellFormats": {
			return getCellFormats();
		}
		case "BorderStyles": {
			return getBorderStyles();
		}
		case "FontStyles": {
			return getFontStyles();
		}

		default: {
			return super.getProperty(propertyName, onlyRuntime, asScalar, isDebugMode);
		}
		}
	}

	@Override
	public double getDoubleProperty(String propertyName, boolean onlyRuntime, boolean asScalar) {
		if (propertyName == null) {
			return super.getDoubleProperty(propertyName, onlyRuntime, asScalar);
		}
		switch (propertyName) {
		case "RowCounts": {
			return rowCounts;
		}
		case "ImageCount": {
			return imageCount;
		}

		default: {
			return super.getDoubleProperty(propertyName, onlyRuntime, asScalar);
		}
		}
	}

	@Override
	public void collectPropertyNames(ObjectList<String> result) {
		result.add("isBlankColumntAtFirst");
		result.add("layouts");
		result.add("backgroundColors");
		result.add("cellStyles");
		result.add("borderStyles");
		result.add("cellFormats");
		result.add("fontStyles");
		result.add("RecognizedDigitGroupingSymbol");
		result.add("RecognizedDecimalSymbol");
		result.add("HeadersAndFooters");
		result.add("RowCounts");
		result.add("Pages");
		result.add("ImageCount");
		result.add("Layouts");
		result.add("BackgroundColors");
		result.add("DocumentListStyles");
		result.add("CellStyles");
		result.add("CellFormats");
		result.add("BorderStyles");
		result.add("FontStyles");
		super.collectPropertyNames(result);
	}

	@Override
	public Object invokeMethod(String methodName, Object[] args) {
		if (methodName == null) {
			return super.invokeMethod(methodName, args);
		}
		switch (methodName) {
		case "get_Layouts": {
			return this.getLayouts();
		}
		case "getBorderStyleIndex": {
			return getBorderStyleIndex(args[0]);
		}
		case "hasBlankColumntAtFirst": {
			return hasBlankColumnAtFirst();
		}
		case "get_BorderStyles": {
			return getBorderStyles();
		}
		case "getFontStyleIndex": {
			return getFontStyleIndex(args[0]);
		}
		case "get_CellFormats": {
			return getCellFormats();
		}
		case "get_FontStyles": {
			return getFontStyles();
		}
		case "addBlankColumntAtFirst": {
			// This method has no result, so the case breaks out of the switch and the call returns
			// null.
			addBlankColumnAtFirst();
			break;
		}
		case "getCellStyleIndex": {
			// Arguments arrive in the Java parameter order: fontStyle, cellStyle, isWrap,
			// horizontalAlignment, backgroundColor.
			return getCellStyleIndex(args[0], (CellStyle) args[1], ValueConverter.asBoolean((Boolean) args[2]),
					(HorizontalAlignment) args[3], (ColorValue) args[4]);
		}
		case "getCellFormatIndex": {
			return getCellFormatIndex((NumberFormat2) args[0]);
		}
		case "get_BackgroundColors": {
			return getBackgroundColors();
		}
		case "get_CellStyles": {
			return getCellStyles();
		}
		case "getBackgroundIndex": {
			return getBackgroundIndex((ColorValue) args[0]);
		}

		default: {
			return super.invokeMethod(methodName, args);
		}
		}
		return null;
	}

}
