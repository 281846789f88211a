/*
 * Walks a document's paragraphs and runs and records, per resolved font, the text each font has to
 * render. beginAt must run before any visit, because it builds the TextFlowWriter and every map
 * the other methods use. It also passes this collector to that writer. Label texts and run texts
 * go to the writer, and the text callbacks (visitText and the two hyphen methods) route characters
 * into collectText. collectText asks the FontNameSource for names and a Font4, then
 * getOrCreateEntry finds or creates the FontEntry under a per-font unique file name. getEntries
 * and getFileNames hand out the maps that were filled.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.AttributeMap;
import com.belvovio.viewer.internal.layout7.internal.CollectionUtil;
import com.belvovio.viewer.internal.crypto.internal.Font4;
import com.belvovio.viewer.internal.layout7.internal.FontEntry;
import com.belvovio.viewer.internal.layout7.internal.PathUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.HashMap;

final class FontCollector extends NodeVisitor3
	implements TokenVisitor
{
	FontCollector(FontNameSource source)
	{
		this.source = source;
	}

	final AttributeMap<FontEntry> getEntries()
	{
		return valueMap;
	}

	final HashMap<String, String> getFileNames()
	{
		return fileNames;
	}

	@Override
	public final int beginAt(Document2 doc)
	{
		// A new writer is made for each document, with this collector as its first argument.
		textWriter = new TextFlowWriter(this, doc.getOptions(), 1);
		// Fresh maps on each beginAt, so nothing collected from an earlier document carries over.
		valueMap = new AttributeMap<FontEntry>();
		nameByFontKey = new HashMap<String, String>();
		usageCounts = new HashMap<String, Integer>();
		fileNames = new HashMap<String, String>();
		return 0;
	}

	@Override
	public final int visitCell(Paragraph2 paragraph)
		throws Exception
	{
		FontFormat formatProps;
		// Label text is written only when the paragraph has list numbering and the frame format
		// holds at least one label text. The alternate label below is checked on its own, so one
		// paragraph can emit both.
		if (paragraph.hasListNumbering2() && CollectionUtil.hasItems((
			formatProps = paragraph.getFrameFormat()).getLabelTextsCopy()))
		{
			textWriter.writeText(
				formatProps.getLabelString(),
				formatProps.getFormatCache());
		}
		if (paragraph.hasListLevel() && CollectionUtil.hasItems((formatProps =
			paragraph.getFrameFormat()).getAltLabelTexts()))
		{
			textWriter.writeText(
				formatProps.getAltLabelString(),
				formatProps.getFormatCache());
		}
		return 0;
	}

	@Override
	public final int visitRun(Run run)
		throws Exception
	{
		// Empty runs are skipped and create no font entry.
		if (run.getText().length() != 0)
		{
			textWriter.writeText(run.getText(), run.getFormatCache());
		}
		return 0;
	}

	/**
	 * Registers text under the font's own key, bypassing the FontNameSource lookup that
	 * collectText uses.
	 */
	public final void markFont(Font4 font, String text, boolean isBold)
	{
		FontEntry entry = getOrCreateEntry(font.getFontKey(), font);
		entry.register(text, isBold);
	}

	@Override
	public final void visitText(TextFont run, String text, int kind)
		throws Exception
	{
		collectText(run, text, kind);
	}

	/**
	 * Tabs, breaks, symbols, pictures, fields, notes and specials add no characters, so they never
	 * create or extend an entry.
	 */
	@Override
	public final void visitTab(TextFont run)
	{
	}

	@Override
	public final void visitBreak(TextFont run)
	{
	}

	@Override
	public final void visitSymbol(TextFont run)
	{
	}

	@Override
	public final void visitPicture(TextFont run)
	{
	}

	@Override
	public final void visitField(TextFont run)
	{
	}

	@Override
	public final void visitNote(TextFont run)
	{
	}

	@Override
	public final void visitNonBreakHyphen(TextFont run)
		throws Exception
	{
		// The non-breaking hyphen character is recorded with kind 3, so the font used for the run
		// must also cover it.
		collectText(run, "\u2011", 3);
	}

	@Override
	public final void visitSoftHyphen(TextFont run)
		throws Exception
	{
		collectText(run, "\u00AD", 3);
	}

	@Override
	public final void visitSpecial(TextFont run, boolean isBefore)
	{
	}

	private void collectText(TextFont run, String text, int type)
		throws Exception
	{
		// Text marked vanish or hidden goes through StringUtil.normalize before it is registered.
		if (run.getSpecVanish() || run.getHidden())
		{
			text = StringUtil.normalize(text);
		}
		String[] fontNames = source.resolveNames(run, type);
		Font4 font = source.resolveFont(run, type);
		// Only the first resolved name serves as the key into fileNames.
		String key = fontNames[0];
		FontEntry entry = getOrCreateEntry(key, font);
		entry.register(text, run.getFitText());
	}

	private FontEntry getOrCreateEntry(String key, Font4 font)
	{
		// The first font seen for a key wins; later fonts with the same key do not replace the
		// stored font key.
		if (!fileNames.containsKey(key))
		{
			ArchiveUtil.put(fileNames, key, font.getFontKey());
		}
		// Entries are keyed by the unique file name, so different keys that resolve to the same
		// font share one FontEntry.
		String name = getUniqueFileName(font);
		FontEntry entry = ArchiveUtil.get(valueMap, name);
		if (entry == null)
		{
			entry = new FontEntry(font);
			valueMap.put(name, entry);
		}
		return entry;
	}

	private String getUniqueFileName(Font4 font)
	{
		// The cache key joins the full font name and the file name with a plus sign, e.g.
		// "Arial+arial.ttf".
		String fontKey = StringUtil.format(
			"{0}+{1}",
			font.getFullFontName(),
			font.getFileName());
		String fileName = ArchiveUtil.get(nameByFontKey, fontKey);
		if (fileName == null)
		{
			fileName = StringUtil.normalizeName(
				PathUtil.getBaseName(font.getFileName()));
			// A name seen for the first time gets count 0 and stays as is. A second distinct font
			// whose base name normalizes to the same value gets count 1 and becomes stem + "_1" +
			// extension, and a third gets "_2".
			int duplicateCount = 0;
			if (usageCounts.containsKey(fileName))
			{
				duplicateCount = usageCounts.get(fileName).intValue() + 1;
			}
			usageCounts.put(fileName, duplicateCount);
			if (duplicateCount != 0)
			{
				fileName = StringUtil.format(
					"{0}_{1}{2}",
					PathUtil.getStem(fileName),
					Integer.valueOf(duplicateCount),
					PathUtil.getExtension(fileName));
			}

			// Cached, so later calls for the same font return the same name instead of bumping the
			// count again.
			ArchiveUtil.put(nameByFontKey, fontKey, fileName);
		}
		return fileName;
	}

	private TextFlowWriter textWriter;
	private AttributeMap<FontEntry> valueMap;
	private FontNameSource source;
	/**
	 * nameByFontKey maps "fullName+fileName" to its chosen unique name, and usageCounts holds the
	 * highest suffix handed out for each base name.
	 */
	private HashMap<String, String> nameByFontKey;
	private HashMap<String, Integer> usageCounts;
	private HashMap<String, String> fileNames;
}
