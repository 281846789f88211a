// Stand-in for an absent class of the bundled engine: fonts of a folder for spreadsheet rendering.
package com.belvovio.viewer.internal.shapes;

/**
 * Fonts of a folder.
 */
public class SpreadsheetFolderFontSource extends SpreadsheetFontSource
{
    final String folder;
    final boolean scanSubfolders;

    /**
     * Creates a folder source.
     */
    public SpreadsheetFolderFontSource(final String folder, final boolean scanSubfolders)
    {
        this.folder = folder;
        this.scanSubfolders = scanSubfolders;
    }
}
