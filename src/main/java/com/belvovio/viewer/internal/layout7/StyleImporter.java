/*
 * Imports one ODF style element. The style:family attribute picks the style object to create; the
 * element's attributes are applied to it, its property child elements go to the matching readers,
 * and the style is added to the reader's table state. All names resolve through one NameIndex:
 * indices 0–11 are child elements, 12–23 families and 24–34 attributes. Families at 22 and 23 are
 * reported and the element is dropped, and a family with any other unlisted index throws.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class StyleImporter {
	/**
	 * Every switch in this class depends on the positions of these names, so inserting or
	 * reordering an entry shifts cases across all three methods.
	 */
	private static final NameIndex styleNames = new NameIndex(
			"text-properties", "paragraph-properties", "section-properties", "table-properties",
			"table-column-properties", "table-row-properties", "table-cell-properties", "graphic-properties",
			"chart-properties", "ruby-properties", "drawing-page-properties", "map", "text", "paragraph", "section",
			"table", "table-column", "table-row", "table-cell", "graphic", "chart", "ruby", "presentation",
			"drawing-page", "family", "master-page-name", "default-outline-level", "parent-style-name",
			"data-style-name", "auto-update", "class", "list-level", "list-style-name", "next-style-name",
			"percentage-data-style-name");
	
	static void importStyle(ReaderContext reader, boolean skipping) {
		XmlReader xmlReader = reader.getReader();
		String styleName = xmlReader.getLocalName();
		FontProperties style = createStyle(reader, xmlReader.getAttribute("family", null));
		// Null only for the two reported families; the element's attributes and children are then
		// left unread.
		if (style == null) {
			return;
		}
		// Attributes are read first, while the reader is still on the style element; the child
		// loop then moves it through the children.
		importStyleAttributes(reader, styleName, style);
		importStyleChildren(reader, styleName, style);
		// Both the reader's current skipping state and the caller's flag are passed on.
		reader.getTableState().addStyle(style, reader.isSkipping(), skipping);
	}
	
	private static void importStyleChildren(ReaderContext reader, String styleName, FontProperties style) {
		XmlReader xmlReader = reader.getReader();
		FormatOptions format;
		SectionSettings sectionSettings;
		FontHolder2 chartFormat;
		// Most branches cast the style with ArchiveUtil.safeCast and skip the reader when the cast
		// gives null, so properties meant for another family are ignored.
		while (xmlReader.moveToNextChild(styleName)) {
			switch (styleNames.indexOf(xmlReader.getLocalName())) {
			case 0:
				TextPropertiesParser.applyStyle(reader, ArchiveUtil.safeCast(style, ParagraphFormat.class));
				break;
			case 1:
				sectionSettings = ArchiveUtil.safeCast(style, SectionSettings.class);
				if (sectionSettings != null) {
					ParagraphStyleReader.applyParagraphStyle(reader, sectionSettings);
				}
				break;
			case 2:
				chartFormat = ArchiveUtil.safeCast(style, FontHolder2.class);
				if (chartFormat != null) {
					SectionPropertiesReader2.applyProperties(reader, chartFormat);
				}
				break;
			case 3:
				format = ArchiveUtil.safeCast(style, FormatOptions.class);
				if (format != null) {
					StylePropertyReader.apply(reader, format);
				}
				break;
			case 4:
				TableColumn tableColumn = ArchiveUtil.safeCast(style, TableColumn.class);
				if (tableColumn != null) {
					StylePropertyReader.apply(reader, tableColumn);
				}
				break;
			case 5:
				ElementState tableRow = ArchiveUtil.safeCast(style, ElementState.class);
				if (tableRow != null) {
					StylePropertyReader.apply(reader, tableRow);
				}
				break;
			case 6:
				OwnedNode cell = ArchiveUtil.safeCast(style, OwnedNode.class);
				if (cell != null) {
					StylePropertyReader.apply(reader, cell);
				}
				break;
			case 7:
				// graphic-properties applies to page geometry or to a SectionSettings background
				// fill; any other style type ignores it.
				if (style instanceof PageGeometry) {
					PenBase.applyPageGeometry(reader, (PageGeometry) style);
				} else if (style instanceof SectionSettings) {
					ParagraphStyleReader.applyBackgroundFill(reader, (SectionSettings) style);
				}
				break;
			case 8:
				ChartStyle chartStyle = ArchiveUtil.safeCast(style, ChartStyle.class);
				if (chartStyle != null) {
					ChartPropertiesReader.apply(reader, chartStyle);
				}
				break;
			case 9:
				IndexCounter swStyle = ArchiveUtil.safeCast(style, IndexCounter.class);
				if (swStyle != null) {
					// ruby-align becomes the style's index, and ruby-position is reported as
					// unsupported whether or not the style took the cast.
					swStyle.setIndex(StyleFormatter.parseRubyAlign(reader.getReader().getAttribute("ruby-align", null)));
					reader.getReader().getAttribute("ruby-position", null);
				}
				reader.reportUnsupported(256, false, "style:ruby-properties", "style:ruby-position");
				break;
			case 10:
			case 11:
				// drawing-page-properties and map are reported as unsupported under styleName.
				reader.reportUnsupported(256, true, styleName);
				break;
			default:
				// Any other child is skipped whole, including names from the family or attribute
				// ranges such as "text".
				xmlReader.skipElement();
			}
		}
	}
	
	// Returns null for families whose styles are not imported.
	private static FontProperties createStyle(ReaderContext reader, String odfStyleFamily) {
		FontProperties style = null;
		// For example, family "text" is index 12 and gives a ParagraphFormat, while "paragraph" is
		// index 13 and gives a SectionSettings.
		switch (styleNames.indexOf(odfStyleFamily)) {
		case 12:
			style = new ParagraphFormat();
			break;
		case 13:
			style = new SectionSettings();
			break;
		case 14:
			style = new FontHolder2();
			break;
		case 15:
			style = new FormatOptions();
			break;
		case 16:
			style = new TableColumn();
			break;
		case 17:
			style = new ElementState();
			break;
		case 18:
			style = new OwnedNode();
			break;
		case 19:
			style = new PageGeometry();
			break;
		case 20:
			style = new ChartStyle();
			break;
		case 21:
			style = new IndexCounter();
			break;
		case 22:
		case 23:
			reader.report(1,
					StringUtil.format(
							"'style:style' and 'style:default-style' elements are not imported when their 'style:family' attribute is equal to: '{0}'.",
							odfStyleFamily));
			break;
		default:
			// Any family whose index falls outside 12–23 ends up here.
			throw new IllegalStateException(
					StringUtil.format("Unknown style family '{0}'.", odfStyleFamily));
		}
		return style;
	}
	
	private static void importStyleAttributes(ReaderContext reader, String styleName, FontProperties style) {
		XmlReader xmlReader = reader.getReader();
		xmlReader.beginAttributes();
		while (xmlReader.moveToNextAttribute()) {
			// Attributes ReaderContext already handles for this style are left alone, and the rest
			// are matched by local name.
			if (!ReaderContext.isHandledAttribute(xmlReader, style)) {
				String attrValue = xmlReader.getValue();
				switch (styleNames.indexOf(xmlReader.getLocalName())) {
				case 24:
					// The family value is stored raw, while master-page-name, parent-style-name
					// and data-style-name are decoded with decodeEscapedName first.
					style.setFontName(attrValue);
					break;
				case 25:
					style.setFontColor(ConversionUtils.decodeEscapedName(attrValue));
					break;
				case 26:
					// Used only for a SectionSettings style with a non-empty value, and stored one
					// lower, so level 3 becomes 2.
					if ((style instanceof SectionSettings)
							&& StringUtils.isNotEmpty(attrValue)) {
						((SectionSettings) style).setGridSpan(xmlReader.getIntValue() - 1);
					}
					break;
				case 27:
					style.setFontStyle(ConversionUtils.decodeEscapedName(attrValue));
					break;
				case 28:
					style.setFontFamily(ConversionUtils.decodeEscapedName(attrValue));
					break;
				case 29:
				case 30:
				case 31:
				case 32:
				case 33:
				case 34:
					// The six names from auto-update to percentage-data-style-name are reported as
					// unsupported.
					reader.reportUnsupported(256, false, styleName);
					break;
				default:
					// Any other attribute that is not handled is reported as unexpected for this
					// element.
					reader.reportUnexpectedName(styleName, xmlReader.getLocalName());
				}
			}
		}
	}
}
