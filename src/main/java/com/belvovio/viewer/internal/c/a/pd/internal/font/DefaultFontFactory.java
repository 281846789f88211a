/*
 * Picks the concrete loader, hinter, block transformer and reader for a font program from its
 * runtime type.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class DefaultFontFactory implements FontFactory {
    @Override
    public BlockTransformer createTransformer(Block block) {
        return new ElementsTransformer(block);
    }

    @Override
    public FontLoader createLoader(FontProgram font) {
        // TrueTypeFont is tested before FontProgram4. Within that branch, kind TrueType selects
        // TtfFontConverter and any other kind selects CffFontConverter. A font that passes neither
        // test falls through to TrueTypeFontBuilder.
        if (font instanceof TrueTypeFont) {
            if (TypeHelper.<TrueTypeFont>tryCast(font, TrueTypeFont.class).getKind() == FontKind.TrueType) {
                return new TtfFontConverter(font);
            } else {
                return new CffFontConverter(font);
            }
        } else if (font instanceof FontProgram4) {
            return new FontRecordBuilder(font);
        } else {
            return new TrueTypeFontBuilder(font);
        }
    }

    @Override
    public Hinter createHinter(FontProgram font) {
        // Only a TrueTypeFont gets a hinter; any other program is rejected with an exception built
        // from the unsupported-format constant.
        if (font instanceof TrueTypeFont)
            return new TrueTypeHinter(TypeHelper.<TrueTypeFont>tryCast(font, TrueTypeFont.class));

        throw SvgFontHelper.throwIfNull(SvgFontConstants.UNSUPPORTED_FORMAT);
    }

    @Override
    public FontReader createReader(FontStream stream, TrueTypeFont font) {
        return new SvgFontParser(stream, font);
    }
}
