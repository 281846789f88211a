package com.belvovio.viewer.internal.c.a.pd.internal.graphics8;

/**
 * Class CharState.
 */
class CharState {

    private char startChar;

    private char endChar;

    private char fillChar;

    private int spacing;

    /**
     * Scale starts at 1, while the other fields start at zero, so a state that never had setScale
     * called does not carry a zero scale.
     */
    private int scale = 1;

    /**
     * Method getStartChar
     *
     * @return char.
     */
    char getStartChar() {
        return this.startChar;
    }

    /**
     * Method setStartChar
     *
     * @param value as char
     */
    void setStartChar(char value) {
        this.startChar = value;
    }

    /**
     * Method getEndChar
     *
     * @return char.
     */
    char getEndChar() {
        return this.endChar;
    }

    /**
     * Method setEndChar
     *
     * @param value as char
     */
    void setEndChar(char value) {
        this.endChar = value;
    }

    /**
     * Method getFillChar
     *
     * @return char.
     */
    char getFillChar() {
        return this.fillChar;
    }

    /**
     * Method setFillChar
     *
     * @param value as char
     */
    void setFillChar(char value) {
        this.fillChar = value;
    }

    /**
     * Method getSpacing
     *
     * @return int.
     */
    int getSpacing() {
        return this.spacing;
    }

    /**
     * Method setSpacing
     *
     * @param value as int
     */
    void setSpacing(int value) {
        // No range check is made: any int, including zero or a negative value, is stored.
        this.spacing = value;
    }

    /**
     * Method getScale
     *
     * @return int.
     */
    int getScale() {
        return this.scale;
    }

    /**
     * Method setScale
     *
     * @param value as int
     */
    void setScale(int value) {
        // No range check is made: zero or a negative scale is stored as given.
        this.scale = value;
    }
}
