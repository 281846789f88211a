package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * A buffer of glyph metrics and properties.
 **/
public class GlyphRun {
    private ObjectList<PathData2> items = new ObjectList<PathData2>();
    private String text;
    private boolean flag;
    private FontDictionary font;
    private boolean dirty;
    private int cursor;
    private int mark;
    private FeatureTable feature;

    /**
     * Initializes a new instance of the {@see GlyphRun}  class.
     *
     * @param text The string of text.
     * @param fd   The font used to draw string.
     **/
    GlyphRun(String text, FontDictionary fd) {
        this.text = text;
        // One item per UTF-16 char, so a surrogate pair gives two items, each looked up
        // separately.
        for (int i = 0; i < this.text.length(); i++) {
            char c = this.text.charAt(i);
            this.items.addItem(new PathData2(fd.getCharMap().getGlyphId(c)));
        }
        this.init(fd);
    }

    GlyphRun(BlindsFill.Glyphs items, FontDictionary fd) {
        this.text = items.getText();
        for (int i = 0; i < items.getText().length(); i++) {
            // Pairs char i with value i, so the values list must have at least as many entries as
            // the text has chars.
            this.items.addItem(new PathData2(
                    fd.getCharMap().getGlyphId(items.getText().charAt(i)), TypeHelper.convert(items.getValues().get_Item(i), 10)));
        }
        // Called after the items are built; it sets the font and resets the flag, dirty, cursor
        // and mark.
        this.init(fd);
    }

    private void init(FontDictionary fd) {
        this.font = fd;
        this.flag = false;
        setDirty(false);
        setCursor(0);
        setMark(0);
    }

    /**
     * Returns the run's own list, so any change to it changes the run.
     */
    public ObjectList<PathData2> getItems() {
        return this.items;
    }

    public PathData2 getItem(int index) {
        return this.items.get_Item(index);
    }

    public int size() {
        return this.items.size();
    }

    /**
     * Exchanges two entries in place; both indexes must be valid positions in the list.
     */
    public void swap(int i1, int i2) {
        PathData2 r = this.items.get_Item(i1);
        this.items.set_Item(i1, this.items.get_Item(i2));
        this.items.set_Item(i2, r);
    }

    /**
     * Gets The string of text.
     *
     * @return The string of text.
     **/
    public String getText() {
        return this.text;
    }


    /**
     * Read by GlyphPositioner.applyWidths to decide whether class-3 glyphs get zero width.
     */
    boolean isFlag() {
        return this.flag;
    }

    void setFlag(boolean value) {
        this.flag = value;
    }

    /**
     * Gets a value indicating whether this glyph buffer is dirty.
     *
     * @return A value indicating whether this glyph buffer is dirty.
     **/
    boolean isDirty() {
        return this.dirty;
    }

    void setDirty(boolean value) {
        this.dirty = value;
    }

    /**
     * Gets the caret cursor position.
     *
     * @return The caret cursor position.
     **/
    int getCursor() {
        // Starts at 0 and is not changed by the constructors or by swap.
        return this.cursor;
    }

    /**
     * Sets the caret cursor position.
     *
     * @param value The caret cursor position.
     **/
    void setCursor(int value) {
        this.cursor = value;
    }

    /**
     * Gets the mark position.
     *
     * @return The mark position.
     **/
    int getMark() {
        return this.mark;
    }

    void setMark(int value) {
        this.mark = value;
    }

    /**
     * Gets the font used to draw string.
     *
     * @return The font used to draw string.
     **/
    public FontDictionary getFont() {
        return this.font;
    }

    /**
     * Gets the feature table.
     *
     * @return The feature table.
     **/
    FeatureTable getFeature() {
        return feature;
    }

    void setFeature(FeatureTable value) {
        feature = value;
    }
}
