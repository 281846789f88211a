/*
 * A text run holding one string, which applyTo passes unchanged to writer.writeText.
 */
package com.belvovio.viewer.internal.layout7;

class ShapeTextRun extends TextRunBase
{
    private String text;

    ShapeTextRun(String str)
    {
        text = str;
    }

    @Override
    final void applyTo(HtmlWriter writer)
    {
        writer.writeText(text);
    }

    final String getText()
    {
        return text;
    }
}
