/*
 * Writes a document's numbering as RTF. A \listtable destination holds the picture bullets and one
 * \list group per list definition, and a \listoverridetable holds one \listoverride per override.
 * write stores the WriterContext that every other method reads, so it must run before them. Each
 * level, whether from a list or a legacy override, goes through writeLevel. writeLevel writes the
 * format, start, legacy values, level text, placeholder positions, and run and paragraph
 * formatting. listType is set per list in writeList and read by writeListKind.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class ListWriter
{
	/**
	 * Set only by write; the private methods dereference it, so they fail if called before write.
	 */
	private WriterContext context;
	private int listType;
	
	final void write(WriterContext writerContext) throws Exception
	{
		context = writerContext;
		// getCount is the count writeListOverrides iterates with getListOverride, so with zero
		// overrides neither table is written, even if definitions exist.
		int count = context.getDocument().getLists().getCount();
		if (count == 0) {
			return;
		}
		// The override table follows the list table, whose \listid values its entries repeat.
		writeListTable();
		writeListOverrides();
	}
	
	private void writeListTable() throws Exception
	{
		context.getRtfWriter().startDestination("\\*\\listtable");
		writePictureList();
		writeLists();
		context.getRtfWriter().endGroup();
		context.getRtfWriter().writeLineBreak();
	}
	
	private void writePictureList() throws Exception
	{
		final ListCollection listCollection = context.getDocument().getLists();
		final int headImageCount = listCollection.getPictureBulletCount();
		// Without picture bullets, not even an empty \listpicture group is written.
		if (headImageCount == 0) {
			return;
		}
		context.getRtfWriter().startDestination("\\*\\listpicture");
		for (int i = 0; i < listCollection.getPictureBulletCount(); ++i){
			final ShapeNode5 picture = listCollection.getPictureBullet(i);
			context.getShapeWriter().writeShape(picture);
		}
		context.getRtfWriter().endGroup();
		context.getRtfWriter().writeLineBreak();
	}
	
	private void writeLists() throws Exception
	{
		final ListCollection listCollection = context.getDocument().getLists();
		for (int i = 0; i < listCollection.getListDefinitionCount(); ++i) {
			this.writeList(listCollection.getListDefinition(i));
		}
	}
	
	private void writeList(final TreeNode2 list) throws Exception
	{
		context.getRtfWriter().startDestination("\\list");
		context.getRtfWriter().writeIntValue("\\listtemplateid", list.getOffset());
		// The definition's depth drives writeListKind, and depth 2 also makes every level write
		// its \leveltemplateid.
		listType = list.getDepth();
		final ListLevelCollection visibleItems = list.getVisibleItems();
		writeListKind(visibleItems.getCount());
		for (int i = 0; i < visibleItems.getCount(); ++i) {
			// The visible-level index i doubles as the template id.
			this.writeLevel(visibleItems.getLevel(i), i, list.getDepth() == 2);
		}
		context.getRtfWriter().writeStringValue("\\listname", list.getName());
		context.getRtfWriter().writeIntValue("\\listid", list.getIndex());
		// The related node's name is written as \liststylename when isLastChild holds; else, if
		// isNotLastChild holds, its style list's id goes out as \liststyleid; if neither holds, no
		// style link is written.
		if (list.isLastChild()) {
			context.getRtfWriter().writeStringValue("\\*\\liststylename", list.getRelatedNode().getName());
		}
		else if (list.isNotLastChild()) {
			context.getRtfWriter().writeIntValue("\\liststyleid", list.getRelatedNode().getStyleList().getListId());
		}
		context.getRtfWriter().writeFlagIfSet("\\listrestarthdn", list.isHidden());
		context.getRtfWriter().endGroup();
		context.getRtfWriter().writeLineBreak();
	}
	
	private void writeListKind(final int listLevelCount) throws Exception
	{
		// Depth 0 or 1 with exactly one level writes \listsimple; depth 0 or 1 with more levels
		// writes nothing; any other depth writes \listhybrid. E.g. depth 1 with 9 levels writes no
		// control word.
		switch (listType) {
			case 0:
			case 1:
			{
				if (listLevelCount == 1) {
					context.getRtfWriter().writeControlWord("\\listsimple");
					return;
				}
				break;
			}
			default:
			{
				context.getRtfWriter().writeControlWord("\\listhybrid");
				break;
			}
		}
	}
	
	private void writeListOverrides() throws Exception
	{
		context.getRtfWriter().startDestination("\\*\\listoverridetable");
		final ListCollection listCollection = context.getDocument().getLists();
		for (int i = 0; i < listCollection.getCount(); ++i) {
			context.getRtfWriter().startDestination("\\listoverride");
			final ListOverride paragraphFormat = listCollection.getListOverride(i);
			context.getRtfWriter().writeIntValue("\\listid", paragraphFormat.getListId());
			context.getRtfWriter().writeIntValue("\\listoverridecount", paragraphFormat.getLevelOverrides().count());
			// Each override gets the 1-based value i + 1, so the first one writes 1.
			context.getRtfWriter().writeIntValue("", i + 1);
			for (final NumberingLevel numberingLevel : paragraphFormat.getLevelOverrides()) {
				context.getRtfWriter().startDestination("\\lfolevel");
				// Only non-legacy levels get \levelstartat here; a legacy level's start is written
				// by writeLevel inside its full level.
				if (numberingLevel.hasStartAt) {
					context.getRtfWriter().writeControlWord("\\listoverridestartat");
					if (!numberingLevel.legacy) {
						context.getRtfWriter().writeIntValue("\\levelstartat", numberingLevel.startAt);
					}
				}
				if (numberingLevel.legacy) {
					context.getRtfWriter().writeIntValue("\\listoverrideformat", 9);
					// A legacy override writes a whole level, using the level's own number as the
					// template id.
					this.writeLevel(numberingLevel.getListLevel(), numberingLevel.getListLevel().getLevelNumber(), paragraphFormat.getDefinition().getDepth() == 2);
				}
				context.getRtfWriter().endGroup();
			}
			context.getRtfWriter().endGroup();
		}
		context.getRtfWriter().endGroup();
		context.getRtfWriter().writeLineBreak();
	}
	
	private void writeLevel(final Paragraph3 listLevel, final int templateId, final boolean isList) throws Exception
	{
		context.getRtfWriter().startDestination("\\listlevel");
		final int type = listLevel.getNumberStyle();
		context.getRtfWriter().writeIntValue("\\levelnfc", type);
		context.getRtfWriter().writeIntValue("", type);
		final int alignment = listLevel.getAlignment();
		context.getRtfWriter().writeIntValue("\\leveljc", alignment);
		context.getRtfWriter().writeIntValue("", alignment);
		context.getRtfWriter().writeIntValue("\\levelstartat", listLevel.getStartAt());
		// The five legacy values are written only for legacy levels; other levels omit them
		// entirely.
		if (listLevel.isLegacy()) {
			context.getRtfWriter().writeBoolValue("\\levelold", true);
			context.getRtfWriter().writeBoolValue("\\levelprev", listLevel.isLegacyPrev());
			context.getRtfWriter().writeBoolValue("\\levelprevspace", listLevel.isLegacyPrevSpace());
			context.getRtfWriter().writeIntValue("\\levelindent", listLevel.getLegacyIndent());
			context.getRtfWriter().writeIntValue("\\levelspace", listLevel.getLegacySpace());
		}
		context.getRtfWriter().startDestination("\\leveltext");
		if (isList) {
			context.getRtfWriter().writeIntValue("\\leveltemplateid", templateId);
		}
		// buildLevelText writes the text inside \leveltext; its returned positions are then
		// written one hex char each in \levelnumbers.
		final StringBuilder levelText = this.buildLevelText(listLevel.getNumberFormat());
		context.getRtfWriter().writeTerminator();
		context.getRtfWriter().endGroup();
		context.getRtfWriter().startDestination("\\levelnumbers");
		for (int i = 0; i < levelText.length(); ++i) {
			context.getRtfWriter().writeHexChar(levelText.charAt(i));
		}
		context.getRtfWriter().writeTerminator();
		context.getRtfWriter().endGroup();
		context.getRtfWriter().writeIntValue("\\levelfollow", listLevel.getTrailingCharacter());
		context.getRtfWriter().writeFlagIfSet("\\levellegal", listLevel.isLegal());
		context.getRtfWriter().writeFlagIfSet("\\levelnorestart", listLevel.isNoRestart());
		context.getRunFormatWriter().writeRunFormat(listLevel.getRunFormat(), false);
		// A tab position of 12287 is not written; any other value is.
		if (listLevel.getTabPosition() != 12287) {
			context.getRtfWriter().writeIntValue("", listLevel.getTabPosition());
		}
		context.getParagraphFormatWriter().writeParagraphFormat(listLevel.getParagraphFormat(), false, true);
		// \levelpicture is written only when the level has a picture bullet, using its id.
		if (listLevel.hasPictureBullet()) {
			context.getRtfWriter().writeIntValue("\\levelpicture", listLevel.getPictureBulletId());
		}
		context.getRtfWriter().endGroup();
		context.getRtfWriter().writeLineBreak();
	}
	
	// Writes the length-prefixed level text and returns the 1-based positions of its level placeholders.
	private StringBuilder buildLevelText(final String inText) throws Exception
	{
		final StringBuilder inTex = new StringBuilder();
		final StringBuilder outTex = new StringBuilder();
		final int length = inText.length();
		// The length goes first as one char, so char i of the text sits at index i + 1. The
		// recorded positions index that written string, e.g. a three-char text whose first char
		// passes isValidLevel yields [3, c0, c1, c2] and returns the single char 1.
		outTex.append(ArchiveUtil.toChar(length));
		for (int i = 0; i < length; ++i) {
			final char character = inText.charAt(i);
			outTex.append(character);
			if (Paragraph3.isValidLevel(character)) {
				inTex.append((char)(i + 1));
			}
		}
		context.getRtfWriter().writeText(outTex.toString(), 1);
		return inTex;
	}
}
