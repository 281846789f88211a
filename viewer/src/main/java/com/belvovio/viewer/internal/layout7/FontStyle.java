/*
 * Mutable set of font flags, name and spacing; strokeWidth starts at 7.
 */
package com.belvovio.viewer.internal.layout7;

final class FontStyle {
    boolean bold;
    boolean italic;
    int spacing;
    int strokeWidth = 7;
    boolean underline;
    boolean strikeout;
    String fontName;
    boolean shadow;
    boolean glow;
    boolean outline;
}
