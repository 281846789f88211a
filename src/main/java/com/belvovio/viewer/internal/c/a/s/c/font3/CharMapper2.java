package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 Base interface for mapping characters to unicode.
 */
public interface CharMapper2 {
    /**
     Maps the specified character to unicode.
     @param c
     Source character.
     @return Unicode character.
     */
    char charAt(FontObject c);

    /**
     * Sets mapping of character at specified index in mapping.
     * @param index Index in mapping array.
     * @param c Character to set.
     */
    void setChar(int index, char c);

    /**
     * Returns the first mapping.
     * @param index Character index.
     * @return The first mapping.
     */
    FontObject getFirstMap(int index);

    /**
     * Returns the second mapping.
     * @param index Character index.
     * @return The second mapping.
     */
    FontObject getSecondMap(int index);
}
