/*
 * Reads text styling from an SVG element into public fields and maps a CSS font-family list to a
 * usable family name. applyStyle looks up each property first on the element's own attributes,
 * then through Find on matching class rules, and fills fields such as fontSize, italic, fontWeight
 * and the fill and stroke paints. It reads font-style, font-weight and font-variant before
 * font-family, because resolveFontFamily filters registry entries by italic, smallCaps and
 * fontWeight, and getFontFlags reads italic and the weight. resolveFontFamily also loads font
 * bytes from definitions in the document's style source, decodes WOFF data, and keeps the result
 * in fontCache.
 */
package com.belvovio.viewer.internal.c.a.s.c.font;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.AttributeView;
import com.belvovio.viewer.internal.c.a.s.c.css.CssBaseValue2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Keyword;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.TextData;
import com.belvovio.viewer.internal.svg.style2.StyleAttributes;
import com.belvovio.viewer.internal.svg.style2.SvgElement;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.fetch.FontRegistry;
import com.belvovio.viewer.internal.fetch.FontSourceHolder;
import com.belvovio.viewer.internal.fetch.LengthConverter;
import com.belvovio.viewer.internal.fetch.StyleElement;
import com.belvovio.viewer.internal.fetch.SvgStyleUtil;
import com.belvovio.viewer.internal.engine.rendering.vector.core.style.ElementStyle;
import com.belvovio.viewer.internal.engine.rendering.vector.core.style.IElementStyle;
import com.belvovio.viewer.internal.engine.rendering.vector.core.style.SelectorInfo;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.c.a.s.c.svg.ParserOptions;
import com.belvovio.viewer.internal.svg.values.SvgColor;
import com.belvovio.viewer.internal.svg.style.SvgStyleProcessor;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.font2.FontWeight;
import com.belvovio.viewer.internal.c.a.s.c.woff.WoffDecoder;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class FontStyleResolver
{
	/**
	 * Default family until a font-family value is resolved. resolveFontFamily has its own
	 * fallbacks, "Times-Roman" and "Arial".
	 */
	public String fontFamily = "Times New Roman";
	public String fontName;
	/**
	 * Weight as returned by FontWeight.parseWeight. isBold and the registry weight filter both
	 * read it.
	 */
	public int fontWeight;
	public boolean italic;
	public float letterSpacing = 0;
	public float wordSpacing = 0.001f;
	public boolean strikethrough;
	public boolean underline;
	public boolean overline;
	public float fontSize = 16.001f;

	/**
	 * Bit mask passed to FontRegistry2.findFont: italic adds 2 and bold adds 1, so bold italic
	 * gives 3.
	 */
	public int getFontFlags()
	{
		int flags = 0;
		if (this.italic)
		{
			flags |= 2;
		}
		if (isBold())
		{
			flags |= 1;
		}
		return flags;
	}

	/**
	 * Font bytes loaded from document definitions, keyed by the exact font-family property string
	 * that resolveFontFamily returned for them.
	 */
	public final Dictionary2<String, byte[]> getFontCache()
	{
		return fontCache;
	}

	private final LengthConverter lengthResolver;

	private final FontSourceHolder context;
	private final StyleElement fontLoader;
	private final FontRegistry fontRegistry;

	/**
	 * lengthResolver converts lengths, context supplies the document style source, fontLoader
	 * fetches font data, and fontRegistry maps family keys to lists of styles.
	 */
	public FontStyleResolver(LengthConverter svgRenderer, FontSourceHolder svgAssetFactory,
							 StyleElement fontLoader, FontRegistry fontRegistry)
	{
		this.lengthResolver = svgRenderer;
		this.context = svgAssetFactory;
		this.fontLoader = fontLoader;
		this.fontRegistry = fontRegistry;
	}

	// 0 = fill and stroke, 1 = fill only, 2 = stroke only
	public int paintMode;

	/**
	 * applyStyle only ever sets these to true, so a true value from an earlier call is kept.
	 */
	public boolean subscript = false;
	public boolean superscript = false;

	public boolean smallCaps = false;
	/**
	 * Stays zero unless the element has its own textLength attribute.
	 */
	public float textLength = 0;

	/**
	 * Both paints start from the same named color. A parsed color is copied into them with copyTo,
	 * so the field objects are updated in place.
	 */
	public ArgbColor strokePaint = ArgbColor.namedColor35().duplicate();
	public ArgbColor fillPaint = ArgbColor.namedColor35().duplicate();

	/**
	 * Set to the element only when that element has a text-decoration attribute.
	 */
	public SvgElement sourceNode;

	/**
	 * The index of a name in this map picks the branch in resolveFontFamily: 0 is serif, 1 is
	 * sans-serif and 2 is monospace.
	 */
	private static final StringIndexMap genericFamilies = new StringIndexMap(
		"serif",
		"sans-serif",
		"monospace"
	);

	private final Dictionary2<String, byte[]> fontCache = new Dictionary2<String, byte[]>();

	// Reads font and paint properties from the element's attributes or its matching class rules
	public void applyStyle(SvgElement element)
	{
		// Single-slot array used as an out parameter by tryGetAttribute and Find.
		String[] attValue = { null };
		StyleAttributes styleAttributes = element.attributes;
		ItemList<AttributeView> classAttributes = null;
		// A style attribute takes priority over class. When it exists, classAttributes stays null
		// and Find reads only the element's own attributes.
		if (styleAttributes.tryGetAttribute("style", attValue))
		{
			SvgStyleUtil.stripWhitespace(attValue[0]);
		}
		else if (styleAttributes.tryGetAttribute("class", attValue))
		{
			String classValue = attValue[0];

			// Rules matching the class value in the document's font source. Find searches them in
			// order after the element's own attributes.
			classAttributes = SvgStyleProcessor.selectMatchingRules(context.getFontSource(), classValue, null);

		}
		if (Find(styleAttributes, classAttributes, "font-size", attValue))
			fontSize = lengthResolver.resolveLengthValue(attValue[0], element, 10);
		if (Find(styleAttributes, classAttributes, "font-style", attValue))
		{
			String fontStyle = attValue[0];

			// Both italic and oblique set italic. Any other value leaves the field as it was
			// instead of resetting it to false.
			if (StringUtil.equals(fontStyle, "italic") || StringUtil.equals(fontStyle, "oblique"))
			{
				this.italic = true;
			}

		}
		if (Find(styleAttributes, classAttributes, "font-weight", attValue))
			this.fontWeight = FontWeight.parseWeight(attValue[0]);

		if (Find(styleAttributes, classAttributes, "font-variant", attValue))
			this.smallCaps = StringUtil.equals("small-caps", attValue[0]);

		// Font family is resolved after font-style, font-weight and font-variant are read above,
		// so the registry filter in resolveFontFamily sees this element's italic, smallCaps and
		// fontWeight values.
		if (Find(styleAttributes, classAttributes, "font-family", attValue))
			fontFamily = resolveFontFamily(attValue[0]);

		// Spacing
		if (Find(styleAttributes, classAttributes, "letter-spacing", attValue))
			this.letterSpacing = lengthResolver.resolveLength(attValue[0], StringUtil.EMPTY, element);

		if (Find(styleAttributes, classAttributes, "word-spacing", attValue))
			this.wordSpacing = lengthResolver.resolveLength(attValue[0], StringUtil.EMPTY, element);

		// baseline-shift, text-decoration and textLength come only from the element's own
		// attributes, never from class rules.
		if (styleAttributes.tryGetAttribute("baseline-shift", attValue))
		{
			String baselineShift = attValue[0];
			if (StringUtil.equals(baselineShift, "sub"))
				this.subscript = true;
			if (StringUtil.equals(baselineShift, "super"))
				this.superscript = true;
		}
		if (styleAttributes.tryGetAttribute("text-decoration", attValue))
		{
			String textDecoration = attValue[0];
			sourceNode = element;
			// Each flag is true only for an exact single keyword. For example, "underline
			// overline" sets all three to false.
			this.underline = "underline".equals(textDecoration);
			this.overline = "overline".equals(textDecoration);
			this.strikethrough = "line-through".equals(textDecoration);
		}
		if (styleAttributes.tryGetAttribute("textLength", attValue))
			this.textLength = lengthResolver.resolveLength(attValue[0], "textLength", element);

		boolean fillClassFound = false;
		boolean strokeClassFound = false;

		// stroke and fill paint
		if (styleAttributes.tryGetAttribute("stroke", attValue) && !"none".equals(attValue[0]))
		{
			strokeClassFound = true;
			SvgColor strokeSvgColor = SvgColor.parse(attValue[0]);
			strokeSvgColor.getArgb().copyTo(strokePaint);
		}
		else if (!styleAttributes.tryGetAttribute("stroke", attValue)
			&& Find(styleAttributes, classAttributes, "stroke", attValue))
		{
			strokeClassFound = true;
			String strokeClass = attValue[0];
			// A url(...) reference is not parsed as a color, but it still counts as a found stroke
			// for paintMode.
			if (!StringUtil.startsWith(strokeClass, "url"))
			{
				SvgColor strokeSvgColor = SvgColor.parse(strokeClass);
				strokeSvgColor.getArgb().copyTo(strokePaint);
			}
		}
		// Fill follows the same rules as stroke above.
		if (styleAttributes.tryGetAttribute("fill", attValue) && !"none".equals(attValue[0]))
		{
			fillClassFound = true;
			SvgColor fillSvgColor = SvgColor.parse(attValue[0]);
			fillSvgColor.getArgb().copyTo(fillPaint);
		}
		else if (!styleAttributes.tryGetAttribute("fill", attValue)
			&& Find(styleAttributes, classAttributes, "fill", attValue))
		{
			fillClassFound = true;
			String fillClass = attValue[0];
			if (!StringUtil.startsWith(fillClass, "url"))
			{
				SvgColor fillSvgColor = SvgColor.parse(fillClass);
				fillSvgColor.getArgb().copyTo(fillPaint);
			}
		}

		// For example, fill="red" with no stroke anywhere gives mode 1. When neither paint is
		// found, paintMode keeps its previous value.
		if (fillClassFound && strokeClassFound)
		{
			// Fill and stroke
			this.paintMode = 0;
		}
		else if (fillClassFound && !strokeClassFound)
		{
			// Fill only
			this.paintMode = 1;
		}
		else if (!fillClassFound && strokeClassFound)
		{
			// Stroke only
			this.paintMode = 2;
		}
	}

	/**
	 * Returns true at once if the element has the attribute, even with an empty value. Otherwise
	 * it returns the first non-empty value from the class rules in order. On failure value[0] is
	 * set to null and false is returned.
	 */
	private static boolean Find(StyleAttributes styleAttributes, ItemList<AttributeView> classAttributes,
								String attributeName,
								String[] value)
	{
		if (styleAttributes.tryGetAttribute(attributeName, value))
			return true;
		if (classAttributes == null || classAttributes.size() == 0)
		{
			value[0] = null;
			return false;
		}

		final Iterator iterator = classAttributes.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				value[0] = ((AttributeView) iterator.next()).getAttribute(attributeName);
				if (!StringUtil.isEmpty(value[0]))
					return true;
			}
		}
		finally
		{
			// Runs even on an early return from the loop, so a disposable iterator is always
			// released.
			if (TypeUtil.isInstanceOf(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
		value[0] = null;
		return false;
	}

	/**
	 * Tries each comma-separated name in order: generic family names, then installed families,
	 * then filtered registry entries. The first match wins. If no name matches, it tries lookups
	 * using the whole property string.
	 */
	public final String resolveFontFamily(String fontFamilyPropertyValue)
	{
		try
		{
			// Double quotes become single quotes before matching. For example, "\"Open Sans\",
			// serif" yields 'Open Sans' first. If that finds nothing, "serif" returns the platform
			// serif family name.
			String[] familyNames = StringUtil.split(StringUtil.trim(fontFamilyPropertyValue), new String[] {","}, 1);
			for (final String familyName : familyNames)
			{
				String fontFamilyValue = StringUtil.replaceChar(StringUtil.trim(familyName), '"', '\'');

				switch (genericFamilies.indexOf(fontFamilyValue))
				{
					case 0:
						return FontFamily2.getSerif().getFamilyName();
					case 1:
						return FontFamily2.getSansSerif().getFamilyName();
					case 2:
						return FontFamily2.getMonospaced().getFamilyName();
					default:

						break;
				}
				for (final FontFamily2 fontFamily : FontFamily2.getAll()) {
					// Installed families are checked in getAll order, and the first one passing
					// matchesPrefix is returned.
					if (StringUtil.matchesPrefix(fontFamily.getFamilyName(), fontFamilyValue, (short) 5))
					return fontFamily.getFamilyName();
				}

				if (fontRegistry.getStylesByKey().containsKey(fontFamilyValue))
				{
					ItemList fonts = (ItemList) fontRegistry.getStylesByKey().get_Item(fontFamilyValue);
					// The registry list for this key is narrowed by italic, then smallCaps, then
					// fontWeight. The first remaining entry supplies the font name.
					fonts = TextLine.FilterByWeight(TextLine.FilterBySmallCaps(TextLine.FilterByItalic(fonts,
						italic), this.smallCaps), this.fontWeight);

					// If the filters leave no entries, the loop moves on to the next name in the
					// list.
					if (fonts.size() > 0)
						return ((TextLine) fonts.get_Item(0)).getLineSpacing().getFontName();
				}
			}
			// From here on, lookups use the whole untrimmed property string, not single names.
			FontFace face = null;

			if ((face = FontRegistry2.getInstance().findFont(fontFamilyPropertyValue, getFontFlags())) != null)
				return face.getFamilyName();

			// Uses the FontValue's name when it contains the property string.
			FontValue fontSource = new FontValue(fontFamilyPropertyValue, 10);
			if (StringUtil.indexOf(fontSource.getName(), fontFamilyPropertyValue, (short) 1) > -1)
				return fontSource.getName();
			// Fonts already loaded from the document return the property string directly, without
			// reloading.
			if (fontCache.containsKey(fontFamilyPropertyValue))
				return fontFamilyPropertyValue;

			// Look up font definitions in the document's style source
			if (context.getFontSource() != null)
			{
				final Iterator elementIterator = context.getFontSource().getRoot().enumerate();
				try
				{
					while (elementIterator.hasNext())
					{
						Element2 item = (Element2) elementIterator.next();
						// Only root elements at level 5 are parsed as font definitions. Only a
						// definition whose name equals the full property string is used.
						if (item.getLevel() == 5)
						{
							IElementStyle fontDefinition = ElementStyle.parse(TypeUtil.cast(item,
									CssBaseValue2.class));

							if (StringUtil.equals(fontDefinition.getName(), fontFamilyPropertyValue))
							{
								final Iterator itemIterator = fontDefinition.getItems().enumerate();
								try
								{
									while (itemIterator.hasNext())
									{
										SelectorInfo fontItem = (SelectorInfo) itemIterator.next();
										try
										{
											// Items reporting isEnabled false are loaded as font
											// data. Other items are tried as font names through
											// FontValue.
											if (!fontItem.isEnabled())
											{
												TextData stream = fontLoader.resolveData(this,
													new Keyword(fontItem.getName()));
												byte[] fontData = null;
												// && binds tighter than ||, so any one of three
												// tests marks the data as WOFF: a value starting
												// with "woff", a name with a .woff extension, or a
												// name matching the x-font-woff MIME type.
												if (!StringUtil.isEmpty(fontItem.getValue()) &&
													StringUtil.matchesPrefix(fontItem.getValue(), "woff", (short) 5) ||
													!StringUtil.isEmpty(fontItem.getName()) &&
													StringUtil.matchesPrefix(PathUtils2.getExtension(fontItem.getName()),
														".woff", (short) 5) ||
													!StringUtil.isEmpty(fontItem.getName()) &&
													StringUtil.matchesMimeType(fontItem.getName(), "x-font-woff")
													)
												{
													// WOFF input is decoded into a new buffer, so
													// fontCache holds decoded bytes. Other data is
													// cached as fetched.
													final WoffDecoder decoder = new WoffDecoder();
													final BufferStream output = new BufferStream();
													decoder.decode(new BufferStream(stream.getData()), output);
													fontData = output.getBuffer();
												}
												else
													fontData = stream.getData();
												// Stored under the full property string, so the next
												// call for the same value returns at the fontCache
												// check.
												fontCache.addItem(fontFamilyPropertyValue, fontData);
												return fontFamilyPropertyValue;
											}
											fontSource = new FontValue(fontItem.getName(), 10);
											if (StringUtil.indexOf(fontSource.getName(), fontFamilyPropertyValue,
												(short) 1) > -1)
												return fontSource.getName();
										}
										catch (RuntimeException exception)
										{
											// With ParserOptions.ignoreErrors set, a failing item
											// is skipped and the next one is tried. Otherwise the
											// exception reaches the outer handler, which rethrows
											// it.
											if (!ParserOptions.ignoreErrors)
												throw exception;
										}
									}
								}
								finally
								{
									if (TypeUtil.isInstanceOf(itemIterator, Disposable.class))
										((Disposable) itemIterator).dispose();
								}
							}
						}
					}
				}
				finally
				{
					if (TypeUtil.isInstanceOf(elementIterator, Disposable.class))
						((Disposable) elementIterator).dispose();
				}

			}
			// Returned when no lookup matched.
			return "Times-Roman";

		}

	catch (RuntimeException uiException)
	{
		// With ignoreErrors set, any runtime failure during resolution yields "Arial".
		if (ParserOptions.ignoreErrors)
			return "Arial";
		else
			throw uiException;
	}
}
	/**
	 * The bold threshold is decided by FontWeight.isBoldWeight.
	 */
	public final boolean isBold() {
		return FontWeight.isBoldWeight(this.fontWeight);
	}
}
