/*
 * Maps a paragraph's line-spacing value to a bullet symbol string: each value from 1 to 7 selects
 * one fixed character, and any other value, including 0 or negatives, returns an empty string.
 */
package com.belvovio.viewer.internal.visio;

class BulletSymbols
{
    static String symbolFor(Paragraph paragraph)
    {
        switch (paragraph.getLineSpacing().getValue())
        {
            case 1:
                return "\u25CF";
            case 2:
                return "\u25CB";
            case 3:
                return "\u25FE";
            case 4:
                return "\u2751";
            case 5:
                return "\u2756";
            case 6:
                return "\u2B9A";
            case 7:
                return "\u2714";
            default:
                return "";
        }
    }
}
