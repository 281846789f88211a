/*
 * Turns a family name or an image header into a FontValue. Each public factory finds a FontFace
 * and hands it to resolveFace. resolveFace loads the face's font program into a FontRegistry and
 * picks a FontFamily2 from it. When resolveFace throws ArgumentException2, the factory falls back
 * to a default family. Loaded registries are shared across calls in the static fontCache, and
 * missingFonts records the normalized family names already tried, so later calls for a family skip
 * loading.
 */
package com.belvovio.viewer.internal.c.a.s.c.fonts;

import com.belvovio.viewer.internal.arrays2.LongId;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.libs.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.libs.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.libs.system.exceptions.ResourceNotFoundException;
import com.belvovio.viewer.internal.core.library.sdk.imaging.headers.ImageHeaders.Header;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.c.FontManager;
import com.belvovio.viewer.internal.c.a.s.c.c.FontNameRecord;
import com.belvovio.viewer.internal.c.a.s.c.c.FontProgram;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry2;
import com.belvovio.viewer.internal.c.a.s.c.c.RawTable;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.fontmanagement.FontRegistry;
import com.belvovio.viewer.internal.c.a.s.c.objectcache.Handle;
import com.belvovio.viewer.internal.c.a.s.c.shapes3.FontNameMapper;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.SystemFonts2;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileStream2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileUtils;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;

public class FontFactory {
	/**
	 * Shared registry used when the face's cache key has no entry; raw-table programs are loaded
	 * into whichever registry was picked, so they can land in this shared one.
	 */
	private static final FontRegistry defaultFont = new FontRegistry();
	/**
	 * Holds registries under a FontFace cache key (only read here) and under a FontNameRecord name
	 * (written after a successful load).
	 */
	private static final Dictionary2<String, FontRegistry> fontCache = new Dictionary2<String, FontRegistry>();
	/**
	 * Normalized family names whose load was already tried, whether or not it succeeded.
	 */
	private static final ItemList<String> missingFonts = new ItemList<String>();

	public static FontValue createFont(String familyName, float emSize, int style) {
		return createFontAt(familyName, emSize, style, 0);
	}

	/**
	 * Unlike createFontOrFallback, an unknown family throws ArgumentNullException2 rather than
	 * trying a fallback lookup; a loaded family with a glyph for style is wrapped directly,
	 * otherwise only its name is passed on.
	 */
	public static FontValue createFontAt(String familyName, float emSize, int style, int styleCode) {
		FontFace font = FontRegistry2.getInstance().findFont(familyName, style);
		if (font == null)
			throw new ArgumentNullException2();
		FontFamily2 fontData2 = null;
		try {
			fontData2 = resolveFace(font);
		} catch (ArgumentException2 ex) {
			fontData2 = null;
		}
		if (fontData2 != null) {
			if (fontData2.hasGlyph(style))
				return new FontValue(fontData2, emSize, style, styleCode);
			else
				return new FontValue(fontData2.getFamilyName(), emSize, style, styleCode);
		} else {
			// The fallback uses the system default family and scales emSize by 72/96, so 16
			// becomes 12; style and styleCode are dropped.
			return new FontValue(SystemFonts2.defaultFont().getFamily(), (emSize / 96.0f) * 72.0f);
		}
	}

	public static FontValue createFontOrFallback(String familyName, float emSize, int style, int styleCode) {
		FontFace font = FontRegistry2.getInstance().findFont(familyName, style);
		if (font == null) {
			// A family the registry doesn't know is looked up through FontManager's fallback
			// search before resolving.
			font = FontManager.getInstance().findFontWithFallback(familyName, style, null);
		}
		FontFamily2 fontData2 = null;
		try {
			fontData2 = resolveFace(font);
		} catch (ArgumentException2 ex) {
			fontData2 = null;
		}
		if (fontData2 != null) {
			if (fontData2.hasGlyph(style))
				return new FontValue(fontData2, emSize, style, styleCode);
			else
				return new FontValue(fontData2.getFamilyName(), emSize, style, styleCode);
		} else {
			return new FontValue(SystemFonts2.defaultFont().getFamily(), (emSize / 96.0f) * 72.0f);
		}
	}

	/**
	 * Starts from the registry cached under the face's cache key, or the shared default. When the
	 * family is not yet marked and its source can load, the program is loaded once. The registry
	 * font whose family name matches fontInfo is returned, or else a new FontFamily2 bound to the
	 * registry.
	 */
	private static FontFamily2 resolveFace(FontFace fontInfo) {
		String familyName = StringUtil.normalize(fontInfo.getFaceName());
		// One-element array serves as the out parameter of tryGetValue.
		FontRegistry[] registryRef = new FontRegistry[] { null };
		FontRegistry fontData = (fontCache.tryGetValue(fontInfo.getCacheKey(), registryRef)) ? registryRef[0]
				: defaultFont;
		if (!missingFonts.containsItem(familyName) && fontInfo.getSource().canLoad()) {
			FontProgram source = fontInfo.getSource();
			FontNameRecord nameRecord = TypeUtil.cast(source, FontNameRecord.class);
			if (nameRecord == null) {
				RawTable rawTableRecord = TypeUtil.cast(source, RawTable.class);
				if (rawTableRecord != null) {
					// Raw bytes are copied into an allocated native chunk for the buffer load, and
					// the chunk is cleared afterwards; this registry is not added to the cache.
					byte[] data = rawTableRecord.getData();
					LongId chunk = MemoryCopier.allocate(data.length);
					MemoryCopier.writeBytes(data, 0, chunk, data.length);
					fontData.loadFontFromBuffer(chunk, data.length);
					MemoryCopier.clear(chunk);
				}
			} else {
				registryRef[0] = fontData;
				boolean notCached = !fontCache.tryGetValue(nameRecord.getName(), registryRef);
				fontData = registryRef[0];
				// A hit reuses the cached registry; a miss loads into a fresh registry that is
				// cached only when a load succeeds.
				if (notCached) {
					fontData = new FontRegistry();
					try {
						fontData.loadFont(nameRecord.getName());
						fontCache.addItem(nameRecord.getName(), fontData);
					} catch (ResourceNotFoundException ex1) {
						// When loading by name fails and the name is a file, the whole file is
						// read into memory; only files passing the signature check below are
						// loaded, others leave the fresh registry empty.
						if (FileUtils.isFile(nameRecord.getName())) {
							FileStream2 stream = FileUtils.openReadStream(nameRecord.getName());
							byte[] fontDataFromFile;
							try {
								// File length is narrowed to int for the buffer size, and one read
								// call fills the buffer.
								fontDataFromFile = new byte[(int) stream.getLength()];
								stream.read(fontDataFromFile, 0, fontDataFromFile.length);
								stream.close();
							} finally {
								if (stream != null) {
									stream.dispose();
								}
							}

							// Fonts with the "OTTO" signature are converted before loading
							if ("OTTO".equals(Encoding3.getDefault().getString(fontDataFromFile, 0, 4))) {
								byte[] convertedFontData = FontNameMapper.convertBytes(fontDataFromFile);

								try {
									// The converted bytes are wrapped in a Handle that is released
									// after the load; a ResourceNotFoundException leaves the
									// registry uncached.
									Handle fontDataPtr = Handle.of(convertedFontData);
									fontData.loadFontFromBuffer(fontDataPtr.openReader(), convertedFontData.length);
									fontDataPtr.release();

									fontCache.addItem(nameRecord.getName(), fontData);
								} catch (ResourceNotFoundException ex2) {
								}
							}
						}
					}
				}
			}
			// The family is marked even when loading failed, so later calls skip loading and use
			// whatever registry the cache-key lookup gives.
			missingFonts.addItem(familyName);

		}

		// An exact family-name match wins; otherwise the requested name is bound to this registry,
		// even if it holds no fonts.
		if (fontData.getFonts().length > 0) {
			for (FontFamily2 f : fontData.getFonts()) {
				if (StringUtil.equals(f.getFamilyName(), fontInfo.getFamilyName())) {
					return f;
				}
			}
		}

		return new FontFamily2(fontInfo.getFamilyName(), fontData);

	}

    /**
     * Delegates to FontInfoResolver without loading any font program.
     */
    public static FontFace findFontInfo(Header segment) {
        return FontInfoResolver.resolveFont(segment);
    }

	/**
	 * A header that resolves to no face throws, and a face that fails to load falls back to the
	 * sans-serif family.
	 */
	public static FontValue createFontForStyle(Header style) {
		int fontStyle = fontStyleFlags(style);
		FontFace effectiveStyle = FontInfoResolver.resolveFont(style);
		if (effectiveStyle == null)
			throw new ArgumentNullException2();
		FontFamily2 fontData = null;
		try {
			fontData = resolveFace(effectiveStyle);
		} catch (ArgumentException2 ex) {
			fontData = null;
		}
		if (fontData == null)
			fontData = FontFamily2.getSansSerif();
		float size = 0.0f;
		// A positive width is a cell height scaled by emSize/lineSpacing, with the face's own
		// metrics replacing the family's, e.g. 20 * 2048 / 2400 ≈ 17.07. A lineSpacing of zero
		// gives Infinity. A negative width is used as its absolute value, and zero gives 16.
		if (style.width > 0) {
			int cellHeight = style.width;
			int emSize = fontData.getEmSize(fontStyle);
			int lineSpacing = fontData.getLineSpacing(fontStyle);
			if (effectiveStyle != null) {
				emSize = effectiveStyle.getEmSize();
				lineSpacing = effectiveStyle.getLineSpacing();
			}
			size = ((float) (cellHeight * emSize)) / ((float) lineSpacing);
		} else if (style.width < 0) {
			size = MathUtils.absInt(style.width);
		} else {
			size = 16.0f;
		}

		FontValue resolvedStyle = null;
		// The header's collectionIndex is passed on in both branches.
		if (fontData.hasGlyph(fontStyle))
			resolvedStyle = new FontValue(fontData, size, fontStyle, 0, style.collectionIndex);
		else
			resolvedStyle = new FontValue(fontData.getFamilyName(), size, fontStyle, 0, style.collectionIndex);
		return resolvedStyle;
	}

	/**
	 * Packs header flags into bits: italic 2, bold 8, underline 4, and a filter of 600 or more 1;
	 * only the low eight bits of italic, bold and underline are tested. Italic plus bold gives 10.
	 */
	public static int fontStyleFlags(Header style) {
		int result = 0;
		if ((style.italic & 0xFF) != 0) {
			result |= 2;
		}
		if ((style.bold & 0xFF) != 0) {
			result |= 8;
		}
		if ((style.underline & 0xFF) != 0) {
			result |= 4;
		}
		if (style.filter >= 600) {
			result |= 1;
		}
		return result;
	}
}
