/*
 * Re-encodes text shown with selected Type0 fonts into two-character codes and builds a ToUnicode
 * CMap for each such font. buildToUnicode takes the document's usage map, narrows it to the
 * pending fonts, and gives each of them an identity CMap that starts tracking. It then rewrites
 * the text operators on every page that uses those fonts. While it does so, encodeText records
 * each code/character pair in that map and marks the code as used. Finally writeFontEntries turns
 * each map into a stream attached to the font and updates the widths, so it must run after every
 * page has been rewritten.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts8;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.Font2;
import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.PenDocumentRef;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMapFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.FontProgramSource;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.BaseFont;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts2.FontMetricsHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.ShowTextOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.textshowing.ShowTextPositioningOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.tounicode.ToUnicodeCMapWriter;
import com.belvovio.viewer.internal.c.a.pd.operators.FontSetOperator;
import com.belvovio.viewer.internal.pdf.operators.PdfAcroForm;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.TextArrayOperator;
import com.belvovio.viewer.internal.pdf.operators.TextShowOperator3;

/**
 * Works on the usage map of the one document it is built with; buildToUnicode is the single entry
 * point.
 */
class ToUnicodeCMapBuilder implements BuildTask
{
	private Document2 document;
	
	public ToUnicodeCMapBuilder(Document2 document) {
		this.document = document;
	}
	
	@Override
	public void buildToUnicode()
	{
		try
		{
			// Keys are font object numbers, since collectFontResources compares them with each
			// font resource's indirect object number.
			Dictionary3<Integer, CharacterUsage> usage = PdfFactory.getFieldOfDocument(document).getUsageMap();
			this.removeResolvedEntries(usage);

			// After both filters, an entry is pending only when its font reports isItalic() true
			// and it is not yet tracking.
			Dictionary3<Integer, CharacterUsage> pending = this.filterMappedEntries(usage);

			// we initialize all pending fonts
			this.initFontEntries(pending);

			// we collect all pages with fonts for update
			Dictionary3<Page2, Dictionary3<String, CharacterUsage>> pages = this.collectFontResources(pending);

			// and for each page we update the streams
			for (Page2 page : pages.getKeys())
			{
				// A failure on one page skips that page's validation but does not stop the other
				// pages or the CMap writing.
				try
				{
					this.updatePageFonts(page, pages.get_Item(page));
					page.validate();
					
					if (page.getDocument() != null) {
						page.getDocument().validate();
					}
				}
				catch (RuntimeException ex)
				{
				}
			}

			// and then we write the ToUnicode maps of the pending fonts
			this.writeFontEntries(pending);
		}
		catch (RuntimeException ex)
		{
		}
		
		// Sits outside the try, so finish runs even when the work above throws.
		PdfFactory.getFieldOfDocument(this.document).finish();
	}

	/**
	 * Follows which font setter is in effect at each operator, through save/restore nesting, and
	 * rewrites only text operators whose font is one of this page's pending fonts.
	 */
	private void updatePageFonts(Page2 page, Dictionary3<String, CharacterUsage> fonts) {
		boolean ignore = false;
		// Stack of the font setter in effect at each save; a restore pops it back.
		ObjectList cooking = new ObjectList();
		// we start with a null entry, so a restore state without a matching
		// save state yields no font setter.
		cooking.push((Object)null);

		PenDocumentRef last = null;
		OperatorCollection source = page.getContents();
		FontSetOperator fontSetter = null;
		// Operator positions are 1-based, so the loop runs up to and including size().
		for (int spot = 1; spot <= source.size(); spot++)
		{
			final PenDocumentRef operation  = source.getItemAt(spot);
			if (operation == null)
				continue;

			// Only font setters, text operators, saves and restores affect the result; every other
			// operator is passed over.
			if (!(TypeHelper.isInstance(operation,FontSetOperator.class) || 
					TypeHelper.isInstance(operation,PdfAcroForm.class) ||
					TypeHelper.isInstance(operation,SaveStateOperator.class) || // we need it for correct push/pop order
					TypeHelper.isInstance(operation,RestoreStateOperator.class)) // we need it for correct push/pop order
					) {
				continue;
			}

			if (TypeHelper.isInstance(operation,FontSetOperator.class))
			{
				last = operation;
				fontSetter = TypeHelper.castTo(last, FontSetOperator.class);
				// A font that is not pending on this page switches rewriting off until the next
				// setter or restore.
				ignore = !fonts.containsKey(fontSetter.getName());
			}
			else if (TypeHelper.isInstance(operation,SaveStateOperator.class))
			{
				// Pushes whatever setter was last seen, which may be null before any font is set.
				cooking.push(last);
			}
			else if (TypeHelper.isInstance(operation,RestoreStateOperator.class))
			{
				// correct font setter op will be used for text operator 
				// and quality is known (ignore flag is set correctly)
				// when processing the text ops.
				if (cooking.size() <= 0)
					continue;

				last = (PenDocumentRef) cooking.pop();
				fontSetter = TypeHelper.castTo(last, FontSetOperator.class);
				// If the popped entry is null, ignore keeps its old value, but the null fontSetter
				// still blocks any rewriting below.
				if (fontSetter != null) {
					ignore = !fonts.containsKey(fontSetter.getName());
				}
			}
			else if (ignore)
			{
				continue;
			}
			else if (fontSetter != null)
			{
				PdfAcroForm acroForm = TypeHelper.castTo(operation, PdfAcroForm.class);
				// The replacement takes the same index, so the collection size and the loop bound
				// stay unchanged.
				rewriteTextOperator(source, acroForm, spot, fonts.get_Item(fontSetter.getName()));
			}
		}
	}

	/**
	 * Handles a single-string show operator and an array show operator; any other text operator,
	 * or one with no usable first operand, is left as it is.
	 */
	private void rewriteTextOperator(OperatorCollection container, PdfAcroForm operation, int at, CharacterUsage usage) {
		Object replacement = null;
		PenDocumentRef op = null;

		if (TypeHelper.isInstance(operation, TextShowOperator3.class))
		{
			TextShowOperator3 textOp = TypeHelper.castTo(operation, TextShowOperator3.class);
			if (textOp.getOperands().size() == 0) {
				return;
			}

			// The text operand is the value of the first operand node; if it is not an
			// EngineReference, nothing is changed.
			EngineReference text = TypeHelper.castTo(((NamedNode)textOp.getOperands().get(0)).getValue(), EngineReference.class);
			if (text == null) {
				return;
			}

			final PdfString encoded = encodeText(usage, text);

			// the re-encoded string replaces the text of the operator
			op = PdfFactory.createOperator(at, (CommandBase) new ShowTextOperator(encoded));
		}
		else
		{
			if (!TypeHelper.isInstance(operation, TextArrayOperator.class))
				return;

			TextArrayOperator textOp = TypeHelper.castTo(operation, TextArrayOperator.class);
			if (textOp.getOperands().size() == 0) {
				return;
			}
			PdfArray original = TypeHelper.castTo(((NamedNode)textOp.getOperands().get(0)).getValue(), PdfArray.class);
			if (original == null) {
				return;
			}
			// The rebuilt array belongs to the same owner as the content collection.
			final PdfArray rebuilt = new PdfArrayWrapper(PdfFactory.getOwner(container));

			for (int i = 0; i < original.count(); i++)
			{
				PdfObject entry = original.get(i);
				// Only reference entries hold text to re-encode; all other entries are copied
				// unchanged and in their original order.
				if (entry.isReference())
				{
					EngineReference text = TypeHelper.castTo(entry, EngineReference.class);
					rebuilt.add(encodeText(usage, text));
				}
				else {
					rebuilt.add(entry);
				}
			}

			// the text is made of a positioned array
			op = PdfFactory.createOperator(at, (CommandBase) new ShowTextPositioningOperator(rebuilt));
		}

		// and we do it
		container.deleteItemAt(at);
		container.insertAt(at, op);
	}

	/**
	 * Converts each non-whitespace character of the text to a numeric code and emits that code as
	 * two characters. It records the code in the usage's character map and its used-code set, then
	 * wraps the result as a string encoded for the Type0 font.
	 */
	private PdfString encodeText(CharacterUsage usage, EngineReference text) {
		Type0Font type0 = TypeHelper.castTo(usage.getFont(), Type0Font.class);

		// Points the text at the Type0 font first, so the value string below is read in the
		// context of that font.
		text.setReference(type0.getFontReference());
		final String bytes = text.getValueString();

		// we process it char by char
		String converted = StringHelper.EMPTY;
		int whitespaces = 0;

		BaseFont base = TypeHelper.castTo(type0.getFontReference(), BaseFont.class);

		final GlyphMapper mapper = type0.getFontInfo().getGlyphMapper();

		for (int i = 0; i < bytes.length(); i++)
		{
			final char w = bytes.charAt(i);
			// Whitespace characters produce no output, so they disappear from the re-encoded
			// string.
			if (Char.isWhiteSpace(w))
			{
				whitespaces++;
				continue;
			}

			// Stays 0 whenever no glyph mapping is found; such characters are still emitted, as
			// code 0.
			long c  = 0;

			char unicode = 0;
			Paint2 o = null;
			// A glyph lookup is tried only when the font info is TrueType with a cmap; otherwise o
			// stays null.
			if (TypeHelper.isInstance(type0.getFontInfo(),TrueTypeFont.class) && ((TrueTypeFont)type0.getFontInfo()).getFontProgram().getCmap() != null)
			{
				o  = mapper.lookupGlyph(w);
				if (TypeHelper.isInstance(o, LongObject.class))
				{
					// a mapping to 0 is treated as no mapping
					if (Paint2.isSameValue(o,LongObject.getZero()))
						 o  = null;
					else {
						unicode = (char) ((LongObject)o).getValue();
					}
				}
			}

			if (o != null)
			{
				// A non-identity CIDFontType2 descriptor maps the looked-up value to a CID; when
				// that lookup gives 0, the raw value is used instead.
				if (type0.readFontBytes().getDescriptor() != null && "CIDFontType2".equals(type0.readFontBytes().getSubtype().getName()) && (!type0.readFontBytes().getDescriptor().isIdentityMapped()))
				{
					// here we use cmap to get correct mapping for the code
					c = type0.readFontBytes().getDescriptor().lookupCid(unicode);

					if (TypeHelper.toLong(Long.valueOf(c), 10) == 0) {
						c = TypeHelper.toLong((int) unicode, 9);
					}
				}
				else
				{
					c = TypeHelper.toLong((int) unicode, 9);
				}
			}

			// Registers the mapping before marking the code, so adjustGlyphWidths later sees
			// exactly the codes that encodeText has emitted.
			registerCharMapping(usage, c, w);
			usage.markUsed(c);

			// The code string is padded on the left to four characters and read as two pairs, each
			// pair turned into one character. For example, a four-character code "0041" gives the
			// pairs "00" and "41". Only the first four characters are read, so a longer code
			// string loses its tail.
			String code = ByteStringConverter.padLeft(TypeHelper.toRadixString(Long.valueOf(c), 10), 4);			
			converted = StringHelper.concat(converted, 
					StringHelper.concat(
							StringHelper.concat(StringHelper.EMPTY, 
									TypeHelper.asObject(ByteStringConverter.hexPairToChar(code.charAt(0), code.charAt(1)))), 
							TypeHelper.asObject(ByteStringConverter.hexPairToChar(code.charAt(2), code.charAt(3))))
					);
		}

		final PdfString encoded = TypeHelper.castTo(PdfObjectFactory.createEncodedString(converted, type0, true), PdfString.class);	
		encoded.setReference(type0.getFontReference());
		return encoded;
	}
	
	private PdfString createEncoderStub(Type0Font font, EngineReference text) {
        return null;
    }

	/**
	 * Adds the code to character pair to the CMap of the usage, or of the font when the usage has
	 * none, but only if the font's code map knows the code.
	 */
	private void registerCharMapping(CharacterUsage usage, long code, char ch) {
		final Type0Font type0 = TypeHelper.castTo(usage.getFont(),Type0Font.class);

		// we look up our code if we have this char mapped already
		final long decoded = type0.computeEmbedFlags().getCodeMap().lookupCode(TypeHelper.toRadixString(Long.valueOf(code), 10));
		if (TypeHelper.toLong(Long.valueOf(decoded), 10) == 0) // the code has no mapping
			return;

		// Prefers the identity map that createIdentityFont attached; it falls back to the font's
		// existing ToUnicode, because fonts that already have one get no usage map.
		FontProgramSource cmap = usage.getFontInfo();
		if (cmap == null)
			cmap = type0.getToUnicode();

		// The first character registered for a code wins; later characters for the same code are
		// ignored.
		if (!cmap.getCharMap().containsCode(decoded)) {
			cmap.getCharMap().addCode(decoded, ch);
		}
	}

	/**
	 * Sets the descendant's CIDSystemInfo to an identity ordering with supplement 0, and does so
	 * even when no map was collected. It then serializes the collected map into a new CMap stream,
	 * attaches it to the font, updates widths and stops tracking.
	 */
	private void writeToUnicodeCMap(CharacterUsage usage) {
		Type0Font type0 = TypeHelper.castTo(usage.getFont(), Type0Font.class);

		// we set ordering to identity
		final CidFont descendant = TypeHelper.castTo(type0.readFontBytes(), CidFont.class);
		descendant.setCidSystemInfo(PdfObjectFactory.createCidSystemInfo(descendant, "Adobe", "Identity", 0));

		FontProgramSource cmap = usage.getFontInfo();
		if (cmap == null)
			return;

		final ToUnicodeCMapWriter writer = new ToUnicodeCMapWriter(type0);
		// WMode 0 marks the CMap for horizontal writing, as the PDF specification defines it.
		final Array2 stream = PdfObjectFactory.createStream((PdfDictionary) type0);
		stream.put("Type", PdfObjectFactory.createName2("CMap"));
		stream.put("CMapName", PdfObjectFactory.createName2(cmap.getName()));
		stream.put("CIDSystemInfo", descendant.getCidSystemInfo());
		stream.put("WMode", PdfObjectFactory.createInteger(0));
		// Registers the stream as an indirect object in the font's object store, so the map can
		// point at it.
		final PdfReference reference = PdfObjectFactory.createIndirect(type0, type0.getObjectStore().getStore(), 0, stream);

		cmap.setObject(reference.getObject());
		// The writer's output is encoded with codec filter 0 and then written to the stream
		// through filter 0 over an in-memory buffer.
		byte[] buffer = CodecFactory.createFilter(0).encode(writer.writeCMap(cmap));

		cmap.setObject(reference.getObject());
		cmap.getStream().getStreamObject().writeStream(FilterFactory.createFilter(0), cmap.getStream(), new MemoryStream2(buffer));

		// attach the map to the font
		type0.setEncodingMap(cmap);

		// Widths are updated before tracking stops, while the used codes are still on the usage.
		adjustGlyphWidths(usage);
		usage.stopTracking();
	}

	/**
	 * Fonts that already have a ToUnicode map are left alone, so their usage keeps no map of its
	 * own and writeToUnicodeCMap stops early for them.
	 */
	private void createIdentityFont(CharacterUsage usage) {
		Type0Font type0 = TypeHelper.castTo(usage.getFont(), Type0Font.class);

		if (type0.getToUnicode() != null)
			return;

		type0.readFontBytes();
		// we setup the new encoding map

		FontProgramSource map = (FontProgramSource) CMapFactory.createCMapWithOrdering((byte) 1, "Aspose-Identity-UCS", true, "Adobe", "Identity", 0);

		// Starts the new map empty, so it contains only the pairs that registerCharMapping adds
		// during the page rewrite.
		map.getCharMap().initialize();
		usage.setFontInfo(map);
		usage.startTracking();
	}

	/**
	 * Prepares every pending font before any page is rewritten.
	 */
	private void initFontEntries(Dictionary3<Integer, CharacterUsage> fonts) {
		for (Object entry : fonts.getKeys()) {
			Integer key = TypeHelper.unboxTo(entry, int.class);
			createIdentityFont(fonts.get_Item(key));
		}
	}

	/**
	 * Runs after all pages are done, so each map holds every pair collected across the document.
	 */
	private void writeFontEntries(Dictionary3<Integer, CharacterUsage> fonts) {
		for (Object entry : fonts.getKeys()) {
			Integer key = TypeHelper.unboxTo(entry, int.class);
			writeToUnicodeCMap(fonts.get_Item(key));
		}
	}

	/**
	 * Looks up the width of each used code and stores it in the CID font's width cache. Codes go
	 * through the descriptor first when it is not identity-mapped, but the width is stored under
	 * the original code.
	 */
	private void adjustGlyphWidths(CharacterUsage usage) {
		Type0Font type0 = TypeHelper.castTo(usage.getFont(), Type0Font.class);
		CidFont cid = TypeHelper.castTo(type0.readFontBytes(), CidFont.class);
		// Any runtime failure here is swallowed, so the caller still stops tracking afterwards.
		try
		{
			boolean changed = false;
			Long[] codes = usage.getUsedCodesArray();
			for (Long  gcode : codes)
			{
				long code = gcode;

				long cchar = code;
				if (cid.getDescriptor() != null && (!cid.getDescriptor().isIdentityMapped())) {
					cchar = TypeHelper.toLong(cid.getDescriptor().mapCodeString(TypeHelper.toRadixString(Long.valueOf(cchar), 10)), 9);
				}

				final double fwidth = FontMetricsHelper.lookupWidth(cid.getFontInfo(),new LongObject(TypeHelper.toRadixString(Long.valueOf(cchar), 10)));
				// A zero width counts as not found, so nothing is stored for that code.
				if (fwidth != 0)
				{
					final double cwidth = FontMetricsHelper.scaleWidth(fwidth, cid.getFontInfo());
					// we store the width under the used code
					cid.getWidthCache().put(TypeHelper.toRadixString(Long.valueOf(code), 10), cwidth);
					if (!changed) {
						changed = true;
					}
				}
			}

			if (changed)
			{
				// Error state is cleared only when at least one width was stored.
				cid.clearError();
			}
		}
		catch (RuntimeException e)
		{
		}
	}

	/**
	 * Builds, for each page, a map from font resource name to pending usage; one usage can appear
	 * under several names or pages.
	 */
	private Dictionary3<Page2, Dictionary3<String, CharacterUsage>> collectFontResources(Dictionary3<Integer, CharacterUsage> unicodeFonts) {
		final Dictionary3<Page2, Dictionary3<String, CharacterUsage>> result = new Dictionary3();
		// Pages are numbered from 1 up to and including the page count.
		for(int a = 1; a <= document.getMetadata().size(); a++)
		{			
			final Page2 page = document.getMetadata().getPage(a);
			final Dictionary3<String, CharacterUsage> pageFonts = new Dictionary3();
			if (page.getResources().getFontResources() != null)
			{
				final LookupDictionary resources = page.getResources().getFontResources().getFontDictionary();
				for (final Object entry : resources.getKeys())
				{
					String key = (String) entry;
					final Font2 font = (Font2) resources.getValue(key);

					final int object = font.getIndirectObject().getObjectNumber();
					// Fonts that are not pending are skipped by their object number.
					if (!unicodeFonts.containsKey(object))
	                    continue;

					pageFonts.addItem(key, unicodeFonts.get_Item(object));
				}
			}

			if (pageFonts.size() != 0)
			{
				result.addItem(page, pageFonts);
			}
			else
			{
				// page cleanup
				page.validate();
				// Pages with no pending fonts never reach the rewrite loop, so they are validated
				// here instead.
				if (page.getDocument() != null) {
					page.getDocument().validate();
				}
			}
		}

		return result;
	}

	// keeps the entries that are not tracked yet
	private Dictionary3<Integer, CharacterUsage> filterMappedEntries(Dictionary3<Integer, CharacterUsage> unicode) {
		Dictionary3<Integer, CharacterUsage> result = new Dictionary3();
			for (final Object key : unicode.getKeys())
			{
				final int pos = TypeHelper.unboxTo(key, int.class).intValue();

				// For example, an entry with isTracking() false is copied into the result, and one
				// with true is left out.
				if (!unicode.get_Item(pos).isTracking())
					result.addItem(pos, unicode.get_Item(pos));
			}

		return result;
	}

	// removes the entries whose italic flag equals their tracking state
	private void removeResolvedEntries(Dictionary3<Integer, CharacterUsage> unicode) {
		final GenericList<Integer> removal = new GenericList();
		for (Object _key : unicode.getKeys())
		{
			final int key = TypeHelper.unboxTo(_key, int.class).intValue();
			// For example, italic true with tracking false is kept, while italic false with
			// tracking false is removed.
			if (unicode.get_Item(key).getFont().isItalic() == unicode.get_Item(key).isTracking()) {
				removal.addItem(key);
			}
		}

		// Removal happens after the key loop, so the dictionary is not changed while its keys are
		// being iterated.
		for (final Object key : removal)
		{
			unicode.removeItemByKey(TypeHelper.unboxTo(key, int.class).intValue());
		}
	}
}
