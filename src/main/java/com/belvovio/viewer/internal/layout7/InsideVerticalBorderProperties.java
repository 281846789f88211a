package com.belvovio.viewer.internal.layout7;

/**
 * Configures the base property set with the shorthand, width, style and color names of the inside
 * vertical border.
 */
final class InsideVerticalBorderProperties extends AbstractFontFamilySet
{
    InsideVerticalBorderProperties()
    {
        super("-aw-border-insidev",
            "-aw-border-insidev-width",
            "-aw-border-insidev-style",
            "-aw-border-insidev-color");
    }
}
