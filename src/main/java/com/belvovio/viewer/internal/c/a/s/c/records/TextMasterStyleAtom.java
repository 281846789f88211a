/*
 * Holds a record body made of an ordered list of per-level text style entries, chosen by the
 * header's instance value, and moves that list to and from a binary stream. The levels come from
 * one of two built-in default tables in loadDefaults, from readBody, which parses a 16-bit count
 * and then that many entries, or from updateFrom, which merges another atom's levels into this
 * one. writeBody and getDataSize walk the same list in the same order and pass the header instance
 * to every level, so the instance must be set before a body is read, written or sized. The
 * upToDate flag is true after construction or loadDefaults and false after readBody; only
 * setUpToDate changes it otherwise.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.conversion.engine.slides.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.conversion.engine.slides.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Overrides the body hooks of Record; the header's record type is fixed at 4003 by both
 * constructors, and the header instance selects both the default table and how each level reads,
 * writes and sizes itself.
 */
public class TextMasterStyleAtom extends Record {
	/**
	 * True on a new object and after loadDefaults, cleared by readBody. Nothing in this class
	 * reads it apart from the getter, and updateFrom leaves it unchanged.
	 */
	boolean upToDate = true;
	/**
	 * 0xFFFF is a sentinel meaning no count has been read, so getLevelCount falls back to the list
	 * size. Only readBody replaces it, and nothing here resets it to the sentinel afterwards.
	 */
	private int levelCount = 0xFFFF;

	/**
	 * Gives the stored count once readBody has run, even if the list has been changed since;
	 * before that it gives the live list size. Example: after reading a body with 3 levels,
	 * merging in two extra levels makes size() 5 while this still returns 3.
	 */
	public final int getLevelCount() {
		// The mask makes the check work on the low 16 bits only; since the field only ever holds
		// the initial 0xFFFF or an unsigned 16-bit read, the mask changes nothing in practice.
		if ((levelCount & 0xFFFF) == 0xFFFF) {
			// The size is truncated to 16 bits to match the width of the stored count. Example: a
			// list of 70000 levels gives 70000 & 0xFFFF = 4464.
			return getLevels().size() & 0xffff;
		}

		return levelCount;
	}

	public final boolean getUpToDate() {
		return upToDate;
	}

	/**
	 * Sets the flag only; it neither reloads nor rereads the levels.
	 */
	public final void setUpToDate(boolean value) {
		upToDate = value;
	}

	/**
	 * Final, so every caller of getLevels shares this one list, and changes made through it are
	 * what writeBody, getDataSize and toString see. loadDefaults and readBody clear it in place
	 * rather than replacing it.
	 */
	private final ItemList<TextMasterStyleLevel> levels = new ItemList<TextMasterStyleLevel>();

	public final ItemList<TextMasterStyleLevel> getLevels() {
		return levels;
	}

	/**
	 * Leaves the level list empty, so a new atom reports zero levels until loadDefaults, readBody
	 * or updateFrom fills it.
	 */
	public TextMasterStyleAtom() {
		getHeader().setRecordType(4003);
		getHeader().setVersion((byte) 0);
		getHeader().setInstance((short) (4)); // Instance = Other
	}

	/**
	 * The instance is written into the header by loadDefaults rather than here, and the full
	 * default table is used.
	 */
	public TextMasterStyleAtom(int instance) {
		getHeader().setRecordType(4003);
		getHeader().setVersion((byte) 0);

		// Values without a case in the full table, such as 3 or anything above 8, leave the list
		// empty while still setting the header instance.
		loadDefaults(instance, true);
	}

	/**
	 * Replaces the level list with one of two built-in tables chosen by instance: the full table
	 * gives every first level the complete set of character and paragraph fields, while the
	 * partial table often sets only a few fields per level. Level counts differ by table: full
	 * gives one level for instances 0, 1, 2, 5, 6 and 8 and five for 4 and 7; partial gives one
	 * level for 0 and 6 and five for 1, 2, 4, 5, 7 and 8. Instance 3 and values above 8 match no
	 * case in either table.
	 */
	public final void loadDefaults(int instance, boolean full) {
		// The instance is stored first, so the header and the chosen table agree even when no case
		// matches and the list ends up empty.
		getHeader().setInstance((short) instance);
		// Clearing first means calling this twice never leaves levels from the earlier call
		// behind.
		getLevels().clear();

		if (full) {
			// In this table every first level is built with the same long run of setters; the
			// cases differ only in bullet presence, alignment, space before, left margin, font
			// size, colour and whether a font reference is set.
			switch (instance) {
				// A single level with no bullet, alignment 1 and font size 44; unlike instances 2,
				// 4, 7 and 8 no font reference is set, only the three alternate font references.
				case 0: {
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();
						level.getCharStyle().setHasBullet((byte) 0);
						level.getCharStyle().setBulletHasFont((byte) 1);
						level.getCharStyle().setBulletHasColor((byte) 1);
						level.getCharStyle().setBulletHasSize((byte) 1);

						// The bullet character, font, size and colour are filled in even where the
						// bullet flag is 0, so turning the flag on later finds complete bullet
						// settings.
						level.getCharStyle().setBulletChar(new Nullable<Short>((short) 8226));
						level.getCharStyle().setBulletFontRef(new Nullable<Integer>(0));
						level.getCharStyle().setBulletSize(new Nullable<Short>((short) 100));
						level.getCharStyle().setBulletColor(new AsyncResult(4278190080l));
						level.getCharStyle().setAlignment(new Nullable<Integer>(1));
						level.getCharStyle().setLineSpacing(new Nullable<Short>((short) 100));
						level.getCharStyle().setSpaceBefore(new Nullable<Short>((short) 0));
						level.getCharStyle().setSpaceAfter(new Nullable<Short>((short) 0));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 0));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 0));
						level.getCharStyle().setDefaultTabSize(new Nullable<Short>((short) 576));
						level.getCharStyle().setTabStops(new BarcodeSymbology());
						level.getCharStyle().setFontAlign(new Nullable<Integer>(0));
						level.getCharStyle().setCharWrap((byte) 1);
						level.getCharStyle().setWordWrap((byte) 1);
						level.getCharStyle().setOverflow((byte) 1);
						level.getCharStyle().setTextDirection(new Nullable<Integer>(0));
						level.getParaStyle().setBold((byte) 0);
						level.getParaStyle().setItalic((byte) 0);
						level.getParaStyle().setUnderline((byte) 0);
						level.getParaStyle().setShadow((byte) 0);
						level.getParaStyle().setEastAsianHint((byte) 0);
						level.getParaStyle().setKumi((byte) 0);
						level.getParaStyle().setEmboss((byte) 0);

						level.getParaStyle().setEastAsianFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setAnsiFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setSymbolFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setFontSize(new Nullable<Short>((short) 44));
						level.getParaStyle().setColor(new AsyncResult(50331648l));
						level.getParaStyle().setPosition(new Nullable<Short>((short) 0));

						// Levels are appended in table order; their level numbers are assigned
						// afterwards by the loop at the end of this method, not here.
						getLevels().addItem(level);
					}
				}
				break;

				// A single bulleted level with left margin 216, space before 20 and font size 32.
				// No font reference is set here, while the partial table's instance 1 sets it to
				// 0.
				case 1: {
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();
						level.getCharStyle().setHasBullet((byte) 1);
						level.getCharStyle().setBulletHasFont((byte) 1);
						level.getCharStyle().setBulletHasColor((byte) 1);
						level.getCharStyle().setBulletHasSize((byte) 1);

						level.getCharStyle().setBulletChar(new Nullable<Short>((short) 8226));
						level.getCharStyle().setBulletFontRef(new Nullable<Integer>(0));
						level.getCharStyle().setBulletSize(new Nullable<Short>((short) 100));
						level.getCharStyle().setBulletColor(new AsyncResult(4278190080l));
						level.getCharStyle().setAlignment(new Nullable<Integer>(0));
						level.getCharStyle().setLineSpacing(new Nullable<Short>((short) 100));
						level.getCharStyle().setSpaceBefore(new Nullable<Short>((short) 20));
						level.getCharStyle().setSpaceAfter(new Nullable<Short>((short) 0));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 216));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 0));
						level.getCharStyle().setDefaultTabSize(new Nullable<Short>((short) 576));
						level.getCharStyle().setTabStops(new BarcodeSymbology());
						level.getCharStyle().setFontAlign(new Nullable<Integer>(0));
						level.getCharStyle().setCharWrap((byte) 1);
						level.getCharStyle().setWordWrap((byte) 1);
						level.getCharStyle().setOverflow((byte) 1);
						level.getCharStyle().setTextDirection(new Nullable<Integer>(0));
						level.getParaStyle().setBold((byte) 0);
						level.getParaStyle().setItalic((byte) 0);
						level.getParaStyle().setUnderline((byte) 0);
						level.getParaStyle().setShadow((byte) 0);
						level.getParaStyle().setEastAsianHint((byte) 0);
						level.getParaStyle().setKumi((byte) 0);
						level.getParaStyle().setEmboss((byte) 0);

						level.getParaStyle().setFontSize(new Nullable<Short>((short) 32));
						level.getParaStyle().setColor(new AsyncResult(16777216l));
						level.getParaStyle().setPosition(new Nullable<Short>((short) 0));

						getLevels().addItem(level);
					}
				}
				break;

				// A single level with no bullet in the full table but with the bullet flag 1 here;
				// space before is 30 and font size 12, and it is the first case in this table to
				// set the font reference to 0.
				case 2: {
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();
						level.getCharStyle().setHasBullet((byte) 1);
						level.getCharStyle().setBulletHasFont((byte) 1);
						level.getCharStyle().setBulletHasColor((byte) 1);
						level.getCharStyle().setBulletHasSize((byte) 1);

						level.getCharStyle().setBulletChar(new Nullable<Short>((short) 8226));
						level.getCharStyle().setBulletFontRef(new Nullable<Integer>(0));
						level.getCharStyle().setBulletSize(new Nullable<Short>((short) 100));
						level.getCharStyle().setBulletColor(new AsyncResult(4278190080l));
						level.getCharStyle().setAlignment(new Nullable<Integer>(0));
						level.getCharStyle().setLineSpacing(new Nullable<Short>((short) 100));
						level.getCharStyle().setSpaceBefore(new Nullable<Short>((short) 30));
						level.getCharStyle().setSpaceAfter(new Nullable<Short>((short) 0));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 0));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 0));
						level.getCharStyle().setDefaultTabSize(new Nullable<Short>((short) 576));
						level.getCharStyle().setTabStops(new BarcodeSymbology());
						level.getCharStyle().setFontAlign(new Nullable<Integer>(0));
						level.getCharStyle().setCharWrap((byte) 1);
						level.getCharStyle().setWordWrap((byte) 1);
						level.getCharStyle().setOverflow((byte) 1);
						level.getCharStyle().setTextDirection(new Nullable<Integer>(0));
						level.getParaStyle().setBold((byte) 0);
						level.getParaStyle().setItalic((byte) 0);
						level.getParaStyle().setUnderline((byte) 0);
						level.getParaStyle().setShadow((byte) 0);
						level.getParaStyle().setEastAsianHint((byte) 0);
						level.getParaStyle().setKumi((byte) 0);
						level.getParaStyle().setEmboss((byte) 0);

						level.getParaStyle().setFontRef(new Nullable<Integer>(0));
						level.getParaStyle().setEastAsianFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setAnsiFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setSymbolFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setFontSize(new Nullable<Short>((short) 12));
						level.getParaStyle().setColor(new AsyncResult(16777216l));
						level.getParaStyle().setPosition(new Nullable<Short>((short) 0));

						getLevels().addItem(level);
					}
				}
				break;

				// Five levels where only the first is fully specified; levels 2 to 5 set only left
				// margin and indent, stepping by 288 each time: 288, 576, 864, 1152, with indent
				// equal to margin.
				case 4: {
					// level 1
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();
						level.getCharStyle().setHasBullet((byte) 0);
						level.getCharStyle().setBulletHasFont((byte) 1);
						level.getCharStyle().setBulletHasColor((byte) 1);
						level.getCharStyle().setBulletHasSize((byte) 1);

						level.getCharStyle().setBulletChar(new Nullable<Short>((short) 8226));
						level.getCharStyle().setBulletFontRef(new Nullable<Integer>(0));
						level.getCharStyle().setBulletSize(new Nullable<Short>((short) 100));
						level.getCharStyle().setBulletColor(new AsyncResult(4278190080l));
						level.getCharStyle().setAlignment(new Nullable<Integer>(0));
						level.getCharStyle().setLineSpacing(new Nullable<Short>((short) 100));
						level.getCharStyle().setSpaceBefore(new Nullable<Short>((short) 0));
						level.getCharStyle().setSpaceAfter(new Nullable<Short>((short) 0));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 0));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 0));
						level.getCharStyle().setDefaultTabSize(new Nullable<Short>((short) 576));
						level.getCharStyle().setTabStops(new BarcodeSymbology());
						level.getCharStyle().setFontAlign(new Nullable<Integer>(0));
						level.getCharStyle().setCharWrap((byte) 1);
						level.getCharStyle().setWordWrap((byte) 1);
						level.getCharStyle().setOverflow((byte) 1);
						level.getCharStyle().setTextDirection(new Nullable<Integer>(0));
						level.getParaStyle().setBold((byte) 0);
						level.getParaStyle().setItalic((byte) 0);
						level.getParaStyle().setUnderline((byte) 0);
						level.getParaStyle().setShadow((byte) 0);
						level.getParaStyle().setEastAsianHint((byte) 0);
						level.getParaStyle().setKumi((byte) 0);
						level.getParaStyle().setEmboss((byte) 0);

						level.getParaStyle().setFontRef(new Nullable<Integer>(0));
						level.getParaStyle().setEastAsianFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setAnsiFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setSymbolFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setFontSize(new Nullable<Short>((short) 18));
						level.getParaStyle().setColor(new AsyncResult(16777216l));
						level.getParaStyle().setPosition(new Nullable<Short>((short) 0));

						getLevels().addItem(level);
					}
					// level 2
					{
						// Every other field of this level is whatever a freshly built
						// TextMasterStyleLevel holds.
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 288));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 288));

						getLevels().addItem(level);
					}
					// level 3
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 576));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 576));

						getLevels().addItem(level);
					}
					// level 4
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 864));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 864));

						getLevels().addItem(level);
					}
					// level 5
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 1152));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 1152));

						getLevels().addItem(level);
					}
				}
				break;
				// A single centred level, alignment 1 as in instance 0, with space before 20, font
				// size 32 and the same colour value as instance 0.
				case 5:
				{
					// level 1
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();
						level.getCharStyle().setHasBullet((byte)0);
						level.getCharStyle().setBulletHasFont((byte)1);
						level.getCharStyle().setBulletHasColor((byte)1);
						level.getCharStyle().setBulletHasSize((byte)1);

						level.getCharStyle().setBulletChar(new Nullable<Short>((short)8226));
						level.getCharStyle().setBulletFontRef(new Nullable<Integer>((int)0));
						level.getCharStyle().setBulletSize(new Nullable<Short>((short)100));
						level.getCharStyle().setBulletColor(new AsyncResult(4278190080l));
						level.getCharStyle().setAlignment(new Nullable<Integer>((int)1));
						level.getCharStyle().setLineSpacing(new Nullable<Short>((short)100));
						level.getCharStyle().setSpaceBefore(new Nullable<Short>((short)20));
						level.getCharStyle().setSpaceAfter(new Nullable<Short>((short)0));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short)0));
						level.getCharStyle().setIndent(new Nullable<Short>((short)0));
						level.getCharStyle().setDefaultTabSize(new Nullable<Short>((short)576));
						level.getCharStyle().setTabStops(new BarcodeSymbology());
						level.getCharStyle().setFontAlign(new Nullable<Integer>((int)0));
						level.getCharStyle().setCharWrap((byte)1);
						level.getCharStyle().setWordWrap((byte)1);
						level.getCharStyle().setOverflow((byte)1);
						level.getCharStyle().setTextDirection(new Nullable<Integer>((int)0));
						level.getParaStyle().setBold((byte)0);
						level.getParaStyle().setItalic((byte)0);
						level.getParaStyle().setUnderline((byte)0);
						level.getParaStyle().setShadow((byte)0);
						level.getParaStyle().setEastAsianHint((byte)0);
						level.getParaStyle().setKumi((byte)0);
						level.getParaStyle().setEmboss((byte)0);

						level.getParaStyle().setEastAsianFontRef(new Nullable<Integer>((int)65535));
						level.getParaStyle().setAnsiFontRef(new Nullable<Integer>((int)65535));
						level.getParaStyle().setSymbolFontRef(new Nullable<Integer>((int)65535));
						level.getParaStyle().setFontSize(new Nullable<Short>((short)32));
						level.getParaStyle().setColor(new AsyncResult(50331648l));
						level.getParaStyle().setPosition(new Nullable<Short>((short)0));

						getLevels().addItem(level);
					}
				}
				break;

				// The same first-level values as instance 0 in this table: no bullet, alignment 1,
				// font size 44.
				case 6:
				{
					// 1 level
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();
						level.getCharStyle().setHasBullet((byte)0);
						level.getCharStyle().setBulletHasFont((byte)1);
						level.getCharStyle().setBulletHasColor((byte)1);
						level.getCharStyle().setBulletHasSize((byte)1);

						level.getCharStyle().setBulletChar(new Nullable<Short>((short)8226));
						level.getCharStyle().setBulletFontRef(new Nullable<Integer>((int)0));
						level.getCharStyle().setBulletSize(new Nullable<Short>((short)100));
						level.getCharStyle().setBulletColor(new AsyncResult(4278190080l));
						level.getCharStyle().setAlignment(new Nullable<Integer>((int)1));
						level.getCharStyle().setLineSpacing(new Nullable<Short>((short)100));
						level.getCharStyle().setSpaceBefore(new Nullable<Short>((short)0));
						level.getCharStyle().setSpaceAfter(new Nullable<Short>((short)0));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short)0));
						level.getCharStyle().setIndent(new Nullable<Short>((short)0));
						level.getCharStyle().setDefaultTabSize(new Nullable<Short>((short)576));
						level.getCharStyle().setTabStops(new BarcodeSymbology());
						level.getCharStyle().setFontAlign(new Nullable<Integer>((int)0));
						level.getCharStyle().setCharWrap((byte)1);
						level.getCharStyle().setWordWrap((byte)1);
						level.getCharStyle().setOverflow((byte)1);
						level.getCharStyle().setTextDirection(new Nullable<Integer>((int)0));
						level.getParaStyle().setBold((byte)0);
						level.getParaStyle().setItalic((byte)0);
						level.getParaStyle().setUnderline((byte)0);
						level.getParaStyle().setShadow((byte)0);
						level.getParaStyle().setEastAsianHint((byte)0);
						level.getParaStyle().setKumi((byte)0);
						level.getParaStyle().setEmboss((byte)0);

						level.getParaStyle().setEastAsianFontRef(new Nullable<Integer>((int)65535));
						level.getParaStyle().setAnsiFontRef(new Nullable<Integer>((int)65535));
						level.getParaStyle().setSymbolFontRef(new Nullable<Integer>((int)65535));
						level.getParaStyle().setFontSize(new Nullable<Short>((short)44));
						level.getParaStyle().setColor(new AsyncResult(50331648l));
						level.getParaStyle().setPosition(new Nullable<Short>((short)0));

						getLevels().addItem(level);
					}
				}
				break;

				// Five bulleted levels; the first matches instance 1's first level apart from the
				// font reference being set and a font size of 28.
				case 7:
				{
					// 1 level
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();
						level.getCharStyle().setHasBullet((byte)1);
						level.getCharStyle().setBulletHasFont((byte)1);
						level.getCharStyle().setBulletHasColor((byte)1);
						level.getCharStyle().setBulletHasSize((byte)1);

						level.getCharStyle().setBulletChar(new Nullable<Short>((short)8226));
						level.getCharStyle().setBulletFontRef(new Nullable<Integer>((int)0));
						level.getCharStyle().setBulletSize(new Nullable<Short>((short)100));
						level.getCharStyle().setBulletColor(new AsyncResult(4278190080l));
						level.getCharStyle().setAlignment(new Nullable<Integer>((int)0));
						level.getCharStyle().setLineSpacing(new Nullable<Short>((short)100));
						level.getCharStyle().setSpaceBefore(new Nullable<Short>((short)20));
						level.getCharStyle().setSpaceAfter(new Nullable<Short>((short)0));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short)216));
						level.getCharStyle().setIndent(new Nullable<Short>((short)0));
						level.getCharStyle().setDefaultTabSize(new Nullable<Short>((short)576));
						level.getCharStyle().setTabStops(new BarcodeSymbology());
						level.getCharStyle().setFontAlign(new Nullable<Integer>((int)0));
						level.getCharStyle().setCharWrap((byte)1);
						level.getCharStyle().setWordWrap((byte)1);
						level.getCharStyle().setOverflow((byte)1);
						level.getCharStyle().setTextDirection(new Nullable<Integer>((int)0));
						level.getParaStyle().setBold((byte)0);
						level.getParaStyle().setItalic((byte)0);
						level.getParaStyle().setUnderline((byte)0);
						level.getParaStyle().setShadow((byte)0);
						level.getParaStyle().setEastAsianHint((byte)0);
						level.getParaStyle().setKumi((byte)0);
						level.getParaStyle().setEmboss((byte)0);

						level.getParaStyle().setFontRef(new Nullable<Integer>((int)0));
						level.getParaStyle().setEastAsianFontRef(new Nullable<Integer>((int)65535));
						level.getParaStyle().setAnsiFontRef(new Nullable<Integer>((int)65535));
						level.getParaStyle().setSymbolFontRef(new Nullable<Integer>((int)65535));
						level.getParaStyle().setFontSize(new Nullable<Short>((short)28));
						level.getParaStyle().setColor(new AsyncResult(16777216l));
						level.getParaStyle().setPosition(new Nullable<Short>((short)0));

						getLevels().addItem(level);
					}
					// 2 level
					{
						// Nested levels change only the bullet character, margin, indent and font
						// size. The margin stays ahead of the indent: 468 - 288 = 180 here, then
						// 720 - 576 = 144, 1008 - 864 = 144 and 1296 - 1152 = 144 for levels 3 to
						// 5.
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setBulletChar(new Nullable<Short>((short)8211));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short)468));
						level.getCharStyle().setIndent(new Nullable<Short>((short)288));

						// Font sizes fall from 28 on level 1 to 24, 20, 18 and 18 for levels 2 to
						// 5.
						level.getParaStyle().setFontSize(new Nullable<Short>((short)24));

						getLevels().addItem(level);
					}
					// 3 level
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setBulletChar(new Nullable<Short>((short)8226));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short)720));
						level.getCharStyle().setIndent(new Nullable<Short>((short)576));

						level.getParaStyle().setFontSize(new Nullable<Short>((short)20));

						getLevels().addItem(level);
					}
					// 4 level
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setBulletChar(new Nullable<Short>((short)8211));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short)1008));
						level.getCharStyle().setIndent(new Nullable<Short>((short)864));

						level.getParaStyle().setFontSize(new Nullable<Short>((short)18));

						getLevels().addItem(level);
					}
					// 5 level
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setBulletChar(new Nullable<Short>((short)187));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short)1296));
						level.getCharStyle().setIndent(new Nullable<Short>((short)1152));

						level.getParaStyle().setFontSize(new Nullable<Short>((short)18));

						getLevels().addItem(level);
					}
				}
				break;

				// A single bulleted level like instance 7's first, but with font size 24.
				case 8:
				{
					// 1 level
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();
						level.getCharStyle().setHasBullet((byte)1);
						level.getCharStyle().setBulletHasFont((byte)1);
						level.getCharStyle().setBulletHasColor((byte)1);
						level.getCharStyle().setBulletHasSize((byte)1);

						level.getCharStyle().setBulletChar(new Nullable<Short>((short)8226));
						level.getCharStyle().setBulletFontRef(new Nullable<Integer>((int)0));
						level.getCharStyle().setBulletSize(new Nullable<Short>((short)100));
						level.getCharStyle().setBulletColor(new AsyncResult(4278190080l));
						level.getCharStyle().setAlignment(new Nullable<Integer>((int)0));
						level.getCharStyle().setLineSpacing(new Nullable<Short>((short)100));
						level.getCharStyle().setSpaceBefore(new Nullable<Short>((short)20));
						level.getCharStyle().setSpaceAfter(new Nullable<Short>((short)0));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short)216));
						level.getCharStyle().setIndent(new Nullable<Short>((short)0));
						level.getCharStyle().setDefaultTabSize(new Nullable<Short>((short)576));
						level.getCharStyle().setTabStops(new BarcodeSymbology());
						level.getCharStyle().setFontAlign(new Nullable<Integer>((int)0));
						level.getCharStyle().setCharWrap((byte)1);
						level.getCharStyle().setWordWrap((byte)1);
						level.getCharStyle().setOverflow((byte)1);
						level.getCharStyle().setTextDirection(new Nullable<Integer>((int)0));
						level.getParaStyle().setBold((byte)0);
						level.getParaStyle().setItalic((byte)0);
						level.getParaStyle().setUnderline((byte)0);
						level.getParaStyle().setShadow((byte)0);
						level.getParaStyle().setEastAsianHint((byte)0);
						level.getParaStyle().setKumi((byte)0);
						level.getParaStyle().setEmboss((byte)0);

						level.getParaStyle().setFontRef(new Nullable<Integer>((int)0));
						level.getParaStyle().setEastAsianFontRef(new Nullable<Integer>((int)65535));
						level.getParaStyle().setAnsiFontRef(new Nullable<Integer>((int)65535));
						level.getParaStyle().setSymbolFontRef(new Nullable<Integer>((int)65535));
						level.getParaStyle().setFontSize(new Nullable<Short>((short)24));
						level.getParaStyle().setColor(new AsyncResult(16777216l));
						level.getParaStyle().setPosition(new Nullable<Short>((short)0));

						getLevels().addItem(level);
					}
				}
				break;
			}
		} else {
			switch (instance) {
				// Identical to instance 0 in the full table.
				case 0: {
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();
						level.getCharStyle().setHasBullet((byte) 0);
						level.getCharStyle().setBulletHasFont((byte) 1);
						level.getCharStyle().setBulletHasColor((byte) 1);
						level.getCharStyle().setBulletHasSize((byte) 1);

						level.getCharStyle().setBulletChar(new Nullable<Short>((short) 8226));
						level.getCharStyle().setBulletFontRef(new Nullable<Integer>(0));
						level.getCharStyle().setBulletSize(new Nullable<Short>((short) 100));
						level.getCharStyle().setBulletColor(new AsyncResult(4278190080l));
						level.getCharStyle().setAlignment(new Nullable<Integer>(1));
						level.getCharStyle().setLineSpacing(new Nullable<Short>((short) 100));
						level.getCharStyle().setSpaceBefore(new Nullable<Short>((short) 0));
						level.getCharStyle().setSpaceAfter(new Nullable<Short>((short) 0));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 0));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 0));
						level.getCharStyle().setDefaultTabSize(new Nullable<Short>((short) 576));
						level.getCharStyle().setTabStops(new BarcodeSymbology());
						level.getCharStyle().setFontAlign(new Nullable<Integer>(0));
						level.getCharStyle().setCharWrap((byte) 1);
						level.getCharStyle().setWordWrap((byte) 1);
						level.getCharStyle().setOverflow((byte) 1);
						level.getCharStyle().setTextDirection(new Nullable<Integer>(0));
						level.getParaStyle().setBold((byte) 0);
						level.getParaStyle().setItalic((byte) 0);
						level.getParaStyle().setUnderline((byte) 0);
						level.getParaStyle().setShadow((byte) 0);
						level.getParaStyle().setEastAsianHint((byte) 0);
						level.getParaStyle().setKumi((byte) 0);
						level.getParaStyle().setEmboss((byte) 0);

						level.getParaStyle().setEastAsianFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setAnsiFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setSymbolFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setFontSize(new Nullable<Short>((short) 44));
						level.getParaStyle().setColor(new AsyncResult(50331648l));
						level.getParaStyle().setPosition(new Nullable<Short>((short) 0));

						getLevels().addItem(level);
					}
				}
				break;

				// Five levels that match the full table's instance 7 layout except for font sizes
				// 32, 28, 24 and 20 on levels 1 to 4, and level 5, which sets no font size at all.
				case 1: {
					// level 1
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();
						level.getCharStyle().setHasBullet((byte) 1);
						level.getCharStyle().setBulletHasFont((byte) 1);
						level.getCharStyle().setBulletHasColor((byte) 1);
						level.getCharStyle().setBulletHasSize((byte) 1);

						level.getCharStyle().setBulletChar(new Nullable<Short>((short) 8226));
						level.getCharStyle().setBulletFontRef(new Nullable<Integer>(0));
						level.getCharStyle().setBulletSize(new Nullable<Short>((short) 100));
						level.getCharStyle().setBulletColor(new AsyncResult(4278190080l));
						level.getCharStyle().setAlignment(new Nullable<Integer>(0));
						level.getCharStyle().setLineSpacing(new Nullable<Short>((short) 100));
						level.getCharStyle().setSpaceBefore(new Nullable<Short>((short) 20));
						level.getCharStyle().setSpaceAfter(new Nullable<Short>((short) 0));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 216));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 0));
						level.getCharStyle().setDefaultTabSize(new Nullable<Short>((short) 576));
						level.getCharStyle().setTabStops(new BarcodeSymbology());
						level.getCharStyle().setFontAlign(new Nullable<Integer>(0));
						level.getCharStyle().setCharWrap((byte) 1);
						level.getCharStyle().setWordWrap((byte) 1);
						level.getCharStyle().setOverflow((byte) 1);
						level.getCharStyle().setTextDirection(new Nullable<Integer>(0));
						level.getParaStyle().setBold((byte) 0);
						level.getParaStyle().setItalic((byte) 0);
						level.getParaStyle().setUnderline((byte) 0);
						level.getParaStyle().setShadow((byte) 0);
						level.getParaStyle().setEastAsianHint((byte) 0);
						level.getParaStyle().setKumi((byte) 0);
						level.getParaStyle().setEmboss((byte) 0);

						level.getParaStyle().setFontRef(new Nullable<Integer>(0));
						level.getParaStyle().setEastAsianFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setAnsiFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setSymbolFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setFontSize(new Nullable<Short>((short) 32));
						level.getParaStyle().setColor(new AsyncResult(16777216l));
						level.getParaStyle().setPosition(new Nullable<Short>((short) 0));

						getLevels().addItem(level);
					}
					// level 2
					{
						// As in the full table, margin minus indent is 180 on this level and 144
						// on levels 3 to 5.
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setBulletChar(new Nullable<Short>((short) 8211));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 468));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 288));

						level.getParaStyle().setFontSize(new Nullable<Short>((short) 28));

						getLevels().addItem(level);
					}
					// level 3
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setBulletChar(new Nullable<Short>((short) 8226));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 720));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 576));

						level.getParaStyle().setFontSize(new Nullable<Short>((short) 24));

						getLevels().addItem(level);
					}
					// level 4
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setBulletChar(new Nullable<Short>((short) 8211));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 1008));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 864));

						level.getParaStyle().setFontSize(new Nullable<Short>((short) 20));

						getLevels().addItem(level);
					}
					// level 5
					{
						// Only the bullet character, margin and indent are set; font size stays at
						// the new level's starting value.
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setBulletChar(new Nullable<Short>((short) 187));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 1296));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 1152));

						getLevels().addItem(level);
					}
				}
				break;

				// Five levels. The first differs from the full table's instance 2 in having all
				// four bullet flags at 0, a default tab size of 288 instead of 576, and char wrap
				// and overflow at 0.
				case 2: {
					// level 1
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();
						level.getCharStyle().setHasBullet((byte) 0);
						level.getCharStyle().setBulletHasFont((byte) 0);
						level.getCharStyle().setBulletHasColor((byte) 0);
						level.getCharStyle().setBulletHasSize((byte) 0);

						level.getCharStyle().setBulletChar(new Nullable<Short>((short) 8226));
						level.getCharStyle().setBulletFontRef(new Nullable<Integer>(0));
						level.getCharStyle().setBulletSize(new Nullable<Short>((short) 100));
						level.getCharStyle().setBulletColor(new AsyncResult(4278190080l));
						level.getCharStyle().setAlignment(new Nullable<Integer>(0));
						level.getCharStyle().setLineSpacing(new Nullable<Short>((short) 100));
						level.getCharStyle().setSpaceBefore(new Nullable<Short>((short) 30));
						level.getCharStyle().setSpaceAfter(new Nullable<Short>((short) 0));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 0));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 0));
						// 288 is half the 576 tab size used by every other fully specified level
						// in both tables.
						level.getCharStyle().setDefaultTabSize(new Nullable<Short>((short) 288));
						level.getCharStyle().setTabStops(new BarcodeSymbology());
						level.getCharStyle().setFontAlign(new Nullable<Integer>(0));
						level.getCharStyle().setCharWrap((byte) 0);
						level.getCharStyle().setWordWrap((byte) 1);
						level.getCharStyle().setOverflow((byte) 0);
						level.getCharStyle().setTextDirection(new Nullable<Integer>(0));
						level.getParaStyle().setBold((byte) 0);
						level.getParaStyle().setItalic((byte) 0);
						level.getParaStyle().setUnderline((byte) 0);
						level.getParaStyle().setShadow((byte) 0);
						level.getParaStyle().setEastAsianHint((byte) 0);
						level.getParaStyle().setKumi((byte) 0);
						level.getParaStyle().setEmboss((byte) 0);

						level.getParaStyle().setFontRef(new Nullable<Integer>(0));
						level.getParaStyle().setEastAsianFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setAnsiFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setSymbolFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setFontSize(new Nullable<Short>((short) 12));
						level.getParaStyle().setColor(new AsyncResult(16777216l));
						level.getParaStyle().setPosition(new Nullable<Short>((short) 0));

						getLevels().addItem(level);
					}
					// level 2
					{
						// Levels 2 to 5 here repeat the 288-step margin and indent pattern of
						// instance 4.
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 288));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 288));

						getLevels().addItem(level);
					}
					// level 3
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 576));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 576));

						getLevels().addItem(level);
					}
					// level 4
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 864));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 864));

						getLevels().addItem(level);
					}
					// level 5
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 1152));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 1152));

						getLevels().addItem(level);
					}
				}
				break;

				// Matches the full table's instance 4 except that the font reference on the first
				// level is 65535 rather than 0.
				case 4: {
					// level 1
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();
						level.getCharStyle().setHasBullet((byte) 0);
						level.getCharStyle().setBulletHasFont((byte) 1);
						level.getCharStyle().setBulletHasColor((byte) 1);
						level.getCharStyle().setBulletHasSize((byte) 1);

						level.getCharStyle().setBulletChar(new Nullable<Short>((short) 8226));
						level.getCharStyle().setBulletFontRef(new Nullable<Integer>(0));
						level.getCharStyle().setBulletSize(new Nullable<Short>((short) 100));
						level.getCharStyle().setBulletColor(new AsyncResult(4278190080l));
						level.getCharStyle().setAlignment(new Nullable<Integer>(0));
						level.getCharStyle().setLineSpacing(new Nullable<Short>((short) 100));
						level.getCharStyle().setSpaceBefore(new Nullable<Short>((short) 0));
						level.getCharStyle().setSpaceAfter(new Nullable<Short>((short) 0));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 0));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 0));
						level.getCharStyle().setDefaultTabSize(new Nullable<Short>((short) 576));
						level.getCharStyle().setTabStops(new BarcodeSymbology());
						level.getCharStyle().setFontAlign(new Nullable<Integer>(0));
						level.getCharStyle().setCharWrap((byte) 1);
						level.getCharStyle().setWordWrap((byte) 1);
						level.getCharStyle().setOverflow((byte) 1);
						level.getCharStyle().setTextDirection(new Nullable<Integer>(0));
						level.getParaStyle().setBold((byte) 0);
						level.getParaStyle().setItalic((byte) 0);
						level.getParaStyle().setUnderline((byte) 0);
						level.getParaStyle().setShadow((byte) 0);
						level.getParaStyle().setEastAsianHint((byte) 0);
						level.getParaStyle().setKumi((byte) 0);
						level.getParaStyle().setEmboss((byte) 0);

						// 65535 is the same value used for the east asian, ansi and symbol font
						// references on the fully specified levels of both tables.
						level.getParaStyle().setFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setEastAsianFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setAnsiFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setSymbolFontRef(new Nullable<Integer>(65535));
						level.getParaStyle().setFontSize(new Nullable<Short>((short) 18));
						level.getParaStyle().setColor(new AsyncResult(16777216l));
						level.getParaStyle().setPosition(new Nullable<Short>((short) 0));

						getLevels().addItem(level);
					}
					// level 2
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 288));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 288));

						getLevels().addItem(level);
					}
					// level 3
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 576));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 576));

						getLevels().addItem(level);
					}
					// level 4
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 864));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 864));

						getLevels().addItem(level);
					}
					// level 5
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 1152));
						level.getCharStyle().setIndent(new Nullable<Short>((short) 1152));

						getLevels().addItem(level);
					}
				}
				break;

				// Five centred levels, each with alignment 1 and left margin stepping by 288 from
				// 0 to 1152. Levels 1, 3, 4 and 5 also set all four bullet flags to 0; level 2
				// sets only alignment and margin.
				case 5: {
					// level 1
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();
						level.getCharStyle().setHasBullet((byte) 0);
						level.getCharStyle().setBulletHasFont((byte) 0);
						level.getCharStyle().setBulletHasColor((byte) 0);
						level.getCharStyle().setBulletHasSize((byte) 0);

						level.getCharStyle().setAlignment(new Nullable<Integer>(1));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 0));

						getLevels().addItem(level);
					}
					// level 2
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setAlignment(new Nullable<Integer>(1));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 288));

						getLevels().addItem(level);
					}
					// level 3
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setHasBullet((byte) 0);
						level.getCharStyle().setBulletHasFont((byte) 0);
						level.getCharStyle().setBulletHasColor((byte) 0);
						level.getCharStyle().setBulletHasSize((byte) 0);

						level.getCharStyle().setAlignment(new Nullable<Integer>(1));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 576));

						getLevels().addItem(level);
					}
					// level 4
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setHasBullet((byte) 0);
						level.getCharStyle().setBulletHasFont((byte) 0);
						level.getCharStyle().setBulletHasColor((byte) 0);
						level.getCharStyle().setBulletHasSize((byte) 0);

						level.getCharStyle().setAlignment(new Nullable<Integer>(1));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 864));

						getLevels().addItem(level);
					}
					// level 5
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getCharStyle().setHasBullet((byte) 0);
						level.getCharStyle().setBulletHasFont((byte) 0);
						level.getCharStyle().setBulletHasColor((byte) 0);
						level.getCharStyle().setBulletHasSize((byte) 0);

						level.getCharStyle().setAlignment(new Nullable<Integer>(1));
						level.getCharStyle().setLeftMargin(new Nullable<Short>((short) 1152));

						getLevels().addItem(level);
					}
				}
				break;

				// A single level with no fields set beyond what its constructor gives.
				case 6: // level 1
				{
					TextMasterStyleLevel level = new TextMasterStyleLevel();

					getLevels().addItem(level);
				}
				break;

				// Five levels that set only the font size: 28, 24, 20, 18 and 18.
				case 7:
				{
					// level 1
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getParaStyle().setFontSize(new Nullable<Short>((short) 28));

						getLevels().addItem(level);
					}
					// level 2
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getParaStyle().setFontSize(new Nullable<Short>((short) 24));

						getLevels().addItem(level);
					}
					// level 3
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getParaStyle().setFontSize(new Nullable<Short>((short) 20));

						getLevels().addItem(level);
					}
					// level 4
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getParaStyle().setFontSize(new Nullable<Short>((short) 18));

						getLevels().addItem(level);
					}
					// level 5
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getParaStyle().setFontSize(new Nullable<Short>((short) 18));

						getLevels().addItem(level);
					}
				}
				break;

				// Five levels that set only the font size: 24, 20, 18, 16 and 16.
				case 8:
				{
					// level 1
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getParaStyle().setFontSize(new Nullable<Short>((short) 24));

						getLevels().addItem(level);
					}
					// level 2
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getParaStyle().setFontSize(new Nullable<Short>((short) 20));

						getLevels().addItem(level);
					}
					// level 3
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getParaStyle().setFontSize(new Nullable<Short>((short) 18));

						getLevels().addItem(level);
					}
					// level 4
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getParaStyle().setFontSize(new Nullable<Short>((short) 16));

						getLevels().addItem(level);
					}
					// level 5
					{
						TextMasterStyleLevel level = new TextMasterStyleLevel();

						level.getParaStyle().setFontSize(new Nullable<Short>((short) 16));

						getLevels().addItem(level);
					}
				}
				break;
			}
		}

		// Each level is numbered by its position, so the first gets 0 and the fifth gets 4,
		// whatever table or case built it; with an empty list the loop does nothing.
		for (int i = 0; i < getLevels().size(); i++) {
			getLevels().get_Item(i).setLevel(i & 0xFFFF);
		}

		// Marks the list as freshly loaded; readBody is the only place in this class that clears
		// the flag.
		upToDate = true;
	}

	/**
	 * Parses the body as a 16-bit unsigned count followed by that many level entries. Each entry
	 * is read with the current header instance, so the header must already hold the right instance
	 * when this runs.
	 */
	@Override
	protected void readBody(BinaryReader reader) {
		// Storing the read count disables the size fallback in getLevelCount for this object from
		// now on.
		levelCount = reader.readUInt16();
		// Clears the shared list in place, so levels from defaults or an earlier read are dropped
		// rather than added to.
		getLevels().clear();
		// The loop bound is at most 65535. A count of 0 leaves the list empty while getLevelCount
		// reports 0.
		for (int i = 0; i < (int) (levelCount & 0xFFFF); i++) {
			TextMasterStyleLevel level = new TextMasterStyleLevel();
			// The instance is passed so each level can choose which fields to read; the reader's
			// position after this call is where the next level starts.
			level.readFields(reader, getHeader().getInstance());
			getLevels().addItem(level);
		}
		// Signals that the levels now come from stream data rather than from loadDefaults.
		upToDate = false;
	}

	/**
	 * Writes the live list size rather than the stored levelCount, so levels added or removed
	 * after reading are reflected in the output.
	 */
	@Override
	public void writeBody(RecordWriter writer) {
		int count = getLevels().size();
		// The count is narrowed to 16 bits for writing. Example: 70000 levels are written as count
		// 4464 while the loop below still writes all 70000 entries.
		writer.writeUInt16((short) count);

		for (int i = 0; i < count; i++) {
			// Each level gets its list position as its level number and the header instance, the
			// same inputs getDataSize uses, so the two must stay in step.
			getLevels().get_Item(i).writeFields(writer, i, getHeader().getInstance());
		}
	}

	/**
	 * Adds up the same entries, in the same order and with the same instance, that writeBody
	 * writes. Example: two levels of 10 and 6 bytes give 2 + 10 + 6 = 18.
	 */
	@Override
	public int getDataSize() {
		// The two bytes of the UInt16 count written first by writeBody.
		int result = 2; // Levels count
		int count = getLevels().size();
		for (int i = 0; i < count; i++) {
			result += getLevels().get_Item(i).getSize(getHeader().getInstance());
		}
		return result;
	}

	/**
	 * Merges the other atom's levels into this one by position. With customUpdate false, both
	 * atoms must share an instance and that instance must be 0, 1 or 4, which the exception text
	 * names Title, Body and Other. The header instance, levelCount and upToDate of this atom are
	 * not changed.
	 */
	public final void updateFrom(TextMasterStyleAtom other, boolean customUpdate) {
		// A null source is ignored silently rather than raising an error.
		if (other == null) {
			return;
		}

		// With customUpdate true both checks are skipped, so atoms of different instances can be
		// merged.
		if (!customUpdate) {
			// Checked before the instance whitelist, so a mismatch is reported as a different-type
			// error even when neither instance would be allowed.
			if (getHeader().getInstance() != other.getHeader().getInstance()) {
				throw new ArgumentException2("Current and specified TextMasterStyle atoms have different text types.");
			}

			if (getHeader().getInstance() != 0 && getHeader().getInstance() != 1 && getHeader().getInstance() != 4) {
				throw new ImageFormatException("Only Title, Body and Other text tipes can be updated.");
			}
		}

		// The loop runs over the other atom's getLevelCount, which is its stored count if it was
		// read from a stream and its list size otherwise.
		for (int i = 0; i < (int) (other.getLevelCount() & 0xFFFF); i++) {
			// Positions that already exist here are merged in place; levels beyond the other
			// atom's count are left as they are.
			if (getLevels().size() > i) {
				getLevels().get_Item(i).mergeFrom(other.getLevels().get_Item(i));
			} else {
				// Levels missing here are built with the constructor argument 0 at every position,
				// then filled from the matching source level and appended, so the list grows by
				// one for each missing index.
				TextMasterStyleLevel newLevel = new TextMasterStyleLevel(0);
				newLevel.mergeFrom(other.getLevels().get_Item(i));
				getLevels().addItem(newLevel);
			}
		}
	}

	/**
	 * Builds a header line with the instance and level count, then one line per level prefixed by
	 * its index.
	 */
	@Override
	public String toString() {
		MutableString sb = new MutableString();
		sb.appendString(StringUtil.format("TextMasterStyleAtom: Header.Instance: {0}; Levels count: {1}",
				getHeader().getInstance(), getLevels().size()));
		// Iterates the live list, so the count in the header line and the number of level lines
		// always agree.
		for (int i = 0; i < getLevels().size(); i++) {
			sb.appendLine();
			sb.appendString(StringUtil.format("{0}: {1}", i, getLevels().get_Item(i)));
		}
		// Adds two spaces after every "\n" in the built text, including newlines inside a level's
		// own text, so each line after the header is indented under it.
		return StringUtil.replace(sb.toString(), "\n", "\n  ");
	}
}
