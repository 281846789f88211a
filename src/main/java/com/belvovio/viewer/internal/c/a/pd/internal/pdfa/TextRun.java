/*
 * Holds a font char map, an index, an entry registry and a converter context together; every field
 * can be changed later through its setter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfa;

public class TextRun {
    private FontCharMap context;
    private int index;
    private TextEntryRegistry owner;
    private ConverterContext fontEntry;

    /**
     * Each field is set through its setter, in the order owner, context, index, font entry; no
     * argument is checked, so nulls are stored as given.
     */
    public TextRun(FontCharMap context, int index, TextEntryRegistry owner, ConverterContext fontEntry) {
        setOwner(owner);
        setContext(context);
        setIndex(index);
        setFontEntry(fontEntry);
    }

    public FontCharMap getContext() {
        return this.context;
    }

    public void setContext(FontCharMap value) {
        this.context = value;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public TextEntryRegistry getOwner() {
        return this.owner;
    }

    public void setOwner(TextEntryRegistry value) {
        this.owner = value;
    }

    public ConverterContext getFontEntry() {
        return this.fontEntry;
    }

    public void setFontEntry(ConverterContext value) {
        this.fontEntry = value;
    }
}
