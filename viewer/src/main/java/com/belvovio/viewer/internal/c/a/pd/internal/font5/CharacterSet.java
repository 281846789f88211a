/*
 * Lists character sets, each with a numeric code and a display description; FontEnumLookup maps
 * codes back to constants through getCode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

public enum CharacterSet {
    ROMAN8(227, "Roman-8"),
    LATIN1(14, "ISO8859/1 Latin 1"),
    LATIN2(78, "ISO8859/2 Latin 2"),
    LATIN5(174, "ISO8859/9 Latin 5"),
    PC8_CODE_PAGE(341, "PC-8 Code Page 437"),
    ISO69(38, "ISO69: French"),
    ISO6(21, "ISO6 ASCII"),
    LEGAL(53, "LEGAL"),
    UNICODE(590, "Unicode"),
    WINDOWS31_LATIN1(629, "Windows 3.1 Latin 1");


    int code;
    String description;


    public static CharacterSet[] getAll() {
        return (CharacterSet[]) CharacterSet.values().clone();
    }

    /**
     * Matches the constant name, such as LATIN1, not the description, and throws
     * IllegalArgumentException for an unknown name.
     */
    public static CharacterSet findByName(String value) {
        return Enum.valueOf(CharacterSet.class, value);
    }

    CharacterSet(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
