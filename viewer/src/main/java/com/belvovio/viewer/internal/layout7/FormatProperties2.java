/*
 * Read-only accessors for left and right indents, a bold flag, an alignment code and a font size.
 */
package com.belvovio.viewer.internal.layout7;

interface FormatProperties2
{
    int getLeftIndent();

    int getRightIndent();

    boolean isBold();

    byte getAlignment();

    float getFontSize();
}
