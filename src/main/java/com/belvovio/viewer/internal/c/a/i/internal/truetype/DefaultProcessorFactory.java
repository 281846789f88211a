package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class DefaultProcessorFactory implements ProcessorFactory {
    /**
     * Creates a path transformer for the target element group.
     *
     * @param elements The target element group.
     * @return A path transformer for the target element group.
     */
    @Override
    public Transformable createTransformer(ElementGroup elements) {
        // Every group gets its own new Entry.
        return new Entry(elements);
    }

    /**
     * Creates a font/font dictionary processor.
     *
     * @param font The font dictionary to process.
     * @return A processor for the target font.
     */
    @Override
    public FontLoader createProcessor(Font2 font) {
        //FontDictionary
        if (font instanceof FontDictionary) {
            // FontDictionary is tested first, so a font that is both a FontDictionary and a
            // Type1Font follows this branch.
            if (TypeHelper.cast(font, FontDictionary.class).getSubtype() == FontSubtype.TrueType) {
                return new TtfFontConverter(font);
            }
            return new GlyphOutlineProcessor(font);
        }
        //Type1Font
        else {
            if (font instanceof Type1Font) {
                return new GlyphRunBuilder(font);
            }
            // Reached for any other font, including null, because instanceof is false for null.
            return new FallbackProcessor(font);
        }

    }
}
