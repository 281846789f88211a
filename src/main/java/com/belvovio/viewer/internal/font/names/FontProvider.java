package com.belvovio.viewer.internal.font.names;

/**
 * Provides fonts to the renderer via some mechanism.
 */
public abstract class FontProvider {

    /**
     * Getting a font family from the provider by the given name.
     */
    public abstract FontFamily2 getFontByName(String name);

    /**
     * Getting a font from the provider by the given fontFamily name and weight.
     */
    public abstract FontFace getFont(String fontFamily, int weight);

}
