/*
 * Keeps a two-way mapping between numeric character codes and glyph names, and converts strings
 * one char at a time through GlyphList using that mapping. addCodeName and replaceCodeName always
 * write codeNames and nameCodes together, so lookups work in both directions. The octal-string
 * entry points parse the code and then delegate to those two methods. When frozen is true every
 * add and replace call does nothing, while copyFrom still replaces the maps. An unknown code
 * yields ".notdef" and an unknown name yields 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class BaseEncoding implements Encoding {
    /**
     * Set only by the boolean constructor; the copy constructor leaves the initializer's false in
     * place, so a copy of a frozen encoding is mutable.
     */
    private boolean frozen = false;
    protected Dictionary3<Integer, String> codeNames;
    protected Dictionary3<String, Integer> nameCodes;
    public static final String notdefName = ".notdef";

    protected static final int notdefCode = 0;

    public BaseEncoding() {
        this(false);
    }

    public BaseEncoding(boolean frozen) {
        codeNames = new Dictionary3<Integer, String>();
        nameCodes = new Dictionary3<String, Integer>();
        this.frozen = frozen;
    }

    public BaseEncoding(BaseEncoding copy) {
        copyFrom(copy);
    }

    /**
     * Replaces both maps with new dictionaries built from the source's maps; frozen is neither
     * checked nor changed here.
     */
    public void copyFrom(BaseEncoding copy) {
        codeNames = new Dictionary3<Integer, String>(copy.codeNames);
        nameCodes = new Dictionary3<String, Integer>(copy.nameCodes);
    }

    public boolean hasName(String name) {
        return nameCodes.containsKey(name);
    }

    public boolean hasCode(int code) {
        return codeNames.containsKey(code);
    }

    /**
     * Collects every key of nameCodes; an encoding with no names gives a zero-length array.
     */
    public String[] getNames() {
        GenericList<String> names = new GenericList<String>();
        for (String name : nameCodes.getKeys()) {
            names.addItem(name);
        }
        String[] result = new String[0];
        return (String[]) names.toArray(result);
    }

    public String getName(int code) {
        String[] name = {null};
        boolean nameNotFound = !codeNames.tryGetValue(code, name);

        if (nameNotFound)
            return notdefName;
        return name[0];
    }

    /**
     * A missing name also returns 0, so a caller that must tell "not mapped" from "mapped to 0"
     * has to call hasName first.
     */
    public int getCode(String name) {
        Integer[] code = {0};
        boolean codeNotFound = !nameCodes.tryGetValue(name, code);

        if (codeNotFound)
            return notdefCode;
        return code[0];
    }

    /**
     * Maps the <code>code</code> to the <code>name</code>
     *
     * @param code Octal code (e.g. '040')
     * @param name Name (e.g. 'space.')
     */
    public void addMapping(String code, String name) {
        // A code equal to the dash string is skipped, as is every call on a frozen encoding;
        // otherwise "040" parses in base 8 to 32 before delegating.
        if (!frozen && !"—".equals(code))
        {               // octal to decimal (convert to Int32)
            int ucode = ValueConverter.parseWithRadix(code, 8);
            addCodeName(ucode, name);
        }
    }

    /**
     * Maps the <code>code</code> to the <code>name</code>
     *
     * @param code Decimal code (e.g. 32)
     * @param name Name (e.g. 'space.')
     */
    public void addCodeName(int code, String name) {
        // Each map is overwritten per key, so remapping code 32 from "space" to "blank" leaves
        // nameCodes holding both "space"→32 and "blank"→32 while codeNames[32] is "blank".
        if (!frozen) {
            codeNames.set_Item(code, name);
            nameCodes.set_Item(name, code);
        }
    }

    /**
     * Maps the <code>code</code> to the <code>name</code>, replacing an existing mapping
     *
     * @param code Octal code (e.g. '040')
     * @param name Name (e.g. 'space.')
     */
    public void replaceMapping(String code, String name) {
        if (!frozen && !"—".equals(code))
        {
            int ucode = ValueConverter.parseWithRadix(code, 8); // octal to decimal (convert to Int32)
            replaceCodeName(ucode, name);
        }
    }

    /**
     * Maps the <code>code</code> to the <code>name</code>, replacing an existing mapping
     *
     * @param code Decimal code (e.g. 32)
     * @param name Name (e.g. 'space.')
     */
    public void replaceCodeName(int code, String name) {
        if (!frozen) {
            if (codeNames.containsKey(code)) {
                codeNames.removeItemByKey(code);
            }
            codeNames.set_Item(code, name);
            nameCodes.set_Item(name, code);
        }
    }

    public ActiveBlock copy() {
        ActiveBlock encoding = new ActiveBlock();
        encoding.codeNames = new Dictionary3<Integer, String>(codeNames);
        encoding.nameCodes = new Dictionary3<String, Integer>(nameCodes);
        return encoding;
    }

    @Override
    public String encodeString(String str) {
        // One encodeChar result is appended per input char, in order, starting from
        // StringHelper.EMPTY.
        String encodedString = StringHelper.EMPTY;
        for (int i = 0; i < str.length(); i++) {
            encodedString = StringHelper.concat(encodedString, (char) encodeChar(str.charAt(i)));
        }
        return encodedString;
    }

    @Override
    public String decodeString(String str, boolean compact, boolean adobeDifferences) {
        String decodedString = StringHelper.EMPTY;
        for (int i = 0; i < str.length(); i++) {
            decodedString = StringHelper.concat(decodedString, (char) decodeChar(str.charAt(i)));
        }
        return decodedString;
    }

    @Override
    public char encodeChar(char chr) {
        // The int from GlyphList.charToCode is narrowed to char, so only its low 16 bits survive.
        return (char) GlyphList.charToCode(chr, this);
    }

    @Override
    public char decodeChar(char chr) {
        return GlyphList.codeToChar((int) chr, this);
    }

    @Override
    public char[] encodeCharArray(char chr) {
        return new char[]{GlyphList.codeToChar((int) chr, this)};
    }
}
