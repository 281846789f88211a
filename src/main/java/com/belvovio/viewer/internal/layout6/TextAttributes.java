/*
 * Holds a set of text settings as plain fields with getters and setters, and has no logic beyond
 * assignment.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.engine.layout6.base.arrays.Strings;

/**
 * Each setter stores its argument unchanged, with no range or null check, so the values read back
 * are exactly those last set.
 */
class TextAttributes {
    private String name;
    private String label;
    private int size;
    private char startChar;
    private char endChar;
    private String path;
    private int weight;
    private char escapeChar;
    private int height;
    private char separator;

    public TextAttributes() {
        setPath(Strings.EMPTY);
        setName(Strings.EMPTY);
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(final String value) {
        this.name = value;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(final String value) {
        this.label = value;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(final int value) {
        this.size = value;
    }

    public final char getStartChar() {
        return this.startChar;
    }

    public final void setStartChar(final char value) {
        this.startChar = value;
    }

    public final void setEndChar(final char value) {
        this.endChar = value;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(final String value) {
        this.path = value;
    }

    public final void setWeight(final int value) {
        this.weight = value;
    }

    public final void setEscapeChar(final char value) {
        this.escapeChar = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(final int value) {
        this.height = value;
    }

    public final char getSeparator() {
        return this.separator;
    }

    public final void setSeparator(final char value) {
        this.separator = value;
    }
}
