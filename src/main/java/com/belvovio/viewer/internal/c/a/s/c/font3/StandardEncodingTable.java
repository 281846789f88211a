/*
 * Maps integer character codes to glyph-name strings held in one Dictionary2. initStandardEncoding
 * fills it from a fixed table whose codes are written as octal strings and parsed in
 * addOctalEntry; the typed setters all store through set_Item, so they behave alike. The untyped
 * ICollectionWrapper members at the end cast keys to Integer and values to String or
 * KeyValuePair2, then delegate to the typed methods. The entry-level operations taking a
 * KeyValuePair2 (add, contains, copy, remove) throw NotSupportedException2, so the table is
 * changed and queried only by code.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.core.platform.shared.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import java.util.Iterator;

public class StandardEncodingTable implements ICollectionWrapper {
    /**
     * The only storage; every read, write, count and iteration goes through this dictionary, so
     * clear() also drops the standard entries until initStandardEncoding is run again.
     */
    private Dictionary2<Integer, String> codeToName;

    public StandardEncodingTable() {
        this.codeToName = new Dictionary2<Integer, String>();
    }

    /**
     * setGlyphName, putGlyphName, addGlyphName and setGlyphNameBoxed all call set_Item, so none of
     * them treats an existing code differently from the others.
     */
    public final void setGlyphName(int code, String name) {
        codeToName.set_Item(code, name);
    }

    /**
     * name is an out slot, a one-element array that tryGetValue fills; the boolean tells whether
     * the code has an entry.
     */
    public final boolean tryGetGlyphName(int code, String[] name) {
        return codeToName.tryGetValue(code, name);
    }

    public final String findGlyphName(int code) {
        // The boolean result is ignored and the slot is returned; it starts as null, and whatever
        // tryGetValue leaves there on a miss is what the caller gets.
        String[] glyphName = new String[]{null};
        codeToName.tryGetValue(code, glyphName);
        return glyphName[0];
    }

    public final void putGlyphName(int code, String name) {
        codeToName.set_Item(code, name);
    }

    @Override
    public final KeyCollection<Integer> getKeys() {
        return codeToName.getKeyCollection();
    }

    /**
     * Returns the glyph names from getValueCollection, typed as a KeyCollection<String>.
     */
    @Override
    public final KeyCollection<String> getValues() {
        return codeToName.getValueCollection();
    }

    /**
     * Throws on every call; entries are added only through the code-and-name setters, never as
     * pairs.
     */
    public final void addEntry(KeyValuePair2<Integer, String> tmpEntry) {
        throw new NotSupportedException2();
    }

    @Override
    public final void clear() {
        codeToName.clear();
    }

    public final boolean containsEntry(KeyValuePair2<Integer, String> tmpEntry) {
        throw new NotSupportedException2();
    }

    public final void copyEntries(KeyValuePair2<Integer, String>[] tmpArray, int index) {
        throw new NotSupportedException2();
    }

    public final boolean removeEntry(KeyValuePair2<Integer, String> tmpEntry) {
        throw new NotSupportedException2();
    }

    @Override
    public final int size() {
        return codeToName.size();
    }

    public final void addGlyphName(Integer key, String value) {
        codeToName.set_Item(key, value);
    }

    public final boolean containsCode(Integer key) {
        return codeToName.containsKey(key);
    }

    /**
     * Returns the result of the dictionary's removeItemByKey, the only removal route here that
     * does not throw.
     */
    public final boolean removeCode(Integer key) {
        return codeToName.removeItemByKey(key);
    }

    /**
     * The cast requires tmpValue to be a String[] at runtime; a plain Object[] throws
     * ClassCastException before any lookup.
     */
    public final boolean tryGetGlyphNameBoxed(Integer key, Object[] tmpValue) {
        return tryGetGlyphName(key, (String[]) tmpValue);
    }

    public final String getGlyphNameBoxed(Integer key) {
        // Same lookup as findGlyphName; the Integer key is unboxed for its int parameter, so a
        // null key fails in that unboxing.
        return findGlyphName(key);
    }

    public final void setGlyphNameBoxed(Integer key, String value) {
        codeToName.set_Item(key, value);
    }

    /**
     * Adds the standard entries on top of whatever is already stored, without clearing first.
     */
    public final void initStandardEncoding() {
        addOctalEntry("101", "A");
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

    protected final void addOctalEntry(String codeInOctals, String name) {
        // parseInt32WithBase with base 8 turns the octal text into the key; for example "101"
        // gives 1×64 + 0×8 + 1 = 65, which is stored with the name.
        putGlyphName(ObjectConverter.parseInt32WithBase(codeInOctals, 8), name);
    }

    /**
     * Enumerates the dictionary's KeyValuePair2 entries; getEnumerator and iterator both return
     * this method's result.
     */
    @Override
    public final EntryCollection<KeyValuePair2<Integer, String>> iterateEntries() {
        return codeToName.getEntryIterator();
    }

    /**
     * Each untyped override from here on casts its arguments and delegates to the typed method
     * with the same role, so a key that is not an Integer, or a value that is not a String, throws
     * ClassCastException.
     */
    @Override
    public void set_Item(Object key, Object value) {
        setGlyphNameBoxed((Integer) key, (String) value);
    }

    @Override
    public Object get_Item(Object key) {
        return getGlyphNameBoxed((Integer) key);
    }

    @Override
    public boolean tryGetValue(Object key, Object[] value) {
        return tryGetGlyphNameBoxed((Integer) key, value);
    }

    @Override
    public boolean removeItemByKey(Object key) {
        return removeCode((Integer) key);
    }

    @Override
    public boolean containsKey(Object key) {
        return containsCode((Integer) key);
    }

    @Override
    public void addItem(Object key, Object value) {
        addGlyphName((Integer) key, (String) value);
    }

    /**
     * The four entry-level overrides cast first and then reach a method that always throws
     * NotSupportedException2, so an argument of the wrong type throws ClassCastException instead.
     */
    @Override
    public boolean removeItem(Object value) {
        return removeEntry((KeyValuePair2) value);
    }

    @Override
    public void copyToTArray(Object[] array, int index) {
        copyEntries((KeyValuePair2[]) array, index);
    }

    @Override
    public boolean containsItem(Object value) {
        return containsEntry((KeyValuePair2) value);
    }

    @Override
    public void addItem(Object value) {
        addEntry((KeyValuePair2) value);
    }

    @Override
    public ItemCollection getEnumerator() {
        return iterateEntries();
    }

    @Override
    public Iterator iterator() {
        return iterateEntries();
    }
}
