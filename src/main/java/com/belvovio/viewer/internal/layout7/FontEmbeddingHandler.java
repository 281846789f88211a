/*
 * Gathers the fonts a document's text uses so they can be embedded whole or as character subsets.
 * As a document visitor it writes cell field text and shape text through a TextFlowWriter, and the
 * TokenVisitor callbacks here look up the font for each fragment and add its characters to a
 * FontRecord keyed by style and name. The static entry points run that walk, turn each record into
 * a FontDefinition and merge the results into the document's font collection, optionally loading
 * data for fonts that still lack it. A nesting depth, raised and lowered by paired enter and exit
 * callbacks, forces full-size records while it is above zero.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CurveFactory;
import com.belvovio.viewer.internal.crypto.internal.Font4;
import com.belvovio.viewer.internal.crypto.internal.FontRecord;
import com.belvovio.viewer.internal.crypto.internal.NameUtil;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

/**
 * Collects fonts used in a document for embedding.
 */
final class FontEmbeddingHandler extends NodeVisitor3 implements TokenVisitor {
	private FontSubstitutionManager fontSource;
	/**
	 * Records built during the walk, one per "style+name" key made in getOrCreateSubset.
	 */
	private Shading3<FontRecord> embeddedFonts = new Shading3<FontRecord>();
	private boolean embedSystemFonts;
	private boolean embedAllowed;
	private boolean subsetFonts;
	private TextFlowWriter fontRecorder;
	private int fontNestingDepth;
	private ShapeVisitor log;

	private FontEmbeddingHandler(boolean embed, boolean systemFonts, boolean subset) {
		// Holds the inverse of the first constructor argument, which collectEmbeddedFonts passes
		// as embedForPrinting. When this is false, a record is built at full size only if nesting
		// forces it.
		this.embedAllowed = !embed;
		// collectEmbeddedFonts fills this from embedForViewing. When it is false, fonts whose full
		// name NameUtil reports as a system font are skipped.
		this.embedSystemFonts = systemFonts;
		// Passed to findFont, where it lets substitute fonts through instead of dropping them.
		this.subsetFonts = subset;
	}

	@Override
	public final int beginAt(Document2 doc2) {
		// fontRecorder, fontSource and log are assigned only here, so the visit methods depend on
		// this running first. This handler is passed to the writer it creates.
		this.fontRecorder = new TextFlowWriter(this, doc2.getLayoutOptions(), 1);
		this.fontSource = doc2.getFontSettings();
		this.log = doc2.getWarningCallback();
		return 0;
	}

	@Override
	public final int visitCell(Cell cc) throws Exception {
		// Only cells carrying field text contribute, and the text is written with its run
		// properties so fonts resolve per run.
		if (cc.hasFieldText()) {
			this.fontRecorder.writeText(cc.getFieldText().getText(), cc.getFieldText().getRunProperties());
		}
		return 0;
	}

	@Override
	public final int collectTextNode(ImageElement shapeNode) throws Exception {
		// Empty shape text is skipped, so shapes without text add no records.
		if (shapeNode.getText().length() != 0) {
			this.fontRecorder.writeText(shapeNode.getText(), shapeNode.getRunProperties());
		}
		return 0;
	}

	@Override
	public final int enterNesting(FieldBeginNode fieldBeginNode) {
		// The depth must be balanced by exitNesting on the same node types; otherwise isNested
		// stays true and every later record is built full size.
		if (fieldBeginNode.getNodeType() == 68 || fieldBeginNode.getNodeType() == 36) {
			this.fontNestingDepth++;
		}
		return 0;
	}

	@Override
	public final int exitNesting(ToggleNode toggleNode) {
		if (toggleNode.getNodeType() == 68 || toggleNode.getNodeType() == 36) {
			this.fontNestingDepth--;
		}
		return 0;
	}

	/**
	 * Returns a normalized copy of the document's fonts merged with the fonts found by the walk.
	 * When embedForPrinting is false, embedMissingFonts then tries to load data for each font
	 * without an entry for 0.
	 */
	static FontCollection2 collectFonts(DocumentModel model, boolean embedForPrinting, boolean embedForViewing,
										boolean subset) throws Exception {
		FontCollection2 embedded = FontEmbeddingHandler.collectEmbeddedFonts(model, embedForPrinting, embedForViewing,
				subset);
		FontCollection2 merged = model.getFonts().copyNormalized();

		merged.addFonts(embedded);
		if (!embedForPrinting) {
			FontEmbeddingHandler.embedMissingFonts(merged, model, 0, embedForViewing, subset);
		}
		return merged;
	}

	private static FontCollection2 collectEmbeddedFonts(DocumentModel model, boolean embedForPrinting,
														boolean embedForViewing,
														boolean subset) throws Exception {
		FontEmbeddingHandler handler = new FontEmbeddingHandler(embedForPrinting, embedForViewing, subset);
		model.accept(handler);
		FontCollection2 result = new FontCollection2();
		// Each record collected during the walk becomes one definition in the result.
		for (FontRecord fontRecord : handler.embeddedFonts.values()) {
			result.addFont(FontEmbeddingHandler.buildFontEntry(model, fontRecord, embedForPrinting));
		}
		return result;
	}

	private static FontDefinition buildFontEntry(DocumentModel document, FontRecord value, boolean flag)
			throws Exception {
		FontDefinition fontDefinition;
		FontDefinition fontDefinition2;
		// An existing definition is deep copied and its font data cleared. It then reuses the
		// document's own non-empty entry for the record's style, but when flag is true only if the
		// record is fully embedded; otherwise it is reloaded from the record's buffer.
		if ((fontDefinition2 = document.getFonts().findByName(value.getName())) != null) {
			fontDefinition = fontDefinition2.deepCopy();
			fontDefinition.clearFontData();
			FontEntry fontEntry;
			if ((!flag || value.isFullyEmbedded())
					&& (fontEntry = fontDefinition2.getFontEntry(value.getStyle())) != null
					&& !fontEntry.isEmpty()) {
				fontDefinition.addEntry(fontEntry);
				return fontDefinition;
			}
		} else {
			// Fonts unknown to the document get a fresh definition named after the record and
			// filled from the record's data.
			fontDefinition = new FontDefinition(value.getName());
		}
		fontDefinition.loadFromBuffer(value);
		return fontDefinition;
	}

	static FontCollection2 collectDocumentFonts(DocumentModel model, boolean subset) throws Exception {
		DocumentOptions documentOptions = model.getRelations();
		FontCollection2 fontSet = model.getFonts();
		// When locked is false nothing is collected: the collection is normalized in place, and a
		// warning is logged if printed or visibleSummary asked for embedding. When locked and
		// visibleSummary is false, the document's own collection is extended in place rather than
		// a copy.
		if (documentOptions.locked) {
			if (documentOptions.visibleSummary) {
				fontSet = model.getFonts().copyNormalized();
			}

			fontSet.addFonts(
					FontEmbeddingHandler.collectEmbeddedFonts(model, documentOptions.visibleSummary,
							documentOptions.printed, subset));
		} else {
			fontSet.normalize();
			if (documentOptions.printed || documentOptions.visibleSummary) {
				FontEmbeddingHandler.logWarning(model.getWarningCallback(),
						"Fonts are not embedded, despite either 'EmbedSystemFonts' or 'SaveSubsetFonts' is set to 'true' due to 'EmbedTrueTypeFonts' option is set to 'false'.");
			}
		}
		return fontSet;
	}

	private static void embedMissingFonts(FontCollection2 fontSet, DocumentModel model, int index,
										  boolean embedSystemFonts, boolean subsetFonts) throws Exception {
		for (FontDefinition fontDefinition : fontSet) {
			// Skips fonts that already have an entry for 0 and, unless system fonts are embedded,
			// names NameUtil reports as system fonts.
			if (fontDefinition.hasEntryFor(0) || !embedSystemFonts && NameUtil.isSystemFont(fontDefinition.getName())) {
				continue;
			}

			FontDefinition fontDefinition3;
			// Data already present in the document's own definition of the same name is preferred
			// over loading from the font source.
			if ((fontDefinition3 = model.getFonts().findByName(fontDefinition.getName())) != null
					&& fontDefinition3.hasEntryFor(0)) {
				fontDefinition.mergeFrom(fontDefinition3);
				continue;
			}

			Font4 font4;
			if ((font4 = FontEmbeddingHandler.findFont(fontDefinition.getName(), 0, model.getFontSettings(), subsetFonts)) == null) {
				continue;
			}
			if (!embedSystemFonts && NameUtil.isSystemFont(font4.getFullName())) {
				continue;
			}

			// 4194304 bytes is 4 MiB. A larger font is left without data and a warning is logged,
			// whereas getOrCreateSubset falls back to a subset.
			if (font4.getData().getSize() > 4194304) {
				String string = StringUtil.format(
						"Font '{0}' is not embedded due to exceeding the maximum allowed size of {1:N0} bytes.",
						new Object[]{font4.getFullName(), 4194304});
				FontEmbeddingHandler.logWarning(model.getWarningCallback(), string);
				continue;
			}

			fontDefinition.loadFromSource(font4);
		}
	}

	/**
	 * n indexes the TextFont for both the font name and the style code. A font that is not found,
	 * a rejected substitute or an excluded system font adds nothing.
	 */
	private void recordFontUse(TextFont tokenReader, String string, int n) {
		String string2 = tokenReader.getFontNameFor(n);

		Font4 font4;
		if ((font4 = FontEmbeddingHandler.findFont(string2, tokenReader.getFontStyleCode(n), this.fontSource, this.subsetFonts)) == null) {
			return;
		}

		if (!this.embedSystemFonts && NameUtil.isSystemFont(font4.getFullName())) {
			return;
		}

		FontRecord fontRecord = this.getOrCreateSubset(font4, string2);
		// Characters are tracked only on records that are not fully embedded.
		if (!fontRecord.isFullyEmbedded()) {
			fontRecord.addCharacters(string);
		}
	}

	private static Font4 findFont(String name, int styleCode, CurveFactory fontSource, boolean allowSubset) {
		Font4 font4;
		if ((font4 = fontSource.findFont(name, styleCode)) == null) {
			return null;
		}

		// Substitute fonts are dropped unless allowSubset is true; callers pass the handler's
		// subset setting here.
		if (font4.isSubstitute() && !allowSubset) {
			return null;
		}

		return font4;
	}

	private FontRecord getOrCreateSubset(Font4 font4, String name) {
		FontRecord record;
		// For example, style 2 and name "Serif" give the key "2+Serif", so the same name in two
		// styles gets two records.
		String key = StringUtil.format("{0}+{1}", new Object[]{font4.getStyle(), name,});
		if ((record = this.embeddedFonts.get(key)) == null) {
			boolean embedFullSize;
			// Full size needs both embedding allowed and data within 4 MiB. The warning fires only
			// when embedding was allowed but the size ruled it out.
			embedFullSize = font4.getData()
					.getSize() <= 4194304 && this.embedAllowed;
			if (!embedFullSize && this.embedAllowed) {
				this.logFontWarning(StringUtil.format(
						"Font subset embedded for font '{0}' due to exceeding the maximum allowed size of {1:N0} bytes.",
						new Object[]{name, 0x400000}));

			}
			// Nesting forces the full-size flag even when the size check failed.
			record = FontEmbeddingHandler.createFontSubset(font4, name, embedFullSize | this.isNested());
			this.embeddedFonts.add(key, record);
		}
		// A record first created outside nesting is replaced by a full-size one when the font is
		// met again while nested. The method still returns the record it looked up.
		if (this.isNested() && !record.isFullyEmbedded()) {
			this.embeddedFonts.set(key, FontEmbeddingHandler.createFontSubset(font4, name, true));
		}
		return record;
	}

	private static FontRecord createFontSubset(Font4 font4, String name, boolean embedFullSize) {
		FontRecord fontRecord = font4.createRecord(embedFullSize);
		fontRecord.setStyle(font4.getStyle());
		fontRecord.setName(name);
		return fontRecord;
	}

	private void logFontWarning(String warningMessage) {
		FontEmbeddingHandler.logWarning(this.log, warningMessage);
	}

	private static void logWarning(ShapeVisitor log, String string) {
		// With no warning callback, the message is dropped silently.
		if (log == null) {
			return;
		}

		WarningInfo warningInfo = new WarningInfo(262144, 0, string);
		log.visit(warningInfo);
	}

	@Override
	public final void onTextFragment(TextFont textStyle, String string, int n) {
		this.recordFontUse(textStyle, string, n);
	}

	@Override
	public final void onFlag(TextFont textStyle, boolean bl) {
	}

	@Override
	public final void onBreak(TextFont textStyle) {
	}

	@Override
	public final void onStart(TextFont textStyle) {
	}

	@Override
	public final void onEnd(TextFont textStyle) {
	}

	@Override
	public final void onOpen(TextFont textStyle) {
	}

	@Override
	public final void onClose(TextFont textStyle) {
	}

	@Override
	public final void onMark(TextFont textStyle) {
	}

	@Override
	public final void onNonBreakingHyphen(TextFont textStyle) {
		// Both hyphen callbacks record the hyphen character itself, using the fixed index 3 into
		// the TextFont, so the chosen font's record includes it.
		this.recordFontUse(textStyle, "\u2011", 3);
	}

	@Override
	public final void onSoftHyphen(TextFont textStyle) {
		this.recordFontUse(textStyle, "\u00ad", 3);
	}

	private boolean isNested() {
		if (this.fontNestingDepth > 0) {
			return true;
		}
		return false;
	}
}
