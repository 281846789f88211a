package com.belvovio.viewer.internal.c.a.pd.internal.pdfa;

import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PdfStandard;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.ContentOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.BaseFont;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.DirectCodeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.SymbolCharMaps;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.CharacterEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.SymbolCharMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts2.EncodingDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts2.EncodingRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.GlyphNameSet;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.IndexMap;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PageIndexSet;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfFontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type1Font;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type3Font;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

public class FontCharMap {

	protected GenericList<Integer> charCodes = new GenericList<Integer>();
	protected byte[] charFlags = new byte[256 * 256];
	protected int maxCharCode = 0;

	protected GenericList<GlyphKey> glyphs = new GenericList<GlyphKey>();

	protected String cachedText = null;
	protected EngineReference charStream = null;
	protected GlyphNameSet widths = null;
	protected PageIndexSet cidWidths = null;
	protected IndexMap fontDescriptor = null;
	protected CharCodeProcessor charCodeProcessor = null;
	protected Type0Font fontRef = null;
	protected ConversionContext context;
	protected boolean glyphMapBuilt = false;
	protected boolean hasUnmappedChar = false;
	protected GenericDictionary<Character, GlyphKey> charGlyphMap;
	protected FontFaceInfo font;
	protected FontFaceInfo overrideFont;
	protected short flagsShort = 0;

	protected Array2 encodingData;
	protected byte encodingByte;
	protected Font2 mapping;
	protected FontStyle charsetHolder = FontFactory.createFontStyle();

	/**
	 * Constructor creates new instance of FontCharMap with specified parameters.
	 * Constructor initializes property fields with specified fontInfo and charCode.
	 *
	 * @param fontInfo  info about font.
	 * @param context   contains context of the conversion
	 * @param firstCode initial character code.
	 */
	public FontCharMap(FontFaceInfo fontInfo, ConversionContext context, int firstCode) {
		this.font = fontInfo;
		this.mapping = fontInfo.getFontInfo();
		this.context = context;

		charCodes.addItem(firstCode);
		init();
	}

	/**
	 * Getter for the returned font.
	 *
	 * @return {@link FontFaceInfo}
	 */
	public FontFaceInfo getFont() {
		return this.font;
	}

	/**
	 * Getter for the returned font.
	 *
	 * @return {@link FontFaceInfo}
	 */
	public final FontFaceInfo getFontInfo() {
		return this.font;
	}

	/**
	 * Getter for the override font.
	 *
	 * @return {@link FontFaceInfo}
	 */
	public final FontFaceInfo getOverrideFont() {
		return this.overrideFont;
	}

	/**
	 * Setter for the override font.
	 *
	 * @param value override font.
	 */
	public final void setOverrideFont(FontFaceInfo value) {
		this.overrideFont = value;
	}

	/**
	 * Getter for charCodes.
	 *
	 * @return Integer[]
	 */
	public final Integer[] getCharCodes() {
		return charCodes.toArray(new Integer[0]);
	}

	/**
	 * Getter for glyphKeys.
	 *
	 * @return array of {@link GlyphKey}
	 */
	public GlyphKey[] getGlyphs() {
		return glyphs.toArray(new GlyphKey[0]);
	}

	/**
	 * Getter for charWidths.
	 *
	 * @return {@link GlyphNameSet}
	 */
	public GlyphNameSet getWidths() {
		return widths;
	}

	/**
	 * Getter for cidWidths.
	 *
	 * @return {@link PageIndexSet}
	 */
	public PageIndexSet getCidWidths() {
		return cidWidths;
	}

	/**
	 * Getter for fontRef.
	 *
	 * @return {@link Type0Font}
	 */
	public Type0Font getFontRef() {
		return fontRef;
	}

	/**
	 * Setter for font ref.
	 *
	 * @param value The value.
	 */
	public void setFontRef(Type0Font value) {
		fontRef = value;
	}

	/**
	 * Determines whether there are widths for char glyphs.
	 *
	 * @return A boolean indicating whether there are widths for char glyphs.
	 */
	public boolean hasWidths() {
		return this.widths != null;
	}

	/**
	 * Determines whether there are widths for cid glyphs.
	 *
	 * @return A boolean indicating whether there are widths for cid glyphs.
	 */
	public boolean hasCidWidths() {
		return this.cidWidths != null;
	}

	/**
	 * Gets a boolean value indicating whether there is a font descriptor.
	 *
	 * @return <code>true</code> if there is font descriptor; otherwise,
	 * <code>false</code>.
	 */
	public boolean hasFontDescriptor() {
		return this.fontDescriptor != null;
	}

	/**
	 * Gets a boolean value indicating whether the map has built.
	 *
	 * @return <code>true</code> if the map is built; otherwise,
	 * <code>false</code>.
	 */
	public boolean isGlyphMapBuilt() {
		return this.glyphMapBuilt;
	}

	/**
	 * Gets glyph map.
	 *
	 * @return Returns glyph map.
	 */
	public GenericDictionary<Character, GlyphKey> getCharGlyphMap() {
		return this.charGlyphMap;
	}

	/**
	 * Gets a boolean value indicating whether there are unmapped chars.
	 *
	 * @return <code>true</code> if there are unmapped chars; otherwise,
	 * <code>false</code>.
	 */
	public boolean hasUnmappedChars() {
		return this.hasUnmappedChar;
	}

	/**
	 * Returns short that represents flags of a font.
	 *
	 * @return Short
	 */
	protected final short getFlagsShort() {
		return this.flagsShort;
	}

	/**
	 * Gets font descriptor after updating it.
	 *
	 * @return {@link IndexMap}
	 */
	public IndexMap getDescriptorAfterUpdate() {
		this.fontDescriptor.endBatch();
		this.fontDescriptor.refresh();
		return this.fontDescriptor;
	}

	/**
	 * Gets the text that contains all glyps.
	 *
	 * @return String representation of glyphs.
	 */
	public String getText() {
		if (cachedText == null) {
			TextBuilder sb = new TextBuilder();
			for (GlyphKey glyphKey : glyphs) {
				sb.append(glyphKey.getCode());
			}
			cachedText = sb.toString();
		}

		return cachedText;
	}

	/**
	 * Gets chars stream.
	 *
	 * @return Char stream.
	 */
	public EngineReference getCharStream() {
		if (this.charStream == null) {
			TextBuilder sb = new TextBuilder();
			for (GlyphKey glyphKey : glyphs) {
				sb.append((char) glyphKey.getFirstId());
			}
			charStream = PdfObjectFactory.createText(sb.toString(), font, false);
			charStream.setFontCache(font.getFontCache());
		}

		return charStream;
	}

	/**
	 * Getter for encoding data.
	 *
	 * @return Encoding data.
	 */
	public final Array2 getEncodingDataRaw() {
		return encodingData;
	}

	/**
	 * Setter for encoding data.
	 */
	public final void setEncodingData(Array2 value) {
		encodingData = value;
	}

	/**
	 * Getter with lazy initialization for encoding data.
	 *
	 * @return Array2
	 */
	public final Array2 getEncodingData() {
		if (encodingData == null) {
			byte[] container = new byte[]{encodingByte};
			encodingData = EncodingDictionary.getEncodingDict(getFont(), container);
			encodingByte = container[0];
		}
		return encodingData;
	}

	/**
	 * Getter for encoding byte.
	 *
	 * @return Encoding byte.
	 */
	public final byte getEncodingByte() {
		return encodingByte;
	}

	/**
	 * Getter for style.
	 *
	 * @return FontStyle
	 */
	public final FontStyle getCharsetHolder() {
		return charsetHolder;
	}

	/**
	 * Getter for mapping.
	 *
	 * @return Font2
	 */
	public final Font2 getMapping() {
		return mapping;
	}

	/**
	 * Setter for mapping.
	 *
	 * @param value Font2
	 */
	public final void setMapping(Font2 value) {
		mapping = value;
	}

	/**
	 * Method registers new encoding if it exists.
	 *
	 * @param encodings {@link EncodingRegistry}
	 */
	public final void registerEncoding(EncodingRegistry encodings) {
		if (!getCharsetHolder().isEncodingRequired()) {
			return;
		}
		if (fontRef != null) {
			// Skipping for type0 fonts
			return;
		}

		PdfFontBase pdfFontBase = null;
		if (TypeHelper.is(font, Type0Font.class)) {
			pdfFontBase = TypeHelper.as(TypeHelper.as(font, Type0Font.class).getDescendantFont(), PdfFontBase.class);
		} else {
			pdfFontBase = TypeHelper.as(font, PdfFontBase.class);
		}

		encodings.register(pdfFontBase, encodingData);
	}

	/**
	 * Method updates ToUnicode object of current font.
	 */
	public final void updateToUnicode() {
		if (!getCharsetHolder().isToUnicodeRequired()) {
			return;
		}
		Array2 unicodeKeys = getCidWidths().getArray();

		((FontDescriptor) getFont().getFontEncoding()).getDictionary().update("", unicodeKeys.getData());
		getFont().getFontEncoding()
				.setCodeMap(new PageIndexSet(
						TypeHelper.as(TypeHelper.as(getFont(), Type0Font.class).getDescendantFont(), CidFont.class),
						unicodeKeys));
	}

	/**
	 * Method updates font descriptor.
	 */
	public final void updateFontDescriptor() {
		if (!getCharsetHolder().isDescriptorRequired()) {
			return;
		}

		CidFont cidFont = TypeHelper.as(TypeHelper.as(getFont(), Type0Font.class).getDescendantFont(), CidFont.class);
		if (cidFont.ensureLoaded() == null) {
			cidFont.getDescriptor();
		}
		cidFont.setDescriptor(getDescriptorAfterUpdate());
	}

	/**
	 * Changes font and refreshes encoding data.
	 *
	 * @param font New font.
	 */
	public void updateFont(FontFaceInfo font) {
		this.font = font;
		this.mapping = font.getFontInfo();

		if (encodingData != null) {
			getEncodingData();
		}
	}

	/**
	 * Method collects glyphs from {@link AbstractTextPainter} during content stream processing.
	 *
	 * @param textPainter AbstractTextPainter
	 * @param page        Page
	 */
	public final void collectPainterGlyphs(AbstractTextPainter textPainter, Page2 page) {
		collectGlyphsFromOperations(textPainter, page);
	}

	/**
	 * Resets state of FontCharMap properties.
	 */
	public void reset() {
		if (!charsetHolder.isEncodingRequired() && !charsetHolder.isToUnicodeRequired()
				&& !charsetHolder.isDescriptorRequired()) {
			clearReferences();
		}

		this.overrideFont = null;
		this.glyphs.clear();
		this.charCodeProcessor = null;
		this.charFlags = null;
	}

	public void clearReferences() {
		this.encodingData = null;
		this.mapping = null;
		this.font = null;
		this.fontRef = null;
	}

	/**
	 * Adds a specified character code to the list of char codes.
	 *
	 * @param charCode An <code>int</code> value denoting character code.
	 */
	public final void addCharCode(int charCode) {
		if (!charCodes.containsItem(charCode)) {
			charCodes.addItem(charCode);
		}
	}

	/**
	 * Gets a boolean value indicating whether a particular char code is set.
	 *
	 * @param charCode A <code>char</code> denoting char code.
	 * @return A <code>boolean</code> value indicating whether a particular char code is set.
	 */
	public boolean isCharSet(char charCode) {
		return ((int) charFlags[charCode] & 0xFF) == 1;
	}

	void init() {
	}

	/**
	 * Creates the char-to-glyph map on first use.
	 */
	public void ensureCharGlyphMap() {
		if (!glyphMapBuilt) {
			glyphMapBuilt = true;
			charGlyphMap = new GenericDictionary<Character, GlyphKey>();
		}
	}

	/**
	 * Adds char glyph.
	 *
	 * @param value A char value.
	 * @param code  The glyph code.
	 */
	public void addCharGlyph(char value, GlyphKey code) {
		if (!charGlyphMap.containsKey(value)) {
			charGlyphMap.addItem(value, code);
		}
	}

	protected void registerType1Glyph(GlyphKey key, Type1Font font) {
		if (widths == null) {
			widths = new GlyphNameSet(font);
		}
		// Char code -> glyph name mapping
		Paint2 gsName = font.getFontCache()
				.getGlyphName(TypeHelper.castToInt(Long.valueOf(key.getFirstId()), 10));
		widths.add(gsName);
		key.setMapping(gsName);
	}

	protected void registerType0Glyph(GlyphKey key, Type0Font font) {
		if (cidWidths == null) {
			cidWidths = new PageIndexSet((CidFont) font.getDescendantFont());
		}
		cidWidths.add(TypeHelper.castToInt(Long.valueOf(key.getSecondId()), 10));
	}

	protected void registerIndexedGlyph(GlyphKey key, Type0Font fontRef) {
		if (fontDescriptor == null) {
			fontDescriptor = new IndexMap((CidFont) fontRef.getDescendantFont());
			fontDescriptor.beginBatch();
		}
		if (fontDescriptor.contains(TypeHelper.castToInt(Long.valueOf(key.getSecondId()), 10))) {
			return;
		}

		// Char code -> glyph name mapping
		Paint2 gsName = fontRef.getFontCache().getGlyphName(TypeHelper.castToInt(Long.valueOf(key.getFirstId()), 10));

		// CID -> glyph name
		fontDescriptor.put(TypeHelper.castToInt(Long.valueOf(key.getSecondId()), 10), gsName);
		key.setMapping(gsName);
	}

	protected void handleGlyph(GlyphKey key, AbstractTextPainter textPainter, Page2 page,
							   int charCode) {
		if (context.getOptions().getSymbolMode().getValue() == 0) {
			return;
		}

		char chr = key.getCode();
		if (SymbolCharMapper.isPrivateUse(chr)) {
			emitGlyph(key, textPainter, charCode, page);
		} else if (SymbolCharMaps.getReverseSymbolMap().containsKey(chr)) {
			if (context.getOptions().getSymbolMode().getValue() == 2 &&
					SymbolCharMapper.isPrivateUse(
							((Character) SymbolCharMaps.getReverseSymbolMap().get_Item(Character.valueOf(chr))).charValue())) {
				hasUnmappedChar = true;
			}
		}
	}

	protected void emitGlyph(GlyphKey key, AbstractTextPainter textPainter, int charCode,
							 Page2 page) {
		ensureCharGlyphMap();
		addCharGlyph(key.getCode(), key);

		if (!context.getOptions().isSymbolCheckEnabled()) {
			return;
		}

		if (context.getOptions().getSymbolMode().getValue() == 1) {
			context.checkSymbol(textPainter, key.getCode(), charCode, page, this);
		}
	}

	protected void processTextEntry(EngineReference stringPdfObject, AbstractTextPainter textPainter,
									Page2 page) {
		if (charCodeProcessor == null) {
			boolean hasWidths = false;
			boolean hasCidWidths = false;
			boolean hasDescriptor = false;
			if (TypeHelper.is(font, Type3Font.class) ||
					TypeHelper.is(font, TrueTypeFont.class)) {
				// Do nothing
			} else {
				Type0Font type0Font = TypeHelper.as(font, Type0Font.class);
				CidFont cidFont = TypeHelper.as(font, CidFont.class);
				if (type0Font == null && cidFont != null) {
					type0Font = (Type0Font) cidFont.getUnicodeMap();
				}
				if (type0Font != null &&
						(type0Font.getDescendantFont().isEmbedded() || type0Font.isEmbedded()) &&
						(context.getOptions().getFormat() ==
								PdfStandard.PDF_A_1B || context.getOptions().getFormat() == PdfStandard.PDF_A_1A) &&
						type0Font.getDescendantFont().getFontEncoding() != null) {
					hasCidWidths = true;
				}
				Type1Font type1Font = TypeHelper.as(font, Type1Font.class);
				if (type1Font != null && type1Font.isEmbedded() && type1Font.getFontEncoding() != null &&
						(context.getOptions().getFormat() ==
								PdfStandard.PDF_A_1B || context.getOptions().getFormat() == PdfStandard.PDF_A_1A)) {
					hasWidths = true;
				}
			}

			Type0Font type0FontRef = TypeHelper.as(font, Type0Font.class);

			if (type0FontRef != null && type0FontRef.getDescendantFont().getFontEncoding() != null &&
					"CIDFontType2".equals(type0FontRef.getDescendantFont().getSubtype().getName())) {
				hasDescriptor = true;
			}

			charCodeProcessor = new CharCodeProcessor(this, hasWidths, hasCidWidths,
					hasDescriptor);
		}
		processCharCodes(stringPdfObject, textPainter, page);
	}

	protected void processCharCodes(EngineReference stringPdfObject, AbstractTextPainter textPainter,
									Page2 page) {
		charCodeProcessor.setPainterAndPage(textPainter, page);
		if (TypeHelper.is(font.getFontCache(), DirectCodeFont.class)) {
			// String chars are used as char codes directly
			long i = 0;
			for (; i < stringPdfObject.getValue().length(); i++) {
				char ch = stringPdfObject.getValue().charAt((int) i);
				charCodeProcessor.processCharCode(ch, i);
			}
		} else {
			BaseFont baseFont = TypeHelper.as(font.getFontCache(), BaseFont.class);
			if (baseFont != null) {
				PdfString stringPdfObj = TypeHelper.as(stringPdfObject, PdfString.class);
				if (stringPdfObject.isHexadecimal()) {
					baseFont.getGlyphMap().enumerateUnicodeCodes(
							StringHelper.trimEnd(
									StringHelper.trimStart(stringPdfObj.getStreamValue(),
											new char[]{}), new char[]{}), new CharacterEncoding.CodeCallback() {

								public String describe() {
									return System.identityHashCode(charCodeProcessor) +
											"Aspose.Pdf.Engine.IO.ConvertStrategies.ConversionFontData.CharCodeProcessor.ProcessCharCodeDelegate(uint,uint)";
								}

								@Override
								public void onCode(long code, long index) {
									charCodeProcessor.processCharCode(code, index);
								}
							});
				} else {
					baseFont.getGlyphMap().enumerateCodes(stringPdfObj.getValue(),
							new CharacterEncoding.CodeCallback() {

								public String describe() {
									return System.identityHashCode(charCodeProcessor) +
											"Aspose.Pdf.Engine.IO.ConvertStrategies.ConversionFontData.CharCodeProcessor.ProcessCharCodeDelegate(uint,uint)";
								}

								@Override
								public void onCode(long code, long index) {
									charCodeProcessor.processCharCode(code, index);
								}
							});
				}
			}
		}
	}

	private void collectGlyphsFromOperations(
			AbstractTextPainter textPainter, Page2 page) {
		Iterator iterator = textPainter.getContent().getOperators().toList().iterator();
		while (iterator.hasNext()) {
			PdfObject firstOperand = ((ContentOperator) iterator.next()).getFirstOperand();
			if (firstOperand.isArray()) {
				for (PdfObject streamEntry : firstOperand.getElements()) {
					if (streamEntry.isString()) {
						processTextEntry(streamEntry.toStringObject(), textPainter, page);
					}
				}
			} else if (firstOperand.isString()) {
				processTextEntry(firstOperand.toStringObject(), textPainter, page);
			}
		}
	}

	/// <summary>
	/// Character code processor class.
	/// </summary>
	public static class CharCodeProcessor {
		protected FontCharMap owner;
		protected Type0Font fontRef = null;
		protected boolean hasWidths = false;
		protected boolean hasCidWidths = false;
		protected boolean hasDescriptor = false;
		protected AbstractTextPainter painter;
		protected Page2 page;

		/// <summary>
		/// Constructor creates new instance of CharCodeProcessor with specified parameters.
		/// Constructor initializes fields.
		/// </summary>
		/// <param name="fontCharMap">FontCharMap instance.</param>
		/// <param name="hasWidths">Determines whether font has widhts.</param>
		/// <param name="hasCidWidths">Determines whether font has cid widths.</param>
		/// <param name="hasDescriptor">Determines whether font has descrioptor.</param>
		public CharCodeProcessor(FontCharMap fontCharMap, boolean hasWidths,
								 boolean hasCidWidths, boolean hasDescriptor) {
			owner = fontCharMap;
			if (TypeHelper.is(owner.font, Type0Font.class) ||
					TypeHelper.is(owner.font, CidFont.class)) {
				fontRef = getFontRef();
			}
			this.hasWidths = hasWidths;
			this.hasCidWidths = hasCidWidths;
			this.hasDescriptor = hasDescriptor;
		}

		public void processCharCode(long code, long index) {
			if (fontRef != null) {
				if (TypeHelper.castToLong(code, 10) < 0xffff) {
					if (TypeHelper.castToInt(Byte.valueOf(owner.charFlags[(int) code]), 6) ==
							0) {
						owner.charFlags[(int) code] = 0x01;

						GlyphKey key = createGlyph(code);
						owner.glyphs.addItem(key);
						if (owner.maxCharCode < TypeHelper.castToLong(code, 10)) {
							owner.maxCharCode = TypeHelper.castToInt(code, 10);
						}
						finishGlyph(key, index);
					} else if (owner.isGlyphMapBuilt() &&
							owner.getCharGlyphMap().containsKey((char) code)) {
						GlyphKey key = owner.getCharGlyphMap().get_Item((char) code);

						owner.handleGlyph(key, painter, page,
								TypeHelper.castToInt(Long.valueOf(index), 10));
					}
				} else {
					// Codes beyond the flag table: create a new GlyphKey each time
					GlyphKey key = createGlyph(code);
					if (!owner.glyphs.containsItem(key)) {
						owner.glyphs.addItem(key);
					}
					finishGlyph(key, index);
				}
			} else {
				if (TypeHelper.castToInt(Byte.valueOf(owner.charFlags[(int) code]), 6) ==
						0) {
					owner.charFlags[(int) code] = 1;

					char chr = owner.font.getFontCache()
							.getUnicode(TypeHelper.castToInt(Long.valueOf(code), 10), true);
					GlyphKey key = new GlyphKey(code, 0, chr, new GenericList<Integer>(),
							owner.font);
					owner.glyphs.addItem(key);
					if (owner.maxCharCode < TypeHelper.castToLong(code, 10)) {
						owner.maxCharCode = TypeHelper.castToInt(code, 10);
					}
					finishGlyph(key, index);
				} else if (owner.isGlyphMapBuilt() &&
						owner.getCharGlyphMap().containsKey((char) code)) {
					GlyphKey key = owner.getCharGlyphMap().get_Item((char) code);
					owner.handleGlyph(key, painter, page, TypeHelper.castToInt(Long.valueOf(index), 10));
				}
			}
		}

		/// <summary>
		/// Setter for some parameters like painter and page.
		/// </summary>
		/// <param name="painter">The painter.</param>
		/// <param name="page">The page.</param>
		public void setPainterAndPage(AbstractTextPainter painter, Page2 page) {
			this.painter = painter;
			this.page = page;
		}

		protected void finishGlyph(GlyphKey key, long idx) {
			if (fontRef != null) {
				if (hasCidWidths) {
					owner.registerType0Glyph(key, fontRef);
				}
				if (hasDescriptor) {
					owner.registerIndexedGlyph(key, fontRef);
				}
			} else if (hasWidths) {
				// Name-keyed (Simple fonts)
				owner.registerType1Glyph(key, TypeHelper.as(owner.font, Type1Font.class));
			}

			if (key.getCode() != 0 || key.getCodes().length == 0) {
				owner.handleGlyph(key, painter, page, TypeHelper.castToInt(Long.valueOf(idx), 10));
			}
		}

		protected GlyphKey createGlyph(long code) {
			char ch;
			GenericList<Integer> codes = new GenericList<Integer>();
			long gid = TypeHelper.castToLong(fontRef.computeEmbedFlags().getCidToGidMap()
					.getGid(code), 9);
			if (fontRef.getToUnicode() != null) {
				codes = fontRef.getToUnicode().getCodeMap().getCodes(code);
				if (codes.size() == 1) {
					ch = (char) codes.get_Item(0).intValue();
				} else {
					ch = '\0';
				}
			} else {
				ch = fontRef.getFontCache().getUnicode(TypeHelper.castToInt(Long.valueOf(code), 10), true);
			}

			GlyphKey key = new GlyphKey(code, gid, ch, codes, owner.font);
			return key;
		}

		protected Type0Font getFontRef() {
			Type0Font type0Font = TypeHelper.as(owner.font, Type0Font.class);
			if (type0Font == null) {
				CidFont cidFont = TypeHelper.as(owner.font, CidFont.class);
				if (cidFont != null) {
					type0Font = TypeHelper.as(cidFont.getUnicodeMap(), Type0Font.class);
				}
			}
			return type0Font;
		}
	}
}
