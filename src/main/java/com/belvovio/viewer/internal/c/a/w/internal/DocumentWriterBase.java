/*
 * Shared base for writers that emit images, fonts and glyph runs as named output. Images and font
 * files get names joined to baseName, and caches make sure prepared bytes, encoded images and
 * glyph layouts are each built once. registerStyles adds glyphs to the cached layout for a font
 * file, and buildStyleString reads glyph ids back from that same layout. The image and bookmark
 * counters belong to the instance, so generated names are unique only within one writer.
 */
package com.belvovio.viewer.internal.c.a.w.internal;

import com.belvovio.viewer.internal.layout7.StyleGroup;
import com.belvovio.viewer.internal.layout7.StyleRun;
import java.util.HashMap;

abstract class DocumentWriterBase
{
	private ResourceCache resourceCache;
	private TextString<CachedImage> imageCache;
	private ByteCache<byte[]> byteCache;
	private FontLayoutCache<FontLayout> fontLayoutCache;
	private HashMap<String, String> fontUrlCache;
	private HashMap<String, String> bookmarkNames;
	private ResourceTable resources;
	private final String baseName;
	private final StyleSheet warnings;
	private final ImageProcessor imageProcessor;
	private final NamespaceUriBase namespaceUri;
	private final TextDirection textDirection;
	private int imageCounter;
	private int bookmarkCounter;

	/**
	 * The caches are created before the null check, so a null warnings sink still fails
	 * construction with NullPointerException. isRtl sets both the text direction and the namespace
	 * choice.
	 */
	protected DocumentWriterBase(String baseName, int imageQuality, StyleSheet warnings, boolean isRtl)
	{
		this.resourceCache = null;
		this.imageCache = new TextString<CachedImage>();
		this.byteCache = new ByteCache<byte[]>();
		this.fontLayoutCache = new FontLayoutCache<FontLayout>();
		this.fontUrlCache = new HashMap<String, String>();
		this.bookmarkNames = new HashMap<String, String>();
		this.resources = new ResourceTable();
		if (warnings == null)
		{
			throw new NullPointerException("Value cannot be null.\r\nParameter name: warningCallback");
		}
		this.baseName = baseName;
		this.warnings = warnings;
		this.imageProcessor = new ImageProcessor(imageQuality, warnings, 4);
		this.textDirection = TextDirection.fromRightToLeft(isRtl);
		this.namespaceUri = NamespaceUriBase.create(isRtl);
	}

	String getFontFile(final Font4 font) throws Exception
	{
		final String text;
		return text = this.resolveFontFileName(font);
	}

	abstract boolean usesObfuscatedFonts();

	/**
	 * Uses two cache levels: the raw array maps to prepared bytes, then the prepared bytes and
	 * format map to an encoded image. Only a miss encodes, sizes and names the image, so loading
	 * the same picture again reuses its name and leaves the counter alone.
	 */
	CachedImage loadImage(final byte[] array, final ImageFormat i) throws Exception
	{
		final byte[] key;
		key = this.cachedBytes(array);
		CachedImage value;
		if ((value = this.imageCache.get(key, i)) == null)
		{
			final byte[] encoded;
			encoded = this.imageProcessor.encode(key, i);
			value = new CachedImage(this.imageName(encoded), ImageUtil.getImageSize(encoded), encoded);
			this.imageCache.put(key, i, value);
		}
		return value;
	}

	void initialize() throws Exception
	{
	}

	/**
	 * Gives sequential names per distinct input: the first new name gets bookmark_0 and the next
	 * bookmark_1. Repeating an earlier input returns its saved name without advancing the counter.
	 */
	final String bookmarkName(String s)
	{
		String value;
		if ((value = ObjectUtil.getValue(this.bookmarkNames, s)) != null)
		{
			return value;
		}
		this.bookmarkNames.put(s, value = StringUtil.format("bookmark_{0}", new Object[]
		{ Integer.valueOf(this.bookmarkCounter++) }));
		return value;
	}

	/**
	 * Every run's glyph is added to the font's layout. A character-to-glyph mapping is recorded
	 * only for a group with one index and one run, since larger groups have no single glyph per
	 * character.
	 */
	final void registerStyles(final Font4 font, final StyleGroup[] array) throws Exception
	{
		final FontLayout fontLayout;
		fontLayout = this.fontLayout(font);
		for (final StyleGroup styleGroup : array)
		{
			for (final StyleRun styleRun : styleGroup.getRuns())
			{
				final int glyphId;
				glyphId = fontLayout.addGlyph(styleRun.getIndex());
				if (styleGroup.getIndices().length == 1 && styleGroup.getRuns().length == 1)
				{
					fontLayout.mapCharacter(styleGroup.getIndices()[0], glyphId);
				}
			}
		}
	}

	/**
	 * Emits "glyph,style;" per run, adding ",dx,dy" only for a nonzero offset, and prefixes each
	 * group with describeGroup's "(units:runs)" unless the group is one-to-one. Style and offsets
	 * are percentages of the em size, and b mirrors the x offset. Example: glyph 7, style 0,
	 * offset (512, 0) and em 2048 give 7, the formatted 0, then 25 and 0.
	 */
	final String buildStyleString(final Font4 font, final StyleGroup[] array, final boolean b) throws Exception
	{
		final FontLayout fontLayout;
		fontLayout = this.fontLayout(font);
		final StringBuilder sb = new StringBuilder();
		for (final StyleGroup styleGroup : array)
		{
			ObjectUtil.append(sb, describeGroup(styleGroup));
			for (final StyleRun styleRun : styleGroup.getRuns())
			{
				final int intValue;
				intValue = (Integer)fontLayout.getGlyphIds().get(styleRun.getIndex());
				final short style;
				style = MathUtil.getValueOrDefault(styleRun.getStyle(), (short)0);
				ObjectUtil.appendFormat(sb, "{0},{1}{2};", new Object[]
				{ Integer.valueOf(intValue), formatPercent(style, font), describeOffset(styleRun, font, b) });
			}
		}
		// Drop the trailing separator.
		if (sb.length() > 0)
		{
			sb.setLength(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * Counts UTF-16 code units. One supplementary character with one run therefore gives "(2:1)",
	 * while one BMP character with one run gives an empty prefix.
	 */
	private static String describeGroup(final StyleGroup styleGroup)
	{
		int n;
		n = 0;
		for (final int n2 : styleGroup.getIndices())
		{
			n++;
			// Supplementary characters take two code units.
			if (ObjectUtil.isSupplementary(n2))
			{
				n++;
			}
		}
		if (n == 1 && styleGroup.getRuns().length == 1)
		{
			return "";
		}
		return StringUtil.format("({0}:{1})", new Object[]
		{ n, styleGroup.getRuns().length });
	}

	private static String describeOffset(final StyleRun styleRun, final Font4 font4, final boolean b)
	{
		if (styleRun.getOffsetX() == 0 && styleRun.getOffsetY() == 0)
		{
			return "";
		}
		final int n;
		n = (b ? (-styleRun.getOffsetX()) : styleRun.getOffsetX());
		return StringUtil.format(",{0},{1}", new Object[]
		{ formatPercent(n, font4), formatPercent(styleRun.getOffsetY(), font4) });
	}

	private static String formatPercent(final int n, final Font4 font4)
	{
		// Converts font units to percent of the em: 512 units with an em size of 2048 gives 25.0
		// before formatting.
		return NumberParser2.formatNumber(n * 100.0f / font4.getEmSize());
	}

	final void warn(final int n, final String s)
	{
		this.warnings.warning(n, 4, s);
	}

	// Keyed by the array's identity hash code.
	private byte[] cachedBytes(final byte[] array) throws Exception
	{
		byte[] prepared;
		final int hashCode;
		hashCode = array.hashCode();
		if ((prepared = this.byteCache.get(hashCode)) == null)
		{
			prepared = this.imageProcessor.prepare(array);
			this.byteCache.set(hashCode, prepared);
		}
		return prepared;
	}

	/**
	 * Keyed by the resolved file name rather than the Font4, so fonts that resolve to one name
	 * share a single layout.
	 */
	private FontLayout fontLayout(final Font4 font) throws Exception
	{
		final String resolveFontFileName;
		resolveFontFileName = this.resolveFontFileName(font);
		FontLayout layout;
		if ((layout = ObjectUtil.getLayout(this.fontLayoutCache, resolveFontFileName)) == null)
		{
			layout = font.createLayout(false);
			this.fontLayoutCache.add(resolveFontFileName, layout);
		}
		return layout;
	}

	/**
	 * The counter is pre-incremented, so the first image is named image1 with the extension for
	 * its detected type, joined to baseName.
	 */
	protected String imageName(final byte[] array) throws Exception
	{
		final int imageType;
		imageType = ImageUtil.getImageType(array);
		return this.resolveName(StringUtil.format("image{0}.{1}", new Object[]
		{ this.nextImageIndex(), ExtensionUtil.getExtension(imageType) }));
	}

	/**
	 * Cached by font name: the name is built once from the font key formatted with "D", plus
	 * "odttf" or "ttf" depending on the subclass flag, and joined to baseName.
	 */
	protected String resolveFontFileName(final Font4 font) throws Exception
	{
		String s;
		if ((s = ObjectUtil.getValue(this.fontUrlCache, font.getFontName())) == null)
		{
			final ArchiveOptions2 fontKey;
			fontKey = FontUtil.getFontKey(font.getFontName());
			final String s2;
			s2 = (this.usesObfuscatedFonts() ? "odttf" : "ttf");
			s = this.resolveName(StringUtil.format("{0}.{1}", new Object[]
			{ fontKey.format("D"), s2 }));
			ObjectUtil.putValue(this.fontUrlCache, font.getFontName(), s);
		}
		return s;
	}

	protected final String resolveName(final String s)
	{
		return HyperlinkUtil.combine(this.baseName, s);
	}

	private int nextImageIndex()
	{
		return ++this.imageCounter;
	}

	final ResourceTable getResources()
	{
		return this.resources;
	}

	final void setResources(final ResourceTable resources)
	{
		this.resources = resources;
	}

	final FontLayoutCache<FontLayout> fontLayouts()
	{
		return this.fontLayoutCache;
	}

	final ImageProcessor imageProcessor()
	{
		return this.imageProcessor;
	}

	final TextDirection textDirection()
	{
		return this.textDirection;
	}

	final NamespaceUriBase namespaceUri()
	{
		return this.namespaceUri;
	}

	protected final TextString<CachedImage> imageCache()
	{
		return this.imageCache;
	}

	/**
	 * Created on the first call and reused after that.
	 */
	final ResourceCache getResourceCache()
	{
		if (this.resourceCache == null)
		{
			this.resourceCache = new ResourceCache();
		}
		return this.resourceCache;
	}
}
