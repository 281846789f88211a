/*
 * Builds a FontClass theme from DrawingML theme XML by walking the element tree with seekElement
 * loops, one method per nesting level, each switching on the element's position in ELEMENT_NAMES.
 * parseThemePart and readThemeFromRelation first locate the theme part, attach its package and
 * resolve its internal relationships into the theme's extra parts; createTheme reads from whatever
 * reader is current. Font, color and format schemes, object defaults and effect styles are stored
 * on the theme or its style sheet, and unrecognized elements go to skipUnexpectedTag.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.crypto.internal.RelationshipRef;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/** 
 Reads a DrawingML theme.
*/
final class ThemeReader extends ShapeTags
{
	private ThemeReader(ParseContext2 reader)
	{
		this.reader = reader;
	}

	private ParseContext2 reader;

	/**
	 * Returns without a theme when the environment is skipped or no theme part is related.
	 * Otherwise the new theme is registered on the styles before its contents are read, and
	 * popReader is called once reading ends.
	 */
	static void parseThemePart(DocumentParser reader) throws Exception
	{
		if (reader.getEnvironment().isSkipped())
		{
			return;
		}
		StyledValue themePart;

		if ((themePart = reader.openRelatedPart(reader.getLookupCache().getThemeRef())) == null)
		{
			return;
		}

		FontClass theme = new FontClass();
		reader.getStyles2().setTheme(theme);
		theme.setThemeLoader(reader.getStyles2().getSettings().themeLoader);
		theme.setThemePackage(themePart.getOwner(), themePart.getNamespaceURI());

		for (RelationshipRef relation : themePart.getOwner().getRelationships())
		{
			linkThemeRelation(relation, reader, theme);
		}

		ThemeReader themeReader = new ThemeReader(reader);
		themeReader.readThemeChildren(theme);
		reader.popReader();
	}

	/**
	 * Unlike parseThemePart, this sets no theme package and links no relationships; it reads the
	 * theme from the reader's current element and registers nothing on the styles.
	 */
	static FontClass createTheme(DocumentParser reader) throws Exception
	{
		FontClass theme = new FontClass();
		theme.setThemeLoader(reader.getStyles2().getSettings().themeLoader);
		ThemeReader themeReader = new ThemeReader(reader);
		themeReader.readThemeChildren(theme);
		reader.popReader();
		return theme;
	}

	// Reads the theme elements from the theme part related to the current part.
	static FontClass readThemeFromRelation(ParseContext2 reader) throws Exception
	{
		ParseContext2 tempReader = reader;
		String refId = reader.getLookupCache().getThemeRelId();
		PartRef pacPart;

		// Returns null when the relationship id does not resolve to a part; no reader has been
		// pushed in that case, so there is nothing to pop.
		if ((pacPart = reader.findRelatedPart(((StyledValue)reader.getStyles()).getOwner(), refId)) == null)
		{
			return null;
		}

		// The StyledValue pushed here is removed by the popReader call after reading, so the two
		// must stay paired.
		StyledValue xReader = new StyledValue(pacPart.getContent(), reader.getEnvironment().getSettings(), 2, reader.getOptions());
		reader.pushReader(xReader);

		FontClass theme = new FontClass();
		theme.setThemeLoader(reader.getResources().getSettings().themeLoader);
		theme.setThemePackage(xReader.getOwner(), xReader.getNamespaceURI());

		for (RelationshipRef relation : xReader.getOwner().getRelationships())
		{
			linkThemeRelation(relation, reader, theme);
		}

		ThemeReader themeReader = new ThemeReader(reader);
		// Starts at readThemeElements rather than readThemeChildren, so the theme name, extensions
		// and object defaults are not read on this path.
		themeReader.readThemeElements(theme);
		reader.popReader();
		return theme;
	}

	private static void linkThemeRelation(RelationshipRef relation, ParseContext2 reader, FontClass theme)
	{
		StyledValue xReader = ArchiveUtil.tryCast(reader.getStyles(), StyledValue.class);

		// External relationships, and a current reader that is not a StyledValue, add nothing. A
		// target that names no loaded part is reported as an event instead of throwing.
		if (relation.isExternal() || xReader == null)
		{
			return;
		}

		String path = xReader.getOwner().getRelationshipTarget(relation);
		PartRef part;

		if ((part = reader.getPart(path)) != null)
		{
			theme.getExtraParts().put(relation.getId(), part);
		}
		else
		{
			reader.reportEvent(1,  9, StringUtil.format("Theme part \'{0}\' is missing.", path));
		}
	}

	private static final NameIndex ELEMENT_NAMES = new NameIndex("themeElements", "extLst", "objectDefaults", "custClrLst", "extraClrSchemeLst", "spDef", "lnDef", "txDef", "spPr", "bodyPr", "lstStyle", "style", "fontScheme", "clrScheme", "fmtScheme", "bgFillStyleLst", "fillStyleLst", "lnStyleLst", "effectStyleLst", "effectLst", "scene3d", "sp3d", "effectDag", "accent1", "accent2", "accent3", "accent4", "accent5", "accent6", "dk1", "dk2", "folHlink", "hlink", "lt1", "lt2", "majorFont", "minorFont", "cs", "ea", "latin", "font", "charset", "panose", "pitchFamily", "typeface", "script");

	/** 
	 Reads the children of the theme element.
	*/
	private void readThemeChildren(FontClass theme) throws Exception
	{
		// The name attribute is read before seekElement moves on to the children.
		theme.setName(this.reader.getStyles().getAttributeValue("name", ""));

		// Each pass positions the reader on the next child of theme and ends at its close; cases
		// that don't read a child pass it to a skip call.
		while (this.reader.getStyles().seekElement("theme"))
		{
			switch (ELEMENT_NAMES.indexOf(this.reader.getStyles().getLocalName()))
			{
				case 0:
				{
					readThemeElements(theme);
					break;
				}
				case 1:
				{
					theme.setExtensions(FillParser.parse(this.reader));
					break;
				}
				case 2:
				{
					theme.setObjectDefaults(readObjectDefaults());
					break;
				}
				// custClrLst and extraClrSchemeLst are skipped without the unexpected-tag handling
				// of the default case.
				case 3:
				case 4:
				{
					this.reader.getStyles().skipElement();
					break;
				}
				default:
				{
					skipUnexpectedTag(this.reader.getStyles());
					break;
				}
			}
		}
	}

	/** 
	 Reads default object formatting from the objectDefaults tag of the DrawingML theme
	*/
	private ThreeSlotStyles readObjectDefaults() throws Exception
	{
		// An empty objectDefaults element yields null, leaving no defaults rather than an empty
		// ThreeSlotStyles.
		if (this.reader.getStyles().isAtEnd())
		{
			return null;
		}

		ThreeSlotStyles templates = new ThreeSlotStyles();
		String mainName = this.reader.getStyles().getLocalName();

		while (this.reader.getStyles().seekElement(mainName))
		{
			switch (ELEMENT_NAMES.indexOf(this.reader.getStyles().getLocalName()))
			{
				// spDef, lnDef and txDef fill the primary, secondary and tertiary slots
				// respectively.
				case 5:
				{
					templates.setPrimary(readShapeDefault());
					break;
				}
				case 6:
				{
					templates.setSecondary(readShapeDefault());
					break;
				}
				case 7:
				{
					templates.setTertiary(readShapeDefault());
					break;
				}
				// An extLst with content is passed to skipUnsupportedTag; an empty one needs no
				// skipping.
				case 1:
				{
					if (!this.reader.getStyles().isAtEnd())
					{
						skipUnsupportedTag(this.reader.getStyles());
					}

					break;
				}
				default:
				{
					skipUnexpectedTag(this.reader.getStyles());
					break;
				}
			}
		}

		return templates;
	}

	/** 
	 Reads shape formatting from the objectDefaults tag of the DrawingML theme
	*/
	private RenderContext6 readShapeDefault() throws Exception
	{
		RenderContext6 sh = new RenderContext6();
		// Captured once because the same method serves spDef, lnDef and txDef, and getLocalName
		// later returns child names.
		String mainName = this.reader.getStyles().getLocalName();

		while (this.reader.getStyles().seekElement(mainName))
		{
			switch (ELEMENT_NAMES.indexOf(this.reader.getStyles().getLocalName()))
			{
				case 8:
				{
					// Each property object is attached before the reader fills it, so the stored
					// instance is the one being populated.
					sh.setContext(new ShapeProperties());
					DrawingShapeReader.readShapeProperties(this.reader, sh.getContext());
					break;
				}
				case 9:
				{
					sh.setOwner(new ShapeProperties5());
					TextStyleReader.readBodyProperties(this.reader, sh.getOwner(), this.reader.getOptions());
					break;
				}
				case 1:
				{
					if (!this.reader.getStyles().isAtEnd())
					{
						skipUnsupportedTag(this.reader.getStyles());
					}

					break;
				}
				case 10:
				{
					sh.setTertiary(new SegmentSet());
					TextStyleReader.readListStyle(this.reader, sh.getTertiary());
					break;
				}
				case 11:
				{
					sh.setQuaternary(StyleRefParser.parseStyleRefs(this.reader.getStyles(), this.reader.getOptions()));
					break;
				}
				default:
				{
					skipUnexpectedTag(this.reader.getStyles());
					break;
				}
			}
		}

		return sh;
	}

	/** 
	 Reads main elements of an element scheme from the DrawingML theme
	*/
	private void readThemeElements(FontClass theme) throws Exception
	{
		// Entered both at themeElements and, from readThemeFromRelation, at the part's root
		// element, so the loop is bounded by whatever name is current.
		String mainName = this.reader.getStyles().getLocalName();

		while (this.reader.getStyles().seekElement(mainName))
		{
			switch (ELEMENT_NAMES.indexOf(this.reader.getStyles().getLocalName()))
			{
				case 12:
				{
					readFontScheme(theme);
					break;
				}
				case 13:
				{
					readColorScheme(theme);
					break;
				}
				case 14:
				{
					readFormatScheme(theme);
					break;
				}
				case 1:
				{
					if (!this.reader.getStyles().isAtEnd())
					{
						skipUnsupportedTag(this.reader.getStyles());
					}

					break;
				}
				default:
				{
					skipUnexpectedTag(this.reader.getStyles());
					break;
				}
			}
		}
	}

	/** 
	 Reads formatting scheme definitions
	*/
	private void readFormatScheme(FontClass theme) throws Exception
	{
		// The scheme name goes on the style sheet, not on the theme.
		theme.getStyleSheet().setName(this.reader.getStyles().getAttributeValue("name", ""));

		while (this.reader.getStyles().seekElement("fmtScheme"))
		{
			switch (ELEMENT_NAMES.indexOf(this.reader.getStyles().getLocalName()))
			{
				case 15:
				{
					readBgFillStyles(theme.getStyleSheet());
					break;
				}
				case 16:
				{
					readFillStyles(theme.getStyleSheet());
					break;
				}
				case 17:
				{
					readLineStyles(theme.getStyleSheet());
					break;
				}
				case 18:
				{
					readEffectStyles(theme.getStyleSheet());
					break;
				}
				default:
				{
					skipUnexpectedTag(this.reader.getStyles());
					break;
				}
			}
		}
	}

	/**
	 * Fills that FillReader returns as null are dropped; background fills go through addRule and
	 * ordinary fills through addMediaRule.
	 */
	private void readBgFillStyles(StyleSheet stylesheet) throws Exception
	{
		while (this.reader.getStyles().seekElement("bgFillStyleLst"))
		{
			ShapeFill5 fill;
			if ((fill = FillReader.read(this.reader)) != null)
			{
				stylesheet.addRule(fill);
			}
		}
	}

	private void readFillStyles(StyleSheet stylesheet) throws Exception
	{
		while (this.reader.getStyles().seekElement("fillStyleLst"))
		{
			ShapeFill5 fill;
			if ((fill = FillReader.read(this.reader)) != null)
			{
				stylesheet.addMediaRule(fill);
			}
		}
	}

	/**
	 * Line styles are appended with addImport, skipping null results from LineStyleParser.
	 */
	private void readLineStyles(StyleSheet stylesheet) throws Exception
	{
		while (this.reader.getStyles().seekElement("lnStyleLst"))
		{
			ContentFactory lineStyle;
			if ((lineStyle = LineStyleParser.parse(this.reader)) != null)
			{
				stylesheet.addImport(lineStyle);
			}
		}
	}

	/**
	 * Each child produces one EffectStyleList, added even when readEffectStyle finds nothing in
	 * it.
	 */
	private void readEffectStyles(StyleSheet stylesheet) throws Exception
	{
		while (this.reader.getStyles().seekElement("effectStyleLst"))
		{
			EffectStyleList style = new EffectStyleList();
			readEffectStyle(style);
			stylesheet.addFontFace(style);
		}
	}

	private void readEffectStyle(EffectStyleList style) throws Exception
	{
		while (this.reader.getStyles().seekElement("effectStyle"))
		{
			switch (ELEMENT_NAMES.indexOf(this.reader.getStyles().getLocalName()))
			{
				// effectLst and effectDag both become effects, told apart by the last
				// parseEffectList argument; scene3d and sp3d both go through addThreeD.
				case 19:
				{
					style.addEffect(EffectParser2.parseEffectList(this.reader, true, false));
					break;
				}
				case 20:
				{
					style.addThreeD(Scene3dReader.parseScene3d(this.reader, true, this.reader.getOptions()));
					break;
				}
				case 21:
				{
					style.addThreeD(Scene3dReader.parseShape3d(this.reader, true, this.reader.getOptions()));
					break;
				}
				case 22:
				{
					style.addEffect(EffectParser2.parseEffectList(this.reader, true, true));
					break;
				}
				default:
				{
					skipUnexpectedTag(this.reader.getStyles());
					break;
				}
			}
		}
	}

	/** 
	 Reads color scheme definitions
	*/
	private void readColorScheme(FontClass theme)
	{
		theme.getColorScheme().setName(this.reader.getStyles().getAttributeValue("name", ""));

		while (this.reader.getStyles().seekElement("clrScheme"))
		{
			ColorTransform color = null;
			// The color element's name is kept here because readThemeColor moves the reader to its
			// child, after which getLocalName no longer names the slot; CategoryMath maps this
			// name to the color index.
			String localName = this.reader.getStyles().getLocalName();

			switch (ELEMENT_NAMES.indexOf(this.reader.getStyles().getLocalName()))
			{
				case 1:
				{
					if (!this.reader.getStyles().isAtEnd())
					{
						skipUnsupportedTag(this.reader.getStyles());
					}

					break;
				}
				// These twelve cases are accent1 to accent6, dk1, dk2, folHlink, hlink, lt1 and
				// lt2.
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
				case 31:
				case 32:
				case 33:
				case 34:
				{
					color = readThemeColor(this.reader.getStyles(), this.reader.getOptions());
					break;
				}
				default:
				{
					skipUnexpectedTag(this.reader.getStyles());
					break;
				}
			}

			// A color element without a parsable child leaves color null and the slot unchanged.
			if (color != null)
			{
				theme.getColorScheme().setColor(color, CategoryMath.toColorIndex(localName));
			}
		}
	}

	private static ColorTransform readThemeColor(OoxmlAttributeReader reader, Options options)
	{
		// Steps into the slot element's first child, which holds the color definition; an empty
		// slot gives null.
		if (!reader.seekElement(reader.getLocalName()))
		{
			return null;
		}

		return ColorParser.parseColor(reader, options);
	}

	/** 
	 Reads font scheme definitions
	*/
	private void readFontScheme(FontClass theme)
	{
		// The font scheme name is stored as the theme description.
		theme.setDescription(this.reader.getStyles().getAttributeValue("name", ""));

		while (this.reader.getStyles().seekElement("fontScheme"))
		{
			switch (ELEMENT_NAMES.indexOf(this.reader.getStyles().getLocalName()))
			{
				case 1:
				{
					if (!this.reader.getStyles().isAtEnd())
					{
						skipUnsupportedTag(this.reader.getStyles());
					}

					break;
				}
				case 35:
				{
					theme.setMajorFont(readFontSet());
					break;
				}
				case 36:
				{
					theme.setMinorFont(readFontSet());
					break;
				}
				default:
				{
					skipUnexpectedTag(this.reader.getStyles());
					break;
				}
			}
		}
	}

	private PropertySet readFontSet()
	{
		PropertySet property = new PropertySet();
		// Captured because the same method reads both majorFont and minorFont.
		String localName = this.reader.getStyles().getLocalName();

		while (this.reader.getStyles().seekElement(localName))
		{
			switch (ELEMENT_NAMES.indexOf(this.reader.getStyles().getLocalName()))
			{
				case 1:
				{
					if (!this.reader.getStyles().isAtEnd())
					{
						skipUnsupportedTag(this.reader.getStyles());
					}

					break;
				}
				// cs, ea and latin fill primaryName, secondaryName and tertiaryName respectively;
				// each font child goes to the supplemental map.
				case 37:
				{
					property.primaryName = readFontEntry();
					break;
				}
				case 38:
				{
					property.secondaryName = readFontEntry();
					break;
				}
				case 39:
				{
					property.tertiaryName = readFontEntry();
					break;
				}
				case 40:
				{
					readSupplementalFont(property);
					break;
				}
				default:
				{
					skipUnexpectedTag(this.reader.getStyles());
					break;
				}
			}
		}

		return property;
	}

	private FontDefinition readFontEntry()
	{
		FontDefinition font = new FontDefinition();

		// Reads attributes, not child elements, yet matches them against the same ELEMENT_NAMES
		// table: charset, panose, pitchFamily and typeface. Unknown attributes only raise a
		// warning.
		while (this.reader.getStyles().hasNextAttribute())
		{
			switch (ELEMENT_NAMES.indexOf(this.reader.getStyles().getLocalName()))
			{
				case 41:
				{
					font.setCharsetIndex(this.reader.getStyles().getValueAsInt());
					break;
				}
				case 42:
				{
					// The panose value is a hex string decoded to a fixed byte count.
					font.setPanose(DecoyBlock.decodeHexBytes(this.reader.getStyles().getValue(), 10));
					break;
				}
				case 43:
				{
					font.setFamily(this.reader.getStyles().getValueAsInt());
					break;
				}
				case 44:
				{
					font.setName(this.reader.getStyles().getValue());
					break;
				}
				default:
				{
					warnUnexpectedTag(this.reader.getStyles());
					break;
				}
			}
		}

		return font;
	}

	private void readSupplementalFont(PropertySet property)
	{
		String name = null;
		String script = null;

		while (this.reader.getStyles().hasNextAttribute())
		{
			switch (ELEMENT_NAMES.indexOf(this.reader.getStyles().getLocalName()))
			{
				case 44:
				{
					name = this.reader.getStyles().getValue();
					break;
				}
				case 45:
				{
					script = this.reader.getStyles().getValue();
					break;
				}
				default:
				{
					warnUnexpectedTag(this.reader.getStyles());
					break;
				}
			}
		}

		// A font entry without a script is discarded, while a missing typeface still stores a pair
		// with a null name.
		if (StringUtils.isNotEmpty(script))
		{
			StringPair pair = new StringPair(script, name);
			property.getCustomValues().put(pair.getName(), pair);
		}
	}
}
