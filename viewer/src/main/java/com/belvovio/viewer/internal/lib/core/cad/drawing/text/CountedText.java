/*
 * Pairs a text string with a long count; implementers supply both.
 */
package com.belvovio.viewer.internal.lib.core.cad.drawing.text;

public interface CountedText
{
    long getCount();

    String getText();
}
