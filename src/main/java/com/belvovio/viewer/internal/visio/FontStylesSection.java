/*
 * Loads the font styles element of a FontStylesGroup. parseContent walks the child elements of the
 * source element and sends fontStyles to the group's first style and connectorFontStyles to its
 * second, each through a Token that reads from the shared attributes. Children with other names
 * are passed over without loading.
 */
package com.belvovio.viewer.internal.visio;

class FontStylesSection extends ElementLoader {
    private FontStylesGroup sheet;

    public FontStylesSection(FontStylesGroup sheet, ReadContext context) {
        super(sheet.getRoot(), context);
        this.sheet = sheet;
    }

    @Override
    protected void parseContent() throws Exception {
        ValueHolder4 holder = new ValueHolder4();
        // The loop runs while readChild returns true, and each pass compares the holder's current
        // value against the two handled names.
        holder.setValue("");

        while (this.attributes.readChild(holder, this.getSource().getName())) {
            if ("fontStyles".equals(holder.getValue())) {
                this.loadFontStyles();
            } else if ("connectorFontStyles".equals(holder.getValue())) {
                this.loadConnectorFontStyles();
            }
        }

    }

    @Override
    protected void registerHandlers() throws Exception {
        // Maps the same two child names to handler objects built from this loader and a name
        // string.
        this.getHandlers().register("fontStyles", new ElementHandler[]{new ElementHandler(this, "LoadFontStyles")});
        this.getHandlers().register("connectorFontStyles", new ElementHandler[]{new ElementHandler(this, "LoadConnectorFontStyles")});
    }

    public void loadFontStyles() throws Exception {
        new Token(this.sheet.getFirstStyle(), this.getAttributes()).load();
    }

    public void loadConnectorFontStyles() throws Exception {
        new Token(this.sheet.getSecondStyle(), this.getAttributes()).load();
    }
}
