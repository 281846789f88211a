/*
 * Immutable element that stores one string and passes index 0 to its base class.
 */
package com.belvovio.viewer.internal.layout7;

final class TextElement extends IndexedElement
{
    private String text;

    TextElement(String text)
    {
        super(0);
        this.text = text;
    }

    final String getText()
    {
        return text;
    }
}
