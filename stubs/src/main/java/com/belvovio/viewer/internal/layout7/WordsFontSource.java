// Stand-in for an absent class of the bundled engine: a source of fonts.
package com.belvovio.viewer.internal.layout7;

/**
 * A font source.
 */
public class WordsFontSource
{
    WordsFontSource()
    {
    }
}
