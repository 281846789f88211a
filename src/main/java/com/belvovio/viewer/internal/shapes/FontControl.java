package com.belvovio.viewer.internal.shapes;

/**
 * Common base for controls with a font.
 */
public abstract class FontControl extends DiagonalPaintContext {
    String name;
    FontInfo3 font;

    /**
     * Initializes a new instance of the FontControl class.
     */
    FontControl(Shape2 shape) {
        super(shape);
    }

    /**
     * Gets the font.
     */
    public FontInfo3 getFont() {
        // The font is built on first access and kept afterwards.
        if (font == null)
            initFont();
        return font;
    }

    void initFont() {
        // A missing context gives the font a null render context instead of failing.
        RenderContext2 renderContext = context == null ? null : context.getRenderContext();
        font = new FontInfo3(renderContext, context, false);
        font.fontName = "MS Sans Serif";
        font.size = 1;
        font.family = 1;
    }

    @Override
    public byte[] getData() throws Exception {
        return new BinaryRecordWriter(this).serialize();
    }
}
