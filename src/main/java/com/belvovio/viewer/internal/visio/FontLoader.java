/*
 * Reads a font element's children into a FontElementBase. parseContent walks the children until
 * the source element closes. The typefaces of latin, ea and cs go to the Latin, East Asian and
 * complex-script slots, and each font child is stored as a script-plus-typeface entry. Other child
 * names are skipped. registerHandlers maps the same four names to handler entries by method name.
 */
package com.belvovio.viewer.internal.visio;

class FontLoader extends ElementLoader {
    private FontElementBase font;

    public FontLoader(FontElementBase font, ReadContext context) {
        super(font.getNode(), context);
        this.font = font;
    }

    @Override
    protected void parseContent() throws Exception {
        ValueHolder4 elementName = new ValueHolder4();
        elementName.setValue("");
        // readUntilElement writes the next child name into elementName and returns false at the
        // end of the element named by the source node.
        while (this.getAttributes().readUntilElement(elementName, this.getSource().getName())) {
            if ("latin".equals(elementName.getValue())) {
                this.loadLatin();
            } else if ("ea".equals(elementName.getValue())) {
                this.loadEa();
            } else if ("cs".equals(elementName.getValue())) {
                this.loadCs();
            } else if ("font".equals(elementName.getValue())) {
                this.loadFont();
            }
        }
    }

    @Override
    protected void registerHandlers() throws Exception {
        this.getHandlers().register("latin", new ElementHandler[]{
                new ElementHandler(this, "LoadLatin")
        });
        this.getHandlers().register("ea", new ElementHandler[]{
                new ElementHandler(this, "LoadEa")
        });
        this.getHandlers().register("cs", new ElementHandler[]{
                new ElementHandler(this, "LoadCs")
        });
        this.getHandlers().register("font", new ElementHandler[]{
                new ElementHandler(this, "LoadFont")
        });
    }

    public void loadLatin() {
        // A missing typeface attribute stores an empty string, not null.
        this.font.setLatin(this.getAttributes().getStringOrDefault("typeface", ""));
    }

    public void loadEa() {
        this.font.setEastAsian(this.getAttributes().getStringOrDefault("typeface", ""));
    }

    public void loadCs() {
        this.font.setComplexScript(this.getAttributes().getStringOrDefault("typeface", ""));
    }

    public void loadFont() {
        // One entry is added per font child, so repeated scripts produce separate entries. The
        // index addFont returns is written back into the entry.
        NamedValues fontFace = new NamedValues();
        fontFace.setName(this.getAttributes().getStringOrDefault("script", ""));
        fontFace.setLabel(this.getAttributes().getStringOrDefault("typeface", ""));
        fontFace.setIndex(this.font.addFont(fontFace));
    }
}
