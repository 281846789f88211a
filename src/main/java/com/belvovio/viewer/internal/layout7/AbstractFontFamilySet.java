/*
 * Builds a style-list entry that merges three font-name declarations (ascii, East Asian and hAnsi)
 * into one value. createValue looks up each configured declaration name in the given
 * StyleDeclarations and passes its text to a LinearGradientFill. getChildren exposes the same
 * three names as ImageWrapper children. The three names are set once in the constructor and read
 * by both methods.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

abstract class AbstractFontFamilySet extends StyleListBuilder
{
    /**
     * Declaration name looked up in createValue and used as the first child name; the East Asian
     * and hAnsi names below fill the second and third slots.
     */
    private String asciiFontName;

    private String eastAsiaFontName;

    private String hAnsiFontName;

    // <summary>
    // Caches the list of child entries.
// </summary>
    private ImageWrapper[] cachedFonts;

    protected AbstractFontFamilySet(String name, String asciiName, String eastAsiaName, String hAnsiName)
    {
        super(name, false);
        StringUtils.isNotEmpty(asciiName);
        StringUtils.isNotEmpty(asciiName);
        StringUtils.isNotEmpty(asciiName);
        StringUtils.validate(asciiName);
        StringUtils.validate(asciiName);
        StringUtils.validate(asciiName);
        this.asciiFontName = asciiName;
        this.eastAsiaFontName = eastAsiaName;
        this.hAnsiFontName = hAnsiName;
    }

    // <summary>
// Creates the value from the declarations of the three font names.
// </summary>
    @Override
    protected final CssValueContainer createValue(StyleDeclarations styles)
    {
        CssDeclaration asciiDecl = styles.getEntry(asciiFontName);
        CssDeclaration eastAsiaDecl = styles.getEntry(eastAsiaFontName);
        CssDeclaration hAnsiDecl = styles.getEntry(hAnsiFontName);
        // A missing declaration gives null for its slot instead of failing. The argument order
        // ascii, East Asian, hAnsi matches the child order in getChildren.
        return new LinearGradientFill(asciiDecl != null ? asciiDecl.getValue().getText() : null, eastAsiaDecl != null ? eastAsiaDecl.getValue().getText() : null, hAnsiDecl != null ? hAnsiDecl.getValue().getText() : null);
    }

    // <summary>
// Gets the child entries of the current node, creating them on first use.
// </summary>
    @Override
    protected final ImageWrapper[] getChildren()
    {
        // Children are built on the first call and cached, so every later call returns the same
        // array instance in the same ascii, East Asian, hAnsi order.
        if (cachedFonts != null)
            return cachedFonts;

        ImageWrapper[] fonts = new ImageWrapper[3];
        fonts[0] = new ImageWrapper(asciiFontName, false);
        fonts[1] = new ImageWrapper(eastAsiaFontName, false);
        fonts[2] = new ImageWrapper(hAnsiFontName, false);
        cachedFonts = fonts;
        return cachedFonts;
    }
}
