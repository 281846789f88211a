/*
 * Packs a run's kind into one int: bits 13-15 pick text, block or shape, bits 5-7 a block subkind,
 * and the low byte a code whose upper five bits double as a block's nesting level. Predicates mask
 * these fields, the level tests compare levelOf results, and the parallel NAMES and VALUES arrays
 * map constants to and from their names for parse and nameOf.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class RunType {
    
    // Bits 13-15 hold the kind of the run
    public static final int TYPE_MASK = 7 << 13;
    
    public static final int KIND_NONE = 0 << 13;
    public static final int KIND_TEXT = 1 << 13;
    public static final int KIND_BLOCK = 2 << 13;
    public static final int KIND_SHAPE = 3 << 13;
    
    /**
     * Selects bits 5-7 (0xE0), which also lie inside LEVEL_MASK, so a block's subkind feeds into
     * its level.
     */
    public static final int SUBKIND_MASK = '\u00e0';
    
    public static final int SUBKIND_128 = 128;
    public static final int SUBKIND_96 = 96;
    public static final int SUBKIND_64 = 64;
    public static final int SUBKIND_32 = 32;
    public static final int SUBKIND_NONE = 0;
    
    /**
     * A block's level is its low byte with bits 0-2 cleared: STORY 128, SECTION 96, TABLE 88, ROW
     * 80, CELL 72, PARAGRAPH 32, PAGE 24, COLUMN 16, and LINE and WRAP both 8.
     */
    public static final int LEVEL_MASK = 31 << 3;
    public static final int BYTE_MASK = 31 << 3 | 7;
    
    public static final int NONE = KIND_NONE | SUBKIND_NONE;
    
    public static final int TEXT_UNKNOWN = KIND_TEXT | SUBKIND_NONE;
    public static final int TEXT = TEXT_UNKNOWN | 1;
    
    /**
     * Codes 16 and up in the low byte mark single special characters; isTextChar relies on this,
     * while TEXT_UNKNOWN (0) and TEXT (1) stay below it.
     */
    public static final int EM_SPACE = TEXT_UNKNOWN | 16;
    public static final int EN_SPACE = TEXT_UNKNOWN | 17;
    public static final int EM14_SPACE = TEXT_UNKNOWN | 18;
    public static final int NON_BREAKING_SPACE = TEXT_UNKNOWN | 19;
    public static final int EM_DASH = TEXT_UNKNOWN | 20;
    public static final int EN_DASH = TEXT_UNKNOWN | 21;
    public static final int NON_BREAKING_HYPHEN = TEXT_UNKNOWN | 22;
    public static final int OPTIONAL_HYPHEN = TEXT_UNKNOWN | 23;
    public static final int ZERO_WIDTH_NON_JOINER = TEXT_UNKNOWN | 24;
    public static final int ZERO_WIDTH_JOINER = TEXT_UNKNOWN | 25;
    
    public static final int STORY = KIND_BLOCK | SUBKIND_128 | 7;
    public static final int SECTION = KIND_BLOCK | SUBKIND_96 | 1;
    public static final int TABLE = KIND_BLOCK | SUBKIND_64 | 27;
    public static final int ROW = KIND_BLOCK | SUBKIND_64 | 18;
    public static final int CELL = KIND_BLOCK | SUBKIND_64 | 9;
    public static final int PARAGRAPH_UNKNOWN = KIND_BLOCK | SUBKIND_32;
    public static final int PARAGRAPH = PARAGRAPH_UNKNOWN | 1;
    public static final int PAGE = KIND_BLOCK | SUBKIND_NONE | 28;
    public static final int COLUMN = KIND_BLOCK | SUBKIND_NONE | 19;
    public static final int LINE = KIND_BLOCK | SUBKIND_NONE | 10;
    public static final int WRAP = KIND_BLOCK | SUBKIND_NONE | 9;
    
    /**
     * The four SHAPE_TYPE constants have no entry in NAMES or VALUES, so nameOf throws for them
     * and parse cannot return them.
     */
    public static final int SHAPE_TYPE_0 = KIND_SHAPE;
    public static final int SHAPE_TYPE_1 = KIND_SHAPE | 1;
    public static final int SHAPE_TYPE_2 = KIND_SHAPE | 2;
    public static final int SHAPE_TYPE_3 = KIND_SHAPE | 3;
    public static final int SHAPE = KIND_SHAPE | 4;
    
    public static final int DEFAULT_RUN_TYPE = STORY;
    
    /**
     * Must stay index-aligned with VALUES: entry i of each names and holds the same constant, and
     * both hold 25 entries.
     */
    public static final String[] NAMES = new String[] {"None", "TextUnknown", "Text", "EmSpace", "EnSpace", "Em14Space", "NonBreakingSpace", "EmDash", "EnDash", "NonBreakingHyphen", "OptionalHyphen", "ZeroWidthNonJoiner", "ZeroWidthJoiner", "Story", "Section", "Table", "Row", "Cell", "ParagraphUnknown", "Paragraph", "Page", "Column", "Line", "Wrap", "Shape"};
    
    public static final int[] VALUES = new int[] {NONE, TEXT_UNKNOWN, TEXT, EM_SPACE, EN_SPACE, EM14_SPACE, NON_BREAKING_SPACE, EM_DASH, EN_DASH, NON_BREAKING_HYPHEN, OPTIONAL_HYPHEN, ZERO_WIDTH_NON_JOINER, ZERO_WIDTH_JOINER, STORY, SECTION, TABLE, ROW, CELL, PARAGRAPH_UNKNOWN, PARAGRAPH, PAGE, COLUMN, LINE, WRAP, SHAPE};
    
    private static final char[] WHITESPACE = new char[] {' ', '\t'};
    
    private RunType() {
    }
    
    public static boolean isText(int v) {
        return TEXT_UNKNOWN == (v & TYPE_MASK);
    }
    
    /**
     * Example: EM_DASH has low byte 20, so it passes, while TEXT has 1 and fails.
     */
    public static boolean isTextChar(int v) {
        return isText(v) && (v & BYTE_MASK) >= 1 << 4;
    }
    
    public static boolean isBlock(int v) {
        return (v & TYPE_MASK) == KIND_BLOCK;
    }
    
    public static boolean isPlainBlock(int v) {
        return isBlock(v) && (v & SUBKIND_MASK) == SUBKIND_NONE;
    }
    
    public static boolean isBlockKind128(int v) {
        return isBlock(v) && (v & SUBKIND_MASK) == SUBKIND_128;
    }
    
    public static boolean isBlockKind96(int v) {
        return isBlock(v) && (v & SUBKIND_MASK) == SUBKIND_96;
    }
    
    public static boolean isBlockKind64(int v) {
        return isBlock(v) && (v & SUBKIND_MASK) == SUBKIND_64;
    }
    
    public static boolean isBlockKind32(int v) {
        return isBlock(v) && (v & SUBKIND_MASK) == SUBKIND_32;
    }
    
    /**
     * Only block values have a level; anything else counts as level 0 and so is before paragraph,
     * as are PAGE, COLUMN, LINE and WRAP.
     */
    public static boolean isBeforeParagraph(int v) {
        return levelOf(v) < levelOf(PARAGRAPH);
    }
    
    /**
     * True only for SECTION and STORY (levels 96 and 128); the other isAtOrAfter tests differ only
     * in threshold, e.g. isAtOrAfterTable also admits TABLE at 88.
     */
    public static boolean isAtOrAfterSection(int v) {
        return levelOf(v) >= levelOf(SECTION);
    }
    
    public static boolean isAtOrAfterParagraph(int v) {
        return levelOf(v) >= levelOf(PARAGRAPH);
    }
    
    public static boolean isAtOrAfterCell(int v) {
        return levelOf(v) >= levelOf(CELL);
    }
    
    public static boolean isAtOrAfterRow(int v) {
        return levelOf(v) >= levelOf(ROW);
    }
    
    public static boolean isAtOrAfterTable(int v) {
        return levelOf(v) >= levelOf(TABLE);
    }
    
    public static int levelOf(int v) {
        return isBlock(v) ? v & LEVEL_MASK : 0;
    }
    
    /**
     * Lower-cases, then trims spaces and tabs, then compares against each lower-cased name, so
     * "Cell" surrounded by spaces or tabs is known.
     */
    public static boolean isKnownName(String value) {
        value = StringHelper.trim(StringHelper.toLowerCase(value), WHITESPACE);
        for (int i = 0; i < ArrayUtil.wrapArray((Object) NAMES).length(); i++) {
            if (StringHelper.equalsStr(StringHelper.toLowerCase(NAMES[i]), value)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Linear search of VALUES; the first match returns the name at the same index, and any value
     * not listed throws InitializationException.
     */
    public static String nameOf(int value) {
        for (int i = 0; i < ArrayUtil.wrapArray(VALUES).length(); i++) {
            if (VALUES[i] == value) {
                return NAMES[i];
            }
        }
        throw new InitializationException("Invalid value for RunType.");
    }
    
    /**
     * Normalises input as isKnownName does, so " Row " returns ROW; an unknown name throws
     * ArgumentException3 whose message quotes the normalised text.
     */
    public static int parse(String value) {
        value = StringHelper.trim(StringHelper.toLowerCase(value), WHITESPACE);
        for (int i = 0; i < ArrayUtil.wrapArray((Object) NAMES).length(); i++) {
            if (StringHelper.equalsStr(StringHelper.toLowerCase(NAMES[i]), value)) {
                return VALUES[i];
            }
        }
        throw new ArgumentException3(StringHelper.concat(new String[] {"Value ", value, " cannot be converted to RunType."}));
    }
    
}
