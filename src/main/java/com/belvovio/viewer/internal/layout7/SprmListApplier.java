/*
 * Applies the numbering properties found on paragraphs and styles to the document's list tables.
 * Both entry points pass a property bag to applyProps. Depending on the level id in it, applyProps
 * either creates or reuses a list through applyListStyle, or resets indent properties. The current
 * list, the lazily created single-level template and the restart flag carry over between calls, so
 * paragraphs must arrive in document order. A paragraph with no level id outside a table makes the
 * next numbered paragraph start a new list.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.CharMapper;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Converts legacy numbering properties into list definitions.
 */
final class SprmListApplier
{
	private DocumentModel document;
	/**
	 * Set by a paragraph without a level id outside a table, and cleared when the next list is
	 * created.
	 */
	private boolean restartNeeded;
	/**
	 * One template shared by every single-level list, created once by ensureNumbering.
	 */
	private TreeNode2 listTemplate;
	/**
	 * The list most recently created or chosen; following paragraphs keep using it while
	 * needsNewList returns false.
	 */
	private ListLevel3 currentList;

	SprmListApplier(DocumentModel document)
	{
		this.document = document;
	}

	/**
	 * Handle special character properties that define numbering level.
	 */
	final void applyCharacterProps(Paragraph2 paragraph)
	{
		// A paragraph with a table style counts as in a table and so never triggers a restart.
		applyProps(paragraph.getAttributes(), false, paragraph.getTableStyle() != null);
	}

	/**
	 * Handle paragraph properties that configure single-level list.
	 */
	final void applyParagraphProps(Style style)
	{
		// Style properties skip the base-indent copy done for level 12 and never count as in a
		// table.
		applyProps(style.getParagraphProps(), true, false);
	}

	private void applyProps(PageBreakBox props, boolean isParagraphStyle, boolean isInTable)
	{
		Object levelId = props.get(1642);
		if (levelId != null)
		{
			// Level 12 is handled without touching any list; any other level is ignored unless
			// level data is stored under 1641.
			int lvl = (int) levelId;
			if (lvl != 12)
			{
				RtfTableWriter2 levelData = (RtfTableWriter2) props.get(1641);
				if (levelData != null)
					applyListStyle(levelData, props, lvl);
			}
			else
			{
				Style style;
				// Copies the referenced style's base indent only for paragraph props that have a
				// style reference under 1000, have no explicit 1160 value, and point to a style
				// whose base index is non-zero.
				if (!isParagraphStyle && props.hasProperty(1000) && !props.hasProperty(1160)
						&& (style = document.getPageList().findStyle((Integer) props.get(1000), false)) != null
						&& style.getParagraphProps().getBaseIndex() != 0)
					props.setIndentProperty(style.getParagraphProps().getBaseIndex());
				props.putInt(1120, 0);
				props.putInt(1110, 12);
			}
		}
		else
		{
			if (!isInTable)
			{
				// Start a new list at the next numbered paragraph.
				restartNeeded = true;
			}
		}
	}

	private void ensureNumbering()
	{
		// Later calls reuse the first template.
		if (listTemplate != null)
			return;

		TreeNode2 template = new TreeNode2(document, document.getFontTable().nextListId(), 0, 0);
		document.getFontTable().addList(template);

		Paragraph3 format = template.getItems().getParagraph(0);
		format.setKind(23);
		format.setStyleName("*");
		format.setOutlineLevel(0);
		listTemplate = template;
	}

	private boolean needsNewList(RtfTableWriter2 levelData, int listId)
	{
		// A new list is always made after a restart or when no list exists yet; otherwise the
		// decision depends on the list kind.
		boolean recreate = restartNeeded || currentList == null;
		if (!recreate)
		{
			// A change between kind 0 (ids 10 and 11) and kind 1 (all other ids) always recreates
			// the list; kind 1 ids otherwise keep it.
			if (currentList.getStyle().getDepth() != listKind(listId))
			{
				recreate = true;
			}
			else if (listKind(listId) != 0)
				recreate = false;
			else
			{
				// Kind 0 ids recreate the list when the existing level's kind or text differs from
				// the new data, or when levelData.enabled is set.
				int lvl = levelIndex(listId);
				int kind = listId == 11 ? 23 : levelData.header.leftBorder & 0xff;

				// Id 11 checks the first level entry when one exists; otherwise it checks the
				// list's format for the level.
				Paragraph3 format = listId == 11 && currentList.getLevelEntries().size() > 0 ? currentList.getLevelEntries().getEntry(0).getListLevel() : currentList.getLevelFormats().getParagraph(lvl);
				if (format.getKind() != kind || !StringUtil.isSame(format.getStyleName(), buildLevelText(levelData, listId)) || levelData.enabled)
					recreate = true;
				else
					recreate = false;
			}
		}

		return recreate;
	}

	private void applyListStyle(RtfTableWriter2 levelData, PageBreakBox props, int listId)
	{
		ListLevel3 list = currentList;
		// Id 0 returns before the restart flag or the current list can change.
		if (listId == 0)
		{
			// Paragraph is not marked as a list item, do nothing.
			return;
		}

		if (needsNewList(levelData, listId))
		{
			restartNeeded = false;
			if (listId == 11)
			{
				// If a single-level list is found, create a new list, link with
				// list template, and assign to currentList.
				ensureNumbering();
				// Each single-level list gets a new level id and one legacy level entry, and all
				// of them link to the shared template.
				list = new ListLevel3(listTemplate, document.getFontTable().nextLevelId());
				document.getFontTable().addLevel(list);

				NumberingLevel level = new NumberingLevel(document, 0);
				list.getLevelEntries().addEntry(level);
				level.legacy = true;
			}
			else
			{
				// Otherwise, take the list for the kind of the list id.
				list = document.getFontTable().listForKind(listId < 10 ? 1 : 0);
			}

			// Only a newly made or newly chosen list replaces currentList; otherwise the previous
			// list keeps receiving levels.
			currentList = list;
		}

		// The level format is written before the level reference and index are put on the
		// properties.
		writeListLevel(props, levelData, listId);
		props.putObject(list.getLevel());
		props.putLevel(levelIndex(listId));
	}

	private void writeListLevel(PageBreakBox props, RtfTableWriter2 levelData, int listId)
	{
		XmlNodeHelper header = levelData.header;
		int lvl = levelIndex(listId);

		Paragraph3 format = listId == 11 ? currentList.getLevelEntries().getEntry(0).getListLevel() : currentList.getLevelFormats().getParagraph(lvl);

		// Set list label
		if (!header.keepNext)
			format.setKind(listId == 11 ? 23 : header.leftBorder & 0xff);
		String fontName = document.getStyleSheet().getFontName(header.leftIndent);
		// The same family value is stored under both 230 and 240, taken from the font that
		// leftIndent selects.
		format.getAttributes().putInt(230, FontFamily2.fromName(fontName));
		format.getAttributes().putInt(240, FontFamily2.fromName(fontName));
		// Builds on the previous level: if that level has no text, it gets the char (lvl - 1) and
		// this header's rightIndent. This level's text is then prefixed with it unless the kind is
		// 255. For example, lvl 2 gives an empty level 1 the text of char 1.
		if (header.keepNext && lvl > 0)
		{
			Paragraph3 basePara = currentList.getStyle().getItems().getParagraph(lvl - 1);
			if (StringUtils.isNullOrEmpty(basePara.getStyleName()))
			{
				basePara.setStyleName(StringUtil.format("{0}", (char) (lvl - 1)));
				basePara.setOutlineLevel(header.rightIndent);
			}

			if (format.getKind() != 255)
				format.setStyleName(StringUtil.format("{0}{1}", basePara.getStyleName(), buildLevelText(levelData, listId)));
		}
		else
		{
			format.setStyleName(buildLevelText(levelData, listId));
		}

		format.setOutlineLevel(header.rightIndent);
		format.setContextualSpacing(true);

		// Spacing before takes lineSpacingRule and spacing after takes lineSpacing.
		format.setSpacingBefore(header.lineSpacingRule);
		format.setSpacingAfter(header.lineSpacing);
		// For other ids the indent is lineSpacing * (lvl + 1); for example, lineSpacing 360 at id
		// 3 (lvl 2) gives 1080.
		if (listId == 11)
		{
			// Move the paragraph's own indent to the list level.
			format.getParagraphProperties().putInt(1160, props.getInt(1160));
			// With 1160 and 1170 removed from the paragraph, only the list level defines the
			// indent.
			props.remove(1160);
			props.remove(1170);
		}
		else
		{
			// The indent grows with the level number.
			format.getParagraphProperties().putInt(1160, header.lineSpacing * (lvl + 1));
		}

		if (header.keepLines)
		{
			// Sets a hanging indent equal to lineSpacing.
			format.getParagraphProperties().putInt(1170, -header.lineSpacing);
		}
	}

	private static int levelIndex(int listId)
	{
		// Ids 10 and 11 map to level 0 and any other id n maps to n - 1; for example, id 3 gives
		// level 2.
		return listId == 11 || listId == 10 ? 0 : listId - 1;
	}

	private static int listKind(int listId)
	{
		return listId == 10 || listId == 11 ? 0 : 1;
	}

	private static String buildLevelText(RtfTableWriter2 levelData, int listId)
	{
		XmlNodeHelper header = levelData.header;

		// Id 11 text is the mapped first payload byte, followed by a \0 unless the kind byte is
		// 255.
		if (listId == 11)
		{
			char chLabel = CharMapper.map((char) (levelData.payload[0] & 0xff));

			return StringUtil.format((header.leftBorder & 0xff) == 255 ? "{0}" : "{0}\0", chLabel);
		}

		// For other ids, kind 255 means the level has no text.
		if ((header.leftBorder & 0xff) == 255)
			return "";

		int lvl = levelIndex(listId);
		// The prefix is decoded from the payload start using rightBorder's low byte, and the
		// suffix from that offset using topBorder's low byte. The level number goes between them
		// as a char; for example, "(" and ")" at lvl 1 give "(", char 1, ")".
		String first = CharsetInfo.getCodec().decode(levelData.payload, 0, header.rightBorder & 0xff);
		String last = CharsetInfo.getCodec().decode(levelData.payload, header.rightBorder & 0xff, header.topBorder & 0xff);
		// If either part decodes to exactly "\0", the fixed fallback text is used.
		if (!isValidText(first) || !isValidText(last))
			return "\0.";

		return StringUtil.format("{0}{1}{2}", first, (char) lvl, last);
	}

	private static boolean isValidText(String s)
	{
		// Only the single-NUL string is rejected; empty and null strings pass.
		if ("\0".equals(s))
			return false;

		return true;
	}
}
