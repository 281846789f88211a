package com.belvovio.viewer.internal.visio;

class FontLoader2 extends ElementLoader {
    private Font font;

    /**
     * Initializes a new instance of the {@link FontLoader2} class.
     *
     * @param font   The font.
     * @param reader The reader.
     */
    public FontLoader2(Font font, ReadContext reader) {
        super(font.getNode(), reader);
        this.font = font;
    }

    /**
     * Called before parsing.
     */
    @Override
    protected void beforeParse() {
        // Any attribute that is absent keeps the font's current value.
        this.font.setID(this.getAttributes().getInt("ID", this.font.getID()));
        // The name comes from the NameU attribute; no Name attribute is read.
        this.font.setName(this.getAttributes().getString("NameU", this.font.getName()));
        this.font.setUnicodeRanges(this.getAttributes().getString("UnicodeRanges", this.font.getUnicodeRanges()));
        this.font.setCharSets(this.getAttributes().getString("CharSets", this.font.getCharSets()));
        this.font.setPanos(this.getAttributes().getString("Panose", this.font.getPanos()));
        this.font.setFlags(this.getAttributes().getInt("Flags", this.font.getFlags()));
    }
}
