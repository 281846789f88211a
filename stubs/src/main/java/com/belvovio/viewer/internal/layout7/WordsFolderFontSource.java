// Stand-in for an absent class of the bundled engine: a folder of fonts given to the document renderer (the folder and whether its subfolders count).
package com.belvovio.viewer.internal.layout7;

/**
 * Fonts of a folder.
 */
public class WordsFolderFontSource extends WordsFontSource
{
    private final String folderPath;
    private final boolean scanSubfolders;

    /**
     * Creates a folder font source.
     */
    public WordsFolderFontSource(final String folderPath, final boolean scanSubfolders)
    {
        this.folderPath = folderPath;
        this.scanSubfolders = scanSubfolders;
    }
}
