/*
 * Reads an ODF page-layout element from the handler's XML reader into a PageSettings object and a
 * new SectionSettings2. Attributes are read first, then margins and border distances are derived
 * from them, then the grid line pitch is computed, and last the child elements (columns and
 * background image) are walked. Column parsing shares a list and two Cursor holders across the
 * column elements and rescales the accumulated relative widths once all columns are read.
 * Recognised but unsupported names, unexpected names and some odd values are reported to the
 * handler instead of stopping the parse.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.Cursor;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.IntList;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class PageLayoutParser {
	/**
	 * Distance limit in centimetres (31 points, about 1.09 cm), compared with padding and margin
	 * values before they are multiplied into points in applyMargin.
	 */
	private static double maxColumnWidth = ArchiveUtil.pointsToCentimeters(31);

	/**
	 * Every switch in this class matches the position of a name in this list, so the case labels
	 * depend on this exact order; inserting or reordering entries shifts the meaning of every
	 * case, while new names can be appended safely. Names not in the list fall to the default
	 * branches.
	 */
	private static final NameIndex knownAttributes = new NameIndex(
		"column",
		"column-sep",
		"rel-width",
		"start-indent",
		"end-indent",
		"space-before",
		"space-after",
		"style",
		"width",
		"height",
		"vertical-align",
		"color",
		"columns",
		"background-image",
		"footnote-sep",
		"num-format",
		"page-width",
		"page-height",
		"print-orientation",
		"writing-mode",
		"shadow",
		"background-color",
		"layout-grid-standard-mode",
		"layout-grid-mode",
		"layout-grid-lines",
		"layout-grid-base-height",
		"layout-grid-ruby-height",
		"border-line-width",
		"border-line-width-bottom",
		"border-line-width-left",
		"border-line-width-right",
		"border-line-width-top",
		"first-page-number",
		"footnote-max-height",
		"layout-grid-base-width",
		"layout-grid-color",
		"layout-grid-display",
		"layout-grid-print",
		"layout-grid-ruby-below",
		"layout-grid-snap-to",
		"num-letter-sync",
		"num-prefix",
		"num-suffix",
		"paper-tray-name",
		"print",
		"print-page-order",
		"register-truth-ref-style-name",
		"scale-to",
		"scale-to-pages",
		"table-centering");

	/**
	 * The order matters: readMargins and applyGutter use values that readPageLayoutAttributes
	 * stores from the attributes, and the child walk can only start once the reader has consumed
	 * the element's attributes.
	 */
	static void readPageLayout(OdtContentHandler handler, PageSettings pageSettings) throws Exception
	{
		SectionSettings2 sectionSettings = new SectionSettings2();

		readPageLayoutAttributes(handler, pageSettings, sectionSettings);
		readMargins(sectionSettings, pageSettings);
		applyGutter(pageSettings, handler, sectionSettings);

		readPageLayoutProperties(handler, sectionSettings);

		// Don't add default settings to the section list.
		if (sectionSettings.getCount() > 0)
			pageSettings.addSectionSettings(sectionSettings);
	}

	/**
	 * readColumnCountAndGap must come first because it consumes the attributes of the columns
	 * start element before its children are visited. Across the column children, columnSpacing
	 * receives one start indent per column, spaceBetweenColumns ends holding the last end indent,
	 * and columnsWidth holds the sum of the raw relative widths.
	 */
	static void readColumns(OdtContentHandler handler, SectionSettings2 sectionSettings)
	{
		IntList columnSpacing = new IntList();

		readColumnCountAndGap(sectionSettings, handler.getReader());

		Cursor spaceBetweenColumns = new Cursor(0);
		Cursor columnsWidth = new Cursor(0);

		readColumnElements(handler, sectionSettings, columnSpacing, spaceBetweenColumns, columnsWidth);

		normalizeColumnWidths(sectionSettings, spaceBetweenColumns.get(), columnsWidth.get(), columnSpacing);
	}

	/**
	 * Maps relative widths to twips. Example: rel-widths 3 and 5 give columnsWidth 8; with a text
	 * width of 8000 twips the ratio is 0.001, so the scaled widths are 3000 and 5000. Each width
	 * then loses its own start indent and end indent.
	 */
	private static void normalizeColumnWidths(SectionSettings2 sectionSettings, int spaceBetweenColumns, int columnsWidth, IntList columnSpacing)
	{
		ColumnSet columnConfiguration = sectionSettings.getColumnDefinitions();
		int columnCount = columnConfiguration.getColumnCount();

		// The last column keeps no trailing space.
		if (columnCount > 0)
			columnConfiguration.getColumn(columnCount - 1).setSpaceAfterTwips(columnConfiguration.getColumn(columnCount - 1).getSpaceAfterTwips() - spaceBetweenColumns);

		// Text width is page width minus the left and right margins; dividing each raw width by
		// this ratio makes the widths sum to about that text width.
		double ratio = ((double)columnsWidth / (sectionSettings.getPageWidth() - sectionSettings.getMarginLeft() - sectionSettings.getMarginRight()));
		// A zero, negative or undefined ratio, as when no column had a width or the text width is
		// zero, leaves the widths unscaled.
		if (!(ratio > 0) || Double.isInfinite(ratio))
			ratio = 1;

		for (int i = 0; i < columnCount; i++)
		{
			Column2 column = columnConfiguration.getColumn(i);
			// The cast truncates, so the scaled widths can total a few twips less than the text
			// width.
			int widthTwips = (int)(column.getWidthTwips() / ratio);

			int spaceAfterTwips = 0;
			if (i < columnCount - 1)
			{
				spaceAfterTwips = column.getSpaceAfterTwips();

				// Space after column i holds its own end indent plus the start indent of column
				// i+1, added while that next column was read; removing the start indent leaves
				// only the end indent, which is then taken off the width.
				spaceAfterTwips -= columnSpacing.get(i + 1);
			}

			column.setWidthTwips(widthTwips - columnSpacing.get(i) - spaceAfterTwips);
		}
	}

	private static void readColumnElements(
		OdtContentHandler handler,
		SectionSettings2 sectionSettings,
		IntList columnSpacing,
		Cursor spaceBetweenColumns,
		Cursor columnsWidth)
	{
		XmlReader reader = handler.getReader();

		Column2 column;
		// A fresh set replaces any earlier column definitions, so a second columns element does
		// not append to the first.
		sectionSettings.setColumnDefinitions(new ColumnSet());

		while (reader.moveToNextChild("columns"))
		{
			switch (knownAttributes.indexOf(reader.getLocalName()))
			{
				case 0: // column
					column = readColumnElement(handler, sectionSettings, columnSpacing, spaceBetweenColumns);
					sectionSettings.getColumnDefinitions().addColumn(column);
					// Raw relative widths are summed here, before any scaling, for the ratio in
					// normalizeColumnWidths.
					columnsWidth.set(columnsWidth.get() + column.getWidthTwips());
					break;

				case 1: // column-sep
					sectionSettings.setEvenOddDifferent(true);
					readColumnSeparator(handler);
					break;

				default:
					reader.skipElement();
					break;
			}
		}
	}

	/**
	 * The resets mean that an element without column-gap leaves spacing 0 and the flag false;
	 * column-gap both sets the spacing in twips and sets the flag to true.
	 */
	private static void readColumnCountAndGap(SectionSettings2 sectionSettings, XmlReader reader)
	{
		sectionSettings.setColumnSpacing(0);
		sectionSettings.setSingleColumnLayout(false);

		// Read up <style:columns> start element for column-count and column gap attributes
		while (reader.moveToNextAttribute())
		{
			if ("column-count".equals(reader.getLocalName()))
			{
				sectionSettings.setColumnsNumber(reader.getValueAsInt());
			}
			else if ("column-gap".equals(reader.getLocalName()))
			{
				sectionSettings.setColumnSpacing(LengthUnits.parseLengthToTwips(reader.getValue()));

				sectionSettings.setSingleColumnLayout(true);
			}
		}
	}

	/**
	 * Builds one column from its attributes. The preceding column is taken as the last one already
	 * in the set, because this column is added only after this method returns.
	 */
	private static Column2 readColumnElement(
		OdtContentHandler handler,
		SectionSettings2 sectionSettings,
		IntList columnSpacing,
		Cursor spaceBetweenColumns)
	{
		XmlReader reader = handler.getReader();
		Column2 column = new Column2();
		int columnGap = 0;
		while (reader.moveToNextAttribute())
		{
			String value = reader.getValue();

			switch (knownAttributes.indexOf(reader.getLocalName()))
			{
				case 2: // rel-width
					if ((value.indexOf('*')) != -1)
					{
						// Only a value containing '*' is reported here; the parse below runs
						// either way.
						handler.reportAttributeValue(256, "style:column", "style:rel-width", "number followed by a '*' character");
					}

					// Stripping the star lets a value such as "2500*" parse as 2500.
					column.setWidthTwips(IntFormatter.parseInt(value.replace("*", "")));
					break;

				case 3: // start-indent
					columnGap = LengthUnits.parseLengthToTwips(value);

					// The first column has no predecessor, so its start indent is kept only in
					// columnSpacing.
					if (sectionSettings.getColumnDefinitions().getColumnCount() > 0)
					{
						sectionSettings.getColumnDefinitions().getColumn(
							sectionSettings.getColumnDefinitions().getColumnCount() - 1).setSpaceAfterTwips(
								sectionSettings.getColumnDefinitions().getColumn(
									sectionSettings.getColumnDefinitions().getColumnCount() - 1).getSpaceAfterTwips() + columnGap);
					}
					break;

				case 4: // end-indent
					spaceBetweenColumns.set(LengthUnits.parseLengthToTwips(value));
					// The column's own end indent is also written to spaceBetweenColumns,
					// overwriting it, so after the loop that holder holds the last column's end
					// indent.
					column.setSpaceAfterTwips(column.getSpaceAfterTwips() + LengthUnits.parseLengthToTwips(value));
					break;

				case 5: // space-before
				case 6: // space-after
					handler.reportUnsupported(256, false, "style:column");
					break;

				default:
					handler.reportUnexpectedName("style:column", reader.getLocalName());
					break;
			}
		}

		// One entry is added for each column, 0 when no start-indent was given, so index i in
		// columnSpacing always matches column i in the set.
		columnSpacing.add(columnGap);

		return column;
	}

	/**
	 * Only the separator's attributes are read; each recognised one is reported as unsupported and
	 * none of them is applied.
	 */
	private static void readColumnSeparator(OdtContentHandler handler)
	{
		XmlReader reader = handler.getReader();

		while (reader.moveToNextAttribute())
		{
			switch (knownAttributes.indexOf(reader.getLocalName()))
			{
				case 7: // style
				case 8: // width
				case 9: // height
				case 10: // vertical-align
				case 11: // color
					handler.reportUnsupported(256, false, "style:column-sep");
					break;

				default:
					handler.reportUnexpectedName("style:column-sep", reader.getLocalName());
					break;
			}
		}
	}

	/**
	 * Walks the children of page-layout-properties: columns and background-image are parsed,
	 * footnote-sep is reported as unsupported, and any other child is skipped.
	 */
	private static void readPageLayoutProperties(OdtContentHandler handler, SectionSettings2 sectionSettings) throws Exception
	{
		XmlReader reader = handler.getReader();
		while (reader.moveToNextChild("page-layout-properties"))
		{
			switch (knownAttributes.indexOf(reader.getLocalName()))
			{
				case 12: // columns
					readColumns(handler, sectionSettings);
					break;

				case 13: // background-image
					readBackgroundImage(handler);
					break;

				case 14: // footnote-sep
					handler.reportUnsupported(256, true, "style:page-layout-properties");
					break;

				default:
					reader.skipElement();
					break;
			}
		}
	}

	/**
	 * The shape is installed as the document background, and its display turned on, only when an
	 * image was actually loaded; otherwise it is dropped. readImage handles the element itself
	 * before its children are walked here.
	 */
	private static void readBackgroundImage(OdtContentHandler handler) throws Exception
	{
		ShapeNode5 pageBackground = new ShapeNode5(handler.getContext(), 75);

		ImageBinder.readImage(handler, pageBackground, "background-image");

		readBackgroundImageData(handler);

		if (pageBackground.getChartContext().hasImage())
		{
			handler.getContext().setBackgroundShape(pageBackground);
			handler.getContext().getViewOptions().setDisplayBackgroundShape(true);
		}
	}

	private static void readBackgroundImageData(OdtContentHandler handler)
	{
		XmlReader reader = handler.getReader();
		while (reader.moveToNextChild("background-image"))
		{
			// An inline binary-data child is reported as unsupported, not decoded.
			if ("binary-data".equals(handler.getReader().getLocalName()))
			{
				handler.reportUnsupported(1, true, "style:background-image");
			}
			else
			{
				reader.skipElement();
			}
		}
	}

	/**
	 * Each attribute is offered first to the three shared parsers, which fill the page's borders,
	 * margins and padding; only attributes none of them takes reach the switch. Lengths are stored
	 * in twips.
	 */
	private static void readPageLayoutAttributes(OdtContentHandler handler, PageSettings pageSettings, SectionSettings2 sectionSettings)
	{
		XmlReader reader = handler.getReader();
		while (reader.moveToNextAttribute())
		{
			String localName = reader.getLocalName();

			if (OdtContentHandler.parseTextSpacing(reader, pageSettings.getBorders()))
				continue;

			if (OdtContentHandler.parseMargin(reader, pageSettings.getMargins()))
				continue;

			if (OdtContentHandler.parsePadding(reader, pageSettings.getPadding()))
				continue;

			String value = reader.getValue();
			switch (knownAttributes.indexOf(localName))
			{
				case 15: // num-format
					// The value "1" is skipped, so the section keeps its default for it.
					if (!"1".equals(value))
						sectionSettings.setColumnCount(NumberFormats.parseNumberFormat(value));
					break;

				case 16: // page-width
					sectionSettings.setProperty(2260, LengthUnits.parseLengthToTwips(value));
					break;

				case 17: // page-height
					sectionSettings.setProperty(2270, LengthUnits.parseLengthToTwips(value));
					break;

				case 18: // print-orientation
					sectionSettings.setProperty(2210, StyleFormatter.parseOrientation(value));
					break;

				case 19: // writing-mode
					readWritingMode(handler, sectionSettings, value);
					break;

				case 20: // shadow
					pageSettings.setShadow(ConversionUtils.parseShadow(value));
					break;

				case 21: // background-color
					// Background colour goes to the document context as an ARGB int, not to the
					// section settings.
					handler.getContext().setBackgroundColor(ConversionUtils.parseColor(value).toArgb());
					break;

				case 22: // layout-grid-standard-mode
					pageSettings.setLayoutGridStandardMode(reader.getValueAsBoolean());
					break;

				case 23: // layout-grid-mode
					sectionSettings.setProperty(2430, StyleFormatter.parseLayoutGridMode(value));
					break;

				case 24: // layout-grid-lines
					pageSettings.setLayoutGridLines(reader.getValueAsInt());
					break;

				case 25: // layout-grid-base-height
					pageSettings.setLayoutGridBaseHeight(LengthUnits.parseLengthToTwips(value));
					break;

				case 26: // layout-grid-ruby-height
					pageSettings.setLayoutGridRubyHeight(LengthUnits.parseLengthToTwips(value));
					break;

				case 27: // border-line-width
				case 28: // border-line-width-bottom
				case 29: // border-line-width-left
				case 30: // border-line-width-right
				case 31: // border-line-width-top
				case 32: // first-page-number
				case 33: // footnote-max-height
				case 34: // layout-grid-base-width
				case 35: // layout-grid-color
				case 36: // layout-grid-display
				case 37: // layout-grid-print
				case 38: // layout-grid-ruby-below
				case 39: // layout-grid-snap-to
				case 40: // num-letter-sync
				case 41: // num-prefix
				case 42: // num-suffix
				case 43: // paper-tray-name
				case 44: // print
				case 45: // print-page-order
				case 46: // register-truth-ref-style-name
				case 47: // scale-to
				case 48: // scale-to-pages
				case 49: // table-centering
					handler.reportUnsupported(256, false, "style:page-layout-properties");
					break;

				default:
					handler.reportUnexpectedName("style:page-layout-properties", localName);
					break;
			}
		}

		// Runs once after every attribute has been read.
		readSettingsFlags(handler, sectionSettings);
	}

	/**
	 * Applies only when the element style exists and is enabled with exactly "true". Key 2120
	 * first receives 1 and is replaced by the parsed mode when a mode is given; a non-empty scale
	 * is parsed as a length into twips.
	 */
	private static void readSettingsFlags(OdtContentHandler handler, SectionSettings2 sectionSettings)
	{
		FlagSettings flags = handler.getElementStyle();
		if (flags != null && "true".equals(flags.getEnabled()))
		{
			sectionSettings.putProperty(2120, 1);
			if (StringUtils.isNotEmpty(flags.getMode()))
				sectionSettings.putProperty(2120, IntFormatter.parseInt(flags.getMode()));

			if (StringUtils.isNotEmpty(flags.getScale()))
				sectionSettings.putProperty(2400, LengthUnits.parseLengthToTwips(flags.getScale()));

			if ("true".equals(flags.getHidden()))
				sectionSettings.putProperty(2110, 0);
		}
	}

	/**
	 * Example: with no base or ruby height, 20 grid lines and a text height of 14000 twips, the
	 * pitch is 14000 / 20 = 700 twips. Integer division truncates, and a zero result leaves the
	 * setting untouched.
	 */
	private static void applyGutter(PageSettings pageSettings, OdtContentHandler handler, SectionSettings2 sectionSettings)
	{
		// Nothing to set without a layout grid.
		if (sectionSettings.getGridPitch() == 0)
			return;

		PageSettings activeSettings = ArchiveUtil.tryCast(handler.getTableState().getCurrent(), PageSettings.class);
		// When the handler's current table-state object is a PageSettings in standard grid mode,
		// the ruby height is left out of the pitch.
		boolean bidiSection = (activeSettings != null && activeSettings.isLayoutGridStandardMode());

		int gutter = bidiSection ? pageSettings.getLayoutGridBaseHeight() : pageSettings.getLayoutGridBaseHeight() + pageSettings.getLayoutGridRubyHeight();

		// Without a given height, divide the text length by the number of grid lines.
		if (gutter == 0 && pageSettings.getLayoutGridLines() != 0)
		{
			int pageLength;
			// Values 0 and 4 measure along the page height; every other value measures along the
			// page width.
			switch (sectionSettings.getFootnoteRestart())
			{
				case 0:
				case 4:
					pageLength = sectionSettings.getPageHeight() - sectionSettings.getMarginTop() - sectionSettings.getMarginBottom();
					break;

				default:
					pageLength = sectionSettings.getPageWidth() - sectionSettings.getMarginLeft() - sectionSettings.getMarginRight();
					break;
			}

			gutter = pageLength / pageSettings.getLayoutGridLines();
		}

		if (gutter != 0)
			sectionSettings.setTextDirection(gutter);
	}

	/**
	 * Values other than those tested are ignored without a report; the lr forms set only 2450 and
	 * leave 2440 untouched.
	 */
	private static void readWritingMode(OdtContentHandler handler, PropertyTarget sectionSettings, String value)
	{
		if ("page".equals(value))
		{
			handler.reportAttributeValue(
				256,
				"style:page-layout-properties",
				"style:writing-mode",
				"page");
		}
		else if ("tb-rl".equals(value) || "tb".equals(value) || "tb-lr".equals(value))
		{
			sectionSettings.setProperty(2440, 1);
		}
		else if ("rl-tb".equals(value) || "rl".equals(value))
		{
			sectionSettings.setProperty(2440, 0);
			sectionSettings.setProperty(2450, Boolean.TRUE);
		}
		else if ("lr-tb".equals(value) || "lr".equals(value))
		{
			sectionSettings.setProperty(2450, Boolean.FALSE);
		}
	}

	/**
	 * Handles the sides in the order left, top, right, bottom. Each pairs a border from getBorders
	 * with a padding value and with a value from the margins' cell or border styles. The oversized
	 * check runs first, so a single oversized side switches every side onto the swap path.
	 */
	private static void readMargins(SectionSettings2 sectionSettings, PageSettings pageSettings)
	{
		QuadSet margin = pageSettings.getBorders();
		Bounds padding = pageSettings.getPadding();
		StyleHolder6 style = pageSettings.getMargins();

		if (hasOversizedMargin(padding, style))
			sectionSettings.setPageBorderDisplay(1);

		applyMargin(sectionSettings, pageSettings, 2130, 2300, margin.getPrimary(), padding.getLeft(), style.getCellStyles().getLeft(), style.getCellStyles().hasLeft());
		applyMargin(sectionSettings, pageSettings, 2150, 2310, margin.getSecondary(), padding.getTop(), style.getCellStyles().getTop(), style.getCellStyles().hasTop());
		applyMargin(sectionSettings, pageSettings, 2140, 2280, margin.getTertiary(), padding.getRight(), style.getBorderStyles().getRight(), style.getBorderStyles().hasRight());
		applyMargin(sectionSettings, pageSettings, 2160, 2290, margin.getQuaternary(), padding.getBottom(), style.getBorderStyles().getBottom(), style.getBorderStyles().hasBottom());
	}

	/**
	 * Example: padding 2 cm exceeds the limit, and a present value of 0.5 cm fits, so they swap.
	 * The text distance becomes 0.5 × 28.346 ≈ 14.17 points, rounded, and the padding property
	 * becomes the twips of 2.5 cm plus the border width in twips.
	 */
	private static void applyMargin(SectionSettings2 sectionSettings, PageSettings pageSettings, int marginKey, int paddingKey, BorderSpec border, double padding, double paddingMirror, boolean hasMirror)
	{
		double margin = padding;
		double paddingAdjusted = paddingMirror;

		BorderInfo info = new BorderInfo();
		if (border != null)
		{
			info.setLineStyle(border.getStyle());
			info.setColor(border.getColor());
			info.setLineWidth(ConversionUtils.toPointsForStyle(info, border.getWidth()));
		}

		// A distance above the limit is swapped with the margin when that one fits, otherwise clamped.
		if (padding > maxColumnWidth || sectionSettings.getPageBorderDisplay() == 1)
		{
			if (paddingMirror <= maxColumnWidth && hasMirror)
			{
				margin = paddingMirror;
				paddingAdjusted = padding;

				sectionSettings.setPageBorderDisplay(1);
			}
			else
			{
				margin = maxColumnWidth;
			}
		}

		// Centimetres to points.
		double twipsPadding = margin * 28.34645669291339;
		info.setDistanceFromText(DoubleComparer.round(twipsPadding));
		info.setShadow(pageSettings.getShadow());

		// A border that equals the default border after these settings is flagged as default.
		if (info.sameAs(BorderInfo.DEFAULT_BORDER))
			info.setDefault(true);

		sectionSettings.putProperty(marginKey, info);

		if (hasMirror)
		{
			// Written only when the second value exists; it stores the combined distance of both
			// values in twips, plus the line width converted from points when a border was given.
			sectionSettings.setProperty(paddingKey, ArchiveUtil.centimetersToTwips(paddingAdjusted + margin) + (border == null ? 0 : ArchiveUtil.pointsToTwips(info.getLineWidth())));
		}
	}

	private static boolean hasOversizedMargin(Bounds padding, StyleHolder6 style)
	{
		return isOversized(padding.getLeft(), style.getCellStyles().getLeft(), style.getCellStyles().hasLeft())
			|| isOversized(padding.getTop(), style.getCellStyles().getTop(), style.getCellStyles().hasTop())
			|| isOversized(padding.getRight(), style.getBorderStyles().getRight(), style.getBorderStyles().hasRight())
			|| isOversized(padding.getBottom(), style.getBorderStyles().getBottom(), style.getBorderStyles().hasBottom());
	}

	/**
	 * True only for the case where swapping helps: the first distance exceeds the limit, the
	 * second fits within it, and the second is present.
	 */
	private static boolean isOversized(double maxOfLeftAndRight, double leftOrTop, boolean hasSpace)
	{
		return maxOfLeftAndRight > maxColumnWidth && leftOrTop <= maxColumnWidth && hasSpace;
	}
}
