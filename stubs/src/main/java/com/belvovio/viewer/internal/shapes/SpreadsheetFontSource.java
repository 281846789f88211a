// Stand-in for an absent class of the bundled engine: a source of fonts for spreadsheet rendering.
package com.belvovio.viewer.internal.shapes;

/**
 * A font source.
 */
public class SpreadsheetFontSource
{
    SpreadsheetFontSource()
    {
    }
}
