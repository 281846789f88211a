/*
 * Holds a font's type code, its file entries, and its name and full name, each kept both as a
 * BinaryBase and as a plain string. The constructors funnel into the two four-argument forms.
 * Along the way, single entries are wrapped into one-element arrays, and StringUtil.DEFAULT_FONT
 * fills in both names when none are given.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class FontDescriptor2 {
    /**
     * Type code; FontType maps 0 to TTF, 1 to Type1 and 2 to CFF.
     */
    int fontType;
    FontEntry[] fileDefinitions;

    BinaryBase nameObject;
    BinaryBase fullNameObject;
    String fontName;
    String fullName;

    /**
     * Leaves every field null or zero for code in this package to fill in.
     */
    FontDescriptor2() {
    }

    public FontDescriptor2(int fontType, String family, IndexEntry source) {
        this(fontType, new FontEntry(family, source));
    }

    public FontDescriptor2(int fontType, IndexEntry source) {
        this(fontType, new FontEntry(source));
    }

    public FontDescriptor2(int fontType, FontEntry fileDefinition) {
        this(fontType, new FontEntry[]{fileDefinition});
    }

    public FontDescriptor2(String fontName, String fullName, int fontType, FontEntry fileDefinition) {
        this(fontName, fullName, fontType, new FontEntry[]{fileDefinition});
    }

    public FontDescriptor2(int fontType, FontEntry[] fileDefinitions) {
        this(StringUtil.DEFAULT_FONT, StringUtil.DEFAULT_FONT, fontType, fileDefinitions);
    }

    /**
     * Builds a BinaryBase around each name string so both forms of each name hold the same text.
     */
    public FontDescriptor2(String fontName, String fullName, int fontType, FontEntry[] fileDefinitions) {
        this.nameObject = new BinaryBase(fontName);
        this.fontName = fontName;
        this.fullNameObject = new BinaryBase(fullName);
        this.fullName = fullName;
        this.fontType = fontType;
        this.fileDefinitions = fileDefinitions;
    }

    public FontDescriptor2(BinaryBase fontName, BinaryBase fullName, int fontType, FontEntry fileDefinition) {
        this(fontName, fullName, fontType, new FontEntry[]{fileDefinition});
    }

    /**
     * The string names come from each BinaryBase's getValue, so neither argument may be null.
     */
    public FontDescriptor2(BinaryBase fontName, BinaryBase fullName, int fontType, FontEntry[] fileDefinitions) {
        this.nameObject = fontName;
        this.fullNameObject = fullName;
        this.fontName = fontName.getValue();
        this.fullName = fullName.getValue();
        this.fontType = fontType;
        this.fileDefinitions = fileDefinitions;
    }

    public String getFontName() {
        return fontName;
    }

    public final int getFontType() {
        return fontType;
    }

    /**
     * Returns the array that was passed in, not a copy, so changes made through it show in this
     * descriptor.
     */
    public final FontEntry[] getFileDefinitions() {
        return fileDefinitions;
    }

}
