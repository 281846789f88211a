package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

import com.belvovio.viewer.internal.pdf.PageLabels;
import com.belvovio.viewer.internal.c.a.pd.internal.font.CmapFormat4;
import com.belvovio.viewer.internal.c.a.pd.internal.font.CmapSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.font.CmapTable.CmapRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.font.CmapUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fontcache.CachedFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts2.FontValidationHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.l0u;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;

import java.util.Iterator;

/**
 * Rewrites the cmap of the descriptor's TrueType font so that one subtable's platform/encoding
 * remains. It then reapplies the font to the glyphs and clears the font cache.
 */
abstract class AbstractGlyphSubstitution implements SubstitutionStep {
	/**
	 * The text run context.
	 */
	protected TextRun run;

	/**
	 * The font name.
	 */
	protected String fontName;

	/**
	 * The TrueType font definition.
	 */
	protected TrueTypeFont fontDict;

	/**
	 * The base address for Private Use Area glyphs.
	 */
	protected static final int PUA_BASE = 0xF000;

	private static final int FLAG_SUBSTITUTE = 0x1;
	private static final int FLAG_NONE = 0x00;

	/**
	 * Initializes a new instance of the AbstractGlyphSubstitution class.
	 *
	 * @param run The text run context.
	 * @param fontName The font name.
	 */
	protected AbstractGlyphSubstitution(TextRun run, String fontName) {
		this.run = run;
		this.fontName = fontName;
	}

	/**
	 * Processes the font to create glyph substitutions.
	 */
	@Override
	public void process() {
		// Runs only when the encoding's flags have the bit with value 4 set.
		if (run.getContext().getFont().getFontEncoding() == null || (run.getContext().getFont().getFontEncoding().getFlags() & 4) == 0) {
			return;
		}

		Array2 desc = run.getContext().getDescriptorArray();

		if (desc == null) {
			return;
		}

		fontDict = TypeHelper.cast(FontValidationHelper.lookupFont(desc,run.getContext().getFontEncoding(),run.getFontEntry().getNameObject().getValue()), TrueTypeFont.class);

		if ((fontDict == null) ||
				(fontDict.getFontTables().getCmapTable() == null) ||
				!FontValidationHelper.isValidFont(fontDict)) {
			return;
		}

		if (shouldApply()) {
			return;
		}

		if (run.getFontEntry().isSkipped()) {
			return;
		}

		// Order matters: the cmap is rewritten first, glyphs are then reapplied from it, and the
		// cache is cleared last so lookups made before the rewrite are not reused.
		applySubstitutions();
		FontHelper2.applyFontToGlyphs(TypeHelper.cast(run.getContext().getFont(), SimpleFont.class), fontDict, run);
		applyCoverage(run.getContext().getFont());
	}

	/**
	 * Determines whether processing stops before the substitutions are applied.
	 *
	 * @return True to skip the substitution, false otherwise.
	 */
	protected abstract boolean shouldApply();

	/**
	 * Applies the glyph substitutions.
	 */
	protected void applySubstitutions() {
		CmapRecord[] cmapRecords = fontDict.getFontTables().getCmapTable().getRecords();

		if (cmapRecords.length == 0) {
			return;
		}

		// A Windows symbol (3,0) subtable takes precedence. It is filled from the other subtables
		// and then kept as the only one.
		CmapSubtable subtable = findTableBySelector(fontDict, (short) 1);

		if (subtable != null) {
			applyAlternates(fontDict, cmapRecords, subtable);
			removeGlyphs(fontDict, cmapRecords, subtable);
			return;
		}

		l0u labelRanges = run.getFontEntry().getPageLabelsHolder().getPageLabels().getLabelRanges();

		if (labelRanges != null) {
			// The first label range that resolves to a subtable wins.
			for (Object labelRange : labelRanges) {
				subtable = findTable(fontDict, (PageLabels.LabelRange) labelRange);

				if (subtable != null) {
					break;
				}
			}
		} else {
			subtable = findTableBySelector(fontDict, run.getFontEntry().getPageLabelsHolder().getPageLabels().getVersion());
		}

		if (subtable == null) {
			// The fallback uses the first record's first subtable. This assumes getSubtables
			// returns at least one entry for a listed record.
			CmapRecord record = cmapRecords[0];
			subtable = fontDict.getFontTables().getCmapTable().getSubtables(record.getPlatformId(), record.getEncodingId())[0];
		}

		removeGlyphs(fontDict, cmapRecords, subtable);
	}

	/**
	 * Fills a format 4 subtable with the glyphs of the selected subtables.
	 *
	 * @param fontDict The font definition.
	 * @param cmapRecords The CMap records.
	 * @param subtable The CMap subtable.
	 */
	protected void applyAlternates(TrueTypeFont fontDict, CmapRecord[] cmapRecords, CmapSubtable subtable) {
		if (!TypeHelper.isInstance(subtable, CmapFormat4.class)) {
			return;
		}

		CmapUtils.flush(subtable);

		if (run.getFontEntry().getPageLabelsHolder().getPageLabels().getLabelRanges() == null) {
			CmapSubtable table = findTableBySelector(fontDict, run.getFontEntry().getPageLabelsHolder().getPageLabels().getVersion());

			if (table != null) {
				copyGlyphs(subtable, table);
			} else {
				remapGlyphs(fontDict, subtable, cmapRecords);
			}
		} else {
			mapFeatureGlyphs(fontDict, subtable);
		}
	}

	/**
	 * Finds a CMap table by selector.
	 *
	 * @param fontDict The font definition.
	 * @param selector The selector value.
	 * @return The CMap subtable, or null if not found.
	 */
	protected final CmapSubtable findTableBySelector(TrueTypeFont fontDict, short selector) {
		int platformId;
		int encodingId;

		// Selector 2 and any other unlisted value fall through to Mac Roman (1,0).
		switch (selector) {
			case 0:					// Windows Unicode BMP
				platformId = 0x3;
				encodingId = 1;
				break;
			case 1:     // Windows symbol
				platformId = 3;
				encodingId = 0;
				break;
			case 3:     // Unicode BMP
				platformId = 0;
				encodingId = 3;
				break;
			default:    // Mac OS Roman
				platformId = 1;
				encodingId = 0;
				break;
		}

		CmapSubtable[] subtables = fontDict.getFontTables().getCmapTable().getSubtables(platformId, encodingId);

		return subtables.length != 0 ? subtables[0] : null;
	}

	/**
	 * Finds a CMap table by label range.
	 *
	 * @param fontDict The font definition.
	 * @param range The label range.
	 * @return The CMap subtable, or null if not found.
	 */
	protected final CmapSubtable findTable(TrueTypeFont fontDict, PageLabels.LabelRange range) {
		// A range with a non-zero start or offset (low 16 bits) is used directly as a
		// platform/encoding pair. When both are zero, its style is used as a selector.
		if (((range.getStart() & 0xFFFF) != 0) || ((range.getOffset() & 0xFFFF) != 0)) {
			CmapSubtable[] subtables = fontDict.getFontTables().getCmapTable().getSubtables(range.getStart(), range.getOffset());

			return subtables.length != 0 ? subtables[0] : null;
		} else {
			return findTableBySelector(fontDict, range.getStyle());
		}
	}

	/**
	 * Copies the glyphs of every other subtable into the given subtable.
	 *
	 * @param fontDict The font definition.
	 * @param subtable The CMap subtable.
	 * @param cmapRecords The CMap records.
	 */
	protected final void remapGlyphs(TrueTypeFont fontDict, CmapSubtable subtable, CmapRecord[] cmapRecords) {
		for (CmapRecord record : cmapRecords) {
			// Records with the target's own platform/encoding are skipped so the subtable is not
			// copied into itself.
			if (record.getPlatformId() != subtable.getPlatformId() ||
					record.getEncodingId() != subtable.getEncodingId()) {
				copyGlyphs(subtable, fontDict.getFontTables().getCmapTable().getSubtables(record.getPlatformId(), record.getEncodingId())[0]);
			}
		}
	}

	/**
	 * Copies the glyphs of the subtables selected by the label ranges into the given subtable.
	 *
	 * @param fontDict The font definition.
	 * @param subtable The CMap subtable.
	 */
	protected final void mapFeatureGlyphs(TrueTypeFont fontDict, CmapSubtable subtable) {
		Iterator iterator = run.getFontEntry().getPageLabelsHolder().getPageLabels().getLabelRanges().iterator();

		while (iterator.hasNext()) {
			CmapSubtable table = findTable(fontDict, (PageLabels.LabelRange) iterator.next());

			if (table == null) {
				continue;
			}

			copyGlyphs(subtable, table);
		}
	}

	/**
	 * Removes the CMap subtables other than the target subtable.
	 *
	 * @param fontDict The font definition.
	 * @param cmapRecords The CMap records.
	 * @param subtable The target CMap subtable.
	 */
	protected final void removeGlyphs(TrueTypeFont fontDict, CmapRecord[] cmapRecords, CmapSubtable subtable) {
		// Every record that differs from the target's platform/encoding is removed, so only the
		// target pair survives.
		for (CmapRecord record : cmapRecords) {
			if ((record.getPlatformId() & 0xFFFF) != (subtable.getPlatformId() & 0xFFFF) ||
					(record.getEncodingId() & 0xFFFF) != (subtable.getEncodingId() & 0xFFFF)) {
				CmapUtils.removeRange(fontDict.getFontTables().getCmapTable(), record.getPlatformId(), record.getEncodingId());
			}
		}
	}

	/**
	 * Clears the cached data of the font, if it has a cache.
	 *
	 * @param fontInfo The font face information.
	 */
	private void applyCoverage(FontFaceInfo fontInfo)
	{
		CachedFont cachedFont = TypeHelper.cast(fontInfo.getFontCache(), CachedFont.class);

		if (cachedFont != null)
		{
			cachedFont.clearCache();
		}
	}

	/**
	 * Copies glyphs from source to destination CMap subtable,
	 * also mapping single-byte codes into the private use area at PUA_BASE.
	 *
	 * @param dst The destination CMap subtable.
	 * @param src The source CMap subtable.
	 */
	protected static void copyGlyphs(CmapSubtable dst, CmapSubtable src) {
		// For a source that is not Mac Roman, codes up to 0xFF are also placed at 0xF000+code, and
		// codes above 0xF0 keep their own value. For example, 0x41 goes to 0xF041 only, 0xF5 goes
		// to both 0xF0F5 and 0xF5, and 0x263A stays at 0x263A.
		if ((src.getPlatformId() & 0xFFFF) != 1 || (src.getEncodingId() & 0xFFFF) != 0) {
			CmapUtils.flush(src);

			for (Object element : src.getCodes()) {
				long code = TypeHelper.castTo(element, long.class);

				if ((code & 0xFFFFFFFFL) <= 0xFF) {
					CmapUtils.setRange(dst, (PUA_BASE + (code & 0xFFFFFFFFL)) & 0xFFFFFFFFL, src.getGlyph(code));
				}

				if ((code & 0xFFFFFFFFL) > 0xF0) {
					CmapUtils.setRange(dst, code, src.getGlyph(code));
				}
			}
		} else {
			// For Mac Roman (1,0), every code is moved to 0xF000+code; for example 0x41 becomes
			// 0xF041.
			for (Object element : src.getCodes()) {
				long code = TypeHelper.castTo(element, long.class);
				CmapUtils.setRange(dst, (PUA_BASE + (code & 0xFFFFFFFFL)) & 0xFFFFFFFFL, src.getGlyph(code));
			}
		}
	}
}
