// Stand-in for an absent class of the bundled engine: fonts read from a folder (the stand-in renderer looks up font files there).
package com.belvovio.viewer.internal.layout7;

/**
 * Fonts of a folder.
 */
public class cQ extends da
{
    private final String folderPath;
    private final boolean scanSubfolders;

    /**
     * Creates a folder font source.
     */
    public cQ(final String folderPath, final boolean scanSubfolders)
    {
        this.folderPath = folderPath;
        this.scanSubfolders = scanSubfolders;
    }

    /**
     * Gets the folder.
     */
    public String getFolderPath()
    {
        return this.folderPath;
    }

    /**
     * Gets whether subfolders are searched.
     */
    public boolean isScanSubfolders()
    {
        return this.scanSubfolders;
    }
}
