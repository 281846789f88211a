package com.belvovio.viewer.internal.layout7;

/**
 * Reports every character as unsupported, whatever the text or writer.
 */
final class NoOpFilter2 extends CharacterFilter
{
    /**
     * Gets a flag defining whether the encoding supports a particular character.
     *
     * @return Always false.
     *
     * @param text A character to test.
     */
    @Override
    protected final boolean isSupported(String text, NodeWriter2 writer)
    {
        return false;
    }
}
