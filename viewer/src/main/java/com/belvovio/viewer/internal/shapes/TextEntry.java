/*
 * Plain record of a kind code with name, value and format strings, all set by its single
 * constructor and left package-visible and mutable.
 */
package com.belvovio.viewer.internal.shapes;

class TextEntry
{
    String name = null;
    String value = null;
    String format = null;
    int kind = 0;

    TextEntry(int kind, String name, String value, String format)
    {
        this.kind = kind;
        this.name = name;
        this.value = value;
        this.format = format;
    }
}
