/*
 * An integer-keyed map from character codes to glyph name strings, built on AttributeMap.
 * fillStandard populates it by passing each three-digit octal code and name to addOctalEntry.
 * addOctalEntry converts the code with HandleConverter.toInt32 in radix 8 and stores the pair
 * through putGlyphName, which makes the same super.setValue call as setGlyphName. Construction
 * does not call fillStandard, so the table is only filled when a caller does so, and getGlyphName
 * reads entries back with a String cast.
 */
package com.belvovio.viewer.internal.rendering.formats.postscript.support.model;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.rendering.formats.postscript.support.collections.AttributeMap;

/**
 * Maps character codes of the standard encoding to glyph names.
 */
public class StandardEncoding extends AttributeMap {
    /**
     * setGlyphName and putGlyphName store identically; how a repeated key is treated depends on
     * AttributeMap.setValue.
     */
    public final void setGlyphName(int key, String value) {
        super.setValue(key, value);
    }

    /**
     * The cast throws ClassCastException if a non-String value was stored under the key through
     * the inherited map.
     */
    public final String getGlyphName(int key) {
        return (String) super.getValue(key);
    }

    public final void putGlyphName(int key, String value) {
        super.setValue(key, value);
    }

    /**
     * Entries are listed by glyph name, not by code, with uppercase names before lowercase ones,
     * so finding the name for a code means searching the strings.
     */
    public final void fillStandard() {
        // Octal 101 is 1*64 + 0*8 + 1 = 65, so code 65 gets the name A.
        this.addOctalEntry("101", "A");
        // Codes for names such as AE, Lslash and OE sit far above the plain letters: 341 octal is
        // 3*64 + 4*8 + 1 = 225, against 102 = 66 for B.
        this.addOctalEntry("341", "AE");
        this.addOctalEntry("102", "B");
        this.addOctalEntry("103", "C");
        this.addOctalEntry("104", "D");
        this.addOctalEntry("105", "E");
        this.addOctalEntry("106", "F");
        this.addOctalEntry("107", "G");
        this.addOctalEntry("110", "H");
        this.addOctalEntry("111", "I");
        this.addOctalEntry("112", "J");
        this.addOctalEntry("113", "K");
        this.addOctalEntry("114", "L");
        this.addOctalEntry("350", "Lslash");
        this.addOctalEntry("115", "M");
        this.addOctalEntry("116", "N");
        this.addOctalEntry("117", "O");
        this.addOctalEntry("352", "OE");
        this.addOctalEntry("351", "Oslash");
        this.addOctalEntry("120", "P");
        this.addOctalEntry("121", "Q");
        this.addOctalEntry("122", "R");
        this.addOctalEntry("123", "S");
        this.addOctalEntry("124", "T");
        this.addOctalEntry("125", "U");
        this.addOctalEntry("126", "V");
        this.addOctalEntry("127", "W");
        this.addOctalEntry("130", "X");
        this.addOctalEntry("131", "Y");
        this.addOctalEntry("132", "Z");
        // Lowercase letters start at 141 octal, which is 97, exactly 32 above the matching capital
        // at 101.
        this.addOctalEntry("141", "a");
        // Named accents such as acute (302 octal = 194) are interleaved alphabetically among the
        // letters, not grouped by code.
        this.addOctalEntry("302", "acute");
        this.addOctalEntry("361", "ae");
        // A leading zero keeps the three-digit form but adds nothing: 046 is 4*8 + 6 = 38.
        this.addOctalEntry("046", "ampersand");
        this.addOctalEntry("136", "asciicircum");
        this.addOctalEntry("176", "asciitilde");
        this.addOctalEntry("052", "asterisk");
        this.addOctalEntry("100", "at");
        this.addOctalEntry("142", "b");
        this.addOctalEntry("134", "backslash");
        this.addOctalEntry("174", "bar");
        this.addOctalEntry("173", "braceleft");
        this.addOctalEntry("175", "braceright");
        this.addOctalEntry("133", "bracketleft");
        this.addOctalEntry("135", "bracketright");
        this.addOctalEntry("306", "breve");
        this.addOctalEntry("267", "bullet");
        this.addOctalEntry("143", "c");
        this.addOctalEntry("317", "caron");
        this.addOctalEntry("313", "cedilla");
        this.addOctalEntry("242", "cent");
        this.addOctalEntry("303", "circumflex");
        this.addOctalEntry("072", "colon");
        this.addOctalEntry("054", "comma");
        this.addOctalEntry("250", "currency");
        this.addOctalEntry("144", "d");
        this.addOctalEntry("262", "dagger");
        this.addOctalEntry("263", "daggerdbl");
        this.addOctalEntry("310", "dieresis");
        this.addOctalEntry("044", "dollar");
        this.addOctalEntry("307", "dotaccent");
        this.addOctalEntry("365", "dotlessi");
        this.addOctalEntry("145", "e");
        // Digit names map to 060 through 071, that is 48 through 57; eight is 070 = 56.
        this.addOctalEntry("070", "eight");
        this.addOctalEntry("274", "ellipsis");
        this.addOctalEntry("320", "emdash");
        this.addOctalEntry("261", "endash");
        this.addOctalEntry("075", "equal");
        this.addOctalEntry("041", "exclam");
        this.addOctalEntry("241", "exclamdown");
        this.addOctalEntry("146", "f");
        // fi at 256 (174) and fl at 257 (175) take adjacent codes even though other names separate
        // them in this list.
        this.addOctalEntry("256", "fi");
        this.addOctalEntry("065", "five");
        this.addOctalEntry("257", "fl");
        this.addOctalEntry("246", "florin");
        this.addOctalEntry("064", "four");
        this.addOctalEntry("244", "fraction");
        this.addOctalEntry("147", "g");
        // germandbls at 373 octal, 3*64 + 7*8 + 3 = 251, is the highest code written in this
        // table.
        this.addOctalEntry("373", "germandbls");
        this.addOctalEntry("301", "grave");
        this.addOctalEntry("076", "greater");
        this.addOctalEntry("253", "guillemotleft");
        this.addOctalEntry("273", "guillemotright");
        this.addOctalEntry("254", "guilsinglleft");
        this.addOctalEntry("255", "guilsinglright");
        this.addOctalEntry("150", "h");
        this.addOctalEntry("315", "hungarumlaut");
        this.addOctalEntry("055", "hyphen");
        this.addOctalEntry("151", "i");
        this.addOctalEntry("152", "j");
        this.addOctalEntry("153", "k");
        this.addOctalEntry("154", "l");
        this.addOctalEntry("074", "less");
        this.addOctalEntry("370", "lslash");
        this.addOctalEntry("155", "m");
        this.addOctalEntry("305", "macron");
        this.addOctalEntry("156", "n");
        this.addOctalEntry("071", "nine");
        this.addOctalEntry("043", "numbersign");
        this.addOctalEntry("157", "o");
        this.addOctalEntry("372", "oe");
        this.addOctalEntry("316", "ogonek");
        this.addOctalEntry("061", "one");
        this.addOctalEntry("343", "ordfeminine");
        this.addOctalEntry("353", "ordmasculine");
        this.addOctalEntry("371", "oslash");
        this.addOctalEntry("160", "p");
        this.addOctalEntry("266", "paragraph");
        this.addOctalEntry("050", "parenleft");
        this.addOctalEntry("051", "parenright");
        this.addOctalEntry("045", "percent");
        this.addOctalEntry("056", "period");
        this.addOctalEntry("264", "periodcentered");
        this.addOctalEntry("275", "perthousand");
        this.addOctalEntry("053", "plus");
        this.addOctalEntry("161", "q");
        this.addOctalEntry("077", "question");
        this.addOctalEntry("277", "questiondown");
        this.addOctalEntry("042", "quotedbl");
        this.addOctalEntry("271", "quotedblbase");
        this.addOctalEntry("252", "quotedblleft");
        this.addOctalEntry("272", "quotedblright");
        // quoteleft at 140 (96) and quoteright at 047 (39) are far apart in code though adjacent
        // in this list.
        this.addOctalEntry("140", "quoteleft");
        this.addOctalEntry("047", "quoteright");
        this.addOctalEntry("270", "quotesinglbase");
        // quotesingle uses 251 octal (169), not the 047 taken by quoteright.
        this.addOctalEntry("251", "quotesingle");
        this.addOctalEntry("162", "r");
        this.addOctalEntry("312", "ring");
        this.addOctalEntry("163", "s");
        this.addOctalEntry("247", "section");
        this.addOctalEntry("073", "semicolon");
        this.addOctalEntry("067", "seven");
        this.addOctalEntry("066", "six");
        this.addOctalEntry("057", "slash");
        // space takes the lowest code written here, 040 = 32.
        this.addOctalEntry("040", "space");
        this.addOctalEntry("243", "sterling");
        this.addOctalEntry("164", "t");
        this.addOctalEntry("063", "three");
        this.addOctalEntry("304", "tilde");
        this.addOctalEntry("062", "two");
        this.addOctalEntry("165", "u");
        this.addOctalEntry("137", "underscore");
        this.addOctalEntry("166", "v");
        this.addOctalEntry("167", "w");
        this.addOctalEntry("170", "x");
        this.addOctalEntry("171", "y");
        this.addOctalEntry("245", "yen");
        this.addOctalEntry("172", "z");
        this.addOctalEntry("060", "zero");
    }

    /**
     * Adds a glyph name under a code written in octal.
     *
     * @param key   The octal code.
     * @param value The glyph name.
     */
    protected final void addOctalEntry(String key, String value) {
        // Parsing with radix 8 turns a key such as "250" into 2*64 + 5*8 + 0 = 168 before the name
        // is stored.
        int num = HandleConverter.toInt32(key, 8);
        this.putGlyphName(num, value);
    }
}
