/*
 * Finds the fonts used by a document's pages and sorts them by object number into three maps:
 * simple, composite and other. optimize() first collects fonts through a resource-dictionary scan
 * and a per-page callback into processPageFonts. It then gathers the font-program references held
 * by simpleFonts into a set, and uses that set to spare shared programs while it clears or
 * disposes entries in otherFonts. Last, rewriteFonts attaches a registry-based replacement for
 * each remaining composite font, repaints page text with it, and disposes the original. Runtime
 * failures are caught and dropped at several levels, so optimize never throws them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts8;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.FontProgramSource;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.PageTextExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.TextHighlight;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFontFile;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.DescendantFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfFontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PreservedFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

import java.util.Iterator;

/**
 Removes unused embedded fonts, where possible.
 */
public class UnusedFontRemover implements FontOptimizer, PageFontProcessor
{
	/**
	 * Holds a composite font that passed canSubsetFont, the page numbers it was seen on, and the
	 * registry program found for it. fallbackFont stays null until rewriteFonts attaches a
	 * replacement.
	 */
	private static class PendingFont
	{
		private Type0Font font;

		public Type0Font getFont() 
		{
			return this.font;
		}
		public void setFont(Type0Font value)
		{
			this.font = value;
		}

		private Type0Font fallbackFont;

		public Type0Font getFallbackFont() 
		{
			return this.fallbackFont;
		}
		public void setFallbackFont(Type0Font value)
		{
			this.fallbackFont = value;
		}

		/**
		 * Holds no duplicates, because addCompositeFont checks containsItem before adding. The
		 * first entry picks the page the replacement font is attached to.
		 */
		private GenericList<Integer> pageIndices;

		public GenericList<Integer> getPageIndices() 
		{
			return this.pageIndices;
		}
		public void setPageIndices(GenericList<Integer> value)
		{
			this.pageIndices = value;
		}

		private FontProgram2 program;

		public FontProgram2 getProgram() 
		{
			return this.program;
		}
		public void setProgram(FontProgram2 value)
		{
			this.program = value;
		}

		/**
		 * Seeds the page list with the single page where the font was first found.
		 */
		public PendingFont(Type0Font font, int pageIndex, FontProgram2 program)
		{
			this.setFont(font);
			this.setPageIndices(new GenericList<Integer>());
			this.getPageIndices().addItem((Integer)pageIndex);
			this.setProgram(program);
		}
	}


	private Document2 document;
	/**
	 * Holds TrueType fonts that isUnembeddedFont flags and composite fonts that canSubsetFont
	 * rejected. The program references of these fonts become the usedRefs set in optimize.
	 */
	private Dictionary3<Integer, FontFaceInfo> simpleFonts;
	/**
	 * Holds composite fonts that are waiting for a replacement font in rewriteFonts.
	 */
	private Dictionary3<Integer, PendingFont> compositeFonts;
	/**
	 * Holds the remaining non-descendant fonts, which optimize may clear or dispose.
	 */
	private Dictionary3<Integer, FontFaceInfo> otherFonts;
	/**
	 * The position in this list selects the case in pickFontProgram: Type1 is 0 and CIDFontType2
	 * is 4. Any other subtype matches no case and yields no reference.
	 */
	private static final NameIndex SUPPORTED_FONT_TYPES = new NameIndex("Type1", "MMType1", "TrueType", "CIDFontType0", "CIDFontType2");

	/**
	 Creates a font remover for the given document.
	 @param document
	 Document to remove fonts from
	 */
	public UnusedFontRemover(Document2 document)
	{
		this.document = document;
	}

	/**
	 Processes the document and removes unused fonts.
	 */
	@Override
	public void optimize() 
	{
		// The maps are rebuilt on every call, so a second run starts empty. They must exist before
		// collectFontReferences, because its callbacks fill them.
		this.simpleFonts = new Dictionary3<Integer, FontFaceInfo>();
		this.otherFonts = new Dictionary3<Integer, FontFaceInfo>();
		this.compositeFonts = new Dictionary3<Integer, PendingFont>();
		try
		{
			this.collectFontReferences();

			// Used as a set: both key and value are the object number of a font program referenced
			// by a simpleFonts entry.
			Dictionary2<Integer, Integer> usedRefs = new Dictionary2<Integer, Integer>();
			byte candidate = 0;
			for (Iterator<Integer> keyIterator = this.simpleFonts.getKeys().iterator(); keyIterator.hasNext();)
			{
				int key = TypeHelper.cast(keyIterator.next(), int.class);
				FontFaceInfo font = this.simpleFonts.get_Item(key);
				if (!font.isItalic())
				{
					continue;
				}

				byte tempCandidate[] = new byte[1];
				// For a Type0 font the program is picked from the object returned by
				// readFontBytes; any other font is passed as is.
				Array2 fontRef = UnusedFontRemover.pickFontProgram(
								TypeHelper.isType(font, Type0Font.class) ? ((Type0Font)TypeHelper.as(font, Type0Font.class)).readFontBytes() : font, tempCandidate);
				candidate = tempCandidate[0];
				if (fontRef == null)
				{
					continue;
				}

				// When two simple fonts share one program, its number is still stored only once.
				int refNo = fontRef.getIndirect().getObjectNumber();
				if (!usedRefs.containsKey(refNo))
				{
					usedRefs.addItem(refNo, refNo);
				}
			}

			for (Iterator<Integer> keyIterator = this.otherFonts.getKeys().iterator(); keyIterator.hasNext();)
			{
				int key = TypeHelper.cast(keyIterator.next(), int.class);
				FontFaceInfo font = this.otherFonts.get_Item(key);
				// PreservedFont instances, and fonts whose isItalic returns false, are left
				// untouched.
				if (!font.isItalic() || TypeHelper.isType(font, PreservedFont.class))
				{
					continue;
				}

				try
				{
					// With an empty usedRefs no program can be shared, so the lookup is skipped
					// and each font goes straight to setDirty(false).
					if (usedRefs.size() != 0)
					{
						byte tempCandidate[] = new byte[1];
						Array2 fontRef = UnusedFontRemover.pickFontProgram(font, tempCandidate);
						candidate = tempCandidate[0];
						// A font whose program is also referenced by a simpleFonts entry is
						// skipped, so that shared program is left alone.
						if (fontRef != null && usedRefs.containsKey(fontRef.getIndirect().getObjectNumber()))
						{
							continue;
						}
					}

					font.setDirty(false);
					// Every font that reaches here has its dirty flag cleared, but only vertical
					// fonts that are not CidFont are also disposed.
					if (!TypeHelper.isType(font, CidFont.class) && font.isVertical())
					{
						font.dispose();
					}
				}
				catch (RuntimeException e)
				{
				}
			}

			// usedRefs lets rewriteFonts drop composite fonts whose program is shared with a
			// simple font.
			this.rewriteFonts(usedRefs);
		}
		catch (RuntimeException e)
		{
		}
	}

	/**
	 * Runs in two passes. The font scanner hands each resource dictionary and its count to
	 * scanFontResources. Then the annotation collector visits pages 1 to size inclusive and calls
	 * back into processPageFonts through this.
	 */
	private void collectFontReferences()
	{
		ResourceFactory.createFontScanner(this.document, new XpsElementVisitor()
			{
				@Override
				public void visit(PdfDictionary2 dict, int index)
				{
					UnusedFontRemover.this.scanFontResources(dict, index);
				}
		}).scan();
		AnnotationCollector an = ResourceFactory.createAnnotationCollector();
		{
			for (int index = 1; index <= this.document.getMetadata().size(); index++)
			{
				an.collect(this.document.getMetadata().getPage(index), this);
			}

		}
	}

	/**
	 * Takes each entry either from an indirect item or from an indirect font dictionary whose Type
	 * key is the name Font. Type0 fonts go to addCompositeFont with refCount used as the page
	 * number, and all others go to addSimpleFont. A failure on one entry is swallowed and the loop
	 * moves to the next.
	 */
	private void scanFontResources(PdfDictionary2 dict, int refCount)
	{
		// A zero count means no page is recorded, so the dictionary is not scanned.
		if (refCount == 0)
		{
			return;
		}

		FontFaceInfo fontInfo = null;
		for (Iterator<String> keyIterator = dict.getEntries().iterator(); keyIterator.hasNext();)
		{
			String key = keyIterator.next();
			PdfObject item = dict.get(key);
			PdfDictionary2 obj = item.asDictionary();
			int no = 0;
			try
			{
				if (item.isIndirect())
				{
					fontInfo = PdfObjectFactory.createFontInfo(item.asIndirect());
					no = fontInfo.getObjectNumber();
					// isTrackedFont does not look at compositeFonts. A Type0 font seen again
					// therefore still reaches addCompositeFont, which merges the new page number.
					if (this.isTrackedFont(no))
					{
						continue;
					}
				}
				else if (obj.isIndirect())
				{
					PdfReference refObj = obj.asIndirect();
					no = refObj.getObjectNumber();
					// Dictionaries lacking either the Type or the Subtype key are skipped before
					// any font object is built.
					if (this.isTrackedFont(no) || (!obj.containsKey("Type") || !obj.containsKey("Subtype")))
					{
						continue;
					}

					PdfObject itemtype = obj.getOrDefault("Type");
					if (!itemtype.isName() || !StringHelper.equals(itemtype.asName().getValue(), "Font"))
					{
						continue;
					}

					// Type0 and TrueType references are cast straight to PdfFontBase; any other
					// reference is built through the factory.
					if (!TypeHelper.isType(refObj, Type0Font.class) && !TypeHelper.isType(refObj, TrueTypeFont.class))
					{
						fontInfo = PdfObjectFactory.createFontInfo(refObj);
					}
					else
					{
						fontInfo = (PdfFontBase)(TypeHelper.as(refObj, PdfFontBase.class));
					}
				}

				if (TypeHelper.isType(fontInfo, Type0Font.class))
				{
					this.addCompositeFont(((Type0Font)TypeHelper.as(fontInfo, Type0Font.class)), no, refCount);
					continue;
				}

				this.addSimpleFont(((PdfFontBase)TypeHelper.as(fontInfo, PdfFontBase.class)), no);
			}
			catch (RuntimeException e)
			{
			}
		}
	}

	/**
	 * Called once per page by the annotation collector. A null or empty operator list returns
	 * before any text extraction.
	 */
	@Override
	public void processPageFonts(Page2 page, OperatorCollection operators, PageResources resources)
	{
		if (operators == null || operators.size() == 0)
		{
			return;
		}

		PageTextExtractor extractor = new PageTextExtractor(page, resources, operators);
		// Every painter of every highlight found with an empty search string is inspected, and its
		// font is recorded if it is not yet tracked.
		TextHighlight[] words = extractor.findWords(StringHelper.EMPTY, false);
		for (TextHighlight textHighlight : words)
		{
			for (int index = 0; index < textHighlight.getPainters().length; index++)
			{
				FontFaceInfo fontInfo = textHighlight.getPainters()[index].getGraphicsState().getFontInfo();
				int no = fontInfo.getObjectNumber();
				if (!this.isTrackedFont(no))
				{
					if (TypeHelper.isType(fontInfo, Type0Font.class))
					{
						// The page number is stored so that rewriteFonts later reloads and
						// repaints this page.
						this.addCompositeFont(((Type0Font)TypeHelper.as(fontInfo, Type0Font.class)), no, page.getPageNumber());
					}
					else
					{
						this.addSimpleFont(((PdfFontBase)TypeHelper.as(fontInfo, PdfFontBase.class)), no);
					}
				}

			}
		}
	}

	/**
	 * Returns the reference that stands for a font's program and writes a code into candidate[0].
	 * Example: a Type1 font with no ToUnicode ref but a descriptor ref returns the descriptor with
	 * code 3. If both are missing it returns null and the code stays 5. TrueType and CIDFontType2
	 * give code 1 with the font file ref, and CIDFontType0 gives code 4 with the descriptor ref.
	 */
	public static Array2 pickFontProgram(FontFaceInfo font, byte[] candidate)
	{
		// The default is written before the null check, so callers read 5 even when null is
		// returned.
		candidate[0] = 5;
		if (font == null || font.getFontEncoding() == null)
		{
			return null;
		}
		Array2 fontRef = null;
		switch (UnusedFontRemover.SUPPORTED_FONT_TYPES.indexOf(font.getFontFile().getSubtype()))
		{
			case 0: // Type1
			case 1: // MMType1
				fontRef = font.getFontEncoding().getToUnicodeRef();
				if (fontRef == null)
				{
					fontRef = font.getFontEncoding().getDescriptorRef();
					if (fontRef != null)
					{
						candidate[0] = 3;
					}
					break;
				}
				candidate[0] = 0;
				break;
			case 2: // TrueType
				fontRef = font.getFontEncoding().getFontFileRef();
				candidate[0] = 1;
				break;
			case 3: // CIDFontType0
				fontRef = font.getFontEncoding().getDescriptorRef();
				candidate[0] = 4;
				break;
			case 4: // CIDFontType2
				fontRef = font.getFontEncoding().getFontFileRef();
				candidate[0] = 1;
				break;
		}
		return fontRef;
	}

	/**
	 * For a font already known, only a new page number is added. A new font either becomes a
	 * PendingFont or goes to simpleFonts, depending on canSubsetFont.
	 */
	private void addCompositeFont(Type0Font font, int no, int pageNumber)
	{
		if (this.compositeFonts.containsKey(no))
		{
			GenericList<Integer> pageIndices = this.compositeFonts.get_Item(no).getPageIndices();
			if (!pageIndices.containsItem(pageNumber))
			{
				pageIndices.addItem((Integer)pageNumber);
			}
		}
		else
		{
			FontProgram2[] program = new FontProgram2[1];
			boolean canSubset = this.canSubsetFont(font, program);
			FontProgram2 fontProgram = program[0];
			if (canSubset)
			{
				this.compositeFonts.addItem((Integer)no, (PendingFont)(new PendingFont(font, pageNumber, fontProgram)));
			}
			else
			{
				// A rejected composite font counts as simple from here on. isTrackedFont then
				// reports it, so later pages never route it here again.
				this.simpleFonts.addItem((Integer)no, (Type0Font)font);
			}
		}
	}

	/**
	 * Descendant fonts are ignored. TrueType fonts flagged by isUnembeddedFont go to simpleFonts,
	 * and all other fonts go to otherFonts.
	 */
	private void addSimpleFont(PdfFontBase font, int no)
	{
		if (!TypeHelper.isType(font, DescendantFont.class))
		{
			if (TypeHelper.isType(font, TrueTypeFont.class))
			{
				if (!this.isUnembeddedFont(((TrueTypeFont)TypeHelper.as(font, TrueTypeFont.class))))
				{
					this.otherFonts.addItem((Integer)no, font);
				}
				else
				{
					this.simpleFonts.addItem((Integer)no, font);
				}
			}
			else
			{
				this.otherFonts.addItem((Integer)no, font);
			}
		}
	}

	/**
	 * Returns true at once, with a null program, when isItalic is false; rewriteFonts later drops
	 * such entries before the program is used. Otherwise the font must pass every check below in
	 * order, and only then is the registry program left in program[0].
	 */
	private boolean canSubsetFont(Type0Font font, FontProgram2[] program)
	{
		program[0] = null;
		if (!font.isItalic())
		{
			return true;
		}

		// A set bit with value 4 in the flags rejects the font, as does a missing encoding.
		if (font.getFontEncoding() == null ||
						(font.getFontEncoding().getFlags() & 4) != 0)
		{
			return false;
		}

		PdfName2 fontFile = font.readFontBytes().getFontFile();
		if (fontFile == null)
		{
			return false;
		}

		if (!StringHelper.equals(fontFile.getValue(), "CIDFontType2"))
		{
			return false;
		}

		if (!font.getEncoding().isName())
		{
			return false;
		}

		String name = font.getEncoding().asName().getValue();
		// The encoding name is lowercased and searched for "identity". "Identity-H" becomes
		// "identity-h" and matches, while "UniGB-UCS2-H" returns -1 and is rejected.
		if (CultureInfo2.getInvariantCulture().getCompareInfo().indexOf(StringHelper.toLowerCase(name, 
			 CultureInfo2.getInvariantCulture()), "identity", 1073741824L) == -1)
		{
			return false;
		}

		TrueTypeFontFile parent = (TrueTypeFontFile)TypeHelper.as(font.getFontInfo(), TrueTypeFontFile.class);
		if (parent == null)
		{
			return false;
		}

		String fontName = this.getFontName(parent, font);
		if (StringHelper.isNullOrEmpty(fontName))
		{
			return false;
		}

		// The registry is searched by the cleaned name from getFontName, and only a TTF program is
		// accepted.
		program[0] = FontRegistry.getInstance().findFont(fontName);
		if (program[0] == null || program[0].getFormat() != FontFormat.TTF)
		{
			return false;
		}

		if (font.isItalic())
		{
			if (parent.getTableDirectory().getCmapTable() == null)
			{
				return false;
			}
		}
		else if (font.isSymbolic())
		{
			return false;
		}

		FontProgramSource toUnicode = font.getToUnicode();
		if (toUnicode != null)
		{
			// Each reverse-map key must hold exactly one code that is not whitespace. A key [0x66,
			// 0x69] fails on size, and a key [0x20] fails as whitespace.
			for (Iterator<GenericList<Integer>> keyIterator = ((CMap)toUnicode.getCMap()).reverseMap.getKeys().iterator(); keyIterator.hasNext();)
			{
				GenericList<Integer> key = keyIterator.next();
				if (key.size() != 1)
				{
					return false;
				}

				if (Char.isWhiteSpace((char)key.get_Item(0).intValue()))
				{
					return false;
				}
			}

		}
		return true;
	}

	/**
	 * Returns false when isItalic is false. It returns true when the flags have the bit with value
	 * 4 set, when the font info is not a TrueTypeFontFile, or when that file has no cmap table.
	 */
	private boolean isUnembeddedFont(TrueTypeFont font)
	{
		if (!font.isItalic())
		{
			return false;
		}

		if (font.getFontEncoding() != null &&
						(font.getFontEncoding().getFlags() & 4) != 0)
		{
			return true;
		}

		TrueTypeFontFile parent = (TrueTypeFontFile)TypeHelper.as(font.getFontInfo(), TrueTypeFontFile.class);
		if (parent == null)
		{
			return true;
		}

		if (parent.getTableDirectory().getCmapTable() == null)
		{
			return true;
		}

		return false;
	}

	/**
	 * compositeFonts is left out on purpose of the lookup so that repeated composite fonts can
	 * merge their pages.
	 */
	private boolean isTrackedFont(int objectNumber)
	{
		return this.otherFonts.containsKey(objectNumber) ||
						this.simpleFonts.containsKey(objectNumber) ;
	}

	/**
	 * Takes the first non-empty name from the file's base name, the descriptor name and BaseFont,
	 * and returns an empty string when all three are empty. The name is normalized before the
	 * subset tag is looked for.
	 */
	private String getFontName(TrueTypeFontFile font, FontFaceInfo parent)
	{
		String name = font.getBaseName();
		if (StringHelper.isNullOrEmpty(name))
		{
			PdfName2 fontName = parent.getFontDescriptorName();
			if (fontName != null && !StringHelper.isNullOrEmpty(fontName.getValue()))
			{
				name = fontName.getValue();
			}
			else
			{
				if (StringHelper.isNullOrEmpty(parent.getBaseFont()))
				{
					return StringHelper.EMPTY;
				}

				name = parent.getBaseFont();
			}

		}
		name = PdfObjectFactory.normalizeText(name);
		// Subset fonts carry a six-letter tag followed by '+'
		int index = StringHelper.indexOf(name, '+');
		// A tag at position 6 with text after it is dropped along with the '+': "ABCDEF+Arial"
		// becomes "Arial".
		if (index == 6)
		{
			if (name.length() > index + 1)
			{
				name = name.substring(index + 1);
			}
		}
		// A '+' at any other position, or at 6 with nothing after it, leaves the name as it was:
		// "AB+Font" and "ABCDEF+" come back unchanged.
		return name;
	}

	/**
	 * Runs in three stages. First it marks stale entries and attaches replacement fonts for the
	 * rest. Then it repaints the pages that use them, and finally it disposes the originals and
	 * validates every touched page and its document.
	 */
	private void rewriteFonts(Dictionary2<Integer, Integer> usedRefs)
	{
		Dictionary2<Integer, Page2> fontPages = new Dictionary2<Integer, Page2>();

		ResourceHandler resourceHandler = ResourceFactory.createResourceHandler();
		GenericList<Integer> staleFonts = new GenericList<Integer>();
		byte candidate = 0;
		// If no simple font holds a program reference, no composite font can share one, so the
		// pickFontProgram check is skipped.
		boolean hasSharedFonts = usedRefs.size() != 0;
		for (Iterator<Integer> keyIterator = this.compositeFonts.getKeys().iterator(); keyIterator.hasNext();)
		{
			int key = TypeHelper.cast(keyIterator.next(), int.class);
			if (!this.compositeFonts.get_Item(key).getFont().isItalic())
			{
				staleFonts.addItem(key);
				continue;
			}

			if (hasSharedFonts)
			{
				byte tempCandidate[] = new byte[1];
				Array2 fontref = UnusedFontRemover.pickFontProgram(this.compositeFonts.get_Item(key)
								.getFont().readFontBytes(), tempCandidate);
				candidate = tempCandidate[0];
				if (fontref != null &&
								usedRefs.containsKey(fontref.getIndirect().getObjectNumber()))
				{
					staleFonts.addItem(key);
					continue;
				}
			}

			PendingFont pendingFont = this.compositeFonts.get_Item(key);
			// Pages are gathered before the attach call, because attach looks up the page of the
			// first recorded index in fontPages.
			this.collectFontDocuments(fontPages, pendingFont);
			try
			{
				// If attaching or validating throws, the error is swallowed and the entry stays in
				// compositeFonts with whatever fallback was set.
				pendingFont.setFallbackFont(resourceHandler.attach(PdfObjectFactory.createFontProgramStream(pendingFont.getProgram()), 
					fontPages.get_Item(pendingFont.getPageIndices().get_Item(0))));
				DescendantFont descendantFont = TypeHelper.as(pendingFont.getFallbackFont().readFontBytes(), DescendantFont.class);
				if (descendantFont != null)
				{
					descendantFont.validate();
				}
			}
			catch (RuntimeException e)
			{
			}
		}
		// Removal waits for this separate loop so that compositeFonts is not changed while its
		// keys are being iterated.
		for (Iterator<Integer> keyIterator = staleFonts.iterator(); keyIterator.hasNext();)
		{
			int key = TypeHelper.cast(keyIterator.next(), int.class);
			this.compositeFonts.removeItemByKey(key);
		}
		// Runs after stale entries are removed, so only surviving fonts are swapped, and before
		// the originals are disposed.
		this.applySubsets(fontPages);

		for (Iterator<Integer> keyIterator = this.compositeFonts.getKeys().iterator(); keyIterator.hasNext();)
		{
			int key = TypeHelper.cast(keyIterator.next(), int.class);
			Type0Font original = this.compositeFonts.get_Item(key).getFont();
			Type0Font newFont = this.compositeFonts.get_Item(key).getFallbackFont();
			// Both names are added only when the cache already holds something; an empty cache
			// stays empty.
			if (!this.document.getTrailer().getRoot().getFontDictionary().getFontMap().getFontCache().isEmpty())
			{
				this.document.getTrailer().getRoot().getFontDictionary().getFontMap().getFontCache().add(original.getFontInfo().getName());
				this.document.getTrailer().getRoot().getFontDictionary().getFontMap().getFontCache().add(newFont.getFontInfo().getName());
			}
			original.dispose();
			if (newFont.isVertical())
			{
				newFont.dispose();
			}
			else
			{
				newFont.setDirty(false);
			}
		}
		// fontPages is keyed by page number, so each touched page and its document are validated
		// once per page.
		for (Iterator<Integer> keyIterator = fontPages.getKeys().iterator(); keyIterator.hasNext();)
		{
			int key = TypeHelper.cast(keyIterator.next(), int.class);
			Page2 p = fontPages.get_Item(key);
			p.validate();
			if (p.getDocument() != null)
			{
				p.getDocument().validate();
			}

		}
	}

	/**
	 * Loads each page the font was seen on into the shared map. A page used by several fonts is
	 * loaded only once.
	 */
	private void collectFontDocuments(Dictionary2<Integer, Page2> fontPages, PendingFont font)
	{
		for (Iterator<Integer> keyIterator = font.getPageIndices().iterator(); keyIterator.hasNext();)
		{
			int key = TypeHelper.cast(keyIterator.next(), int.class);
			if (!fontPages.containsKey(key))
			{
				fontPages.addItem((Integer)key, this.document.getMetadata().getPage(key));
			}
		}
	}

	/**
	 * For each page, extracts the words again from the page's own resources and contents and skips
	 * the page if that fails. Every painter whose font is a surviving composite entry gets the
	 * fallback font and is laid out again.
	 */
	private void applySubsets(Dictionary2<Integer, Page2> fontPages)
	{
		for (Iterator<Integer> keyIterator = fontPages.getKeys().iterator(); keyIterator.hasNext();)
		{
			int key = TypeHelper.cast(keyIterator.next(), int.class);
			Page2 page = fontPages.get_Item(key);
			TextHighlight[] words;
			PageTextExtractor textSource = null;
			try
			{
				textSource = new PageTextExtractor(page, page.getResources(), page.getContents());
				words = textSource.findWords(StringHelper.EMPTY, false);
			}
			catch (RuntimeException e)
			{
				continue;
			}

			try
			{
				textSource.getLayout().detectRotation();
				Type0Font font = null;
				for (TextHighlight textHighlight : words)
				{
					for (int index = 0; index < textHighlight.getPainters().length; index++)
					{
						AbstractTextPainter painter = textHighlight.getPainters()[index];
						int objectNumber = painter.getGraphicsState().getFontInfo().getObjectNumber();
						if (this.compositeFonts.containsKey(objectNumber))
						{
							font = this.compositeFonts.get_Item(objectNumber).getFallbackFont();
							painter.replaceFont(font, painter.getResources().lookup(font).getNewFont());
							painter.onLayout();
						}
					}
				}
			}
			finally
			{
				// Resetting in finally clears the layout state even when a replacement throws.
				// That exception still propagates to optimize, so the remaining pages are not
				// processed.
				textSource.getLayout().reset();
			}
		}
	}
}
