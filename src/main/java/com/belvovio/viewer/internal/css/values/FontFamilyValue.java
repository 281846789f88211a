/*
 * Resolves a font family term into a FontFamily. When the inherited isInitial check holds, it uses
 * the shared INITIAL family and also keeps the term's text as fontName. Otherwise it parses the
 * text with the handler registered for FontFamily, and fontName stays null.
 */
package com.belvovio.viewer.internal.css.values;

import com.belvovio.viewer.internal.css.engine.core.internal.model.CssTerm;
import com.belvovio.viewer.internal.css.keywords.TypeRegistry;
import com.belvovio.viewer.internal.css.engine.core.internal.valueset.FontFamily;

public class FontFamilyValue extends CssProperty {
    /**
     * The new FontFamily here is always replaced in the constructor by one of the two branches.
     */
    private FontFamily font = new FontFamily();
    private String fontName;


    private FontFamilyValue(CssTerm term) {
        super(term);

        if (isInitial()) {
            font = FontFamily.INITIAL;
            fontName = getText();
        } else {
            font = (FontFamily) TypeRegistry.findHandler(FontFamily.class).parse(getText());
        }

    }


    public static FontFamilyValue create(CssTerm term) {
        return new FontFamilyValue(term);
    }

    public String getFontName() {
        return fontName;
    }

    public FontFamily getFont() {
        return font;
    }
}
