/*
 * Maps integer character codes to glyph name strings. resize fills the map from a fixed table
 * whose codes are written as octal strings and converted by addGlyph. putGlyphName and
 * setGlyphName store single entries, and initBuckets looks one up. The map holds nothing until
 * resize or one of the setters has run.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

class StandardGlyphNameMap extends Dictionary2<Integer, String> {

    /**
     * Same effect as setGlyphName: the name is stored under index through set_Item.
     */
    public void putGlyphName(int index, String name) {
        super.set_Item(index, name);
    }

    /**
     * Returns the name stored for index, or null when the code is absent. Checking containsKey
     * first means get_Item is never called for a missing code.
     */
    public String initBuckets(int index) {
        String result;

        if (!super.containsKey(index)) {
            result = null;
        } else {
            result = (String) super.get_Item(index);
        }

        return result;
    }

    public void setGlyphName(int index, String name) {
        super.set_Item(index, name);
    }

    public void resize() {
        // The calls below are ordered by glyph name, with uppercase names first, not by code.
        // "101" is octal for 1*64 + 0*8 + 1 = 65.
        String firstCode = "101";
        String firstName = "A";
        addGlyph(firstCode, firstName);
        // "341" in octal is 3*64 + 4*8 + 1 = 225, so "AE" sits at code 225.
        addGlyph("341", "AE");
        addGlyph("102", "B");
        addGlyph("103", "C");
        addGlyph("104", "D");
        addGlyph("105", "E");
        addGlyph("106", "F");
        addGlyph("107", "G");
        addGlyph("110", "H");
        addGlyph("111", "I");
        addGlyph("112", "J");
        addGlyph("113", "K");
        addGlyph("114", "L");
        addGlyph("350", "Lslash");
        addGlyph("115", "M");
        addGlyph("116", "N");
        addGlyph("117", "O");
        addGlyph("352", "OE");
        addGlyph("351", "Oslash");
        addGlyph("120", "P");
        addGlyph("121", "Q");
        addGlyph("122", "R");
        addGlyph("123", "S");
        addGlyph("124", "T");
        addGlyph("125", "U");
        addGlyph("126", "V");
        addGlyph("127", "W");
        addGlyph("130", "X");
        addGlyph("131", "Y");
        addGlyph("132", "Z");
        // Lowercase letters run from "141" = 97 for "a" to "172" = 122 for "z". Each is 32 above
        // the code of its uppercase letter.
        addGlyph("141", "a");
        addGlyph("302", "acute");
        addGlyph("361", "ae");
        // "046" keeps a leading zero but still parses in base 8 as 4*8 + 6 = 38.
        addGlyph("046", "ampersand");
        addGlyph("136", "asciicircum");
        addGlyph("176", "asciitilde");
        addGlyph("052", "asterisk");
        addGlyph("100", "at");
        addGlyph("142", "b");
        addGlyph("134", "backslash");
        addGlyph("174", "bar");
        addGlyph("173", "braceleft");
        addGlyph("175", "braceright");
        addGlyph("133", "bracketleft");
        addGlyph("135", "bracketright");
        addGlyph("306", "breve");
        addGlyph("267", "bullet");
        addGlyph("143", "c");
        addGlyph("317", "caron");
        addGlyph("313", "cedilla");
        addGlyph("242", "cent");
        addGlyph("303", "circumflex");
        addGlyph("072", "colon");
        addGlyph("054", "comma");
        addGlyph("250", "currency");
        addGlyph("144", "d");
        addGlyph("262", "dagger");
        addGlyph("263", "daggerdbl");
        addGlyph("310", "dieresis");
        addGlyph("044", "dollar");
        addGlyph("307", "dotaccent");
        addGlyph("365", "dotlessi");
        addGlyph("145", "e");
        addGlyph("070", "eight");
        addGlyph("274", "ellipsis");
        addGlyph("320", "emdash");
        addGlyph("261", "endash");
        addGlyph("075", "equal");
        addGlyph("041", "exclam");
        addGlyph("241", "exclamdown");
        addGlyph("146", "f");
        addGlyph("256", "fi");
        addGlyph("065", "five");
        addGlyph("257", "fl");
        addGlyph("246", "florin");
        addGlyph("064", "four");
        addGlyph("244", "fraction");
        addGlyph("147", "g");
        // "373" is 3*64 + 7*8 + 3 = 251.
        addGlyph("373", "germandbls");
        addGlyph("301", "grave");
        addGlyph("076", "greater");
        addGlyph("253", "guillemotleft");
        addGlyph("273", "guillemotright");
        addGlyph("254", "guilsinglleft");
        addGlyph("255", "guilsinglright");
        addGlyph("150", "h");
        addGlyph("315", "hungarumlaut");
        addGlyph("055", "hyphen");
        addGlyph("151", "i");
        addGlyph("152", "j");
        addGlyph("153", "k");
        addGlyph("154", "l");
        addGlyph("074", "less");
        addGlyph("370", "lslash");
        addGlyph("155", "m");
        addGlyph("305", "macron");
        addGlyph("156", "n");
        addGlyph("071", "nine");
        addGlyph("043", "numbersign");
        addGlyph("157", "o");
        addGlyph("372", "oe");
        addGlyph("316", "ogonek");
        addGlyph("061", "one");
        addGlyph("343", "ordfeminine");
        addGlyph("353", "ordmasculine");
        addGlyph("371", "oslash");
        addGlyph("160", "p");
        addGlyph("266", "paragraph");
        addGlyph("050", "parenleft");
        addGlyph("051", "parenright");
        addGlyph("045", "percent");
        addGlyph("056", "period");
        addGlyph("264", "periodcentered");
        addGlyph("275", "perthousand");
        addGlyph("053", "plus");
        addGlyph("161", "q");
        addGlyph("077", "question");
        addGlyph("277", "questiondown");
        addGlyph("042", "quotedbl");
        addGlyph("271", "quotedblbase");
        addGlyph("252", "quotedblleft");
        addGlyph("272", "quotedblright");
        addGlyph("140", "quoteleft");
        addGlyph("047", "quoteright");
        addGlyph("270", "quotesinglbase");
        addGlyph("251", "quotesingle");
        addGlyph("162", "r");
        addGlyph("312", "ring");
        addGlyph("163", "s");
        addGlyph("247", "section");
        addGlyph("073", "semicolon");
        addGlyph("067", "seven");
        addGlyph("066", "six");
        addGlyph("057", "slash");
        // "040" is 32, the lowest code in the table.
        addGlyph("040", "space");
        addGlyph("243", "sterling");
        addGlyph("164", "t");
        addGlyph("063", "three");
        addGlyph("304", "tilde");
        addGlyph("062", "two");
        addGlyph("165", "u");
        addGlyph("137", "underscore");
        addGlyph("166", "v");
        addGlyph("167", "w");
        addGlyph("170", "x");
        addGlyph("171", "y");
        addGlyph("245", "yen");
        addGlyph("172", "z");
        // Digits run from "060" = 48 for "zero" to "071" = 57 for "nine".
        addGlyph("060", "zero");
    }

    // codes are given in octal
    protected void addGlyph(String encoding, String name) {
        // The parsed number, not the string, is the key, so "046" and "46" would both land on 38.
        super.set_Item(Convert2.toInt32(encoding, 8), name);
    }
}
