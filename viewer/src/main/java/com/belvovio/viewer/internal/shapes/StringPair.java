package com.belvovio.viewer.internal.shapes;

/**
 * Holds two strings set by the constructor; either one may be null.
 */
class StringPair
{
    String first = null;
    String second = null;

    StringPair(String first, String second)
    {
        this.first = first;
        this.second = second;
    }

}
