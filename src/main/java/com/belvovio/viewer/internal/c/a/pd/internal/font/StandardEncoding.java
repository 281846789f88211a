/*
 * Maps single-byte character codes to glyph names, using the Dictionary3 map it extends.
 * initStandard fills a fixed table in which each code is written as an octal string, and
 * addOctalEntry turns that string into the integer key. setGlyph and addGlyph write single
 * entries. getGlyph reads them and returns null for any code that was never set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;

class StandardEncoding extends Dictionary3<Integer, String>{

    /**
     * Replaces the name for code i; when called after initStandard it overrides the standard entry
     * for that code.
     */
    public void setGlyph(int i, String value) {
        super.set_Item(i, value);
    }

    /**
     * Checks containsKey first, so a missing code yields null. After initStandard, getGlyph(65) is
     * "A", while getGlyph(127) is null because octal 177 is not listed.
     */
    public String getGlyph(int i) {
        if (!super.containsKey(i))
            return null;
        return super.get_Item(i);
    }

    /**
     * Calls the same set_Item as setGlyph, so the two methods behave alike.
     */
    public void addGlyph(int i, String value) {
        super.set_Item(i, value);
    }

    /**
     * Fills codes from octal 040 (32) up to 373 (251), listed in glyph-name order rather than code
     * order. Codes below 32 and gaps such as 177 stay unset. Calling it again rewrites the same
     * entries, and it overwrites any earlier setGlyph value for a listed code.
     */
    public void initStandard() {
        // Octal 101 is 65, the ASCII code of A.
        addOctalEntry("101", "A");
        // Octal 341 is 3 * 64 + 4 * 8 + 1 = 225, above the ASCII range.
        addOctalEntry("341", "AE");
        addOctalEntry("102", "B");
        addOctalEntry("103", "C");
        addOctalEntry("104", "D");
        addOctalEntry("105", "E");
        addOctalEntry("106", "F");
        addOctalEntry("107", "G");
        addOctalEntry("110", "H");
        addOctalEntry("111", "I");
        addOctalEntry("112", "J");
        addOctalEntry("113", "K");
        addOctalEntry("114", "L");
        addOctalEntry("350", "Lslash");
        addOctalEntry("115", "M");
        addOctalEntry("116", "N");
        addOctalEntry("117", "O");
        addOctalEntry("352", "OE");
        addOctalEntry("351", "Oslash");
        addOctalEntry("120", "P");
        addOctalEntry("121", "Q");
        addOctalEntry("122", "R");
        addOctalEntry("123", "S");
        addOctalEntry("124", "T");
        addOctalEntry("125", "U");
        addOctalEntry("126", "V");
        addOctalEntry("127", "W");
        addOctalEntry("130", "X");
        addOctalEntry("131", "Y");
        addOctalEntry("132", "Z");
        addOctalEntry("141", "a");
        addOctalEntry("302", "acute");
        addOctalEntry("361", "ae");
        addOctalEntry("046", "ampersand");
        addOctalEntry("136", "asciicircum");
        addOctalEntry("176", "asciitilde");
        addOctalEntry("052", "asterisk");
        addOctalEntry("100", "at");
        addOctalEntry("142", "b");
        addOctalEntry("134", "backslash");
        addOctalEntry("174", "bar");
        addOctalEntry("173", "braceleft");
        addOctalEntry("175", "braceright");
        addOctalEntry("133", "bracketleft");
        addOctalEntry("135", "bracketright");
        addOctalEntry("306", "breve");
        addOctalEntry("267", "bullet");
        addOctalEntry("143", "c");
        addOctalEntry("317", "caron");
        addOctalEntry("313", "cedilla");
        addOctalEntry("242", "cent");
        addOctalEntry("303", "circumflex");
        addOctalEntry("072", "colon");
        addOctalEntry("054", "comma");
        addOctalEntry("250", "currency");
        addOctalEntry("144", "d");
        addOctalEntry("262", "dagger");
        addOctalEntry("263", "daggerdbl");
        addOctalEntry("310", "dieresis");
        addOctalEntry("044", "dollar");
        addOctalEntry("307", "dotaccent");
        addOctalEntry("365", "dotlessi");
        addOctalEntry("145", "e");
        addOctalEntry("070", "eight");
        addOctalEntry("274", "ellipsis");
        addOctalEntry("320", "emdash");
        addOctalEntry("261", "endash");
        addOctalEntry("075", "equal");
        addOctalEntry("041", "exclam");
        addOctalEntry("241", "exclamdown");
        addOctalEntry("146", "f");
        addOctalEntry("256", "fi");
        addOctalEntry("065", "five");
        addOctalEntry("257", "fl");
        addOctalEntry("246", "florin");
        addOctalEntry("064", "four");
        addOctalEntry("244", "fraction");
        addOctalEntry("147", "g");
        // Octal 373 is 251, the highest code in the table.
        addOctalEntry("373", "germandbls");
        addOctalEntry("301", "grave");
        addOctalEntry("076", "greater");
        addOctalEntry("253", "guillemotleft");
        addOctalEntry("273", "guillemotright");
        addOctalEntry("254", "guilsinglleft");
        addOctalEntry("255", "guilsinglright");
        addOctalEntry("150", "h");
        addOctalEntry("315", "hungarumlaut");
        addOctalEntry("055", "hyphen");
        addOctalEntry("151", "i");
        addOctalEntry("152", "j");
        addOctalEntry("153", "k");
        addOctalEntry("154", "l");
        addOctalEntry("074", "less");
        // Octal 370 is 248 and Lslash's 350 is 232, so this lower- and upper-case pair is 16
        // apart.
        addOctalEntry("370", "lslash");
        addOctalEntry("155", "m");
        addOctalEntry("305", "macron");
        addOctalEntry("156", "n");
        addOctalEntry("071", "nine");
        addOctalEntry("043", "numbersign");
        addOctalEntry("157", "o");
        addOctalEntry("372", "oe");
        addOctalEntry("316", "ogonek");
        addOctalEntry("061", "one");
        addOctalEntry("343", "ordfeminine");
        addOctalEntry("353", "ordmasculine");
        addOctalEntry("371", "oslash");
        addOctalEntry("160", "p");
        addOctalEntry("266", "paragraph");
        addOctalEntry("050", "parenleft");
        addOctalEntry("051", "parenright");
        addOctalEntry("045", "percent");
        addOctalEntry("056", "period");
        addOctalEntry("264", "periodcentered");
        addOctalEntry("275", "perthousand");
        addOctalEntry("053", "plus");
        addOctalEntry("161", "q");
        addOctalEntry("077", "question");
        addOctalEntry("277", "questiondown");
        addOctalEntry("042", "quotedbl");
        addOctalEntry("271", "quotedblbase");
        addOctalEntry("252", "quotedblleft");
        addOctalEntry("272", "quotedblright");
        // Octal 140 is 96 and quoteright's 047 is 39, the ASCII positions of the grave accent and
        // the apostrophe.
        addOctalEntry("140", "quoteleft");
        addOctalEntry("047", "quoteright");
        addOctalEntry("270", "quotesinglbase");
        addOctalEntry("251", "quotesingle");
        addOctalEntry("162", "r");
        addOctalEntry("312", "ring");
        addOctalEntry("163", "s");
        addOctalEntry("247", "section");
        addOctalEntry("073", "semicolon");
        addOctalEntry("067", "seven");
        addOctalEntry("066", "six");
        addOctalEntry("057", "slash");
        // The lowest code filled: octal 040 is 32.
        addOctalEntry("040", "space");
        addOctalEntry("243", "sterling");
        addOctalEntry("164", "t");
        addOctalEntry("063", "three");
        addOctalEntry("304", "tilde");
        addOctalEntry("062", "two");
        addOctalEntry("165", "u");
        addOctalEntry("137", "underscore");
        addOctalEntry("166", "v");
        addOctalEntry("167", "w");
        addOctalEntry("170", "x");
        addOctalEntry("171", "y");
        addOctalEntry("245", "yen");
        addOctalEntry("172", "z");
        addOctalEntry("060", "zero");
    }

    /**
     * ValueConverter parses octalCode in base 8, so it must hold only the digits 0 to 7. A leading
     * zero, as in "046", is padding and gives 38.
     */
    protected void addOctalEntry(String octalCode, String glyphName) {
        super.set_Item(ValueConverter.parseInt(octalCode, 8), glyphName);
    }
}
